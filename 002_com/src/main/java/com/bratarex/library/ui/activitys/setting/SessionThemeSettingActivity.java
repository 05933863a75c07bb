/*
 * Lets the user pick a chat background for one peer, either a built-in theme from the grid or an
 * image from the device gallery, and hands the choice back to the caller. initDate reads the peer
 * id from the intent, derives the theme file path and screen-based sizes, and marks the peer's
 * current theme in the adapter. A grid tap or a gallery result sets mReturnTheme. A gallery image
 * is resolved to a file path and saved as <userId>.png under the theme directory, while a worker
 * thread writes a thumbnail and posts its path to mHandler to refresh the preview. On back or
 * home, any chosen theme is stored through IMControl and put in the result intent before the
 * activity finishes.
 */
package com.bratarex.library.ui.activitys.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.api.utils.FinLog;
import com.android.api.utils.android.DipPixUtil;
import com.android.api.utils.bitmap.BitmapUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.model.chat.SessionTheme;
import com.obvalin.teatalkavsdk.IMControl;
import com.bratarex.library.R;
import com.bratarex.library.ui.activitys.BaseActivity;
import com.bratarex.library.ui.navigation.NavBarLayout;
import com.bratarex.library.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class SessionThemeSettingActivity extends BaseActivity
{
    private float mScale = 0.0f;
    private View mSelectPictureView;
    private ImageView mPreViewThumbView;
    private GridView mBgGridView;
    private Uri mImageUri;
    private int mWidth;
    private int mHeight;
    private int mAspectY = 0;
    private String mThemePath;
    private static final String TAG = SessionThemeSettingActivity.class
            .getSimpleName();
    /**
     * Never assigned, so it keeps its default 0; initDate passes it as the mode argument of
     * getSharedPreferences.
     */
    private int iconPath;
    public static final int REQUEST_CODE_LOCAL_IMAGE = 2;

    /**
     * Request code for the crop intent started by gotoCrop; onActivityResult falls back to
     * mThemePath when that result carries no data uri.
     */
    private static final int REQUEST_CODE_SELECT_FROM_ALBUM = 0;
    private static final int MSG_WHAT_UPDATE_ICON = 1;
    private SessionThemeAdapter mThemeAdapter;
    private long mUserId;
    private SessionTheme mReturnTheme;

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity;
     * saveIconTask posts the finished thumbnail path here from its worker thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_WHAT_UPDATE_ICON)
            {
                // the view is gone once the activity has been destroyed
                if (msg.obj != null && mPreViewThumbView != null)
                {
                    String imgPath = (String) msg.obj;
                    mPreViewThumbView.setBackgroundDrawable(BitmapDrawable
                            .createFromPath(imgPath));
                }
            }
            super.handleMessage(msg);
        };
    };
    private View.OnClickListener mChoosePhotoAlbumListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            getAlbumImg();
        }
    };
    private AdapterView.OnItemClickListener mGridClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {
            SessionTheme theme = (SessionTheme) parent
                    .getItemAtPosition(position);
            // Grid picks get the peer id and status 3, while a gallery image gets status -1 in
            // setImageTheme.
            theme.userId = mUserId;
            theme.status = 3;
            mThemeAdapter.setSelectedTheme(theme);
            mThemeAdapter.notifyDataSetChanged();
            // Colour 0 is fully transparent, which clears any custom-image thumbnail left in the
            // preview.
            mPreViewThumbView.setBackgroundColor(0);
            mReturnTheme = theme;
        }
    };

    @Override
    protected int getLayoutId()
    {
        return R.layout.obvalin_activity_theme_setting;
    }

    @Override
    protected void findViewById()
    {
        // initDate uses mPreViewThumbView and mBgGridView, so these lookups must run before it.
        mSelectPictureView = findViewById(R.id.chatbg_photo_album);
        mPreViewThumbView = (ImageView) findViewById(R.id.chatbg_preview_thumb);
        mBgGridView = (GridView) findViewById(R.id.chatbg_gridview);
        mSelectPictureView.setOnClickListener(mChoosePhotoAlbumListener);
        mBgGridView.setOnItemClickListener(mGridClickListener);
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

    @Override
    protected void initTitle(NavBarLayout navbarl)
    {
        navbarl.setHomeBackListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                returnAndUpdateTheme();
            }
        });
        navbarl.setTitle(R.string.general_chatbackground);
    }

    /**
     * Back goes through returnAndUpdateTheme instead of the default, so the result is set before
     * the activity closes.
     */
    @Override
    public void onBackPressed()
    {
        returnAndUpdateTheme();
    }

    private void returnAndUpdateTheme()
    {
        // With no choice made, it finishes without setResult, so the caller gets the default
        // cancelled result; setResult has to come before finish to be delivered.
        if (mReturnTheme != null)
        {
            Intent returnTheme = new Intent();
            returnTheme.putExtra("chat_theme", mReturnTheme);
            setResult(RESULT_OK, returnTheme);

            IMControl.inst().setSessionTheme(mReturnTheme);
        }
        finish();
    }

    @Override
    protected void initDate(Bundle bundle)
    {

        Intent intent = getIntent();
        // A missing extra gives peer id 0, and that 0 then becomes part of the theme file names.
        mUserId = intent.getLongExtra("user_id", 0L);

        // Same file that setImageTheme writes the full-size image to and that gotoCrop uses as the
        // crop output.
        mThemePath = DirectoryBuilder.DIR_THEME + mUserId + ".png";

        DipPixUtil.DisplayRect rect = DipPixUtil.getWindowDiaplay(this);
        mWidth = rect.getWidth();
        // Example: a 1080×1920 window gives mWidth 1080 and mHeight 1820, and gotoCrop uses both
        // as the crop output size.
        mHeight = rect.getHeight()
                - 100;
        mScale = Float.valueOf(mHeight) / Float.valueOf(mWidth);
        FinLog.d(TAG, "y/x : " + mScale);
        // Continuing the example, 1820 / 1080 ≈ 1.685, so mAspectY = round(16.85) = 17.
        mAspectY = Math.round(mScale * 10);
        FinLog.d(TAG, "mAspectY : " + mAspectY + "  mScale.intValue"
                + Float.valueOf(mScale).intValue());

        mThemeAdapter = new SessionThemeAdapter(this);

        SessionTheme currentSessionTheme = IMControl.inst()
                .getSessionThemeByPeerId(mUserId);
        if (currentSessionTheme != null)
        {
            mThemeAdapter.setSelectedTheme(currentSessionTheme);
            // Built-in themes have no file to preview, so the preview is cleared; a custom theme
            // shows its icon file and its path is kept in the "setting" preferences under
            // "backgrouds".
            if (currentSessionTheme.isInnerResource)
            {
                mPreViewThumbView.setBackgroundColor(0);
            }
            else
            {
                mPreViewThumbView.setBackgroundDrawable(BitmapDrawable
                        .createFromPath(currentSessionTheme.iconPath));
                SharedPreferences preferences = getSharedPreferences(
                        "setting", iconPath);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("backgrouds", currentSessionTheme.iconPath);
                editor.commit();
            }
        }

        mBgGridView.setAdapter(mThemeAdapter);
    }

    /**
     * Builds a custom SessionTheme with theme_id -1 and a token made unique by the current time,
     * then resolves the chosen uri to a file path in one of three ways before saving it.
     */
    private void setImageTheme(Uri uri)
    {
        String mIconPath = DirectoryBuilder.DIR_THEME + mUserId
                + "_thumb.png";

        SessionTheme theme = new SessionTheme();
        theme.theme_id = -1l;
        theme.userId = mUserId;
        theme.name = "user_defined";
        theme.token = mUserId + "_defined_" + System.currentTimeMillis();

        theme.isInnerResource = false;
        theme.iconPath = mIconPath;
        // Before API 19, a content uri is treated as a MediaStore image whose id is the last path
        // segment; any other uri is read as a plain file path.
        if (Build.VERSION.SDK_INT < 19)
        {
            if (uri != null && uri.toString() != null
                    && uri.toString().contains("content://"))
            {
                int index = uri.toString().lastIndexOf("/");
                String id = uri.toString().substring(index + 1);
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
                        MediaStore.Images.Media._ID + "=?", new String[] { id },
                        null);
                int colummIndex = cursor.getColumnIndex(proj[0]);
                // If no row matches, themePath stays null and the method returns at the null check
                // below.
                if (cursor.moveToFirst())
                {
                    theme.themePath = cursor.getString(colummIndex);
                }
                cursor.close();
            }
            else
            {
                theme.themePath = uri.getPath();
            }
        }
        else
        {
            // From API 19, a uri containing "document" is treated as a document-provider uri; any
            // other uri follows the same two branches as on older versions.
            if (uri != null && uri.toString() != null
                    && !uri.toString().contains("document"))
            {
                if (uri != null && uri.toString() != null
                        && uri.toString().contains("content://"))
                {
                    int index = uri.toString().lastIndexOf("/");
                    String id = uri.toString().substring(index + 1);
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            proj, MediaStore.Images.Media._ID + "=?",
                            new String[] { id }, null);
                    int colummIndex = cursor.getColumnIndex(proj[0]);
                    if (cursor.moveToFirst())
                    {
                        theme.themePath = cursor.getString(colummIndex);
                    }
                    cursor.close();
                }
                else
                {
                    theme.themePath = uri.getPath();
                }
            }
            else
            {
                // A document id such as "image:42" splits to "42". An id without a colon leaves
                // themePath null, so nothing is saved.
                String wholeID = DocumentsContract.getDocumentId(uri);
                if (!TextUtils.isEmpty(wholeID) && wholeID.contains(":"))
                {
                    String id = wholeID.split(":")[1];
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            proj, MediaStore.Images.Media._ID + "=?",
                            new String[] { id }, null);
                    int colummIndex = cursor.getColumnIndex(proj[0]);
                    if (cursor.moveToFirst())
                    {
                        theme.themePath = cursor.getString(colummIndex);
                    }
                    cursor.close();
                }

            }
        }

        // Returning here leaves mReturnTheme and the adapter selection unchanged.
        if (theme.themePath == null)
        {
            return;
        }

        Bitmap bitmap = null;
        String url = "";
        try
        {

            // The image is reloaded through BitmapUtils and written to <userId>.png. If bitmap is
            // null, no file is written, but themePath still points at that path.
            bitmap = BitmapUtils.loadBitmap(BitmapUtils
                    .getCompressedImage(this, theme.themePath, 0));
            url = DirectoryBuilder.DIR_THEME + mUserId + ".png";

            File file = new File(url);
            if (bitmap != null)
            {
                BitmapUtils.saveBitmapToSDCard(file, bitmap);
            }

        } catch (IOException e)
        {
            e.printStackTrace();
            return;
        } finally
        {
            // The finally block also runs after the catch's return. It recycles the bitmap once
            // the file holds it and repoints themePath from the source image to the saved copy.
            if (bitmap != null && !bitmap.isRecycled())
            {
                bitmap.recycle();
            }
            theme.themePath = url;
        }

        theme.status = -1;
        mReturnTheme = theme;

        // The thumbnail is built from the original uri, not from the saved copy, and the preview
        // changes only once the worker thread posts back.
        saveIconTask(uri, mIconPath);

        mThemeAdapter.setSelectedTheme(mReturnTheme);
        mThemeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled pick or crop changes nothing.
        if (resultCode != RESULT_OK)
        {
            return;
        }

        switch (requestCode)
        {
            case REQUEST_CODE_SELECT_FROM_ALBUM:
                if (data != null)
                {
                    Uri uri;
                    if (data.getData() != null)
                    {
                        uri = data.getData();
                    }
                    else
                    {
                        uri = Uri.parse(mThemePath);
                    }
                    setImageTheme(uri);
                }

                break;
            case REQUEST_CODE_LOCAL_IMAGE:
                if (resultCode == RESULT_OK)
                {
                    // Kept in a field so gotoCrop can read the same image later.
                    mImageUri = data.getData();
                    setImageTheme(mImageUri);
                }

                break;
        }
    }

    /**
     * Runs off the main thread. The image is compressed through BitmapUtils (argument 2000),
     * decoded, and saved by FileUtils to mIconPath. On IOException no message is sent and the
     * preview stays as it was.
     */
    private void saveIconTask(final Uri uri, final String mIconPath)
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                byte[] bm = BitmapUtils.getCompressedImage(
                        SessionThemeSettingActivity.this, uri, 2000);
                try
                {
                    Bitmap mBitmap = BitmapFactory
                            .decodeByteArray(bm, 0, bm.length,
                                    BitmapUtils.getBitmapOptions());

                    FileUtils.saveByteToData(
                            SessionThemeSettingActivity.this, mBitmap,
                            mIconPath);
                    Message msg = new Message();
                    // The literal 1 matches MSG_WHAT_UPDATE_ICON, the only value the handler acts
                    // on.
                    msg.what = 1;
                    msg.obj = mIconPath;
                    mHandler.sendMessage(msg);
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy()
    {

        // Nulling mPreViewThumbView lets a late thumbnail message hit the handler's null check
        // instead of touching a destroyed view.
        super.onDestroy();
        if (mThemeAdapter != null)
        {
            mThemeAdapter.setSelectedTheme(null);
            mThemeAdapter = null;
        }

        if (mPreViewThumbView != null)
        {
            mPreViewThumbView.setBackgroundDrawable(null);
            mSelectPictureView.setOnClickListener(null);
            mPreViewThumbView = null;
        }

        if (mBgGridView != null)
        {
            mBgGridView.setAdapter(null);
            mBgGridView.setOnItemClickListener(null);
            mBgGridView = null;
        }
    }

    /**
     * Asks a crop activity to read mImageUri, which must already be set by a gallery result, and
     * write a mWidth×mHeight image to mThemePath. The result returns under
     * REQUEST_CODE_SELECT_FROM_ALBUM.
     */
    private void gotoCrop()
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(mImageUri.toString()), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", "true");
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", mWidth);
        intent.putExtra("outputY", mHeight);
        intent.putExtra("output", Uri.fromFile(new File(mThemePath)));
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_SELECT_FROM_ALBUM);
    }

    private void getAlbumImg()
    {

        // Any app that offers image content can answer, and its result comes back under
        // REQUEST_CODE_LOCAL_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL_IMAGE);
    }

}
