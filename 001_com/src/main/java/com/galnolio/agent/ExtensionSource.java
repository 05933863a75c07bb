package com.galnolio.agent;

/**
 * Where an extension's files come from (app files or assets): it checks that they are all
 * there, reads one of them, and names its origin; getError tells why validate failed.
 */
public interface ExtensionSource {
    String getError();

    byte[] readBytes(String path);

    String getSource();

    boolean validate();
}
