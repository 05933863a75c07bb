/*
 * Recovers a stored device identifier from fixed locations on shared external storage, alongside
 * static entry points that hand a context or string to a native library call. Both loaders walk a
 * list of candidate paths in order and read the first readable file whole into a byte buffer. They
 * decode it and return that text. A file that is missing, or fails to read or decode, makes them
 * move on, and null comes back when none succeed. loadUdidFileV3 uses fixed names and decrypts the
 * hidden copies through CryptoHelper, initialised with the static appContext, while loadUdidFile
 * appends a caller-given suffix to five base directories and decodes with StringCodec.
 */
package com.galnolio.sea0100;

import android.content.Context;
import android.os.Environment;

import com.bangcle.andJni.JniLib1653468037;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class DeviceIdStore
{
    public static String udid = "";
    public static DeviceIdStore instance;
    public static Context appContext;
    public static UUID deviceUuid;

    /**
     * Synchronized on the class. The result is whatever the native call returns, cast to
     * DeviceIdStore, so any other type throws ClassCastException.
     */
    public static synchronized DeviceIdStore getInstance(Context context)
    {
        return (DeviceIdStore) JniLib1653468037.cL(context, 105);
    }

    /**
     * Passes the string to the same native entry point as wrapValue, with a different selector
     * argument, and casts the result to String.
     */
    public static String unwrapValue(String res)
    {
        return (String) JniLib1653468037.cL(res, 106);
    }

    public static String wrapValue(String str)
    {
        return (String) JniLib1653468037.cL(str, 107);
    }

    public static String loadUdidFileV3()
    {
        // Checked in this order, and the first file that reads and decodes wins, so a readable d00
        // file is returned even when .e00 copies exist.
        ArrayList localFiles = new ArrayList();
        localFiles.add(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/android/everisk/d00");
        localFiles.add(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/android/everisk/.e00");
        localFiles.add("/sdcard/app/.e00");
        localFiles.add("/sdcard/Android/data/.e00");
        localFiles.add("/sdcard/data/.e00");

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream fileInputStream = null;
        try
        {
            Iterator localIterator = localFiles.iterator();
            while (localIterator.hasNext())
            {
                String path = (String) localIterator.next();
                // a stream left open by a failed read is closed, and its bytes are dropped
                if (fileInputStream != null)
                    try { fileInputStream.close(); } catch (Exception ignored) { }
                outputStream.reset();
                try
                {
                    fileInputStream = new FileInputStream(new File(path));

                    byte[] arrayOfByte = new byte[1024];
                    while (true)
                    {
                        // Reads in 1024-byte chunks until end of file; an empty d00 file therefore
                        // yields an empty string.
                        int numbs = fileInputStream.read(arrayOfByte, 0, 1024);
                        if (numbs == -1)
                        {
                            break;
                        }
                        outputStream.write(arrayOfByte, 0, numbs);
                    }
                    fileInputStream.close();

                    outputStream.toString();
                    String deviceUUID;
                    // the ".e00" copies are decoded before use
                    if ((outputStream.toString() != null)
                            && (path.endsWith("/.e00")))
                    {
                        // CryptoHelper is initialised on every encrypted read, just before
                        // decrypt. If decryption throws, the catch below moves on to the next
                        // path.
                        CryptoHelper.init(appContext);
                        deviceUUID = CryptoHelper.cipher
                                .decrypt(outputStream.toString());
                    }
                    else
                    {
                        // The d00 path is the only one here not ending in /.e00, so its bytes are
                        // returned as platform-default text without decryption.
                        deviceUUID = outputStream.toString();
                    }
                    try
                    {
                        fileInputStream.close();
                        outputStream.close();
                    }
                    catch (Exception ignored1)
                    {
                    }
                    return deviceUUID;
                }
                catch (Exception localException2)
                {
                    // unreadable location, try the next one
                }
            }
        }
        catch (Exception ignored2)
        {
        }
        catch (Throwable throwable)
        {
            // Only Errors reach here, because Exceptions are caught per path and by the clause
            // above. The streams are closed and the Error is rethrown.
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (Exception ignored3)
                {
                    throw throwable;
                }
            }
            try
            {
                outputStream.close();
            }
            catch (Exception ignored4)
            {
            }
            throw throwable;
        }
        // Reached when every location failed. Releases the last stream and returns null.
        if (fileInputStream != null)
        {
            try
            {
                fileInputStream.close();
            }
            catch (Exception ignored5)
            {
                return null;
            }
        }
        try
        {
            outputStream.close();
        }
        catch (Exception ignored6)
        {
        }
        return null;
    }

    /**
     * The suffix is joined with no separator, so it needs its own leading slash. Example: "/.id"
     * gives a path under external storage, then "/sdcard/app/.id", "/sdcard/Android/data/.id",
     * "/sdcard/data/.id" and "/sdcard/.id", tried in that order.
     */
    public static String loadUdidFile(String paramString)
    {
        ArrayList localFiles = new ArrayList();
        localFiles.add(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/android/everisk" + paramString);
        localFiles.add("/sdcard/app" + paramString);
        localFiles.add("/sdcard/Android/data" + paramString);
        localFiles.add("/sdcard/data" + paramString);
        localFiles.add("/sdcard" + paramString);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream fileInputStream = null;
        try
        {
            Iterator localIterator = localFiles.iterator();
            while (localIterator.hasNext())
            {
                File file = new File((String) localIterator.next());
                if (fileInputStream != null)
                    try { fileInputStream.close(); } catch (Exception ignored) { }
                outputStream.reset();
                try
                {
                    fileInputStream = new FileInputStream(file);

                    byte[] arrayOfByte = new byte[1024];
                    while (true)
                    {
                        int numbs = fileInputStream.read(arrayOfByte, 0, 1024);
                        if (numbs == -1)
                        {
                            break;
                        }
                        outputStream.write(arrayOfByte, 0, numbs);
                    }
                    fileInputStream.close();

                    outputStream.toString();
                    String str;
                    // Contents are read as UTF-8 and passed to StringCodec.decode. If decoding
                    // throws, the next path is tried.
                    if (outputStream.toString("utf-8") == null)
                    {
                        str = "";
                    }
                    else
                    {
                        str = StringCodec.decode(outputStream.toString("utf-8"));
                    }
                    try
                    {
                        fileInputStream.close();
                        outputStream.close();
                    }
                    catch (Exception ignored)
                    {
                    }
                    return str;
                }
                catch (Exception localException2)
                {
                    // unreadable location, try the next one
                }
            }
        }
        catch (Exception localException4)
        {
        }
        catch (Throwable throwable)
        {
            // Errors close both streams and then propagate to the caller.
            try
            {
                if (fileInputStream != null)
                {
                    fileInputStream.close();
                }
                outputStream.close();
            }
            catch (Exception ignored2)
            {
            }
            throw throwable;
        }
        // Every path failed: the last stream is released and null is returned.
        if (fileInputStream != null)
        {
            try
            {
                fileInputStream.close();
            }
            catch (Exception ignored3)
            {
                return null;
            }
        }
        try
        {
            outputStream.close();
        }
        catch (Exception ignored4)
        {
        }
        return null;
    }

}
