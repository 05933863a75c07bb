// Stand-in for the Alipay user (account/login/register) SDK; its login and register servers are not reachable: called members only.
// Registration runs against the Alipay register server, which is not reachable: the page
// tells the user and closes.
package com.alipay.user.mobile.register.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alipay.user.mobile.security.ui.R;

public class RegPurePhoneActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.alipay_security_connect_network_fail, Toast.LENGTH_SHORT).show();
        finish();
    }
}
