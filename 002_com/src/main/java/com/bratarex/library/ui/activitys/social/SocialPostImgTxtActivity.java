/*
 * Topic-posting screen that shares a forwarded image-and-text message in the social circle, built
 * on the shared topic-posting base. show() passes the MessageForward as a serializable extra.
 * onInit reads it, sets up and restores the base controls, then decodes the message's image file
 * and shows it with the message title; the bitmap is recycled on destroy. onSend gathers the text,
 * mentions, location, scope and visible contacts from the base class and sends them with the
 * message attached. A progress dialog stays up until the result callback arrives.
 */
package com.bratarex.library.ui.activitys.social;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.model.chat.MessageForward;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialPostImgTxtActivity extends SocialPostTopicActivity {

	private static final String PARAM_IMGTXT = "PARAM_IMGTXT";

	private MessageForward mMsg;
	private Bitmap mBMP;
	private ImageView mImg;
	private TextView mTxt;

	private DialogFactory.WarningDialogListener exitDialogListener = new DialogFactory.WarningDialogListener() {

		@Override
		public void onWarningDialogOK(int id) {
			finish();
		}

		@Override
		public void onWarningDialogCancel(int id) {
		}

		@Override
		public void onWarningDialogMiddle(int id) {
		}
	};

	public static void show(Context ctx, MessageForward msgForward) {
		Intent intent = new Intent();
		intent.setClass(ctx, SocialPostImgTxtActivity.class);
		intent.putExtra(PARAM_IMGTXT, msgForward);
		ctx.startActivity(intent);
	}

	@Override
	protected void onInit() {
		// initParams and initCtrls must both run before updateImgTxt, which needs mMsg and the
		// image and text views.
		initParams();
		initCtrls();
		restoreCtrls();

		updateImgTxt();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_social_post_topic;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// decodeFile returns null when the file cannot be decoded, so there may be no bitmap to
		// recycle.
		if (mBMP != null) {
			mBMP.recycle();
		}
	}

	@Override
	protected void initParams() {
		mMsg = (MessageForward) getIntent().getSerializableExtra(PARAM_IMGTXT);
	}

	@Override
	protected void initCtrls() {
		super.initCtrls();

		findViewById(R.id.image_txt_pane).setVisibility(View.VISIBLE);
		mImg = (ImageView) findViewById(R.id.it_img);
		mTxt = (TextView) findViewById(R.id.it_txt);
	}

	private void updateImgTxt() {
		mBMP = BitmapFactory.decodeFile(mMsg.getImagePath());
		mImg.setImageBitmap(mBMP);
		mTxt.setText(mMsg.getTitle());
	}

	@Override
	protected void onSend() {
		String content = getTopicContent();
		List<Long> ats = getAts();
		String location = getTopicLocation();
		List<String> topics = new ArrayList<String>();
		int scope = getType();
		List<TContact> visible = getVisible();

		// The placeholder location text counts as no address, but the latitude and longitude
		// fields are still sent.
		if (location.equals(getString(R.string.obvalin_str_location))) {
			location = null;
		}
		// Without connect state 2, only a toast is shown; no dialog opens and nothing is sent.
		if (SDKApp.app().get_connect_state() != 2) {
			ToastUtils.showShortToast(
					SocialPostImgTxtActivity.this,
					this.getResources().getString(
							R.string.public_add_find_failure));

			return;
		}

		final Dialog dlg = DialogFactory.createIndeterminateProgressDialog(
				this, getString(R.string.sending_topic), true, false, null);
		hideKeyboard();
		dlg.show();

		RCSLocation rcsLocation = new RCSLocation();
		rcsLocation.address = location;
		rcsLocation.latitude = mLatitude;
		rcsLocation.longitude = mLongitude;
		// An image-text type of 1 is kept; any other value is changed to 4 before sending.
		if (mMsg.getImagetextType() != 1) {
			mMsg.setImagetextType(4);
		}
		SocialCircles.inst().SendTopic(content, rcsLocation, ats, scope,
				visible, mMsg, new SocialCircles.SendTopicResult() {

					@Override
					public void onSendTopicResult(boolean result) {
						// The dialog closes before onPostResult so the base class handles the
						// outcome with the progress indicator gone.
						dlg.dismiss();
						onPostResult(result);
					}
				});
	}
}
