/*
 * Checks and reads mobile numbers. isCallNumber accepts exactly 11 digits: 1, then 3, 5, 7 or 8,
 * then nine digits, so 13800000000 passes and 12800000000 fails.
 */
package com.brabevan.jzc.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

public class PhoneNumberUtil {

    public static boolean isCallNumber (String msg) {
        String phoneRegex="^1[3578][0-9]{9}$";
        return Pattern.matches(phoneRegex, msg);
    }

    public static String getLocalPhoneNumber (Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String phoneNumber = telephonyManager.getLine1Number();
        if(phoneNumber == null) {
            return "";
        }
        // Keeps the last 11 characters, so "+8613800000000" becomes "13800000000". Shorter values
        // are returned unchanged.
        if(phoneNumber.length() > 11) {
            int length = phoneNumber.length();
            phoneNumber = phoneNumber.substring(length - 11, length);
        }
        return phoneNumber;
    }
}
