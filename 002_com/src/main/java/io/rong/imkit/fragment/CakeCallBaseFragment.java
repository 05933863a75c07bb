package io.rong.imkit.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvalin.cakecalllib.IRongCallListener;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.sync.TContact;

import java.io.File;

/**
 * Base of the call screen parts: inflates getLayoutId() and hands the view to createView; the
 * call events the activity passes on do nothing unless a part overrides them; onTimer is called
 * every second while connected.
 */
public abstract class CakeCallBaseFragment extends Fragment implements IRongCallListener {

    /** The control part shown at the bottom of a connected screen. */
    protected CakeCallBaseFragment controlFragment;

    public abstract int getLayoutId();

    public abstract void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        createView(inflater, container, view, savedInstanceState);
        return view;
    }

    /** Called once a second while the call runs. */
    public void onTimer() {
    }

    /** Shows the contact's avatar when it is on disk, else the default image; optionally round. */
    protected void setContactPortrait(ImageView view, TContact contact, int defaultRes, boolean round) {
        Bitmap bitmap = null;
        if (contact != null) {
            String path = DirectoryBuilder.getAvatarFullFileName(contact.getUserId(), contact.getRcsAvatarId(), true);
            if (new File(path).exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        }
        if (bitmap == null) {
            view.setImageResource(defaultRes);
        } else if (round) {
            RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            d.setCircular(true);
            view.setImageDrawable(d);
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
