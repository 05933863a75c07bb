/*
 * Factory contract that hands out a fresh banner view holder.
 */
package com.symetor.fintech.app.productions.bjtga.widget.my_banner.holder;

public interface ViewHolderCreator<VH extends ViewHolder> {

  VH createViewHolder();
}
