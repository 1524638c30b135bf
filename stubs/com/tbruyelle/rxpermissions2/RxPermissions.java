// Stand-in for com.github.tbruyelle:rxpermissions (RxPermissions 2), which no registry here serves.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permissions as Rx streams. A permission already held is answered at once from the
 * context's real permission state; the others are asked through a headless fragment, whose
 * onRequestPermissionsResult emits their answers.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final Fragment fragment;
    private final FragmentActivity activity;
    private boolean logging;

    public RxPermissions(@NonNull Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    private Context context() {
        return fragment != null ? fragment.requireContext() : activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One Permission per name, in the order given.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> request(permissions));
    }

    /**
     * A single Permission for all names together.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            List<String> names = new ArrayList<>();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                names.add(p.name);
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
            }
            return new Permission(TextUtils.join(", ", names), granted, rationale);
        }).toObservable();
    }

    private Observable<Permission> request(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        RxPermissionsFragment holder = null;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                log("already granted: " + permission);
                answers.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            // Unlike RxPermissions, which answers a permission revoked by policy as denied without
            // asking, this stub asks the system for every permission not yet held.
            if (holder == null) holder = holder();
            PublishSubject<Permission> subject = holder.subjects.get(permission);
            if (subject == null) {
                subject = PublishSubject.create();
                holder.subjects.put(permission, subject);
                toAsk.add(permission);
            }
            answers.add(subject);
        }
        if (!toAsk.isEmpty()) {
            log("requesting " + TextUtils.join(", ", toAsk));
            holder.requestPermissions(toAsk.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
        }
        return Observable.concat(Observable.fromIterable(answers));
    }

    private RxPermissionsFragment holder() {
        FragmentManager manager = fragment != null ? fragment.getChildFragmentManager() : activity.getSupportFragmentManager();
        RxPermissionsFragment holder = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (holder == null) {
            holder = new RxPermissionsFragment();
            manager.beginTransaction().add(holder, TAG).commitNow();
        }
        return holder;
    }

    private void log(String message) {
        if (logging) Log.d(TAG, message);
    }
}
