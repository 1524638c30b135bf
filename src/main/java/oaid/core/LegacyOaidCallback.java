/*
 * Deprecated single-method callback that receives an OAID string.
 */
package oaid.core;

@Deprecated
interface LegacyOaidCallback {
    void onOaidResult(String getOaid);
}
