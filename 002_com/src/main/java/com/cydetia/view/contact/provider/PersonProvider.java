package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;
import com.cydetia.view.app.model.PersonCheckFirst;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.util.List;

/**
 * Remote person and contact operations. All methods can throw AppException, and paged ones take
 * boxed Integer page arguments.
 */
public interface PersonProvider {

    /**
     * 根据人员id查询好友信息
     *
     * @param pID  人员Id
     * @param bID  企业圈id
     * @return MContactPerson
     */
    public MContactPerson findContactPerson(String pID, String bID) throws AppException;

    /**
     * 获取通讯录中所有的联系人
     *
     * @param pageIndex
     * @param pageSize
     */
    public MPageObject<MContactPerson> list(Integer pageIndex, Integer pageSize, String pId, String cmID) throws AppException;

    /**
     * 检索手机号/邮箱/昵称
     * @param cmID
     * @param pageIndex
     * @param pageSize
     * @param condition
     * @throws AppException
     */
    MPageObject<MContactPerson> search(String condition, String cmID, Integer pageIndex, Integer pageSize) throws AppException;

    /**
     * 获取企业圈中所有的人员
     *
     * @param pageIndex
     * @param pageSize
     */
    public MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer pageIndex, Integer pageSize, String cmID) throws AppException;


    /**
     * 添加加好友的申请
     *
     * @param fPID       需要添加的人员id
     * @param cmID       企业圈的人员id
     * @param addComment 添加好友申请
     * @throws AppException
     */
    public MReturnData<Integer> addFriend(String fPID, String cmID, String addComment) throws AppException;

    /**
     * 批准好友的申请
     *
     * @param pId
     * @param fromPID
     * @param msgId
     * @throws AppException
     */
    public MReturnData<String> dealApplyFriend(String pId, String fromPID, String msgId) throws AppException;

    /**
     * 获取黑名单列表
     *
     * @param pageIndex
     * @param pageSize
     */
    public MPageObject<MContactPerson> listBlack(Integer pageIndex, Integer pageSize, String pId) throws AppException;

    /**
     * 添加到人员的黑名单
     *
     * @param fPID
     * @param cmID
     */
    public MReturnData<Object> addToBlackList(String fPID, String cmID) throws AppException;

    /**
     * 查询当前人员是否在“自己”的黑名单中
     *
     * @param pID
     * @param uID
     */
    public MReturnData<Integer> checkInBlackList(String pID, String uID) throws AppException;

    /**
     * 删除好友
     * @param pId
     * @param fPID 好友的人员Id
     */
    public void deleteFriend(String pId, String fPID) throws AppException;

    /**
     * 删除黑名单
     * @param cmID
     * @param bID 黑名单的人员Id
     */
    public void deleteInBlack(String cmID, String bID) throws AppException;

    /**
     * 获取 MPersonCard
     *
     * @param pId
     * @throws AppException
     */
    public MPersonCard current(String pId) throws AppException;

    /**
     * find, findCommon and findBasic return different views of one person. The first two are
     * scoped by cmID; findBasic takes only the person ID.
     */
    public MPersonComplete find(String pId, String cmID) throws AppException;

    public MPersonCommon findCommon(String pId, String cmID) throws AppException;


    public MPersonBasic findBasic(String pId) throws AppException;

    /**
     * 我的账户列表
     *
     * @throws AppException
     */
    public List<MPersonAccount> accounts() throws AppException;

    /**
     * 获取人员聊天信息
     *
     * @param pId
     * @param tId
     * @throws AppException
     */
    public MReturnData<Boolean> getIMChatCheck(String pId, String tId) throws AppException;

    /**
     * 获取当前人员关系
     *
     * @param myId
     * @param tId
     * @throws AppException
     */
    public MReturnData<PersonCheckFirst> getPersonCheckFirst(String myId, String tId) throws AppException;


    /**
     * Returns the MobileMainPage for the given id.
     */
    public MobileMainPage getPersonalSource(String id) throws AppException;

}
