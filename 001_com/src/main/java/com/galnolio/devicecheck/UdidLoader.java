/*
 * Recovers a stored device identifier from files in shared external storage. readUdidFileV2 tries
 * five directories for a file named by the caller and decodes the first readable one with
 * StringCodec. readUdidFileV3 tries five fixed files: it takes the first as plain text and
 * decrypts the ".e00" ones with CipherHelper. Both return the content of the first readable file,
 * or null when none can be read.
 */
package com.galnolio.devicecheck;

import android.content.Context;
import android.os.Environment;

import com.bangcle.andJni.JniLib1653468037;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UdidLoader {

    public static UdidLoader instance;
    public static String cachedUdid = "";
    public static UUID uuid;
    /**
     * readUdidFileV3 passes this to CipherHelper.init2, so it must be set before an ".e00" file is
     * reached.
     */
    public static Context context;

    public static synchronized UdidLoader getInstance(Context context) {
        // Cast result; anything other than a UdidLoader throws ClassCastException.
        return (UdidLoader) JniLib1653468037.cL(context, 105);
    }

    public static String wrapUdid(String oriData) {
        return (String) JniLib1653468037.cL(oriData, 106);
    }

    public static String decrypt(String encText) {
        return (String) JniLib1653468037.cL(encText, 107);
    }

    // Returns the decoded content of the first udid file that can be read; all reads share one buffer.
    public static String readUdidFileV2(String fileName) {
        List<String> paths = new ArrayList<>();
        // fileName is appended as is, so it needs a leading "/": "/x" gives "/sdcard/app/x". Paths
        // are tried in this order.
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/everisk" + fileName);
        paths.add("/sdcard/app" + fileName);
        paths.add("/sdcard/Android/data" + fileName);
        paths.add("/sdcard/data" + fileName);
        paths.add("/sdcard" + fileName);
        // One buffer serves all paths. It is reset before each attempt so bytes from a failed read
        // do not mix into the next file.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        FileInputStream inStream = null;
        try {
            for (String path : paths) {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception e0) {
                    }
                }
                outSteam.reset();
                try {
                    // A missing or unreadable path throws FileNotFoundException or IOException,
                    // which is caught below, and the loop moves to the next path.
                    inStream = new FileInputStream(new File(path));
                    byte[] buffer = new byte[1024];
                    // Reads in 1024-byte chunks until read returns -1, so the whole file is
                    // collected whatever its length.
                    while (true) {
                        int len = inStream.read(buffer, 0, buffer.length);
                        if (len == -1) {
                            break;
                        }
                        outSteam.write(buffer, 0, len);
                    }
                    inStream.close();
                    String logMessage = "LoadUdidFile data = " + outSteam.toString();
                    // Uses UTF-8 here, while readUdidFileV3 uses the platform default charset.
                    String cntStr = outSteam.toString("utf-8");
                    // An exception from StringCodec.decode is caught like a read failure, and the
                    // next path is tried.
                    String content = cntStr != null ? StringCodec.decode(cntStr) : "";
                    try {
                        inStream.close();
                        outSteam.close();
                        // Closing a second time is harmless, and content is returned even if a
                        // close throws.
                        return content;
                    } catch (Exception e) {
                        return content;
                    }

                } catch (FileNotFoundException e) {
                } catch (IOException e2) {
                } catch (Exception e4) {
                } catch (Throwable th) {
                    // Reached only for Errors, since Exceptions are caught above. Both streams are
                    // closed and the error is rethrown.
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (Exception e6) {
                        }
                    }
                    try {
                        outSteam.close();
                    } catch (Exception e7) {
                    }
                    throw th;
                }
            }
            // Every path failed: the last stream is closed, and each remaining route returns null.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e8) {
                    return null;
                }
            }

        } catch (Exception e9) {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e11) {
                    return null;
                }
            }
        }

        try {
            outSteam.close();
        } catch (Exception e10) {
            return null;
        }
        return null;
    }

    public static String readUdidFileV3() {
        List<String> paths = new ArrayList<>();
        // The plain "d00" file is tried first, then four ".e00" copies; the first readable one
        // wins.
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/everisk" + "/d00");
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/android/everisk" + "/.e00");
        paths.add("/sdcard/app" + "/.e00");
        paths.add("/sdcard/Android/data" + "/.e00");
        paths.add("/sdcard/data" + "/.e00");
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        FileInputStream inStream = null;
        try {
            for (String path : paths) {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception e0) {
                    }
                }
                outSteam.reset();
                try {
                    // Failures to open or read go to the catches below, and the loop moves to the
                    // next path.
                    inStream = new FileInputStream(new File(path));
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = inStream.read(buffer, 0, buffer.length);
                        if (len == -1) {
                            break;
                        }
                        outSteam.write(buffer, 0, len);
                    }
                    inStream.close();
                    String logMessage = " loadUdidFileV3 data = " + outSteam.toString();
                    String content;
                    // Uses the platform default charset, not UTF-8.
                    String cntStr = outSteam.toString();
                    // .e00 files hold encrypted content, other files plain text
                    if (cntStr != null && path.endsWith("/.e00")) {
                        // Only the first call sets up the key. With a null context, init2 throws
                        // NullPointerException, which is caught below, and the next path is tried.
                        CipherHelper.init2(context);
                        // decrypt returns null on bad Base64 or a failed decryption. That null is
                        // returned at once, so later paths are not tried.
                        content = CipherHelper.instance.decrypt(cntStr);
                    } else {
                        content = cntStr;
                    }
                    try {
                        inStream.close();
                        outSteam.close();
                        return content;
                    } catch (Exception e) {
                        return content;
                    }
                } catch (FileNotFoundException e2) {
                    new StringBuilder().append("loadUdidFileV3 LoadFile FileNotFoundException ").append(path).toString();
                } catch (IOException e4) {
                    new StringBuilder().append("loadUdidFileV3 LoadFile IOException ").append(path).toString();
                } catch (Exception e6) {
                    new StringBuilder().append("loadUdidFileV3 LoadFile Exception ").append(path).toString();
                } catch (Throwable th) {
                    // Reached only for Errors; the streams are closed and the error is rethrown.
                    if (inStream != null) {
                        try {
                            inStream.close();
                        } catch (Exception e8) {
                        }
                    }
                    try {
                        outSteam.close();
                    } catch (Exception e9) {
                    }
                    throw th;
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e10) {
                    return null;
                }
            }

        } catch (Exception e11) {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e13) {
                    return null;
                }
            }
        }

        try {
            outSteam.close();
        } catch (Exception e12) {
            return null;
        }
        // Null means no candidate file could be read.
        return null;
    }
}
