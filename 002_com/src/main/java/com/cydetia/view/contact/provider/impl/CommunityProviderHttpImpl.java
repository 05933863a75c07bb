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
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.main.provider.JsonHttpProvider;
import com.google.gson.reflect.TypeToken;

/**
 * Community requests of the app server (mobile host, /community/...).
 */
public class CommunityProviderHttpImpl extends JsonHttpProvider implements CommunityProvider {

    public CommunityProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MCommunityConfig myCommunity() throws AppException {
        return get("/community/my", params("pID", me()), MCommunityConfig.class);
    }

    @Override
    public List<MCommunity> list() throws AppException {
        return get("/community/list", params("pID", me()), new TypeToken<List<MCommunity>>() {
        }.getType());
    }

    @Override
    public MPageObject<MCommunity> getSearchCommunityList(Integer pageIndex, Integer pageSize, String tagID, String name) throws AppException {
        return parseMPageObjectJson(requestGet(url("/community/search"), params("pageIndex", pageIndex, "pageSize", pageSize,
                "tagID", tagID, "name", name)), MCommunity.class);
    }

    @Override
    public MPageObject<MCommunity> getTagCommunityList(Integer pageIndex, Integer pageSize, String tagID) throws AppException {
        return parseMPageObjectJson(requestGet(url("/community/tag/list"), params("pageIndex", pageIndex, "pageSize", pageSize,
                "tagID", tagID)), MCommunity.class);
    }

    @Override
    public List<MCommunityD> myCommunityD() throws AppException {
        return get("/community/my/categories", params("pID", me()), new TypeToken<List<MCommunityD>>() {
        }.getType());
    }

    @Override
    public MCommunity find(String bId) throws AppException {
        return get("/community/find", params("cID", bId), MCommunity.class);
    }

    @Override
    public MReturnObject canAdd(String communityID) throws AppException {
        return get("/community/canAdd", params("cID", communityID, "pID", me()), MReturnObject.class);
    }

    @Override
    public MPageObject<MCommunityTag> getCommunityCategoryList(int pageIndex, int pageSize) throws AppException {
        return parseMPageObjectJson(requestGet(url("/community/category/list"), params("pageIndex", pageIndex,
                "pageSize", pageSize)), MCommunityTag.class);
    }

    @Override
    public MCommunityInfo join(String bId, String hasNext, MAction action) throws AppException {
        return post("/community/join", params("cID", bId, "pID", me(), "hasNext", hasNext,
                "action", action == null ? null : JSONUtil.toJSON(action)), MCommunityInfo.class);
    }

    @Override
    public MCommunityInfo join(String bId) throws AppException {
        return join(bId, null, null);
    }

    @Override
    public List<MCommunity> join2(String bId, String hasNext) throws AppException {
        return post("/community/join2", params("cID", bId, "pID", me(), "hasNext", hasNext),
                new TypeToken<List<MCommunity>>() {
                }.getType());
    }

    @Override
    public Map joinBySubID(String bId, String hasNext) throws AppException {
        return post("/community/joinBySubID", params("cID", bId, "pID", me(), "hasNext", hasNext), Map.class);
    }

    @Override
    public Boolean isCompanyOpenRecharge(String companyID) throws AppException {
        return get("/community/openRecharge", params("companyID", companyID), Boolean.class);
    }

    @Override
    public String judgePersonStatusInCommunity(String pID, String bID) throws AppException {
        return requestGet(url("/community/personStatus"), params("pID", pID, "cID", bID));
    }

    @Override
    public MCommunityComplate getCommunityComplate(String communityId) throws AppException {
        return get("/community/complete", params("cID", communityId, "pID", me()), MCommunityComplate.class);
    }

    @Override
    public MReturnObject quitCommunity(String bId) throws AppException {
        return post("/community/quit", params("cID", bId, "pID", me()), MReturnObject.class);
    }

    @Override
    public MPageObject<MContactPerson> listAllContacts(int pIndex, int pSize, String name) throws AppException {
        return parseMPageObjectJson(requestGet(url("/community/contacts/all"), params("pageIndex", pIndex, "pageSize", pSize,
                "name", name)), MContactPerson.class);
    }

    @Override
    public MPageObject<MContactPerson> getAllContact(String bId, int pIndx, int pSize, String classify) throws AppException {
        return parseMPageObjectJson(requestGet(url("/community/contacts"), params("cID", bId, "pageIndex", pIndx,
                "pageSize", pSize, "classify", classify)), MContactPerson.class);
    }

    @Override
    public MPageObject<MCommunity> listCommunityInLocation(String locationID, Integer pageIndex, Integer pageSize, String keyword,
                                                          String classify) throws AppException {
        return parseMPageObjectJson(requestGet(url("/community/location/list"), params("locationID", locationID,
                "pageIndex", pageIndex, "pageSize", pageSize, "keyword", keyword, "classify", classify)), MCommunity.class);
    }

    @Override
    public List<MCommunityLocationGrade> listLocationInCompany(String companyId) throws AppException {
        return get("/community/location/grades", params("companyID", companyId),
                new TypeToken<List<MCommunityLocationGrade>>() {
                }.getType());
    }

    @Override
    public MPageObject<MCommunity> outer(Integer pageIndex, Integer pageSize, String keyword) throws AppException {
        return parseMPageObjectJson(requestGet(url("/community/outer"), params("pageIndex", pageIndex, "pageSize", pageSize,
                "keyword", keyword)), MCommunity.class);
    }
}
