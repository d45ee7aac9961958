// Stand-in for VasDolly's channel reader, which no registry serves: the channel is written at the
// end of the installed APK's zip comment, followed by its length in two little-endian bytes; null
// when there is none.
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.util.Log;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getPackageCodePath(), "r")) {
            apk.seek(apk.length() - 2);
            int length = apk.read() | apk.read() << 8;
            byte[] channel = new byte[length];
            apk.seek(apk.length() - 2 - length);
            apk.readFully(channel);
            String value = new String(channel, StandardCharsets.UTF_8);
            Log.i("ChannelReaderUtil", "getChannel " + value);
            return value;
        } catch (Exception e) {
            Log.i("ChannelReaderUtil", "getChannel failed: " + e);
            return null;
        }
    }
}
