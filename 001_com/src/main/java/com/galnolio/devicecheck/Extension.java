package com.galnolio.devicecheck;

/**
 * A loadable extension module (see ExtensionModule) that carries a version and can be compared
 * with another one: compareVersion answers 10010 when the two differ and 10013 when they match or
 * cannot be compared.
 */
public interface Extension {
    int compareVersion(Extension other);
}
