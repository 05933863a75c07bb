// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.api.container;

import android.os.Bundle;

public interface ITinyAppInfoProvider {
    Bundle getCurrentTinyAppInfo();
}
