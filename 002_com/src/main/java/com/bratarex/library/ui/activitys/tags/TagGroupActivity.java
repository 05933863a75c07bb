/*
 * Shows the user's tags in a swipe list and starts TagDetailInfoActivity to create or edit one.
 * Before starting it, the code fills the shared TagMemberManager.members list, with picked
 * contacts for a new tag or with the tag's stored member ids for an existing one. Tags load
 * asynchronously through Tags.load_tags into mTags, which the adapter reads. Delete, update and
 * refresh broadcasts then change that list in place and notify the adapter. A row's slide-out
 * button asks for confirmation and requests deletion, and the row disappears only when
 * NOTIFY_TAG_DELETE reports success.
 */
package com.bratarex.library.ui.activitys.tags;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Tags;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.contactselector.provider.FriendDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.MultiSelectorWrapper;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.viewsupport.SlideListView;
import com.bratarex.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TagGroupActivity extends BaseActivity {

    /**
     * Right-mode swipe reveals each row's delete button.
     */
    private SlideListView mTagSlideListView;
    /**
     * Set by the first load_tags callback; the adapter, row clicks and broadcast handlers all read
     * it.
     */
    private List<RCSTag> mTags;
    private BaseAdapter adapter;
    private List<TContact> members = new ArrayList<TContact>();
    private TextView mBuildTagTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_tag_group_list;
    }

    @Override
    protected void findViewById() {
        mBuildTagTextView = (TextView) findViewById(R.id.build_tag);
        mTagSlideListView = (SlideListView) findViewById(R.id.tag_list);

        mTagSlideListView.initSlideMode(SlideListView.MOD_RIGHT);

        // New-tag flow: contacts are picked first, then the detail screen opens in create mode
        // with no "tag" extra.
        mBuildTagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	new MultiSelectorWrapper<Long, Object>()
                .setDataProvider(new FriendDataProvider())
                .startActivity(TagGroupActivity.this, new BaseSelector.ISelectResult<Long>() {
					
					@Override
					public void onSingleSelected(Long item) {
					}
					@Override
					public void onMultiSelected(List<Long> selected, List<Long> notSelect) {
						// Cleared first so ids from a previously opened tag do not carry into the
						// new one.
						TagMemberManager.members.clear();
			            TagMemberManager.members.addAll(selected);
			            Intent intent = new Intent(TagGroupActivity.this, TagDetailInfoActivity.class);
			            startActivity(intent);
					}
					
					@Override
					public void onCancel() {
					}
				});
            }
        });
        // Clicks do nothing until the load callback in initDate installs the real listener.
        mTagSlideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.tag);
    }

    @Override
    protected void initDate(Bundle save) {
        // The adapter and the real click listener are created only once the tag list arrives.
        Tags.inst().load_tags(new Tags.LoadTagResult() {
            @Override
            public void onTagList(List<RCSTag> tags) {
                mTags = tags;
                initAdapter(tags);
                mTagSlideListView.setAdapter(adapter);
                mTagSlideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        RCSTag tag = (RCSTag) adapter.getItem(position);
                        // The shared list is replaced with the stored members, so the detail
                        // screen's diff starts with no changes.
                        TagMemberManager.members.clear();
                        TagMemberManager.members.addAll(RCSAppContext.getInstance().getTagManager().getTagMembersIds(tag.tagId));

                        Intent intent = new Intent(TagGroupActivity.this, TagDetailInfoActivity.class);
                        intent.putExtra("tag", tag);
                        startActivity(intent);
                    }
                });
            }
        });

    }

    /**
     * getView binds from the tags parameter while getItem and getCount read mTags; these are one
     * list object, since mTags is assigned that same list and the refresh handler changes it with
     * clear and addAll instead of reassigning.
     */
    private void initAdapter(final List<RCSTag> tags) {
        adapter = new BaseAdapter() {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ItemTag itemTag;
                // Rows are recycled through the ItemTag holder stored in the view's tag.
                if (view == null) {
                    view = LayoutInflater.from(TagGroupActivity.this).inflate(R.layout.obvalin_tag_item, null);
                    itemTag = new ItemTag(view);
                    view.setTag(itemTag);
                } else {
                    itemTag = (ItemTag) view.getTag();
                }

                itemTag.bind(tags.get(i), i);
                return view;
            }

            @Override
            public Object getItem(int position) {
                return mTags.get(position);
            }

            @Override
            public int getCount() {
                return mTags.size();
            }

            @Override
            public long getItemId(int i) {
                // The row position doubles as the item id.
                return i;
            }
        };
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
        filter.addAction("NOTIFY_TAG_DELETE");
        filter.addAction("NOTIFY_TAG_UPDATE");
        filter.addAction("NOTIFY_TAG_LIST_REFRESH_UI");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle intent) {
        super.onReceive(action, resultCode, intent);
        if (action.equals("NOTIFY_TAG_DELETE")) {
            // Only result code 1048579 removes the row; other codes show a failure toast.
            if (resultCode == 1048579) {
                long tag_id = intent.getLong("tag_id");

                // Stops right after the removal, so iteration never continues over the list it has
                // just changed.
                for (RCSTag tag : mTags) {
                    if (tag.tagId == tag_id) {
                        mTags.remove(tag);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                ToastUtils.showShortToast(this, R.string.tag_delete_success);
            } else {
                ToastUtils.showShortToast(this, R.string.tag_delete_fail);
            }
        } else if (action.equals("NOTIFY_TAG_LIST_REFRESH_UI")) {
            // Reloads and copies into the existing mTags so the adapter keeps reading the same
            // list.
            Tags.inst().load_tags(new Tags.LoadTagResult() {
                @Override
                public void onTagList(List<RCSTag> tags) {
                    mTags.clear();
                    mTags.addAll(tags);
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (action.equals("NOTIFY_TAG_UPDATE")) {
            // Other result codes leave the list unchanged.
            if (resultCode == 1048579) {
                long id = intent.getLong("tag_id");
                String name = intent.getString("tag_name");

                for (RCSTag tag : mTags) {
                    if (tag.tagId == id) {
                        tag.tagName = name;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } else
                return;
        }

    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    /**
     * Holds one row's views so getView can rebind without looking them up again.
     */
    private class ItemTag {
        TextView nameText;
        TextView contentText;
        TextView mDelete;

        public ItemTag(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_tag_name);
            contentText = (TextView) view.findViewById(R.id.tv_tag_content);
            mDelete = (TextView) view.findViewById(R.id.item_del_btn);
            mDelete.setTag("delete");

        }

        public void bind(final RCSTag tag, int position) {
            // The delete listener is rebound on every bind, so a recycled row deletes the tag it
            // currently shows.
            deleteMessage(tag, position);
            // Name with member count, e.g. "Work(3)"; a null userIds list shows 0.
            nameText.setText(String.format("%s(%d)", tag.tagName, tag.userIds != null ? tag.userIds.size() : 0));
            contentText.setText(tag.conetent);
        }

        void deleteMessage(final RCSTag tag, int position) {
            mDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirmation dialog only sends the request; the list is updated by the
                    // delete broadcast.
                    DialogFactory.createWarningDialog(TagGroupActivity.this, 0, null, getString(R.string.tag_delete), getString(R.string.general_ok),
                            getString(R.string.general_cancel), 0, new DialogFactory.WarningDialogListener() {
                                @Override
                                public void onWarningDialogOK(int param) {
                                    // 删除标签ID数据
                                    Tags.inst().deleteTagById(tag.tagId);
                                    // Closes the slid-open row whether the user confirms or
                                    // cancels.
                                    mTagSlideListView.slideBack();
                                }

                                @Override
                                public void onWarningDialogMiddle(int p) {
                                }

                                @Override
                                public void onWarningDialogCancel(int p) {
                                    mTagSlideListView.slideBack();
                                }
                            }).show();
                }
            });
        }
    }

}
