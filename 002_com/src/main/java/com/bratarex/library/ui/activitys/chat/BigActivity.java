/*
 * Shows one chat message's text full-screen in a TextView, in one of two modes chosen by the
 * "richText" extra. In rich mode it looks up the image message by the session and message ids in
 * the intent, replaces each image placeholder with an img tag naming that image's file path, and
 * renders the result with Html.fromHtml. Each img tag gets a LevelListDrawable that shows a
 * default image until an ImageGetterAsyncTask decodes the file, or asks the message to download
 * it, and then swaps in the scaled bitmap. In plain mode the text is shown with smileys, and
 * tapping the layout or the text closes the activity.
 */
package com.bratarex.library.ui.activitys.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.model.chat.MessageImages;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大图展示
 *
 */
public class BigActivity extends Activity {

	float x1;
	float x2;
	float y1;
	float y2;

	private MessageImages mMessage;
	/**
	 * Maps each image's file path to its index in the message's image list, counted from 0;
	 * the download request uses this index.
	 */
	private Map<String, Integer> imagePos = new HashMap<String, Integer>();

	// 富文本消息中的图片以 img 标签显示，图片异步加载
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obvalin_activity_big);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		final String something = b.getString("something");
		boolean richText = b.getBoolean("richText", false);
		final TextView tv = (TextView) findViewById(R.id.tv_big);
		if (richText) {
			String messageId = intent.getStringExtra("message_id");
			String sessionId = intent.getStringExtra("session_id");
			mMessage = (MessageImages) IMControl.inst().findMessageBySession(sessionId, messageId);
			imagePos.clear();
			int p = 0;
			// The k-th info is stored under index k before its placeholder is replaced, so the
			// k-th placeholder in the content holds the k-th image.
			List<ClientImageInfo> infos =   mMessage.getImgInfos();
			String content = mMessage.getContent();
			if (infos != null && infos.size() > 0) {
				for (ClientImageInfo clientImageInfo : infos) {
					imagePos.put(clientImageInfo.getFilePath(), p++);
					String img = "<br><img src='" + clientImageInfo.getFilePath() + "'/><br>";
					// The pattern is a regex, hence the escaped $, { and }; replaceFirst fills
					// only the earliest remaining placeholder, so placeholders are filled in list
					// order.
					content = content.replaceFirst("EUT\\$\\{@image&IMAGE\\}",img);
				}
			}
			
			// The smiley-converted text is flattened with toString before HTML parsing; fromHtml
			// calls the ImageGetter once for each img tag, passing the src path as source.
			tv.setText(Html.fromHtml(IMControl.inst().getSmileyCharSequence(content, (int)tv.getTextSize(), true).toString(), new Html.ImageGetter(){

				@Override
				public Drawable getDrawable(String source) {
					// Level 0 holds the default image, and its intrinsic size sets the bounds so
					// the TextView reserves space at once; the task later adds level 1 to this
					// same object in place.
					LevelListDrawable d = new LevelListDrawable();
					Drawable empty = getResources().getDrawable(R.drawable.default_msg_image);
					d.addLevel(0, 0, empty);
					d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
					MessageImages msg = mMessage;
					// The TextView goes in as the execute argument so the task can refresh it
					// after decoding.
					new ImageGetterAsyncTask(BigActivity.this, source, d, msg).execute(tv);
					return d;
				}
				
			}, null));
		} else {
			tv.setText(IMControl.inst().getSmileyCharSequence(something, tv.getTextSize(), true));
			findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						finish();				
				}
			});
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
	}

	/**
	 * Decodes a local image file off the UI thread and, on the UI thread, puts the bitmap into the
	 * LevelListDrawable the ImageGetter returned.
	 */
	class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {
        private TextView t;
        private Context context;
        private String source;
        private LevelListDrawable levelListDrawable;
        private MessageImages msg;
        public ImageGetterAsyncTask(Context context, String source, LevelListDrawable levelListDrawable, MessageImages msg ) {
            this.context = context;
            this.source = source;
            this.levelListDrawable = levelListDrawable;
            this.msg = msg;
        }

        @Override
        protected Bitmap doInBackground(TextView... params) {
            // Kept for onPostExecute, which re-sets this view's text.
            t = params[0];
            Bitmap bitmap = null;
            try {
				File mFile = new File(source);
                // A file already on disk is decoded; otherwise the image's list index is looked up
                // by path and a download is requested, and null is returned.
                if (mFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(source, BitmapUtils.getBitmapOptions());
                } else {
					// Any exception in this branch is swallowed and the result stays null.
					int pos = imagePos.get(source);
					msg.requestDownloadImage(pos);
                }
            } catch (Exception e) {
            	
            }
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // When doInBackground returned null, getWidth throws here and the catch leaves the
            // default image showing.
            try {
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                Point size = new Point();
                ((Activity)context).getWindowManager().getDefaultDisplay().getSize(size);
                int w = size.x;
                // Worked example: a 1080 px screen gives destWidth 864. A 2000x1000 bitmap is
                // shrunk to 864x432, and a 200x300 bitmap is enlarged to 432x648. Widths from 432
                // to 864 keep their own size.
                int destWidth = w * 4 / 5;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int destHeight = 0;
                if (width > destWidth) {
                    destHeight = height * destWidth / width;
                    width = destWidth;
                    height = destHeight;
                } else if(width < destWidth / 2){
                    destHeight = height * (destWidth / 2) / width;
                    width = destWidth / 2;
                    height = destHeight;
                }
                // The bounds are set before switching to level 1, so the bitmap is drawn at the
                // scaled size.
                levelListDrawable.addLevel(1, 1, drawable);
                levelListDrawable.setBounds(0, 0, width, height);
                levelListDrawable.setLevel(1);
                // Setting the same text again makes the TextView lay out again, so it picks up the
                // drawable's new bounds.
                t.setText(t.getText());
            } catch (Exception e) {

            }
        }
    }
	
}
