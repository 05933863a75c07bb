/*
 * Holds a detector whose work is done in native methods. The second constructor unpacks a
 * ModelsConfig and a ThresholdConfig, including its colorful sub-config, into one native call.
 * Further native calls take frames, motions, orientation, a rectangle and thresholds, and end with
 * teardown. STInteractiveLivenessDetector builds one detector on each successful init and
 * registers its InteractiveTaskServer as the phase listener. It then hands the detector to a
 * DetectorHandler on a worker thread, and calls destroy only after that thread has quit.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.InteractiveResult;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.Locations;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.STImageOrientation;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.STPixelFormat;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ThresholdConfig;

public final class InteractiveDetector extends STHandler {

    public PhaseStatusListener mInteractivePhaseStatusListener;

    public final int DEFAULT_DETECT_TIMEOUT = 3000;

    /**
     * The four motion codes 1 to 4, the same set that setDetectMotionTypes accepts.
     */
    public final int[] DEFAULT_MOTIONS = {1, 2, 3, 4};

    /**
     * Starts at DEFAULT_DETECT_TIMEOUT, 3000; setDetectTimeout is native and has no Java body that
     * assigns this field.
     */
    public int mDetectTimeout = DEFAULT_DETECT_TIMEOUT;

    /**
     * Passes no configuration to native code.
     */
    public InteractiveDetector() {
    }

    /**
     * Both configs and the colorful config from thresholdConfig are dereferenced, so none may be
     * null; an STException from kechocde propagates and the object is never returned to the
     * caller.
     */
    public InteractiveDetector(ModelsConfig modelsConfig, ThresholdConfig thresholdConfig) throws STException {
        // Arguments bind by position, not by name: the liveness model path fills
        // shotInfoModelPath, isMultipleDetectEnable fills enableCoAttack and isAllowEyeClose fills
        // enableBlink.
        kechocde(modelsConfig.getHunterModelPath(),
                modelsConfig.getAugustModelPath(),
                modelsConfig.getAlignModelPath(),
                modelsConfig.getHeadPoseModelPath(),
                modelsConfig.getPageantModelPath(),
                modelsConfig.getEyeStateModelPath(),
                modelsConfig.getLivenessModelPath(),
                thresholdConfig.isAngleEnable(),
                thresholdConfig.isBrowOcclusionEnable(),
                thresholdConfig.isEyeOcclusionEnable(),
                thresholdConfig.isMouthOcclusionEnable(),
                thresholdConfig.isMouthOpenEnable(),
                thresholdConfig.getOverDarkThreshold(),
                thresholdConfig.getOverGlareThreshold(),
                thresholdConfig.getBlurThreshold(),
                thresholdConfig.getLivenessThreshold(),
                thresholdConfig.isMultipleDetectEnable(),
                thresholdConfig.isAllowEyeClose(),
                thresholdConfig.getColorfulConfig().isColorfulEnable(),
                thresholdConfig.getColorfulConfig().getColorfulNumber(),
                thresholdConfig.getColorfulConfig().getColorfulFrame(),
                thresholdConfig.getColorfulConfig().getColorfulTimeInterval()
        );
    }

    /**
     * Parameter order is seven model paths, five boolean switches, four float thresholds, two more
     * switches, then the colorful switch and three colorful ints, twenty-two in all.
     */
    private native void kechocde(String hunterModelPath,
                                 String augustModelPath,
                                 String alignModelPath,
                                 String headPoseModelPath,
                                 String pageantModelPath,
                                 String eyeStateModelPath,
                                 String shotInfoModelPath,
                                 boolean enableAngle,
                                 boolean enableBrowOcclusion,
                                 boolean enableEyeOcclusion,
                                 boolean enableMouthOcclusion,
                                 boolean enableMouthOpen,
                                 float overDarkThreshold,
                                 float overGlareThreshold,
                                 float imgBlurThreshold,
                                 float livenessThreshold,
                                 boolean enableCoAttack,
                                 boolean enableBlink,
                                 boolean enableColorful,
                                 int colorfulNumber,
                                 int colorfulFrame,
                                 int colorfulTimeInterval) throws STException;

    public native void mwuwt(@STImageOrientation final int orientation) throws STException;

    public native void nwosp() throws STException;

    public native void porfo() throws STException;

    public native InteractiveResult[] opsxh(boolean success);

    /**
     * Takes one frame as a byte array together with its pixel format, width and height, and
     * returns a Locations object or throws STException.
     */
    public native Locations ljnpz(final byte[] data, @STPixelFormat final int pixelFormat, final int width, final int height) throws STException;

    public native void bikyr(final int[] motions) throws STException;

    public native void uwucb(final int left, final int top, final int right, final int bottom);

    public native void setDetectTimeout(int timeout);

    /**
     * initWithConfig registers the InteractiveTaskServer here right after construction and before
     * the worker thread starts.
     */
    public native void setInteractivePhaseStatusListener(PhaseStatusListener listener);

    public native void eagkw(float threshold);

    public native void echoijtq();

    /**
     * STInteractiveLivenessDetector.destroy calls this after the worker looper has quit and the
     * thread has been joined, unless destroy runs on that thread, and drops its reference
     * afterwards.
     */
    @Override
    public native void destroy();

    private native void changePhaseStatus(int status);

    private native void onSuccess();

    private native void onFailure(int errorCode);

    private native void doNextMotion(int index);

    /**
     * Declares no methods; InteractiveTaskServer implements it so that it can be passed to
     * setInteractivePhaseStatusListener.
     */
    public interface PhaseStatusListener {
    }
}
