/* Stand-in for OkGo 2's cache modes (com.lzy.okgo): DEFAULT leaves caching to HTTP, as the app uses it. */
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * Only DEFAULT exists here, but OkGo 2 also has NO_CACHE and modes that read its own cache.
     */
    DEFAULT
}
