package com.symetor.fintech.app.productions.bjtga.widget;

import com.symetor.fintech.app.productions.bjtga.http.bean.response.PositionData;

import java.util.List;

/**
 * Draws the indicator from the title positions and ViewPager callbacks relayed by the navigator.
 */
public interface IPagerIndicator {


    /**
     * 提供导航条各项标题的位置信息
     *
     * @param dataList 各项标题的位置信息
     */
    void onPositionDataProvide(List<PositionData> dataList);

    /**
     * ViewPager.onPageSelected 回调
     *
     * @param position 当前页 position
     */
    void onPageSelected(int position);


    /**
     * ViewPager.onPageScrolled 回调
     *
     * @param position               当前页 position
     * @param positionOffset         当前页偏移百分比
     * @param positionOffsetPixels   当前页偏移像素
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);


    /**
     * ViewPager.onPageScrollStateChanged 回调
     *
     * @param state ViewPager.onPageScrollStateChanged 回调
     */
    void onPageScrollStateChanged(int state);
}
