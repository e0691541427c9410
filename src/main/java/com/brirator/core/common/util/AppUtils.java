/*
 * Static helpers for string cleanup, class presence checks, signing-certificate digests, phone
 * identifiers, unique activity request codes, a GDPR country check, and intents that open mail or
 * the store page. The two signature helpers share digestSignature, which hashes the first signing
 * certificate; they differ only in algorithm name and output format. Identifier and digest getters
 * return "" rather than throw.
 */
package com.brirator.core.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用相关的工具方法
 */
public class AppUtils {
    //Activity 请求码，从 10000 起递增，保证各模块的请求码不重复
    private static final AtomicInteger requestCode = new AtomicInteger(10000);

    //GDPR 适用地区：欧盟、欧洲经济区成员及英国、瑞士
    private static final Set<String> GDPR_ZONE = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    /**
     * 去掉字符串中所有的空白字符
     */
    public static String gTrim(String str) {
        // Null passes through; otherwise the regex \s removes spaces, tabs and line breaks
        // anywhere, so " a b\tc\n" becomes "abc".
        if (str == null) {
            return null;
        }
        return str.replaceAll("\\s", "");
    }

    /**
     * 去掉末尾的逗号
     */
    public static String cutLastComma(String str) {
        // Removes one trailing comma only, so "a,b,," becomes "a,b,"; null and other strings
        // return as given.
        if (str != null && str.endsWith(",")) {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Class.forName also initializes the class, and every Throwable is caught, so a class that
     * fails in its static initializer or lacks a dependency counts as absent.
     */
    public static boolean isClazzExist(String clazzName) {
        try {
            Class.forName(clazzName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns null when the package reports no signatures; a lookup or unknown-algorithm exception
     * goes to the caller.
     */
    private static byte[] digestSignature(Context context, String algorithm) throws Exception {
        @SuppressLint("PackageManagerGetSignatures")
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
        if (info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        // An app signed with several certificates gets the digest of the first one listed.
        Signature signature = info.signatures[0];
        return MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
    }

    /**
     * 签名证书的 SHA1，形如 AB:CD:...，取不到时为空串
     */
    public static String getSHA1(Context context) {
        try {
            byte[] digest = digestSignature(context, "SHA1");
            if (digest == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking with 0xff maps a negative byte into 0 to 255, so byte -1 prints "FF" and
                // byte 10 prints "0A".
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Facebook 用的 KeyHash：签名 SHA1 的 Base64，取不到时为空串
     */
    public static String getKeyHash(Context context) {
        try {
            // "SHA" names SHA-1 in Java security providers, so this is getSHA1's digest,
            // Base64-encoded on one line.
            byte[] digest = digestSignature(context, "SHA");
            return digest == null ? "" : Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * IMEI，无权限或取不到时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            // Any failure, including a SecurityException when the phone-state permission is
            // missing, yields "" instead of an exception.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IMSI，无权限或取不到时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * incrementAndGet is atomic, so concurrent callers never share a code; the first call returns
     * 10001, not 10000.
     */
    public static int getActivityRequestCodeByIncrement() {
        return requestCode.incrementAndGet();
    }

    /**
     * 国家码(如 "DE")是否在 GDPR 适用地区
     */
    public static boolean isGDPRZONE(String country) {
        // Null or empty is false; upper-casing with Locale.US first lets "de" match "DE", while
        // "Germany" never matches.
        return !TextUtils.isEmpty(country) && GDPR_ZONE.contains(country.toUpperCase(Locale.US));
    }

    /**
     * 是否安装了 Google Play 服务
     */
    public static boolean isSupportGoogleServices(Context context) {
        return AppResourceUtil.isAppInstalled(context, "com.google.android.gms");
    }

    /**
     * 打开邮件应用给 address 写信
     */
    public static void mailto(Activity activity, String address, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the intent, the error is logged and the method returns
            // normally.
            LogUtils.logError("no mail app: " + e.getMessage());
        }
    }

    /**
     * 打开应用商店的本应用详情页，没有商店应用时打开网页版
     */
    public static void openMarketDetailPage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Fallback when no app handles market: links; this second startActivity is outside the
            // try, so its ActivityNotFoundException reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
