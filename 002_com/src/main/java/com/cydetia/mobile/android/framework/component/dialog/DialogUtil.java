/*
 * Builds and shows centered dialogs, either a message box with up to two labelled buttons or a
 * tappable list with an optional title row and cancel row. Every public method inflates a layout,
 * wires click handlers and sets the window to gravity CENTER, 267dp wide and wrap-content tall,
 * then calls show() and returns the Dialog. The list variant hands display to AlertAdapter, which
 * lays out the rows as [title?] items… [cancel?]. The item-click handler must map a row position
 * back to a data index using that same layout. ListItem carries the id reported to
 * OnDialogItemClickListener.
 */
package com.cydetia.mobile.android.framework.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.framework.R;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

    /**
     * Passes an empty title, so the title view is hidden. The message box gets the single default
     * button from the three-argument overload.
     */
    public static Dialog showAlert(Context context, String message) {
        return showAlert(context, "", message);
    }

    /**
     * No left label is given, so only the button_pos view appears. Its listener only dismisses,
     * and the dialog cannot be cancelled with back because isNeedCanelBtn is false.
     */
    public static Dialog showAlert(Context context, String title, String message) {
        return showAlert(context, title, message, null, null, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false);
    }

    /**
     * Same as the full overload with a null title, so the title view is always hidden.
     */
    public static Dialog showAlert(Context context,
                                   String message,
                                   String leftLabel,
                                   DialogInterface.OnClickListener leftClick,
                                   String rightNeg,
                                   DialogInterface.OnClickListener rightClick,
                                   boolean isNeedCanelBtn) {

        return showAlert(context, null, message, leftLabel, leftClick, rightNeg, rightClick, isNeedCanelBtn);
    }

    /**
     * Core message dialog. Each of the title, message and two labels is shown only when non-empty.
     * A button with an empty label is hidden rather than given a default. The click listeners are
     * invoked with the dialog and which=0 for both buttons, so callers cannot tell them apart by
     * that argument.
     */
    public static Dialog showAlert(Context context,
                                   String title,
                                   String message,
                                   String leftLabel,
                                   DialogInterface.OnClickListener leftClick,
                                   String rightNeg,
                                   DialogInterface.OnClickListener rightClick,
                                   boolean isNeedCanelBtn) {

        final Dialog alert = new Dialog(context, R.style.Dialog);
        LinearLayout layout =
                (LinearLayout) ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.dialog_confirm, null);

        TextView tvTitle = (TextView) layout.findViewById(R.id.dialog_title);
        TextView tvMessage = (TextView) layout.findViewById(R.id.dialog_message);
        // Go by the ids, not the variable names: leftLabel and leftClick are wired to the
        // button_neg view below, and rightNeg and rightClick to the button_pos view.
        Button left = (Button) layout.findViewById(R.id.button_pos);
        Button neg = (Button) layout.findViewById(R.id.button_neg);

        if (StringUtil.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }
        else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // An empty message leaves whatever text the inflated layout already holds.
        if (!StringUtil.isEmpty(message)) {
            tvMessage.setText(message);
        }

        if (StringUtil.isEmpty(leftLabel)) {
            neg.setVisibility(View.GONE);
        }
        else {
            neg.setText(leftLabel);
            // Clicking does not dismiss the dialog by itself; the supplied listener must do so. A
            // null listener leaves the button visible but inert.
            neg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (leftClick != null) {
                        leftClick.onClick(alert, 0);
                    }
                }
            });
        }

        if (StringUtil.isEmpty(rightNeg)) {
            left.setVisibility(View.GONE);
        }
        else {
            left.setText(rightNeg);
            left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (rightClick != null) {
                        rightClick.onClick(alert, 0);
                    }
                }
            });
        }

        // Window attributes are adjusted after setContentView and before show(), so the first
        // display already uses the 267dp centered window.
        alert.setContentView(layout);

        // 设置WindowManager属性
        WindowManager.LayoutParams attributes = alert.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = PhoneUtil.dip2px(context, 267.0f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        alert.onWindowAttributesChanged(attributes);

        // The flag only controls back-key and outside-touch cancellation; it adds or removes no
        // button.
        alert.setCancelable(isNeedCanelBtn);
        alert.show();

        return alert;
    }

    /**
     * List dialog whose rows come from AlertAdapter. The listener receives the ListItem id, not
     * the row position, and the cancel row routes to cancelListener instead. Touching outside also
     * cancels, and since cancelListener is registered as the dialog's cancel listener, it fires in
     * that case too.
     */
    public static Dialog showListAlert(Context context,
                                       final String title,
                                       final List<ListItem> data,
                                       final String cancel,
                                       final OnDialogItemClickListener alertDo,
                                       final DialogInterface.OnCancelListener cancelListener) {

        final Dialog dlg = new Dialog(context, R.style.Dialog);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_menu, null);

        ListView lvContent = (ListView) layout.findViewById(R.id.content_list);

        // The adapter gets the same title and cancel strings used below, so both sides agree on
        // where the title and cancel rows sit.
        lvContent.setAdapter(new AlertAdapter(context, title, data, cancel));
        lvContent.setDividerHeight(0);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // The dialog is dismissed before any callback runs. dismiss() does not fire the
                // cancel listener, which is why the cancel row calls cancelListener directly
                // below.
                dlg.dismiss();
                lvContent.requestFocus();
                if (alertDo != null) {
                    // With a title, row 0 is the title and data index = position - 1. Example:
                    // three items plus a cancel label give rows 0 title, 1 to 3 items and 4
                    // cancel; position 4 equals data.size()+1, so cancelListener runs, and
                    // position 2 reports data.get(1).id.
                    if (!StringUtil.isEmpty(title)) {
                        if (position - 1 >= 0) {
                            if (StringUtil.isEmpty(cancel)) {
                                alertDo.onDialogItemClick(data.get(position - 1).id);
                                return;
                            }
                            else {
                                if (data.size() + 1 == position) {
                                    if (cancelListener != null) {
                                        cancelListener.onCancel(dlg);
                                    }
                                    return;
                                }
                                alertDo.onDialogItemClick(data.get(position - 1).id);
                                return;
                            }
                        }
                    }
                    // Reached when there is no title (or on position 0, which the adapter
                    // disables). Rows map directly to data indexes, and with a cancel label the
                    // cancel row sits at position data.size().
                    if (StringUtil.isEmpty(cancel)) {
                        alertDo.onDialogItemClick(data.get(position).id);
                    }
                    else {
                        if (position == data.size()) {
                            if (cancelListener != null) {
                                cancelListener.onCancel(dlg);
                            }
                        }
                        else {
                            alertDo.onDialogItemClick(data.get(position).id);
                        }
                    }
                }
            }
        });
        dlg.setContentView(layout);

        WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = PhoneUtil.dip2px(context, 267.0f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dlg.onWindowAttributesChanged(attributes);

        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dlg.setOnCancelListener(cancelListener);
        }
        dlg.show();
        return dlg;
    }

    /**
     * Convenience form over plain strings. Each string becomes a ListItem whose id is its list
     * index, so the click callback receives that index.
     */
    public static Dialog showAlert(Context context,
                                   final String title,
                                   List<String> data,
                                   final String cancel,
                                   final OnDialogItemClickListener alertDo,
                                   final DialogInterface.OnCancelListener cancelListener) {

        // A null data list fails here on data.size(), before any dialog is built.
        List<ListItem> listData = new ArrayList<ListItem>();
        for (int i = 0; i < data.size(); i++) {
            listData.add(new ListItem(i, data.get(i)));
        }

        return showListAlert(context, title, listData, cancel, alertDo, cancelListener);
    }

    /**
     * Supplies the list rows. items holds the optional title at index 0, the names and the
     * optional cancel label last, and the parallel types array tells getView which layout each row
     * needs.
     */
    static class AlertAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<String>();
        public static final int TYPE_BUTTON = 0;
        public static final int TYPE_TITLE = 1;
        public static final int TYPE_CANCEL = 3;
        private int[] types;
        private Context context;

        private boolean isTitle = false;

        public AlertAdapter(Context context, String title, List<ListItem> list, String cancel) {
            if (list != null) {
                for (ListItem item : list) {
                    items.add(item.name);
                }
            }
            // Sized before the title and cancel are added, with two spare slots; unset slots stay
            // 0, i.e. TYPE_BUTTON. Example: three names, title and cancel give length 5, title at
            // 0, and items.size() is 4 when the cancel type is written, so types[4] = TYPE_CANCEL,
            // the last row.
            types = new int[items.size() + 2];
            this.context = context;
            if (!StringUtil.isEmpty(title)) {
                types[0] = TYPE_TITLE;
                isTitle = true;
                items.add(0, title);
            }
            if (!StringUtil.isEmpty(cancel)) {
                types[items.size()] = TYPE_CANCEL;
                items.add(cancel);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; the click handler works from positions, so ids are not needed.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Makes the title row non-clickable, so a click never reaches the handler with
            // position 0 when a title exists.
            if (position == 0 && isTitle) {
                return false;
            }
            return super.isEnabled(position);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String data = (String)getItem(position);
            int type = types[position];
            ViewHolder holder;
            // A recycled row is reused only if it was built for the same row type. Otherwise a
            // fresh view is inflated from the matching layout, so a title or cancel row never
            // shows item styling.
            if (convertView != null && ((ViewHolder)convertView.getTag()).type == type) {
                holder = (ViewHolder)convertView.getTag();
            }
            else {
                holder = new ViewHolder();
                if (type == TYPE_CANCEL) {
                    convertView = View.inflate(context, R.layout.dialog_cancel, null);
                }
                else if (type == TYPE_TITLE) {
                    convertView = View.inflate(context, R.layout.dialog_title, null);
                }
                else {
                    convertView = View.inflate(context, R.layout.dialog_item, null);
                }

                holder.text = (TextView)convertView.findViewById(R.id.popup_text);
                holder.type = type;
                convertView.setTag(holder);
            }

            holder.text.setText(data);

            return convertView;
        }
    }

    /**
     * Cached per row view through setTag. type records which layout the view came from, for the
     * reuse check in getView.
     */
    static class ViewHolder {
        TextView text;
        int type;
    }

    /**
     * One list entry. id is what the item-click callback receives, and name is the row text shown
     * by the adapter.
     */
    public static class ListItem {

        Integer id;
        String name;

        public ListItem(Integer id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Receives the id of the tapped ListItem; the title and cancel rows never reach it.
     */
    public interface OnDialogItemClickListener {

        public void onDialogItemClick(int id);
    }
}
