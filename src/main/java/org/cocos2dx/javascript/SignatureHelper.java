/*
 * Computes an MD5 digest of the app's first signing certificate in two encodings: checkSignature
 * returns 32 uppercase hex characters and getSignature returns Base64. Both read the certificate
 * with PackageManager.GET_SIGNATURES and return an empty string when the package lookup fails.
 * getSignature rethrows a missing MD5 algorithm as a RuntimeException.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHelper {

    public static String checkSignature(Activity mainActivity) {
        try {
            PackageInfo info =
                    mainActivity.
                            getPackageManager()
                            .getPackageInfo(mainActivity.getPackageName(),
                                    PackageManager.GET_SIGNATURES);
            // Only the first signer is used; an empty array throws, which the catch turns into an
            // empty string.
            Signature sign = info.signatures[0];
            return getMD5String(sign.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getMD5String(byte[] bytes){
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] tmp = md.digest();
            char[] str = new char[tmp.length * 2];
            int k = 0;
            for (byte b : tmp) {
                // Each byte gives two characters, high nibble first; masking with 0xf drops the
                // sign bits that the byte picks up when it widens to int. Example: 0xA7 (-89)
                // gives 'A' then '7', and 16 MD5 bytes give 32 characters.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSignature(Activity mainActivity) {
        PackageManager pm = mainActivity.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = pi.signatures;
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signs[0].toByteArray());
            byte[] digest = md.digest();
            // Flag 0 is Base64.DEFAULT, which appends a line break that trim removes; a 16-byte
            // digest encodes to 24 characters ending in "==".
            String sign =  Base64.encodeToString(digest, 0);
            return sign.trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return "";
    }
}
