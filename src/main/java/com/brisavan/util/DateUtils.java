/*
 * Static date helpers for a GMT+8 "today", the coming seven days, weekday labels and relative-time
 * text. Most results come from a `Calendar` set to GMT+8, but every `SimpleDateFormat` here keeps
 * the device's default zone. Several methods write the shared static fields `year`, `month` and
 * `day` as scratch space. `DatePattern` supplies the format strings used by the conversion
 * methods. `get7week` combines `get7date`, `StringData` and `getWeek` into day labels.
 */
package com.brisavan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateUtils {
    /**
     * `month` is 1-based: February of a leap year gives 29 and April gives 30.
     */
    public static int MaxDayFromDay_OF_MONTH(int year, int month) {
        Calendar time = Calendar.getInstance();
        // Clearing drops today's day of month. Otherwise, on the 31st, setting April would roll
        // over into May and the maximum would be May's.
        time.clear();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);//注意,Calendar对象默认一月为0
        int day = time.getActualMaximum(Calendar.DAY_OF_MONTH);
        return day;
    }


    /**
     * Scratch fields overwritten by `StringData`, `getDateString`, `getSevenDate` and
     * `getSevenDateTime`; their values only mean something during the call that set them.
     */
    private static String year;
    private static String month;
    private static String day;

    /**
     * Builds today's GMT+8 date as yyyy-MM-dd with zero padding, so month 3, day 7 becomes
     * "-03-07" after the year.
     */
    public static String StringData() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = String.valueOf(c.get(Calendar.YEAR));
        month = String.valueOf(c.get(Calendar.MONTH) + 1);//获取月份，0表示1月份
        day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));//获取当前天数
        // Keeps the day within the month's length as reported by `MaxDayFromDay_OF_MONTH`.
        if (Integer.parseInt(day) > MaxDayFromDay_OF_MONTH(Integer.parseInt(year), Integer.parseInt(month))) {
            day = String.valueOf(MaxDayFromDay_OF_MONTH(Integer.parseInt(year), Integer.parseInt(month)));
        }
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        String getTime = year + "-" + month + "-" + day;
        return getTime;
    }


    /**
     * The timestamp is in milliseconds and the gap in whole seconds, with exclusive thresholds. A
     * 90 s gap gives "1分钟前" (1 minute ago) and 3 hours gives "3小时前". Exactly 60 s, or any future
     * timestamp, gives "刚刚" (just now). More than seven days gives yyyy-MM-dd.
     */
    public static String converTime(long timestamp) {
        long currentSeconds = System.currentTimeMillis() / 1000;
        long timeGap = currentSeconds - timestamp / 1000;//与现在时间相差秒数
        String timeStr = null;
        if (timeGap > 7 * 24 * 60 * 60) {//1周
            timeStr = getTimeFromTimeStamp(timestamp, DatePattern.ONLY_DAY);
        } else if (timeGap > 24 * 60 * 60) {// 1天以上
            timeStr = timeGap / (24 * 60 * 60) + "天前";
        } else if (timeGap > 60 * 60) {// 1小时-24小时
            timeStr = timeGap / (60 * 60) + "小时前";
        } else if (timeGap > 60) {// 1分钟-59分钟
            timeStr = timeGap / 60 + "分钟前";
        } else {// 1秒钟-59秒钟
            timeStr = "刚刚";
        }
        return timeStr;
    }


    /**
     * Returns null when the text does not parse with the pattern, so callers must check for null.
     */
    public static Date convertToDate(String dateStr, DatePattern pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern.getValue());
        try {
            Date date = format.parse(dateStr);
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always uses the `ALL_TIME` pattern; any exception, such as one from a null date, is caught
     * and gives "".
     */
    public static String convertToString(Date date) {
        SimpleDateFormat format1 = new SimpleDateFormat(DatePattern.ALL_TIME.getValue());
        try {
            String dateStr = format1.format(date);
            return dateStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Each constant overrides `getValue` with a `SimpleDateFormat` pattern string.
     */
    public enum DatePattern {
        ALL_TIME {
            @Override
            public String getValue() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        },
        ONLY_YEAR {
            @Override
            public String getValue() {
                return "yyyy";
            }
        },
        ONLY_MONTH {
            @Override
            public String getValue() {
                return "yyyy-MM";
            }
        },
        ONLY_DAY {
            @Override
            public String getValue() {
                return "yyyy-MM-dd";
            }
        },
        ONLY_HOUR {
            @Override
            public String getValue() {
                return "yyyy-MM-dd HH";
            }
        },
        ONLY_MINUTE {
            @Override
            public String getValue() {
                return "yyyy-MM-dd HH:mm";
            }
        }, ONLY_MONTH_DAY {
            @Override
            public String getValue() {
                return "MM-dd";
            }
        }, ONLY_MONTH_SEC {
            @Override
            public String getValue() {
                return "MM-dd HH:mm";
            }
        },
        ONLY_TIME {
            @Override
            public String getValue() {
                return "HH:mm:ss";
            }
        }, ONLY_HOUR_MINUTE {
            @Override
            public String getValue() {
                return "HH:mm";
            }
        }, ONLY_DEFAULT {
            @Override
            public String getValue() {
                // Unpadded month and padded day, e.g. "3月07日".
                return "M月dd日";
            }
        },
        CUSTOM1 {
            @Override
            public String getValue() {
                return "yyyy年M月dd日HH:mm:ss";
            }
        };

        public abstract String getValue();
    }

    /**
     * Returns seven yyyy-MM-dd strings, today first. The calendar is in GMT+8 but the formatter
     * prints in the device's default zone.
     */
    public static List<String> get7date() {
        List<String> seven_to_date = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // 获取今天的时间
        seven_to_date.add(format.format(c.getTime()));
        for (int i = 0; i < 6; i++) {
            c.add(Calendar.DATE, 1);
            // 每次往后推迟一天
            seven_to_date.add(format.format(c.getTime()));
            //用SimpleDateFormat 格式输出日期
        }
        return seven_to_date;
    }

    /**
     * An entry equal to `StringData()` becomes "今天" (today) and the rest become weekday names;
     * `StringData` runs once per entry and rewrites the shared fields each time.
     */
    public static List<String> get7week() {
        List<String> seven_to_date = get7date();
        List<String> get7week = new ArrayList<>();
        for (String s : seven_to_date) {
            if (s.equals(StringData())) {
                s = "今天";
                get7week.add(s);
            } else {
                get7week.add(getWeek(s));
            }
        }
        return get7week;
    }

    /**
     * Subtracts `s` whole 24-hour days from the parsed date, and a negative `s` moves forward; a
     * first-of-March input with `s` = 1 gives the last day of February.
     */
    public static String getBeforeDay(String a, int s) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(a);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date convertedDate = new Date(date.getTime() - s * 24L * 60L * 60L * 1000L);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        return sdf1.format(convertedDate);
    }


    /**
     * Same "today" as `StringData` but unpadded and in Chinese form, e.g. "3月7日".
     */
    public static String getDateString() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year = String.valueOf(c.get(Calendar.YEAR));
        month = String.valueOf(c.get(Calendar.MONTH) + 1);//获取月份，0表示1月份
        day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));//获取当前天数
        if (Integer.parseInt(day) > MaxDayFromDay_OF_MONTH(Integer.parseInt(year), Integer.parseInt(month))) {
            day = String.valueOf(MaxDayFromDay_OF_MONTH(Integer.parseInt(year), Integer.parseInt(month)));
        }

        String getTime = month + "月" + day + "日";
        return getTime;

    }

    /**
     * Seven unpadded labels starting with today; the calendar moves one day forward only after
     * each label is added.
     */
    public static List<String> getSevenDate() {
        List<String> seven_to_date = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // 获取今天的时间
        for (int i = 0; i < 7; i++) {
            year = String.valueOf(c.get(Calendar.YEAR));
            month = String.valueOf(c.get(Calendar.MONTH) + 1);//获取月份，0表示1月份
            day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));//获取当前天数
            if (Integer.parseInt(day) > MaxDayFromDay_OF_MONTH(Integer.parseInt(year), Integer.parseInt(month))) {
                day = String.valueOf(MaxDayFromDay_OF_MONTH(Integer.parseInt(year), Integer.parseInt(month)));
            }
            seven_to_date.add(month + "月" + day + "日");
            c.add(Calendar.DATE, 1);
        }
        return seven_to_date;

    }

    /**
     * Rebuilds each day as text and parses it in the default zone, so each value is that day's
     * midnight on the device; a day that fails to parse is skipped, shortening the list.
     */
    public static List<Long> getSevenDateTime() {
        List<Long> seven_to_dateTime = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // 获取今天的时间

        for (int i = 0; i < 7; i++) {
            year = String.valueOf(c.get(Calendar.YEAR));
            month = String.valueOf(c.get(Calendar.MONTH) + 1);//获取月份，0表示1月份
            day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));//获取当前天数
            if (Integer.parseInt(day) > MaxDayFromDay_OF_MONTH(Integer.parseInt(year), Integer.parseInt(month))) {
                day = String.valueOf(MaxDayFromDay_OF_MONTH(Integer.parseInt(year), Integer.parseInt(month)));
            }
            SimpleDateFormat format = new SimpleDateFormat(DatePattern.ONLY_DAY.getValue());
            try {
                Date date = format.parse(year + "-" + month + "-" + day);
                //通过给定的日期转换成时间戳
                Long times = date.getTime();
                seven_to_dateTime.add(times);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.add(Calendar.DATE, 1);
        }
        return seven_to_dateTime;

    }


    /**
     * Formats a millisecond timestamp in the device's default zone.
     */
    public static String getTimeFromTimeStamp(long timestamp, DatePattern pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern.getValue());
        String date = format.format(timestamp);
        return date;
    }

    /**
     * `DAY_OF_WEEK` runs 1 for Sunday to 7 for Saturday, giving "周天" to "周六". If parsing fails the
     * calendar keeps the current moment, so today's weekday is returned.
     */
    public static String getWeek(String time) {
        //  az: 用于存放计算好的星期几。
        String az = "";
        // getDayForWeek: 得到时间的基本变量。
        int getDayForWeek = 0;
        String getYearDate = time;

        // sdf: 格式化时间。
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Calendar: 日历(此处利用日历来获取星期几)
        Calendar c = Calendar.getInstance();

        // 格式化时间
        try {
           c.setTime(sdf.parse(getYearDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 判断是星期几。
        getDayForWeek = c.get(Calendar.DAY_OF_WEEK);
        if (getDayForWeek == 1) {
            az = az + "周天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            az = az + "周一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            az = az + "周二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            az = az + "周三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            az = az + "周四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            az = az + "周五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            az = az + "周六";
        }
        return az;
    }
    /**
     * Formats the timestamp to a date string first and reparses it, so the weekday follows the
     * device's default zone.
     */
    public static String getWeek(long time) {
        //  az: 用于存放计算好的星期几。
        String az = "";
        // getDayForWeek: 得到时间的基本变量。
        int getDayForWeek = 0;
        String getYearDate = getTimeFromTimeStamp(time, DatePattern.ONLY_DAY);
        // sdf: 格式化时间。
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Calendar: 日历(此处利用日历来获取星期几)
        Calendar c = Calendar.getInstance();

        // 格式化时间
        try {
            c.setTime(sdf.parse(getYearDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 判断是星期几。
        getDayForWeek = c.get(Calendar.DAY_OF_WEEK);
        if (getDayForWeek == 1) {
            az = az + "周天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            az = az + "周一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            az = az + "周二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            az = az + "周三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            az = az + "周四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            az = az + "周五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            az = az + "周六";
        }
        return az;
    }

    /**
     * Unlike the one-argument overload, there is no try block: a null date throws to the caller.
     */
    public static String convertToString(Date date, DatePattern pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern.getValue());
        return format.format(date);
    }

}
