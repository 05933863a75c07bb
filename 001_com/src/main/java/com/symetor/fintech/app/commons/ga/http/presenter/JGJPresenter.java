/*
 * Resolves the jump URL for a service item. The item's url field itself holds JSON with a function
 * name and a product id, from which a request URL is built on the base host and sent. The string
 * reply is passed to the view together with the product id and the original bean, both of which
 * are kept in fields until the reply arrives.
 */
package com.symetor.fintech.app.commons.ga.http.presenter;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.ga.http.bean.request.JGJUrlRequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.JGJUrlResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.ServiceInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.helper.JGJApiHelper;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IJGJView;

public class JGJPresenter extends GAHttpPresenter<IJGJView> {

    /**
     * 1024 * 4 + 1 = 4097.
     */
    public static final int REQUEST_CODE = 1024 * 4 + 1;
    private String prodId;
    private ServiceInfoResponseBean bean;

    public JGJPresenter(IJGJView iView) {
        super(iView);
    }

    /**
     * 请求金管家事项跳转的URL
     */
    public void getJGJMatterUrl(ServiceInfoResponseBean bean) {
        String url = bean.getUrl();
        JGJUrlResponseBean jgjUrlBean = JSON.parseObject(url, JGJUrlResponseBean.class);
        // If parsing gives null, nothing is sent and prodId and bean keep their earlier values.
        if (jgjUrlBean != null) {
            String fun = jgjUrlBean.getFun();
            prodId = jgjUrlBean.getProdId();
            this.bean = bean;
            // For example, a fun value of x gives the base IP followed by /gsp/x.
            url = Hosts.getInstance().getBaseIp() + "/gsp/" + fun;
            JGJApiHelper.getInstance().jGJMattersUrl(new JGJUrlRequestBean(bean.getMatter_id(), prodId), url, REQUEST_CODE, this);
        }
    }

    @Override
    public void onHttpSuccess(int code, Object result) {
        switch (code) {
            case REQUEST_CODE:
                // Replies that are not strings are ignored.
                if (result instanceof String) {
                    if (mView != null)
                        mView.onJGJUrlSuccess((String) result, prodId, bean);
                }
                break;
        }
    }
}
