package com.galnolio.devicecheck;

/**
 * Where an extension's files come from (assets, the sandbox directory or the server): isValid
 * checks that they are all available, readEntry reads one, getPath names the origin; getError
 * tells why isValid failed.
 */
public interface ExtensionSource {
    String getError();

    byte[] readEntry(String name);

    boolean isValid();

    String getPath();
}
