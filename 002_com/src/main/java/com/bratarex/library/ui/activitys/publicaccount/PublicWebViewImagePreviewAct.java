/*
 * Shows a swipeable, zoomable gallery of the web images listed in the launching intent, opening on
 * the one whose URL matches "current_url". Each page downloads its bitmap on a background task
 * into a shared memory LruCache keyed by URL. Forward and save, whether started from the buttons,
 * the context menu or the long-press popup, read the bitmap of the page tracked by mCurrentIndex
 * back from that cache, and show a "downloading" toast while it is still missing. Forwarding
 * writes the cached bitmap to a JPEG file and passes its file Uri to a contact picker, which sends
 * it to the chosen friend, group or organization. A long press also scans the bitmap for a barcode
 * on a worker thread, and a hit adds a decode entry to the popup that routes the result to a web,
 * text or loading activity.
 */
package com.bratarex.library.ui.activitys.publicaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.api.utils.FinLog;
import com.android.api.utils.android.ToastUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalkavsdk.Groups;
import com.obvalin.teatalkavsdk.IMControl;
import com.obvalin.teatalkavsdk.Organizes;
import com.obvalin.teatalkavsdk.QRCode;
import com.bratarex.library.R;
import com.bratarex.library.proxy.EABProxy;
import com.bratarex.library.ui.activitys.contactselector.provider.EnterpriseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.FriendDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.GroupDataProvider;
import com.bratarex.library.ui.activitys.contactselector.provider.OrganizeDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;
import com.bratarex.library.ui.activitys.contactselector.wrapper.CompoundSingleSelectorWrapper;
import com.bratarex.library.ui.activitys.image.DecodeResultActivity;
import com.bratarex.library.ui.viewsupport.GalleryViewPager;
import com.bratarex.library.ui.viewsupport.PopupMenuWindow;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.SDKVersionUtil;
import com.google.zxing.ResultMetadataType;
import com.google_cake.zxing.client.android.DecodeHandler;
import com.google_cake.zxing.client.android.QRLoadingActivity;
import com.google_cake.zxing.client.android.result.ResultHandler;
import com.google_cake.zxing.client.android.result.ResultHandlerFactory;
import com.google.zxing.client.result.ParsedResultType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 图文消息图片预览，支持长按转发
 */
public class PublicWebViewImagePreviewAct extends Activity {
    /**
     * Item ids for the system context menu only; the long-press popup uses its own ids 1, 2 and 6,
     * so the two id sets never meet in one handler.
     */
    private static final int MENU_FORWARD = 102;
    private static final int MENU_SAVE = 103;
    /** 图片加载缓存 */
    private LruCache<String, Bitmap> mMemoryCache;
    private ImagePreViewAdapter mAdapter;
    private GalleryViewPager mViewPager;
    private FrameLayout relativeLayout = null;

    /**
     * Last bitmap read from the cache by a click or popup handler; those handlers test it for null
     * to choose between acting and showing the downloading toast.
     */
    private Bitmap mBitmap;
    /**
     * Filled once in initDate from the "all_urls" extra; the adapter keeps this same list
     * instance, so its order fixes the page positions and mCurrentIndex indexes into it.
     */
    private List<String> urls = new ArrayList<String>();
    /**
     * Written by the scan thread in scanBitmap and read on the main thread by the decode popup
     * item; the item that reads it is added only after a non-null result has been stored.
     */
    private com.google.zxing.Result rawResult = null;
    /**
     * Replaced by a new window on every long press; scan messages carry the window they were
     * started for, so it can be compared with this field.
     */
    private PopupMenuWindow popMenu;
    /**
     * Built in a field initializer, so it binds to the main thread's looper and addPopItem runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only acts when the popup that was current when the scan started is still current; a
            // message from an earlier long press whose popup has since been replaced is dropped.
            if (msg.what == 0 && msg.obj == popMenu) {
                addPopItem();
            }
        }
    };

    private class NullHostNameVerifier implements HostnameVerifier {
        public boolean verify(String hostname, SSLSession session) {
            FinLog.i("RestUtilImpl", "Approving certificate for " + hostname);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initDate hands the adapter to mViewPager, which
        // initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obvalin_activity_picture_collection);
        initView();
        initDate();
    }

    /**
     * Assigned in initDate and used by getBitmapFromURL to build its SSL context, so initDate must
     * finish before any page loader runs; it does, since pages are only created once setAdapter is
     * called at the end of initDate.
     */
    private TrustManager[] trustAllCerts;

    private void initDate() {
        trustAllCerts = new TrustManager[] { new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }

            public void checkClientTrusted(X509Certificate[] certs, String authType) {
            }

            // Checks the validity window of the first certificate, then runs the whole chain
            // through every X509TrustManager of the platform's default factory; any failure,
            // including an empty array that makes certs[0] throw, is rethrown as one
            // CertificateException.
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                try {
                    certs[0].checkValidity();
                    // verify the chain against the system trust store
                    TrustManagerFactory factory = TrustManagerFactory
                            .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore makes the factory load the system's default trust anchors.
                    factory.init((KeyStore) null);
                    for (TrustManager manager : factory.getTrustManagers()) {
                        if (manager instanceof X509TrustManager) {
                            ((X509TrustManager) manager).checkServerTrusted(certs, authType);
                        }
                    }
                } catch (Exception e) {
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }
        } };

        // Stays 0 when current_url matches none of the URLs.
        mCurrentIndex = 0;
        String currentImage = null;
        // Both extras are expected: the URL list goes straight to addAll, and the loop below calls
        // equals on currentImage for each URL.
        if (getIntent() != null) {
            currentImage = getIntent().getStringExtra("current_url");
            urls.clear();
            urls.addAll(getIntent().getStringArrayListExtra("all_urls"));
        }

        // Picks the first matching position; with all_urls [a, b, c] and current_url b the index
        // becomes 1, and if b appeared twice the earlier one wins.
        for (int i = 0; i < urls.size(); i++) {
            if (currentImage.equals(urls.get(i))) {
                mCurrentIndex = i;
                break;
            }
        }


        // The budget is in kilobytes, one eighth of the maximum heap; with a 256 MB heap that is
        // 262144 KB / 8 = 32768 KB.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measured in kilobytes to match the budget; a 1080 x 1920 ARGB_8888 bitmap has
                // 4320 row bytes, so 4320 * 1920 / 1024 = 8100 KB, and a bitmap under 1 KB counts
                // as 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        mAdapter = new ImagePreViewAdapter(this, urls);
        mViewPager.setAdapter(mAdapter);
        // Called after setAdapter so the requested position already exists in the pager.
        mViewPager.setCurrentItem(mCurrentIndex);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Keeps the first bitmap stored for a URL; a second loader for the same page, started after
     * the page was recreated, does not replace it.
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Called both from loader background threads and from the main thread; LruCache synchronizes
     * its own access.
     */
    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    private void initView() {
        mViewPager = (GalleryViewPager) findViewById(R.id.image_message_preview_viewpager);
        findViewById(R.id.forward_btn).setOnClickListener(mClickListener);
        findViewById(R.id.save).setOnClickListener(mClickListener);
        relativeLayout = (FrameLayout) findViewById(R.id.image_message_rl);
    }

    /**
     * One task per instantiated page: it shows the page's spinner, fetches the bitmap from the
     * cache or the network off the main thread, then hides the spinner and shows the bitmap only
     * if one arrived, leaving an empty view when the download fails.
     */
    private class ImageLoader extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private PhotoView photoView;
        private ProgressBar progressBar;

        public ImageLoader(String url, PhotoView photoView, ProgressBar progressBar) {
            this.url = url;
            this.progressBar = progressBar;
            this.photoView = photoView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null) {
                if (!(progressBar.getVisibility() == View.VISIBLE)) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A page rebuilt after destroyItem finds its bitmap here and skips the network, unless
            // the LRU has evicted it.
            Bitmap bitmap = getBitmapFromMemCache(url);
            if (bitmap == null) {
                bitmap = getBitmapFromURL(url);
                if (bitmap != null) {
                    addBitmapToMemoryCache(url, bitmap);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (progressBar != null) {
                if (!(progressBar.getVisibility() == View.GONE)) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            if (photoView != null && result != null) {
                photoView.setImageBitmap(result);
            }
        }
    }

    /**
     * Returns the decoded bitmap or null; null comes from any thrown exception and also from
     * decodeStream when the response is not a decodable image.
     */
    private Bitmap getBitmapFromURL(String src) {
        try {
            FinLog.e("src", src);
            java.net.URL url;

            // The context is built on trustAllCerts, so each download recreates it, and
            // setDefaultSSLSocketFactory replaces the default for every HttpsURLConnection opened
            // afterwards in the process, not only this one; plain http URLs never use it.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            url = new URL(src);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream in = connection.getInputStream();
            Bitmap myBitmap;
            // The finally block closes the stream and disconnects even when decoding throws,
            // before the outer catch turns the exception into null.
            try {
                myBitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                connection.disconnect();
            }
            FinLog.e("Bitmap", "returned");
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            FinLog.e("Exception", e.getMessage());
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shares the activity's urls list and inflates a fresh page for each position with no view
     * recycling; instantiateItem returns the inflated layout itself, which is why isViewFromObject
     * compares by identity and destroyItem removes that same view.
     */
    private class ImagePreViewAdapter extends PagerAdapter {
        private Context mContext;
        private List<String> urls = new ArrayList<String>();

        public ImagePreViewAdapter(Context context, List<String> urls) {
            mContext = context;
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent and then added to the container explicitly below, which is
            // what destroyItem later undoes.
            View layout = LayoutInflater.from(mContext).inflate(R.layout.obvalin_list_item_webview_preview_image, null);
            PhotoView photoView = (PhotoView) layout.findViewById(R.id.photoview);
            ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressbar);

            final String currentUrl = urls.get(position);
            // A loader starts for every instantiation, even for a cached URL; in that case
            // doInBackground returns the cached bitmap at once.
            new ImageLoader(currentUrl, photoView, progressBar).execute();
            container.addView(layout);
            // Links this view to onCreateContextMenu, whose forward and save items act on the page
            // at mCurrentIndex.
            registerForContextMenu(photoView);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long click unconsumed, so after the popup opens
                    // the view goes on to show the context menu registered above.
                    showPopupMenu();
                    // Passes null while the image is still downloading, which scanBitmap treats as
                    // nothing to scan.
                    scanBitmap(getBitmapFromMemCache(currentUrl));
                    return false;
                }
            });
            return layout;
        }
    }

    /** 转发/保存按钮点击事件 */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts on the page reported by the page-change listener, not on whatever view was
            // touched.
            final String url = urls.get(mCurrentIndex);
            mBitmap = getBitmapFromMemCache(url);
            if (v.getId() == R.id.forward_btn) {
                if (mBitmap != null) {
                    selectContactFWD();
                } else {
                    ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                            getString(R.string.obvalin_str_downloading));
                }
            } else if (v.getId() == R.id.save) {
                if (mBitmap != null) {
                    // save returns the message to show, so its success, already-exists or failure
                    // text goes straight into the toast.
                    ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                            save(PublicWebViewImagePreviewAct.this, mBitmap, url));
                } else {
                    ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                            getString(R.string.obvalin_str_downloading));
                }
            }
        }
    };

    /**
     * Set from the matched URL in initDate and on each page selection; every forward, save and
     * decode handler indexes urls with it.
     */
    private int mCurrentIndex = 0;
    /** 图片切换监听 */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mCurrentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private String save(Context context, Bitmap bitmap, String url) {
        // The name depends only on the URL's hash, so saving the same image twice reports
        // file_exist, and two URLs with equal hashes share a name; a hash of -1 gives
        // "ffffffff.jpg".
        String name = Integer.toHexString(url.hashCode()) + ".jpg";
        String path = DirectoryBuilder.DIR_IMAGE;

        // When hasFroyo reports true the DCIM Camera folder is used; otherwise the file goes to
        // DirectoryBuilder.DIR_IMAGE.
        if ( SDKVersionUtil.hasFroyo() ) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/"; 
        }

        String filePath = path + name;

        try {
            File file = new File(filePath);
            // Refuses any target whose canonical path leaves the chosen folder, returning the
            // failure message without writing anything.
            if (!isInsideDirectory(new File(path), file)) {
                return context.getString(R.string.save_failed);
            }
            if (!file.exists()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes the cached bitmap as JPEG at quality 100 rather than copying the
                // downloaded bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                FileUtils.saveByteToFile(file, baos.toByteArray());
                FileUtils.refreshAlbum(context, file);
                return context.getString(R.string.save_ok) + filePath; 
            } else {
                return context.getString(R.string.file_exist);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when an exception was caught, including an IOException from the canonical
        // path check.
        return context.getString(R.string.save_failed);
    }

    /**
     * The trailing separator stops a sibling folder from passing as inside: with base
     * /sdcard/DCIM/Camera, the file /sdcard/DCIM/Camera2/x.jpg fails because it does not start
     * with /sdcard/DCIM/Camera/.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private void selectContactFWD() {
        // A null Uri, from an evicted bitmap or a failed write, ends the forward silently, with no
        // toast.
        Uri uri = getImageUri(urls.get(mCurrentIndex));
        if (uri == null) {
            return;
        }
        forward(uri);
    }
    
    private Uri getImageUri(String url) {
        // A millisecond timestamp gives each forward its own file, so the exists branch is taken
        // only if two forwards land in the same millisecond.
        String name = System.currentTimeMillis() + ".jpg";
        String path = DirectoryBuilder.DIR_IMAGE;

        if ( SDKVersionUtil.hasFroyo() ) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/"; 
        }

        String filePath = path + name;

        try {
            File file = new File(filePath);
            if (!file.exists()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // Read again here because the caller's null check came earlier and the LRU may
                // have evicted the bitmap since then.
                Bitmap bitmap = getBitmapFromMemCache(url);
                if (bitmap == null) {
                    return null;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                FileUtils.saveByteToFile(file, baos.toByteArray());
                FileUtils.refreshAlbum(this, file);
                // The picker receives a file Uri for the JPEG just written, not the original web
                // URL.
                return Uri.fromFile(file);
            } else {
                return Uri.fromFile(file);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Built fresh each time the menu opens; onContextItemSelected handles both ids.
        menu.add(0, MENU_FORWARD, 0, R.string.general_forward);
        menu.add(0, MENU_SAVE, 0, R.string.general_save);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The bitmap is read once up front and shared by both branches, which toast instead of
        // acting when it is absent.
        final String url = urls.get(mCurrentIndex);
        Bitmap bitmap = getBitmapFromMemCache(url);

        switch (item.getItemId()) {
        case MENU_FORWARD:
            if (bitmap == null) {
                ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                        getString(R.string.obvalin_str_downloading));
            } else {
                selectContactFWD();
            }
            break;
        case MENU_SAVE:
            if (bitmap == null) {
                ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                        getString(R.string.obvalin_str_downloading));
            } else {
                ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this, save(PublicWebViewImagePreviewAct.this, bitmap, url));
            }
            break;
        }
        // Returns the superclass result for every item, including the two handled here.
        return super.onContextItemSelected(item);
    }

    private void scanBitmap(final Bitmap bitmap) {
        // the image may not be loaded yet
        if (bitmap == null) {
            return;
        }
        // Takes the popup that exists at call time, so the later message names the window this
        // scan belongs to.
        final PopupMenuWindow menu = popMenu;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so the field does not keep the previous scan's result while the
                // new decode runs.
                rawResult = null;
                rawResult = DecodeHandler.decodeBitmap(PublicWebViewImagePreviewAct.this,
                        bitmap.copy(bitmap.getConfig(), false));
                if (rawResult != null) {
                    // Only a found code posts a message, delayed by 300 ms, carrying the captured
                    // popup for the handler's identity check.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(0, menu), 300);
                }
            }
        }).start();

    }

    /**
     * Adds the decode item with id 6 and replaces the listener set in showPopupMenu with one that
     * handles ids 1, 2 and 6, rereading the cache at click time.
     */
    private void addPopItem() {
        popMenu.addMenuItem(getString(R.string.decode_qrcode), false, 6);
        popMenu.setItemListener(new PopupMenuWindow.OnPopMenuItemClickListener() {
            public void onPopMenuItemClick(int id) {
                final String url = urls.get(mCurrentIndex);
                mBitmap = getBitmapFromMemCache(url);
                if (id == 1) {
                    if (mBitmap != null) {
                        selectContactFWD();
                    } else {
                        ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                                getString(R.string.obvalin_str_downloading));
                    }
                } else if (id == 2) {
                    if (mBitmap != null) {
                        ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                                save(PublicWebViewImagePreviewAct.this, mBitmap, url));
                    } else {
                        ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                                getString(R.string.obvalin_str_downloading));
                    }
                } else if (id == 6) {
                    ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(
                            PublicWebViewImagePreviewAct.this, rawResult);
                    ParsedResultType resultType = resultHandler.getResult().getType();

                    // codes of the app's own types are handed to QRLoadingActivity
                    boolean bSpecialQR = false;
                    // Classifies the decoded text; only the type codes listed below count as the
                    // app's own codes.
                    byte qrCodeType = QRCode.getQRType(rawResult.toString());
                    if (qrCodeType == 16 || qrCodeType == 17
                            || qrCodeType == 19
                            || qrCodeType == 1
                            || qrCodeType == 18) {
                        bSpecialQR = true;
                    }
                    // A plain URI opens the web result screen; an app-specific code goes to
                    // QRLoadingActivity below, and anything else falls through to the text result
                    // screen.
                    if (resultType.equals(ParsedResultType.URI) && !bSpecialQR) {
                        Intent intent = new Intent(PublicWebViewImagePreviewAct.this, DecodeResultActivity.class);
                        intent.putExtra("URL", rawResult.toString());
                        intent.putExtra("SCAN_RESULT_DATA_TYPE", "web");
                        startActivity(intent);
                        return;
                    }

                    if (bSpecialQR) {
                        String source = getIntent().getAction();
                        // Reuses the action of the intent that launched this screen for the
                        // loading screen's intent.
                        Intent intent = new Intent(source);
                        intent.setClass(PublicWebViewImagePreviewAct.this, QRLoadingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                        intent.putExtra("SCAN_RESULT", rawResult.toString());
                        intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
                        intent.putExtra("SCAN_RESULT_DATA_TYPE", resultHandler.getResult().getType());

                        // Always pass along decompressed raw results
                        byte[] rawBytes = rawResult.getRawBytes();
                        // Raw bytes are attached only when present and non-empty.
                        if (rawBytes != null && rawBytes.length > 0) {
                            intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                        }

                        // Each metadata entry is copied only when present, so the receiver must
                        // treat every one of these extras as optional.
                        Map<ResultMetadataType, ?> metadata = rawResult.getResultMetadata();
                        if (metadata != null) {
                            if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                                intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata
                                        .get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
                            }
                            Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                            if (orientation != null) {
                                intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                            }
                            String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                            if (ecLevel != null) {
                                intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                            }
                            @SuppressWarnings("unchecked")
                            Iterable<byte[]> byteSegments = (Iterable<byte[]>) metadata
                                    .get(ResultMetadataType.BYTE_SEGMENTS);
                            if (byteSegments != null) {
                                // Segments become numbered extras from 0 upward: two segments give
                                // SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                                int i = 0;
                                for (byte[] byteSegment : byteSegments) {
                                    intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
                                    i++;
                                }
                            }
                        }
                        intent.putExtra("needClose", true);
                        // Started for a result with request code 200, unlike the two
                        // DecodeResultActivity launches.
                        startActivityForResult(intent, 200);
                    } else {
                        Intent intent = new Intent(PublicWebViewImagePreviewAct.this, DecodeResultActivity.class);
                        intent.putExtra("URL", rawResult.toString());
                        intent.putExtra("SCAN_RESULT_DATA_TYPE", "text");
                        startActivity(intent);
                    }
                }
            };
        });
    }

    private void showPopupMenu() {
        // A new window on every long press, starting with forward and save; the decode item is
        // added later and only if the scan finds a code.
        popMenu = new PopupMenuWindow(this, true);
        popMenu.setAnchorView(mViewPager);
        popMenu.addMenuItem(getString(R.string.general_forward), false, 1);
        popMenu.addMenuItem(getString(R.string.general_save), false, 2);

        final String url = urls.get(mCurrentIndex);
        // The bitmap is read when the popup opens, and this listener checks mBitmap again at click
        // time, after other handlers may have reassigned it.
        mBitmap = getBitmapFromMemCache(url);
        popMenu.setItemListener(new PopupMenuWindow.OnPopMenuItemClickListener() {
            public void onPopMenuItemClick(int id) {
                if (id == 1) {
                    if (mBitmap != null) {
                        selectContactFWD();
                    } else {
                        ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                                getString(R.string.obvalin_str_downloading));
                    }
                } else if (id == 2) {
                    if (mBitmap != null) {
                        ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                                save(PublicWebViewImagePreviewAct.this, mBitmap, url));
                    } else {
                        ToastUtils.showShortToast(PublicWebViewImagePreviewAct.this,
                                getString(R.string.obvalin_str_downloading));
                    }

                }
            };
        });
        popMenu.show();
    }

    /** 转发 */
    private void forward(final Uri uri) {
        // Opens a single-choice picker whose main source is friends, with groups, organizations,
        // enterprises and the providers returned by EABProxy added as further sources.
        new CompoundSingleSelectorWrapper<Long, Object>().setDataProvider(new FriendDataProvider())
                .addOtherDataProvider(new GroupDataProvider()).addOtherDataProvider(new OrganizeDataProvider())
                .addOtherDataProvider(new EnterpriseDataProvider()).addOtherDataProviderList(EABProxy.getProviders(this))
                .startActivity(this, new BaseSelector.IBlockedCompoundSelectResult<Long>() {
                    @Override
                    public void onCancel() {
                        // NOOP
                    }

                    @Override
                    public void onSingleSelected(Context context, String classShortName, Long entityId,
                            BaseSelector.ISelectFinish selectFinish) {
                        // Maps the picked entity's class name to a code: Friend 0, Enterprise 1,
                        // Group 2, Organize 3, and any other name stays -1.
                        int type = -1;
                        if (classShortName.equals("Friend")) {
                            type = 0;
                        } else if (classShortName.equals("Group")) {
                            type = 2;
                        } else if (classShortName.equals("Organize")) {
                            type = 3;
                        } else if (classShortName.equals("Enterprise")) {
                            type = 1;
                        }

                        // Groups and organizations are first resolved to their detail objects by
                        // id; Friend, Enterprise and unknown names all take the default branch,
                        // which sends using the raw entity id.
                        switch (type) {
                        case 2:
                            IMControl.inst().group_send_image(Groups.inst().get_detail_by_group_id(entityId), uri);
                            break;
                        case 3:
                            IMControl.inst().organize_send_image(
                                    Organizes.inst().get_detail_by_organize_id(entityId), uri);
                            break;
                        default:
                            IMControl.inst().send_image(entityId, uri);
                            break;
                        }

                        // Shown right after the send call returns, whatever that call did with the
                        // image.
                        Toast.makeText(PublicWebViewImagePreviewAct.this, R.string.general_forward_ok,
                                Toast.LENGTH_SHORT).show();
                    }

                    // Only single selection is used for forwarding, so a multi-selection callback
                    // does nothing.
                    @Override
                    public void onMultiSelected(Context context, Map<String, List<Long>> pickedEntityIds,
                            Map<String, List<Long>> pickedEntityNames, BaseSelector.ISelectFinish selectFinish) {
                    }
                });
    }
}
