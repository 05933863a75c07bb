/*
 * Holds the views of one selector row. The constructor looks up the root, container, tag and check
 * views in the given row view, then inflates the subclass layout into the container and passes the
 * result to findView. Subclasses provide only the layout resource and the view lookups.
 */
package com.bratarex.library.ui.activitys.contactselector.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.cake.uikit.R;

public abstract class BaseSelectorViewHolder {

    public ViewGroup container;
    public View view;
    public TextView tag;
    public ImageView check;
    public Object tagObject;

    /**
     * Being private, this constructor leaves the view-taking constructor as the only way to build
     * a holder.
     */
    private BaseSelectorViewHolder() {
    }

    public BaseSelectorViewHolder(View v, LayoutInflater inflater) {
        view = v.findViewById(R.id.root);
        container = (ViewGroup) v.findViewById(R.id.container);
        tag = (TextView) v.findViewById(R.id.tag);
        check = (ImageView) v.findViewById(R.id.selector);
        // findView runs inside this constructor, before subclass field initializers run, so an
        // initializer on a subclass field would overwrite what findView assigned.
        initViewHolder(v, inflater);
    }

    private void initViewHolder(View v, LayoutInflater inflater) {
        // Because a non-null root is passed, the layout is attached to container and inflate
        // returns container itself, so findView searches the whole container.
        View content = inflater.inflate(getLayoutRes(), container);
        findView(content);
    }

    public abstract void findView(View content);

    public abstract int getLayoutRes();
}
