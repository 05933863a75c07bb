/*
 * Base for phone-book jobs run as Runnables. It reads the system contacts through the content
 * resolver using the configured country code. It also collects user-id query bodies and hands
 * them, with the device id, to GetUserIdWorker. buildGetUserIdList must have added entries before
 * gotoGetUserIdWorker has anything to queue.
 */
package com.obvalin.teatalk.runnable;

import android.content.ContentResolver;

import com.dalnetix.cinclient.brokers.GetUserIdBroker;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.android.api.utils.android.DeviceUtil;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.contact.SysContactDAO;
import com.obvalin.teatalk.model.sync.SysContact;
import com.obvalin.teatalk.task.worker.GetUserIdWorker;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class PhoneBookBaseRunnable implements Runnable
{
    protected ContentResolver mCr;
    /**
     * Created lazily by buildGetUserIdList and stays null until then.
     */
    protected ArrayList<CinBody> mGetUserIdList;

    /**
     * The resolver is read from CoreContext at construction, so CoreContext must be set up before
     * any subclass is created.
     */
    public PhoneBookBaseRunnable()
    {
        mCr = CoreContext.getInstance().getContext().getContentResolver();
    }
    
    protected LinkedList<SysContact> loadLocalPhoneBook()
    {
        String countryCode = CoreContext.getInstance().getSettingManager().getCommonSetting().getCountryCode();
        LinkedList<SysContact> sysContactList = SysContactDAO.readAllContactList(mCr, countryCode);
        return sysContactList;
    }

    /**
     * 拉取USER ID
     */
    protected void gotoGetUserIdWorker()
    {
        // A null or empty list queues nothing.
        if (mGetUserIdList != null && !mGetUserIdList.isEmpty())
        {
            Trace.F("NOTIFY_USER_ID_REFRESH All");
            GetUserIdWorker.append(mGetUserIdList, DeviceUtil.getDeviceId(CoreContext.getInstance().getContext()));
        }
    }

    /**
     * Appends to the list and never clears it, so repeated calls accumulate. Each map entry
     * becomes one body built from its key and value; for example, a two-entry map adds two bodies.
     */
    protected void buildGetUserIdList(HashMap<String, String> pps)
    {
        if (mGetUserIdList == null)
        {
            mGetUserIdList = new ArrayList<CinBody>();
        }

        for (Map.Entry<String, String> entry : pps.entrySet())
        {
            mGetUserIdList.add(GetUserIdBroker.getBody(entry.getKey(), entry.getValue()));
        }
    }
}
