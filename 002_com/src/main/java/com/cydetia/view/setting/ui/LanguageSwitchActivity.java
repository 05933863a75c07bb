package com.cydetia.view.setting.ui;

import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.base.BaseTopActivity;

import java.util.Locale;

/**
 * Picks the app language (Chinese or English); the choice is kept ("language") and the app's
 * screens are rebuilt in it.
 */
public class LanguageSwitchActivity extends BaseTopActivity {

    private static final String[] CODES = {"zh", "en"};
    private static final String[] NAMES = {"中文", "English"};

    private ListView listView;

    @Override
    protected void loadLayout() {
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(listView);
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.label_setting_language);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CacheAppData.keep(mContext, "language", CODES[position]);
                Configuration config = new Configuration(getResources().getConfiguration());
                config.setLocale(new Locale(CODES[position]));
                getApplicationContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                mApplication.exitToMainActivity(mContext);
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, NAMES));
        String current = CacheAppData.read(mContext, "language", Locale.getDefault().getLanguage());
        listView.setItemChecked("en".equals(current) ? 1 : 0, true);
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.topbar_left) finish();
    }
}
