/*
 * Sends each call to the appointment and merchant backend through the post method this class gets
 * from its supertypes. Every public method builds one GARequestConstructor with its Builder from a
 * fixed path, then adds any of: paging values (setRequestCommonBean), a body bean and a class to
 * decode the reply into. It then passes that with the caller's requestCode and HttpCallback to
 * post. Replies come back through the callback, and the requestCode lets one callback tell several
 * requests apart. The class keeps no state of its own beyond its single instance, so the methods
 * can be called in any order. Parameter order differs from method to method, so check each
 * signature before calling.
 */
package com.symetor.fintech.app.commons.ga.http.helper;

import com.symetor.fintech.app.commons.ga.http.bean.request.GmlWeb10002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx03010SearchRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx05003RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeHcp00009RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHeHcp00010RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspHePingJia00009RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypj00001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypj00002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypj00003RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypt12006RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypth130014RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10002RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10007RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10008RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10010RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl10012RequestBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl12015RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl12016RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl30010RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl30013RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl51017RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl51018RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspYypthl51102RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.request.HBSearchBusinessItemRuquestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GmlWeb10002ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx03010ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypj00002ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypth130014ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl10001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl10002ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl10007ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl10008ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl10010ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl10012ResponseBean;
import com.symetor.fintech.app.productions.bjtga.ui.home.response.GspYypthl12015ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl12016ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYypthl51102ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYyptl30009ResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspYyptl30010ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.IUris;
import com.symetor.fintech.app.commons.ga.http.constructor.GARequestConstructor;
import com.symetor.fintech.app.commons.http.HttpCallback;

/**
 * 商户管理
 */
public class GspYyptApiHelper extends GAApiHelper implements IUris {


    /**
     * Private so that the only instance is the one HelperHolder creates; callers must go through
     * getInstance.
     */
    private GspYyptApiHelper() {
    }

    /**
     * Returns the one shared instance; every caller gets the same object.
     */
    public static GspYyptApiHelper getInstance() {
        // Reading HelperHolder.INSTANCE makes the JVM initialise the holder class on first use, so
        // the helper is created lazily on the first getInstance call, and class initialisation
        // runs only once even across threads.
        return GspYyptApiHelper.HelperHolder.INSTANCE;
    }

    /**
     * 主页-生活缴费排行
     */
    public void gspYypt12006(GspYypt12006RequestBean bean, int requestCode, HttpCallback httpCallback) {
        // Only the body bean is attached here, with no setResponseBodyClass call, so no reply type
        // is named for this request.
        post(new GARequestConstructor.Builder("gsp/yypthl12006")
                .setRequestBodyBean(bean)
                .build(), requestCode, httpCallback);
    }

    /**
     * 主页-餐饮排行
     */
    public void gspyypthl10008(int
                                       requestCode, HttpCallback httpCallback, GspYypthl10008RequestBean
                                       requestBean) {
        // Unlike gspYypt12006, the bean comes last and the reply is tied to
        // GspYypthl10008ResponseBean, so the callback receives that type.
        post(new GARequestConstructor.Builder("gsp/yypthl10008")
                .
                        setRequestBodyBean(requestBean).setResponseBodyClass(GspYypthl10008ResponseBean.
                        class).build(), requestCode, httpCallback);
    }

    /**
     * 支持消费券活动
     */
    public void gmlweb10002(int
                                    requestCode, HttpCallback httpCallback, GmlWeb10002RequestBean
                                    requestBean) {
        // Uses a "gml" path rather than the "gsp" paths used by most methods here. It still goes
        // through the same post call and decodes into GmlWeb10002ResponseBean.
        post(new GARequestConstructor.Builder("gml/web10002")
                .setRequestBodyBean(requestBean).setResponseBodyClass(GmlWeb10002ResponseBean.class).build
                        (), requestCode, httpCallback);
    }


    /**
     * 待办服务列表(我商户的)
     */
    public void gspYypthl10001(int
                                       requestCode, HttpCallback httpCallback, int
                                       pageNumber, int pageSize, GspYypthl10001RequestBean
                                       gspYypthl10001RequestBean) {
        // Paged request: pageNumber and pageSize go into the common part through
        // setRequestCommonBean, separate from the body bean. Both are passed through unchanged, so
        // the caller decides the numbering.
        post(new GARequestConstructor.Builder("/gsp/yypthl10001")
                .setRequestCommonBean
                        (pageNumber, pageSize).setRequestBodyBean
                        (gspYypthl10001RequestBean).setResponseBodyClass(GspYypthl10001ResponseBean.class).build(),
                requestCode, httpCallback);
    }

    /**
     * 预约信息列表
     */
    public void gspYypthl10007(int
                                       requestCode, HttpCallback httpCallback, int
                                       pageNumber, int pageSize, GspYypthl10007RequestBean
                                       gspYypthl10007RequestBean) {
        // Same path and reply type as gspYypthl10007Home; this variant is the one that also sends
        // paging values.
        post(new GARequestConstructor.Builder("/gsp/yypthl10007")
                .setRequestCommonBean
                        (pageNumber, pageSize).setRequestBodyBean
                        (gspYypthl10007RequestBean).setResponseBodyClass(GspYypthl10007ResponseBean.class).build(),
                requestCode, httpCallback);
    }


    /**
     * 预约信息列表(首页的)
     */
    public void gspYypthl10007Home(int
                                           requestCode, HttpCallback httpCallback, GspYypthl10007RequestBean
                                           gspYypthl10007RequestBean) {
        // Shares the path "/gsp/yypthl10007" with gspYypthl10007 but skips setRequestCommonBean,
        // so no page number or size is sent from this call.
        post(new GARequestConstructor.Builder("/gsp/yypthl10007")
                .setRequestBodyBean
                        (gspYypthl10007RequestBean).setResponseBodyClass(GspYypthl10007ResponseBean.class).build(),
                requestCode, httpCallback);
    }

    /**
     * 首页-华北区域查询所有分行及各分行对应的预约项目
     */
    public void gspSearchBussinessItemHomeHb(int
                                                     requestCode, HttpCallback httpCallback, HBSearchBusinessItemRuquestBean
                                                     gspYypthl10007RequestBean) {
        // Built into a local variable before posting. The body is an
        // HBSearchBusinessItemRuquestBean, while the reply is decoded as
        // GspYypthl10007ResponseBean, the same type the appointment-list calls use.
        GARequestConstructor garc = new GARequestConstructor.Builder("APPS/compose/businessItem")
                .setRequestBodyBean
                        (gspYypthl10007RequestBean).setResponseBodyClass(GspYypthl10007ResponseBean.class).build();
        // Hands the finished constructor to post together with the caller's requestCode and
        // callback, as the one-expression methods do.
        post(garc, requestCode, httpCallback);
    }

    /**
     * 消费券-获取预约列表
     */
    public void gspYyphl10010(int
                                      requestCode, HttpCallback httpCallback, GspYypthl10010RequestBean
                                      gspYypthl10010RequestBean) {
        // Sends the bean and decodes into GspYypthl10010ResponseBean; the steps are chained in the
        // usual order: body, then reply class, then build.
        post(new GARequestConstructor.Builder("gsp/yypthl10010")
                .setRequestBodyBean(gspYypthl10010RequestBean)
                .setResponseBodyClass(GspYypthl10010ResponseBean.class)
                .build(), requestCode, httpCallback);
    }

    /**
     * 预约详情
     */
    public void gspYypthl10002(int
                                       requestCode, HttpCallback httpCallback, GspYypthl10002RequestBean
                                       gspYypthl10002RequestBean) {
        // Single-item lookup with no paging; the fields set on GspYypthl10002RequestBean decide
        // what is fetched.
        post(new GARequestConstructor.Builder("/gsp/yypthl10002")
                .setRequestBodyBean
                        (gspYypthl10002RequestBean).setResponseBodyClass(GspYypthl10002ResponseBean.class).build(),
                requestCode, httpCallback);
    }

    /**
     * 修改预约信息预约时间
     */
    public void gspYypthl10012(int
                                       requestCode, HttpCallback httpCallback, GspYypthl10012RequestBean
                                       gspYypthl10012RequestBean) {
        // Like the detail call, this sends no paging values; the caller's bean carries the new
        // time, and the reply is decoded into GspYypthl10012ResponseBean.
        post(new GARequestConstructor.Builder("/gsp/yypthl10012")
                .setRequestBodyBean(gspYypthl10012RequestBean)
                .setResponseBodyClass(GspYypthl10012ResponseBean.class).build(),
                requestCode, httpCallback);
    }


    /**
     * 在预约服务页面验证通过
     */
    public void gspYypth130014(int
                                       requestCode, HttpCallback httpCallback, GspYypth130014RequestBean
                                       gspYypthl30014RequestBean) {
        // The only request in this class that adds an extra header: "chrome" with value "1" is set
        // through addHeader before build, so it applies to this call alone.
        post(new GARequestConstructor.Builder("gsp/yypthl30014")
                .setRequestBodyBean
                        (gspYypthl30014RequestBean).setResponseBodyClass(GspYypth130014ResponseBean.class)
                .addHeader("chrome", "1").build(), requestCode, httpCallback);
    }

    /**
     * 预取号
     */
    public void gspYypthl12016(int
                                       requestCode, int pageNum, int pageSize, HttpCallback httpCallback, GspYypthl12016RequestBean gspYypthl12016RequestBean) {
        // Here pageNum and pageSize come before the callback, while gspYypthl10001 puts them after
        // it. requestCode, pageNum and pageSize are all ints, so the compiler will not catch
        // arguments passed in the wrong order.
        post(new GARequestConstructor.Builder("gsp/yypthl12016")
                .setRequestCommonBean(pageNum, pageSize)
                .setRequestBodyBean(gspYypthl12016RequestBean)
                .setResponseBodyClass(GspYypthl12016ResponseBean.class)
                .build(), requestCode, httpCallback);
    }


    /**
     * 预约种类
     */
    public void gspYypthl51018(int
                                       requestCode, int pageNum, int pageSize, HttpCallback httpCallback, GspYypthl51018RequestBean requestBean) {
        // Same argument order as gspYypthl12016, and the reply is decoded into
        // GspYypthl12016ResponseBean as well, so the callback receives that type for this path
        // too.
        post(new GARequestConstructor.Builder("gsp/yypthl51018")
                .setRequestCommonBean(pageNum, pageSize)
                .setRequestBodyBean(requestBean)
                .setResponseBodyClass(GspYypthl12016ResponseBean.class)
                .build(), requestCode, httpCallback);
    }

    /**
     * 更多预约服务
     */
    public void gspYypth112015(int
                                       requestCode, HttpCallback httpCallback,
                               GspYypthl12015RequestBean gspYypthl12015RequestBean) {
        // Shares the path "gsp/yypthl12015" and the request type with GSP_YYPTHL12015. This one
        // names GspYypthl12015ResponseBean as the reply class; the other names none.
        post(new GARequestConstructor.Builder("gsp/yypthl12015")
                .setRequestBodyBean
                        (gspYypthl12015RequestBean).setResponseBodyClass(GspYypthl12015ResponseBean.class).build(),
                requestCode, httpCallback);
    }

    /**
     * 获取业务种类
     */
    public void gspYypth151017(int
                                       requestCode, HttpCallback httpCallback, GspYypthl51017RequestBean requestBean) {
        // The body is a GspYypthl51017RequestBean, but the reply is decoded into
        // GspYypthl12015ResponseBean, the same type as gspYypth112015.
        post(new GARequestConstructor.Builder("gsp/yypthl51017")
                .setRequestBodyBean
                        (requestBean).setResponseBodyClass(GspYypthl12015ResponseBean.class).build(),
                requestCode, httpCallback);
    }


    /**
     * 我的预约列表
     */
    public void gspYypthl51102(int
                                       requestCode, HttpCallback httpCallback, int
                                       pageNumber, int pageSize, GspYypthl51102RequestBean
                                       gspYypthl51102RequestBean) {
        // Paged like gspYypthl10001: requestCode and callback first, then page number and size,
        // then the body bean. The reply is decoded into GspYypthl51102ResponseBean.
        post(new GARequestConstructor.Builder("/gsp/yypthl51102")
                .setRequestCommonBean
                        (pageNumber, pageSize).setRequestBodyBean
                        (gspYypthl51102RequestBean).setResponseBodyClass(GspYypthl51102ResponseBean.class)
                .build(), requestCode, httpCallback);
    }


    /**
     * 客户经理联系客户
     */
    public void GSP_YYPTHL16018Search(int
                                              requestCode, HttpCallback httpCallback, GspFsx03010SearchRequestBean
                                              gspFsx03010RequestBean) {
        //调用接口
        post(new GARequestConstructor.Builder("/gsp/yypthl16018")
                .
                        setRequestBodyBean(gspFsx03010RequestBean).setResponseBodyClass
                        (GspFsx03010ResponseBean.class).build(),
                requestCode, httpCallback);
    }


    /**
     * 取号
     */
    public void GSP_YYPTHL16019(int
                                        requestCode, HttpCallback httpCallback, GspFsx05003RequestBean
                                        requestBean) {
        //调用接口
        post(new GARequestConstructor.Builder("/gsp/yypthl16019")
                .setRequestBodyBean
                        (requestBean).build(),
                requestCode, httpCallback);
    }

    /**
     * 服务渠道flag
     */
    public void GSP_YYPTHL12015(int
                                        requestCode, HttpCallback httpCallback, GspYypthl12015RequestBean
                                        requestBean) {
        //调用接口
        post(new GARequestConstructor.Builder("gsp/yypthl12015")
                .setRequestBodyBean
                        (requestBean).build(),
                requestCode, httpCallback);
    }

    /**
     * 获得評價列表
     */
    public void gsp_yypj00002(int
                                      requestCode, HttpCallback httpCallback, GspYypj00002RequestBean
                                      requestBean, int
                                      pageNumber, int pageSize) {
        //调用接口
        post(new GARequestConstructor.Builder("gsp/he/yypj00002")
                .setRequestBodyBean
                        (requestBean).setRequestCommonBean(pageNumber, pageSize).setResponseBodyClass
                        (GspYypj00002ResponseBean.class)
                .build(), requestCode, httpCallback);
    }

    /**
     * 提交評價
     */
    public void gsp_yypj00003(int
                                      requestCode, HttpCallback httpCallback, GspYypj00003RequestBean
                                      requestBean) {
        //调用接口
        post(new GARequestConstructor.Builder("gsp/he/yypj00003")
                .setRequestBodyBean
                        (requestBean).setResponseBodyClass
                        (GspYypj00002ResponseBean.class)
                .build(), requestCode, httpCallback);
    }

    /**
     * 获得預約类别
     */
    public void gsp_yypj00001(int
                                      requestCode, HttpCallback httpCallback, GspYypj00001RequestBean
                                      requestBean) {
        //调用接口
        post(new GARequestConstructor.Builder("gsp/he/yypj00001")
                .setRequestBodyBean
                        (requestBean).setResponseBodyClass
                        (GspYypj00002ResponseBean.class)
                .build(), requestCode, httpCallback);
    }

    /**
     * 取号
     */
    public void gsp_hcp00010(int
                                     requestCode, HttpCallback httpCallback, GspHeHcp00010RequestBean
                                     requestBean) {

        // Sends only the body bean, with no reply class, like the other ticket-taking call
        // GSP_YYPTHL16019.
        post(new GARequestConstructor.Builder("gsp/he/hcp00010")
                .setRequestBodyBean
                        (requestBean).build(),
                requestCode, httpCallback);
    }

    /**
     * 获得核销机构
     */
    public void gsp_hcp00009(int
                                     requestCode, HttpCallback httpCallback, GspHeHcp00009RequestBean
                                     requestBean) {

        // Sends the bean to "gsp/he/hcp00009" without naming a reply class.
        post(new GARequestConstructor.Builder("gsp/he/hcp00009")
                .setRequestBodyBean
                        (requestBean).build(),
                requestCode, httpCallback);
    }

    /**
     * 对营业部网点和所辖支行进行评价
     */
    public void gsp_pingJia00009(int
                                         requestCode, HttpCallback httpCallback, GspHePingJia00009RequestBean
                                         requestBean) {
        // Posts to the same path, "gsp/he/hcp00009", as gsp_hcp00009, but with a
        // GspHePingJia00009RequestBean body; no reply class is set.
        post(new GARequestConstructor.Builder("gsp/he/hcp00009")
                .setRequestBodyBean
                        (requestBean).build(),
                requestCode, httpCallback);
    }

    /**
     * 扫描二维码验码
     */
    public void getyyptl30009(int
                                      requestCode, int pageNumber, int pageSize, HttpCallback httpCallback) {
        // The only request here with no body bean at all: it sends just the paging values and
        // decodes into GspYyptl30009ResponseBean.
        post(new GARequestConstructor.Builder("/gsp/yypthl30009")
                .setRequestCommonBean(pageNumber, pageSize)
                .setResponseBodyClass(GspYyptl30009ResponseBean.class)
                .build(), requestCode, httpCallback);
    }

    /**
     * 二维码-返核
     */
    public void addyyptl30013(int
                                      requestCode, HttpCallback httpCallback, GspYypthl30013RequestBean
                                      bean) {
        // Body only, with no reply class, unlike the detail call below, which names
        // GspYyptl30010ResponseBean.
        post(new GARequestConstructor.Builder("/gsp/yypthl30013")
                .setRequestBodyBean
                        (bean).build(),
                requestCode, httpCallback);
    }

    /**
     * 二维码-详情
     */
    public void detailsyyptl30010(int
                                          requestCode, HttpCallback httpCallback, GspYypthl30010RequestBean
                                          bean) {
        // Sends the bean and decodes into GspYyptl30010ResponseBean; the class name uses "yyptl"
        // where the path uses "yypthl".
        post(new GARequestConstructor.Builder("/gsp/yypthl30010")
                .setRequestBodyBean
                        (bean).setResponseBodyClass(GspYyptl30010ResponseBean.class).build(),
                requestCode, httpCallback);
    }

    /**
     * Holder class for lazy, one-time creation; nothing outside this class can reach it.
     */
    private static class HelperHolder {
        /**
         * Assigned only here, during holder initialisation; no other code in this class writes it.
         */
        private static GspYyptApiHelper INSTANCE = new GspYyptApiHelper();
    }
}
