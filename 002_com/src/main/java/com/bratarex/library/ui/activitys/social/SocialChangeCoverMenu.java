/*
 * A confirm menu for changing the cover. OK finishes with RESULT_OK and no data, while tapping
 * cancel or the root area just finishes, which the caller receives as a cancel.
 */
package com.bratarex.library.ui.activitys.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratarex.library.R;

public class SocialChangeCoverMenu extends Activity implements View.OnClickListener {

    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SocialChangeCoverMenu.class);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.obvalin_menu_social_change_cover);

        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        long ID = view.getId();
        if (ID == R.id.root) {
            finish();
        } else if (ID == R.id.ok) {
            // The result carries no Intent, so the caller checks only the result code.
            setResult(RESULT_OK);
            finish();
        } else if (ID == R.id.cancel) {
            finish();
        }
    }
}
