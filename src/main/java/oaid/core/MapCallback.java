/*
 * Callback that receives a map of identifier names to values in one call.
 */
package oaid.core;

import java.util.Map;

interface MapCallback {
    void onResult(Map<String, String> ids);
}
