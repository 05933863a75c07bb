/*
 * Chooses which PlatForm values to offer for sharing by passing every enum constant through two
 * checks. The first is a "N" switch in string resources for the service, and the second is an
 * optional list of allowed menu-item keys. The result is stored in a static field that
 * setPlatforms can replace. The static bitmap is read by the Weibo and WeChat sharers as the image
 * to attach.
 */
package com.cydetia.view.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.ccbfintech.app.dangqun.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareManager {

    private static List<PlatForm> platforms;

    public static List<PlatForm> getPlatforms(Context context,String[] menuItemArray) {

        // Rebuilt on each call, so a list set earlier through setPlatforms is replaced.
        platforms = new ArrayList<PlatForm>();
        for (PlatForm platform : PlatForm.values()) {
            // Any type value without a branch below stays enabled here and depends only on
            // getIsSuppert.
            boolean isEnable = true;
            // A null menuItemArray means no menu filter. A non-null array, even an empty one,
            // removes every type whose key it lacks, so an empty array disables types 1 to 4 and 6
            // to 8.
            if (platform.getType() == 1) {
                // Types 1 and 2 both read share_weixin, so setting it to "N" removes both.
                if("N".equals(context.getResources().getString(R.string.share_weixin))){
                    isEnable = false;
                }else if(menuItemArray != null &&!Arrays.asList(menuItemArray).contains("menuItem:share:appMessage")){
                    isEnable = false;
                }

            }else if(platform.getType() == 2) {
                if("N".equals(context.getResources().getString(R.string.share_weixin))){
                    isEnable = false;
                }else if(menuItemArray != null && !Arrays.asList(menuItemArray).contains("menuItem:share:timeline")){
                    isEnable = false;
                }
            }

            else if(platform.getType() == 3) {
                // Types 3 and 4 both read the share_qq switch.
                if("N".equals(context.getResources().getString(R.string.share_qq))){
                    isEnable = false;
                }else if(menuItemArray != null && !Arrays.asList(menuItemArray).contains("menuItem:share:qq")){
                    isEnable = false;
                }
            }

            else if(platform.getType() == 4) {
                if("N".equals(context.getResources().getString(R.string.share_qq))){
                    isEnable = false;
                }else if(menuItemArray != null && !Arrays.asList(menuItemArray).contains("menuItem:share:QZone")){
                    isEnable = false;
                }
            }

            else if(platform.getType() == 6) {
                // Type 6 reads share_sina.
                if("N".equals(context.getResources().getString(R.string.share_sina))){
                    isEnable = false;
                }else if(menuItemArray != null && !Arrays.asList(menuItemArray).contains("menuItem:share:weiboApp")){
                    isEnable = false;
                }
            }

            else if(platform.getType() == 7) {    //短信

                // Types 7 and 8 have no resource switch, so only the menu list can remove them.
                if(menuItemArray != null && !Arrays.asList(menuItemArray).contains("menuItem:share:message")){
                    isEnable = false;
                }
            }

            else if(platform.getType() == 8) {    //邮件

                if(menuItemArray != null && !Arrays.asList(menuItemArray).contains("menuItem:share:email")){
                    isEnable = false;
                }
            }

            // The enum's support flag and the checks above must both pass.
            if (platform.getIsSuppert() && isEnable) {
                platforms.add(platform);
            }
        }
        return platforms;
    }

    public static void setPlatforms(List<PlatForm> platforms) {
        ShareManager.platforms = platforms;
    }

    /**
     * Shared image read by the sharers. It must be set before share is called for a thumbnail or
     * image to be attached.
     */
    public static Bitmap bitmap;
}
