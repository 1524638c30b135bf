/*
 * Builds the string lists for the registration tracking points and hands them to
 * ReportSender.sendTyped under keys from ConfigKeys. Every helper goes through track, which swaps
 * a null list for an empty one.
 */
package selviria.device.constants;

import java.util.ArrayList;
import java.util.List;

import com.android.sdk.report.ReportSender;

/**
 * Tracking points of the device registration, sent through the report SDK.
 */
public class Stats {
    public static void track(String key, String action, List<String> values) {
        ReportSender.sendTyped(key, action, values == null ? new ArrayList<>() : values);
    }

    /**
     * The values are sent in this order: pullType, anchor, currentAnchor, then 1 or 0 for change;
     * for example (2, 5, 7, true) sends [2, 5, 7, 1].
     */
    public static void reportSync(int pullType, int anchor, int currentAnchor, boolean change) {
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(pullType));
        list.add(String.valueOf(anchor));
        list.add(String.valueOf(currentAnchor));
        list.add(change ? "1" : "0");
        track(ConfigKeys.keyS, ConfigKeys.keyA, list);
    }

    public static void reportResult(int code, String msg) {
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(code));
        list.add(msg == null ? "" : msg);
        // Code 0 picks keyAs and any other code picks keyAf.
        track(ConfigKeys.keyS, code == 0 ? ConfigKeys.keyAs : ConfigKeys.keyAf, list);
    }

    public static void record(String oldQid, String newQid, int source) {
        List<String> list = new ArrayList<>();
        list.add(oldQid == null ? "" : oldQid);
        list.add(newQid == null ? "" : newQid);
        list.add(String.valueOf(source));
        track(ConfigKeys.keyGs, ConfigKeys.keyA, list);
    }
}
