// A plain stand-in for Umeng share: openShare hands the last content set to Android's own share sheet.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent content;

    public void setShareMedia(BaseShareContent content) {
        this.content = content;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /**
     * forceLogin and the platforms removed through getConfig are ignored here, while Umeng's own
     * share panel applies both.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        if (content == null) {
            return;
        }
        String text = content.getShareContent() == null ? "" : content.getShareContent();
        if (content.getTargetUrl() != null) {
            text = text.isEmpty() ? content.getTargetUrl() : text + " " + content.getTargetUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        try {
            activity.startActivity(Intent.createChooser(send, content.getTitle()));
        } catch (ActivityNotFoundException e) {
            Log.w("UMSocialService", "no app to share with", e);
        }
    }
}
