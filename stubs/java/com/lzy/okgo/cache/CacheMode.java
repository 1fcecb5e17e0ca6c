// Stand-in for OkGo's CacheMode (com.lzy.okgo.cache), which no registry serves: the one mode the app
// uses, no cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
