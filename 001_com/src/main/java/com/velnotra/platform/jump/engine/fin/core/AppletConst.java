/*
 * Holds a schema constant and builds session ids from the current time plus a random number,
 * keeping the last id built in a static field.
 */
package com.velnotra.platform.jump.engine.fin.core;

import java.util.Random;

public class AppletConst {

    public static String SCHEMA = "schema_applet";

    private static String serialId;

    public String generateSessionId() {
        StringBuilder sessionId = new StringBuilder(String.valueOf(System.currentTimeMillis()));
        sessionId.append("-");
        // Suffix is 0 to 999, so time 5000 and draw 42 give "5000-42".
        sessionId.append(new Random().nextInt(1000));
        serialId = sessionId.toString();
        return serialId;
    }

}
