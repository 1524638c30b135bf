// Stand-in for the Android_CN_OAID library (com.github.gzuliyujiang.oaid), which no registry here serves.
// Only the members the app calls, under the names its calls use.
package com.github.gzuliyujiang.oaid;

/** Receives the OAID or the reason there is none. */
public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
