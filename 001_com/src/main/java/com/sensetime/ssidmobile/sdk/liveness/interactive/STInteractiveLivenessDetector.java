/*
 * Public entry point that runs one detection session on a worker thread. initWithConfig validates
 * its input, loads the license, builds the InteractiveDetector and starts the HandlerThread.
 * start, input, cancel and the setters then post tasks to that thread through sendTask, while the
 * two timeout setters only write fields on the server. Instance methods other than initWithConfig,
 * getVersion and loadLicense need the server that init creates. After destroy nulls it, they throw
 * IllegalStateException, except input and destroy, which do nothing.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.STImageOrientation;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.STPixelFormat;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.InteractiveConfig;

public class STInteractiveLivenessDetector {

    public InteractiveTaskServer mInteractiveTaskServer;
	/**
	 * Reflects only the second library; a failure loading the first is printed and does not clear
	 * this flag.
	 */
	public static boolean sLibraryLoaded = false;

	static {
        try {
            System.loadLibrary("llvminteractive");
        } catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
        }
		try {
			System.loadLibrary("ssid_interactive_jni");
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			sLibraryLoaded = false;
        }
	}

	/**
	 * Sets global state shared by all instances: the callback and flag go into static fields, and
	 * the flag is also passed to Launcher.pmocn; destroy later turns LogSwitch.enabled off again.
	 */
	public static void enableLog(boolean enable, final OnLogsCallback logCallback) {
		Launcher.logsCallback = logCallback;
		LogSwitch.enabled = enable;
        Launcher.pmocn(enable);
	}

	/**
	 * Cancel the {@link STInteractiveLivenessDetector}.<br/> Far more simpler than {@link STInteractiveLivenessDetector#destroy()}
	 */
	public void cancel() {
		InteractiveTaskServer server = mInteractiveTaskServer;
		if (server == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
		// With no detector nothing is queued; sendTask also drops the task if the worker thread is
		// not running.
		if (server.detector != null) {
			// Task type 2 is shared by the cancel, motion list, target rect and orientation tasks;
			// start uses 7 and input uses 3.
			server.sendTask(2, new CancelTask(server));
		}
	}

	/**
	 * Destroy the {@link STInteractiveLivenessDetector}
	 * */
	public void destroy() {
		InteractiveTaskServer server = mInteractiveTaskServer;
		if (server != null) {
			// LogSwitch.enabled is static, so this switches logging off for every instance, not
			// only this one.
			LogSwitch.enabled = false;
			Handler handler = server.handler;
			if (handler != null) {
				// Queued tasks are dropped before the looper quits, so none of them reaches the
				// detector that is about to be freed.
				handler.removeCallbacksAndMessages(null);
				server.handler = null;
			}
			HandlerThread handlerThread = server.handlerThread;
			if (handlerThread != null) {
				handlerThread.getLooper().quit();
				// wait for a running task to finish before the native detector is freed
				if (Thread.currentThread() != handlerThread) {
					try {
						handlerThread.join();
					} catch (InterruptedException e) {
						// The interrupt flag is restored and teardown goes on without waiting any
						// longer.
						Thread.currentThread().interrupt();
					}
				}
				server.handlerThread = null;
			}
			if (server.detector != null) {
				server.detector.destroy();
				server.detector = null;
			}
			// release the shared native state once no detector uses it any more
			if (--Launcher.refCount <= 0) {
				Launcher.fhqxecho();
				Launcher.refCount = 0;
			}
			// With the field null, a second destroy does nothing and later calls need
			// initWithConfig again.
			mInteractiveTaskServer = null;
        }
	}

	public int initWithConfig(final Context context, final InteractiveConfig config, final OnInteractiveLivenessListener listener) throws STException {
		// Checks run in order: native library (-1002), config (-1000), listener, then
		// config.check(), and all of them come before any state changes.
		if (!sLibraryLoaded) {
			throw new STException("ABIs [armeabi] are not supported for platform. Supported ABIs are [arm64-v8a, armeabi-v7a].", -1002);
        }
		if (null == config) {
            throw new STException("interactiveConfig can not be null", -1000);
        }
		if (null == listener) {
			throw new IllegalArgumentException("Listener can not be null, please set valid listener for initialization");
		}
		config.check();
		// The server is reused across calls, so a second init on a started server throws at the
		// handler thread check before the detector is replaced.
		if (mInteractiveTaskServer == null) {
            mInteractiveTaskServer = new InteractiveTaskServer();
        }
		InteractiveTaskServer server = mInteractiveTaskServer;
		if (server.handlerThread != null) {
			throw new IllegalStateException("Service is started.");
		}
		// If license loading or detector construction throws, handlerThread stays null, so init
		// can be called again.
		Launcher.initLicense(context, config.getLicenseContent());
		server.multipleDetectEnabled = config.isMultipleDetectEnable();
		server.colorfulConfig = config.getThresholdConfig().getColorfulConfig();
		server.detector = new InteractiveDetector(config.getModelsConfig(), config.getThresholdConfig());
		server.detector.setInteractivePhaseStatusListener(server);
		server.livenessListener = listener;
		// Optional features follow the listener's runtime type, so one listener that implements
		// both interfaces enables both.
		server.calibrationEnabled = listener instanceof OnInteractiveCalibrationListener;
		server.colorfulEnabled = listener instanceof OnInteractiveColorfulListener;
		InteractiveDetector detector = server.detector;
		(server.handlerThread = new HandlerThread(server.threadName)).start();
		server.handler = new DetectorHandler<>(server.handlerThread.getLooper(), detector);
        // Every successful path returns 100; failures are reported only through exceptions.
        return 100;
	}

	@Deprecated
	public void reStart() {
		InteractiveTaskServer server = mInteractiveTaskServer;
		if (server == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
		if (server.detector != null) {
			// Cancel (type 2) is queued before start (type 7) on the same handler, so the worker
			// runs them in that order.
			server.sendTask(2, new CancelTask(server));
		}
		InteractiveTaskServer restartServer = mInteractiveTaskServer;
		if (restartServer.detector != null) {
			restartServer.sendTask(7, new StartTask(restartServer));
		}
	}

	public void start() {
		InteractiveTaskServer server = mInteractiveTaskServer;
        if (server == null) {
            throw new IllegalStateException("Please call init(...) first.");
        }
		if (server.detector != null) {
			server.sendTask(7, new StartTask(server));
		}
	}

	/**
	 * Input a frame of image for detection
	 * @param data 图片内容
	 * @param pixelFormat 像素格式
	 * @param width 图片的宽度
	 * @param height 图片高度
     */
	public void input(final byte[] data, @STPixelFormat int pixelFormat, final int width, final int height) throws STException {
		InteractiveTaskServer server = mInteractiveTaskServer;
        // Frames are taken only while phase is 0 or 1; in any other phase, including the initial
        // -1, the frame is dropped without notice.
        if (server != null && server.detector != null
				&& (server.phase == 1 || server.phase == 0)) {
			Handler handler = server.handler;
			// drop the frame while a previous one is still queued
			if (handler == null || !handler.hasMessages(3)) {
				server.sendTask(3, new InputTask(server, data, pixelFormat, width, height));
			}
        }
	}

	public void setDetectMotionTypes(final int[] motions) throws RuntimeException {
		if (mInteractiveTaskServer == null) {
			throw new IllegalStateException("Please call init(...) first.");
		}
		// Args check
		if (motions == null || motions.length == 0) {
            throw new IllegalArgumentException("motionList NOT NULL");
        }
		// Each entry must be 1, 2, 3 or 4, and duplicates pass; example: {2, 5} throws at 5 before
		// any state changes.
		for (int motion : motions) {
			if (motion != 4
					&& motion != 1
					&& motion != 2
					&& motion != 3) {
				throw new IllegalArgumentException("motion in the range Motion");
			}
		}
		InteractiveTaskServer server = mInteractiveTaskServer;
		if (server.detector != null) {
			// The caller's array is stored here without a copy and is also sent to the worker in a
			// type 2 task.
			server.detectMotions = motions;
			server.sendTask(2, new DetectMotionsTask(server, motions));
		}
	}

	public void setReadyTimeoutDuration(long millis) throws IllegalStateException {
		// Zero is accepted and only negatives throw; this check runs before the init check, and
		// the value is only stored, with no task queued.
		if (millis < 0L) {
			throw new IllegalArgumentException("TimeOutLimit greater than 0");
		}
		if (mInteractiveTaskServer == null) {
			throw new IllegalStateException("Please call init(...) first.");
		}
		mInteractiveTaskServer.readyTimeout = millis;
	}

	public void setMotionTimeoutDuration(int millis) throws RuntimeException {
		// The int is widened for the comparison with 0L and again when it is stored in the long
		// field motionTimeout.
		if (millis < 0L) {
			throw new IllegalArgumentException("TimeOutLimit greater than 0");
		}
		if (mInteractiveTaskServer == null) {
			throw new IllegalStateException("Please call init(...) first.");
		}
		mInteractiveTaskServer.motionTimeout = millis;
	}

	public void setTargetRect(Rect rect) throws IllegalStateException {
		InteractiveTaskServer server = mInteractiveTaskServer;
		if (server == null) {
			throw new IllegalStateException("Please call init(...) first.");
		}
		// Unlike orientation and motions, this queues even when detector is null, and a null rect
		// is passed on to TargetRectTask as it is.
		server.sendTask(2, new TargetRectTask(server, rect));
	}

	public void setOrientation(@STImageOrientation int orientation) throws RuntimeException {
		// Only 0 to 3 pass; the range check comes before the init check, so a bad value throws
		// IllegalArgumentException even before init.
		if (orientation != 0
				&& orientation != 2
				&& orientation != 1
				&& orientation != 3) {
			throw new IllegalArgumentException("orientation in the range STImageOrientation");
		}
		InteractiveTaskServer server = mInteractiveTaskServer;
		if (server == null) {
			throw new IllegalStateException("Please call init(...) first.");
		}
		if (server.detector != null) {
			server.sendTask(2, new OrientationTask(server, orientation));
		}
	}

	public String getVersion() {
		return "3.0.9";
	}

	/**
	 * Needs no prior init; initWithConfig also loads the license from its config on every call.
	 */
	public void loadLicense(Context context, String licensePath) throws STException {
		Launcher.initLicense(context, licensePath);
	}

}
