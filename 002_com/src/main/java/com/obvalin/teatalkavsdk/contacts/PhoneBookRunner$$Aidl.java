/*
 * Routes the loadPhoneBookContacts call across the app's AIDL layer. The public static method
 * sends the method name through the AIDL manager. The private dispatcher maps a method name back
 * to the real PhoneBookRunner call and always returns an empty Bundle.
 */
package com.obvalin.teatalkavsdk.contacts;

import android.os.Bundle;

import com.obvalin.teatalk.application.RCSAppContext;

public class PhoneBookRunner$$Aidl {
    private static Bundle simpleAidlDispatcher(String method, Bundle args) {
        Bundle ret = new Bundle();
         switch(method.hashCode()) {
            default:
                int index = -1;
                // Names are matched by hash first and then by equals, so any other name selects
                // nothing and does nothing; args is never read.
                switch (method.hashCode()) {
                    case -1121450332:
                        if (method.equals("loadPhoneBookContacts")) {
                            index = 0;
                            break;
                        }
                        break;
                }
                switch (index) {
                    case 0:
                        PhoneBookRunner.loadPhoneBookContacts();
                        break;
                }
        }
        return ret;
    }
    public static void loadPhoneBookContacts() {
        RCSAppContext.getInstance().getAidlManager().callByAidl(PhoneBookRunner$$Aidl.class.getName(), "loadPhoneBookContacts", null);
    }
}
