// Plain stand-in for the Baidu map renderer (draws no map): what the app asks the map to add.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
