package com.symetor.fintech.app.productions.bjtga.widget;

/**
 * Receives the ViewPager callbacks passed on by the indicator container and owns the title views.
 */
public interface IPagerNavigator {

    /**
     * 由ViewPager.OnPageChangeListener.onPageSelected方法触发
     *
     * @param position 当前页 position
     */
    void onPageSelected(int position);

    /**
     * 由ViewPager.OnPageChangeListener.onPageScrolled方法触发，因此此方法执行的频率较高
     *
     * @param position               当前页面， 及你点击滑动的页面
     * @param positionOffset         当前页面的偏移百分比
     * @param positionOffsetPixels   当前页面的偏移像素
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 由ViewPager.OnPageChangeListener.onPageScrollStateChanged方法触发
     * @param state ViewPager.OnPageChangeListener.onPageScrollStateChanged 的 state
     */
    void onPageScrollStateChanged(int state);

    /**
     * PagerAdapter.notifyDataSetChanged生效时调用
     */
    void notifyDataSetChanged();

    /**
     * 关联到指示器时调用
     */
    void onAttachToMagicIndicator();

    /**
     * 与指示器解除关联时调用
     */
    void onDetachFromMagicIndicator();
}
