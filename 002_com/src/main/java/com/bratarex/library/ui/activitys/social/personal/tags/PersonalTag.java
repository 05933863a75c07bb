/*
 * Base for item view holders that supply a layout resource, find their views in it, and reach a
 * delegate held only through a weak reference.
 */
package com.bratarex.library.ui.activitys.social.personal.tags;

import android.view.View;

import com.bratarex.library.ui.activitys.social.ListViewCache;

import java.lang.ref.WeakReference;

public abstract class PersonalTag implements ListViewCache.Cachable {
    protected WeakReference<PersonalTagDelegate> mDele;

    public void setDelegate(PersonalTagDelegate dele) {
        mDele = new WeakReference<PersonalTagDelegate>(dele);
    }

    public abstract int getLayout();

    public abstract void initView(View v);

}
