/*
 * Shows a contact, public account, organization or local drawable as a rounded avatar, and loads
 * remote portraits off the UI thread. setPortrait sends each Type to a show method, and every type
 * except None ends up in prepare. prepare records the requested id in the view tag
 * R.id.portrait_user_id. The background tasks check that tag again before drawing, so a recycled
 * view only shows its latest request. setContacts stores a hash of the contact list in the same
 * tag and hands its bitmap back through post, while PortraitUtils does the actual image loading.
 */
package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.obvalin.cake.uikit.R;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.SDKProfile;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bratarex.library.utils.PortraitUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CakePortraitView extends RoundedImageView
{
    public static enum Type
    {
        None, 
        Single, 
        Group, 
        Organize,
        Public,
        SimpleImage,
    }

    /**
     * Shared by all instances: an unbounded cached pool that runs the portrait loads and
     * contact-list bitmap builds below.
     */
    private static ExecutorService limitedTaskExecutor = Executors.newCachedThreadPool();
    private static ExecutorService limitedTaskExecutorForSingle = Executors.newFixedThreadPool(16);

    // 遮罩
    private final Paint maskPaint = new Paint();
    // 遮罩层
    private final Paint zonePaint = new Paint();
    // 是否做成圆形
    private boolean isCircle = false;
    //头像是否带背景 默认没有
    private boolean hasBackground = false;
   

    public CakePortraitView(Context context)
    {
        super(context);
        init();
    }

    public CakePortraitView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

  

    private void init()
    {
        this.getContext();
        this.zonePaint.setAntiAlias(true);
        this.zonePaint.setColor(0xffffffff);

        this.maskPaint.setAntiAlias(true);
        // SRC_IN keeps only the pixels where the destination already has content, which lets this
        // paint act as a mask.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        if (Build.VERSION.SDK_INT >= 21)
        {
            // On API 21 and above every instance gets the same transition name, so shared-element
            // transitions can match it by that name through getSharedView.
            this.setTransitionName("shared");
        }
        
        setIsCircle(false);
        // setCorner clears the circle flag again, so a new view starts as a rounded rectangle with
        // radius 8, not as an oval.
        setCorner(4*2);
    }
    /**
     * 设置是否为圆形
     * 
     * @param isCircle
     */
    public void setIsCircle(boolean isCircle)
    {
        this.isCircle = isCircle;
        setOval(isCircle);
    }
    
    /**
     * 设置圆角
     * 
     * @param cornerRadius
     */
    public void setCorner(float cornerRadius)
    {
    	// Setting a corner always switches oval mode off, so setIsCircle(true) must come after any
    	// setCorner call to get a circle.
    	setIsCircle(false);
    	setCornerRadius(cornerRadius);
    }
    
    public boolean getIsCircle()
    {
        return isCircle;
    }
    /**
     * 根据类型显示头像
     * 
     */
    public void setPortrait(Type type, final long id)
    {
        // None and any unlisted type do nothing, and the current image and tag stay as they are.
        switch (type)
        {
            case Single:
                showSinglePortrait(id);
                break;
            case Group:
                showGroupPortrait(id);
                break;
            case Organize:
            	showOrganizePortrait(id);
            	break;
            case Public:
                showPublicPortrait(id);
                break;
            case SimpleImage:
                // For SimpleImage the id is a drawable resource id, and it is narrowed to int
                // here.
                showSimpleImage((int) id);
                break;

            default:
                break;
        }
    }

    /**
     * 显示 bitmap
     * 
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap)
    {
        showBitmap(bitmap);
    }

    /**
     * Returns true only when a new positive id must be loaded. A repeat call with the tagged id
     * returns false at once, so two setPortrait(Single, 42) calls load only once. The tag stores
     * just the id and not the Type, so the same id under another type is also skipped. Ids of 0 or
     * below are still tagged, then show default_portrait with no load.
     */
    private boolean prepare(final long id)
    {
        if (this.getTag(R.id.portrait_user_id) != null && id == (Long)this.getTag(R.id.portrait_user_id))
        {
            return false;
        }
        this.setTag(R.id.portrait_user_id, id);

        if (id <= 0)
        {
            this.setImageResource(R.drawable.default_portrait);
            return false;
        }
        return true;
    }

    /**
     * 显示某个用户头像
     * 
     * @param id
     *            用户 id
     */
    private void showSinglePortrait(final long id)
    {
        // Background and padding are reset before the duplicate check, so they are cleared even
        // when prepare skips the load.
        this.setBackgroundResource(0);
        this.setPadding(0, 0, 0, 0);

        if (!prepare(id))
            return;
        limitedTaskExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on a pool thread. If the view has been rebound to another id since this
                // task was queued, the load is dropped.
                if (id == (Long)CakePortraitView.this.getTag(R.id.portrait_user_id))
                {
                    PortraitUtils.showPortrait(CakePortraitView.this, id, R.drawable.default_portrait);
                }
            }
        });
    }

    private void showPublicPortrait(final long id)
    {
        this.setBackgroundResource(0);
        this.setPadding(0, 0, 0, 0);

        if (!prepare(id))
            return;

        limitedTaskExecutor.execute(new Runnable()
        {

            @Override
            public void run()
            {
                if (id == (Long)CakePortraitView.this.getTag(R.id.portrait_user_id))
                {
                    PortraitUtils.showPortrait(CakePortraitView.this, id, R.drawable.public_card);
                }
            }
        });
    }

    /**
     * 显示群聊默认头像
     * 
     * @param id
     */
    private void showGroupPortrait(final long id)
    {
        this.showSimpleImage(R.drawable.default_portrait_organize);
    }

    private void showOrganizePortrait(final long id)
    {
        if (!prepare(id))
            return;
        
        // The placeholder is only set when nothing is shown yet, so an earlier image stays visible
        // while the new one loads or when organize support is off.
        if (this.getDrawable() == null)
        {
            this.setImageResource(R.drawable.default_portrait_organize);
        }

        // When organize support is disabled in SDKProfile, no load is queued and the placeholder
        // or old image remains.
        if (SDKProfile.inst().isOrganizeEnabled())
        {
            limitedTaskExecutor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    if (id == (Long)CakePortraitView.this.getTag(R.id.portrait_user_id))
                    {
                        PortraitUtils.showGroupPortrait(CakePortraitView.this, id, true, false, R.drawable.default_portrait_organize, R.drawable.default_portrait);
                    }
                }
            });
        }
        return;
    }

    private void showSimpleImage(final int id)
    {
        // The resource id also serves as the tag, so setting the same drawable twice is skipped,
        // and a non-positive id shows default_portrait.
        if (!prepare(id))
            return;
        this.setImageResource(id);
    }

    private void showBitmap(Bitmap bitmap)
    {
        this.setImageBitmap(bitmap);
    }

    //设置群成员变化时更新头像的逻辑 
    public void setContacts(final List<TContact> contacts,final int defaultRes)
    {
        if (contacts == null)
            return;
        // The list hash is stored as the tag, so a later setContacts or setPortrait call
        // supersedes this one. Two lists with equal hashes count as the same request.
        final long id = contacts.hashCode();
        this.setTag(R.id.portrait_user_id, id);
        limitedTaskExecutor.execute(new Runnable()
        {

            @Override
            public void run()
            {
                // Builds the composite bitmap on the pool thread, then hands it to the UI thread
                // through post, where the tag is checked again. A null result falls back to
                // defaultRes, while default_portrait is passed into the builder.
                final Bitmap bitmap = PortraitUtils.getContactListBitmap(getContext(), contacts, R.drawable.default_portrait); 
                CakePortraitView.this.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (id == (Long)CakePortraitView.this.getTag(R.id.portrait_user_id))
                        {
                            if (bitmap != null)
                            {
                                CakePortraitView.this.setBitmap(bitmap);                                
                            }
                            else
                            {
                                CakePortraitView.this.setImageResource(defaultRes);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 为动画提供 View
     */
    public View getSharedView()
    {
        return this;
    }

}
