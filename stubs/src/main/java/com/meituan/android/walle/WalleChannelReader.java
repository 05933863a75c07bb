// Working replacement for the Walle channel reader: reads the channel that a packaging step wrote
// into this APK's signing block (ID-value pair 0x71777777 holding JSON {"channel": ...}). Null
// when the APK has no signing block or no channel.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }
        String path = context.getApplicationInfo().sourceDir;
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            String json = readChannelBlock(new File(path));
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String readChannelBlock(File apk) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apk, "r");
        try {
            long length = file.length();
            if (length < EOCD_MIN_SIZE) {
                return null;
            }
            // find the End Of Central Directory record (may be followed by a comment up to 64 KiB)
            long maxBack = Math.min(length - EOCD_MIN_SIZE, 0xFFFF);
            long eocd = -1;
            for (long back = 0; back <= maxBack; back++) {
                long pos = length - EOCD_MIN_SIZE - back;
                file.seek(pos);
                if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) {
                    eocd = pos;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            file.seek(eocd + 16);
            long centralDirOffset = Integer.reverseBytes(file.readInt()) & 0xFFFFFFFFL;
            if (centralDirOffset < 32) {
                return null;
            }
            // footer of the signing block: size (8) + magic (16) right before the central directory
            file.seek(centralDirOffset - 24);
            long blockSize = Long.reverseBytes(file.readLong());
            long magicLo = Long.reverseBytes(file.readLong());
            long magicHi = Long.reverseBytes(file.readLong());
            if (magicLo != APK_SIG_BLOCK_MAGIC_LO || magicHi != APK_SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockSize > Integer.MAX_VALUE || blockStart < 0) {
                return null;
            }
            byte[] block = new byte[(int) (blockSize - 24)];
            file.seek(blockStart + 8);
            file.readFully(block);
            ByteBuffer pairs = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                if (pairLength < 4 || pairLength > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, Charset.forName("UTF-8"));
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } finally {
            file.close();
        }
    }
}
