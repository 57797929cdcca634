// Replacement for the Baidu LBS cloud search SDK, which searches through this machine's replacement server: the answer to a detail search, which the app never asks.
package com.baidu.mapapi.cloud;

public class DetailSearchResult {
}
