/*
 * Sends signed, form-encoded POST requests on a background thread and turns each reply into one
 * JsonCallback call. postRequest adds device info, channel id, time and a signature to the
 * caller's map, encodes it, and starts a daemon thread that opens the connection, writes the body
 * and reads the reply with readStream. A status-200 reply whose code reads as "0" goes to success
 * on that worker thread; a non-zero code, a parse or network error or a non-200 status reaches the
 * callback through mainHandler on the main thread. Callers therefore repost success themselves, as
 * the account callbacks do.
 */
package app.sdk.account;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import sdk.game.base.core.config.SdkConfig;
import sdk.helper.SdkHelper;
import a.a.a.a.util.SdkUtil;
import report.json.JsonCallback;

public class HttpClient {
    /**
     * Created when the class loads, so the constructor reads SdkConfig and device info at that
     * moment.
     */
    public static HttpClient INSTANCE = new HttpClient();

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built once in the constructor; postRequest computes its own copies of these fields for each
     * request.
     */
    public HashMap<String, Object> commonParams;

    public HttpClient() {
        // 处理通用信息
        String extraData = SdkHelper.buildJsonString(SdkHelper.collectDeviceInfo());

        // 存储公共参数
        commonParams = new HashMap<>();
        commonParams.put("extra_data", extraData);
        commonParams.put("channelid", SdkConfig.getInstance().getChannelId());
        commonParams.put("time", SdkHelper.currentUnixTime());

        // 计算签名
        String sign = SdkHelper.signParams(commonParams, SdkConfig.getInstance().getAppKey());
        // The sign is computed before it is added, so it covers only extra_data, channelid and
        // time.
        commonParams.put("sign", sign);
    }

    public void postRequest(Map<String, Object> params, final String url, final JsonCallback callback) {
        try {
            // 处理通用信息
            String extraData = SdkHelper.buildJsonString(SdkHelper.collectDeviceInfo());
            // The caller's map is changed in place: channelid is overwritten and extra_data, time
            // and sign are added.
            params.put("extra_data", extraData);
            params.put("channelid", SdkConfig.INSTANCE.channelId);
            params.put("time", SdkHelper.currentUnixTime());

            // 计算签名
            String sign = SdkHelper.signParams((HashMap<String, Object>) params, SdkConfig.INSTANCE.appKey);
            params.put("sign", sign);

            // 处理POST参数
            int count = 0;
            StringBuilder buffer = new StringBuilder();
            Iterator<String> key = params.keySet().iterator();
            while (key.hasNext()) {
                String k = key.next();
                // Null values are skipped, and only values are URL-encoded while keys go in as
                // they are. For example a=1, b=null, c="x y" gives a=1&c=x+y, in the map's
                // iteration order.
                if (null != params.get(k)) {
                    if (count > 0) buffer.append("&");
                    buffer.append(String.format("%s=%s", k,  URLEncoder.encode(params.get(k).toString(), "utf-8")));
                    count += 1;
                }
            }

            final String query = buffer.toString();
            // 日志中不输出 access_token
            Map<String, Object> loggedParams = new HashMap<>(params);
            loggedParams.remove("access_token");
            SdkUtil.logDebug("请求地址：" + url + " --- 请求参数：" + loggedParams.toString());

            // 开启线程请求
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    HttpURLConnection connection = null;
                    try {
                        // getBytes uses the platform default charset; the encoded values are plain
                        // ASCII.
                        byte[] postBytes = query.getBytes();

                        // 处理网络请求
                        URL uu = new URL(url);
                        connection = (HttpURLConnection) uu.openConnection();
                        // Connecting and reading each give up after 5 seconds, and the timeout
                        // ends in the outer catch of this thread.
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        connection.setInstanceFollowRedirects(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                        connection.connect();
                        DataOutputStream post = new DataOutputStream(connection.getOutputStream());
                        post.write(postBytes);
                        post.flush();
                        post.close();

                        int resCode = connection.getResponseCode();
                        // Only status 200 counts as a reply; any other status, other 2xx codes
                        // included, takes the error branch.
                        if (200 == resCode) {
                            try {
                                String content = readStream(HttpClient.this, connection.getInputStream());
                                SdkUtil.logDebug("响应地址：" + url + " --- 返回结果：" + content);

                                // 处理响应
                                final JSONObject object = new JSONObject(content);
                                // getString turns a numeric 0 into "0", so both "code":0 and
                                // "code":"0" pass; a missing code throws into the catch below.
                                if ("0".equals(object.getString("code"))) {
                                    callback.success(object);
                                } else {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.failure(object);
                                        }
                                    });
                                }
                            } catch (final Exception ee) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkUtil.logDebug("请求地址：" + url + "\n返回异常：" + ee.toString());
                                        SdkHelper.reportApiError(ee.toString(), callback);
                                    }
                                });
                            }
                        } else {
                            // The error body is read here, on this thread. It stays null if there
                            // is none or it cannot be read. The log then shows null.
                            String body = null;
                            try {
                                body = readStream(HttpClient.this, connection.getErrorStream());
                            } catch (Exception e) {
                                SdkUtil.logDebug("请求地址：" + url + "\n返回异常：" + e.toString());
                            }
                            final String errorString = body;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SdkUtil.logDebug("请求地址：" + url + "\n返回异常：" + errorString);
                                    SdkHelper.reportApiError("请求响应失败", callback);
                                }
                            });
                        }
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SdkUtil.logDebug("请求地址：" + url + "\n返回异常：" + e.toString());
                                SdkHelper.reportApiError(e.toString(), callback);
                            }
                        });
                    } finally {
                        if (connection != null) {
                            // The connection is closed on every path out of the thread, after any
                            // callback work has been posted.
                            connection.disconnect();
                        }
                    }
                }
            };
            // A daemon thread does not keep the process alive on its own; each request gets its
            // own thread.
            thread.setDaemon(true);
            thread.start();
        } catch (final Exception ee) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkUtil.logDebug("请求地址：" + url + "\n返回异常：" + ee.toString());
                    SdkHelper.reportApiError(ee.toString(), callback);
                }
            });
        }
    }

    public static String readStream(HttpClient client, InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] datas = new byte[1024];
        int ln;
        // Reads 1024-byte chunks until end of stream; a null stream throws NullPointerException to
        // the caller. The bytes are decoded with the platform default charset.
        while ((ln = in.read(datas)) != -1) {
            out.write(datas, 0, ln);
        }
        out.close();
        in.close();
        datas = out.toByteArray();
        return new String(datas);
    }

}
