package com.symetor.cloudauthentication.application;

import android.app.Application;

import com.symetor.cloudauthentication.controller.CloudAuthenticationBaseController;

/**
 * Start of the cloud authentication module: the host application calls onCreate from its own
 * onCreate, which hands the application to the controllers.
 */
public class CloudAuthenticationApplication extends CloudAuthenticationBaseController {

    public void onCreate(Application application) {
        initApplication(application);
    }
}
