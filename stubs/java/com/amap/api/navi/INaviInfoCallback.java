// Stand-in for AMap navigation's INaviInfoCallback (com.amap.api.navi), served only inside a jar
// that clashes with the maps and location jars. The navigation screen is the host's part, so
// nothing calls back here; the app passes null.
package com.amap.api.navi;

public interface INaviInfoCallback {
}
