package com.symetor.fintech.app.productions.bjtga.ui.base;

/**
 * Base of the app's screens that ask for permissions with an explanation.
 */
public abstract class GrounpBaseActivity extends GABaseActivity {

    /**
     * Asks for the permissions; flag "1" limits repeated prompts to one per two days, title and
     * content explain why they are needed. The result arrives in authorizationSuccessful /
     * authorizationFailed with the request code.
     */
    public void accessPermissionsApply(String permName, int permRequestCode, String[] permissions, String flag, String title, String content) {
        accessPermissions(permName, permRequestCode, permissions, flag, title, content);
    }
}
