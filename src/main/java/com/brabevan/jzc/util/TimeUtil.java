/*
 * Works on dates written year-month-day with dashes.
 */
package com.brabevan.jzc.util;

import android.text.TextUtils;

import java.util.Calendar;

public class TimeUtil {
    public static int getAge (String birthday) {
        // Only the year is compared, so a birthday later this year already counts as a full year.
        // Null or empty input gives 0.
        if(!TextUtils.isEmpty(birthday)) {
            String[] ageStr = birthday.split("-");
            int birthdayYear = Integer.valueOf(ageStr[0]);
            return Calendar.getInstance().get(Calendar.YEAR) - birthdayYear;
        }else {
            return 0;
        }
    }

    public static String getDateString (String time) {
        // Drops anything after the first space, such as a time. The date part must have three
        // dash-separated pieces, or indexing it throws.
        String totime = time.split(" ")[0];
        String[] timeArr = totime.split("-");
        String month = timeArr[1];
        String day = timeArr[2];
        // Strips one leading zero from a two-character part, so month 03 and day 05 give 3月5日; 10
        // and single digits pass unchanged.
        if (month.length() == 2 && month.startsWith("0")) {
            month = month.substring(1, 2);
        }
        if (day.length() == 2 && day.startsWith("0")) {
            day = day.substring(1, 2);
        }
        return month + "月" + day + "日";
    }
}
