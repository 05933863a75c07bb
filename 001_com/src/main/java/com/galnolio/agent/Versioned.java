package com.galnolio.agent;

/**
 * A loadable piece of the agent that carries a version and can be compared with another one.
 * compareVersion answers 10010 when the two differ and 10013 when they match or cannot be compared.
 */
public interface Versioned {
    int compareVersion(Versioned other);
}
