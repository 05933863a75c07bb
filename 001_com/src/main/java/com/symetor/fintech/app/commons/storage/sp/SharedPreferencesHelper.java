/*
 * Persists app settings in one private SharedPreferences file, which two separate schemes share.
 * Typed values go through setParam and getParam: encryptPut turns the value into text and encrypts
 * both key and text with AESUtilsStorage, and decryptGet reverses this, using the default's type
 * to decide how to parse the decrypted text. Search history is kept unencrypted as one JSON string
 * under the plain key in SEARCH_KEY, read by getSearchFieldList and rewritten whole by
 * saveSearchField. Because both schemes share the file, clear wipes search history and encrypted
 * values alike.
 */
package com.symetor.fintech.app.commons.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.storage.AESUtilsStorage;
import com.symetor.fintech.app.commons.storage.sqlite.data.SearchHostoryListBean;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesHelper {

    /**
     * Plain, unencrypted key under which the whole search history JSON is stored.
     */
    private static String SEARCH_KEY = "search";
    /**
     * Name of the single preferences file that every method here reads and writes.
     */
    private static final String FILE_NAME = "share_date";


    /**
     * 提交函数,SharedPreferences.edit接口返回SharedPreferences.Editor接口，而SharedPreferences.Editor提供了改变SharedPreferences的函数。
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Each call returns a fresh editor, and its changes are saved only when the caller commits
        // or applies it.
        return sp.edit();
    }

    /**
     * 加密保存一个参数，键和值都以加密字符串形式存储。
     */
    public static void setParam(Context context, String key, Object object) {
        context.getPackageName();
        encryptPut(context, key, object);

    }

    /**
     * Reads a value stored by setParam; the runtime type of defaultObject picks the parse path and
     * is returned when nothing usable is stored. Any other default type, including null, yields
     * null, as does a decryption or parse failure inside decryptGet. Example: after setParam(ctx,
     * "count", 5), getParam(ctx, "count", 0) decrypts the stored text to "5" and returns Integer
     * 5.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        context.getPackageName();
        if (defaultObject instanceof String) {
            return (String) decryptGet(context, key, defaultObject);
        } else if (defaultObject instanceof Integer) {
            return (Integer) decryptGet(context, key, defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return (Boolean) decryptGet(context, key, defaultObject);
        } else if (defaultObject instanceof Float) {
            return (Float) decryptGet(context, key, defaultObject);
        } else if (defaultObject instanceof Long) {
            return (Long) decryptGet(context, key, defaultObject);
        }
        return null;
    }


    /**
     * 移除某个属性
     */
    public static void remove(Context context, String key) {
        context.getPackageName();
        // encryptPut stores keys in encrypted form, so the plain key is passed through the same
        // encrypt call to find the entry.
        String encryptkey = AESUtilsStorage.encrypt(key);
        SharedPreferencesHelper.getEditor(context).remove(encryptkey).commit();
    }

    /**
     * 清空配置文件的所有数据。
     */
    public static void clear(Context context) {
        // Clears the whole file, so search history goes too, not only the encrypted parameters.
        getEditor(context).clear().commit();
    }

    /**
     * 保存历史查询记录
     */
    public static void saveSearchField(Context context, String field) {
        // Empty or null fields are ignored and nothing is written.
        if (!TextUtils.isEmpty(field)) {
            SearchHostoryListBean searchBeans = getSearchFieldList(context);
            List<SearchHostoryListBean.SearchBean> arrdatas = new ArrayList<SearchHostoryListBean.SearchBean>();
            SearchHostoryListBean.SearchBean searchBean = new SearchHostoryListBean.SearchBean();
            String newField = field;
            int times = 1;
            // With no stored history, the new entry starts at times 1.
            if (searchBeans != null) {
                arrdatas.addAll(searchBeans.getList());
                //获取次数做排序
                int allTimes = arrdatas.get(arrdatas.size() - 1).getTimes();
                times = allTimes + 1;
                //处理去重
                for (int i = 0; i < arrdatas.size(); i++) {
                    SearchHostoryListBean.SearchBean searchBean2 = arrdatas.get(i);
                    if (field.equals(searchBean2.getField())) {
                        arrdatas.remove(i);
                        break;
                    }
                }
            }
            searchBean.setField(newField);
            searchBean.setTimes(times);
            arrdatas.add(searchBean);
            SearchHostoryListBean newSearchHostoryListBean = new SearchHostoryListBean();
            newSearchHostoryListBean.setList(arrdatas);
            //统一存储
            String josnSearch = JSON.toJSONString(newSearchHostoryListBean);
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
            // The whole list is rewritten as one JSON string and committed synchronously,
            // replacing the previous history.
            preferences.edit().putString(SEARCH_KEY, josnSearch).commit();
        } else {
            return;
        }


    }


    /**
     * 获取历史查询记录
     */
    public static SearchHostoryListBean getSearchFieldList(Context context) {
        SearchHostoryListBean searchBeans = null;
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
        // A missing key and a history cleared to an empty string both give null rather than an
        // empty bean.
        String searchDatasjosn = preferences.getString(SEARCH_KEY, "");
        if (!TextUtils.isEmpty(searchDatasjosn)) {
            searchBeans = JSON.parseObject(searchDatasjosn, SearchHostoryListBean.class);
        }
        return searchBeans;
    }


    /**
     * 清除所有历史查询记录
     */
    public static void clearSearchDatas(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
        // Writes an empty string instead of removing the key; getSearchFieldList treats that as no
        // history.
        preferences.edit().putString(SEARCH_KEY, "").commit();
    }

    /**
     * Converts a String, Boolean, Integer, Float or Long to its text form; any other type, or
     * null, leaves the text null. The key is encrypted in every case, and a null or empty text is
     * stored as an empty string under that key, which decryptGet later treats as absent and
     * answers with the default.
     */
    private static void encryptPut(Context context, String key, Object value) {
        String valueStr = null;
        if (value instanceof String) {
            valueStr = (String) value;
        } else if (value instanceof Boolean) {
            valueStr = Boolean.toString((Boolean) value);
        } else if (value instanceof Integer) {
            valueStr = Integer.toString((Integer) value);
        } else if (value instanceof Float) {
            valueStr = Float.toString((Float) value);
        } else if (value instanceof Long) {
            valueStr = Long.toString((Long) value);
        }
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String encryptkey = AESUtilsStorage.encrypt(key);
        if (valueStr != null && !TextUtils.isEmpty(valueStr)) {
            String encryptValue = AESUtilsStorage.encrypt(valueStr);
            // apply writes to disk asynchronously, unlike the commit used for search history; the
            // new value is visible in memory at once.
            settings.edit().putString(encryptkey, encryptValue).apply();
        } else {
            settings.edit().putString(encryptkey, "").apply();
        }


    }

    /**
     * Reads the string stored under the encrypted key and converts it to the default's type. A
     * missing key, an empty stored string, or a stored string equal to the default's text form all
     * return the default without decrypting; otherwise the stored string is decrypted with getKey
     * and parsed.
     */
    private static Object decryptGet(Context context, String key, Object defaultvalue) {
        try {

            SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String encryptkey = AESUtilsStorage.encrypt(key);
            if (defaultvalue instanceof String) {
                String result = (String) defaultvalue;
                String settingsString = settings.getString(encryptkey, result);
                // Comparing with the default catches the missing-key case, since getString then
                // hands back the default itself.
                if (settingsString != null && !TextUtils.isEmpty(settingsString) && !settingsString.equals(result)) {
                    result = AESUtilsStorage.decrypt(settingsString.getBytes(), getKey());
                }
                return result;
            } else if (defaultvalue instanceof Boolean) {
                String valueStr = String.valueOf(defaultvalue);
                String settingsString = settings.getString(encryptkey, valueStr);
                if (settingsString != null && !TextUtils.isEmpty(settingsString) && !settingsString.equals(valueStr)) {
                    String decryptStr = AESUtilsStorage.decrypt(settingsString.getBytes(), getKey());
                    return Boolean.valueOf(decryptStr);
                } else {
                    return ((Boolean) defaultvalue).booleanValue();
                }
            } else if (defaultvalue instanceof Integer) {
                String valueStr = String.valueOf(defaultvalue);
                String settingsString = settings.getString(encryptkey, valueStr);
                if (settingsString != null && !TextUtils.isEmpty(settingsString) && !settingsString.equals(valueStr)) {
                    String decryptStr = AESUtilsStorage.decrypt(settingsString.getBytes(), getKey());
                    // Integer.valueOf throws on text that is not a number, and the catch below
                    // turns that into a null result.
                    return Integer.valueOf(decryptStr);
                } else {
                    return ((Integer) defaultvalue).intValue();
                }
            } else if (defaultvalue instanceof Float) {
                String valueStr = String.valueOf(defaultvalue);
                String settingsString = settings.getString(encryptkey, valueStr);
                if (settingsString != null && !TextUtils.isEmpty(settingsString) && !settingsString.equals(valueStr)) {
                    String decryptStr = AESUtilsStorage.decrypt(settingsString.getBytes(), getKey());
                    return Float.valueOf(decryptStr);
                } else {
                    return ((Float) defaultvalue).floatValue();
                }
            } else if (defaultvalue instanceof Long) {
                String valueStr = String.valueOf(defaultvalue);
                String settingsString = settings.getString(encryptkey, valueStr);
                if (settingsString != null && !TextUtils.isEmpty(settingsString) && !settingsString.equals(valueStr)) {
                    String decryptStr = AESUtilsStorage.decrypt(settingsString.getBytes(), getKey());
                    return Long.valueOf(decryptStr);
                } else {
                    return ((Long) defaultvalue).longValue();
                }
            }
        } catch (Exception e) {
            // Any failure in decryption or parsing is only printed, and the method falls through
            // to return null.
            e.printStackTrace();
        }
        return null;


    }

    /**
     * Builds the key handed to AESUtilsStorage.decrypt by concatenating four literals; every typed
     * read in decryptGet uses it.
     */
    public static String getKey() {
        String key = "AESKE";
        key += "Y_";
        key += "PLACE";
        key += "HOLD";
        return key;
    }


}
