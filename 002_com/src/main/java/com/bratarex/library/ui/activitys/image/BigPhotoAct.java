/*
 * Shows a user's portrait as a large square image that can be zoomed. The contact is read from the
 * local contact cache or, when absent, fetched; either way setImageView downloads the portrait by
 * user id and puts the decoded bitmap into both the zoomable PhotoView and a plain ImageView.
 * While the shared-element enter transition runs, the plain ImageView is visible; when it ends,
 * the two views swap. Back or a tap on the photo shows the plain ImageView again and finishes
 * after the exit transition.
 */
package com.bratarex.library.ui.activitys.image;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.SharedElementCallback;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.api.utils.android.DipPixUtil;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;
import com.obvalin.teatalkavsdk.FileTransferUtils;
import com.bratarex.library.R;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.List;

public class BigPhotoAct extends FragmentActivity{
	private PhotoView mPhotoView;
	/**
	 * Plain ImageView holding the same bitmap as mPhotoView, visible in its place while enter and
	 * exit animations run.
	 */
	private ImageView shared;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.obvalin_activity_big_photo);
		
		//非安卓8.0时固定竖屏
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// 拿到屏幕的宽度、高度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;

		mPhotoView = (PhotoView) findViewById(R.id.photoview);
		shared = (ImageView) findViewById(R.id.shared);
		
		//设置当前大图的宽高
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPhotoView.getLayoutParams();
		// Both views get the screen width as their height, e.g. 1080 px on a 1080-pixel-wide
		// screen, so they overlap exactly when swapped.
		layoutParams.height = widthPixels;
		mPhotoView.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams sharedParams = (RelativeLayout.LayoutParams) shared.getLayoutParams();
		sharedParams.height = widthPixels;
		shared.setLayoutParams(sharedParams);

        if (getIntent() != null){
            // getLong yields 0 when "user_id" is absent from the extras.
            final long id = getIntent().getExtras().getLong("user_id");
            TContact tContact = Contacts.inst().get_contact_detail(id);
            if (tContact != null){
                setImageView(tContact);
            }else{
                Contacts.inst().fetch_contact_detail(id, new Contacts.GetCardResult() {
                    @Override
                    public void onFailed(int error) {
                        // On failure a contact holding only the id is built, which is enough
                        // because setImageView reads just the user id.
                        TContact tContact = new TContact();
                        tContact.setUserId(id);
                        setImageView(tContact);
                    }

                    @Override
                    public void onCard(TContact card) {
                        setImageView(card);
                    }
                });
            }
        }

		// A tap anywhere on the photo takes the same closing path as the back key.
		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				onBackPressed();
			}
		});
		
		// Each callback only forwards to the superclass, so the default shared-element behaviour
		// is kept.
		ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
			
			@Override
			public void onSharedElementEnd(List<String> sharedElementNames,
					List<View> sharedElements, List<View> sharedElementSnapshots) {
				super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
				
			}
			
			@Override
			public void onSharedElementsArrived(List<String> sharedElementNames,
					List<View> sharedElements, OnSharedElementsReadyListener listener) {
				super.onSharedElementsArrived(sharedElementNames, sharedElements, listener);
			}
			
			@Override
			public void onSharedElementStart(List<String> sharedElementNames,
					List<View> sharedElements, List<View> sharedElementSnapshots) {
				super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
			}
		});
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			// The window may have no shared-element enter transition, in which case the views are
			// swapped at once below.
			Transition remoteTransition = getWindow().getSharedElementEnterTransition();
			if (remoteTransition!=null) {
				remoteTransition.addListener(new Transition.TransitionListener() {
					
					@Override
					public void onTransitionStart(Transition transition) {
						
					}
					
					@Override
					public void onTransitionResume(Transition transition) {
						
					}
					
					@Override
					public void onTransitionPause(Transition transition) {
						
					}
					
					@Override
					public void onTransitionEnd(Transition transition) {
						// The swap is posted to the view's message queue so it runs after the
						// transition's end callback returns.
						mPhotoView.post(new Runnable() {
							
							@Override
							public void run() {
								mPhotoView.setVisibility(View.VISIBLE);
								shared.setVisibility(View.GONE);
							}
						});
						// Changes the duration only on this Transition object after it has ended,
						// so it can only affect a later run of the same object.
						transition.setDuration(150);
					}
					
					@Override
					public void onTransitionCancel(Transition transition) {
						
					}
				});
			}else {
				mPhotoView.setVisibility(View.VISIBLE);
				shared.setVisibility(View.GONE);
			}
		}else {
			// Before Lollipop there are no window transitions, so the zoomable view is shown
			// directly.
			mPhotoView.setVisibility(View.VISIBLE);
			shared.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onEnterAnimationComplete() {
		super.onEnterAnimationComplete();
	}
	
	@Override
	public void onBackPressed() {
		// The plain ImageView is made visible before finishing so the exit transition runs with
		// the view that showed during entry.
		shared.setVisibility(View.VISIBLE);
		ActivityCompat.finishAfterTransition(this);
	}
	
	/**
	 * Downloads the portrait by user id; when a non-empty path comes back the whole file is
	 * decoded and set on both views, while an empty path or a failed decode leaves them unchanged
	 * and the result code and progress are ignored.
	 */
	public void setImageView(TContact mBean) {
		FileTransferUtils.downloadPortrait(mBean.getUserId(),
				false, new FileTransferUtils.OnTransferResult() {

					@Override
					public void onResult(String code, String path) {
						if (!TextUtils.isEmpty(path)) {
							Bitmap bitmap = BitmapFactory.decodeFile(path);
							if (bitmap != null) {
								mPhotoView.setImageBitmap(bitmap);
								shared.setImageBitmap(bitmap);
							}
						}
					}

					@Override
					public void onProgress(String arg0, int arg1) {
					}
				});
	}
	
	private Bitmap big(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float size = (long) (DipPixUtil.dip2px(this, 200.0F) / bitmap.getWidth());
        matrix.postScale(size, size);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }
}
