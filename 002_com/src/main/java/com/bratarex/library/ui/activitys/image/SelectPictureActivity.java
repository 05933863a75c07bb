/*
 * Shows the shared BaseActivity picture list in a grid, lets the user select up to a cap, and
 * returns the selection to its caller. The adapter reports each change of the selected count to
 * refreshCount, which sets the buttons' text and whether they are enabled. Tapping a cell or the
 * preview button opens PreviewPictureActivity on the same shared list, so its toggles change these
 * pictures in place, and a send from there is passed straight up as this screen's result. Leaving
 * by back or the title's home button clears every selected flag.
 */
package com.bratarex.library.ui.activitys.image;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.obvalin.teatalk.model.PictureInfo;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.adapters.image.SelectPictureAdapter;
import com.bratarex.library.ui.navigation.NavBarLayout;

import java.util.ArrayList;

public class SelectPictureActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_PREVIEW = 0;

	private Button mPreview;
	private Button mSend;
	private GridView mGridView;

	private SelectPictureAdapter mAdapter;
	private String mTitle;
	private ArrayList<PictureInfo> mPictureList;
	private int mCount; // 选择的总张数
	private int mSelectTotalCount; // 可选择的总张数
	private boolean fromSocial;
	private boolean mHideOriginOptions;

	@Override
	protected int getLayoutId() {
		return R.layout.obvalin_activity_select_picture;
	}

	@Override
	protected void findViewById() {
		mSend = (Button) findViewById(R.id.select_picture_send);
		mPreview = (Button) findViewById(R.id.select_picture_preview);
		mGridView = (GridView) findViewById(R.id.select_picture_gridview);

		// Send returns the adapter's selected pictures under the same list and send keys that the
		// preview's result uses.
		mSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("list",
						mAdapter.getSelectedPicture());
				intent.putExtra("send", true); // 发送事件标志
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mPreview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(SelectPictureActivity.this,
						PreviewPictureActivity.class);
				// Opens the preview at the first selected picture. The extra names differ between
				// the two screens: this screen's cap goes out as index and its current count as
				// total_count.
				intent.putExtra("POSITION",
						mAdapter.getSelectedPictureFirst());
				intent.putExtra("total_count", mCount);
				intent.putExtra("KEY", mHideOriginOptions);
				intent.putExtra("FROM_SOCIAL", fromSocial);
				intent.putExtra("index", mSelectTotalCount);
				startActivityForResult(intent, REQUEST_CODE_PREVIEW);
			}

		});
		// Both buttons stay disabled until refreshCount sees at least one picture selected.
		mPreview.setEnabled(false);
		mSend.setEnabled(false);

		Intent intent = getIntent();
		if (intent != null) {
			mTitle = intent.getStringExtra("name");
			mPictureList = BaseActivity.piceureInfoList;
			fromSocial = getIntent().getBooleanExtra("FROM_SOCIAL", false);
			mHideOriginOptions = intent.getBooleanExtra("KEY", false);
			// On the way in, total_count carries the cap, not a count.
			mSelectTotalCount = intent.getIntExtra("total_count", 0);
		}
		// 微聊加号界面的发送按钮的文字显示为确定(图片选择列表界面)
		if (fromSocial) {
			mSend.setText(getString(R.string.general_ok));
		}
	}

	@Override
    protected void initTitle(NavBarLayout titleBar) {
        titleBar.setTitle( mTitle);
        titleBar.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }


	@Override
	protected void initDate(Bundle savedInstanceState) {

		// Needs mPictureList and mSelectTotalCount from findViewById, so it must run after that
		// method.
		mAdapter = new SelectPictureAdapter(this, mSelectTotalCount, mSelectedListener);
		mAdapter.setData(mPictureList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * The anonymous listeners above handle the clicks, and this interface method does nothing.
	 */
	@Override
	public void onClick(View v) {

	}

	private SelectPictureAdapter.SelectedListener mSelectedListener = new SelectPictureAdapter.SelectedListener() {

		@Override
		public void onSelectedCountChange(int count) {
			refreshCount(count);
		}
	};

	/**
	 * Opens the preview at the tapped cell; no list is passed, so the preview falls back to the
	 * shared list.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(SelectPictureActivity.this, PreviewPictureActivity.class);
			intent.putExtra("total_count", mCount);
			intent.putExtra("POSITION", position);
			intent.putExtra("index", mSelectTotalCount);
			intent.putExtra("KEY", mHideOriginOptions);
			intent.putExtra("FROM_SOCIAL", fromSocial);
			startActivityForResult(intent, REQUEST_CODE_PREVIEW);
		}

	};

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen, and finishActivity then clears the flags and
        // releases the grid.
        super.onBackPressed();
        finishActivity();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than OK from the preview, such as the cancelled result from its back
		// buttons, only refreshes this screen from the shared list the preview may have changed.
		if (resultCode != RESULT_OK) {
			if (requestCode == REQUEST_CODE_PREVIEW) {
				// Recounts from the flags: three flagged pictures give refreshCount(3), which
				// appends (3) to the send label.
				int selected = 0;
				for (PictureInfo info : mPictureList) {
					if (info.isSelected) {
						selected++;
					}
				}
				refreshCount(selected);
				mAdapter.refreshAdapter(mPictureList);
			}
			return;
		}
		if (requestCode == REQUEST_CODE_PREVIEW) {
			boolean isChoosePhoto = data.getBooleanExtra("send", false);
			// A send from the preview becomes this screen's result unchanged, so the caller gets
			// that list directly.
			if (isChoosePhoto) {
				setResult(RESULT_OK, data);
				finish();
				return;
			}
			// Otherwise the returned count and list refresh the label and the grid.
			int count = data.getIntExtra("total_count", 0);
			ArrayList<PictureInfo> list = (ArrayList<PictureInfo>) data
					.getSerializableExtra("list");
			refreshCount(count);
			mAdapter.refreshAdapter(list);
		}
	}

	/**
	 * A count of zero disables both buttons and shows the plain label; any other count enables
	 * them and appends the number, so 2 gives the label followed by (2).
	 */
	private void refreshCount(int count) {
		mCount = count;
		if (mCount == 0) {
			if (fromSocial) {
				mSend.setText(R.string.general_ok);
			} else {
				mSend.setText(R.string.general_send);
			}
			mSend.setEnabled(false);
			mPreview.setEnabled(false);
		} else {
			if (fromSocial) {
				mSend.setText(getString(R.string.general_ok) + "("
						+ String.valueOf(count) + ")");
			} else {
				mSend.setText(getString(R.string.general_send) + "("
						+ String.valueOf(count) + ")");
			}
			mSend.setEnabled(true);
			mPreview.setEnabled(true);
		}
	}

	/**
	 * Clears the selected flag on every shared picture, so the next screen using the list starts
	 * with none selected, then releases the adapter and grid before finishing.
	 */
	private void finishActivity(){
		for(PictureInfo info : mPictureList){
			info.isSelected = false;
		}
		if (null != mAdapter) {
			mAdapter.clean();
			mAdapter.setData(null);
			mAdapter = null;
		}
		if (null != mGridView) {
			mGridView.setAdapter(null);
			mGridView.setOnItemClickListener(null);
			mGridView = null;
		}
		finish();
	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}
}
