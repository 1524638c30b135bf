package selviria.device.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

/**
 * Values the server hands back for the app (detect flag, channel list) and the user agents sent
 * with the start-app report.
 */
public class AppExtras {
    private static final String PREFS = "device_extras_sp";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDetect(Context context, String detect) {
        prefs(context).edit().putString("detect", detect).apply();
    }

    public static void setChannel(Context context, String channel) {
        prefs(context).edit().putString("channel", channel).apply();
    }

    /** The WebView's default user agent, read once and kept; "" when it cannot be read. */
    public static String getWebUa(Context context) {
        String ua = prefs(context).getString("web_ua", "");
        if (ua.isEmpty()) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
                if (ua == null) {
                    ua = "";
                }
                prefs(context).edit().putString("web_ua", ua).apply();
            } catch (Throwable t) {
                ua = "";
            }
        }
        return ua;
    }

    public static String getHttpUa() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }
}
