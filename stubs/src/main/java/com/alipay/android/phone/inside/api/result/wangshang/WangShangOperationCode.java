// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.api.result.wangshang;

import com.alipay.android.phone.inside.api.result.ResultCode;

public enum WangShangOperationCode implements ResultCode {
    SUCCESS,
    FAILED,
    PARAMS_ILLEGAL
}
