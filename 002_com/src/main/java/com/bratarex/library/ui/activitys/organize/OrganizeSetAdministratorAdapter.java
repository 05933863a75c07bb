/*
 * List adapter that draws organize members as rows with a name and a portrait, plus an alphabet
 * header on the first row of each pinyin letter group and a badge for the creator or the
 * administrator. It keeps a reference to the list it is given rather than a copy, so
 * updateListView and setData simply swap which list is shown. getPositionForSelection serves both
 * the header logic and the activity's sidebar jumps.
 */
package com.bratarex.library.ui.activitys.organize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.model.sync.TContact;
import com.bratarex.library.R;
import com.bratarex.library.utils.PortraitUtils;

import java.util.ArrayList;
import java.util.List;

public class OrganizeSetAdministratorAdapter extends BaseAdapter
{
    private Context mContext;
    private List<TContact> mOrganizeMembers = new ArrayList<TContact>();
    private Organize mOrganize;

    public OrganizeSetAdministratorAdapter(Context context)
    {
        this.mContext = context;
    }

    public OrganizeSetAdministratorAdapter(Context context, List<TContact> organizeMembers, Organize organize)
    {
        this.mContext = context;
        this.mOrganizeMembers = organizeMembers;
        this.mOrganize = organize;
    }

    public void setOrganize(Organize organize)
    {
        this.mOrganize = organize;
    }

    public void setData(List<TContact> organizeMembers)
    {
        this.mOrganizeMembers = organizeMembers;
    }

    /**
     * Clears the held list in place, so it empties whichever list was handed in, including one the
     * caller still uses.
     */
    public void cleanData()
    {
        if (mOrganizeMembers != null)
        {
            mOrganizeMembers.clear();
        }
    }

    public void updateListView(List<TContact> list)
    {
        mOrganizeMembers = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mOrganizeMembers.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mOrganizeMembers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so an id follows the row's place in the current
        // list, not the member.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewTag viewTag = null;

        TContact contact = mOrganizeMembers.get(position);

        // Reuses a recycled row only if it carries a ViewTag; otherwise it inflates a new row and
        // caches its child views in the tag.
        if (convertView != null && convertView.getTag() != null)
        {
            viewTag = (ViewTag) convertView.getTag();
        } else
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.obvalin_organize_administrator_list_item, null);
            viewTag = new ViewTag(convertView);
            convertView.setTag(viewTag);
        }

        int selection = position;
        // The header shows only on the first row of a letter group: for rows A, A, B the lookup
        // gives 0 for row 1, so its header hides, and 2 for row 2, so "B" shows. This needs the
        // list sorted so that equal letters sit together.
        int section = getPositionForSelection(contact.getFirstPinYin().charAt(0));

        if (selection == section)
        {
            viewTag.letter.setVisibility(View.VISIBLE);
            viewTag.letter.setText(contact.getFirstPinYin());
        } else
        {
            viewTag.letter.setVisibility(View.GONE);
        }

        viewTag.name.setText(contact.getDisplayName());
        setContactPortrait(viewTag.head, mOrganizeMembers.get(position), R.drawable.default_portrait);

        // The creator check comes first, so a creator whose id also equals admin still gets the
        // creator badge.
        if ((mOrganize.getCreator() != null) && (mOrganizeMembers.get(position).getUserId() == mOrganize.getCreator().getUserId()))
        {
            viewTag.creat.setVisibility(View.VISIBLE);
            viewTag.creat.setImageResource(R.drawable.organize_master_icon);
        } else if (mOrganizeMembers.get(position).getUserId() == mOrganize.admin)
        {
            viewTag.creat.setVisibility(View.VISIBLE);
            viewTag.creat.setImageResource(R.drawable.organize_administrator_icon);
        } else
        {
            viewTag.creat.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Linear scan that returns the first index whose uppercased pinyin initial equals the given
     * char, or -1 if none does.
     */
    public int getPositionForSelection(int FirstChar)
    {
        for (int i = 0; i < mOrganizeMembers.size(); i++)
        {
            if (mOrganizeMembers.get(i).getFirstPinYin().toUpperCase().charAt(0) == FirstChar)
            {
                return i;
            }
        }
        return -1;
    }

    protected class ViewTag
    {
        TextView name;
        TextView letter;
        ImageView head;
        ImageView creat;

        public ViewTag(View view)
        {
            this.name = (TextView) view.findViewById(R.id.organize_member_item_name);
            this.letter = (TextView) view.findViewById(R.id.letter_item_tag);
            this.head = (ImageView) view.findViewById(R.id.organize_member_item_head);
            this.creat = (ImageView) view.findViewById(R.id.organize_member_item_creater_icon);
        }
    }

    void setContactPortrait(ImageView imageView, TContact contact, int defaultImage)
    {
        PortraitUtils.showPortrait(imageView, contact, defaultImage);
    }
}
