/*
 * Downloads the bytes at url on whichever thread runs it and decodes them into a Bitmap. It then
 * posts a save of that bitmap to the gallery on the main thread, using SdkManager.currentActivity.
 */
package a.a.a.a.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import sdk.helper.SdkHelper;
import sdk.core.SdkManager;

public class BitmapLoader implements Runnable {

    public final String url;

    public BitmapLoader(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        // Try-with-resources closes the network stream on both success and exception.
        try (InputStream inputStream = new URL(url).openStream()) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at the end of the stream. Only len bytes are written because the
            // last chunk may fill only part of the 1024-byte buffer.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            outputStream.close();

            byte[] byteArray = outputStream.toByteArray();

            {
                final Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                // The gallery save runs on the main thread, while the download stays on the
                // calling thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SdkHelper.saveBitmapToGallery(SdkManager.currentActivity, bitmap);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, whether in the URL, the network or reading, is only logged, and nothing
            // is saved.
            SdkUtil.logDebug("crash:" + e.toString());
        }
    }
}
