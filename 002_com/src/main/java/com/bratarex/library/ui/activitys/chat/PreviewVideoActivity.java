/*
 * Shows a video in a preview screen and returns the chosen file's path to the caller, either for a
 * file passed in or for a clip recorded here with the system capture intent. When the "isrecord"
 * extra is set, onCreate launches capture at once and onActivityResult fills videoFile; otherwise
 * the content URI or the "path" extra is resolved to a file. The play button swaps the VideoView
 * with a thumbnail ImageView, and the error and completion listeners restore the thumbnail state.
 * Send, or the nav bar OK item, opens a file dialog whose OK sets RESULT_OK with the path. Back
 * goes through exit(), which deletes a recorded clip first.
 */
package com.bratarex.library.ui.activitys.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.android.api.utils.android.ToastUtils;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.utils.Trace;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.utils.FileBrowserUtils;
import com.bratarex.library.utils.FileUtils;

import java.io.File;

public class PreviewVideoActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * True when the screen was opened to record a new clip. It decides whether re-recording or
	 * leaving with back deletes videoFile.
	 */
	private boolean isRecord;

	private VideoView videoView = null;

	private Button record = null;

	private Button send = null;

	private ImageView play = null;

	/**
	 * Holds the video's thumbnail while the VideoView is hidden. Play, pause, completion and error
	 * all swap the visibility of these two views.
	 */
	private ImageView imageView = null;

	/**
	 * The file previewed by this instance. It stays null until a usable path or a recorded file
	 * is set.
	 */
	private File videoFile = null;

	/**
	 * Intent extra key for the caller's file path. The result intent uses the same literal "path"
	 * to return the chosen file.
	 */
	public final static String PATH="path";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = null;
		String videoFilePath = null;
		Intent intent = getIntent();
		if(intent!=null){
			isRecord = intent.getBooleanExtra("isrecord", false);
			if(!isRecord){
				uri = intent.getData();
				videoFilePath = intent.getStringExtra(PATH);
			}else{
				// Resets the extra on the activity's own intent; the isRecord field keeps the
				// value already read above.
				getIntent().putExtra("isrecord", false);
				Intent it = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
				// Quality 0 is the low setting of EXTRA_VIDEO_QUALITY. Request code 1 is the one
				// onActivityResult checks for.
				it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(it, 1);
				videoFilePath = null;
			}
		}
		videoView = (VideoView) findViewById(R.id.layout_preview_videoview);
		send = (Button) findViewById(R.id.layout_preview_send);
		record = (Button) findViewById(R.id.layout_preview_record);
		play = (ImageView) findViewById(R.id.layout_preview_play);
		imageView = (ImageView) findViewById(R.id.layout_preview_image);
		send.setOnClickListener(this);
		record.setOnClickListener(this);
		play.setOnClickListener(this);
		play.setImageResource(R.drawable.video_play);
		videoView
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// The toast appears only when a file was set but has since gone. In every
						// case the screen returns to thumbnail state, and returning true marks the
						// error as handled by this listener.
						if (videoFile != null && !videoFile.exists()) {
							ToastUtils.showLongToast(PreviewVideoActivity.this,
									"file not exist!");
						}
						navBarLayout.show();
						videoView.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
						play.setImageResource(R.drawable.video_play);
						return true;
					}
				});
		videoView.requestFocus();
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						navBarLayout.show();
						videoView.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
						play.setImageResource(R.drawable.video_play);
					}
				});
		// A content URI wins over the path extra: when both are given, the path resolved from the
		// URI replaces the extra.
		if(uri!=null){
			videoFilePath = FileUtils.contentUriToFilePath(PreviewVideoActivity.this,
					uri);
		}
		// An empty or missing path leaves videoFile null, so play only shows a failure toast and
		// send does nothing. A path to a file that does not exist closes the screen.
		if(!TextUtils.isEmpty(videoFilePath)){
			videoFile = new File(videoFilePath);
			if (videoFile != null && videoFile.exists()) {
				videoView.setVideoPath(videoFilePath);
				videoView.setFocusable(true);
				imageView
						.setBackgroundDrawable(new BitmapDrawable(
								BitmapUtils.loadThumbnail(videoFile.getName(),
										PreviewVideoActivity.this)));
			} else {
				Trace.T("makun====15");
				ToastUtils.showLongToast(this, R.string.general_operation_failed);
				finish();
			}
		}
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the capture started in onCreate or by the record button. If no data or
		// no URI comes back, the screen closes.
		if (requestCode == 1) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// The File is kept for existence checks, for the send dialog and for deletion,
					// while playback uses the returned URI directly.
					videoFile = new File(FileUtils.contentUriToFilePath(PreviewVideoActivity.this, uri));
					if (videoFile != null && videoFile.exists()) {
						videoView.setVideoURI(uri);
						videoView.setFocusable(true);
						imageView.setVisibility(View.VISIBLE);
						imageView
								.setBackgroundDrawable(new BitmapDrawable(
										BitmapUtils.loadThumbnail(videoFile.getName(),
												PreviewVideoActivity.this)));
					} else {
						Trace.T("makun====17");
						ToastUtils.showLongToast(this, R.string.general_operation_failed);
						finish();
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Record stops and clears the current playback, then relaunches capture. The new clip
		// arrives in onActivityResult with request code 1.
		if (v.equals(record)) {
			imageView.setVisibility(View.GONE);
			if (videoView.canPause()) {
				videoView.pause();
			}
			videoView.setVideoURI(null);
			play.setImageResource(R.drawable.video_play);
			// Re-recording deletes the file being previewed only if it was recorded here. A file
			// passed in is kept.
			if (isRecord && videoFile != null && videoFile.exists()) {
				videoFile.delete();
			}
			Intent it = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
			it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(it, 1);
		} else if (v.equals(play)) {
			if (videoFile != null && videoFile.exists()) {
				// Toggles the state: while playing it pauses, shows the nav bar and goes back to
				// the thumbnail; otherwise it hides the thumbnail and starts playback from the
				// current position.
				if (videoView.isPlaying()) {
					navBarLayout.show();
					videoView.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					videoView.pause();
					play.setImageResource(R.drawable.video_play);
				} else {
					imageView.setVisibility(View.GONE);
					videoView.setVisibility(View.VISIBLE);
					videoView.start();
					play.setImageResource(R.drawable.video_pause);
				}
			} else {
				Trace.T("makun====18");
				ToastUtils.showLongToast(this, R.string.general_operation_failed);
			}
		} else if (v.equals(send)) {
			// This button and the nav bar OK item open the same dialog. Here cancel leaves the
			// screen open, but the nav bar version finishes on cancel.
			if (videoFile != null && videoFile.exists()) {
				DialogFactory
						.createFileDialog(
								this,
								0,
								getString(R.string.general_send),
								FileBrowserUtils.getResId(videoFile
										.getName()), videoFile.getName(),
								FileUtils.getFileSize(videoFile.length()),
								videoFile.lastModified(),
								new DialogFactory.WarningDialogListener() {
									@Override
									public void onWarningDialogOK(int which) {
										// The caller reads the file path under the "path" key. The
										// file is not deleted, even when it was recorded here.
										Intent str = new Intent();
										str.putExtra("path",
												videoFile.getPath());
										setResult(RESULT_OK, str);
										finish();
									}

									@Override
									public void onWarningDialogMiddle(
											int which) {
									}

									@Override
									public void onWarningDialogCancel(
											int which) {
									}
								});
			}
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_preview_video;
	}
	
	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.general_preview);
		navBarLayout.setHomeAsUp(this);
		navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

			@Override
			public void onPrepareOptionsMenu(NavBarMenu navBarMenu) {
			}

			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu navBarMenu = new NavBarMenu();
				// The single menu item uses id 0, which onOptionsItemSelected checks below.
				navBarMenu.addItem(0, R.drawable.icon_title_common_ok,
						R.string.common_ok, true);
				return navBarMenu;
			}

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem menuItem) {
				if (menuItem.getItemId() == 0) {
					if (videoFile != null && videoFile.exists()) {
						DialogFactory
								.createFileDialog(
										PreviewVideoActivity.this,
										0,
										getString(R.string.general_send),
										FileBrowserUtils.getResId(videoFile.getName()),
										videoFile.getName(),
										FileUtils.getFileSize(videoFile.length()),
										videoFile.lastModified(),
										new DialogFactory.WarningDialogListener() {
											@Override
											public void onWarningDialogOK(int which) {
												Intent str = new Intent();
												str.putExtra("path", videoFile.getPath());
												setResult(RESULT_OK, str);
												finish();
											}

											@Override
											public void onWarningDialogMiddle(int which) {
											}

											@Override
											public void onWarningDialogCancel(int which) {
													finish();
											}
										});
					}
				}
				// Returns false whether or not the dialog was shown.
				return false;
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that leaving always goes through exit().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exit(){
		// Only a clip recorded in this screen is removed; a file passed in by the caller is left
		// in place.
		if(isRecord){
			if (videoFile != null && videoFile.exists()) {
				videoFile.delete();
			}
		}
		finish();
	}
	
	
}
