/*
 * Builds a paged grid of expressions. The constructor inflates the panel layout and reads the
 * tables of expression ids, images and labels into a model list. Each getView call splits that
 * list into pages of ten, puts one grid per page inside a ViewPager, and reuses grids from the
 * previous load. When there is more than one page, a row of dot images below the pager marks the
 * current page and is recoloured as pages change. Tapping a cell reads the id stored in its tag
 * and passes it to the listener given at construction.
 */
package com.bratarex.library.ui.viewsupport.expression;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.api.utils.android.DipPixUtil;
import com.bratarex.library.R;
import com.bratarex.library.utils.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ExpressionPanelView
 * @Description 表情面板相关的UI组件的初始化、初始化内容设置、动画、事件处理等
 */
public class ExpressionPanelView implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
	private static final String TAG = ExpressionPanelView.class.getSimpleName();
	// 表情面板相关
	private static final int EXPRESSION_GRID_COLUMS = 5;// 每页GridView列数
	/**
	 * Five columns by two rows gives ten expressions per page. Changing either value changes both
	 * the slice taken by getPageData and the page count.
	 */
	private static final int EXPRESSION_GRID_LINE = 2;// 每页GridView行数

	private Context mContext;
	private ViewGroup mParent;

	private ViewPager mViewPager;
	private ExpressionPagerAdapter mAdapter;
	private LinearLayout mNavContainer;// 表情底部显示翻页导航的容器

	private int mCurrentPageIndex = 0;// 当前表情面板GridView分页索引,默认为0
	private List<ExpressionModel> mExpressionData = new ArrayList<ExpressionModel>();
	private ExpressionDialog.OnExpressionItemSelectedListener mListener;

	private TextView mExpressionTitle;

	/** 表情数据 */
	public class ExpressionModel {
		public int expressionId; // 表情ID
		public int expressionResId; // 表情资源ID
		public int expressionStringId; // 表情字符串ID
	}

	public ExpressionPanelView(Context context, ExpressionDialog.OnExpressionItemSelectedListener listener) {
		this.mContext = context;
		this.mListener = listener;

		init();
	}

	private void initData() {
		int[] ids = ExpressionUtil.getAllExpressionIds();
		int[] resIds = ExpressionUtil.getAllExpressionResId();
		int[] expressionStringId = ExpressionUtil.getAllExpressionDesc();

		// If the id table and the image table differ in length, no models are built, so the list
		// stays empty and the panel has no pages. The label table may be shorter or null; any
		// missing labels stay at 0.
		if (ids.length != resIds.length) {
			return;
		}

		// 为了正确设置表情面板底部的导航图标，这里防止表情数据重复设置
		mExpressionData.clear();

		for (int i = 0; i < ids.length; i++) {
			ExpressionModel model = new ExpressionModel();
			model.expressionId = ids[i];
			model.expressionResId = resIds[i];
			if (expressionStringId != null && expressionStringId.length > i) {
				model.expressionStringId = expressionStringId[i];
			}
			mExpressionData.add(model);
		}
	}

	private void initView() {
		// The layout is inflated without a parent, so getView returns a detached root for the
		// caller to attach, as the dialog does with setContentView.
		mParent = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.obvalin_layout_expression_panel, null, false);
		mViewPager = (ViewPager) mParent.findViewById(R.id.expression_paner_viewpager);
		mNavContainer = (LinearLayout) mParent.findViewById(R.id.expression_navigator_panel);
		mExpressionTitle = (TextView) mParent.findViewById(R.id.expression_panel_title);
		mExpressionTitle.setText(R.string.profile_emotion);

	}

	private void init() {
		initView();
		initData();
		mAdapter = new ExpressionPagerAdapter();
		// The pager adapter is created here but is only attached to the pager in
		// loadExpressionPanel, once pages exist.
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Load Expression panel
	 */
	private void loadExpressionPanel() {
		// The dots are rebuilt from scratch on every load. Without this clear, repeated getView
		// calls would stack extra dots.
		mNavContainer.removeAllViews();

		// 计算GridView共几页
		int totalPageCount = getExpressionPageCount(getExpressionCount(), getMaxExpressionCountPerPage());

		// 初始化ViewPager数据
		List<View> pageViewList = new ArrayList<View>();
		// With 23 expressions and 10 per page, totalPageCount is (23+9)/10 = 3, which gives pages
		// of 10, 10 and 3 cells.
		for (int page = 0; page < totalPageCount; page++) {

			// 先从adapter中获取可重用的gridview页,如果还没创建则初始化
			GridView gridView = (GridView) mAdapter.getItem(page);
			if (gridView == null) {
				gridView = (GridView) LayoutInflater.from(mContext).inflate(R.layout.obvalin_layout_expression_panel_grid, null, false);
				gridView.setOnItemClickListener(this);
				gridView.setNumColumns(EXPRESSION_GRID_COLUMS);// 每行5列
			}

			// adapter设置或者更新
			ExpressionGridAdapter adapter = (ExpressionGridAdapter) gridView.getAdapter();
			if (adapter == null) {
				adapter = new ExpressionGridAdapter(mContext);
				gridView.setAdapter(adapter);
			}
			adapter.setData(getPageData(page));

			// add page view
			pageViewList.add(gridView);
			
			// 计算NavigationPoint数目
			if (totalPageCount > 1) {
				// A single page shows no dots, and the container is only made visible inside
				// loadNavigator.
				loadNavigator(page);
			}
		}

		// The expression list is read only in the constructor, so it either yields pages on every
		// load or on none. When there are none, the pager is never given an adapter.
		if (pageViewList.size() > 0) {
			mCurrentPageIndex = 0;
			mAdapter.setData(pageViewList);

			mAdapter.notifyDataSetChanged();
			mViewPager.setAdapter(mAdapter);
			// Setting the adapter and selecting page 0 returns the view to the first page, which
			// matches the first dot that loadNavigator marked as selected.
			mViewPager.setCurrentItem(0);
		}
	}

	private void loadNavigator(int page) {
		// load expression navigator
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = DipPixUtil.dip2px(mContext, 5.0F);
		lp.rightMargin = DipPixUtil.dip2px(mContext, 5.0F);
		ImageView navView = new ImageView(mContext);
		// Only the first dot starts highlighted, because each load returns the pager to page 0.
		if (page == 0) {
			navView.setBackgroundResource(R.drawable.emoticon_navi_selected);
		} else {
			navView.setBackgroundResource(R.drawable.emoticon_navi_normal);
		}
		mNavContainer.setVisibility(View.VISIBLE);
		mNavContainer.addView(navView, lp);
	}

	/**
	 * 获取表情当前页的数据
	 * 
	 * @param currentPage
	 *            当前页索引
	 * @return
	 */
	private List<ExpressionModel> getPageData(int currentPage) {
		// 表情每页最大数
		int maxPageCount = getMaxExpressionCountPerPage();
		// 表情当前页的开始索引
		int startIndex = currentPage * maxPageCount;
		// endIndex clamps the last page. With 23 items, page 2 starts at 20; 23-20-10 is negative,
		// so the page ends at 23 and holds three items. For page 1, 23-10-10 = 3 is positive, so
		// it ends at 20.
		int endIndex = (mExpressionData.size() - startIndex - maxPageCount > 0) ? startIndex + maxPageCount : mExpressionData.size();

		List<ExpressionModel> list = new ArrayList<ExpressionModel>();

		for (int index = startIndex; index < endIndex; index++) {
			list.add(mExpressionData.get(index));
		}
		return list;
	}

	/**
	 * 获取表情的总数目
	 * 
	 * @return
	 */
	private int getExpressionCount() {
		return mExpressionData.size();
	}

	/**
	 * 根据表情总数目和每页最大的表情数目获取需要分页的数目
	 * 
	 * @param expressionCount
	 *            表情总数目
	 * @param perCount
	 *            每页最大数目
	 * @return page size
	 */
	private int getExpressionPageCount(int expressionCount, int perCount) {
		int page = 0;
		if (perCount > 0) {
			// Integer division rounds the count up: 20 items give (20+9)/10 = 2 pages and 21 items
			// give 3. A page size of zero or less yields 0 pages.
			page = ((expressionCount) + perCount - 1) / perCount;
		}
		return page;
	}

	/**
	 * 获取表情面板每页的最大表情数目
	 * @return 每页表情最大个数
	 */
	private int getMaxExpressionCountPerPage() {
		return (EXPRESSION_GRID_LINE * EXPRESSION_GRID_COLUMS);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view != null && null != view.getTag()) {

			// The tag is the Integer set by ExpressionGridAdapter, read back through its string
			// form. Views without a tag are ignored.
			int expressionId = Integer.parseInt(view.getTag().toString());
			if (mListener != null) {
				mListener.onItemSelected(expressionId);
			}
		}
	}

	/**
	 * 表情ViewPager滑动事件
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// 获取并记录当前表情面板分页，依据分页索引高亮显示面板底部的导航图标
		mCurrentPageIndex = position;
		// Dots are matched to pages by child index, which holds because loadNavigator adds one dot
		// per page in page order. With a single page there are no dots, so the loop does nothing.
		for (int index = 0; index < mNavContainer.getChildCount(); index++) {
			ImageView view = (ImageView) mNavContainer.getChildAt(index);
			if (index == mCurrentPageIndex) {
				view.setBackgroundResource(R.drawable.emoticon_navi_selected);
			} else {
				view.setBackgroundResource(R.drawable.emoticon_navi_normal);
			}
		}
	}

	/**
	 * Each call rebuilds the pages and dots from the stored list and returns the same root view
	 * instance. The dialog calls it once, in onCreate.
	 */
	public View getView() {
		loadExpressionPanel();
		return mParent;
	}

}
