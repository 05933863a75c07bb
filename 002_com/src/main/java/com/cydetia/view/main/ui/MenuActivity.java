package com.cydetia.view.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ccbfintech.app.dangqun.R;

/**
 * The menu-key menu of the main screen; the chosen item is the result code: 1 communities,
 * 2 settings, 3 quit.
 */
public class MenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.community_manage), getString(R.string.menu_setting), getString(R.string.quit)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(position + 1);
                finish();
            }
        });
        setContentView(list);
    }
}
