/*
 * A list item for the add entry. It wires the edit control to itself and passes a tap to the
 * delegate's onClickAdd. Binding and caching do nothing here.
 */
package com.bratarex.library.ui.activitys.social.personal.tags;

import android.view.View;

import com.bratarex.library.R;

public class AddTag extends PersonalTag implements View.OnClickListener{
    
    View mEdit;
    
    @Override
    public int getLayout() {
        return R.layout.obvalin_listitem_social_personal_add;
    }
    
    @Override
    public void initView(View v) {
        mEdit = v.findViewById(R.id.edit);
        mEdit.setOnClickListener(this);
        
    }
    
    @Override
    public void Bind(Object object) {
        
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit) {
            onAdd();
        }
    }
    
    /**
     * ItemTag creates this view for topics whose topicId is -1.
     */
    void onAdd() {
        this.mDele.get().onClickAdd();
    }

    @Override
    public void onCache() {
       
    }
}
