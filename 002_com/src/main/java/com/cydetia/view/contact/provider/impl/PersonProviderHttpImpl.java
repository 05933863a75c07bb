package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;
import com.cydetia.view.app.model.PersonCheckFirst;
import com.cydetia.view.contact.model.MCommunityD;
import com.seeyon.esn.entity.mainpage.MobileMainPage;
import java.util.List;
import java.util.Map;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.main.provider.JsonHttpProvider;
import com.google.gson.reflect.TypeToken;

/**
 * Person requests of the app server (mobile host, /person/...).
 */
public class PersonProviderHttpImpl extends JsonHttpProvider implements PersonProvider {

    public PersonProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MContactPerson findContactPerson(String pID, String bID) throws AppException {
        return get("/person/contact", params("pID", pID, "cmID", bID), MContactPerson.class);
    }

    @Override
    public MPageObject<MContactPerson> list(Integer pageIndex, Integer pageSize, String pId, String cmID) throws AppException {
        return parseMPageObjectJson(requestGet(url("/person/friends"), params("pageIndex", pageIndex, "pageSize", pageSize,
                "pID", pId, "cmID", cmID)), MContactPerson.class);
    }

    @Override
    public MPageObject<MContactPerson> search(String condition, String cmID, Integer pageIndex, Integer pageSize) throws AppException {
        return parseMPageObjectJson(requestGet(url("/person/search"), params("condition", condition, "cmID", cmID,
                "pageIndex", pageIndex, "pageSize", pageSize)), MContactPerson.class);
    }

    @Override
    public MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer pageIndex, Integer pageSize, String cmID) throws AppException {
        return parseMPageObjectJson(requestGet(url("/person/community/all"), params("pageIndex", pageIndex, "pageSize", pageSize,
                "cmID", cmID)), MPersonPlatform.class);
    }

    @Override
    public MReturnData<Integer> addFriend(String fPID, String cmID, String addComment) throws AppException {
        return post("/person/friend/add", params("fPID", fPID, "cmID", cmID, "addComment", addComment),
                new TypeToken<MReturnData<Integer>>() {
                }.getType());
    }

    @Override
    public MReturnData<String> dealApplyFriend(String pId, String fromPID, String msgId) throws AppException {
        return post("/person/friend/deal", params("pID", pId, "fromPID", fromPID, "msgID", msgId),
                new TypeToken<MReturnData<String>>() {
                }.getType());
    }

    @Override
    public MPageObject<MContactPerson> listBlack(Integer pageIndex, Integer pageSize, String pId) throws AppException {
        return parseMPageObjectJson(requestGet(url("/person/black/list"), params("pageIndex", pageIndex, "pageSize", pageSize,
                "pID", pId)), MContactPerson.class);
    }

    @Override
    public MReturnData<Object> addToBlackList(String fPID, String cmID) throws AppException {
        return post("/person/black/add", params("fPID", fPID, "cmID", cmID), new TypeToken<MReturnData<Object>>() {
        }.getType());
    }

    @Override
    public MReturnData<Integer> checkInBlackList(String pID, String uID) throws AppException {
        return get("/person/black/check", params("pID", pID, "uID", uID), new TypeToken<MReturnData<Integer>>() {
        }.getType());
    }

    @Override
    public void deleteFriend(String pId, String fPID) throws AppException {
        requestPost(url("/person/friend/delete"), params("pID", pId, "fPID", fPID));
    }

    @Override
    public void deleteInBlack(String cmID, String bID) throws AppException {
        requestPost(url("/person/black/delete"), params("cmID", cmID, "bID", bID));
    }

    @Override
    public MPersonCard current(String accessToken) throws AppException {
        return get("/person/current", params("access_token", accessToken), MPersonCard.class);
    }

    @Override
    public MPersonComplete find(String pId, String cmID) throws AppException {
        return get("/person/find", params("pID", pId, "cmID", cmID), MPersonComplete.class);
    }

    @Override
    public MPersonCommon findCommon(String pId, String cmID) throws AppException {
        return get("/person/common", params("pID", pId, "cmID", cmID), MPersonCommon.class);
    }

    @Override
    public MPersonBasic findBasic(String pId) throws AppException {
        return get("/person/basic", params("pID", pId), MPersonBasic.class);
    }

    @Override
    public List<MPersonAccount> accounts() throws AppException {
        return get("/person/accounts", params("pID", me()), new TypeToken<List<MPersonAccount>>() {
        }.getType());
    }

    @Override
    public MReturnData<Boolean> getIMChatCheck(String pId, String tId) throws AppException {
        return get("/person/im/check", params("pID", pId, "tID", tId), new TypeToken<MReturnData<Boolean>>() {
        }.getType());
    }

    @Override
    public MReturnData<PersonCheckFirst> getPersonCheckFirst(String myId, String tId) throws AppException {
        return get("/person/checkFirst", params("myID", myId, "tID", tId), new TypeToken<MReturnData<PersonCheckFirst>>() {
        }.getType());
    }

    @Override
    public MobileMainPage getPersonalSource(String id) throws AppException {
        return get("/person/mainPage", params("id", id), MobileMainPage.class);
    }
}
