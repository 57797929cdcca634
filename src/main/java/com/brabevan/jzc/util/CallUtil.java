/*
 * Used wherever a screen offers to phone someone, so the call attempt is logged before the user
 * can place it.
 */
package com.brabevan.jzc.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brabevan.jzc.entity.HTTPRequest;

import java.util.Map;

/**
 * Records a call on the server, then opens the dialer with the number.
 */
public class CallUtil {
    public static void call(Activity activity, String phone, String recordUrl, Map<String, String> params) {
        HTTPRequest request = new HTTPRequest(activity);
        request.setMethod(HTTPRequest.POST);
        request.setUrl(recordUrl);
        request.setParams(params);
        // Sent before the dialer opens; nothing here looks at its answer.
        request.request();

        // ACTION_DIAL only fills the number in and needs no call permission; the user still
        // presses call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // For phone "123" the data is the URI tel:123.
        intent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
