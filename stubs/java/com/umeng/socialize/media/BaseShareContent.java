// A plain stand-in for Umeng share: what is shared to one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    private String shareContent;
    private String targetUrl;
    private String title;
    /**
     * Never read in this stub, whereas Umeng shares this image.
     */
    private UMImage shareImage;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }
}
