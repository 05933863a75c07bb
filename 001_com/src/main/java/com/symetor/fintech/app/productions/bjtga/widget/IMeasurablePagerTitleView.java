/*
 * Adds four getters to IPagerTitleView that report the left, top, right and bottom edges of the
 * title's content.
 */
package com.symetor.fintech.app.productions.bjtga.widget;

/**
 * 提供标题内容的坐标，便于实现IPagerTitleView时参考这些数据制作过渡效果。
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();

}
