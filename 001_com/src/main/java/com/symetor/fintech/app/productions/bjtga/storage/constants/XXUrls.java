/*
 * Holds relative endpoint paths grouped by backend section, and nothing here adds a host, so the
 * caller's base address fixes the full URL. Most paths have no leading "/", but some do, such as
 * the GFT, uc10050 and ubifyHistorySigna paths, so joining code must handle both forms. Go by the
 * value, not the name: gspuc10002 holds "gsp/uc10019", and gspuchndzzz000049 holds
 * ".../dzzz00049". Some paths are held by more than one constant: uc06078, uc32001, hn/di10084 and
 * oce/qrc00003 each have two.
 */
package com.symetor.fintech.app.productions.bjtga.storage.constants;

/**
 * 后台接口URL部分
 */
public class XXUrls {

    //-----------------------APPA部分--------------------------
    public static final String yyd00001 = "svcreg/gsp/sn/yyd00001";//从请求报文中取软件ID

    //-----------------------GSP部分:-----------------------------
    public static final String SEARCH_hotforwords = "gsp/yypthl16018";//热词查询
    /**
     * Shares the APPS/convoy prefix with APPS_faceVerifyFusion and APPS_convoy_faceAuthFields,
     * while the signing, wallet and account-opening paths sit under APPS/pay.
     */
    public static final String apps_faceVerifyPicture = "APPS/convoy/faceVerifyPicture";//图片化请求
    public static final String APPS_faceVerifyFusion = "APPS/convoy/faceVerifyFusion";//V2人脸校验
    /**
     * The signing record query below adds a leading "/" and a History segment, so it reaches a
     * different endpoint.
     */
    public static final String appspay_ubifysigna = "APPS/pay/ubifySigna";//登记签约
    public static final String APPS_WALLET = "APPS/pay/wallet";//人脸获取执照详情，获取钱包
    public static final String APPS_convoy_faceAuthFields = "APPS/convoy/faceAuthFields";//查询人脸校验字段信息
    public static final String APPS_OPNACTCB = "APPS/pay/opnActCb";//钱包开户
    /**
     * Unlike its APPS neighbours, this path begins with "/", so how it joins the base address
     * depends on how the caller handles slashes.
     */
    public static final String appspay_ubifyHistorySigna = "/APPS/pay/ubifyHistorySigna";//签约记录查询
    /**
     * These gsp/hn constants have no describing comment, and each name is the path with the
     * slashes removed, for example gspHnYjsss10003 becomes "gsp/hn/yjsss10003".
     */
    public static final String gspHnYjsss10003 = "gsp/hn/yjsss10003";
    public static final String gspHnYjskc10033 = "gsp/hn/yjskc10033";
    /**
     * It counts real matches, and similarmatchingstatistical further down counts mismatched ones.
     * Both sit under search/ with the history and sensitive-word paths.
     */
    public static final String search_realmatchingstatistical = "search/realmatchingstatistical";//搜索真实事项数据统计
    public static final String SEARCH_deletedata = "search/deletedata";//删除历史记录
    public static final String SEARCH_historicalrecord = "search/historicalrecord";//搜索历史记录
    public static final String SEARCH_sensitiveword = "search/sensitiveword";// 敏感词校验
    public static final String gspHnTyss00001 = "gsp/hn/tyss00001";
    public static final String gspHnTyss00002 = "gsp/hn/tyss00002";
    /**
     * These continue the tyss sequence begun by gspHnTyss00001 and 00002 under upper-case names,
     * but the values stay lower-case gsp/hn paths.
     */
    public static final String TYSS00003 = "gsp/hn/tyss00003";
    public static final String TYSS00004 = "gsp/hn/tyss00004";
    /**
     * All three GFT paths start with "/", unlike the surrounding gsp/hn paths, and they are
     * declared from 0003 down to 0001.
     */
    public static final String GSPHNGFT0003 = "/gsp/hn/gft0003";
    public static final String GSPHNGFT0002 = "/gsp/hn/gft0002";
    public static final String GSPHNGFT0001 = "/gsp/hn/gft0001";
    public static final String gsphnFchy0001 = "gsp/hn/fchy0001";
    public static final String gsphnFchy0002 = "gsp/hn/fchy0002";
    public static final String similarmatchingstatistical = "search/similarmatchingstatistical";// 搜索不一致事项数据统计
    /**
     * Shares the gsp/yypthl prefix with SEARCH_hotforwords, and only the number that follows tells
     * the endpoints apart, for example 12020 for ads and 12021 for the multi-level item query.
     */
    public static final String GSP_YYPTHL12020 = "gsp/yypthl12020";//广告查询
    public static final String yypthl12017 = "gsp/yypthl12017";//事项查询，通过地址
    public static final String GSP_YYPTHL12021 = "gsp/yypthl12021";//事项多层查询
    public static final String gspyypthl13050 = "gsp/yypthl13050";//专业知识节点查询
    /**
     * The detail query differs from the node query gspyypthl13050 only in the path's final digit.
     */
    public static final String gspyypthl13051 = "gsp/yypthl13051";//专业知识节点详情查询
    /*=====================咨询界面接口=====================*/
    public static final String gspuc20002 = "gsp/uc20002";
    /*=====================服务界面接口=====================*/
    //搜索服务界面游客查询收藏事项的接口
    public static final String uc10004 = "gsp/uc10004";

    //查询推荐知识内容
    public static final String uc91001 = "gsp/uc91001";
    /*====================我的界面接口======================*/
    //文件下载
    public static final String gspuc70017 = "gsp/uc70017";

    //获取UC70020专业知识列表
    public static final String gspuc10020 = "gsp/uc10020";
    //获取办事指南详情
    public static final String uc60032 = "gsp/uc60032";
    //保单注册短信发送
    public static final String gspuchndi10084 = "gsp/hn/di10084";
    //电子营业执照数据新增
    public static final String gspuchndzzz00001 = "gsp/hn/dzzz00001";
    /**
     * It has no describing comment. The dzzz paths in this block cover 00001 to 00009 and 00047 to
     * 00049, declared out of numeric order.
     */
    public static final String gspuchndzzz00002 = "gsp/hn/dzzz00002";
    //移动支付短信验证
    public static final String gspuchndzzz00006 = "gsp/hn/dzzz00006";
    //用户信息提交,实名初始化
    public static final String gspuc10002 = "gsp/uc10019";
    //核心字段提交
    public static final String gsp_uc10050 = "/gsp/uc10050";
    //电子营业执照核心字段修改
    public static final String gspuchndzzz00003 = "gsp/hn/dzzz00003";
    //用户密码提交
    public static final String gspuc10042 = "gsp/uc10042";
    //企业用户关键人新增
    public static final String gspuchndzzz00005 = "gsp/hn/dzzz00005";
    //营业执照企业简明登记信息截取(截取信息)
    public static final String gspuchndzzz000049 = "gsp/hn/dzzz00049";
    //企业用户信息提交
    public static final String gspuc10010 = "gsp/uc10010";
    //简明信息补充
    public static final String gspuchndzzz00048 = "gsp/hn/dzzz00048";
    //营业执照企业经济补充信息截取(以工商发照为例)
    public static final String gspuchndzzz000047 = "gsp/hn/dzzz00047";
    //电子营业执照数据新增
    public static final String gspuchndzzz00004 = "gsp/hn/dzzz00004";
    //营业执照企业经济补充信息截取
    public static final String gspuchndzzz00007 = "gsp/hn/dzzz00007";
    //电子证照协议合同确认
    public static final String gspuchndzzz00009 = "gsp/hn/dzzz00009";
    //用户基本信息修改
    public static final String gspuc10016 = "gsp/uc10016";
    //公安户籍反馈
    public static final String gspfsx11014 = "gsp/fsx11014";
    //保单信息查询
    public static final String gsphndi10085 = "gsp/hn/di10085";
    //电子营业执照变更记录截取
    public static final String gspuchndzzz00008 = "gsp/hn/dzzz00008";
    //营业执照类型查询
    public static final String gsphndzzzType = "gsp/hn/dzzzType";
    /**
     * This is the only commented constant in the run that ends at gspUc35003. The others are bare
     * gsp/uc paths, and each name is the path without the slash.
     */
    public static final String gspuc10017 = "gsp/uc10017";//查询最新授权
    public static final String gspuc23004 = "gsp/uc23004";
    public static final String gspuc50011 = "gsp/uc50011";
    public static final String gspuc60037 = "gsp/uc60037";
    public static final String gspuc60038 = "gsp/uc60038";
    public static final String gspuc06013 = "gsp/uc06013";
    public static final String gspuc60034 = "gsp/uc60034";
    /**
     * The capital U in the name is not in the value. Only the value is sent, so the name's case
     * does not matter to the request.
     */
    public static final String gspUc01106 = "gsp/uc01106";
    public static final String gspUc35003 = "gsp/uc35003";
    /*=====================扫描授权登录====================*/
    public static final String oncqr00001 = "oce/qrc00001";
    /**
     * Holds the same path as OCE_QRC00003 in the OCE section, so either constant reaches one
     * endpoint.
     */
    public static final String oncqr00003 = "oce/qrc00003";
    /*=======================支付宝端登录===================*/
    //获取支付宝秘钥
    public static final String gspUC31001 = "gsp/uc31001";
    /**
     * Holds the same value as GSPUC32001 further down.
     */
    public static final String gspUC32001 = "gsp/uc32001";
    //企业医保，社保
    public static final String GSP_UC90009 = "gsp/uc90009";
    //获取财政局field分类
    public static final String gspuc06057 = "gsp/uc06057";
    //记名购车提交
    public static final String gspucuc30003 = "gsp/uc30003";
    /*=================综合服务===================*/
    public static final String GSP_YYPTHL20001 = "/gsp/yypthl20001";
    /**
     * Both comprehensive-service paths here begin with "/".
     */
    public static final String gsphnjyt10025 = "/gsp/hn/jyt10025";
    //实时身份证校验(9000)
    public static final String gspUc00022 = "gsp/uc00022";
    //老年证号校验
    public static final String uc00021 = "gsp/uc00021";
    //实名认证
    public static final String uc60046 = "gsp/uc60046";
    //电子招牌加密
    public static final String gspuc06078 = "gsp/uc06078";
    /**
     * It holds the same value as gspuc06078 above, and the two names differ only in case. Java
     * treats them as two fields holding equal strings.
     */
    public static final String gspUc06078 = "gsp/uc06078";
    //事件知识树查询
    public static final String uc30001 = "gsp/uc30001";
    //联络员上传事项反馈
    public static final String gspuc06079 = "gsp/uc06079";
    /**
     * It has no describing comment, and the name is the path "gsp/uc70032" with the slash removed.
     */
    public static final String gspUc70032 = "gsp/uc70032";
    //事项反馈
    public static final String uc00020 = "gsp/uc00020";
    //湖北省护照办理成功查询
    public static final String gspUc20101 = "gsp/uc20101";
    //单点登录接口
    public static final String gsphnxjy01002 = "gsp/hn/xjy01002";
    //住建住房维修资金
    public static final String gsp_ak_zjj10001 = "gsp/ak/zjj10001";
    //公积金贷款提交
    public static final String gsp_ak_gjgs10008 = "gsp/ak/gjgs10008";
    //交警1
    public static final String gsp_ak_akdsj00001 = "gsp/ak/akdsj00001";
    //交警2
    public static final String gsp_ak_akdsj00002 = "gsp/ak/akdsj00002";
    /**
     * This is the third akdsj path, and its name adds the gsp_ak_ prefix to the last path segment.
     */
    public static final String gsp_ak_akdsj00003 = "gsp/ak/akdsj00003";
    /**
     * The name ends in 000013, but the last path segment is zrzf00001, and requests go to the
     * value.
     */
    public static final String gsp_ak_zrzf000013 = "gsp/ak/zrzf00001";
    //公积金取现申请提交
    public static final String gspUc44004 = "gsp/uc44004";
    //公积金取现申请上传资料
    public static final String gspUc44005 = "gsp/uc44005";

    /**
     * These three uc4400x paths share a prefix with the withdrawal submit (44004) and upload
     * (44005) paths above.
     */
    public static final String gspUc44001 = "gsp/uc44001";
    public static final String gspUc44002 = "gsp/uc44002";
    public static final String gspUc44003 = "gsp/uc44003";

    // gsp/fsx04006	查询拓展信息配置(ydt10002)
    public static final String fsx04006 = "gsp/fsx04006";
    // gsp/fsx04007	查询自助服务屏菜单(ydt10003)
    public static final String fsx04007 = "gsp/fsx04007";
    // gml/itemweb10001	跳转获取首页菜单事项信息(itemweb10001)
    public static final String gmlweb10021 = "gml/itemweb10001";
    //gsp/fsx04005	获取关联机构信息web10007)
    public static final String mine_guide_to = "gsp/fsx04005";
    //gml/web10002	跳转获取机构信息明细(web10002)
    public static final String mine_guide_to_detail = "gml/web10002";
    // gml/web10003	跳转获取关联机构信息明细(item90006)
    public static final String personal_service_web10003 = "gml/web10003";
    //seqno	查询预约时间接口	(web90008)	QueryPreApasinfoPage
    public static final String preapasinfo = "preapasinfo/page";
    //toDoneItemList	查询备案行政已完成事项信息(web10009)	mnghn090009
    public static final String mng19067 = "gsp/mng19067";
    // gml/item80005	获取搜搜服务数据
    public static final String gmlitem80005 = "gml/item80005";
    // gml/com60003	获取机构信息明细(com60003)
    public static final String gmlcom60003 = "gml/com60003";
    // gml/web10006	获取办事指南信息(web10006)
    public static final String gmlweb10006 = "gml/web10006";
    // gml/web10010	查询附加信息(web10010)
    public static final String gmlweb10010 = "gml/web10010";
    // gml/itemweb10013	获取事项配置信息明细(itemweb10013)
    public static final String gmlitemweb10013 = "gml/itemweb10013";
    // gml/web10021	获取更多服务事项列表(web10021)
    public static final String personalservicemoregmlweb10021 = "gml/web10021";

    //-----------------------OCE部分:-----------------------------
    public static final String onchc00005 = "oce/hc00005";//设置免登状态
    /**
     * The four ali paths are declared as 00003, 00002, 00004, 00001. Declaration order has no
     * effect, because only each value is used.
     */
    public static final String oncali00003 = "oce/ali00003";//跳转界面获取订单信息
    public static final String oncali00002 = "oce/ali00002";//支付宝授权登录
    public static final String oncali00004 = "oce/ali00004";//上传支付宝CCBUSERID
    public static final String oncali00001 = "oce/ali00001";// 获取支付宝开平公钥
    /**
     * These share the oce/hc prefix with onchc00005 above, so hc00005 is reached only through that
     * lower-case name.
     */
    public static final String OCE_HC00001 = "oce/hc00001";// 获取APPlogo地址
    public static final String OCE_HC00002 = "oce/hc00002";// token验证
    public static final String OCE_HC00003 = "oce/hc00003";
    public static final String OCE_HC00004 = "oce/hc00004";
    public static final String OCE_HC00008 = "oce/hc00008";
    /**
     * Equals oncqr00003 in the QR authorised-login block.
     */
    public static final String OCE_QRC00003 = "oce/qrc00003";


    //-----------------------OTH部分--------------------------
    public static final String gspuc10104 = "gsp/uc10104";//事项分类
    /**
     * The points paths use a three-segment jf/jfst prefix, unlike the two-segment gsp paths.
     */
    public static final String jfjfstjf01001 = "jf/jfst/jf01001";//获取用户积分
    public static final String jfjfstjf01002 = "jf/jfst/jf01002";//积分兑换
    public static final String jfjfstjf03001 = "jf/jfst/jf03001";//积分收入支出记录
    public static final String uc03000 = "gsp/uc03000";

    public static final String APPS_visitor = "APPS/visitor";//upqueryOrderInfo获取流水号
    public static final String APPS_consumer = "APPS/consumer";//放弃获取流水号
    public static final String APPS_MEMBER_RECOMMENDATION = "APPS/matter/recommendation";//服务事项推荐
    /**
     * The number is in the last segment after tabInfo, and the constant name leaves out that
     * middle segment.
     */
    public static final String apps_10003 = "APPS/tabInfo/10003";//个人服务事项下拉框列表查询

    /**
     * The name does not follow the value, which points to "bjk/dsp6105".
     */
    public static final String tyslSl0006 = "bjk/dsp6105";
    //-----------------------菜单部分begin-----------------------------
    public static final String gspuc06061 = "gsp/uc06061";// 通知消息查询
    //-----------------------菜单部分end---------------------------------


    //引导页
    public static final String mine_policy_document = "zccf/yhd00010";  //查询政策文件列表
    /**
     * The two zccf paths differ only in yhd00010 versus yhd00030.
     */
    public static final String mine_policy_cash = "zccf/yhd00030";   //获取政策申报或兑换信息

    //------------------------------------大政中州调接口--------------------------------------
    public static final String dzzz_list_langchao = "license/main/api/getLicenceListByCertificateTypeAndCertificateNo";
    /**
     * These licence paths end in method-style words rather than numbered codes. The detail and
     * detail1 constants differ only in that final segment.
     */
    public static final String dzzz_detail_langchao = "license/main/api/getLicenceInfoAndFile";
    public static final String dzzz_detail_langchao1 = "license/main/api/getLicenseFileBase";

    /**
     * Holds the same value as gspuchndi10084 above, so both constants address one endpoint.
     */
    public static final String CODEACCESSTOKEN = "gsp/hn/di10084";
    /**
     * Equals gspUC32001 in the login block.
     */
    public static final String GSPUC32001 = "gsp/uc32001";
    //消息相关
    public static final String mine_message = "msg/stats/smsSendQuery";//查消息列表
    /**
     * Shares the msg/stats prefix with mine_message, and the two paths differ only in their last
     * segment.
     */
    public static final String mine_message_delete = "msg/stats/delMessage";//删除消息


    //第三方登录
    public static final String THIRD_LOGIN = "gsp/uc10047";



}
