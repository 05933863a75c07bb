// Working replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item that tells
// its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
