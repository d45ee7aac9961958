package channel;

import android.content.Context;

import java.io.File;

import sdk.helper.SdkHelper;

/**
 * 读取写入 apk 的渠道
 */
public class ChannelReader {

    /**
     * The comment of the installed APK's zip archive, or "" when it cannot be read.
     */
    public static String readChannel(Context context) {
        return SdkHelper.readZipComment(new File(context.getPackageCodePath()));
    }
}
