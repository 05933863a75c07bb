/*
 * Runs a QR-code scanning screen that decodes either live camera frames or an image picked from
 * the gallery. The lifecycle methods open the camera once the preview surface exists and create a
 * CaptureActivityHandler, which drives decoding; the decoded text reaches handleDecode.
 * handleDecode beeps and vibrates, then sends the text to the IM handler, returns it to the
 * caller, or passes it to QRCodeManager, which resolves it to a preset menu or an action to open.
 * Failures show a dialog whose continue button reopens the camera and restarts decoding. A network
 * receiver, registered from onStart to onStop, shows or hides a no-network banner.
 */
package com.cydetia.view.other.component.qrcode.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.component.remind.DJRingtone;
import com.cydetia.mobile.android.framework.component.remind.DJVibrator;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.im.obvalin.FeManager;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.camera.CameraManager;
import com.cydetia.view.other.component.qrcode.decoding.CaptureActivityHandler;
import com.cydetia.view.other.component.qrcode.decoding.InactivityTimer;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.utils.QRCodeManager;
import com.cydetia.view.other.component.qrcode.view.ViewfinderView;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * 二维码扫描
 */
public class QrcodeScanActivity extends BaseTopActivity implements SurfaceHolder.Callback {
	/**
	 * Created in initCamera and set to null in onPause after quitSynchronously, so a non-null
	 * value means a decode session is running.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True once the preview surface exists; onResume then opens the camera at once instead of
	 * waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * The shown code only ever sets this and characterSet to null, so the handler always gets null
	 * for both.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	public InactivityTimer inactivityTimer;
	/**
	 * Kept from surfaceCreated so the dialog's continue button can reopen the camera without a new
	 * surface callback.
	 */
	private SurfaceHolder holders;
	private TrackBackGroundButton button_qrcode;
	/**
	 * Id of the invitation preset menu found in processLogic; the button_qrcode click looks the
	 * menu up with it.
	 */
	private String mID;
	/**
	 * When this extra is "directReturn", the scanned text goes back to the caller instead of being
	 * processed.
	 */
	private String returnType;
	private boolean no_invite;
	private RelativeLayout rl_no_net;
	/**
	 * Set when camera permission is denied, so onResume stops re-checking; have then keeps the
	 * result of the last check.
	 */
	private boolean denied;
	private boolean have;
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_qrcode_scan);
		this.setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		Intent intent = getIntent();
		returnType = intent.getStringExtra("needReturn");
		no_invite = intent.getBooleanExtra("no_invite", false);
		topbarView.setTitle(R.string.title_qrcode_scan);
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setRightTV(getResources().getString(R.string.btn_album));
		
		button_qrcode = (TrackBackGroundButton) findViewById(R.id.button_qrcode);
		rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		
		hasSurface = false;
		// The timer is told of each decode in handleDecode and shut down in onDestroy.
		inactivityTimer = new InactivityTimer(this);
	}
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		button_qrcode.setOnClickListener(this);
		topbarView.setRightClickListener(this);
	}
	@Override
	protected void onStart() {
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		// The connectivity broadcast is sticky, so registering delivers the current state at once
		// and the banner is correct from the start.
		registerReceiver(netReceiver, netFilter);
		super.onStart();
	}
	@Override
	protected void onStop() {
		unregisterReceiver(netReceiver);
		super.onStop();
	}
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkUtil.checkNetActive(context)) {
				rl_no_net.setVisibility(View.GONE);
			} else {
				rl_no_net.setVisibility(View.VISIBLE);
			}
		}
	};
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
			break;
		case R.id.button_qrcode:
			// Looks up the menu by the cached community id and the mID saved in processLogic; if
			// none is found, the click does nothing.
			PresetMenu menu = ProviderFactory.getTopicReceiveProviderDB(mContext).loadPresetMenuByID(DJCacheUtil.readCommunityID(), mID);
			if(menu != null){
				NormalUtils.doEnterActivity(mContext, menu);
			}
			break;
		case R.id.topbar_right:
			// Opens the gallery picker; the request code must match the one checked in
			// onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 8194);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Registers the button for theme tinting with the theme's title colour, falling back to
		// the top-bar blue.
		customViews.add(new CustomView(button_qrcode, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}
	@Override
	protected void processLogic() {
		
		// 是否显示‘我的二维码’
		List<PresetMenu> list = ProviderFactory.getTopicReceiveProviderDB(mContext).list(DJCacheUtil.readCommunityID());
		// If several menus carry the invitation code and an id, the last one wins for mID.
		for (PresetMenu presetMenu2 : list) {
			if (presetMenu2.getCode().equals("sm.menu.invitation") && StringUtil.isNotEmpty(presetMenu2.getmID())) {
				button_qrcode.setVisibility(View.VISIBLE);
				mID = presetMenu2.getmID();
			}
		}
		// These checks run after the loop, so they override any VISIBLE it set: no community, no
		// token or the no_invite extra each hide the button.
		if (StringUtil.isEmpty(DJCacheUtil.readCommunityID())) {
			button_qrcode.setVisibility(View.GONE);
		}
		if (StringUtil.isEmpty(DJCacheUtil.readToken())) {
			button_qrcode.setVisibility(View.GONE);
		}
		if (no_invite) {
			button_qrcode.setVisibility(View.GONE);
		}
		denied = false;
	}

	@Override
	protected void onResume() {
		// 应用受到系统拒绝后，就不再弹窗了
		if (!denied) {
			// While denied is true this check is skipped and have keeps its previous value.
			have = PermissionUtil.verifyCameraPermission(BaseActivity.activity);
		}
		if (!have) {
			// A grant does nothing here. A denial sets denied, and the toast appears only when the
			// system will no longer show its own rationale.
			PermissionUtil.registerPermissionsCallBack(new PermissionUtil.onRequestPermissionsResultCallbacks() {
				@Override
				public void onPermissionsGranted(int requestCode,
						List<String> perms, boolean isAllGranted) {
				}

				@Override
				public void onPermissionsDenied(int requestCode,
						List<String> perms, boolean isShowSystemPrompt) {
					denied = true;
					if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.CAMERA)) {
						ToastUtil.showMessage(mContext, mContext.getString(R.string.prompt_no_camera) + "\n"
								+ mContext.getString(R.string.prompt_open_camera), 0);
					}
				}
			});
		}
		// CameraManager is initialised on every resume, before any openDriver call that uses
		// CameraManager.get().
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(com.ralmetra.R.id.viewfinder_view);
		SurfaceView surfaceView = (SurfaceView) findViewById(com.ralmetra.R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now. Otherwise this activity
		// registers for surface callbacks and surfaceCreated opens it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {

			surfaceHolder.addCallback(this);
			surfaceHolder
					.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Decoding is stopped before the camera driver closes. Clearing handler makes the next
		// initCamera build a fresh one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (CameraManager.get() != null) {
			CameraManager.get().closeDriver();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Initialize the camera.
	 * 
	 * @param surfaceHolder
	 *            The surface object which the camera will draw preview frames
	 *            into.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// On an IOException or a RuntimeException (for example, camera unavailable) the method
		// returns without a handler, so no decoding starts.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Only one handler exists per camera session; an existing one is kept.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holders) {
		// The guard keeps a repeated surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holders);
			this.holders = holders;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Removing the callback and clearing the flag makes the next onResume register again and
		// wait for a new surface.
		holder.removeCallback(this);
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 *
	 * @param result The contents of the barcode.
	 * @param bitmap A bitmap of the result.
	 */
	public void handleDecode(com.google.zxing.Result result, Bitmap bitmap) {
		// Reduces the zxing result to its text so camera scans and gallery images share one
		// handling path.
		handleDecode(result.getText(), bitmap);
	}

	/**
	 * @param result 二维码内容
	 * @param bitmap
	 */
	public void handleDecode(String result, Bitmap bitmap) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		//IM二维码处理逻辑
		if(FeManager.isImQRCode(QrcodeScanActivity.this, result)){
			FeManager.onQRCode(QrcodeScanActivity.this, result);
		}else{
			//直接返回扫描结果
			if("directReturn".equals(returnType)){
				Intent intent = getIntent();
				intent.putExtra("text",result);
				setResult(RESULT_OK,intent);
				finish();
				return;
			}
			
			// The outcome arrives in this callback. A null result, a missing scan listener and a
			// missing command all show the processing-failed dialog.
			QRCodeManager.checkQRCodeType(this, result,
					new QRCodeManager.QRCodeProcessResult() {
						@Override
						public void onCodeProcessResult(
								MReturnData<com.cydetia.mobile.esn.model.command.MCommand> result) {
							if (result == null) {
								showRePormpt(mContext, mContext.getResources().getString(R.string.qrcode_processing_failed));
								return;
							}

							if (result.isSuccess()) {
								MCommand command = result.getContent();

								IProcessScanListener listener = mApplication
										.getScanListener();

								if (listener == null||command == null) {
									showRePormpt(mContext, mContext.getResources().getString(R.string.qrcode_processing_failed));
									return;
								}

								// The app's scan listener can reject the command. If it accepts, a
								// preset menu is converted and opened, an action is opened, and
								// any other type shows the unsupported dialog.
								if (listener.processScanResult(command)) {
									if (MCommand.COMMAND_TYPE_PRESETMENU.equals(command.getCommandType())) {
										PresetMenu menu = ObjUtil.convertPresetMenuMiniToLocal(command.getPresetMenuMini());
										NormalUtils.doEnterActivity(mContext, menu);

									} else if(MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType())){
										MAction action = command.getAction();
										NormalUtils.doEnterActivityByAction(QrcodeScanActivity.this, action);
									} else {
										showRePormpt(mContext, mContext.getResources().getString(R.string.no_support_qrcode));
									}
								} else {
									showRePormpt(
											mContext,mContext.getResources().getString(R.string.no_support_qrcode));
								}
							} else {
								// Maps fail types to messages: not supported gives unsupported,
								// parameter mismatch gives not-match, service error gives
								// processing-failed, and any other type gives unsupported.
								if (MReturnData.COMMAND_QR_ERROR_NOT_SUPPORT.equals(result.getFailType())) {
									showRePormpt(mContext,mContext.getResources().getString(R.string.no_support_qrcode));
								} else if (MReturnData.COMMAND_QR_ERROR_PARAMTER_NOT_MATCH.equals(result.getFailType())) {
									showRePormpt(
											mContext,mContext.getResources().getString(R.string.qrcode_not_match));
								} else if (MReturnData.COMMAND_QR_ERROR_SERVICE_ERROR.equals(result.getFailType())) {
									showRePormpt(mContext,mContext.getResources().getString(R.string.qrcode_processing_failed));
								} else {
									showRePormpt(
											mContext,mContext.getResources().getString(R.string.no_support_qrcode));
								}
							}

						}
					});
		}
	}
	

	/**
	 * Duration passed to DJVibrator each time a code is decoded.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		String audioPath = "android.resource://" + mContext.getPackageName()
				+ "/" + R.raw.beep;
		DJRingtone.ringtone().remind(audioPath);
		DJVibrator.vibrator().remind(VIBRATE_DURATION);
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		// Rewinds so the next playback starts from the beginning.
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the gallery pick's request code is handled; every call still reaches super.
		if (requestCode == 8194) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri dataUri = data.getData();
					if (dataUri != null) {
						try {
							// Reads the file path from the "_data" column of the first row. If the
							// resolver returns no cursor, the URI's own path is used.
							Cursor cursor = mContext.getContentResolver().query(dataUri, null, null, null, null);
							String path = null;
							if (null == cursor) {
								path = dataUri.getPath();
							} else {
								try {
									cursor.moveToFirst();
									path = cursor.getString(cursor.getColumnIndex("_data"));
								} finally {
									cursor.close();
								}
							}
							// The path becomes a URL for ImageLoader, the bitmap is loaded
							// synchronously and decoded, and the text goes to the same
							// handleDecode as camera scans. Any exception along the way shows the
							// choose-file-failed toast.
							String uri = FileUtil.urlFromPath(path);
							Bitmap bitmap = ImageLoader.loadImageSync(uri);
							String parseQRCode = QRCodeManager.parseQRCode(mContext, bitmap);
							handleDecode(parseQRCode,bitmap);
							Log.e("QrcodeScanActivity", parseQRCode);
						} catch (Exception e) {
							DJToastUtil.showMessage(mContext, this.getResources().getString(R.string.text_choose_file_failed));
							e.printStackTrace();
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Only sets the exit animation; super still handles the back key and closes the
			// screen.
			overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
		}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void refreshTheme() {
		// Recolours the top bar from the theme's title background colour before the base refresh.
		skinManager.setTopbarView(topbarView,
				ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
		super.refreshTheme();
	}
	
	/**
	 * Cancel closes the screen with the slide-down animation; continue resumes scanning on this
	 * screen.
	 */
	private void showRePormpt(Context mContext,String message) {
		showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt), message,
				mContext.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						QrcodeScanActivity.this.finish();
						QrcodeScanActivity.this.overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
					}
				}, getResources().getString(R.string.qrcode_continue), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Reopens the camera on the stored holder and restarts preview and
						// decoding. If opening fails, handler stays null and nothing restarts.
						hasSurface = true;
						initCamera(holders);
						if (handler != null) {
							handler.restartPreviewAndDecode();
						}
					}
				});
	}
	
	@Override
	public String getPageID() {
		return "ScanQRCode";
	}

}
