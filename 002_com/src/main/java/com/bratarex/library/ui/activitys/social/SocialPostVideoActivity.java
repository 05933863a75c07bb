/*
 * Topic-posting screen that shares a local video in the social circle, built on the shared
 * topic-posting base. show() passes the file path as an extra. onInit reads it, sets up and
 * restores the base controls, then shows a frame taken from the file as a thumbnail; tapping the
 * thumbnail plays the video. onSend sends the base-class fields together with the video path,
 * keeping a progress dialog up until the callback reports the result.
 */
package com.bratarex.library.ui.activitys.social;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;

import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.media.PlayVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class SocialPostVideoActivity extends SocialPostTopicActivity {

	private static final String PARAM_VIDEO = "PARAM_VIDEO";

	private String mPath;
	private ImageView mVideo;
	private Bitmap mBmp;

	public static void show(Context ctx, String path) {
		Intent intent = new Intent();
		intent.setClass(ctx, SocialPostVideoActivity.class);
		intent.putExtra(PARAM_VIDEO, path);
		ctx.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_social_post_topic;
	}

	@Override
	protected void onInit() {
		initParams();
		initCtrls();
		restoreCtrls();

		updateVideo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBmp != null) {
			mBmp.recycle();
		}
	}

	@Override
	protected void initParams() {
		mPath = getIntent().getStringExtra(PARAM_VIDEO);
	}

	@Override
	protected void initCtrls() {
		super.initCtrls();

		findViewById(R.id.video_pane).setVisibility(View.VISIBLE);
		mVideo = (ImageView) findViewById(R.id.video);
		mVideo.setOnClickListener(this);
	}

	/**
	 * Returns early once a thumbnail exists. Otherwise the thumbnail is a frame chosen by
	 * MediaMetadataRetriever; a failure is logged and leaves mBmp null, so the view shows no
	 * image.
	 */
	private void getThumb() {
		if (mBmp != null) {
			return;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			retriever.setDataSource(mPath);
			mBmp = retriever.getFrameAtTime();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
		// Release has its own try block, so it still runs after setDataSource or frame extraction
		// fails.
		try {
			retriever.release();
		} catch (RuntimeException | java.io.IOException ex) {
			ex.printStackTrace();
		}
	}

	private void updateVideo() {
		getThumb();
		mVideo.setImageBitmap(mBmp);
	}

	@Override
	public void onClick(View v) {
		// Only the thumbnail is handled here; every other click goes to the base class.
		if (v.getId() == R.id.video) {
			playVideo();
		} else {
			super.onClick(v);
		}
	}

	private void playVideo() {
		PlayVideoActivity.show(this, mPath);
	}

	@Override
	protected void onSend() {
		String content = getTopicContent();
		List<Long> ats = getAts();
		String location = getTopicLocation();
		List<String> topics = new ArrayList<String>();
		int scope = getType();
		List<TContact> visible = getVisible();

		// The placeholder location text counts as no address, while latitude and longitude are
		// still sent.
		if (location.equals(getString(R.string.obvalin_str_location))) {
			location = null;
		}

		final Dialog dlg = DialogFactory.createIndeterminateProgressDialog(
				this, getString(R.string.sending_topic), true, false, null);
		hideKeyboard();
		dlg.show();

		RCSLocation rcsLocation = new RCSLocation();
		rcsLocation.address = location;
		rcsLocation.latitude = mLatitude;
		rcsLocation.longitude = mLongitude;
		// The video goes by its file path. The dialog is dismissed in the callback before
		// onPostResult handles the outcome.
		SocialCircles.inst().SendTopic(content, rcsLocation, ats, mPath, null,
				scope, visible, new SocialCircles.SendTopicResult() {

					@Override
					public void onSendTopicResult(boolean result) {
						dlg.dismiss();
						onPostResult(result);
					}
				});
	}
}
