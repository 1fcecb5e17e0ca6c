// Stand-in for AMap navigation's AmapNaviType (com.amap.api.navi), served only inside a jar that
// clashes with the maps and location jars: the kind of route asked for.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
