// Stand-in for the SecNeo/Bangcle packer's start-up helper (com.secneo.ccbEsafe). The packer decrypts
// and loads packed classes; this build holds plain classes, so there is nothing to install.
package com.secneo.ccbEsafe;

import android.content.Context;

public class Helper {

    public static void install(Context context) {
    }
}
