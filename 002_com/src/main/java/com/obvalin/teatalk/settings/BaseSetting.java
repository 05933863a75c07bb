/*
 * Typed settings layered on a string key-value table that SettingDAO reaches at a content Uri.
 * Every getter reads a string and converts it, and every writer converts its value to a string and
 * stores it.
 */
package com.obvalin.teatalk.settings;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalin.teatalk.database.dao.SettingDAO;

public class BaseSetting
{
    Context mContext;
    Uri mUri;

    public BaseSetting(Context context, Uri uri)
    {
        mContext = context;
        mUri = uri;
    }

    /**
     * Only the exact string "true" reads as true; any other stored text, such as "TRUE" or "1",
     * reads as false. When nothing is stored, the default is returned.
     */
    public boolean getBooleanValue(String key, boolean defaultBoolean)
    {
        String value = getStringValue(key, null);
        boolean readV = defaultBoolean;
        if (value != null)
        {
            if (value.equals("true"))
                readV = true;
            else
                readV = false;
        }
        return readV;
    }

    public void writeBooleanValue(String key, boolean value)
    {
        if (value)
            writeStringValue(key, "true");
        else
            writeStringValue(key, "false");
    }

    /**
     * Stored text is parsed with Long.valueOf, so non-numeric text throws NumberFormatException
     * instead of returning the default.
     */
    public long getLongValue(String key, long defaultLong)
    {
        String value = getStringValue(key, null);
        long readV = defaultLong;
        if (value != null)
        {
            readV = Long.valueOf(value);
        }
        return readV;
    }

    public void writeLongValue(String key, long value)
    {
        writeStringValue(key, String.valueOf(value));
    }

    /**
     * Integer.valueOf throws for text outside the int range, such as "3000000000" written by
     * writeLongValue.
     */
    public int getIntValue(String key, int defaultInt)
    {
        String value = getStringValue(key, null);
        int readV = defaultInt;
        if (value != null)
        {
            readV = Integer.valueOf(value);
        }
        return readV;
    }

    public void writeIntValue(String key, int value)
    {
        writeStringValue(key, String.valueOf(value));
    }

    /**
     * Values round-trip through String.valueOf; for example, 0.5 is stored as "0.5" and parsed
     * back to 0.5.
     */
    public double getDoubleValue(String key, double defaultDouble)
    {
        String value = getStringValue(key, null);
        double readV = defaultDouble;
        if (value != null)
        {
            readV = Double.valueOf(value);
        }
        return readV;
    }

    public void writeDoubleValue(String key, double value)
    {
        writeStringValue(key, String.valueOf(value));
    }

    public void writeStringValue(String key, String value)
    {
        SettingDAO.put(mContext.getContentResolver(), mUri, key, value);
    }

    /**
     * Null and empty strings both yield defaultValue, so an empty string written here reads back
     * as the default. The typed getters pass null and then fall back to their own defaults.
     */
    public String getStringValue(String key, String defaultValue)
    {
        String readV = SettingDAO.get(mContext.getContentResolver(), mUri, key);
        if (TextUtils.isEmpty(readV))
        {
            return defaultValue;
        }
        else
            return readV;
    }

}
