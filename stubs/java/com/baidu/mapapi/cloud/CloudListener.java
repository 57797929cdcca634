// Replacement for the Baidu LBS cloud search SDK, which searches through this machine's replacement server: the listener the app implements.
package com.baidu.mapapi.cloud;

public interface CloudListener {
    void onGetSearchResult(CloudSearchResult result, int status);

    void onGetDetailSearchResult(DetailSearchResult result, int status);
}
