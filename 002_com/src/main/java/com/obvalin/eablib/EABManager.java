/*
 * Singleton client for the address-book HTTP endpoints. init stores the token, community id,
 * person id and base url. Each query then builds a GET request from those values plus its own
 * parameters. EABResultHandler decodes JSON responses into the requested entity class, and
 * callbacks are wrapped with RunInMainProxy.newProxy before the request runs. setSelfInfo caches
 * the own person record and saves its dept and company ids in SharedPreferences.
 */
package com.obvalin.eablib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvalin.eablib.entity.DeptPerson;
import com.obvalin.eablib.entity.PersonBasic;
import com.obvalin.eablib.entity.PersonPage;
import com.obvalin.eablib.entity.SocietyList;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.RunInMainProxy;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class EABManager implements IEABInterface {

    /**
     * Set only by init and read by every request, so init must be called before any query.
     */
    String baseUrl;
    private PersonBasic self;

    private EABManager() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same state.
     */
    private static final EABManager ourInstance = new EABManager();

    public static EABManager getInstance() {
        return ourInstance;
    }

    String token;
    String communityID;
    public String personID;

    @Override
    public void getDeptPerson(String deptId, int page, int perPageCount, CakeCallback.ICallBack<DeptPerson> back){
        // Page and count are sent as decimal strings; for example page 2 with 20 per page sends
        // "2" and "20".
        new RequestManager.HttpBuilder(getBaseUrl() + "/mobile/im/ultra/org/all")
                .addParam("communityID", getCommunityID())
                .addParam("deptID", deptId)
                .addParam("page", page + "")
                .addParam("count", perPageCount + "")
                .addParam("access_token", getToken())
                .build(new EABResultHandler<DeptPerson>(DeptPerson.class)).get(RunInMainProxy.newProxy(back));
    }

    @Override
    public void getPersonPage(String deptId, int page, int perPageCount, CakeCallback.ICallBack<PersonPage> back) {
        new RequestManager.HttpBuilder(getBaseUrl() + "/mobile/im/ultra/org/person")
                .addParam("communityID", getCommunityID())
                .addParam("deptID", deptId)
                .addParam("page", page + "")
                .addParam("count", perPageCount + "")
                .addParam("access_token", getToken())
                .build(new EABResultHandler<PersonPage>(PersonPage.class)).get(RunInMainProxy.newProxy(back));
    }

    @Override
    public void searchPerson(String key, int page, int perPageCount, String deptId, CakeCallback.ICallBack<PersonPage> back) {
        // Only this request calls setNeedEncoder(true), and it is the only one whose name
        // parameter carries the search key.
        new RequestManager.HttpBuilder(getBaseUrl() + "/mobile/im/ultra/org/person/search")
                .addParam("communityID", getCommunityID())
                .addParam("deptID", deptId)
                .addParam("name", key)
                .addParam("page", page + "")
                .addParam("count", perPageCount + "")
                .addParam("access_token", getToken())
                .setNeedEncoder(true)
                .build(new EABResultHandler<PersonPage>(PersonPage.class)).get(RunInMainProxy.newProxy(back));
    }

    @Override
    public void getPersonDetail(String personId, CakeCallback.ICallBack<PersonBasic> back) {
        new RequestManager.HttpBuilder(getBaseUrl() + "/mobile/im/ultra/org/person/view")
                .addParam("communityID", getCommunityID())
                .addParam("personID", personId)
                .addParam("access_token", getToken())
                .build(new EABResultHandler<PersonBasic>(PersonBasic.class)).get(RunInMainProxy.newProxy(back));
    }

    @Override
    public void getSocietyList(int page, int perPageCount, CakeCallback.ICallBack<SocietyList> back) {
        // This is the only query that also sends the own personID as a parameter.
        new RequestManager.HttpBuilder(getBaseUrl() + "/mobile/im/ultra/society/list")
                .addParam("communityID", getCommunityID())
                .addParam("page", page + "")
                .addParam("count", perPageCount + "")
                .addParam("access_token", getToken())
                .addParam("personID",personID)
                .build(new EABResultHandler<SocietyList>(SocietyList.class)).get(RunInMainProxy.newProxy(back));
    }

    @Override
    public void getSocietyPerson(String scoietyId, int page, int perPageCount, CakeCallback.ICallBack<PersonPage> back) {
        new RequestManager.HttpBuilder(getBaseUrl() + "/mobile/im/ultra/society/person")
                .addParam("communityID", getCommunityID())
                .addParam("societyID", scoietyId)
                .addParam("page", page + "")
                .addParam("count", perPageCount + "")
                .addParam("access_token", getToken())
                .build(new EABResultHandler<PersonPage>(PersonPage.class)).get(RunInMainProxy.newProxy(back));
    }

    private String getToken() {
        return token;
    }

    public String getCommunityID() {
        return communityID;
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The record is cached in self, even when it is null. When it is non-null, deptID and comID
     * are written to a SharedPreferences file named after personID. Null or empty values are
     * skipped, so the earlier stored values stay. commit writes synchronously.
     */
    void setSelfInfo(Context context, PersonBasic result) {
        self = result;

        if (result != null) {
            SharedPreferences sp = context.getSharedPreferences(personID, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (!TextUtils.isEmpty(result.deptID))
                editor.putString("deptID", result.deptID);
            if (!TextUtils.isEmpty(result.comID))
                editor.putString("comID", result.comID);
            editor.commit();
        }
    }

    public String getSelfDeptId() {
        // Returns null until setSelfInfo has stored a record, and again after it stores null.
        return self != null ? self.deptID : null;
    }

    public String getSelfComId() {
        return self != null ? self.comID : null;
    }

    /**
     * Converts the raw response bytes to a String using the builder's charset, then parses it with
     * Gson into clazz.
     */
    private class EABResultHandler<T> extends RequestManager.HttpRequest.ResultHandler<T> {

        Class<T> clazz;

        public EABResultHandler(Class<T> clazz) {
            this.clazz = clazz;
        }

        @Override
        public void onResponseOk(RequestManager.HttpBuilder builder, byte[] response, CakeCallback.ICallBack<T> back) {
            String ret = null;
            try {
                // A null response gives a null string. Gson returns null for null input, so
                // onSuccess then receives null.
                ret = (response != null ? new String(response, builder.getCharset()) : null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An unsupported charset is reported as error code 0 with the exception text, and
                // nothing is parsed.
                back.onError(0, e.toString());
                return;
            }

            T result = new Gson().fromJson(ret, clazz);
            back.onSuccess(result);
        }

        @Override
        public void onResponseNotOk(RequestManager.HttpBuilder builder, int code, byte[] response, CakeCallback.ICallBack<T> back) throws UnsupportedEncodingException {
            // HTTP 201 is decoded like a normal success; every other code goes to the base
            // handler.
            if (code == 201) {
                onResponseOk(builder, response, back);
            } else {
                super.onResponseNotOk(builder, code, response, back);
            }

        }

    }

    /**
     * serverIp becomes the base url as given, and paths are appended directly. For example, a
     * value ending in "/" produces "//mobile/im/ultra/...".
     */
    public void init(String token, String communityId, String personId, String serverIp) {
        this.token = token;
        this.communityID = communityId;
        this.personID = personId;
        this.baseUrl = serverIp;
    }

}
