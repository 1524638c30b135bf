// Stand-in for com.github.tbruyelle:rxpermissions (RxPermissions 2), which no registry here serves.
package com.tbruyelle.rxpermissions2;

/**
 * The answer for one runtime permission (or, from requestEachCombined, for several: granted only
 * if all are, rationale if any asks for one).
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
