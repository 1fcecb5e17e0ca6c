// Stand-in for OkGo's MemoryCookieStore (com.lzy.okgo.cookie.store), which no registry serves:
// cookies kept in memory per host, a newer cookie replacing one of the same name, expired ones
// dropped.
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory per URL host, keyed by name alone, so a same-named cookie for another
 * path replaces the earlier one; loading drops expired cookies.
 */
public class MemoryCookieStore implements CookieStore {
    private final Map<String, Map<String, Cookie>> cookiesByHost = new HashMap<String, Map<String, Cookie>>();

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> hostCookies = cookiesByHost.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<String, Cookie>();
            cookiesByHost.put(url.host(), hostCookies);
        }
        for (Cookie cookie : cookies) {
            hostCookies.put(cookie.name(), cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<Cookie>();
        Map<String, Cookie> hostCookies = cookiesByHost.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = hostCookies.values().iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
