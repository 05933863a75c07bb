package com.cydetia.view.main.callback;

/**
 * A view that redraws itself when the theme changes.
 */
public interface IRefreshView {

    void refreshView();
}
