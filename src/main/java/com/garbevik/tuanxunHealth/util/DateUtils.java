/*
 * Formats, parses and measures dates and times for display, mostly with a fresh SimpleDateFormat
 * per call and android.text.format.Time for calendar fields. The chat formatters compare a past
 * instant with the current clock to choose a "今天/昨天/前天" label or a yyyy-MM-dd date. When today is
 * the 1st, they use countDay to count the days left in the previous month. Several helpers work on
 * compact digit strings: "HHmmss" times (getShowTime, hourToMin, calcDuration) and "yyyyMMdd"
 * dates (strToFormat, showHealthTime, getHealthDay). Helpers such as strToDate, strToStrFormat and
 * calcDuration catch parse errors, print them and return null, "" or 0 instead of throwing.
 */
package com.garbevik.tuanxunHealth.util;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 日期操作类！
 */
public class DateUtils {

    /**
     * Log tag.
     */
    private static final String TAG = DateUtils.class.getSimpleName();

    /**
     * Holds the formatter built by the most recent getDate call. Each call replaces it, so its
     * pattern is whatever the last caller passed.
     */
    private static SimpleDateFormat formatBuilder = null;

    /**
     * Current year and month as "yyyy-MM", e.g. "2015-06". It is also element 1 of getNowMonthCns.
     */
    public static String getNowMonth() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date nDate = new Date();
        return format.format(nDate);
    }

    /**
     * 获取当前月份。
     *
     * @return
     */
    public static String getNowMonth2() {
        // Two-digit month with a leading zero, e.g. "06" for June.
        SimpleDateFormat format = new SimpleDateFormat("MM");
        Date nDate = new Date();
        return format.format(nDate);
    }

    /**
     * 获取当前月份，中文。
     *
     * @return
     */
    private static String getNowMonthCn() {
        // The pattern includes the day, e.g. "06月07日", not just the month.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Date nDate = new Date();
        return format.format(nDate);
    }

    /**
     * 获取当前月份整月时间。
     *
     * @return
     */
    public static String[] getNowMonthCns() {
        // Element 0 has today's "MM月dd日" on both sides of " - ", e.g. "06月07日 - 06月07日". Element 1
        // is the "yyyy-MM" month from getNowMonth.
        String[] nowDates = new String[2];
        String nowDate = getNowMonthCn();
        nowDates[0] = nowDate + " - " + nowDate;
        nowDates[1] = getNowMonth();
        return nowDates;
    }


    /**
     * 得到现在日期
     *
     * @return
     */
    public static String getToday() {
        // Today's date in the device's default time zone, e.g. "2015-06-07". getDisplayTime
        // matches timestamps against this prefix.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    /**
     * Formats the current time with the given pattern through the shared formatBuilder field.
     * getNowDate() and getNowPullToRefreshTime() are built on this method.
     */
    public static String getDate(String format) {
        formatBuilder = new SimpleDateFormat(format);
        return formatBuilder.format(new Date());
    }


    /**
     * 获取当前时间
     *
     * @return
     */
    public static long getNowTime() {
        Date nDate = new Date();
        return nDate.getTime();
    }


    /**
     * 获取当前日期，根据参数指定格式。
     *
     * @param fromatStr
     * @return
     */
    public static String getNowDate(String fromatStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromatStr);
        return simpleDateFormat.format(new Date());
    }

    /**
     * 获取当前月份日数
     */
    public static String getNowDays() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 获取今天时间
     *
     * @return 今天时间
     */
    public static String getNowDate() {
        return getDate("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取下拉刷新今天时间
     *
     * @return 今天时间
     */
    public static String getNowPullToRefreshTime() {
        return getDate("MM月-dd日 HH:mm");
    }

    /**
     * 字符串转换到时间格式
     *
     * @param dateStr 需要转换的字符串
     * @return Date 返回转换后的时间
     */
    public static Date strToDate(String dateStr) {
        // Expects "yyyy-MM-dd HH:mm". On a ParseException the trace is printed and null is
        // returned, so callers must handle null. parse ignores text after the minutes, so full
        // "yyyy-MM-dd HH:mm:ss" strings also parse, without their seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = null;
        try {
            d = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 字符串转换到时间格式
     *
     * @param
     * @return Date 返回转换后的时间
     */
    public static Date strToDate(String dateStr, String strFormat) {
        // Works like the one-argument form but with a caller-supplied pattern. It returns null
        // when dateStr doesn't match that pattern.
        SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
        Date d = null;
        try {
            d = formatter.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 格式化当前时间（时间戳）
     *
     * @param oldTime
     * @param isShowDeatil
     * @return
     */
    public static String formatChatDate(long oldTime, boolean isShowDeatil) {
        // Time.month is 0-based and monthDay is 1-based. That is why the date branches print month
        // + 1 and add a '0' when month < 9, which covers displayed months 1–9.
        Time old = new Time();
        old.set(oldTime);
        Time now = new Time();
        now.setToNow();
        StringBuilder sb = new StringBuilder();
        // Within the same month, a difference of 1 or 2 days gives "昨天 " or "前天 " plus HH:mm, and
        // the same day gives HH:mm alone. Any other day gives yyyy-MM-dd, with HH:mm only if the
        // caller passed isShowDeatil true. Example: old June 5 08:03 and now June 7 → "前天 08:03".
        if ((old.year == now.year) && (old.month == now.month)) {
            if ((now.monthDay - old.monthDay) == 1) {
                // 昨天
                sb.append("昨天 ");
                isShowDeatil = true;
            } else if ((now.monthDay - old.monthDay) == 2) {
                // 前天
                sb.append("前天 ");
                isShowDeatil = true;
            } else if (now.monthDay == old.monthDay) {
                // 今天
                isShowDeatil = true;
            } else {
                // Example: old.year 2015, old.month 5 and old.monthDay 7 → "2015-06-07".
                sb.append(old.year);
                sb.append("-");
                if (old.month < 9) {
                    sb.append("0");
                }
                sb.append(old.month + 1);
                sb.append("-");
                if (old.monthDay < 10) {
                    sb.append("0");
                }
                sb.append(old.monthDay);
            }
        } else {
            // 今天是本月一号
            if (now.monthDay == 1) {
                // 同一年且是上个月
                if ((old.year == now.year) && (now.month - old.month == 1)) {
                    // This branch runs when today is the 1st and old falls in the previous month
                    // of the same year. Passing old.month + 1 converts Time's 0-based month to
                    // countDay's 1-based one, and oldday is the number of days from old to that
                    // month's last day. Example: now 2015-03-01 and old 2015-02-28 → countDay
                    // returns 28, oldday is 0 → "昨天 ". With old 2015-02-27, oldday is 1 → "前天 ".
                    int oldMonthDayCount = countDay(old.year, old.month + 1);
                    int oldday = oldMonthDayCount - old.monthDay;
                    if (oldday == 0) {
                        sb.append("昨天 ");
                        isShowDeatil = true;
                    } else if (oldday == 1) {
                        sb.append("前天 ");
                        isShowDeatil = true;
                    } else {
                        sb.append(old.year);
                        sb.append("-");
                        if (old.month < 9) {
                            sb.append("0");
                        }
                        sb.append(old.month + 1);
                        sb.append("-");
                        if (old.monthDay < 10) {
                            sb.append("0");
                        }
                        sb.append(old.monthDay);
                    }
                } else {
                    // Reached when old is in another year or more than one month back. Example:
                    // now 2016-01-01 and old 2015-12-31 → "2015-12-31".
                    sb.append(old.year);
                    sb.append("-");
                    if (old.month < 9) {
                        sb.append("0");
                    }
                    sb.append(old.month + 1);
                    sb.append("-");
                    if (old.monthDay < 10) {
                        sb.append("0");
                    }
                    sb.append(old.monthDay);
                }
            } else {
                // 其他都显示日期
                sb.append(old.year);
                sb.append("-");
                if (old.month < 9) {
                    sb.append("0");
                }
                sb.append(old.month + 1);
                sb.append("-");
                if (old.monthDay < 10) {
                    sb.append("0");
                }
                sb.append(old.monthDay);
            }
        }
        // isShowDeatil may have been overwritten above, so every relative-day label gets a time. A
        // plain date gets one only on the caller's request. Hours and minutes are zero-padded to
        // "HH:mm".
        if (isShowDeatil) {
            sb.append(" ");
            int hours = old.hour;
            if (hours < 10) {
                sb.append("0");
            }
            sb.append(hours);
            sb.append(":");
            int minutes = old.minute;
            if (minutes < 10) {
                sb.append("0");
            }
            sb.append(minutes);
        }
        return sb.toString();
    }

    /**
     * Returns a two-element list: index 0 is the day text and index 1 is the month text. Within
     * the current month, the same day, one day back and two days back give "" plus "今天 ", "昨天 " or
     * "前天 ". Any other date gives a zero-padded day and a month label from monthStrArray, e.g. old
     * June 7 → ["07", "06月"].
     */
    public static List<String> formatDynamicDate(long oldTime) {
        Time old = new Time();
        old.set(oldTime);
        Time now = new Time();
        now.setToNow();
        String dayStr = "";
        String monthStr = "";
        List<String> result = new ArrayList<String>();
        // Indexed by Time.month, which is 0-based, so index 5 → "06月".
        String[] monthStrArray = new String[]{"01月", "02月", "03月", "04月",
                "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"};
        if ((old.year == now.year) && (old.month == now.month)) {
            if ((now.monthDay - old.monthDay) == 0) {
                // 今天
                monthStr = "今天 ";
            } else if ((now.monthDay - old.monthDay) == 1) {
                // 昨天
                monthStr = "昨天 ";
            } else if ((now.monthDay - old.monthDay) == 2) {
                // 前天
                monthStr = "前天 ";
            } else {
                // 其他都显示日期
                monthStr = monthStrArray[now.month];
                if (old.monthDay < 10) {
                    dayStr = "0" + old.monthDay;
                } else {
                    dayStr = String.valueOf(old.monthDay);
                }
            }
        } else {
            // 其他都显示日期
            monthStr = monthStrArray[old.month];
            if (old.monthDay < 10) {
                dayStr = "0" + old.monthDay;
            } else {
                dayStr = String.valueOf(old.monthDay);
            }
        }
        // The day goes first, then the month; callers read the list by position.
        result.add(dayStr);
        result.add(monthStr);
        return result;
    }

    /**
     * 格式化当前时间（字符串）
     *
     * @param
     * @param
     * @return
     */
    public static String formatChatDate(String str, boolean isShowDeatil) {
        // Only the exact empty string returns early. Any other str must match strToDate's
        // "yyyy-MM-dd HH:mm" pattern so that a Date comes back.
        if ("".equals(str)) {
            return "";
        } else {
            Date date = strToDate(str);
            Time old = new Time();
            old.set(date.getTime());
            Time now = new Time();
            now.setToNow();
            StringBuilder sb = new StringBuilder();
            // This differs from the long version in the same-day case. That case gets the prefix
            // "今天 " and isShowDeatil stays as passed, so the time follows only if the caller asked
            // for it. Example: now June 7, str "2015-06-07 08:30" and false → "今天 ".
            if ((old.year == now.year) && (old.month == now.month)) {
                if ((now.monthDay - old.monthDay) == 0) {
                    // 今天
                    sb.append("今天 ");
                } else if ((now.monthDay - old.monthDay) == 1) {
                    // 昨天
                    sb.append("昨天 ");
                    isShowDeatil = true;
                } else if ((now.monthDay - old.monthDay) == 2) {
                    // 前天
                    sb.append("前天 ");
                    isShowDeatil = true;
                } else if (now.monthDay == old.monthDay) {
                    // 今天
                    isShowDeatil = true;
                } else {
                    sb.append(old.year);
                    sb.append("-");
                    if (old.month < 9) {
                        sb.append("0");
                    }
                    sb.append(old.month + 1);
                    sb.append("-");
                    if (old.monthDay < 10) {
                        sb.append("0");
                    }
                    sb.append(old.monthDay);
                }
            } else {
                // 今天是本月一号
                if (now.monthDay == 1) {
                    // 同一年且是上个月
                    if ((old.year == now.year) && (now.month - old.month == 1)) {
                        // Uses the same previous-month check as the long version: oldday counts
                        // the days from old to the end of its month, and 0 → "昨天 ", 1 → "前天 ".
                        int oldMonthDayCount = countDay(old.year, old.month + 1);
                        int oldday = oldMonthDayCount - old.monthDay;
                        if (oldday == 0) {
                            sb.append("昨天 ");
                            isShowDeatil = true;
                        } else if (oldday == 1) {
                            sb.append("前天 ");
                            isShowDeatil = true;
                        } else {
                            sb.append(old.year);
                            sb.append("-");
                            if (old.month < 9) {
                                sb.append("0");
                            }
                            sb.append(old.month + 1);
                            sb.append("-");
                            if (old.monthDay < 10) {
                                sb.append("0");
                            }
                            sb.append(old.monthDay);
                        }
                    } else {
                        sb.append(old.year);
                        sb.append("-");
                        if (old.month < 9) {
                            sb.append("0");
                        }
                        sb.append(old.month + 1);
                        sb.append("-");
                        if (old.monthDay < 10) {
                            sb.append("0");
                        }
                        sb.append(old.monthDay);
                    }
                } else {
                    // 其他都显示日期
                    sb.append(old.year);
                    sb.append("-");
                    if (old.month < 9) {
                        sb.append("0");
                    }
                    sb.append(old.month + 1);
                    sb.append("-");
                    if (old.monthDay < 10) {
                        sb.append("0");
                    }
                    sb.append(old.monthDay);
                }
            }
            // Appends " HH:mm" with zero padding, e.g. hour 8 and minute 5 → " 08:05".
            if (isShowDeatil) {
                sb.append(" ");
                int hours = old.hour;
                if (hours < 10) {
                    sb.append("0");
                }
                sb.append(hours);
                sb.append(":");
                int minutes = old.minute;
                if (minutes < 10) {
                    sb.append("0");
                }
                sb.append(minutes);
            }
            return sb.toString();
        }

    }

    /**
     * 描述：时间转换到字符串.
     *
     * @param date the date
     * @return String 时间格式的字符串.
     */
    public static String dateToStr(Date date) {
        // Full timestamp "yyyy-MM-dd HH:mm:ss", the same pattern getNowDate() produces.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = formatter.format(date);
        return str;
    }

    public static String dateToStr(Date date, String formate) {
        SimpleDateFormat formatter = new SimpleDateFormat(formate);
        String str = formatter.format(date);
        return str;
    }

    /**
     * 时间格式转化
     *
     * @param dateStr 字符串
     * @return 如：06月
     */
    public static String strToStrFormat(String dateStr) {
        // Round-trips the month through "MM" to make it two digits, e.g. "06" → "06月". Unparseable
        // text gives "".
        SimpleDateFormat s = new SimpleDateFormat("MM");
        Date date = null;
        try {
            date = s.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return s.format(date) + "月";
    }


    /**
     * 时间格式转化
     *
     * @param dateStr 字符串
     * @return 如：2015年06月07日
     */
    public static String strToFormat(String dateStr) {
        // Splits a compact "yyyyMMdd" string by position without validation, adding each part only
        // if the string is long enough. Examples: "20150607" → "2015年06月07日", "201506" →
        // "2015年06月", and anything shorter than 4 characters → "".
        String strE = "";
        if (dateStr.length() >= 4) {
            strE += dateStr.substring(0, 4) + "年";
        }
        if (dateStr.length() >= 6) {
            strE += dateStr.substring(4, 6) + "月";
        }
        if (dateStr.length() >= 8) {
            strE += dateStr.substring(6, 8) + "日";
        }
        return strE;
    }

    /**
     * 获取当月天数
     *
     * @return
     */
    public static int countDay(int year, int month) {
        // month is 1-based (1 = January), and any value outside 1–12 keeps the default of 31. Leap
        // years follow the Gregorian rule: divisible by 400, or by 4 but not by 100. So 2000 and
        // 2016 give February 29 days, while 1900 gives 28.
        int daynum = 31;
        if ((year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0))) {
            switch (month) {
                case 1:
                    daynum = 31;
                    break;
                case 2:
                    daynum = 29;
                    break;
                case 3:
                    daynum = 31;
                    break;
                case 4:
                    daynum = 30;
                    break;
                case 5:
                    daynum = 31;
                    break;
                case 6:
                    daynum = 30;
                    break;
                case 7:
                    daynum = 31;
                    break;
                case 8:
                    daynum = 31;
                    break;
                case 9:
                    daynum = 30;
                    break;
                case 10:
                    daynum = 31;
                    break;
                case 11:
                    daynum = 30;
                    break;
                case 12:
                    daynum = 31;
                    break;
            }
        } else {
            switch (month) {
                case 1:
                    daynum = 31;
                    break;
                case 2:
                    daynum = 28;
                    break;
                case 3:
                    daynum = 31;
                    break;
                case 4:
                    daynum = 30;
                    break;
                case 5:
                    daynum = 31;
                    break;
                case 6:
                    daynum = 30;
                    break;
                case 7:
                    daynum = 31;
                    break;
                case 8:
                    daynum = 31;
                    break;
                case 9:
                    daynum = 30;
                    break;
                case 10:
                    daynum = 31;
                    break;
                case 11:
                    daynum = 30;
                    break;
                case 12:
                    daynum = 31;
                    break;
            }

        }
        return daynum;

    }

    /**
     * 获取星期几。
     *
     * @return
     */
    public static String getWeak(int day) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is read in GMT+8 whatever the
        // device zone is. The day argument is an offset from today.
        Calendar c = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        c.setTimeZone(timeZone);
        int taDay = c.get(Calendar.DAY_OF_WEEK) + day;
        // Values above 7 wrap with % 7, e.g. Friday (6) + 3 = 9 → 2 → "星期一".
        if (taDay > 7) {
            taDay = taDay % 7;
        }
        String mWay = String.valueOf(taDay);
        // Index 1 maps to "天", so Sunday reads "星期天".
        if ("1".equals(mWay)) {
            mWay = "天";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        return "星期" + mWay;
    }


    /**
     * 获取星期几。
     *
     * @return
     */
    public static String getAlarmWeak(int day) {
        // Uses the same offset and wrap as getWeak but returns lowercase English names with no
        // prefix, e.g. Saturday (7) + 1 = 8 → 1 → "sunday".
        Calendar c = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        c.setTimeZone(timeZone);
        int taDay = c.get(Calendar.DAY_OF_WEEK) + day;
        if (taDay > 7) {
            taDay = taDay % 7;
        }
        String mWay = String.valueOf(taDay);
        if ("1".equals(mWay)) {
            mWay = "sunday";
        } else if ("2".equals(mWay)) {
            mWay = "monday";
        } else if ("3".equals(mWay)) {
            mWay = "tuesday";
        } else if ("4".equals(mWay)) {
            mWay = "wednesday";
        } else if ("5".equals(mWay)) {
            mWay = "thursday";
        } else if ("6".equals(mWay)) {
            mWay = "friday";
        } else if ("7".equals(mWay)) {
            mWay = "saturday";
        }
        return mWay;
    }


    /**
     * 根据当前时间，获取一周七天日期。
     *
     * @return
     */
    public static List<Date> dateToWeek(Date today) {
        // 86,400,000 ms fits in an int, and so does daysBack * oneDayLong for at most 7 days.
        final int oneDayLong = 24 * 3600000;
        // Date.getDay() is 0 for Sunday through 6 for Saturday. Stepping back getDay() + 1 days
        // and then forward 1–7 days yields Sunday to Saturday of today's week at today's time of
        // day. Example: on a Wednesday (3) it steps back 4 days, so the list starts 3 days back,
        // on Sunday.
        int daysBack = today.getDay() + 1;
        List<Date> list = new ArrayList<Date>();
        Long fTime = today.getTime() - daysBack * oneDayLong;
        for (int dayNumber = 1; dayNumber <= 7; dayNumber++) {
            Date fdate = new Date();
            fdate.setTime(fTime + (dayNumber * oneDayLong));
            // Inserting at dayNumber - 1 into a list that already holds that many items is the
            // same as appending, so Sunday stays at index 0.
            list.add(dayNumber - 1, fdate);
        }
        return list;
    }


    /**
     * 根据间隔天数。
     *
     * @param date
     * @param goDays
     * @return
     */
    public static Date goToDate(Date date, int goDays) {
        // A zero offset returns the same Date instance. Any other offset returns a new Date from
        // Calendar.add, which rolls across month and year ends; negative values go backwards.
        if (goDays == 0) {
            return date;
        } else {
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(date);
            rightNow.add(Calendar.DATE, goDays);     //你要加减的日期
            return rightNow.getTime();
        }
    }


    /**
     * 解析绑定我的周。
     *
     * @return
     */
    public static long[] parseDateWeeks(String value) {
        long[] weeks = null;
        try {
            // value is a comma-separated list of numbers with no spaces, e.g. "1,3,5" → {1, 3, 5}.
            // The array is sized before parsing, so if an item fails to parse, that entry and all
            // later ones stay 0. A null value leaves weeks null.
            String[] items = value.split(",");
            weeks = new long[items.length];
            int weekIndex = 0;
            for (String s : items) {
                weeks[weekIndex++] = Long.valueOf(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weeks;
    }

    /**
     * Cuts the timestamp to "yyyy-MM-dd HH:mm" and keeps only "HH:mm" if it falls on today's date
     * from getToday. Example: "2015-06-07 08:30:15" on June 7 → "08:30", and on any other day →
     * "2015-06-07 08:30". Null or empty input gives "".
     */
    public static String getDisplayTime(String timeStr) {
        String time = "";
        if (!TextUtils.isEmpty(timeStr)) {
            String today = DateUtils.getToday();
            if (timeStr.length() > 16) {
                timeStr = timeStr.substring(0, 16);
            }
            if (timeStr.startsWith(today)) {
                time = timeStr.substring(11, 16);
            } else {
                time = timeStr;
            }
        }
        return time;
    }

    /**
     * Reads a compact "HHmm" string right-padded with '0' to six characters, e.g. "0830" →
     * "083000" → "08点30分". Null or empty input gives "".
     */
    public static String getShowTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            while (time.length() < 6) {
                time += "0";
            }
            return time.substring(0, 2) + "点" + time.substring(2, 4) + "分";
        } else {
            return "";
        }
    }

    /**
     * Uses the same padding as getShowTime but returns "HH:mm", e.g. "0830" → "08:30". Only null
     * gives "" here; an empty string pads to "00:00".
     */
    public static String getShowTimeNormal(String time) {
        if (time != null) {
            while (time.length() < 6) {
                time += "0";
            }
            return time.substring(0, 2) + ":" + time.substring(2, 4);
        } else {
            return "";
        }
    }

    /**
     * Converts minutes to hours, rounded to one decimal with DecimalFormat "#.#". Examples: 100 →
     * 1 + 40/60 ≈ 1.667 → "1.7" → 1.7, and 30 → 0.5. Whole hours such as 120 return 2.0 without
     * formatting.
     */
    public static double minToHourNum(int mins) {
        DecimalFormat df = new DecimalFormat("#.#");
        int hour = mins / 60;
        int min = mins - hour * 60;
        if (hour > 0) {
            if (min > 0) {
                return Double.parseDouble(df.format(hour + min / 60f));
            } else {
                return hour;
            }
        } else {
            return Double.parseDouble(df.format(min / 60f));
        }
    }


    /**
     * Examples: 90 → "1小时30分钟", 120 → "2小时", 45 → "45分钟".
     */
    public static String minToHour(int mins) {
        int hour = mins / 60;
        int min = mins - hour * 60;
        if (hour > 0) {
            if (min > 0) {
                return hour + "小时" + (mins - hour * 60) + "分钟";
            } else {
                return hour + "小时";
            }
        } else {
            return mins + "分钟";
        }

    }


    /**
     * Examples: 90 → "1:30", 120 → "2:00", 45 → "00:45".
     */
    public static String minToHourNormal(int mins) {
        int hour = mins / 60;
        int min = mins - hour * 60;
        if (hour > 0) {
            if (min > 0) {
                return hour + ":" + (mins - hour * 60);
            } else {
                return hour + ":00";
            }
        } else {
            return "00:" + mins;
        }

    }


    /**
     * Reverses getShowTime's format: after right-padding to six characters, the first two
     * characters are the hours and the next two the minutes. Example: "0830" → 8 * 60 + 30 = 510.
     * Null or empty input gives 0.
     */
    public static int hourToMin(String time) {
        if (!TextUtils.isEmpty(time)) {
            while (time.length() < 6) {
                time += "0";
            }
            String hourStr = time.substring(0, 2);
            String minStr = time.substring(2, 4);
            if (hourStr.startsWith("0")) {
                hourStr = hourStr.substring(1, 2);
            }
            if (minStr.startsWith("0")) {
                minStr = minStr.substring(1, 2);
            }
            return Integer.parseInt(hourStr) * 60 + Integer.parseInt(minStr);
        } else {
            return 0;
        }
    }

    /**
     * Reformats "yyyyMMdd" as "yyyy-MM-dd", e.g. "20150607" → "2015-06-07". Null or shorter
     * strings give "" because the exception is caught.
     */
    public static String showHealthTime(String time) {
        String s = "";
        try {
            s = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the day of month from "yyyyMMdd" without a leading zero, e.g. "20150607" → "7" and
     * "20150617" → "17".
     */
    public static String getHealthDay(String time) {
        String s = "";
        try {
            s = time.substring(6, 8);
            if (s.startsWith("0")) {
                s = s.substring(1, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 根据时间对象，获取对应时间格式字符串。
     *
     * @param time
     * @param formateStr
     * @return
     */
    public static String longToDateStr(long time, String formateStr) {
        // format(Object) accepts a Number as epoch milliseconds, so the long is boxed and
        // formatted directly.
        SimpleDateFormat formatter = new SimpleDateFormat(formateStr);
        return formatter.format(time).toString();
    }

    /**
     * 计算时间间隔，分钟
     * @param begin	000000
     * @param end	000500
     * @return
     */
    public static int calcDuration(String begin, String end) {
        // Both times are "HHmmss" strings, and seconds are ignored. An hour of "00" becomes "24"
        // so midnight sorts after late-evening times. Example: begin "233000" and end "000500" →
        // end becomes "240500", 1240500 ≥ 1233000, so duration = (24 - 23) * 60 + (5 - 30) = 35.
        int duration = 0;
        try {
            if (begin.startsWith("00")) {
                begin = "24" + begin.substring(2, 6);
            }
            if (end.startsWith("00")) {
                end = "24" + end.substring(2, 6);
            }
            int begin_hour = Integer.parseInt(begin.substring(0, 2));
            int begin_min = Integer.parseInt(begin.substring(2, 4));
            int end_hour = Integer.parseInt(end.substring(0, 2));
            int end_min = Integer.parseInt(end.substring(2, 4));
            // The "1" prefix makes both strings parse to numbers that compare as the times do.
            // When end is earlier than begin, the span is taken to cross midnight, e.g. begin
            // "220000" and end "060000" → (24 - 22 + 6) * 60 = 480. Malformed input is caught and
            // gives 0.
            if (Integer.parseInt("1" + end) >= Integer.parseInt("1" + begin)) {
                duration = ((end_hour - begin_hour) * 60 + (end_min - begin_min));
            } else {
                duration = ((24 - begin_hour + end_hour) * 60 + (end_min - begin_min));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

}
