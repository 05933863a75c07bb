package com.cydetia.view.main.ui;

import android.view.View;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.main.base.BaseTopActivity;

/**
 * Tells the user about a change of their person data (extra "notification").
 */
public class PersonUpgradeActivity extends BaseTopActivity {

    @Override
    protected void loadLayout() {
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(getIntent().getStringExtra("notification"));
        setContentView(text);
        setTitle(R.string.title_person_info);
        topbarView.setLeftImage(R.drawable.button_back);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) finish();
    }
}
