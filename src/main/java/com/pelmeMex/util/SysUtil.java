package com.pelmeMex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.pelmeMex.HuabaoApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers: text checks, dates, sizes, permissions and system screens.
 */
public class SysUtil {

    /**
     * Mobile numbers: 11 digits starting with 1[3-9]. Landlines: area code starting with 0 plus
     * the number, 10 to 12 digits in all.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^(1[3-9]\\d{9}|0\\d{9,11})$");

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Date formats the server and the date pickers use, longest first.
     */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"
    };

    /**
     * True for null, "" and text of only whitespace.
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhoneValid(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Two decimals, e.g. 12.5 gives "12.50".
     */
    public static String formatDouble(double value) {
        return String.format(Locale.CHINA, "%.2f", value);
    }

    public static String getFormatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Reformats a server date (see getLongTimeByString) with the pattern. Text that does not
     * parse is returned as it is.
     */
    public static String getFormatDate(String date, String pattern) {
        Date parsed = parseDate(date);
        if (parsed == null) {
            return date;
        }
        return getFormatDate(parsed, pattern);
    }

    /**
     * Milliseconds for a date such as "2026-01-31", "2026-01-31 12:00:00" or
     * "2026-01-31T12:00:00", read in local time; text after the seconds (fraction, time zone) is
     * ignored. Returns 0 when the text does not parse.
     */
    public static long getLongTimeByString(String date) {
        Date parsed = parseDate(date);
        return parsed == null ? 0 : parsed.getTime();
    }

    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        String text = date.trim().replace('T', ' ');
        for (String pattern : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            } catch (ParseException e) {
                // try the next, shorter pattern
            }
        }
        return null;
    }

    /**
     * Current Unix time in seconds.
     */
    public static long getUinxtime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowDatetime() {
        return getFormatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Opens the system installer for the APK at path.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True when a SIM card is present and ready.
     */
    public static boolean isSimExist() {
        TelephonyManager manager = (TelephonyManager) HuabaoApplication.applicationContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean checkApplicationIsInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    public static void startApplicationManager(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * Replaces the characters from start (inclusive) to end (exclusive) with '*', e.g.
     * ("张三丰", 1, 3) gives "张**".
     */
    public static String starFormatString(String str, int start, int end) {
        StringBuilder builder = new StringBuilder(str);
        for (int i = start; i < end; i++) {
            builder.setCharAt(i, '*');
        }
        return builder.toString();
    }
}
