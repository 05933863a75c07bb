/*
 * Shows the HTML string passed in the launching intent under the "html" extra in one TextView and
 * loads each embedded image with Glide. Html.fromHtml calls the image getter once for each image
 * tag. The getter returns a URLDrawable at once and fills in its bitmap later, when Glide delivers
 * it. The text is then set again so the TextView can place the image at its real size.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.symetor.fintech.app.productions.bjtga.R;
import com.symetor.fintech.app.productions.bjtga.ui.base.GABaseActivity;
import com.symetor.fintech.app.productions.bjtga.utils.URLDrawable;

public class TextActivity extends GABaseActivity {

    private TextView txt;
    String html = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_text;
    }

    @Override
    protected void initView() {
        txt = (TextView) findViewById(R.id.txt);
        // getStringExtra gives null when the extra is absent, and the check below then leaves the
        // TextView untouched.
        html = getIntent().getStringExtra("html");

        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Final because the Glide target below captures it and fills it in after
                // getDrawable has already returned it.
                final URLDrawable urlDrawable = new URLDrawable();

                Glide.with(TextActivity.this)
                        .asBitmap()
                        .load(source)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                urlDrawable.mBitmap = resource;
                                // Bounds come from the bitmap's pixel size, so a 300x200 bitmap
                                // gets bounds 0,0,300,200.
                                urlDrawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                                txt.invalidate();
                                // Setting the current text again makes the TextView lay out the
                                // line once more with the new drawable bounds; invalidate only
                                // redraws.
                                txt.setText(txt.getText());
                            }
                        });
                return urlDrawable;
            }
        };
        if (html != null) {
            txt.setText(Html.fromHtml(html, imgGetter, null));
        }
    }
}
