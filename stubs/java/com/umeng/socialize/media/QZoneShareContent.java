// A plain stand-in for Umeng share: content for one platform.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
