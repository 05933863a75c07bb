package com.bratarex.library.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratarex.library.R;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.CommonUtils;
import com.obvalin.teatalk.model.sync.TContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends list of the address book, sorted by pinyin: each row shows the portrait, the
 * display name (the search text highlighted) and, optionally, the phone number; the first row of
 * each first letter shows that letter as a section title.
 */
public class AddressBookSortAdapter extends BaseAdapter {

    private final Context mContext;
    private List<TContact> mContacts;
    private boolean mShowPhone;
    private String mLightText;

    public AddressBookSortAdapter(Context context, List<TContact> contacts, boolean showPhone) {
        mContext = context;
        mContacts = contacts != null ? contacts : new ArrayList<TContact>();
        mShowPhone = showPhone;
    }

    public void setmContacts(List<TContact> contacts) {
        mContacts = contacts != null ? contacts : new ArrayList<TContact>();
    }

    public void setShowphone(boolean showPhone) {
        mShowPhone = showPhone;
    }

    /** Text to highlight in the names (the current search), or null/empty for none. */
    public void setLightText(String text) {
        mLightText = text;
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Position of the first contact whose first pinyin letter is the given one (any case), or -1. */
    public int getPositionForSelection(char section) {
        char wanted = Character.toUpperCase(section);
        for (int i = 0; i < mContacts.size(); i++) {
            String first = firstLetter(mContacts.get(i));
            if (first.length() > 0 && Character.toUpperCase(first.charAt(0)) == wanted) {
                return i;
            }
        }
        return -1;
    }

    private static String firstLetter(TContact c) {
        if (c == null) {
            return "";
        }
        String first = c.getFirstPinYin();
        return first == null ? "" : first;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.obvalin_item_address_book_sort, parent, false);
            holder = new Holder();
            holder.catalog = (TextView) convertView.findViewById(R.id.address_book_sort_catalog);
            holder.portrait = (CakePortraitView) convertView.findViewById(R.id.address_book_sort_portrait);
            holder.name = (TextView) convertView.findViewById(R.id.address_book_sort_name);
            holder.phone = (TextView) convertView.findViewById(R.id.address_book_sort_phone);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TContact contact = mContacts.get(position);
        String letter = firstLetter(contact);
        boolean first = position == 0 || !letter.equals(firstLetter(mContacts.get(position - 1)));
        if (first && !TextUtils.isEmpty(letter) && TextUtils.isEmpty(mLightText)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(letter);
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.portrait.setPortrait(CakePortraitView.Type.Single, contact.getUserId());
        String name = contact.getDisplayName();
        if (name == null) {
            name = "";
        }
        holder.name.setText(TextUtils.isEmpty(mLightText) ? name : CommonUtils.highLight(mContext, name, mLightText));
        if (mShowPhone && !TextUtils.isEmpty(contact.getPhoneNumber())) {
            holder.phone.setVisibility(View.VISIBLE);
            holder.phone.setText(contact.getPhoneNumber());
        } else {
            holder.phone.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class Holder {
        TextView catalog;
        CakePortraitView portrait;
        TextView name;
        TextView phone;
    }
}
