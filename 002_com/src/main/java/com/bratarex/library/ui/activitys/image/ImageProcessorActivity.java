/*
 * Loads an image named by a URI string in the launching intent, shows it in an ImageView, and lets
 * the user pan, pinch-zoom and rotate it in 90-degree steps before saving it. initDate reads the
 * extras and gets the real file path and stored orientation, either from a content query or from
 * EXIF data. It then decodes the bitmap off the main thread, and when that finishes initData
 * applies the orientation and attaches the touch listener. Each rotation replaces originalBitmap
 * with a rotated copy and installs a new listener sized to it. The OK button runs SaveImageTask,
 * which writes originalBitmap to mSavePath and returns the path in the result intent.
 */
package com.bratarex.library.ui.activitys.image;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.api.utils.FinLog;
import com.android.api.utils.bitmap.BitmapUtils;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理
 *
 */
public class ImageProcessorActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Touch handler for the image view. It keeps a working matrix plus a snapshot taken when a
	 * gesture starts. One finger drags, two fingers at least 10px apart zoom, and lifting the
	 * second finger snaps the image back inside the view. It caches the bitmap size at
	 * construction, so a new instance is needed whenever the bitmap's dimensions change.
	 */
	class ImageMulitPointTouchListener implements View.OnTouchListener {
		// These matrices will be used to move and zoom image
		private int viewWidth = 0, viewHeight = 0;
		/**
		 * Bitmap size in pixels. Multiplying by MSCALE_X gives the displayed size on both axes,
		 * because this listener only ever applies equal x and y scales.
		 */
		private int imageWidth = 0, imageHeight = 0;
		private android.graphics.Matrix matrix = new android.graphics.Matrix();
		/**
		 * Snapshot taken at gesture start. Each move rebuilds matrix from it, so the finger offset
		 * is the total since the gesture began rather than a sum of per-event steps.
		 */
		private android.graphics.Matrix savedMatrix = new android.graphics.Matrix();

		// We can be in one of these 3 states
		static final int NONE = 0;
		static final int DRAG = 1;
		static final int ZOOM = 2;
		int mode = NONE;

		// Remember some things for zooming
		private PointF start = new PointF();
		private PointF mid = new PointF();
		/**
		 * Finger spacing when zoom began. The zoom factor is newDist / oldDist, so spreading from
		 * 200px to 300px gives 1.5.
		 */
		private float oldDist = 1f;

		private boolean moveable = false;

		public ImageMulitPointTouchListener(int imageWidth, int imageHeight) {
			this.imageWidth = imageWidth;
			this.imageHeight = imageHeight;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView view = (ImageView) v;
			// Switching to MATRIX mode makes setImageMatrix take effect. f holds the current
			// displayed scale, which ACTION_MOVE uses to decide how far dragging is allowed.
			view.setScaleType(ImageView.ScaleType.MATRIX);
			float[] f = new float[9];
			view.getImageMatrix().getValues(f);
			viewWidth = view.getWidth();
			viewHeight = view.getHeight();

			// Handle touch events here...
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Reading the view's own matrix keeps the listener in step with any matrix the
				// view already has, such as after a new bitmap is set.
				matrix.set(view.getImageMatrix());
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Very small spacings are ignored because dividing by a near-zero oldDist would
				// give huge zoom factors.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			// Snapping happens only when a non-final finger lifts. ACTION_UP has no case, so a
			// one-finger drag simply leaves the last accepted position.
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				matrix.set(view.getImageMatrix());
				matrix.getValues(f);
				// 判断是否大于当前ImageView的大小
				float minScale = 1.0f;
				// The minimum scale fits a portrait image to the view height and a landscape image
				// to the view width. For example, a 1920px-high view and a 1000x2000 image give 0.96.
				if (imageHeight > imageWidth)
					minScale = this.viewHeight / (float) imageHeight;
				else
					minScale = this.viewWidth / (float) imageWidth;
				// 水平方向剧中
				if (f[Matrix.MSCALE_X] * imageWidth <= viewWidth) {
					float dx = viewWidth - f[Matrix.MSCALE_X] * imageWidth;

					f[Matrix.MTRANS_X] = dx / 2;
					matrix.setValues(f);
				}
				// 竖直方向剧中
				if (f[Matrix.MSCALE_X] * imageHeight <= viewHeight) {
					float dy = viewHeight - f[Matrix.MSCALE_X] * imageHeight;
					f[Matrix.MTRANS_Y] = dy / 2;
					matrix.setValues(f);
				}
				// 宽或高大于视图时，左/上边缘不留空白
				if (f[Matrix.MSCALE_X] * imageWidth > viewWidth) {
					if (f[Matrix.MTRANS_X] > 0) {
						f[Matrix.MTRANS_X] = 0;
						matrix.setValues(f);
					}
				}
				if (f[Matrix.MSCALE_X] * imageHeight > viewHeight) {
					if (f[Matrix.MTRANS_Y] > 0) {
						f[Matrix.MTRANS_Y] = 0;
						matrix.setValues(f);
					}
				}
				// 宽或高大于视图时，右/下边缘不留空白
				if (f[Matrix.MSCALE_X] * imageWidth > viewWidth) {
					// The lowest allowed translation is view size minus displayed size. A
					// 2000px-wide display in a 1080px view must have MTRANS_X of at least -920.
					if (f[Matrix.MTRANS_X] < -(f[Matrix.MSCALE_X] * imageWidth - viewWidth)) {
						f[Matrix.MTRANS_X] = -(f[Matrix.MSCALE_X] * imageWidth - viewWidth);
						matrix.setValues(f);
					}
				}
				if (f[Matrix.MSCALE_X] * imageHeight > viewHeight) {
					if (f[Matrix.MTRANS_Y] < -(f[Matrix.MSCALE_X] * imageHeight - viewHeight)) {
						f[Matrix.MTRANS_Y] = -(f[Matrix.MSCALE_X] * imageHeight - viewHeight);
						matrix.setValues(f);
					}
				}
				// 小于最小缩放比例时，以视图中心放大回最小比例
				if (f[Matrix.MSCALE_X] < minScale) {
					float scale = minScale / f[Matrix.MSCALE_X];
					matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
				}
				view.setImageMatrix(matrix);
				view.setVisibility(ImageView.VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Free two-axis dragging is allowed only when the displayed image covers the
					// view in both directions. Otherwise the branches below allow movement along
					// the one axis that overflows, if any.
					if (imageWidth * f[Matrix.MSCALE_X] < viewWidth || imageHeight * f[Matrix.MSCALE_X] < viewHeight)
						moveable = false;
					else
						moveable = true;
					if (moveable) {
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
						// 获取影像的矩阵值来检查边缘
						matrix.getValues(f);
						float width = f[Matrix.MSCALE_X] * imageWidth;
						float height = f[Matrix.MSCALE_X] * imageHeight;
						// The new matrix is applied only if the image still covers the whole view.
						// Otherwise the move is dropped and the image stays at the last accepted
						// position.
						if (f[Matrix.MSCALE_X] * imageWidth > viewWidth && f[Matrix.MSCALE_X] * imageHeight > viewHeight && f[Matrix.MTRANS_X] <= 0
								&& f[Matrix.MTRANS_Y] <= 0 && f[Matrix.MTRANS_X] >= viewWidth - width && f[Matrix.MTRANS_Y] >= viewHeight - height)
							view.setImageMatrix(matrix);
					} else if (imageWidth * f[Matrix.MSCALE_X] > viewWidth) {
						// Only the width overflows, so the vertical finger movement is discarded
						// and x is kept between viewWidth - width and 0.
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - start.x, 0);
						// 获取影像的矩阵值来检查边缘
						matrix.getValues(f);
						float width = f[Matrix.MSCALE_X] * imageWidth;
						if (f[Matrix.MTRANS_X] <= 0 && f[Matrix.MTRANS_X] >= viewWidth - width)
							view.setImageMatrix(matrix);
					} else if (imageHeight * f[Matrix.MSCALE_X] > viewHeight) {
						// 处理上下边缘
						matrix.set(savedMatrix);
						// Only the height overflows, so only vertical movement is kept.
						matrix.postTranslate(0, event.getY() - start.y);
						matrix.getValues(f);
						float height = f[Matrix.MSCALE_X] * imageHeight;
						if (f[Matrix.MTRANS_Y] <= 0 && f[Matrix.MTRANS_Y] >= viewHeight - height)
							view.setImageMatrix(matrix);
					}
				} else if (mode == ZOOM) {
					// Zoom scales savedMatrix about the view center, not the finger midpoint, and
					// is not limited here. Limits are applied only when a finger lifts.
					float newDist = spacing(event);
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
					view.setImageMatrix(matrix);
				} 
				break;
			}
			// Consuming every event keeps MOVE and POINTER events coming to this listener for the
			// rest of the gesture.
			return true; // indicate event was handled
		}
		
		/** Determine the space between the first two fingers */
		private float spacing(MotionEvent event) {
			// Uses pointers 0 and 1. It is reached only on POINTER_DOWN and in ZOOM mode, which
			// POINTER_UP ends, so two pointers are present.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
		
		/** Calculate the mid point of the first two fingers */
		private void midPoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
	}

	// Constants
	private static final String TAG = ImageProcessorActivity.class.getSimpleName();
	public static final String IMAGE_FROM_CAPTURE = "type_from_capture"; // 拍照
	public static final String IMAGE_FROM_ALBUM = "type_from_album"; // 从相册选择

	public static final String TYPE_FROM = "type_from"; // 图片来源：拍照或相册
	public static final String IMG_ENTIRE_PATH = "entirePath"; // 原图片路径
	public static final String IMG_SAVE_PATH = "savePath"; // 处理完后图片保存路径
	public static final String IMG_BIG_OUT_PATH = "big_img_out_path"; // 返回处理完后大图的图片保存路径
	public static final String IMG_THUMB_OUT_PATH = "thumb_img_out_path"; // 返回处理完后缩略图的图片保存路径
	/**
	 * Largest allowed dimension for the deprecated decoder, which doubles inSampleSize until both
	 * sides fit. A 4500x3000 image needs size 4, because 4500/2 = 2250 is still over 2000.
	 */
	public static final int sampleSize = 2000;
	private static final int IMAGE_MAX_SIZE = 921600;
	
	// UI
	private ImageView mImageView;
	private LinearLayout backLayout;
	private RelativeLayout rotateLeftLayout;
	private RelativeLayout rotateRightLayout;
	private RelativeLayout okLayout;
	
	// Variables
	private String entireFilePath = null;
	private String imageType;
	private String mSavePath;
	private Bitmap originalBitmap;
	private boolean mIsChange = false;
	/**
	 * Orientation found at load time from the media store or EXIF data. initData applies it once
	 * to the decoded bitmap.
	 */
	int mDegrees;
	private String mRealPath; // 原图片的真实路径
	private Dialog mDialog;
	
	@Override
	protected void findViewById() {
		mImageView = (ImageView) findViewById(R.id.image_processor_imgshow);
		backLayout = (LinearLayout) findViewById(R.id.image_processor_back_click);
		okLayout = (RelativeLayout) findViewById(R.id.image_processor_ok_click);
		rotateLeftLayout = (RelativeLayout) findViewById(R.id.rotate_left_click);
		rotateRightLayout = (RelativeLayout) findViewById(R.id.rotate_right_click);
		backLayout.setOnClickListener(this);
		okLayout.setOnClickListener(this);
		rotateLeftLayout.setOnClickListener(this);
		rotateRightLayout.setOnClickListener(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_image_processor;
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.hide();
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		// All three extras come from the launching intent. The image path must be present because
		// it is parsed as a URI straight away.
		entireFilePath = getIntent().getStringExtra(IMG_ENTIRE_PATH); // 要处理的图片
		imageType = getIntent().getStringExtra(TYPE_FROM); // 来源
		mSavePath = getIntent().getStringExtra(IMG_SAVE_PATH); // 图片保存路径

		// 将文件路径取出
		Uri sendUri = Uri.parse(entireFilePath);
		mRealPath = sendUri.getPath();
		FinLog.d(TAG, "real path : " + mRealPath);
		
		// For content URIs, the query supplies the file path and stored orientation. If the query
		// returns null, mRealPath stays the URI's path part and mDegrees stays 0.
		if ("content".equals(sendUri.getScheme())) {
			Cursor cursor = getContentResolver().query(sendUri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				mRealPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				mDegrees = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
				cursor.close();
			}
		} else {
			try {
				// Only the 90, 180 and 270 EXIF codes set mDegrees. Any other value, including the
				// -1 default for a missing tag, leaves it at 0, as does an IOException.
				int degree = new ExifInterface(mRealPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				if (degree == ExifInterface.ORIENTATION_ROTATE_90) {
					mDegrees = 90;
				} else if (degree == ExifInterface.ORIENTATION_ROTATE_180) {
					mDegrees = 180;
				} else if (degree == ExifInterface.ORIENTATION_ROTATE_270) {
					mDegrees = 270;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Asks the media scanner to index the file at the resolved path.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mRealPath));
			sendBroadcast(intent);
		}

		// original image
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Starts the background decode. The rest of setup waits for initData, which runs on the
		// main thread after decoding finishes.
		getResizedImageData(this, sendUri, 100, metrics.widthPixels, metrics.heightPixels);
	}
	
	private void initData() {
		// A null bitmap means decoding failed, for example on OutOfMemoryError. The activity
		// closes without setting a result.
		if (originalBitmap == null) {
			this.finish();
			return;
		}
		// rotateImage also sets the bitmap and a touch listener. The listener installed below then
		// replaces that one using the rotated bitmap's size.
		if (this.mDegrees != 0) {
			rotateImage(mDegrees);
		} else {		
			mImageView.setImageBitmap(originalBitmap);
		}
		mImageView.setOnTouchListener(new ImageMulitPointTouchListener(originalBitmap.getWidth(), originalBitmap.getHeight()));
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter intentFilter) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Deprecated
	private Bitmap createOriginalBitmap() {
		InputStream in = null;
		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			in = getContentResolver().openInputStream(Uri.parse(entireFilePath));
			op.inJustDecodeBounds = true;
			op.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeStream(in, null, op);
			int w = op.outWidth;
			int h = op.outHeight;
			int size = 1;
			// Sample sizes are powers of two, growing until both decoded sides are at most
			// sampleSize.
			while (w / size > sampleSize || h / size > sampleSize) {
				size *= 2;
			}

			op = new BitmapFactory.Options();
			op.inSampleSize = size;
			op.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = getContentResolver().openInputStream(Uri.parse(entireFilePath));
			return BitmapFactory.decodeStream(in, null, op);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_processor_back_click) {
			setResult(RESULT_CANCELED);
			finish();
		}else if(v.getId() == R.id.image_processor_ok_click) {
			// All controls are disabled so that neither a second save nor a rotation can start
			// while the task is writing originalBitmap.
			backLayout.setEnabled(false);
			okLayout.setEnabled(false);
			rotateLeftLayout.setEnabled(false);
			rotateRightLayout.setEnabled(false);
			new SaveImageTask().execute();
		}else if(v.getId() == R.id.rotate_left_click) {
			rotateImage(-90);
		}else if(v.getId() == R.id.rotate_right_click) {
			rotateImage(90);
		}
	}
	
	/**
	 * 将图片保存到 mSavePath 目录下，返回保存后的绝对路径，失败时返回空字符串
	 */
	private String saveImage(Bitmap bmp, String type) {
		File rootPath = new File(mSavePath);
		if (!rootPath.exists()) {
			rootPath.mkdirs();
		}
		// The file name is the current time in milliseconds plus type. The absolute path is
		// returned even if the bitmap is null or recycled or compress fails. Only an IOException
		// yields "".
		File imgFile = new File(rootPath, System.currentTimeMillis() + "_" + type + ".jpg");
		if (!TextUtils.isEmpty(imageType)) {
			if (imageType.equals(IMAGE_FROM_ALBUM)) {
				FinLog.d(TAG, "come from album");
			}else {
				FinLog.d(TAG, "come from capture " + entireFilePath);
			}
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imgFile);
			if (bmp != null && !bmp.isRecycled()) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
			}
			return imgFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * 旋转
	 */
	private void rotateImage(int rotate) {
		this.mIsChange = true;

		// 默认以图片的中心点旋转
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// Rotating about the center with createBitmap gives a bitmap sized to the rotated bounds,
		// so 90 degrees turns 800x600 into 600x800. On OutOfMemoryError the old bitmap is kept,
		// but mIsChange is already true.
		matrix.setRotate(rotate, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2);
		try {
			originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (mImageView != null) {
			mImageView.setScaleType(ImageView.ScaleType.MATRIX);
			mImageView.setImageBitmap(originalBitmap);
			// A fresh listener is required because the old one cached the pre-rotation width and
			// height.
			mImageView.setOnTouchListener(new ImageMulitPointTouchListener(originalBitmap.getWidth(), originalBitmap.getHeight()));
		}
	}

	/**
	 * Get Resized image data in AsyncTask way. This method will set the decoded bitmap to originalBitmap field.
	 */
	private void getResizedImageData(final Context context, final Uri imageURI, final int quality, final int screenWidth, final int screenHeight) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Runs on a worker thread and writes the shared originalBitmap field. initData
					// reads it only in onPostExecute, which runs after this method returns.
					byte[] byteArray = BitmapUtils.getCompressedImage(context, imageURI, IMAGE_MAX_SIZE);
					originalBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				} catch (OutOfMemoryError e) {
					FinLog.e(TAG, e.getMessage(), e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				initData();
			}

		}.execute();
	}

	class SaveImageTask extends AsyncTask<Void, Void, Object> {
		public SaveImageTask() {
			// The constructor shows the progress dialog, so the task must be created on the UI
			// thread, as onClick does.
			mDialog = DialogFactory.createIndeterminateProgressDialog(ImageProcessorActivity.this, getString(R.string.general_imageprocessing), false, false, null);
			mDialog.show();
		}

		@Override
		protected Object doInBackground(Void... params) {
			String path = saveImage(originalBitmap, "compress");
			// Only one file is written, so the same path is returned for both the big-image and
			// thumbnail keys.
			return new String[] { path, path };
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mDialog.cancel();
			
			if (result instanceof String[]) {
				String[] path = (String[]) result;

				Intent intent = new Intent();
				intent.putExtra(IMG_BIG_OUT_PATH, path[0]);
				intent.putExtra(IMG_THUMB_OUT_PATH, path[1]);
				// An empty path means saving failed, so the result is RESULT_CANCELED. The bitmap
				// is recycled before finishing because the activity will not display it again.
				setResult(TextUtils.isEmpty(path[0]) ? RESULT_CANCELED : RESULT_OK, intent);
				if (originalBitmap != null && !originalBitmap.isRecycled()) {
					originalBitmap.recycle();
				}
				finish();
			}
		}
	}
}
