/*
 * Lets the user pick who can see a social post: public, private, visible only to chosen tag
 * groups, or hidden from chosen tag groups. Clicks on four option rows set one of four mode flags
 * and open or close the matching tag list, and checkbox listeners in each list row add or remove
 * tags from the two selection lists. initDate restores an earlier choice from the launching intent
 * and loads the tags that fill both lists. The save menu item or the back dialog calls
 * intentSocialPostResult, which checks the choice, clears selections that do not belong to the
 * chosen mode, and returns the choice as the activity result. Tag delete, update and refresh
 * broadcasts keep the tag list, both selections and both lists in step.
 */
package com.bratarex.library.ui.activitys.sociallimit;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalkavsdk.Tags;
import com.bratarex.library.R;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.activitys.social.SocialPostTopicActivity;
import com.bratarex.library.ui.activitys.tags.TagGroupActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放可见
 */ 
public class SocialLimitActivity extends BaseActivity{

    /**
     * The four option rows; findViewById attaches mClickListener to each of them.
     */
    private LinearLayout mPublic;
    private LinearLayout mPrivate;
    private LinearLayout mPartVisible;
    private LinearLayout mPartInvisible;
    /**
     * Check marks for the public, private, partly visible and partly invisible rows; each row
     * click shows its own mark and hides the other three.
     */
    private View mSelectOne;
    private View mSelectTwo;
    private View mSelectThree;
    private View mSelectFour;
    private TextView mVisibleEditTag;
    private TextView mInvisibleEditTag;
    private ListView mVisibleListView;
    private ListView mInvisibleListView;
    private ScrollView mScrollView;

    /**
     * Whether the visible or invisible tag section is open; a second click on the same row uses
     * this to close the section again.
     */
    private boolean mIsVisibleShow;
    private boolean mIsInvisibleShow;
    /**
     * Full tag list delivered by Tags.load_tags. It stays null until that callback runs, and both
     * list adapters and buildView read from it.
     */
    private List<RCSTag> mTags;
    /**
     * Tags ticked in each list. They are created here and only cleared, added to or removed from
     * afterwards, so the ArrayList casts in intentSocialPostResult hold.
     */
    private List<RCSTag> mVisibleSelectTags = new ArrayList<RCSTag>();
    private List<RCSTag> mInvisibleSelectTags = new ArrayList<RCSTag>();
    /**
     * Mode flags. Public starts true, so a screen left untouched returns public, and each row
     * click sets exactly one of the four.
     */
    private boolean mIsPublic = true;
    private boolean mIsPrivate;
    private boolean mIsVisible;
    private boolean mIsInvisible;
    /**
     * True when the launching intent carries isfromvisible, meaning an earlier result is being
     * edited.
     */
    private boolean mIsBack;
    /**
     * Label read back from the intent; it is the only way initDate can tell private from public
     * when no tags were saved.
     */
    private String mVisibleString;
    /**
     * Last adapter made by showListView; the second list's adapter overwrites the first, so this
     * does not refer to one particular list.
     */
    private BaseAdapter mAdapter;
    
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Public row: show its mark, close both tag sections and make public the only mode
            // set.
            if( v.getId() == R.id.public_ll){
                mSelectOne.setVisibility(View.VISIBLE);
                mSelectTwo.setVisibility(View.INVISIBLE);
                mSelectThree.setVisibility(View.INVISIBLE);
                mSelectFour.setVisibility(View.INVISIBLE);
             
                mVisibleEditTag.setVisibility(View.GONE);
                mInvisibleEditTag.setVisibility(View.GONE);
                mVisibleListView.setVisibility(View.GONE);
                mInvisibleListView.setVisibility(View.GONE);
                mIsVisibleShow = false;
                mIsInvisibleShow = false;
                mIsPublic = true;
                mIsPrivate = false;
                mIsVisible = false;
                mIsInvisible = false;
            }else if(v.getId() == R.id.private_ll){
                // Private row: same as public, except that the private flag is set.
                mSelectTwo.setVisibility(View.VISIBLE);
                mSelectOne.setVisibility(View.INVISIBLE);
                mSelectThree.setVisibility(View.INVISIBLE);
                mSelectFour.setVisibility(View.INVISIBLE);

                
                mVisibleEditTag.setVisibility(View.GONE);
                mInvisibleEditTag.setVisibility(View.GONE);
                mVisibleListView.setVisibility(View.GONE);
                mInvisibleListView.setVisibility(View.GONE);
                mIsVisibleShow = false;
                mIsInvisibleShow = false;
                mIsPublic = false;
                mIsPrivate = true;
                mIsVisible = false;
                mIsInvisible = false;
            }else if(v.getId() == R.id.visible_part_ll){
                // Partly visible row: selects the mode and toggles its tag section. Clicking it
                // again while selected closes the section, but the mode stays chosen.
                mSelectThree.setVisibility(View.VISIBLE);
                mSelectOne.setVisibility(View.INVISIBLE);
                mSelectTwo.setVisibility(View.INVISIBLE);
                mSelectFour.setVisibility(View.INVISIBLE);

                mInvisibleEditTag.setVisibility(View.GONE);
                mInvisibleListView.setVisibility(View.GONE);
                mIsInvisibleShow = false;
                mIsPublic = false;
                mIsPrivate = false;
                mIsVisible = true;
                mIsInvisible = false;
                if(!mIsVisibleShow){
                    mVisibleEditTag.setVisibility(View.VISIBLE);
                    mVisibleListView.setVisibility(View.VISIBLE);
                    // After the section opens, the outer ScrollView goes back to its top.
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);//滚动至顶
                    mIsVisibleShow = true;
                }else{
                    mVisibleEditTag.setVisibility(View.GONE);
                    mVisibleListView.setVisibility(View.GONE);
                    mIsVisibleShow = false;
                }
                
                // Choosing this mode drops every tick in the invisible list, then notifies its
                // adapter and resets its height so the rows redraw unticked.
                if(mInvisibleSelectTags != null){
                	mInvisibleSelectTags.clear();
                	showListView(false,mInvisibleListView, mTags);
                	fixListViewHeight(mInvisibleListView);
                }
            }else if(v.getId() == R.id.invisible_part_ll){

                // Mirror of the partly visible branch, with the roles of the two lists swapped.
                mSelectFour.setVisibility(View.VISIBLE);
                mSelectOne.setVisibility(View.INVISIBLE);
                mSelectTwo.setVisibility(View.INVISIBLE);
                mSelectThree.setVisibility(View.INVISIBLE);

                mVisibleEditTag.setVisibility(View.GONE);
                mVisibleListView.setVisibility(View.GONE);
                mIsVisibleShow = false;
                mIsPublic = false;
                mIsPrivate = false;
                mIsVisible = false;
                mIsInvisible = true;
                if(!mIsInvisibleShow){
                    mInvisibleEditTag.setVisibility(View.VISIBLE);
                    mInvisibleListView.setVisibility(View.VISIBLE);
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    mIsInvisibleShow = true;
                }else{
                    mInvisibleEditTag.setVisibility(View.GONE);
                    mInvisibleListView.setVisibility(View.GONE);
                    mIsInvisibleShow = false;
                }
                // Choosing invisible drops the ticks in the visible list and redraws it the same
                // way.
                if(mVisibleSelectTags != null){
                	mVisibleSelectTags.clear();
                	showListView(true,mVisibleListView, mTags);
                	fixListViewHeight(mVisibleListView);
                }
            }else if(v.getId() == R.id.visible_edit_tag_tv){
                intentEditTag();
            }else if(v.getId() == R.id.invisible_edit_tag_tv){
                intentEditTag();
            }
        }
    };
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.obvalin_activity_social_limit;
    }

    /**
     * Binds the views and attaches the click listener. The first mark is shown so the screen
     * starts in agreement with the public default.
     */
    @Override
    protected void findViewById() {
        mPublic = (LinearLayout)findViewById(R.id.public_ll);
        mPrivate = (LinearLayout)findViewById(R.id.private_ll);
        mPartVisible = (LinearLayout)findViewById(R.id.visible_part_ll);
        mPartInvisible = (LinearLayout)findViewById(R.id.invisible_part_ll);
        mSelectOne = findViewById(R.id.select_one);
        mSelectTwo = findViewById(R.id.select_two);
        mSelectThree = findViewById(R.id.select_three);
        mSelectFour = findViewById(R.id.select_four);
        mVisibleEditTag = (TextView)findViewById(R.id.visible_edit_tag_tv);
        mInvisibleEditTag = (TextView)findViewById(R.id.invisible_edit_tag_tv);
        mVisibleListView = (ListView)findViewById(R.id.visible_part_lv);
        mInvisibleListView = (ListView)findViewById(R.id.invisible_part_lv);
        mScrollView = (ScrollView)findViewById(R.id.scrollview);
       
        mSelectOne.setVisibility(View.VISIBLE);
        mPublic.setOnClickListener(mClickListener);
        mPrivate.setOnClickListener(mClickListener);
        mPartVisible.setOnClickListener(mClickListener);
        mPartInvisible.setOnClickListener(mClickListener);
        mVisibleEditTag.setOnClickListener(mClickListener);
        mInvisibleEditTag.setOnClickListener(mClickListener);
    }

    private void intentEditTag(){
        Intent intent = new Intent();
        intent.setClass(this, TagGroupActivity.class);
        startActivity(intent);
    }
    
    /**
     * Builds the result for the caller and closes the screen. If neither public nor private is set
     * and both lists are empty (for example, partly visible with nothing ticked), a warning dialog
     * appears and the screen stays open.
     */
    private void intentSocialPostResult(){
        if(mVisibleSelectTags.size()<=0 && mInvisibleSelectTags.size()<=0 && !mIsPublic && !mIsPrivate){
            DialogFactory.createYesNoWarningDialog(this, 0, null, 
                    getString(R.string.obvalin_str_please_select_at_least_one_group), 
                    getString(R.string.i_know), "",0, null);
            return;
        }
        
        Intent intent = new Intent();
        intent.setClass(this, SocialPostTopicActivity.class);
        // Public and private send only their label string and clear both selections.
        if(mIsPublic){
        	intent.putExtra("visiblestring", getString(R.string.obvalin_str_public));
        	if(mVisibleSelectTags != null)
        		mVisibleSelectTags.clear();
        	if(mInvisibleSelectTags != null)
        		mInvisibleSelectTags.clear();
        }
        
        if(mIsPrivate){
        	intent.putExtra("visiblestring", getString(R.string.obvalin_str_private));
        	if(mInvisibleSelectTags != null)
        		mInvisibleSelectTags.clear();
        	if(mVisibleSelectTags != null)
        		mVisibleSelectTags.clear();
        }
        
        // The chosen tag list goes out under the key "visible" in both tag modes; the isvisible
        // and isinvisible extras below tell the caller which mode it is.
        if(mIsVisible){
        	intent.putParcelableArrayListExtra("visible",(ArrayList<? extends Parcelable>) mVisibleSelectTags);
        	if(mInvisibleSelectTags != null)
        		mInvisibleSelectTags.clear();
        }
        
        if(mIsInvisible){
        	intent.putParcelableArrayListExtra("visible",(ArrayList<? extends Parcelable>) mInvisibleSelectTags);
        	if(mVisibleSelectTags != null)
        		mVisibleSelectTags.clear();
        }
        
        // isfromvisible marks the intent as coming from this screen; initDate reads the same key
        // when the screen is opened again with this data.
        intent.putExtra("isfromvisible", true);
        intent.putExtra("isprivate", mIsPrivate);
        intent.putExtra("ispublic", mIsPublic);
        intent.putExtra("isvisible", mIsVisible);
        intent.putExtra("isinvisible", mIsInvisible);
        
        // The result is set before finish so the caller receives it.
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }
    
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
    	navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.visible);
        navBarLayout.setNavBarMenuListener(new onNavBarMenuListener() {

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {
			}

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem item) {
				if (item.getItemId() == R.id.menu_one) {
					intentSocialPostResult();
					return true;
				} else {
					return false;
				}
			}

			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu menu = new NavBarMenu();
				menu.addItem(R.id.menu_one, 0, R.string.save, true,
						1);
				return menu;
			}
		});
        navBarLayout.setHomeBackListener(new View.OnClickListener() {
            public void onClick(View v) {
               backPressed();
            }
        });
    }

    @Override
    protected void initDate(Bundle bundle) {
        if(getIntent() != null){
            mIsBack = getIntent().getBooleanExtra("isfromvisible", false);
            if( mIsBack == true ){
                mVisibleString = getIntent().getStringExtra("visiblestring");
                // Tag lists from the intent go into the holding lists declared further down, and
                // missing ones become empty lists so the size checks below cannot hit null.
                visibleSelectTags =getIntent().getParcelableArrayListExtra("visible");
                invisibleSelectTags =getIntent().getParcelableArrayListExtra("invisible");
                if(visibleSelectTags == null)
                    visibleSelectTags = new ArrayList<RCSTag>();
                if(invisibleSelectTags == null)
                    invisibleSelectTags = new ArrayList<RCSTag>();
            }
        }
        
        if( mIsBack == true ){
        	// With no saved tags, only the private label changes the state; anything else keeps
        	// the public default.
        	if (visibleSelectTags.size() == 0 && invisibleSelectTags.size() == 0) {
        	   if(getString(R.string.obvalin_str_private).equals(mVisibleString)){
                   mSelectOne.setVisibility(View.INVISIBLE);
                   mSelectTwo.setVisibility(View.VISIBLE);
                   mIsPrivate = true;
                   mIsPublic = false;
               }
            }else{
                // Only one mode is restored. If the visible list has tags it wins, and the
                // invisible list is used only when the visible one is empty.
                if(visibleSelectTags.size() != 0){
                    mSelectOne.setVisibility(View.INVISIBLE);
                    mIsPublic = false;
                    mVisibleSelectTags.addAll(visibleSelectTags);
                }else if(invisibleSelectTags.size() != 0){
                    mSelectOne.setVisibility(View.INVISIBLE);
                    mIsPublic = false;
                    mInvisibleSelectTags.addAll(invisibleSelectTags);
                }
            }          
        }

        // The callback stores the list and gives both ListViews adapters over that same list
        // object, so both show the same tags and differ only in which selection they tick.
        Tags.inst().load_tags(new Tags.LoadTagResult() {
            @Override
            public void onTagList(List<RCSTag> tags) {
                mTags = tags;
                showListView(true,mVisibleListView, tags);
                fixListViewHeight(mVisibleListView);
                
                showListView(false,mInvisibleListView, tags);
                fixListViewHeight(mInvisibleListView);

            }
        });
        
    }
    
    @Override
    protected boolean registerReceiver() {
        return true;
    }
    
    @Override
    protected void setBroadcaseFilter(IntentFilter intentFilter) {
        intentFilter.addAction("NOTIFY_TAG_DELETE");
        intentFilter.addAction("NOTIFY_TAG_UPDATE");
        intentFilter.addAction("NOTIFY_TAG_LIST_REFRESH_UI");
    }
    
    /**
     * Acts only on the three tag actions, and delete and update act only when state is 1048579.
     */
    @Override
    public void onReceive(String actionName, int state, Bundle bundle) {
        super.onReceive(actionName, state, bundle);
        
        if (actionName.equals("NOTIFY_TAG_DELETE")) {
            if(state == 1048579){
                // The tag is removed by id from the full list and from both selections. The
                // selections may hold different objects from the intent, so they are matched by
                // tagId rather than by reference.
                long tagid = bundle.getLong("tag_id");
                for(RCSTag it: mTags){
                    if(it.tagId == tagid){
                        // The break is required: going on with the for-each loop after remove
                        // would throw ConcurrentModificationException.
                        mTags.remove(it);
                        break;
                    }
                }
                
                
                for(RCSTag it: mVisibleSelectTags){
                    if(it.tagId == tagid){
                        mVisibleSelectTags.remove(it);
                        break;
                    }
                }
                
                for(RCSTag it: mInvisibleSelectTags){
                    if(it.tagId == tagid){
                        mInvisibleSelectTags.remove(it);
                        break;
                    }
                }
                
                // Both adapters are notified and both heights recomputed, because the tag can
                // appear in either list.
                showListView(true,mVisibleListView, mTags);
                fixListViewHeight(mVisibleListView);
                
                showListView(false,mInvisibleListView, mTags);
                fixListViewHeight(mInvisibleListView);
            }
        } else if (actionName.equals("NOTIFY_TAG_LIST_REFRESH_UI")) {
            
            Tags.inst().load_tags(new Tags.LoadTagResult() {
                @Override
                public void onTagList(List<RCSTag> tags) {
                    // The new tags are copied into the existing mTags instead of replacing it,
                    // because each adapter keeps the list object it was created with.
                    mTags.clear();
                    mTags.addAll(tags);
                    
                    showListView(true,mVisibleListView, mTags);
                    fixListViewHeight(mVisibleListView);
                    
                    showListView(false,mInvisibleListView, mTags);
                    fixListViewHeight(mInvisibleListView);
                }
            });
        }else if (actionName.equals("NOTIFY_TAG_UPDATE")) {
              if(state == 1048579){
                  long tagid = bundle.getLong("tag_id");
                  String tagname = bundle.getString("tag_name");
                 
                  // Renames the matching tag in place; the selections are not changed.
                  for(RCSTag it: mTags){
                      if(it.tagId == tagid){
                          it.tagName = tagname;
                          break;
                      }
                  }
                  
                  showListView(true,mVisibleListView, mTags);
                  fixListViewHeight(mVisibleListView);
                  
                  showListView(false,mInvisibleListView, mTags);
                  fixListViewHeight(mInvisibleListView);
              }
          } 
    }
    
    /**
     * On the first call for a ListView it creates an adapter that captures isvisible and taglist.
     * Later calls only notify the existing adapter, so a different list passed in later is
     * ignored, which is why the broadcast handlers change mTags in place.
     */
    private void showListView(final Boolean isvisible,ListView mTagListView, final List<RCSTag> taglist) {
        if (mTagListView.getAdapter() instanceof BaseAdapter){
            BaseAdapter ba = (BaseAdapter) mTagListView.getAdapter();
            ba.notifyDataSetChanged();
        }else{
            mAdapter = new BaseAdapter(){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                        return buildView(isvisible,position, convertView, parent);
                }

                @Override
                public Object getItem(int position) {
                    return taglist.get(position);
                }

                @Override
                public int getCount() {
                    return taglist.size();
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }
            };
            mTagListView.setAdapter(mAdapter);
        }
    }
    
    
    /**
     * Row holder stored as the row view's tag so buildView can reuse the lookups.
     */
    protected class ViewTag {
        CheckBox mCheckBox;
        TextView mTagNameTextView;
        TextView mTagMemberTextView;
        
        public ViewTag(View v){
            mCheckBox =(CheckBox) v.findViewById(R.id.add_tag_checkbox);
            mTagNameTextView = (TextView) v.findViewById(R.id.item_tag_name);
            mTagMemberTextView = (TextView) v.findViewById(R.id.item_tag_member);
        }
        
        /**
         * Fills one row and ties its checkbox to the visible or invisible selection, as chosen by
         * isvisible.
         */
        public void bind(final Boolean isvisible,final RCSTag t){
            if(t == null)
                return;
            // 设置名称
            mTagNameTextView.setText(t.tagName);
            //设置备注
            mTagMemberTextView.setText(t.conetent);
            //设置选择状态
            mCheckBox.setOnCheckedChangeListener(null);
            // The old listener is removed first so that resetting a reused row does not run it and
            // change a selection.
            mCheckBox.setChecked(false); 
            
            // If this list's selection is not empty, binding any row also opens the section and
            // sets its mode. This is how a choice restored by initDate shows up: with two saved
            // visible tags, each visible row binds, the two matching ids are ticked, the third
            // mark shows and mIsVisible becomes true.
            if( (mVisibleSelectTags != null && mVisibleSelectTags.size() != 0 && isvisible)){
                mSelectThree.setVisibility(View.VISIBLE);
                mIsVisibleShow = true;
                mVisibleEditTag.setVisibility(View.VISIBLE);
                mVisibleListView.setVisibility(View.VISIBLE);
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                mIsVisible = true;
                for( RCSTag it:mVisibleSelectTags){
                    if(t.tagId == it.tagId){
                        mCheckBox.setChecked(true);
                    }
                }
            }else if((mInvisibleSelectTags != null && mInvisibleSelectTags.size() != 0 && !isvisible)){
                mSelectFour.setVisibility(View.VISIBLE);
                mIsInvisibleShow = true;
                mInvisibleEditTag.setVisibility(View.VISIBLE);
                mInvisibleListView.setVisibility(View.VISIBLE);
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                mIsInvisible = true;
                for( RCSTag it:mInvisibleSelectTags){
                    if(t.tagId == it.tagId){
                        mCheckBox.setChecked(true);
                    }
                }
            }
            
            // Attached after the checked state is set, so only user taps add this row's tag to the
            // selection or remove it.
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if( isChecked == true ){
                        if(isvisible){
                            mVisibleSelectTags.add(t);
                        }else{
                          mInvisibleSelectTags.add(t);
                        }
                        
                    }else{
                        if(isvisible){
                            mVisibleSelectTags.remove(t);
                        }else{
                            mInvisibleSelectTags.remove(t);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reuses the holder from a recycled view when there is one and inflates a new row otherwise.
     * Row data is taken from mTags by position.
     */
    protected View buildView(Boolean b,int position, View convertView, ViewGroup parent) {
        ViewTag v = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.obvalin_social_limit_item, null);
            v = new ViewTag(convertView);
            convertView.setTag(v);
        }else {
            v = (ViewTag) convertView.getTag();
        }
        RCSTag t = mTags.get(position);
        v.bind(b,t);
        return convertView;
    }

    /**
     * Holding lists for the tags read from the intent in initDate; their contents are copied into
     * the selection lists there.
     */
    List<RCSTag> visibleSelectTags = new ArrayList<RCSTag>();
    List<RCSTag> invisibleSelectTags = new ArrayList<RCSTag>();
    
    //使listview全部展开
    public void fixListViewHeight(ListView listView) {  
        // 如果没有设置数据适配器，则ListView没有子项，返回。  
    	ListAdapter listAdapter = listView.getAdapter(); 
        // Sizes the ListView so it shows every row. Each row comes from getView with no view to
        // reuse and is measured with unspecified specs, so it runs through buildView and bind here
        // as well.
        if (listAdapter == null) {  
            return;  
        }  
        // Total height is the sum of the rows plus one divider between each pair of rows. For
        // example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304.
        int totalHeight = 0;  
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {  
            View listViewItem = listAdapter.getView(index, null, listView);  
            listViewItem.measure(0, 0);  
            totalHeight += listViewItem.getMeasuredHeight();  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }
    
    /**
     * When any choice exists (always true in the public default), a dialog asks whether to save.
     * OK returns the result through intentSocialPostResult, and cancel closes the screen without a
     * result. Otherwise a warning is shown and the screen stays open.
     */
    private void backPressed(){
        if( mVisibleSelectTags.size() > 0 || mInvisibleSelectTags.size() > 0 || mIsPublic || mIsPrivate ){
            DialogFactory.createWarningDialog(SocialLimitActivity.this, 0, null, getString(R.string.save_edit),
                    getString(R.string.general_savelocal),
                    getString(R.string.tag_no_save), 0, new DialogFactory.WarningDialogListener() {

                        @Override
                        public void onWarningDialogMiddle(int flag) {
                        }

                        @Override
                        public void onWarningDialogOK(int flag) {
                            intentSocialPostResult();
                            
                        }

                        @Override
                        public void onWarningDialogCancel(int flag) {
                            finish();
                        }
                    });

        }else{
            DialogFactory.createYesNoWarningDialog(this, 0, null, 
                    getString(R.string.obvalin_str_please_select_at_least_one_group), 
                    getString(R.string.i_know), "",0, null);
        }
        
    }
}
