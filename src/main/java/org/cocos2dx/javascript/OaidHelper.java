/*
 * Reads the device OAID through the mdid SDK and keeps it in the shared instance's oaid field,
 * which getOaid returns. initMdidSdk must come first: it loads the native library and hands
 * MdidSdkHelper.InitCert a certificate read from an asset, retrying on later calls until that
 * succeeds. initOaidSdk returns early on x86 ABIs or without a certificate; otherwise it starts
 * the SDK with an IdentifierListener that stores the OAID only when the supplier reports it
 * supported and not limited. oaid stays null until then, so callers of getOaid must handle null.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelper {

    public static final String ASSET_FILE_NAME_CERT = "com.auramitegame.misfortune.cert.pem";

    public static final String TAG = "OaidHelper";

    private IdentifierListener identifierListener = null;

    /**
     * Becomes true only when InitCert returns true; initOaidSdk does nothing while it is false.
     */
    private boolean isCertInit = false;

    private static OaidHelper _instance = null;

    public static OaidHelper getInstance() {
        if (null == _instance) {
            _instance = new OaidHelper();
        }
        return _instance;
    }


    /**
     * Null until a supplier reports a supported, unlimited id; a later report that fails the check
     * keeps the earlier value.
     */
    public String oaid = null;

    public class IdentifierListener implements IIdentifierListener {

        @Override
        public void onSupport(IdSupplier idSupplier) {
            if (null == idSupplier) {
                Log.w(TAG, "onSupport: supplier is null");
                return;
            }
            boolean isSupport = idSupplier.isSupported();
            boolean isLimit = idSupplier.isLimited();
            if(isSupport && !isLimit) {
                oaid = idSupplier.getOAID();
                Log.e(TAG,"获得oaid" + oaid);
            }
        }
    }

    /**
     * Each line is rejoined with '\n', so the result always ends in a newline and CRLF endings
     * become LF; on IOException it returns an empty string, which InitCert then receives.
     */
    public static String loadPemFromAssetFile(Context context, String assetFileName) {
        try (InputStream is = context.getAssets().open(assetFileName);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {

            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public String getOaid() {
        Log.i(TAG, "获取OAID" + oaid);
        return oaid;
    }

    public void initMdidSdk(Activity context) {

        // 证书只需要初始化一次
        if (!isCertInit) {
            try {
                // A library that cannot load throws UnsatisfiedLinkError, an Error caught below,
                // which leaves isCertInit false.
                System.loadLibrary("msaoaidsec");
                String cert = loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT);
                isCertInit = MdidSdkHelper.InitCert(context, cert);
            } catch (Error error) {
                error.printStackTrace();
            }
            if (!isCertInit) {
                Log.e(TAG, "getDeviceIds: cert init failed");
            }
        }
        // The timeout is set on every call, including calls where certificate setup failed.
        try {
            // 全局设置超时时间
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * 检查 CPU 架构，x86 设备返回 false
     */
    private boolean checkCpuAbi() {
        String cpuAbi;
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // returns false and skips OAID setup. Example: "arm64-v8a" gives true, "x86_64"
            // contains "x86" and gives false.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            cpuAbi = (String) systemPropertiesClass.getMethod("get", String.class, String.class)
                    .invoke(systemPropertiesClass, "ro.product.cpu.abi", "");
            return !cpuAbi.contains("x86");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void initOaidSdk(Activity context) {
        // 检查 CPU 架构
        if (!checkCpuAbi()) {
            return;
        }

        // 证书未初始化成功时不继续
        if (!isCertInit) {
            return;
        }

        identifierListener = new IdentifierListener();

        // For the asynchronous and synchronous codes nothing more happens here; each error case
        // calls onSupport directly with a new IdSupplierImpl, and an unknown code only logs.
        int errCode = MdidSdkHelper.InitSdk(context, true, identifierListener);

        IdSupplier supplier = new IdSupplierImpl();
        switch (errCode) {
            case 1008614: // 异步
                Log.i(TAG, "获取接口是异步的");
                break;
            case 1008610: // 同步
                Log.i(TAG, "获取接口是同步的");
                break;
            case 1008616: // 证书未初始化或证书无效
                Log.w(TAG, "证书未初始化或证书无效");
                identifierListener.onSupport(supplier);
                break;
            case 1008611: // 不支持的设备厂商
                Log.w(TAG, "不支持的设备厂商");
                identifierListener.onSupport(supplier);
                break;
            case 1008612: // 不支持的设备
                Log.w(TAG, "不支持的设备");
                identifierListener.onSupport(supplier);
                break;
            case 1008613: // 加载配置文件出错
                Log.w(TAG, "加载配置文件出错");
                identifierListener.onSupport(supplier);
                break;
            case 1008615: // 调用sdk出错
                Log.w(TAG, "sdk调用出错");
                identifierListener.onSupport(supplier);
                break;
            default:
                Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
                break;
        }
    }
}
