// Stand-in for VasDolly's channel reader, which no registry serves: the channel is the comment
// written into the installed APK's zip archive, or null when there is none.
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.util.Log;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getPackageCodePath())) {
            String channel = apk.getComment();
            Log.i("ChannelReaderUtil", "getChannel " + channel);
            return channel;
        } catch (Exception e) {
            Log.i("ChannelReaderUtil", "getChannel failed: " + e);
            return null;
        }
    }
}
