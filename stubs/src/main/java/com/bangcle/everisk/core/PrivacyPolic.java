// Stand-in for the Bangcle everisk privacy-policy kinds.
package com.bangcle.everisk.core;

public enum PrivacyPolic {
    LOCATION, INSTALLED_PACKAGES
}
