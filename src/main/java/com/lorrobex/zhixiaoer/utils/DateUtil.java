/*
 * Converts between date strings, Date and Calendar using SimpleDateFormat with the default pattern
 * yyyy-MM-dd HH:mm:ss. It also classifies a parsed time as today, yesterday, within minutes or
 * hours, or this week against the current clock. The string-taking checks parse through str2Date,
 * which yields null on failure, and the day tests compare yyyy-MM-dd strings or offsets from
 * midnight. getMessageShowTime picks a display style from those checks and getMessageDisplayTime
 * renders it with Chinese labels for yesterday, weekdays, month and day.
 */
package com.lorrobex.zhixiaoer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * 默认时间格式
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * String转Date
     * 
     * @param dateStr
     * @return
     */
    public static Date str2Date(String dateStr) {
        // A null format makes the two-argument overload use FORMAT.
        return str2Date(dateStr, null);
    }

    /**
     * String转Date
     * 
     * @param dateStr
     * @param format
     * @return
     */
    public static Date str2Date(String dateStr, String format) {
        Date d = null;
        // Null or empty input returns null without trying to parse.
        if (dateStr == null || dateStr.length() == 0) {
            return d;
        }
        // Null or empty format falls back to FORMAT, so str2Date and date2Str agree by default and
        // their strings round-trip.
        if (format == null || format.length() == 0) {
            format = FORMAT;
        }
        // A new formatter is built per call, in the default locale and time zone. Any parse
        // failure is printed and leaves d null; for example, "12:30" under the default pattern
        // returns null.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            d = sdf.parse(dateStr); 
        } catch (Exception e) {
            e.printStackTrace();
        }

        return d;
    }

    /**
     * String转Calendar
     * 
     * @param dateStr
     * @return
     */
    public static Calendar str2Calendar(String dateStr) {
        return str2Calendar(dateStr, null);
    }

    /**
     * String转Calendar
     * 
     * @param dateStr
     * @param format
     * @return
     */
    public static Calendar str2Calendar(String dateStr, String format) {
        // Returns null whenever str2Date does, so callers must check before using the Calendar.
        Date date = str2Date(dateStr, format);
        if (date == null) {
            return null;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);

        return c;
    }

    /**
     * Calendar转String
     * 
     * @param c
     * @return
     */
    public static String date2Str(Calendar c) {
        return date2Str(c, null);
    }

    /**
     * Calendar转String
     * 
     * @param c
     * @param format
     * @return
     */
    public static String date2Str(Calendar c, String format) {
        // A null Calendar gives null; otherwise its instant is formatted by the Date overload.
        return c == null ? null : date2Str(c.getTime(), format);
    }

    /**
     * Date转String
     * 
     * @param d
     * @return
     */
    public static String date2Str(Date d) {
        return date2Str(d, null);
    }

    /**
     * 格式化时间戳
     */
    public static String strFormat2Millon(String strDate, String format) {
        if (format == null) {
            format = FORMAT; // 显示格式: yyyy-MM-dd HH:mm:ss
        }
        // strDate must parse under format, because the returned Calendar is read without a null
        // check. The result is epoch milliseconds written as a decimal string.
        Calendar calendarObj = str2Calendar(strDate, format);
        long millon = calendarObj.getTimeInMillis();
        return String.valueOf(millon);
    }

    /**
     * Date转String
     * 
     * @param d
     * @param format
     * @return
     */
    public static String date2Str(Date d, String format) {
        // A null date returns null; a null or empty format falls back to FORMAT.
        if (d == null) {
            return null;
        }
        if (format == null || format.length() == 0) {
            format = FORMAT; // 显示格式: yyyy-MM-dd HH:mm:ss
        } 
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(d);
    }

    /**
     * 获取当前时间
     * 
     * @return
     */
    public static String getCurDateStr() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so a time of
        // 9:07:02 renders its time part as 9:7:2, which is a different shape from FORMAT.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + "-"
                + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
    }

    /**
     * 获取当前时间
     * 
     * @param format
     * @return
     */
    public static String getCurDateStr(String format) {
        Calendar c = Calendar.getInstance();
        // Formats the current instant; a null or empty format uses FORMAT.
        return date2Str(c, format);
    }

    public static String getMillon(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // The long is boxed to a Long, which DateFormat.format accepts as epoch milliseconds; the
        // formatters below rely on the same rule.
        return sdf.format(time);
    }

    public static String getDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // This day-only pattern is what isToday and the other day tests compare as strings to
        // decide whether two instants share a calendar day.
        return sdf.format(time);
    }

    public static String getSMillon(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        return sdf.format(time);
    }

    public static String getMessageSMillon(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return sdf.format(time);
    }
    public static String getMessageSMillonSecond(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Same pattern as FORMAT, so the output parses back with str2Date; LocationPositionManager
        // stores its success time this way.
        return sdf.format(time);
    }

    public static String getMessageSMillonSeconds(long time) {
        // Gives output identical to getMessageSMillonSecond.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time);
    }

    public static boolean isToday(String DateString) {
        boolean isToday = false;
        // Parses with the default pattern, and an unparseable string gives false. Today means
        // equal yyyy-MM-dd strings in the default time zone.
        Date sDate = str2Date(DateString);
        Date nDate = new Date();
        if (sDate != null) {
            String timeDate = getDay(sDate.getTime());
            String nowDate = getDay(nDate.getTime());
            if (nowDate.equals(timeDate)) {
                isToday = true;
            } else {
                isToday = false;
            }
        }
        return isToday;
    }

    /**
     * True when the time lies in the last five minutes, measured in milliseconds, so 10:58 against
     * 11:01 passes; a future time does not.
     */
    public static boolean isFiveMinInner(String DateString) {
        boolean isFiveMinInner = false;
        Date sDate = str2Date(DateString);
        Date nDate = new Date();
        if (sDate != null) {
            String timeDate = getDay(sDate.getTime());
            String nowDate = getDay(nDate.getTime());
            // The day test admits today or yesterday (isYeaterday returning 0), so a time shortly
            // before midnight can still count just after midnight.
            if (nowDate.equals(timeDate) || isYeaterday(sDate, nDate) == 0) {
                // 5 * 60 * 1000 is 300000 ms, and the difference must be strictly below it, so
                // exactly five minutes fails.
                if (nDate.getTime() >= sDate.getTime() && nDate.getTime() - sDate.getTime() < 5 * 60 * 1000) {
                    isFiveMinInner = true;
                }

            } else {
                isFiveMinInner = false;
            }
        }
        return isFiveMinInner;
    }

    /**
     * 判断是否在N个小时以内
     * 
     * @param dateString
     * @param hourNumber
     * @return
     */
    public static boolean isInputHourInner(String dateString, int hourNumber) {
        boolean isHourInner = false;
        Date sDate = str2Date(dateString);
        Date nDate = new Date();
        if (sDate != null) {
            String timeDate = getDay(sDate.getTime());
            String nowDate = getDay(nDate.getTime());
            // Only today or yesterday qualify, so when hourNumber is over 48, older times still
            // fail.
            if (nowDate.equals(timeDate) || isYeaterday(sDate, nDate) == 0) {
                // hourNumber * 60 * 60 is computed in int before 1000L promotes the product to
                // long. There is no lower bound, so a later time on the same day gives a negative
                // difference and passes. With hourNumber 1, a time of 10:30 checked at 11:10
                // differs by 40 minutes, which is under 3600000 ms, so the result is true.
                if (nDate.getTime() - sDate.getTime() < hourNumber * 60 * 60 * 1000L) {
                    isHourInner = true;
                }

            } else {
                isHourInner = false;
            }
        }
        return isHourInner;
    }

    /**
     * 判断是否在本周内
     * 
     * @param DateString
     * @return
     */
    public static boolean isThisWeek(String DateString) {
        boolean isThisWeek = false;
        Date sDate = str2Date(DateString);

        // WEEK_OF_YEAR follows the default locale's first day of the week, so whether two dates
        // share a week depends on the device locale.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); // 获取年份
        int week = c.get(Calendar.WEEK_OF_YEAR); // 获取是当年的第几周

        // An unparseable string gives null, which is not this week.
        if (sDate == null) {
            return isThisWeek;
        }
        c.setTime(sDate);
        int sYear = c.get(Calendar.YEAR); // 获取年份
        int sWeek = c.get(Calendar.WEEK_OF_YEAR); // 获取是当年的第几周

        // Year and week number must both match, so equal week numbers in different years fail.
        if (year != sYear) {
            isThisWeek = false;
        } else {
            if (week == sWeek) {
                isThisWeek = true;
            }
        }

        return isThisWeek;
    }

    /**
     * 判断某个时间是否是昨天到今天的时间内
     * 
     * @param oldTime
     *            较小的时间
     * @param newTime
     *            较近的时间，可以传null，表示当前时间
     * @return 1： 不是                       0：昨天 到 今天的时间内                                                -1：今天以后的时间
     */
    public static int isYeaterday(Date oldTime, Date newTime) {
        if (newTime == null) {
            // 默认用系统当前时间
            newTime = new Date();
        }
        // 将下面的 理解成  yyyy-MM-dd 00：00：00 更好理解点  
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and then parsing with a day-only pattern truncates newTime to midnight of its
        // day in the default time zone.
        String todayStr = format.format(newTime);
        Date today = null;
        try {
            today = format.parse(todayStr);
            //昨天 86400000=24*60*60*1000 一天
            if ((today.getTime() - oldTime.getTime()) > 0 && (today.getTime() - oldTime.getTime()) <= 86400000) {
                return 0;
            } else if ((today.getTime() - oldTime.getTime()) <= 0) {
                return -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 1;
    }
    
    /**
     * 判断某个时间是否是昨天到今天的时间内
     * 
     * @param dateString
     *            较小的时间
     * @return 1： 不是                       0：昨天 到 今天的时间内                                                -1：今天以后的时间
     */
    public static int isYeaterday(String dateString) {
        // 默认用系统当前时间
        Date newTime = new Date();
        // dateString must parse, because a null oldTime is dereferenced below. The result uses the
        // same ranges as the two-argument form, always measured against the current time.
        Date oldTime = str2Date(dateString);
        // 将下面的 理解成  yyyy-MM-dd 00：00：00 更好理解点  
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = format.format(newTime);
        Date today = null;
        try {
            today = format.parse(todayStr);
            //昨天 86400000=24*60*60*1000 一天
            if ((today.getTime() - oldTime.getTime()) > 0 && (today.getTime() - oldTime.getTime()) <= 86400000) {
                return 0;
            } else if ((today.getTime() - oldTime.getTime()) <= 0) {
                return -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * 
     * @param c 时间
     * @param type 时间显示类型   1 ：11:02                                                                                      2：昨天 11：02             3：星期三 11:02   4：3月12日 13：15    5 ：2015-01-23 11:02:03  6  3月22日  7  03月22日  13:15    8    03-12 13:15 
     * @param hintSecond  是否隐藏秒                                                                                                               true：隐藏秒 11:02                                  false： 不隐藏秒  11：02：03
     * @return
     */
    public static String getMessageDisplayTime(Calendar c, int type, boolean hintSecond) {
        String time = null;
        // All fields are read once up front. sb holds HH:mm, plus :ss unless hintSecond is set,
        // and only types 1 to 4 use it.
        int week = c.get(Calendar.DAY_OF_WEEK);
        StringBuilder sb = new StringBuilder();
        
        int mouth = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Zero-padding is done by hand, so 9:05:07 renders as 09:05 with hintSecond true, or as
        // 09:05:07 otherwise.
        if (hour > 9) {
            sb.append(hour).append(":");
        } else {
            sb.append("0").append(hour).append(":");
        }
        int min = c.get(Calendar.MINUTE);
        if (min > 9) {
            sb.append(min);
        } else {
            sb.append("0").append(min);
        }
        
        if (!hintSecond) {
            sb.append(":");
            int sec = c.get(Calendar.SECOND);
            if (sec > 9) {
                sb.append(sec);
            } else {
                sb.append("0").append(sec);
            }
        }
        // Type 5 ignores hintSecond and prints the full FORMAT. Type 6 drops the time and ends
        // with a space. Types 7 and 8 pad month and day and never show seconds. Any other type
        // leaves time null.
        switch (type) {
        case 1:
            time = sb.toString();
            CommonLogUtils.commonPrintLogDebug("devuser", "show time type 1 =" + time);
            break;
        case 2:
            time = "昨天 " + sb.toString();
            break;
        case 3:
            // getWeekDay returns the name with no trailing space, so the weekday and the clock run
            // together.
            time = getWeekDay(week) + sb.toString();
            break;
        case 4:
            // mouth is zero-based, so month index 2 prints as 3月.
            time = String.valueOf(mouth + 1) + "月" + String.valueOf(day) + "日 " + sb.toString();
            break;
        case 5:
            time = date2Str(c);
            break;
        case 6:
            time = String.valueOf(mouth + 1) + "月" + String.valueOf(day) + "日 ";
            break;
        case 7:
            StringBuilder timeDayType = new StringBuilder();
            
            if (mouth + 1 > 9) {
                timeDayType.append(mouth + 1).append("月");    
            } else {
                timeDayType.append("0").append(mouth + 1).append("月");
            }
            if (day > 9) {
                timeDayType.append(day).append("日 ");
            } else {
                timeDayType.append("0").append(day).append("日 ");
            }
            
            if (hour > 9) {
                timeDayType.append(hour).append(":");
            } else {
                timeDayType.append("0").append(hour).append(":");
            }
            if (min > 9) {
                timeDayType.append(min);
            } else {
                timeDayType.append("0").append(min);
            }
            
            time = timeDayType.toString();
            break;
        case 8:
            // For month index 2, day 12, at 9:05, this builds "03-12 09:05".
            StringBuilder timeType = new StringBuilder();
            
            if (mouth + 1 > 9) {
                timeType.append(mouth + 1).append("-");    
            } else {
                timeType.append("0").append(mouth + 1).append("-");
            }
            if (day > 9) {
                timeType.append(day).append(" ");
            } else {
                timeType.append("0").append(day).append(" ");
            }
            
            if (hour > 9) {
                timeType.append(hour).append(":");
            } else {
                timeType.append("0").append(hour).append(":");
            }
            if (min > 9) {
                timeType.append(min);
            } else {
                timeType.append("0").append(min);
            }
            
            time = timeType.toString();
            break;
        default :
            break;
        }
        CommonLogUtils.commonPrintLogDebug("devuser", "message show time =" + time);
        return time;
    }

    /**
     * Maps Calendar.SUNDAY through SATURDAY (1 to 7) to Chinese names; any other value returns
     * null.
     */
    public static String getWeekDay(int day) {
        String weekDay = null;
        switch (day) {
        case Calendar.SUNDAY:
            weekDay = "星期日";
            break;
        case Calendar.MONDAY:
            weekDay = "星期一";
            break;
        case Calendar.TUESDAY:
            weekDay = "星期二";
            break;
        case Calendar.WEDNESDAY:
            weekDay = "星期三";
            break;
        case Calendar.THURSDAY:
            weekDay = "星期四";
            break;
        case Calendar.FRIDAY:
            weekDay = "星期五";
            break;
        case Calendar.SATURDAY:
            weekDay = "星期六";
            break;
        default:
            // 不符合所有条件
            break;
        }
        return weekDay;
    }
    
    /**
     * 消息显示时间
     * @param msgCurrTime
     * @return
     */
    public static String getMessageShowTime(String msgCurrTime) {
        String showTime = null;
        // msgCurrTime must parse under FORMAT, because a null date is passed straight to setTime.
        Date msgDate = DateUtil.str2Date(msgCurrTime);
        Calendar c = Calendar.getInstance();
        c.setTime(msgDate);
        
        // 当前时间
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR); // 获取年份
        int todayWeekOfYear = today.get(Calendar.WEEK_OF_YEAR); // 获取是当年的第几周
        
        int messageYear = c.get(Calendar.YEAR);
        int msgWeekOfYear = c.get(Calendar.WEEK_OF_YEAR); // 获取是当年的第几周
        // Order matters. Today and yesterday are tested before the year, so yesterday's message
        // from the previous year still reads as yesterday, and weeks are compared only within the
        // same year. A future day falls through to the year and week tests, since isYeaterday
        // returns -1 for it.
        if (DateUtil.isToday(msgCurrTime)) { //今天
            showTime = getMessageDisplayTime(c, 1, true);
        } else if (DateUtil.isYeaterday(msgDate, null) == 0) { // 昨天
            showTime = getMessageDisplayTime(c, 2, true);
        } else if (todayYear != messageYear) {  // 不是今年的消息
            showTime = getMessageDisplayTime(c, 5, true);
        } else if (msgWeekOfYear == todayWeekOfYear) { // 本周的消息
            showTime = getMessageDisplayTime(c, 3, true);
        } else {
            showTime = getMessageDisplayTime(c, 6, true);
        }
        
        return showTime;
    }
    
    /**
     * 消息显示时间
     * @param msgCurrTime
     * @param type
     * @return
     */
    public static String getMessageShowTime(String msgCurrTime, int type) {
        String showTime = null;
        Date msgDate = DateUtil.str2Date(msgCurrTime);
        Calendar c = Calendar.getInstance();
        c.setTime(msgDate);
        
        // 当前时间
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR); // 获取年份
        int todayWeekOfYear = today.get(Calendar.WEEK_OF_YEAR); // 获取是当年的第几周
        
        int messageYear = c.get(Calendar.YEAR);
        int msgWeekOfYear = c.get(Calendar.WEEK_OF_YEAR); // 获取是当年的第几周
        
        // Renders the caller's style with seconds always hidden.
        showTime = getMessageDisplayTime(c, type, true);
        
        return showTime;
    }
}
