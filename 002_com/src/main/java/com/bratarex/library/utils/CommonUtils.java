/*
 * Collects static helpers used across the app: character-class checks on strings, zero padding,
 * free-space and SD card checks, several voice-duration formatters, a loose e-mail check,
 * reflective field copying, byte-length truncation of strings and search-term highlighting. No
 * method keeps state between calls. highLight relies on makeQueryStringAllRegExp to turn the
 * user's query into a literal pattern before matching. voiceTimeFormat2 reads its unit strings
 * through the context held by RCSAppContext, so that context must be set up first.
 */
package com.bratarex.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.android.api.utils.FinLog;
import com.obvalin.teatalk.application.RCSAppContext;
import com.bratarex.library.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 *
 */
public class CommonUtils {

    /**
     * 判断是否全部是英文字符
     */
    public static boolean isChars(String text) {
        // Only ASCII letters pass, so "abC" gives true and "ab1" false. An empty string gives true
        // because the loop never runs.
        for (int i = 0; i < text.length(); ++i) {
            if ((text.charAt(i) >= 'a' && text.charAt(i) <= 'z')
                    || (text.charAt(i) >= 'A' && text.charAt(i) <= 'Z')) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否全部是数字字符
     */
    public static boolean isNumber(String text) {
        // Unlike isChars, empty or null input returns false. Only ASCII digits count, so "0123"
        // passes while "-1" and "1.5" fail.
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) >= '0' && text.charAt(i) <= '9') {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 函数功能说明 : 数量位，前补零
     */
    public static String formatNumber(int len, int source) {
        // Left-pads with zeros until the text is len characters long and never truncates:
        // formatNumber(3, 7) gives "007", and formatNumber(2, 123) gives "123".
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(source);
        while (strBuffer.length() < len) {
            strBuffer.insert(0, "0");
        }
        return strBuffer.toString();
    }

    /**
     * 根据输入的MB数，判断SD卡剩余空间是否小于该值。
     *
     */
    public static boolean isAvaiableSpace(int sizeMb) {
        // Returns true only when external storage is mounted and its free space is below sizeMb.
        // An unmounted card and enough free space both give false.
        boolean isAvailable = false;
        String sdcard = Environment.getExternalStorageState();
        String str = null;
        if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
            // 获得存保路径存
            str = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(str);
            // 用Long 既带到Int 的转换，避免造成缓存为负数
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Integer division rounds down to whole megabytes: 1000 blocks of 4096 bytes are
            // 4,096,000 bytes, which becomes 3, so sizeMb 4 returns true.
            long availableSpare = (blocks * blockSize) / (1024 * 1024);
            if (availableSpare < sizeMb) {
                return true;
            }
        }
        return isAvailable;
    }

    /**
     * 规范化语音时间显示
     */
    public static String voiceTimeFormat(int seconds) {
        String timeFormat = null;
        // From 60 seconds on, the value is split into minutes and seconds without padding: 125
        // gives "2′ 5″", while 45 gives "45″".
        if (seconds > 59) {
            int mimutes = seconds / 60;
            int leftsSeconds = seconds % 60;
            timeFormat = String.valueOf(mimutes) + "′ " + String.valueOf(leftsSeconds) + "″";
        } else {
            timeFormat = String.valueOf(seconds) + "″";
        }
        return timeFormat;
    }


    /**
     * 规范化语音时间显示
     */
    public static String voiceTimeFormat3(int seconds) {
        String timeFormat = null;
        // 125 gives "02:05" and 320 gives "05:00". From ten minutes on, seconds are padded:
        // 605 gives "10:05". Under a minute the ″ form is used: 45 gives "45″".
        if (seconds > 59) {
            int mimutes = seconds / 60;
            int leftsSeconds = seconds % 60;
            if (mimutes > 9) {
                timeFormat = String.valueOf(mimutes) + ":" + (leftsSeconds > 9 ? String.valueOf(leftsSeconds) : "0" + String.valueOf(leftsSeconds));
            } else {
                // 五分钟及以上秒数显示为00，否则秒数补足两位
                String str = mimutes >= 5 ? "00" : leftsSeconds > 9 ? String.valueOf(leftsSeconds) : "0" + String.valueOf(leftsSeconds);
                timeFormat = "0" + String.valueOf(mimutes) + ":" + str;
            }
        } else {
            timeFormat = String.valueOf(seconds) + "″";
        }
        return timeFormat;
    }

    /**
     * 是否有SD卡，没有SD卡提示用户
     */
    public static boolean hasSDToast(Context context) {
        // Shows the no-SD-card toast itself before returning false, so callers need not show their
        // own message.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showShortToast(context, R.string.no_sdcard);
            return false;
        }
        return true;
    }

    /**
     * 判断是否有SD卡
     */
    public static boolean hasSDCard() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    /**
     * 邮箱正则验证 Email
     */
    public static boolean validateEmail(String email) {
        boolean hasEmail = true;
        if (email == null) {
            return false;
        }
        // "abc..123@";
        if (email.indexOf("..") != (-1)) {
            return false;
        }
        int ailposition = email.indexOf("@");
        if (ailposition == (-1)) {
            return false;
        }
        // "abc@.";
        if (ailposition > email.lastIndexOf('.')) {
            return false;
        }
        // "abc@.";
        if ((ailposition + 1) == email.lastIndexOf('.')) {
            return false;
        }

        if (email.endsWith(".")) {
            return false;
        }

        if (email.endsWith("@")) {
            return false;
        }

        if (email.startsWith(".")) {
            return false;
        }
        if (email.startsWith("@")) {
            return false;
        }

        return hasEmail;
    }

    /**
     * 功能描述 ：对于相同类，直接复制内容 参数 ：@param source 已有值的对象 参数 ：@param target 另一个对象
     */
    public static void clone(Object source, Object target) {
        // Classes are compared by simple name only. On a mismatch the method logs a message and
        // copies nothing.
        Class scr = source.getClass();
        Class dest = target.getClass();
        if (!scr.getSimpleName().equals(dest.getSimpleName())) {
            FinLog.d("clone", "The same object does not");
            return;
        }
        // getDeclaredFields covers only fields declared in the source class itself, not inherited
        // ones. Each is looked up on the target by name and copied. A field that fails is printed,
        // and the loop moves on to the next one.
        Field[] fileds = scr.getDeclaredFields();
        for (int i = 0; i < fileds.length; i++) {
            try {
                fileds[i].setAccessible(true);
                Field field = dest.getDeclaredField(fileds[i].getName());
                field.setAccessible(true);
                field.set(target, fileds[i].get(source));
            } catch (IllegalArgumentException | NoSuchFieldException | SecurityException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 裁剪由Utf8mb编码产生的乱码
     */
    public static String cutString(String str, int maxSize) {
        // maxSize is a byte budget measured in the platform default charset. The cut point is
        // adjusted so that no multi-byte UTF-8 character is split.
        if (maxSize == 0) {
            return "";
        }

        //字符串的字节数小于预设长度， 返回原来的字符串
        if (str.getBytes().length <= maxSize) {
            return str;
        }

        int flag = 0;
        int i = maxSize - 1;  //过长的字节数组最后位索引

        // If the last kept byte opens a multi-byte character, its continuation bytes would be cut
        // off, so the lead byte is dropped too: "ab中" is 61 62 E4 B8 AD, and with maxSize 3 the
        // byte E4 is removed, leaving "ab".
        if (((int) (str.getBytes()[i]) & 0xFF) >> 5 == 6) {  //110xxxxx 表示双字节
            --i;
        } else if (((int) (str.getBytes()[i]) & 0xFF) >> 4 == 14) { //1110xxxx 表示3字节
            --i;
        } else if (((int) (str.getBytes()[i]) & 0xFF) >> 3 == 30) {  //11110xxx 表示4字节
            --i;
        } else if (((int) (str.getBytes()[i]) & 0xFF) >> 6 == 2) {  //10xxxxxx 表示非第一字节
            //裁剪后的字符串最后一位正好是第一字节和非第一字节的分界， 不需要调整。
            if (((int) (str.getBytes()[i + 1]) & 0xFF) >> 7 == 0 ||
                    ((int) (str.getBytes()[i + 1]) & 0xFF) >> 5 == 6 ||
                    ((int) (str.getBytes()[i + 1]) & 0xFF) >> 4 == 14 ||
                    ((int) (str.getBytes()[i + 1]) & 0xFF) >> 3 == 30) {
                // do  nothing
            } else { //其他情况需要退到上一个第一字节标识
                // Walks back over continuation bytes to the lead byte, and the extra decrement
                // then drops that lead byte as well: "a中" is 61 E4 B8 AD, so with maxSize 3 i
                // starts on B8, steps back to E4 and then to 0, keeping only "a".
                while (((int) (str.getBytes()[i]) & 0xFF) >> 6 == 2) {
                    --i;
                    flag = 1;
                }
                if (flag != 0) {
                    --i;
                }
            }
        }

        // Bytes 0 through i are kept and decoded again with the default charset.
        return new String(Arrays.copyOf(str.getBytes(), i + 1));
    }


    /**
     * 规范化语音时间显示
     */
    public static String voiceTimeFormat2(int seconds) {
        String timeFormat = null;
        // Splits minutes and seconds the same way as voiceTimeFormat, but takes the unit text from
        // string resources. Both numbers are passed to the format as strings, so the resource's
        // placeholders receive text.
        if (seconds > 59) {
            int minutes = seconds / 60;
            int leftsSeconds = seconds % 60;
            timeFormat = String.format(RCSAppContext.getInstance().getContext().getString(R.string.obvalin_str_points_seconds), String.valueOf(minutes), String.valueOf(leftsSeconds));
        } else {
            timeFormat = String.valueOf(seconds) + RCSAppContext.getInstance().getContext().getString(R.string.obvalin_str_second);
        }
        return timeFormat;
    }


    /**
     * 获得屏幕的宽和高
     */
    public static int[] getScreen(Activity activity) {
        // Sizes are in pixels of the default display, returned in the order width, height.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new int[]{width, height};
    }


    /**
     * 当前应用是否处于debug模式
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the FLAG_DEBUGGABLE bit of the installed application. Any exception is
            // swallowed and treated as not debuggable.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * 规范化替换正则表达式
     */
    public static String makeQueryStringAllRegExp(String filter) {
        if (TextUtils.isEmpty(filter)) {
            return filter;
        }
        // Backslashes are doubled first, so the backslashes added for the later characters are not
        // doubled again. For example, "a.b*" becomes "a\.b\*", which Pattern then matches
        // literally.
        filter = filter.replace("\\", "\\\\");
        filter = filter.replace("*", "\\" + "*");
        filter = filter.replace("+", "\\" + "+");
        filter = filter.replace("|", "\\" + "|");
        filter = filter.replace("{", "\\" + "{");
        filter = filter.replace("}", "\\" + "}");
        filter = filter.replace("(", "\\" + "(");
        filter = filter.replace(")", "\\" + ")");
        filter = filter.replace("^", "\\" + "^");
        filter = filter.replace("$", "\\" + "$");
        filter = filter.replace("[", "\\" + "[");
        filter = filter.replace("]", "\\" + "]");
        filter = filter.replace("?", "\\" + "?");
        filter = filter.replace(",", "\\" + ",");
        filter = filter.replace(".", "\\" + ".");
        filter = filter.replace("&", "\\" + "&");
        return filter;
    }

    /**
     * HighLigth
     *
     */
    public static SpannableStringBuilder highLight(Context context, String name, String queryString) {
        // An empty name yields an empty builder and an empty query returns the name unstyled, so
        // no pattern is compiled from empty text.
        if (TextUtils.isEmpty(name)) {
            return new SpannableStringBuilder();
        }
        if (TextUtils.isEmpty(queryString)) {
            return new SpannableStringBuilder(name);
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(name);

        // Both the escaped query and the name are lowercased, which makes the match
        // case-insensitive. The match offsets are then applied to the original name. Each match
        // gets its own span object, because setting the same span again would only move it.
        Pattern pattern = Pattern.compile(makeQueryStringAllRegExp(queryString).toLowerCase());
        Matcher matcher = pattern.matcher(name.toLowerCase());
        while (matcher.find()) {
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.search_cancal));
            sb.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
