/*
 * Stores cookies in memory, keyed by the response's host, and hands back the ones still valid for
 * the request's URL. Both methods are synchronized, so saving and loading never interleave on the
 * shared map.
 */
package cc.evdedor.c1.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies each host sets for the life of the process.
 */
public class C1CookieJar implements CookieJar {
    private final Map<String, List<Cookie>> store = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> saved = store.get(url.host());
        if (saved == null) store.put(url.host(), saved = new ArrayList<>());
        for (Cookie cookie : cookies) {
            // A new cookie replaces any saved one of the same name, whatever its path or domain,
            // so each name appears at most once per host.
            for (Iterator<Cookie> it = saved.iterator(); it.hasNext(); ) {
                if (it.next().name().equals(cookie.name())) it.remove();
            }
            saved.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> saved = store.get(url.host());
        if (saved == null) return result;
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = saved.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies are dropped here, only when that host is next requested; a cookie
            // expiring exactly now is still sent.
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
