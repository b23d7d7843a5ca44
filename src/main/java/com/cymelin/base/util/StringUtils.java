/*
 * Gathers static text helpers: reading a whole stream into a JSONObject, null-aware comparison,
 * clock and date formatting in the default time zone and locale, regex checks for phone numbers,
 * codes, names and addresses, URL extraction, shortening Chinese place names, sp-to-pixel
 * conversion and joining. The validators hand a fixed pattern to match, which requires the entire
 * input to fit, while containMatch and parseUrl search inside the text. isEmpty is built on the
 * custom trim, and isPhoneFull, parseUrl and the place-name parsers rely on it so that null or
 * blank input counts as empty. sp2px reads display metrics through MyApplication.appContext, so it
 * works only once that context is set.
 */
package com.cymelin.base.util;

import android.content.Context;

import com.cymelin.im.activity.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 字符串工具类
 *
 */
public class StringUtils {
    /**
     * Prefix that isPhoneFull strips before the mainland check and that isCNCode compares against
     * exactly.
     */
    public final static String CODE_CN = "+86";

    /**
     * Returns null when reading or parsing fails, including a null stream, since every exception
     * is caught; the stream is closed in the finally block either way.
     */
    public static JSONObject parseJsonFromInputStream(InputStream in) {
        JSONObject jsonObject = null;
        try {
            ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
            byte[] sBuffer = new byte[512];
            int readBytes = 0;
            // Copies in 512-byte chunks until read reports end of stream, so the whole body is
            // buffered before parsing.
            while ((readBytes = in.read(sBuffer)) != -1) {
                dataOut.write(sBuffer, 0, readBytes);
            }
            dataOut.close();

            // Decodes with the platform default charset, not a charset declared by the data.
            String jsonStr = new String(dataOut.toByteArray());
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }

        return jsonObject;
    }

    /**
     * Two nulls count as equal; null against a non-null value is false in either order.
     */
    public static boolean isEqual(String ms1, String ms2) {
        return (ms1 == null && ms2 == null) || (ms1 != null && ms1.equals(ms2));
    }

    public static boolean isEqualIgnoreCase(String ms1, String ms2) {
        return (ms1 == null && ms2 == null) || (ms1 != null && ms1.equalsIgnoreCase(ms2));
    }

    /**
     * Pads only single-character values, so 9 and 5 give "09:05", while 123 and 45 give "123:45".
     */
    public static String getTimeString(int hour, int minute) {
        String shour = hour + "";
        String sminute = minute + "";
        if (shour.length() == 1) {
            shour = "0" + shour;
        }
        if (sminute.length() == 1) {
            sminute = "0" + sminute;
        }
        return shour + ":" + sminute;
    }

    /**
     * 得到字符串距离
     *
     * @param distance
     * @return
     */
    public static String formatDistanceString(float distance) {
        // Uses the default locale's grouping and decimal symbols with at most two fraction digits,
        // so 3.14159 gives "3.14".
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        String distanceStr = nf.format(distance);
        // Above 100 the fraction is cut at the last '.', so 150.75 gives "150"; values of 100 or
        // less keep up to two decimals.
        if (distance > 100) {
            if (distanceStr.lastIndexOf(".") != -1) distanceStr = distanceStr.substring(0, distanceStr.lastIndexOf("."));
        }
        return distanceStr;
    }

    public static String getFormatDay(String txt) {
        SimpleDateFormat formatterDay = new SimpleDateFormat("dd");
        // txt must hold epoch milliseconds as decimal digits; anything else throws
        // NumberFormatException out of this method.
        Date date = new Date(new Long(txt));
        return formatterDay.format(date);
    }

    public static String getFormatMonthYear(String txt) {
        SimpleDateFormat formatterMonthYear = new SimpleDateFormat("yyyy-MM");
        Date date = new Date(new Long(txt));
        return formatterMonthYear.format(date);
    }

    /**
     * Both branches build the same pattern, so the result is the full date and time to the second
     * whatever day time falls on; context is not read.
     */
    public static String getFormatMessageTime(long time, Context context) {
        String returnStr = "";
        Calendar currentCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        if ((currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) && (currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))
                && (currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH))) {
            SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            returnStr = dateFormate.format(new Date(calendar.getTimeInMillis()));
        } else {
            SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            returnStr = dateFormate.format(new Date(calendar.getTimeInMillis()));
        }
        return returnStr;
    }

    /**
     * Splits a second count into hours, minutes and seconds: 3725 gives except 125, hour 1, minute
     * 2, second 5, so "01:02:05"; 125 takes the else branch and gives "00:02:05".
     */
    public static String secondtotime(long seconds) {
        long hour = 0;
        long minute = 0;
        long second = 0;
        long except = seconds % 3600;
        if (seconds >= 3600) {
            hour = seconds / 3600;
            if (except != 0) {
                if (except >= 60) {
                    minute = except / 60;
                    if (except % 60 != 0) {
                        second = except % 60;
                    }
                } else {
                    second = except;
                }
            }

        } else {
            minute = seconds / 60;
            if (seconds % 60 != 0) {
                second = seconds % 60;
            }
        }
        String s_hour = String.valueOf(hour);
        String s_minute = String.valueOf(minute);
        String s_second = String.valueOf(second);

        // Each part is zero-padded only when it has one digit, so 100 or more hours print with
        // three digits.
        if (String.valueOf(hour).length() == 1) {
            s_hour = "0" + String.valueOf(hour);
        }
        if (String.valueOf(minute).length() == 1) {
            s_minute = "0" + String.valueOf(minute);
        }
        if (String.valueOf(second).length() == 1) {
            s_second = "0" + String.valueOf(second);
        }

        return s_hour + ":" + s_minute + ":" + s_second;
    }

    /**
     * Returns only the time of day, without the date, in both branches.
     */
    public static String getFormatTime(long time, Context context) {
        String returnStr = "";
        Calendar currentCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        if ((currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) && (currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH))
                && (currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH))) {
            SimpleDateFormat dateFormate = new SimpleDateFormat("HH:mm:ss");
            returnStr = dateFormate.format(new Date(calendar.getTimeInMillis()));
        } else {
            SimpleDateFormat dateFormate = new SimpleDateFormat("HH:mm:ss");
            returnStr = dateFormate.format(new Date(calendar.getTimeInMillis()));
        }
        return returnStr;
    }

    /**
     * 广告期间
     *
     * @param time
     * @param context
     * @return
     */
    public static String getFormatAdTime(long time, Context context) {
        String returnStr = "";
        Calendar currentCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Formats to the hour with a literal 点 suffix; minutes and seconds are dropped.
        SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy/MM/dd HH点");
        returnStr = dateFormate.format(new Date(calendar.getTimeInMillis()));
        return returnStr;
    }

    public static String getFormatChatTime(long time, Context context) {
        String returnStr = "";
        Calendar currentCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // Only the day of month is compared, not month or year, and both branches use the same
        // pattern anyway.
        if (currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            returnStr = dateFormate.format(new Date(calendar.getTimeInMillis()));
        } else {
            SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            returnStr = dateFormate.format(new Date(calendar.getTimeInMillis()));
        }
        return returnStr;
    }

    public static String getFormatHoursTime(long time, Context context) {
        String returnStr = "";
        Calendar currentCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        if (currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
            // Gives the date alone, with no time part, whichever branch runs.
            SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy/MM/dd");
            returnStr = dateFormate.format(new Date(calendar.getTimeInMillis()));
        } else {
            SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy/MM/dd");
            returnStr = dateFormate.format(new Date(calendar.getTimeInMillis()));
        }
        return returnStr;
    }

    public static String modifyLongFileName(String file) {
        if (file != null) {
            int count = file.length();
            if (count > 220) {
                // Names longer than 220 characters keep their first 100 and last 130 characters,
                // so a 300-character name becomes 230 characters (0–99 plus 170–299).
                file = file.substring(0, 100) + file.substring(count - 100 - 30, count);
            }
        }
        return file;
    }

    public static String formatCount(int count) {
        String result = "";
        // 1,000,000 or more gives "100W+"; 10,000 up to 999,999 gives whole ten-thousands, e.g.
        // 56789 gives "5W+"; smaller and negative counts print as they are.
        int i = count / 1000000;
        if (i > 0) {
            result = "100W+";
        } else {
            i = count / 10000;
            if (i > 0) {
                result = i + "W+";
            } else {
                result = "" + count;
            }
        }
        return result;
    }

    public static String getStringFromByteArray(byte[] encode_data, int byteLen, String encoding) {

        String retStr = "";
        // A byteLen larger than the array yields "" without decoding anything; an unsupported
        // encoding also leaves "".
        if (byteLen <= encode_data.length) {
            int temp = 1;
            for (int i = 0; i < byteLen; i++) {
                // temp flips sign at each byte with the high bit set, stays put on other non-zero
                // bytes and resets to 1 on a zero byte, so it ends at -1 when an odd number of
                // such bytes follow the last zero byte.
                if (encode_data[i] * temp >= 0) {
                    temp = 1;
                } else {
                    temp = -1;
                }
            }
            try {
                int tlen = byteLen;
                // When temp is -1 the last byte is dropped before decoding, e.g. one ASCII byte
                // followed by one high-bit byte decodes only the first byte.
                if (temp < 0) {
                    tlen = byteLen - 1;
                }
                retStr = new String(encode_data, 0, tlen, encoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return retStr;
    }

    /**
     * trim never returns null, so null, "" and strings of only spaces or CR/LF are all empty; tabs
     * are not stripped, so "\t" is not empty.
     */
    public static boolean isEmpty(String str) {
        String after = trim(str);
        return after == null || after.length() <= 0 ? true : false;
    }

    public static String trim(String str) {
        String tmp = (str != null ? str : "");
        // ASCII and full-width spaces are stripped before CR/LF and the passes do not repeat, so
        // "\n a" keeps its space and becomes " a".
        while (tmp.startsWith(" ") || tmp.startsWith("　")) {
            tmp = tmp.substring(1, tmp.length());
        }
        while (tmp.endsWith(" ") || tmp.endsWith("　")) {
            tmp = tmp.substring(0, tmp.length() - 1);
        }

//        去除换行符
        while (tmp.startsWith("\n") || tmp.startsWith("\r")) {
            tmp = tmp.substring(1, tmp.length());
        }
        while (tmp.endsWith("\n") || tmp.endsWith("\r")) {
            tmp = tmp.substring(0, tmp.length() - 1);
        }
        return tmp;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Accepts exactly 11 digits starting with 1, whose second digit is 3, 4, 5, 7 or 8, with no
     * prefix or separators.
     */
    private static boolean isPhone(String str) {
        String regex = "^[1]{1}[34578]{1}[0-9]{9}$";
        return match(regex, str);
    }

    public static boolean isPhone(String str, boolean isCN) {
        String regex = "^[1]{1}[34578]{1}[0-9]{9}$";
        return match(regex, str);
    }

    public static boolean isPhoneFull(String str) {
        if (isEmpty(str)) {
            return false;
        }

        // A "+86" number has the prefix removed and must then pass the 11-digit mainland check;
        // any other '+' prefix needs only four or more digits after the plus; input without '+' is
        // checked as a bare mainland number.
        if (str.startsWith(CODE_CN)) {
            return isPhone(str.substring(CODE_CN.length(), str.length()), true);
        } else if (str.startsWith("+")) {
            String regex = "^[+][0-9]{4,}";
            return match(regex, str);
        } else {
            return isPhone(str);
        }
    }

    public static boolean isCNCode(String str) {
        return CODE_CN.equals(str);
    }

    public static boolean isLink(String content) {
        String reg = "((?i)https{0,1}://|ftp://|www\\.)([\\S&&[^\\u4E00-\\u9FA5]]{1,}\\.){1,}[\\w]{2,6}(:[\\d]{2,5}){0,}(/[\\S&&[^\\u4E00-\\u9FA5]]{1,}){0,}\\?{0,1}[\\S&&[^\\u4E00-\\u9FA5]]{0,}";
        return match(reg, content);
    }

    public static boolean isPayCard(String str) {
        // Exactly 12 digits; no spaces or dashes are allowed.
        String regex = "^[\\d]{12}$";
        return match(regex, str);
    }

    public static boolean isHeight(String str) {
        // Exactly three digits, so "175" passes and "99" or "1750" fail.
        String regex = "^[\\d]{1}[\\d]{1}[\\d]{1}$";
        return match(regex, str);
    }

    public static boolean isAuthCode(String str) {
        // Four or more digits with no upper limit.
        String regex = "^\\d{4,}$";
        return match(regex, str);
    }

    // 判断昵称是否合法,GBK编码不超过20字节，可由中文、英文、数字、“_”组成
    public static boolean isNickname(String nickName) {
        try {
            // Limits the name to 20 GBK bytes, e.g. ten Chinese characters or twenty ASCII ones;
            // if GBK is unsupported the length check is skipped.
            byte[] gbk = nickName.getBytes("gbk");
            if (gbk.length > 20) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {

        }
        // Letters, digits, underscore and common CJK ideographs are allowed; \w is ASCII-only
        // here, so accented letters fail.
        String regex = "[\\u4e00-\\u9fa5\\w]{1,}";
        return match(regex, nickName);
    }

    public static boolean isEmail(String email) {
        // The local part must start with a letter or digit; the domain allows one to three
        // dot-ended labels before a top-level part that ends in letters.
        String regex = "^[a-zA-Z0-9]{1,}[a-zA-Z0-9\\_\\.\\-]{0,}@(([a-zA-Z0-9]){1,}\\.){1,3}[a-zA-Z0-9]{0,}[a-zA-Z]{1,}$";
        return match(regex, email);
    }

    public static boolean isQQ(String qq) {
        // Five to eleven digits in total: one, then three to nine, then one.
        String regex = "^[\\d][\\d]{3,9}[\\d]$";
        return match(regex, qq);
    }

    public static boolean isRegUserName(String str) {
        // 5 to 20 ASCII letters, digits or underscores; login names allow 3 to 20.
        return match("[0-9a-zA-Z\\_]{5,20}", str);
    }

    public static boolean isLoginUserName(String str) {
        return match("[0-9a-zA-Z\\_]{3,20}", str);
    }

    public static boolean isPassword(String str) {
        // 6 to 16 characters of any kind except whitespace.
        return match("[\\S]{6,16}", str);
    }

    /**
     * Compiles the pattern on every call and tests the entire string; a null str throws
     * NullPointerException from Pattern.matcher.
     */
    public static boolean match(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Succeeds when any substring matches, unlike match.
     */
    public static boolean containMatch(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Case-insensitive; requires an http or https scheme, allows a port of one to four digits, and
     * the last character must come from a set without '.', ',' or '!'.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("((?:https|http)://)" + "(?:[0-9a-z_!~*'()-]+\\.)*" + "(?:[0-9a-z][0-9a-z!~*#&'.^:@+$%-]{0,61})?" + "[0-9a-z]\\." + "[a-z]{0,6}" + "(?::[0-9]{1,4})?" + "(?:/[0-9A-Za-z_!~*'().?:@&=+,$%#-]*)*"
            + "[0-9A-Za-z-/?~#%*&()$+=^]", Pattern.CASE_INSENSITIVE);

    /**
     * 解析出Url
     */
    public static Set<String> parseUrl(String text) {

        // Returns an empty set, never null, for null or blank text; repeated links collapse into
        // one entry and HashSet keeps no order.
        Set<String> links = new HashSet<String>();
        if (!isEmpty(text)) {
            Matcher m = URL_PATTERN.matcher(text);
            boolean result = m.find();
            StringBuffer sb = new StringBuffer();
            while (result) {
                links.add(m.group());
                result = m.find();
            }
            m.appendTail(sb);
        }
        return links;
    }

    public static String parserDistrictName(String districtName) {
        if (!isEmpty(districtName)) {
            // Only one trailing 市, 县 or 区 is removed, so "朝阳区" becomes "朝阳".
            if (districtName.endsWith("市") || districtName.endsWith("县") || districtName.endsWith("区")) {
                districtName = districtName.substring(0, districtName.length() - 1);
            }
        }
        return districtName;
    }

    public static String parserCityName(String proveName) {
        if (!isEmpty(proveName)) {
            // String.trim removes ASCII whitespace here, unlike the custom trim used by isEmpty.
            proveName = proveName.trim();
            if (proveName.endsWith("省") || proveName.endsWith("市")) {
                proveName = proveName.substring(0, proveName.length() - 1);
            } else if (proveName.endsWith("自治区")) {
                // Only these five full names are shortened; any other name ending in 自治区 is
                // returned unchanged.
                if (proveName.equals("广西壮族自治区")) {
                    proveName = "广西";
                }

                if (proveName.equals("内蒙古自治区")) {
                    proveName = "内蒙古";
                }

                if (proveName.equals("新疆维吾尔自治区")) {
                    proveName = "新疆";
                }

                if (proveName.equals("西藏自治区")) {
                    proveName = "西藏";
                }

                if (proveName.equals("宁夏回族自治区")) {
                    proveName = "宁夏";
                }
            }
        }
        return proveName;
    }

    public static int sp2px(float spValue) {
        // Rounds to the nearest pixel for positive values, e.g. 15 sp at scaledDensity 1.5 gives
        // 22.5 + 0.5 = 23.
        final float fontScale = MyApplication.appContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * <p>Joins the elements of the provided <code>Iterable</code> into
     * a single String containing the provided elements.</p>
     *
     * <p>No delimiter is added before or after the list. Null objects or empty
     * strings within the iteration are represented by empty strings.</p>
     *
     * @param iterable  the <code>Iterable</code> of values to join together, may be null
     * @param separator the separator to use
     * @return the joined String, <code>null</code> if null iterable input
     */
    public static String join(Iterable<?> iterable, String separator) {
        return iterable == null ? null : join(iterable.iterator(), separator);
    }


    /**
     * <p>Joins the elements of the provided <code>Iterator</code> into
     * a single String containing the provided elements.</p>
     *
     * <p>No delimiter is added before or after the list. Null objects or empty
     * strings within the iteration are represented by empty strings.</p>
     *
     * @param iterator  the <code>Iterator</code> of values to join together, may be null
     * @param separator the separator to use
     * @return the joined String, <code>null</code> if null iterator input
     */
    public static String join(Iterator<?> iterator, String separator) {

        // handle null, zero and one elements before building a buffer
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        // A single element is returned through toString with no separator and no buffer.
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return first == null ? "" : first.toString();
        }

        // two or more elements
        StringBuilder buf = new StringBuilder(256); // Java default is 16, probably too small
        if (first != null) {
            buf.append(first);
        }

        // A null separator joins elements with nothing between them; null elements still get their
        // separators, so "a", null, "b" with "," gives "a,,b".
        while (iterator.hasNext()) {
            if (separator != null) {
                buf.append(separator);
            }
            Object obj = iterator.next();
            if (obj != null) {
                buf.append(obj);
            }
        }
        return buf.toString();
    }


}
