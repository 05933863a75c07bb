/*
 * Declares the community operations the contact screens call: the current user's communities,
 * searching and paging communities by tag, name, location or keyword, joining and quitting, and
 * reading contacts and a person's status inside a community. Every method may throw AppException,
 * so callers handle failure through that exception and not through the return value alone. Paged
 * queries take a page index and size and return MPageObject. The base of the page index and any
 * size limit are left to the implementation. Some paged methods take Integer and others int, so
 * only the Integer ones can be passed null.
 */
package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.MCommunityD;

import java.util.List;
import java.util.Map;

public interface CommunityProvider {

    /**
     * 获取当前登录人的企业圈信息集合
     *
     * @throws AppException
     */
    public MCommunityConfig myCommunity() throws AppException;

    /**
     * 获取当前登录人的企业圈
     *
     * @return 当前登录人的企业圈
     */
    public List<MCommunity> list() throws AppException;

    /**
     * 查找互伴的方法
     *
     * @throws AppException
     */
    MPageObject<MCommunity> getSearchCommunityList(Integer pageIndex, Integer pageSize,
                                                   String tagID, String name)
            throws AppException;

    /**
     * 查找互伴的方法,传分类
     *
     * @throws AppException
     */
    MPageObject<MCommunity> getTagCommunityList(Integer pageIndex, Integer pageSize,
                                                String tagID)
            throws AppException;

    /**
     * Returns the communities as MCommunityD, which adds a child list and the hasChild and
     * isCommunity flags to MCommunity.
     */
    public List<MCommunityD> myCommunityD() throws AppException;

    /**
     * Looks up a single community by its id.
     */
    public MCommunity find(String bId) throws AppException;

    /**
     * 查询当前登录用户可以添加的圈列表
     *
     * @param communityID 所在企业圈id
     * @return 可以添加的圈列表
     */
    public MReturnObject canAdd(String communityID) throws AppException;

    /**
     * 分页获取社区分类列表
     *
     * @param pageIndex
     * @param pageSize
     */
    public MPageObject<MCommunityTag> getCommunityCategoryList(int pageIndex, int pageSize) throws AppException;

    /**
     * 加入互伴
     *
     * @param bId
     * @param hasNext
     * @param action
     */
    public MCommunityInfo join(String bId, String hasNext, MAction action) throws AppException;

    /**
     * Shorter form of join that takes only the community id, with no hasNext or action argument.
     */
    public MCommunityInfo join(String bId) throws AppException;

    /**
     * 加入新版互伴
     *
     * @param bId
     * @param hasNext
     * @throws AppException
     */
    public List<MCommunity> join2(String bId, String hasNext) throws AppException;

    /**
     * 加入新版互伴
     *
     * @param bId
     * @param hasNext
     * @throws AppException
     */
    public Map joinBySubID(String bId, String hasNext) throws AppException;

    /**
     * 查询机构是否开通充值服务
     *
     * @param companyID
     */
    public Boolean isCompanyOpenRecharge(String companyID) throws AppException;

    /**
     * 根据人员id和圈id查询人员在企业圈中的状态
     */
    public String judgePersonStatusInCommunity(String pID, String bID) throws AppException;


    /**
     * 获取圈子的完善度和是否为管理员
     *
     * @param communityId
     */
    MCommunityComplate getCommunityComplate(String communityId) throws AppException;

    /**
     * 退出互伴
     *
     * @param bId
     */
    MReturnObject quitCommunity(String bId) throws AppException;

    /**
     * 分页查询所有联系人
     *
     * @param pIndex
     * @param pSize
     * @param name
     */
    public MPageObject<MContactPerson> listAllContacts(int pIndex,
                                                       int pSize, String name) throws AppException;


    /**
     * 获取企业圈所有通讯录信息
     *
     * @param bId   企业圈id
     * @param pIndx 当前页数
     * @param pSize 每页展示的条数
     * @throws AppException
     */
    public MPageObject<MContactPerson> getAllContact(String bId, int pIndx, int pSize, String classify) throws AppException;


    /**
     * Pages the communities under one location id, narrowed by a keyword and a classify value.
     */
    public MPageObject<MCommunity> listCommunityInLocation(String locationID,
                                                           Integer pageIndex, Integer pageSize, String keyword, String classify) throws AppException;


    /**
     * Lists the location grades for one company id.
     */
    public List<MCommunityLocationGrade> listLocationInCompany(String companyId) throws AppException;


    /**
     * Pages communities filtered by keyword alone, with no tag, location or classify argument.
     */
    public MPageObject<MCommunity> outer(Integer pageIndex, Integer pageSize,
                                         String keyword) throws AppException;

}
