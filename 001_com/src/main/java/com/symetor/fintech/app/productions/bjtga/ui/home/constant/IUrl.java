/*
 * Holds the relative endpoint paths of the home module as string constants. JNTApiHelper
 * implements this interface so it can use the names without qualification, and passes each one to
 * GARequestConstructor.Builder as the request path. Each value is only a path; the host is added
 * elsewhere.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.constant;

/**
 * URL
 */
public interface IUrl {

    /**
     * auth 临时访问令牌
     */
    String ACCESS_TOKNE = "/auth/crtAccessLinkForUserTmp";
    /**
     * Same path as ACCESS_TOKNE. getTempToken posts to it with no body, while getAccessToken posts
     * a service bean to it.
     */
    String GET_TEMP_TOKEN =  "/auth/crtAccessLinkForUserTmp";

    /**
     * Used by getGspuc10006Data, which sends a Uc10006RequestBean and reads a Uc10006ReponseBean.
     */
    String GSP_UC_10006 =  "/gsp/uc10006";

    /**
     * 注销用户接口
     */
    String GSP_UC_30001 =  "/gsp/uc30001";

    /**
     * /fsx04005 查询部门人员接口
     */
    String GSP_FSX_04005 =  "/gsp/fsx04005";


    /**
     * 照片上传（新增|修改接口）
     */
    String GSP_PHOTO_UPLOAD = "/APPS/storage/imageUpload";

    /**
     * yypthl10007 app搜索功能查询应用接口
     */
    String GSP_YYPTHL_10007 = "/gsp/yypthl10007";
    /**
     * yypthl12015 当日首次登录获取消息数接口
     */
    String GSP_YYPTHL_12015 = "/gsp/yypthl12015";
    /**
     * yypthl12016 消息中心查询
     */
    String GSP_YYPTHL_12016 = "/gsp/yypthl12016";
    /**
     * yypthl16018 公告信息查询
     */
    String GSP_YYPTHL_16018 = "/gsp/yypthl16018";
    /**
     * yypthl16022 查询最新一条公告
     */
    String GSP_YYPTHL_16022 = "/gsp/yypthl16022";
    /**
     * yypthl20001 查询最新通知数
     */
    String GSP_YYPTHL_20001 = "/gsp/yypthl20001";
    /**
     * yypthl30014 状态查询接口
     */
    String GSP_YYPTHL_30014 = "/gsp/yypthl30014";
    /**
     * GSP_FSX_02003 查询组织机构/部门接口
     */
    String GSP_FSX_02003 = "/gsp/fsx02003";

    /**
     * showLogin报文
     */
    String JNT_01000 = "/jnt/jnt01000";
    /**
     * detailAuth报文
     */
    String JNT_01001 = "/jnt/jnt01001";

    /**
     * hapxAuth报文
     */
    String JNT_01002 = "/jnt/jnt01002";

    /**
     * fsx02004报文
     */
    String GSP_FSX_02004 = "/gsp/fsx02004";
    /**
     * 查询同级机构
     */
    String GSP_FSX_02001 = "/gsp/fsx02001";

    /**
     * check认证检查接口
     */
    String GSP_FSX_04007 = "/gsp/fsx04007";
    /**
     * 获取银行token
     */
    String GSP_FSX_12004 = "/gsp/fsx12004";
    /**
     * 修改资料接口
     */
    String GSP_UC_10101 = "/gsp/uc10101";
    /**
     * 个人资料查询接口
     */
    String GSP_UC_20006 = "/gsp/uc20006";

    /**
     * 退出登录接口
     */
    String URL_APPS_LOGOUT ="/APPS/member/rankNP";

    /**
     * getGspUc91001 passes its own literal "gsp/uc91001" rather than this constant, so changing
     * this value alone does not change that request.
     */
    String GSP_UC_91001 = "/gsp/uc91001";


}
