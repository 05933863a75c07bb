package com.symetor.framework.signcontract.securtity;

import com.symetor.framework.signcontract.model.SignContractSJPX03Model;

/**
 * 保存最近一次签约成功的结果.
 */
public class CcbAccountSettingHelper {

    private static final CcbAccountSettingHelper INSTANCE = new CcbAccountSettingHelper();

    private SignContractSJPX03Model model;

    public static CcbAccountSettingHelper getInstance() {
        return INSTANCE;
    }

    public void setModel(SignContractSJPX03Model model) {
        this.model = model;
    }
}
