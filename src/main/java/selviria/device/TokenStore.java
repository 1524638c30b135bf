/*
 * Saves and reads an auth token and its expiry time in the app_token_sp preferences, reached
 * through DeviceCache.appContext, so DeviceCache must be initialized first. When no token is
 * stored there, both token readers fall back to SAVE_TOKEN in the legacy GLOBAL_SP file.
 */
package selviria.device;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {
    private static final String TOKEN_PREFS_NAME = "app_token_sp";
    private static final String TOKEN_KEY = "app_token_key";
    private static final String TOKEN_EXP_TIME_KEY = "app_token_exp_time";

    public static void saveToken(String value) {
        // Stored as given: getToken returns it unchanged, while getRawToken removes everything up
        // to and including "Bearer ".
        DeviceCache.appContext.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(TOKEN_KEY, value).apply();
    }

    public static void saveExpTime(long value) {
        DeviceCache.appContext.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong(TOKEN_EXP_TIME_KEY, value).apply();
    }

    private static SharedPreferences getGlobalPrefs() {
        return DeviceCache.appContext.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        String s = DeviceCache.appContext.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(TOKEN_KEY, "");
        if (s.isEmpty()) {
            s = getGlobalPrefs().getString("SAVE_TOKEN","");
            if (!s.isEmpty()) {
                // Only the legacy token gets the prefix added, so abc becomes Bearer abc.
                s = "Bearer " + s;
            }
        }
        return s;
    }

    public static long getExpTime() {
        // Returns 0 when no expiry has been saved.
        return DeviceCache.appContext.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(TOKEN_EXP_TIME_KEY, 0);
    }

    public static String getRawToken() {
        String token = DeviceCache.appContext.getSharedPreferences(TOKEN_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(TOKEN_KEY, "");
        if (token.isEmpty()) {
            // The legacy value is returned as stored, with no prefix to strip.
            token = getGlobalPrefs().getString("SAVE_TOKEN","");
        } else {
            String prefix = "Bearer ";
            int indexStart = token.indexOf(prefix);
            // For a stored Bearer abc, indexOf gives 0 and substring(7) leaves abc.
            token = token.substring(indexStart + prefix.length());
        }
        return token;
    }
}
