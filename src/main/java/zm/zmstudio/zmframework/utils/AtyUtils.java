/*
 * Static helpers for toasts, logging, number and text formatting, phone and Base64 checks, and
 * differences between times written in TIME_FORMAT; the day count is built on the millisecond
 * count.
 */
package zm.zmstudio.zmframework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 常用工具：提示、日志、文本和时间
 */
public class AtyUtils {

    /**
     * Both inputs of the time difference methods must match this pattern, or they fail to parse.
     */
    private static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * 短提示，isCenter为true时居中显示
     */
    public static void showShort(Context context, CharSequence text, boolean isCenter) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it is logged.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }

    /**
     * 保留两位小数，如 5 得到 "5.00"
     */
    public static String get2Point(double number) {
        // Pads with zeros to two places, e.g. 3.14159 gives "3.14" and 0.5 gives "0.50".
        return new DecimalFormat("0.00").format(number);
    }

    /**
     * 小于10的数前补0，如 5 得到 "05"
     */
    public static String formatInt(int number) {
        // Pads single digits only; 12 gives "12".
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    public static String getText(TextView textView) {
        // Surrounding spaces are dropped, so a field of spaces counts as empty in isTextEmpty, and
        // " a " equals "a" in isSameText.
        return textView.getText().toString().trim();
    }

    public static boolean isTextEmpty(TextView textView) {
        return TextUtils.isEmpty(getText(textView));
    }

    public static boolean isSameText(TextView textView1, TextView textView2) {
        return TextUtils.equals(getText(textView1), getText(textView2));
    }

    /**
     * 是否是11位手机号
     */
    public static boolean isMobile(String mobile) {
        // Eleven digits: a 1, then 3 to 9, then nine more digits. A number starting with 12 fails,
        // and null is rejected.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * Base64解码为文本，isUrlSafe为true时按URL安全的Base64解码
     */
    public static String base64ToText(String base64, boolean isUrlSafe) {
        // Null and empty input give "" without decoding.
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        try {
            return new String(Base64.decode(base64, isUrlSafe ? Base64.URL_SAFE : Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 两个时间(yyyy/MM/dd HH:mm:ss)相差的毫秒数，结束早于开始或无法解析时为0
     */
    public static long getTimeDifferenceSeconds(String start, String end) {
        try {
            // A new SimpleDateFormat is made on each call because its instances are not
            // thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
            // Null or unparsable text throws inside the try and gives 0; an end 90 minutes after
            // the start gives 5400000.
            long diff = format.parse(end).getTime() - format.parse(start).getTime();
            return diff > 0 ? diff : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 两个时间(yyyy/MM/dd HH:mm:ss)相差的天数，不足一天按一天计
     */
    public static String getTimeDifferenceDay(String start, String end) {
        long diff = getTimeDifferenceSeconds(start, end);
        long day = 24L * 60 * 60 * 1000;
        // Rounds up: 1 ms gives "1", exactly 86400000 gives "1", 86400001 gives "2", and 0 gives
        // "0".
        return String.valueOf((diff + day - 1) / day);
    }
}
