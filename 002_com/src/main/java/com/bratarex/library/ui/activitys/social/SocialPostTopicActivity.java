/*
 * Composes a social post from text with smileys, up to nine images, a place, mentioned contacts
 * and a visibility choice, then sends it through SocialCircles on a worker thread. onInit builds
 * the views, reads the launch extras, restores the saved draft and fills the image grid, in that
 * order. The photo picker, map place list, visibility screen and contact selector report back into
 * fields such as mImgs, mAtIds, the coordinates and the visibility flags, and onSend reads them
 * all at send time. A Byte tag on the face button records whether the emoticon panel is open. A
 * global layout listener, added in onResume and removed in onPause and onDestroy, shows or hides
 * the emoticon bar as the keyboard appears or goes away.
 */
package com.bratarex.library.ui.activitys.social;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.model.RCSTag;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Publics;
import com.obvalin.teatalkavsdk.SocialCircles;
import com.obvalin.teatalkavsdk.Tags;
import com.bratarex.library.R;
import com.bratarex.library.proxy.MapProxy;
import com.bratarex.library.ui.DialogFactory;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.MultiSelectorWrapper;
import com.bratarex.library.ui.activitys.sociallimit.SocialLimitActivity;
import com.bratarex.library.ui.fragments.chat.EmoticonFragment;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.ui.navigation.NavBarMenu;
import com.bratarex.library.ui.navigation.NavBarMenuItem;
import com.bratarex.library.ui.navigation.onNavBarMenuListener;
import com.bratarex.library.ui.photopicker.PhotoPickerActivity;
import com.bratarex.library.ui.viewsupport.CakePortraitView;
import com.bratarex.library.utils.CakeImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocialPostTopicActivity extends SocialBaseActivity implements View.OnClickListener{

    /**
     * Request codes handed to startActivityForResult and matched in onActivityResult; the place
     * list answers with MapProxy.REQUEST_CODE_GET_PLACE instead.
     */
    private static final int REQUEST_CODE_TOPIC_IMG_REQUEST = 2;
    private static final int REQUEST_CODE_TOPIC_IMG_CAPTURE = 3;
    private static final int REQUEST_GET_LOCATION = 4;
    private static final int REQUEST_GET_VISIBLE = 5;
    /**
     * Key for the text draft in Publics; it is one fixed key, so every instance of this screen
     * reads and overwrites the same draft.
     */
    private static final String DRAFT_TOKEN = "TOPIC:";
    /**
     * Cap on attached images: the add tile disappears at this count, and the picker is asked for
     * at most this minus the current count.
     */
    private static final int MAX_IMGS_LIMIT = 9;
    private static final String PARAM_SEL_IMGS = "PARAM_SEL_IMGS";
    private static final String PARAM_SEL_TEXT = "PARAM_SEL_TEXT";
    
    /**
     * Local paths of the images to send, in grid order; getTopicPathes returns this same list to
     * SendTopic.
     */
    private ArrayList<String> mImgs = new ArrayList<String>();
    
    private GridView mGridView;
    private EditText mInput;
    private View mEmotionPanel;
    private View mFacesBar;
    private ImageView mShowFace;
    private BaseAdapter mAdapter;
    /**
     * Extra grid cell placed after the images; set to null once the limit is reached, so the
     * adapter drops the extra cell.
     */
    private View mGridViewAdd;
    /**
     * True only when the screen was opened with an image array; otherwise the grid and its add
     * tile stay hidden for the whole session.
     */
    private boolean mFromImage = false;
    private TextView mLocation;
    private TextView mVisible;
    private TextView mVisibleTextView;
    private TextView mAts;
    private Handler mHandler = new Handler();
    protected GridView mAtsIcons;
    protected BaseAdapter mAtsAdapter;
    /**
     * Limits both how many contacts the selector may return and how many portraits the mentions
     * grid shows.
     */
    protected int maxAtSize = 12;
    /**
     * Coordinates from the last place result; they stay 0.0 if no place was ever chosen and are
     * still sent with the post.
     */
    protected double mLongitude;
    protected double mLatitude;
    /**
     * Detail text from the last place result, passed back to the place list so it can show the
     * current choice.
     */
    private String mDetialString;
    
    private ArrayList<RCSTag> mVisibleSelectTags = new ArrayList<RCSTag>();
    private ArrayList<RCSTag> mInvisibleSelectTags = new ArrayList<RCSTag>();
    private boolean mIsFromVisible = false;
    /**
     * Public until the visibility screen returns, so getType yields 0 for a post whose visibility
     * was never changed.
     */
    private boolean mIsPublic = true;
    private boolean mIsPrivate;
    private boolean mIsVisible = false;
    private boolean mIsInvisible = false;
    private Uri mImageUri;
    
    /**
     * Puts the extra only for a non-empty array, so an empty array opens the screen like a
     * text-only launch, with mFromImage false.
     */
    public static void show(Context context,String[] imgs)
    {
        Intent intent = new Intent();
        intent.setClass(context, SocialPostTopicActivity.class);
        if(imgs!=null&&imgs.length>0)
        {
            intent.putExtra(PARAM_SEL_IMGS, imgs);
        }
        context.startActivity(intent);
    }
    /**
     * The given text can still be replaced by a saved draft, because restoreCtrls runs after
     * initParams.
     */
    public static void show(Context context,String text)
    {
        Intent intent = new Intent();
        intent.setClass(context, SocialPostTopicActivity.class);
        intent.putExtra(PARAM_SEL_TEXT, text);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        onInit();
    }

    /**
     * Order matters: the views must exist before initParams writes into mInput, restoreCtrls then
     * lets a non-empty draft replace the launch text, and the grid is built last once mImgs is
     * filled.
     */
    protected void onInit()
    {
        initCtrls();
        initParams();
        restoreCtrls();
        updateGridView();
    }
    
    protected void initParams()
    {
        Intent intent = getIntent();
        String[] imgs = intent.getStringArrayExtra(PARAM_SEL_IMGS);
        // Decides once whether the image grid is used at all; later deletes that leave mImgs empty
        // do not hide it.
        mFromImage = imgs!=null;
        if(imgs!=null)
        {
            Collections.addAll(mImgs, imgs);
        }
        String text = intent.getStringExtra(PARAM_SEL_TEXT);
        if(!TextUtils.isEmpty(text))
        {
            mInput.setText(text);
        }
    }
    
    @SuppressWarnings("deprecation")
    private void updateGridView()
    {
        
        mGridView.setVisibility(mFromImage?View.VISIBLE:View.GONE);

        if (!mFromImage)
            return;
        
        // With 8 images the add tile is created, giving 9 cells; with 9 it is dropped and the grid
        // shows exactly 9 images.
        if (mImgs.size() < MAX_IMGS_LIMIT && mGridViewAdd == null)
        {
            mGridViewAdd = LayoutInflater.from(this).inflate(R.layout.obvalin_griditem_social_add_post_imgs, null);
            mGridViewAdd.setOnClickListener(this);
        }
        else if (mImgs.size() >= MAX_IMGS_LIMIT && mGridViewAdd!=null)
        {
            mGridViewAdd = null;
        }

        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
            return;
        }

        mAdapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                // One extra cell for the add tile when it exists.
                return mImgs.size() + (mGridViewAdd == null ? 0 : 1);
            }

            @Override
            public Object getItem(int position)
            {
                if (position >= mImgs.size())
                    return null;
                else
                    return mImgs.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The cell just past the last image is the add tile, returned as is without
                // binding.
                if (position == mImgs.size())
                    return mGridViewAdd;

                // The add tile carries no tag, so it must never be recycled as an image cell; any
                // untagged view is discarded for the same reason and reinflated.
                if (convertView == mGridViewAdd || (convertView != null && convertView.getTag() == null))
                    convertView = null;

                if (convertView == null)
                {
                    convertView = LayoutInflater.from(SocialPostTopicActivity.this).inflate(
                            R.layout.obvalin_griditem_social_post_imgs, parent, false);
                    convertView.setTag(new ImgViewTag(convertView));
                }
                ((ImgViewTag) convertView.getTag()).Bind(mImgs.get(position));
                return convertView;
            }
        };
        mGridView.setAdapter(mAdapter);
    }
    
    /**
     * Removes only the first matching path, so a path picked twice leaves one copy; the refresh
     * brings the add tile back when the count drops below the limit.
     */
    private void deleteImg(String path)
    {
        if(!mImgs.contains(path))
        {
            return;
        }
        mImgs.remove(path);
        updateGridView();
    }

    /**
     * View holder for an image cell, kept in the cell's tag so recycled cells skip findViewById.
     */
    private class ImgViewTag
    {
        ImageView mImg;
        ImageView mChecked;
        public ImgViewTag(View v)
        {
            mImg = (ImageView) v.findViewById(R.id.img);
            mChecked = (ImageView) v.findViewById(R.id.checked);
        }
        /**
         * Sets a new delete listener on every bind so the button removes the path this cell shows
         * now, not one from an earlier recycled binding.
         */
        public void Bind(final String path)
        {
            CakeImageLoader.getInstance().loadImage(SocialPostTopicActivity.this,mImg,path);
            mChecked.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) 
                {
                    deleteImg(path);
                }
            });
        }
    }
    
    /**
     * Treats a gap of 200 px or more between the window's root height and mRoot's height as an
     * open keyboard; for example 1920 minus 1100 gives 820, so the bar is shown.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            int keyheight = mRoot.getRootView().getHeight() - mRoot.getHeight();
            Trace.T(keyheight);
            if (keyheight >= 200)
            {
                onKeyBoardShow();
            }
            else
            {
                onKeyBoardHidden();
            }
        }
    };

    /**
     * Set in listenKeyBoard, so it is first non-null only after onResume.
     */
    private View mRoot;
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        removeListenKeyBoard();
        saveCtrls();
    }

    /**
     * Looks up the views, wires the click targets and builds the mentions adapter, which reads
     * mAtIds each time it draws.
     */
    protected void initCtrls()
    {
        findViewById(R.id.visible_rt).setOnClickListener(this);
        findViewById(R.id.ats).setOnClickListener(this);
        mLocation = (TextView) findViewById(R.id.location);
        mVisibleTextView = (TextView) findViewById(R.id.visible_text);
        mVisible = (TextView) findViewById(R.id.visible);
        mAts = (TextView) findViewById(R.id.ats_text);
        mLocation.setOnClickListener(this);
        mFacesBar = findViewById(R.id.faces_bar);
        mEmotionPanel = findViewById(R.id.chat_emoticon_panle);
        mShowFace = (ImageView)findViewById(R.id.faces);
        mInput = (EditText)findViewById(R.id.topic);
        mGridView = (GridView)findViewById(R.id.imgs);
        mAtsIcons = (GridView) findViewById(R.id.show_ats_icon);
        mShowFace.setOnClickListener(this);
        mAtsAdapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                // Shows at most maxAtSize portraits; 15 selected ids still give 12 cells.
                return mAtIds.size() > maxAtSize ? maxAtSize : mAtIds.size();
            }

            @Override
            public Object getItem(int position)
            {
                return mAtIds.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // When more ids exist than cells, the binder turns the last cell into a "more"
                // marker.
                boolean isMore = mAtIds.size() > maxAtSize;
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(SocialPostTopicActivity.this).inflate(
                            R.layout.obvalin_griditem_social_ats_head, parent, false);
                    convertView.setTag(new ImgViewAtTag(convertView));
                }
                ((ImgViewAtTag) convertView.getTag()).Bind(position, isMore);
                return convertView;
            }
        };
        mAtsIcons.setAdapter(mAtsAdapter);
        Trace.T(mAtsIcons.getNumColumns());
    }

    /**
     * Stores plain text; smiley codes in it are turned back into images by restoreCtrls.
     */
    private void saveCtrls()
    {
        String topic = mInput.getText().toString();
        Publics.inst().saveDraft(DRAFT_TOKEN,topic);
    }
    
    /**
     * An empty or missing draft leaves the input as initParams set it; otherwise the draft
     * replaces it, with smiley codes rendered at the input's text size.
     */
    protected void restoreCtrls()
    {
        String draft = Publics.inst().getDraft(DRAFT_TOKEN);
        if(TextUtils.isEmpty(draft))
        {
            return;
        }
        CharSequence text = IMControl.inst().getSmileyCharSequence(draft, mInput.getTextSize(),true);
        mInput.setText(text);
    }

    /**
     * Dispatches by view id; the id is widened to long before it is compared with the resource
     * constants.
     */
    @Override
    public void onClick(View v)
    {
        long id = v.getId();
        if(id == R.id.visible_rt)
        {
            socicalLimit();
        }
        else if(id == R.id.ats)
        {
            onAts();
        }else if (id == R.id.faces)
        {
            onFaceClick();
        } 
        else if(id == R.id.add_img)
        {
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            intent.putExtra("is_show_camera", true);
            intent.putExtra("select_mode", 1);
            // Asks only for the free slots, for example 3 attached images allow 6 more picks.
            intent.putExtra("max_num", MAX_IMGS_LIMIT - mImgs.size());
            intent.putExtra("FROM_SOCIAL", true);
            startActivityForResult(intent, REQUEST_CODE_TOPIC_IMG_REQUEST);
        }
        else if(id == R.id.location)
        {
            onLocation();
        }
        
    }

    /**
     * Byte tag 1 means the panel is open and 0 means it is closed; opening waits 200 ms after the
     * call, while closing removes the panel at once and restores the face icon.
     */
    private void delayShowFaces(final boolean show)
    {
        if (!show)
        {
            hideFaces();
            mShowFace.setTag((byte)0);
            setFacesToken(true);
        }
        else
        {
            mShowFace.setTag((byte)1);
            setFacesToken(false);
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run() 
                {
                    if(show){
                        showFaces();   
                    }
                }
            }, 200);
        }
    }
    
    /**
     * Reuses the fragment already in the panel when there is one, and resets its listener each
     * time so smileys go into the current input.
     */
    protected void showFaces()
    {
        EmoticonFragment fragment = (EmoticonFragment)findFaragment(R.id.chat_emoticon_panle);
        if(fragment == null)
        {
            fragment = new EmoticonFragment();
            addFragment(R.id.chat_emoticon_panle, fragment,"emoticon");
        }
        fragment.setHdieGifEmoticon(true);
        fragment.setEmoticonListener(new EmoticonFragment.EmoticonListener()
        {
            @Override
            public void onSmileyEmoticonClick(int position, String smileyCode)
            {
                CharSequence charSequence = IMControl.inst().getSmileyCharSequence(smileyCode, mInput.getTextSize(),true);
                // Inserts the rendered smiley at the cursor end rather than appending it to the
                // text.
                mInput.getText().insert(mInput.getSelectionEnd(), charSequence);
            }

            @Override
            public void onGifEmoticonClick(int position, String gifCode, String path)
            {
            }

            @Override
            public void onDeleteClick()
            {
                // Deleting goes through a simulated backspace, so the input removes one smiley
                // span or character just as the keyboard would.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
                mInput.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        });
    }
    
    protected void hideFaces()
    {
        EmoticonFragment fragment = (EmoticonFragment)findFaragment(R.id.chat_emoticon_panle);
        if(fragment != null)
        {
            removeFragment(fragment);
        }
    }
    
    /**
     * A button that was never tapped has a null tag and counts as closed.
     */
    protected boolean isFacesShow()
    {
        Byte tag = (Byte)mShowFace.getTag();
        return tag!=null && tag==1;
    }

    /**
     * true shows the face icon (panel closed); false shows the keyboard icon (panel open, tap to
     * type again).
     */
    protected void setFacesToken(boolean token)
    {
        if(token)
        {
            mShowFace.setImageResource(R.drawable.social_face);
        }else
        {
            mShowFace.setImageResource(R.drawable.social_keyboard);
        }
    }
    
    /**
     * A null or 0 tag means the panel is closed, so the tap hides the keyboard and opens the
     * panel; otherwise it closes the panel and brings the keyboard back.
     */
    protected void onFaceClick()
    {
        Byte tag = (Byte)mShowFace.getTag();
        final boolean show = tag == null || tag==0 ;
        if(show)
        {
            hideKeyboard();
            delayShowFaces(true);
        }else{
            delayShowFaces(false);
            showKeyboard();
        }
    }

    protected void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }

    protected void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInput,InputMethodManager.SHOW_FORCED);
    }

    /**
     * Returns mImgs itself, not a copy.
     */
    private List<String> getTopicPathes()
    {
        return mImgs;
    }
    
    protected String getTopicContent()
    {
        return mInput.getText().toString();
    }
    
    /**
     * Returns mAtIds itself; the send thread receives this live list.
     */
    protected List<Long> getAts()
    {
        return mAtIds;
    }
    
    /**
     * Still holds the placeholder string when no place was chosen; onSend converts that to null.
     */
    protected String getTopicLocation() 
    {
        return mLocation.getText().toString();
    }
    
    protected String getSocialLimit()
    {
        return mVisibleTextView.getText().toString();
    }
    
    /**
     * Collects content, images, mentions, place and visibility on the main thread, shows a
     * progress dialog, then calls SendTopic on a new thread; the result returns through
     * sendTopicResult.
     */
    protected void onSend()
    {
        final String contents = getTopicContent();
        final List<String> images = getTopicPathes();
        final List<Long> ats = getAts();

        String mlocation = getTopicLocation();

        // A label equal to the placeholder string means no place, so the address is sent as null
        // while the coordinates are still sent.
        final String place = mlocation.equals(getString(R.string.obvalin_str_location)) ? null : mlocation;

        // A post with no text and no images is dropped silently, with no dialog and no message.
        if (TextUtils.isEmpty(contents) && images.isEmpty())
        {
            return;
        }
        final Dialog dlg = DialogFactory.createIndeterminateProgressDialog(this, getString(R.string.sending_topic),
                true, false, null);
        hideKeyboard();
        dlg.show();
        RCSLocation location = new RCSLocation();
        location.address = place;
        location.latitude = mLatitude;
        location.longitude = mLongitude;
        final RCSLocation locations = location;
        final List<TContact> visibles = new ArrayList<TContact>();
        final int visibletype = getType();
        final List<TContact> visible = getVisible();
        new Thread()
        {
            public void run()
            {
                SocialCircles.inst().SendTopic(contents, locations, ats, images, visibletype, visible,
                        new SocialCircles.SendTopicResult()
                        {
                            @Override
                            public void onSendTopicResult(final boolean success)
                            {
                                sendTopicResult(dlg, success);
                            }
                        });
            }
        }.start();
    }
    
    /**
     * Visible wins over invisible when both flags are set: visible gives 2, invisible 3, otherwise
     * public gives 0 and anything else 1.
     */
    protected int getType() {
        int type = 0;
        if (mIsVisible || mIsInvisible)
        {
            if (mIsVisible)
                type = 2;
            else
                if (mIsInvisible)
                    type = 3;
        }
        else
            if (mIsPublic)
                type = 0;
            else
                type = 1;
        return type;
    }

    /**
     * Returns null for types 0 and 1; only the visible or invisible cases carry a contact list,
     * built from the matching tag list.
     */
    protected List<TContact> getVisible() {
        List<TContact> tcontacts = new ArrayList<TContact>();
        if (mIsVisible || mIsInvisible)
        {
            if (mIsVisible)
                tcontacts = getTagTContact(mVisibleSelectTags);
            else
                tcontacts = getTagTContact(mInvisibleSelectTags);
        }
        else
            tcontacts = null;
        return tcontacts;
    }
    
    /**
     * Merges the members of each tag, then removes duplicates by equals while keeping first-seen
     * order; a contact in tags A and B appears once, at its A position.
     */
    protected List<TContact> getTagTContact(List<RCSTag> visibles)
    {
        List<TContact> contacts = new ArrayList<TContact>();
        for (RCSTag tag : visibles)
        {
            List<TContact> contactstemp = new ArrayList<TContact>();
            contactstemp = Tags.inst().getTagMembers(tag);
            contacts.addAll(contactstemp);
        }
        List<TContact> tcontacts = new ArrayList<TContact>();
        for(TContact tc : contacts){
            if(!tcontacts.contains(tc)){
                tcontacts.add(tc);
            }
        }
        return tcontacts;
    }
    
    /**
     * The send callback may arrive on the worker thread, so dismissal and result handling are
     * posted to mHandler, which was created with the activity on the main thread.
     */
    protected void sendTopicResult(final Dialog dlg,final boolean suc)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                dlg.dismiss();
                onPostResult(suc);
            }
        });
    }
    
    /**
     * On success the input is cleared before finishing, so onDestroy saves an empty draft; on
     * failure a toast follows after 300 ms and the screen stays open for another try.
     */
    protected void onPostResult(boolean success)
    {
        if(success)
        {
            mInput.setText("");
            finish();
        }else
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                   Toast.makeText(SocialPostTopicActivity.this, R.string.public_add_find_failure, Toast.LENGTH_SHORT).show();
                }
            },300);
        }
    }
    
    /**
     * Before any visibility result comes back it sends only the flag; after one, it also returns
     * the current label and both tag lists so the visibility screen can show the earlier choice.
     */
    private void socicalLimit(){
        Intent intent = new Intent();
        intent.setClass(this, SocialLimitActivity.class);
        intent.putExtra("isfromvisible",mIsFromVisible);
        if(!mIsFromVisible){
            startActivityForResult(intent, REQUEST_GET_VISIBLE);
        }else{
            intent.putExtra("visiblestring", mVisibleTextView.getText().toString());
            intent.putParcelableArrayListExtra("visible", mVisibleSelectTags);
            intent.putParcelableArrayListExtra("invisible", mInvisibleSelectTags);
            startActivityForResult(intent, REQUEST_GET_VISIBLE);
        }
    }
    
    /**
     * Ids of mentioned contacts, shared by the mentions grid, the selector's cancelable list and
     * onSend.
     */
    private List<Long> mAtIds = new ArrayList<Long>();

    /**
     * Private posts cannot mention anyone, so a warning is shown instead of the selector;
     * otherwise the multi-selector opens with the current tag lists and the limit.
     */
    private void onAts()
    {
        if (mIsPrivate)
        {
            DialogFactory.createYesNoWarningDialog(this, 0, null, getString(R.string.social_limit_not_at),
                    getString(R.string.i_know), "", 0, null);
            return;
        }
        SocialAtProvider provider = new SocialAtProvider(mVisibleSelectTags, mInvisibleSelectTags);
        new MultiSelectorWrapper<Long, Object>()
                .setDataProvider(provider).setMaxSelectCount(maxAtSize).setCancelableList(mAtIds).startActivity(this, new BaseSelector.ISelectResult<Long>()
                {

                    @Override
                    public void onSingleSelected(Long select)
                    {

                    }

                    @Override
                    public void onMultiSelected(List<Long> selects, List<Long> cancels)
                    {
                        // The selection replaces the old list outright instead of merging with it.
                        mAtIds.clear();
                        mAtIds.addAll(selects);
                        updateAtsView();
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });

    }
    
    /**
     * View holder for a mention portrait cell.
     */
    private class ImgViewAtTag
    {
        CakePortraitView mImg;

        public ImgViewAtTag(View v)
        {
            mImg = (CakePortraitView) v.findViewById(R.id.img);
        }

        public void Bind(final int position, boolean isMore)
        {
            // With 13 ids the cells at positions 0 to 10 show portraits and position 11 shows the
            // "more" image, which does not respond to taps.
            if (isMore && position == maxAtSize - 1)
            {
                mImg.setPortrait(CakePortraitView.Type.SimpleImage, R.drawable.img_at_more);
                mImg.setOnClickListener(null);
            } else
            {
                mImg.setPortrait(CakePortraitView.Type.Single, mAtIds.get(position));
                mImg.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Trace.T("click" + position);
                        // position is an int, so List.remove takes the index overload and removes
                        // the id in that cell, not an id equal to the number.
                        mAtIds.remove(position);
                        mAtsAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
    
    /**
     * Switches the mention icon between selected and plain by whether any id remains, then redraws
     * the portraits.
     */
    private void updateAtsView()
    {
        Drawable drawable;
        if(mAtIds.size()>0){
            drawable= getResources().getDrawable(R.drawable.social_at_selected);
        }else{
            drawable= getResources().getDrawable(R.drawable.social_at);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mAts.setCompoundDrawables(drawable, null, null, null);
        mAtsAdapter.notifyDataSetChanged();
    }
    
    /**
     * Opens the place list with the current label and detail; any exception is ignored and the
     * screen stays as it was.
     */
    private void onLocation()
    {
        try
        {
            MapProxy.showPlaceList(this, mLocation.getText().toString(),mDetialString);
        }
        catch (Exception e)
        {
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results return here, so the earlier images, place or visibility stay
        // unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode)
        {
            case REQUEST_CODE_TOPIC_IMG_REQUEST:
            {
                onTopicImgSelected(data);
            }
                break;
            case REQUEST_CODE_TOPIC_IMG_CAPTURE:
            {
                onTopicImgCaptured();
            }
                break;
            // An empty name resets the label to the placeholder with the gray icon, while the
            // coordinates and detail are still overwritten from the result.
            case MapProxy.REQUEST_CODE_GET_PLACE: {
                String name = data.getExtras().getString("locationName");
                mDetialString = data.getExtras().getString("detailString");
                mLongitude = data.getExtras().getDouble("longitude");
                mLatitude = data.getExtras().getDouble("latitude");
                Drawable drawable;
                if (!TextUtils.isEmpty(name)) {
                    mLocation.setText(name);
                    drawable = getResources().getDrawable(R.drawable.social_location_blue);
                } else {
                    mLocation.setText(getString(R.string.obvalin_str_location));
                    drawable = getResources().getDrawable(R.drawable.social_location_gray);
                }
                // 设置图片的坐标范围
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                 mLocation.setCompoundDrawables(drawable, null, null, null);
            }
                break;
            case REQUEST_GET_VISIBLE:
            {
                // Each flag defaults to false when the extra is missing, including mIsPublic, so a
                // result without it marks the post as not public.
                mIsFromVisible = data.getBooleanExtra("isfromvisible", false);
                mIsPublic = data.getBooleanExtra("ispublic", false);
                mIsPrivate = data.getBooleanExtra("isprivate", false);
                mIsVisible = data.getBooleanExtra("isvisible", false);
                mIsInvisible = data.getBooleanExtra("isinvisible", false);
                StringBuilder sBuilder = new StringBuilder();
                // 私密
                if(mIsPrivate)
                {
                    // Mentions are cleared at once because private posts cannot carry them.
                    mAtIds.clear();
                    updateAtsView();
                }
                // 公开
                Drawable drawable;
                if (mIsPublic)
                {
                    drawable = getResources().getDrawable(R.drawable.social_visible);
                } else
                {
                    drawable = getResources().getDrawable(R.drawable.social_visible_selected);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mVisible.setCompoundDrawables(drawable, null, null, null);
                String visibleString = null;
                // 可见
                if(mIsVisible){
                    mVisibleSelectTags = data.getParcelableArrayListExtra("visible");
                    if(mInvisibleSelectTags!=null){
                        mInvisibleSelectTags.clear();
                    }
                    // Joins the tag names with commas and no trailing comma: tags A, B and C give
                    // "A,B,C".
                    for(int i=0;i<mVisibleSelectTags.size();i++)
                    {
                        if(i<mVisibleSelectTags.size()-1){
                            sBuilder.append(mVisibleSelectTags.get(i).tagName);
                            sBuilder.append(",");
                        }else{
                            sBuilder.append(mVisibleSelectTags.get(i).tagName);
                        }
                    }
                    visibleString = sBuilder.toString();
                }
                // 不可见
                if(mIsInvisible){
                    mInvisibleSelectTags = data.getParcelableArrayListExtra("visible");
                    if(mVisibleSelectTags!=null){
                        mVisibleSelectTags.clear();
                    }
                    // The label starts with the "except" string, followed by the excluded tag
                    // names joined the same way.
                    sBuilder.append(getString(R.string.obvalin_str_except));
                    for(int i=0;i<mInvisibleSelectTags.size();i++)
                    {
                        if(i<mInvisibleSelectTags.size()-1){
                            sBuilder.append(mInvisibleSelectTags.get(i).tagName);
                            sBuilder.append(",");
                        }else{
                            sBuilder.append(mInvisibleSelectTags.get(i).tagName);
                        }
                    }
                    visibleString = sBuilder.toString();
                }
                // Neither tag mode is active, so both tag lists are emptied and the label comes
                // straight from the returned visiblestring.
                if(!mIsVisible && !mIsInvisible)
                {
                    if(mVisibleSelectTags!=null){
                        mVisibleSelectTags.clear();
                    }
                    if(mInvisibleSelectTags!=null){
                        mInvisibleSelectTags.clear();
                    }
                    visibleString = data.getStringExtra("visiblestring");
                }
                mVisibleTextView.setText(visibleString);
            }
        }

    }
    
    /**
     * A missing or empty result adds nothing.
     */
    private void onTopicImgSelected(Intent data)
    {
        List<String> pathes = data.getStringArrayListExtra("picker_result");
        if(pathes!=null && pathes.size()>0)
        {
            String[] ss = new String[pathes.size()];
            onImageSelected(pathes.toArray(ss));
        }
    }
    
    /**
     * Adds the file only if it exists on disk.
     */
    private void onTopicImgCaptured()
    {
        File f = FileUtils.contentUriToFile(this, mImageUri);
        if(!f.exists()) {
        	return;
        }
        String s = f.getAbsolutePath();
        onImageSelected(new String[]{
                s
        });
    }

    /**
     * Appends in the order given and refreshes the grid, which drops the add tile once the count
     * reaches the limit.
     */
    private void onImageSelected(String[] selected)
    {
        Collections.addAll(mImgs, selected);
        updateGridView();
    }
    
    /**
     * Dispatches the touch normally first; only while the emoticon panel is open does it also
     * check where the touch landed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean b =  super.dispatchTouchEvent(ev);
        boolean isFacesShow = isFacesShow();
        if(!isFacesShow)
            return b;
        touchWhenFaceShow(ev);
        return b;
    }
    
    /**
     * Touches inside the face button or the emoticon panel keep the panel open, so the button's
     * own click can toggle it; a touch anywhere else closes the panel and hides the bar.
     */
    private void touchWhenFaceShow(MotionEvent event)
    {
        float fx = event.getRawX();
        float fy = event.getRawY();
        Trace.T("xy:"+fx+" "+fy);
        View[] views = new View[]{
                mShowFace,mEmotionPanel
        };
        
        int[] xy = new int[2];
        for(int i=0;i<views.length;i++)
        {
            View view = views[i];
            view.getLocationOnScreen(xy);
           // Builds each view's bounds in screen coordinates, to match the raw touch position.
           Rect r = new Rect(xy[0],xy[1],xy[0]+view.getWidth(),xy[1]+view.getHeight());
           Trace.T(r.toShortString());
           if(r.contains((int)fx, (int)fy))
            return;
        }
        delayShowFaces(false);
        mFacesBar.setVisibility(View.GONE);
    }

    /**
     * With the keyboard gone, the bar stays only while the emoticon panel is open.
     */
    private void onKeyBoardHidden()
    {
        mFacesBar.setVisibility(isFacesShow()?View.VISIBLE:View.GONE);
    }

    private void onKeyBoardShow()
    {
        mFacesBar.setVisibility(View.VISIBLE);
    }

    private void removeListenKeyBoard()
    {
        mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
    }

    /**
     * Adds the layout listener on every resume; onPause removes it, so pause and resume cycles do
     * not stack listeners.
     */
    private void listenKeyBoard()
    {
        mRoot = findViewById(R.id.root);
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        listenKeyBoard();
    }

    @Override
    protected int getLayoutId() 
    {
        return R.layout.obvalin_activity_social_post_topic;
    }
    
    /**
     * The send item triggers onSend, and the back arrow asks for confirmation before leaving.
     */
    @Override
    protected void initTitle(NavBarLayout navigationBar)
    {
        navigationBar.setHomeAsUp(this);
        navigationBar.setTitle(R.string.send_status);
        navigationBar.setNavBarMenuListener(new onNavBarMenuListener() {

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                if (item.getItemId() == R.id.menu_one) {
                    onSend();
                    return true;
                }
                return false;
            }

            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu navigationBarMenu = new NavBarMenu();
                navigationBarMenu.addItem(R.id.menu_one, 0, R.string.general_send, true, MenuItem
                        .SHOW_AS_ACTION_IF_ROOM);
                return navigationBarMenu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu navigationBarMenu) {

            }
        });

        navigationBar.setHomeBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.createWarningDialog(SocialPostTopicActivity.this, 0,"", 
                        getResources().getString(R.string.exit_edit), getResources().getString(R.string.cake_exit_string),
                        getResources().getString(R.string.general_cancel),
                        0, exitDialogListener);
            }
        });
    }
    
    /**
     * Confirming just finishes the activity; onDestroy then saves the text as a draft, so nothing
     * typed is lost.
     */
    private DialogFactory.WarningDialogListener exitDialogListener = new DialogFactory.WarningDialogListener()
    {
        @Override
        public void onWarningDialogOK(int mKey) {
            SocialPostTopicActivity.this.finish();
        }

        @Override
        public void onWarningDialogCancel(int mKey) {

        }

        @Override
        public void onWarningDialogMiddle(int mKey) {

        }
    };

    /**
     * Left empty because initCtrls, run from onInit, does all the view lookups.
     */
    @Override
    protected void findViewById() 
    {
        
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        removeListenKeyBoard();
    }

    @Override
    protected void initDate(Bundle savedInstanceState) 
    {
        
    }

    @Override
    protected boolean registerReceiver() 
    {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) 
    {
        
    }

}
