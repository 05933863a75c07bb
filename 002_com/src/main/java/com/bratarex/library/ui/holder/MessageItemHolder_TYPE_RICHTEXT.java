/*
 * Renders a chat message that mixes text and images. The left and right bubble setups turn the
 * message text into HTML by swapping each image placeholder for an img tag that points at that
 * image's thumbnail path. They then parse the HTML with an ImageGetter and add smileys. The
 * ImageGetter draws a thumbnail already on disk at once. Otherwise it returns a placeholder inside
 * a LevelListDrawable and starts ImageGetterAsyncTask, which decodes the file or requests its
 * download and then switches the drawable's level. getContext fills the imagePos map that the task
 * reads, so it must run before parsing.
 */
package com.bratarex.library.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.MessageBase;
import com.android.api.utils.android.DipPixUtil;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.image.ImageMessagePreviewActivity;
import com.bratarex.library.ui.fragments.chat.adapters.SessionAdapter;
import com.bratarex.library.ui.fragments.chat.adapters.SessionBoxMananger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageItemHolder_TYPE_RICHTEXT extends BaseMessageItemHolder {

	// 左侧的控件
	leftView mLeft = new leftView();
	// 右侧控件
	rightView mRight = new rightView();
	protected Context mContext;
	/**
	 * Maps each thumbnail path to its index in the message's image list. getContext clears and
	 * rebuilds it on every bind, and each ImageGetterAsyncTask reads it when it is constructed
	 * during parsing.
	 */
	private Map<String, Integer> imagePos = new HashMap<String, Integer>(); 

	@Override
	public View initView(Activity activity, SessionAdapter adapter) {
		mContext = activity;
		mAdapter = adapter;

		View view = activity.getLayoutInflater().inflate(R.layout.obvalin_layout_session_item_text, null);

		setupView(view, R.id.session_left_text, R.id.session_right_text);
		return view;
	}

	@Override
	protected void setupLeftView() {
		mLeft.panel = mLeftView.findViewById(R.id.session_item_text_left_context_panel);
		mLeft.nameView = (TextView) mLeftView.findViewById(R.id.session_item_text_left_buddy_name);
		mLeft.contextView = (TextView) mLeftView.findViewById(R.id.session_item_text_left_context);
		mLeft.checkView = (TextView) mLeftView.findViewById(R.id.session_item_text_left_check);

	}

	@Override
	protected void setupRightView() {
		mRight.panel = mRightView.findViewById(R.id.session_item_text_right_context_panel);
		mRight.contextView = (TextView) mRightView.findViewById(R.id.session_item_text_right_context);
		mRight.statusView = (ImageView) mRightView.findViewById(R.id.session_item_right_message_status);
		mRight.statusProgress = (ProgressBar) mRightView
				.findViewById(R.id.session_item_right_message_status_progress_bar);
		mRight.checkView = (TextView) mRightView.findViewById(R.id.session_item_text_right_check);

		mRight.read= mRightView.findViewById(R.id.read);
	}

	@Override
	protected void setUpRight(final MessageBase item, final SessionAdapter mAdapter) {
		// The image list, the thumbnail paths and the download requests used below all come from
		// this cast message.
		final MessageImages msgText = (MessageImages) item;
		showView(mRightView, mRight.contextView, null, item, mAdapter);
		String str = msgText.getContent() == null ? "" : msgText.getContent().trim();

		mAdapter.mSessionBoxMananger.registerDoubleClickListener(mRight.panel, new SessionBoxMananger.OnDoubleClickListener() {
			@Override
			public void OnSingleClick(View v) {

			}

			@Override
			public void OnDoubleClick(View v) {
				gotoImageMessagePreviewActivity(item);
			}
		});
		//点击图片或者文字浏览大图
		mAdapter.mSessionBoxMananger.registerDoubleClickListener(mRight.contextView, new SessionBoxMananger.OnDoubleClickListener() {
			@Override
			public void OnSingleClick(View v) {

			}

			@Override
			public void OnDoubleClick(View v) {
				gotoImageMessagePreviewActivity(item);
			}
		});

		// Widths from 721 to 800 pixels cap the bubble at 550 dp, and a width of exactly 480 caps
		// it at 200 dp; other widths keep the layout's limit. This cap is also the width that
		// images are scaled into.
		if (mAdapter.mSessionBoxMananger.mScreenWidth > 720 && mAdapter.mSessionBoxMananger.mScreenWidth <= 800) {
			mRight.contextView.setMaxWidth(DipPixUtil.dip2px(mAdapter.mContext, 550));
		} else if (mAdapter.mSessionBoxMananger.mScreenWidth == 480) {
			mRight.contextView.setMaxWidth(DipPixUtil.dip2px(mAdapter.mContext, 200));
		}
		// The placeholders must become img tags, and imagePos must be filled, before fromHtml asks
		// the image getter for drawables.
		str = getContext(str, msgText);
		Spanned p=null;
		// The flag overload exists from API 24 (N); older releases use the two-argument form with
		// the same ImageGetter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			 p = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY, getImageGetter(msgText, mRight.contextView), null);
		}else{
			 p = Html.fromHtml(str, getImageGetter(msgText, mRight.contextView), null);
		}

		// Smileys are inserted into the already parsed Spanned, sized to the view's text size.
		CharSequence cs = IMControl.inst().getSmileyCharSequence(p,
				(int) mRight.contextView.getTextSize(), true);
		mRight.contextView.setText(cs);

		// Only the outgoing side shows a send status.
		messageStatus(item, mRight.statusView, mRight.statusProgress, mAdapter);
	}
	@Override
	protected void setUpLeft(final MessageBase item, final SessionAdapter mAdapter) {
		final MessageImages msgText = (MessageImages) item;
		showView(mLeftView, mLeft.contextView,  mLeft.nameView, item, mAdapter);
		String str = msgText.getContent() == null ? "" : msgText.getContent().trim();
		mAdapter.mSessionBoxMananger.registerDoubleClickListener(mLeft.panel, new SessionBoxMananger.OnDoubleClickListener() {
			@Override
			public void OnSingleClick(View v) {
			}

			@Override
			public void OnDoubleClick(View v) {
				gotoImageMessagePreviewActivity(item);
			}
		});
		mAdapter.mSessionBoxMananger.registerDoubleClickListener(mLeft.contextView, new SessionBoxMananger.OnDoubleClickListener() {
			@Override
			public void OnSingleClick(View v) {

			}

			@Override
			public void OnDoubleClick(View v) {
				gotoImageMessagePreviewActivity(item);
			}
		});

		// The incoming side applies only the 721 to 800 pixel cap; it has no 480 branch.
		if (mAdapter.mSessionBoxMananger.mScreenWidth > 720 && mAdapter.mSessionBoxMananger.mScreenWidth <= 800) {
			mLeft.contextView.setMaxWidth(DipPixUtil.dip2px(mAdapter.mContext, 550));
		}
		str = getContext(str, msgText);
		Spanned p=null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			p = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY, getImageGetter(msgText, mLeft.contextView), null);
		}else{
			p = Html.fromHtml(str, getImageGetter(msgText, mLeft.contextView), null);
		}
		CharSequence cs = IMControl.inst().getSmileyCharSequence(p,
				(int) mLeft.contextView.getTextSize(), true);
		mLeft.contextView.setText(cs);
	}
	/**
	 * Replaces each image placeholder, in list order, with an img tag for that image's thumbnail,
	 * using one placeholder per image. For example, take placeholder P with thumbnails a and b.
	 * "Phi P" becomes "<img src='a'/><br^>hi <br^><img src='b'/><br^>". The trailing marker is
	 * then cut and the markers become <br>, which gives "<img src='a'/><br>hi <br><img src='b'/>".
	 * A null or empty list leaves the text unchanged.
	 */
	private String getContext(String str,MessageImages msgText){
		imagePos.clear();
		List<ClientImageInfo> infos = msgText.getImgInfos();
		if(infos!=null&&infos.size()>0){
			int pos = 0;
			for(ClientImageInfo info:infos){
				imagePos.put(info.getThumbPath(), pos);
				pos++;
				// Only the first image can skip the leading break, and only when the text starts
				// with the placeholder. After that the text starts with a tag or with fixed text,
				// so later images get the break.
				if(str.startsWith("EUT${@image&IMAGE}")){
					str = str.replaceFirst("EUT\\$\\{@image&IMAGE\\}", "<img src='" + info.getThumbPath() + "'/><br^>");
				}else{
					str = str.replaceFirst("EUT\\$\\{@image&IMAGE\\}", "<br^><img src='" + info.getThumbPath() + "'/><br^>");
				}
			}
			// Strips the final five-character marker so the text does not end with an empty line.
			if(str.endsWith("<br^>")){
				str = str.substring(0, str.length()-5);
			}
			// Adjacent images produce two markers in a row, and these collapse to one before the
			// markers become real <br> tags.
			str = str.replace("<br^><br^>", "<br^>");
			str = str.replace("<br^>", "<br>");
		}
		return str;
	}
	/**
	 * Opens the preview for this message at index 0 in rich-text mode. The session id comes from
	 * the current session, not from the message.
	 */
	private void gotoImageMessagePreviewActivity(MessageBase item) {
		Intent intent = new Intent(mContext, ImageMessagePreviewActivity.class);
		intent.putExtra("message_id", item.getMessageId());
		intent.putExtra("session_id", IMControl.inst().getCurrentSession().getSessionId());
		intent.putExtra("index", 0);
		intent.putExtra("isRichText",true);
		mContext.startActivity(intent);
	}
	private Html.ImageGetter getImageGetter(final MessageImages msgText,final TextView contextView) {
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			public Drawable getDrawable(String source)
			{

				LevelListDrawable drawable = new LevelListDrawable();
				// Images are scaled to fit four fifths of the view's maximum width. For example, a
				// max width of 500 gives 400, and a 1000×600 bitmap becomes 400×240.
				int max = contextView.getMaxWidth()*4/5;
				// Only sources that match one of this message's thumbnail paths are decoded or
				// fetched. Any other img source ends with the placeholder and starts no background
				// task.
				boolean isMessageImage = isImageOf(msgText, source);
				if(isMessageImage && new File(source).exists()){
					Bitmap bitmap = BitmapFactory.decodeFile(source,BitmapUtils.getBitmapOptions());
					if(bitmap!=null){
						BitmapDrawable draw = new BitmapDrawable(mContext.getResources(), bitmap);
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						if(width>max){
							height = height * max/width;
							width = max ;
						}	
						// Level 1 holds the real bitmap and level 0 the placeholder. This lets the
						// async task swap in the image on this same drawable by adding level 1 and
						// raising the level.
						drawable.addLevel(1, 1, draw);
						drawable.setBounds(0,0,width, height);
						drawable.setLevel(1);
						return drawable;
					}
				}
				Drawable empty =mContext.getResources().getDrawable(R.drawable.default_msg_image);
				drawable.addLevel(0, 0, empty);


				int width = empty.getIntrinsicWidth();
				int height = empty.getIntrinsicHeight();
				if(width>max){
					height = height * max/width;
					width = max ;
				}
				drawable.setBounds(0,0,width, height);
				// The drawable is returned before the task finishes, and the task changes it in
				// place, so the parsed text keeps the same object.
				if(isMessageImage){
					ImageGetterAsyncTask asyncTask = 
							new ImageGetterAsyncTask(mContext,source,drawable,msgText);
					asyncTask.execute(contextView);
				}

				return drawable;
			}

		};
		return imgGetter;
	}

	private boolean isImageOf(MessageImages msgText, String source) {
		List<ClientImageInfo> infos = msgText.getImgInfos();
		if (infos == null || source == null) {
			return false;
		}
		for (ClientImageInfo info : infos) {
			if (source.equals(info.getThumbPath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads a thumbnail off the main thread and fills the LevelListDrawable that the parsed text
	 * already holds. When the file is missing, it only asks the message to download the thumbnail
	 * and full image by index, and then yields null.
	 */
	class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {

		private String source;

		private LevelListDrawable levelListDrawable;

		private Context context;
		
		private MessageImages msg;
		
		private TextView t;

		private Integer pos;

		public ImageGetterAsyncTask(Context context, String source, LevelListDrawable levelListDrawable,MessageImages msg2) {
			this.context = context;
			this.source = source;
			this.levelListDrawable = levelListDrawable;
			this.msg = msg2;
			// Read here, while fromHtml is still running, so the index comes from the imagePos
			// built for this message before a later bind clears it.
			this.pos = imagePos.get(source);
		}

	@Override
		protected Bitmap doInBackground(TextView... params) {
			t = params[0];
			Bitmap bitmap = null;
			if(!isImageOf(msg, source)){
				return null;
			}
			try{
				if(new File(source).exists()){
					bitmap = BitmapFactory.decodeFile(source, BitmapUtils.getBitmapOptions());
				}else{
					int pos = this.pos;
					// Both the thumbnail and the full image are requested for the index found in
					// imagePos.
					msg.requestDownloadThumb(pos);
					msg.requestDownloadImage(pos);
				}
			}catch(Exception e){

			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			try{
				// With a null result, bitmap.getWidth throws, and the catch leaves the placeholder
				// level showing.
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				int max = t.getMaxWidth()*4/5;
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				if(width>max){
					height = height * max/width;
					width = max ;
				}	
				levelListDrawable.addLevel(1, 1, drawable);
				levelListDrawable.setBounds(0,0,width, height);
				levelListDrawable.setLevel(1);
				// Setting the same text again makes the TextView lay out again, so the drawable's
				// new bounds and level are shown.
				t.setText(t.getText());
			}catch(Exception e){

			}

		}
	}
	public static class leftView {
		// 上面的发件人和下面的主体
		View panel;
		// 发送人
		TextView nameView;
		// 发送的主体
		TextView contextView;
		// 超出部分“点击查看”
		TextView checkView;
	}

	public static class rightView {
		// 上面的发件人和下面的主体
		View panel;
		// 发送的主体
		TextView contextView;
		// 超出部分“点击查看”
		TextView checkView;
		// 消息发送状态
		ImageView statusView;
		// 消息发送中圆圈
		ProgressBar statusProgress;
		
		View read;

	}

}
