/*
 * Stores files in an encrypted layout and reads them back. The layout is a fixed header token,
 * then the cipher's IV in the clear, then the cipher stream. buildCipheredFileOutputStream writes
 * that layout and isCiphered checks for the header. decryptToCache strips the header and IV,
 * writes the plain bytes to a hidden directory on external storage and returns that path. The
 * writer keys the cipher by CoreContext's active user id, and the reader keys it by
 * RCSAppContext's account user id. isFileNeedEncrypt decides which files get this treatment, using
 * an SDK profile flag and the file extension.
 */
package com.obvalin.teatalk.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.utils.RSAUtils;
import com.obvalin.teatalkavsdk.SDKProfile;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class CipherFileUtil {

    /**
     * File header written before ciphered data: 4 marker bytes plus the 8 ASCII bytes of
     * "ciphered", giving 12 bytes; the file's 16-byte cipher IV follows it.
     */
    public static byte[] cipherFileToken() {
        byte[] tokenBytes = "ciphered".getBytes();
        ByteBuffer b = ByteBuffer.allocate(4 + tokenBytes.length);
        b.put(new byte[] { (byte) 0xcd, 0x01, (byte) 0xcd, 0x01 });
        b.put(tokenBytes);
        return b.array();
    }

    /**
     * The header and the IV are written in the clear, and only bytes written after them pass
     * through the cipher.
     * Any existing file is deleted first. Returns null on any failure, and the caller must close
     * the stream.
     */
    public static OutputStream buildCipheredFileOutputStream(String path) {
        FileOutputStream fileStream = null;
        try {
            // A null IV is passed here, and whatever IV the cipher then holds is what gets stored
            // after the header.
            Cipher cipher = RSAUtils.getRSACipher(CoreContext.getInstance().mActiveUser.userId, null);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            fileStream = new FileOutputStream(file);
            fileStream.write(cipherFileToken());
            // decryptToCache reads back exactly 16 bytes after the header, so the IV written here
            // must have that length.
            fileStream.write(cipher.getIV());
            return new CipherOutputStream(fileStream, cipher);
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fileStream);
            return null;
        }
    }

    /**
     * Compares only the first a.length bytes, so b must be at least that long; both callers pass
     * buffers sized from the same token.
     */
    private static boolean isTokenEqual(byte[] a, byte[] b) {
        final int limit = a.length;
        for (int i = 0; i < limit; ++i) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCiphered(String path) {
        FileInputStream fileStream = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            fileStream = new FileInputStream(file);
            boolean result;
            // The do-while(false) block only gives break a target, so a short read skips the byte
            // comparison. A 5-byte file reads 5 bytes, not 12, and an empty file reads -1, so both
            // count as not ciphered.
            do {
                byte[] compareToken = cipherFileToken();
                byte[] testBuf = new byte[compareToken.length];
                if (fileStream.read(testBuf) != compareToken.length) {
                    result = false;
                    break;
                }
                result = isTokenEqual(compareToken, testBuf);
            } while (false);
            fileStream.close();
            return result;
        } catch (Exception e) {
            closeQuietly(fileStream);
            return false;
        }
    }

    /**
     * Consumes the header, leaving the stream at the IV that decryptToCache reads next.
     */
    private static boolean isCiphered(FileInputStream stream) throws Exception {
        byte[] compareToken = cipherFileToken();
        byte[] testBuf = new byte[compareToken.length];
        if (stream.read(testBuf) != compareToken.length) {
            return false;
        }
        return isTokenEqual(compareToken, testBuf);
    }

    /**
     * mkdirs runs on every call, including calls from isCachedPath, and the path is returned even
     * if the directory could not be made.
     */
    private static String cacheFileDir() {
        final String SD_CARD = Environment.getExternalStorageDirectory().getPath();
        String dir = SD_CARD + "/.systmpcache";
        File file = new File(dir);
        file.mkdirs();
        return dir;
    }

    private static String cachePath(String name) {
        return cacheFileDir() + "/" + name;
    }

    public static boolean isCachedPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Matches the cache directory anywhere in the string, not only as a prefix.
        return path.indexOf(cacheFileDir(), 0) >= 0;
    }

    public static String decryptToCache(String path, Context context) {
        FileInputStream fileStream = null;
        FileOutputStream outputFileStream = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            // The cache file is named only by the source file's name. Two sources with the same
            // name in different folders therefore share one cache path, and the later decryption
            // replaces the earlier one.
            String cachePath = cachePath(file.getName());
            fileStream = new FileInputStream(file);
            // This check moves fileStream past the header, and the IV is read before the cipher
            // wraps it.
            if (!isCiphered(fileStream)) {
                fileStream.close();
                return null;
            }
            byte[] iv = new byte[16];
            // readFully throws EOFException if fewer than 16 bytes follow the header, and the
            // catch then returns null.
            new DataInputStream(fileStream).readFully(iv);
            Cipher cipher = RSAUtils.getRSACipher(RCSAppContext.getInstance().mAccount.userId, iv);
            CipherInputStream cipherStream = new CipherInputStream(fileStream, cipher);
            file = new File(cachePath);
            if (file.exists()) {
                file.delete();
            }
            outputFileStream = new FileOutputStream(file);
            int len;
            byte[] buf = new byte[1024];
            while ((len = cipherStream.read(buf)) > 0) {
                outputFileStream.write(buf, 0, len);
            }
            // Closing the CipherInputStream also closes fileStream beneath it.
            cipherStream.close();
            outputFileStream.close();
            return cachePath;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fileStream);
            closeQuietly(outputFileStream);
            return null;
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the lower-cased text after the last dot: "Report.DOCX" gives "docx", while "notes."
     * and a path with no dot both give an empty string.
     */
    protected static String fileExtOfPath(String path) {
        int index = path.lastIndexOf('.');
        if (index < 0) {
            return "";
        }
        return path.substring(index + 1).toLowerCase();
    }

    /**
     * The match is exact and, through fileExtOfPath, case-insensitive. With the profile flag on,
     * "Sheet.XLSX" is encrypted, while "notes.pdf" or a name with no extension never is.
     */
    public static boolean isFileNeedEncrypt(String path) {
        if (!SDKProfile.inst().isOfficeFileEncrypt()) {
            return false;
        }
        final String ext = fileExtOfPath(path);
        if (ext.isEmpty()) {
            return false;
        }
        final String NeedExt[] = {"txt", "doc", "docx", "docm", "rtf",
                "xl", "xlsx", "xlsm", "xlsb", "xlam", "xltx", "xltm", "xls", "xla", "xlm", "xlw",};
        for (int i = 0; i < NeedExt.length; ++i) {
            if (NeedExt[i].equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
