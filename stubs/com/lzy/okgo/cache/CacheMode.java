// Stand-in for OkGo's com.lzy.okgo.cache.CacheMode: the global cache modes (the app uses NO_CACHE only).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
