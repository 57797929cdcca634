/*
 * Opens the Umeng share panel for one piece of content on four targets: QQ, QZone, WeChat and its
 * circle. Each target gets the same text, link, fixed title and image. The RENREN, DOUBAN, SINA
 * and TENCENT platforms are removed from the panel before it opens.
 */
package com.brabevan.jzc.util;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtil {

    public static void share (Activity activity, String msg, String url, String logo, int drawable) {
        // Each setShareMedia below gives this controller the content for one platform before
        // openShare shows the panel.
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(msg);
        qqShareContent.setTargetUrl(url);
        qqShareContent.setTitle("兼职虫");
        // A non-null logo wins over the drawable resource, even when it is an empty string; the
        // drawable is used only when logo is null. The same choice repeats for each platform.
        if (logo != null) {
            qqShareContent.setShareImage(new UMImage(activity, logo));
        }else {
            qqShareContent.setShareImage(new UMImage(activity, drawable));
        }
        mController.setShareMedia(qqShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(msg);
        qzone.setTargetUrl(url);
        qzone.setTitle("兼职虫");
        if (logo != null) {
            qzone.setShareImage(new UMImage(activity, logo));
        }else {
            qzone.setShareImage(new UMImage(activity, drawable));
        }
        mController.setShareMedia(qzone);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(msg);
        weixinContent.setTitle("兼职虫");
        weixinContent.setTargetUrl(url);
        if (logo != null) {
            weixinContent.setShareImage(new UMImage(activity, logo));
        }else {
            weixinContent.setShareImage(new UMImage(activity, drawable));
        }
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(msg);
        circleMedia.setTitle("兼职虫");
        if (logo != null) {
            circleMedia.setShareImage(new UMImage(activity, logo));
        }else {
            circleMedia.setShareImage(new UMImage(activity, drawable));
        }
        circleMedia.setTargetUrl(url);
        mController.setShareMedia(circleMedia);

        // Removal runs before openShare, so the panel shows only the platforms that remain.
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
        mController.openShare(activity, false);
    }

}
