// Replacement for the Baidu geocoder SDK, which asks the reverse geocoding of this machine's replacement server: the common part of its answers.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
