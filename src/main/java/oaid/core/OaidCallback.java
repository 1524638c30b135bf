/*
 * Callback that OaidHelper invokes with each valid OAID it fetches.
 */
package oaid.core;

public interface OaidCallback {
    void onOaidResult(String oaid);
}
