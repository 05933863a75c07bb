package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 屏幕底部弹出的选项列表.
 */
public class CcbPopWindowCardsSelector {

    public interface IOnSelectorItemListener {
        void SelectorItem(AdapterView<?> parent, View view, int position, long id);
    }

    protected final Activity activity;
    private final PopupWindow popupWindow;
    private final Set<Integer> enabledPositions = new HashSet<Integer>();
    private IOnSelectorItemListener listener;

    public CcbPopWindowCardsSelector(Activity activity, String title, final List<String> items) {
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView tv = new TextView(activity);
            tv.setText(title);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 24, 0, 24);
            root.addView(tv);
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public boolean isEnabled(int position) {
                return enabledPositions.isEmpty() || enabledPositions.contains(position);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.SelectorItem(parent, view, position, id);
                }
            }
        });
        root.addView(list);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, 36, 0, 36);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnSelectorItemListener(IOnSelectorItemListener listener) {
        this.listener = listener;
    }

    /**
     * 可点击的选项位置（其余置灰）；不设置时全部可点.
     */
    public void setCanNotEnablePositions(int... positions) {
        enabledPositions.clear();
        for (int p : positions) {
            enabledPositions.add(p);
        }
    }

    public void showPopWindow(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
