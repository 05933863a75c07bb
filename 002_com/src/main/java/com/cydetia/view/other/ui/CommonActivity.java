package com.cydetia.view.other.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.CommonParentFragment;
import com.cydetia.view.main.base.BaseTopActivity;

/**
 * Shows one preset menu (extra "presetMenu") on its own screen, in a {@link CommonParentFragment}.
 * Started with "isInstance" it is the app's shared instance, which other screens close with
 * {@link #myFinish()}.
 */
public class CommonActivity extends BaseTopActivity {

    /** this is the shared instance (GlobalApplication.getInstanceCommonActivity) */
    public boolean isInstance;

    @Override
    protected void loadLayout() {
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.contentFL);
        setContentView(content);
        topbarView.setVisibility(View.GONE);
    }

    @Override
    protected void processLogic() {
        isInstance = getIntent().getBooleanExtra("isInstance", false);
        Object menu = getIntent().getSerializableExtra("presetMenu");
        if (menu instanceof PresetMenu) {
            CommonParentFragment fragment = new CommonParentFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("presetMenu", (PresetMenu) menu);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.contentFL, fragment).commit();
        }
    }

    /** Closes the screen. */
    public void myFinish() {
        finish();
    }
}
