// A plain stand-in for Umeng share: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    RENREN, DOUBAN, SINA, TENCENT
}
