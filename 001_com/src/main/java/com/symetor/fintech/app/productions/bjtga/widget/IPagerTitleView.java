package com.symetor.fintech.app.productions.bjtga.widget;

/**
 * Titles get selection and progress callbacks; onEnter and onLeave may fire many times during a
 * single swipe.
 */
public interface IPagerTitleView {

    /**
     * 标题成为选中状态时触发此方法
     *
     * @param index 标题索引值
     * @param totalCount 总数
     */
    void onSelected(int index, int totalCount);


    /**
     * 标题成为非选择状态
     *
     * @param index 标题索引值
     * @param totalCount 总数
     */
    void onDeselected(int index, int totalCount);


    /**
     * 标题开始进入右侧时触发此方法(假设摆放顺序是从左到右)
     * 此方法用于实现标题从非选中状态到选中状态的动画
     *
     * @param index               标题索引值
     * @param totalCount          总数
     * @param enterPercent        进入百分比(0.0-1.0)
     * @param leftToRight         true:表示从左到右滑动,false:表示从右到左滑动
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);


    /**
     * 标题开始离开左侧时触发此方法(假设摆放顺序是从左到右)
     * 此方法用于实现标题从选中状态到非选中状态的动画
     *
     * @param index             标题索引值
     * @param totalCount        总数
     * @param leavePercent      离开百分比(0.0-1.0), 1.0为完全离开
     * @param leftToRight       true:表示从左到右滑动,false:表示从右到左滑动
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
