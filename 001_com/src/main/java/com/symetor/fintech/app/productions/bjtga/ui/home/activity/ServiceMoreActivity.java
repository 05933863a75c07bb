/*
 * Shows a three-column grid of service icons from a single 20001 request made in init. mDatas is
 * shared by reference with ServiceMoreAdapter, so onGet20001DataSuccess refills that list in place
 * and then notifies the adapter. An item decoration spaces the columns from the screen width so
 * that items of a fixed width line up. A tap passes the item at that position in mDatas to
 * loadService.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.activity;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symetor.fintech.app.commons.base.utils.ScreenUtils;
import com.symetor.fintech.app.commons.core.utils.log.LogUtils;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseNewBean;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.BaseRecyclerAdapter;
import com.symetor.fintech.app.productions.bjtga.ui.base.GrounpBaseActivity;
import com.symetor.fintech.app.productions.bjtga.ui.home.adapter.BaseRecyclerHolder;
import com.symetor.fintech.app.productions.bjtga.ui.home.iview.IGSPYYPT20001View;
import com.symetor.fintech.app.productions.bjtga.ui.home.presenter.GSPYYPT20001Presenter;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl20001RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl20001ResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务办事查看更多页面
 */
public class ServiceMoreActivity extends GrounpBaseActivity implements IGSPYYPT20001View{
    private RecyclerView mRecyclerView;
    /**
     * The adapter keeps this same list, so it must be changed in place and never reassigned, or
     * the grid would not see new data.
     */
    private List<GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean> mDatas = new ArrayList<>();
    private ServiceMoreAdapter mServiceMoreAdapter;
    private GSPYYPT20001Presenter mGSPYYPT20001Presenter;
    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_service_more;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.recycler_service_more);
        // The span count of 3 has to match the "% 3" and "/ 3" used in the item decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Offsets are set only under a GridLayoutManager; under any other layout manager
                // every offset stays zero.
                if (parent.getLayoutManager() instanceof GridLayoutManager){
                    int position = parent.getChildAdapterPosition(view);
                    // The column comes from the adapter position, which assumes every item takes
                    // exactly one cell.
                    int column = position % 3;// 每组循环列数值 0,1,2
                    // 当前项容器的实际宽度 = (总宽度 - 外边距 - 内边距) / 3
                    //94是layout的实际宽
                    int itemWidth = (ScreenUtils.getScreenWidth(ServiceMoreActivity.this) - ScreenUtils.dip2px(ServiceMoreActivity.this, 16) * 2 - ScreenUtils.dip2px(ServiceMoreActivity.this,12)*2)/3;
                    // The item layout is 94dp wide; padding is the slack left in one grid cell,
                    // and space is the gap wanted between neighbouring items.
                    int itemWidthInside = ScreenUtils.dip2px(ServiceMoreActivity.this, 94);
                    //item间距
                    int padding = (itemWidth - itemWidthInside);
                    //左右间距
                    int space = (ScreenUtils.getScreenWidth(ServiceMoreActivity.this) - ScreenUtils.dip2px(ServiceMoreActivity.this, 16) * 2 - ScreenUtils.dip2px(ServiceMoreActivity.this,12)*2-itemWidthInside*3)/2;
                    LogUtils.e("ServiceMoreActivity",itemWidthInside+"=="+itemWidth+"=="+padding+"=="+space);
                    // 设置左右间隔值
                    if(column==0){
                        // Example with a 1080px screen where 16dp→48, 12dp→36 and 94dp→282:
                        // itemWidth=(1080−96−72)/3=304, padding=22, space=(912−846)/2=33. Columns
                        // get left/right of 0/22, 11/11 and 22/0, so each cell loses 22px and each
                        // gap is 22+11=33px.
                        outRect.left = 0;
                        outRect.right = padding;
                    }else if(column==1){
                        outRect.left = space-padding;
                        outRect.right = padding*2-space;
                    }else if(column==2){
                        outRect.left = space*2-padding*2;
                        outRect.right = padding*3-space*2;
                    }
                    // Positions 0–2 form the first row and get no top gap; each later item gets
                    // 19dp above it.
                    if (position>2){
                        outRect.top = ScreenUtils.dip2px(ServiceMoreActivity.this,19);
                    }else {
                        outRect.top = 0;
                    }
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }
        };
        mRecyclerView.addItemDecoration(itemDecoration);
        mServiceMoreAdapter = new ServiceMoreAdapter(mActivity, mDatas);
        mRecyclerView.setAdapter(mServiceMoreAdapter);
        mServiceMoreAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // pos indexes mDatas, the same list that the adapter draws from.
                loadService((ServiceInfoResponseNewBean) mDatas.get(pos));
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        mGSPYYPT20001Presenter = new GSPYYPT20001Presenter(this);
        // The request code 10000 comes back as requestCode in onGet20001DataSuccess, which ignores
        // it.
        mGSPYYPT20001Presenter.getGspyypt20001Data(new GspYypthl20001RequestBean("rmfw","110100000000","1"),10000);

    }

    @Override
    public void onGet20001DataSuccess(GspYypthl20001ResponseBean gspYypthl20001ResponseBean, int requestCode) {
        // Each reply replaces the whole list; the adapter is notified only after the new items are
        // in.
        mDatas.clear();
        mDatas.addAll(gspYypthl20001ResponseBean.getSematterList());
        mServiceMoreAdapter.notifyDataSetChanged();
    }

    public class ServiceMoreAdapter extends BaseRecyclerAdapter<GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean>{

        public ServiceMoreAdapter(Activity ctx, List<GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean> list) {
            super(ctx, list);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_service_more;
        }

        @Override
        protected void bindData(BaseRecyclerHolder holder, int position, GspYypthl20001ResponseBean.ChildrenBeanX.SematterListBean item) {
            // The same default image shows while loading and when the load fails.
            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.img_home_service_default)
                    .placeholder(R.mipmap.img_home_service_default);
            // Loads each item's app icon URL into the cell's image view, using the adapter's
            // context as the Glide owner.
            Glide.with((Activity)mContext).load(item.getAppIcon()).apply(options).into(holder.getImageView(R.id.img_item_service_more));
        }
    }
}
