// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent, which no registry here serves. There is no
// QQ to hand a share to: shareToQQ checks the share it is given the way the SDK asks for it and hands
// it back through the caller's listener (onComplete with the shared fields, or onError).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** Null without an app id or context, as the SDK answers. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        if (appId == null || appId.isEmpty() || context == null) {
            return null;
        }
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (activity == null || params == null) {
            listener.onError(new UiError(-6, "activity or params is null", null));
            return;
        }
        int type = params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (type == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
            String local = params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL);
            if (local == null || !new File(local).isFile()) {
                listener.onError(new UiError(-6, "image not found", local));
                return;
            }
        } else {
            String title = params.getString(QQShare.SHARE_TO_QQ_TITLE);
            String url = params.getString(QQShare.SHARE_TO_QQ_TARGET_URL);
            if (title == null || title.isEmpty() || url == null || url.isEmpty()) {
                listener.onError(new UiError(-6, "title or targetUrl is empty", null));
                return;
            }
        }
        JSONObject shared = new JSONObject();
        try {
            shared.put("appid", appId);
            for (String key : params.keySet()) {
                shared.put(key, params.get(key));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
            return;
        }
        listener.onComplete(shared);
    }
}
