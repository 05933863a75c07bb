package com.symetor.fintech.app.productions.bjtga.storage.constant;

import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings: third-party SDK keys and the fixed pages of the H5 site. The keys are
 * placeholders to be filled with the app's own registration; the pages point at the local host.
 */
public interface IConstants {

    /** Third-party SDK keys by name ("UMAPPKEY": UMeng). */
    Map<String, String> MAP_OF_Third_key_value = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("UMAPPKEY", "YOUR_UMENG_APP_KEY");
    }});

    /** Fixed H5 pages: the user agreement, the privacy policy and the account page. */
    Map<String, String> BASE_URL_COM = Collections.unmodifiableMap(new HashMap<String, String>() {{
        put("USER_AGREEMENT", BuildConfig.BASE_IP + "/webs-h5/static/registrationAuth.html");
        put("PRIVACY_AGREEMENT", BuildConfig.BASE_IP + "/webs-h5/static/privacyPolicy.html");
        put("baseWebUrl", BuildConfig.BASE_IP + "/webs-h5/#/accountInfo");
    }});
}
