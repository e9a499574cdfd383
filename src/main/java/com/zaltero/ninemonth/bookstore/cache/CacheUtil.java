/*
 * Keeps today's URL and hot-word cache files filled and reports whether both exist.
 */
package com.zaltero.ninemonth.bookstore.cache;

public class CacheUtil {

    private CacheUtil() {

    }

    /**
     * 检查url的本地有效性，如果无效则刷新
     */
    public static void check(String url, String hotkey) {
        // Each check also deletes yesterday's file; a value is written only when today's file is
        // missing or empty.
        boolean result = CacheManager.checkCache(TypeFlag.FLAG_URL);
        if (!result) {
            CacheManager.writeToCache(TypeFlag.FLAG_URL, url);
        }
        boolean result2 = CacheManager.checkCache(TypeFlag.FLAG_HOTKEY);
        if (!result2) {
            CacheManager.writeToCache(TypeFlag.FLAG_HOTKEY, hotkey);
        }
    }


    /**
     * 本地URL文件和热词文件是否存在
     */
    public static boolean check() {
        // Both checks run before the test, so yesterday's files of both kinds are removed.
        boolean b1 = CacheManager.checkCache(TypeFlag.FLAG_URL);
        boolean b2 = CacheManager.checkCache(TypeFlag.FLAG_HOTKEY);
        return b1 && b2;
    }
}
