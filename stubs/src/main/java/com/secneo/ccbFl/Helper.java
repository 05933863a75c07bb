// Stand-in for the SecNeo/Bangcle packer's start-up helper (com.secneo.ccbFl). The packer decrypts
// and loads packed classes; this build holds plain classes, so there is nothing to install.
package com.secneo.ccbFl;

import android.content.Context;

public class Helper {

    public static void install(Context context) {
    }
}
