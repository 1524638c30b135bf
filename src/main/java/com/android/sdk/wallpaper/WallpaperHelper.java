/*
 * Loads wallpaper image data from several kinds of source into static fields of
 * CustomWallPaperService, then either opens the system live-wallpaper picker or broadcasts a
 * change. The set* methods route through loadBytes, which stores raw bytes in gifData, or through
 * loadBitmap, which stores a decoded Bitmap in staticImage. Each load clears the other field, so
 * only the latest source is held. Callers should set data before calling applyWallpaper, because
 * the service reads the shared static fields rather than anything passed in the call.
 */
package com.android.sdk.wallpaper;

import app.report.core.util.CoreUtils.LogUtil;
import app.report.core.util.CoreUtils.ResourceUtil;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.android.sdk.bkhl.services.CustomWallPaperService;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperHelper {
    public Context context;
    /**
     * Selectors for setFromObject; any other value, including TYPE_RESERVED, makes that method do
     * nothing.
     */
    public static final int TYPE_BITMAP = 0;
    public static final int TYPE_BYTES = 1;
    public static final int TYPE_RESERVED = 2;
    public WallpaperHelper(Context context) {
        this.context = context;
    }

    /**
     * Reads the whole source into a byte array, choosing the reader by runtime type. Any exception
     * is caught and printed, leaving tmpData null, so a failed read still overwrites gifData with
     * null.
     */
    private void loadBytes(Object params) {
        byte[] tmpData = null;
        try {
            InputStream inputStream = null;
            if (params instanceof Integer) {
                inputStream = context.getResources().openRawResource((int) params);
                tmpData = ResourceUtil.readAllBytes(inputStream);
            } else if (params instanceof String) {
                String path = (String) params;
                // Strings starting with "http" are rejected; any other string is treated as an
                // asset path.
                if (path.startsWith("http")) {
                    throw new RuntimeException("image url isn't a vaild params, please download and save as inputStream or bitmap or drawable or file or filePath");
                } else {
                    tmpData = ResourceUtil.readAssetBytes(context, path);
                }
            } else if (params instanceof File) {
                File file = (File) params;
                tmpData = ResourceUtil.readFileBytes(context, file);
            } else if (params instanceof InputStream) {
                inputStream = (InputStream) params;
                tmpData = ResourceUtil.readAllBytes(inputStream);
            } else {
                // A null argument reaches this branch, and params.getClass() then throws a
                // NullPointerException that the catch below absorbs.
                throw new RuntimeException("can't receive a params of " + params.getClass().getName() + "only inputStream or file or filePath can be receive");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // staticImage is cleared so the service is left with the byte data as its only source.
        CustomWallPaperService.staticImage = null;
        CustomWallPaperService.gifData = tmpData;
    }

    /**
     * Builds "package/serviceClass" from the active live wallpaper, e.g. package com.example with
     * service com.example.Svc gives "com.example/com.example.Svc". Returns "" when no live
     * wallpaper is set or the lookup throws.
     */
    public static String getWallpaperServiceName(Context context) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            WallpaperInfo info = wallpaperManager.getWallpaperInfo();
            if (info != null) {
                String serviceName = info.getServiceName();
                String serviceSimpleName = info.getPackageName() + "/" + serviceName;
                LogUtil.log("壁纸服务名字：" + serviceSimpleName);
                return serviceSimpleName;
            } else {
                return "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Turns the argument into a Bitmap; an int is a drawable resource id, and a Bitmap is used as
     * given. On failure bitmap stays null and still replaces staticImage.
     */
    private void loadBitmap(Object params) {
        Bitmap bitmap = null;
        try {
            if (params instanceof Integer) {
                bitmap = ResourceUtil.getDrawableBitmap(context, (Integer) params);
            } else if (params instanceof String) {
                String path = (String) params;
                //网络路径不能作为输入参数，请改为inputStream输入
                if (path.startsWith("http")) {
                    throw new RuntimeException("image url isn't a vaild params, please download and save as inputStream or bitmap or drawable or file or filePath");
                } else {
                    bitmap = ResourceUtil.decodeAsset(context, (String) params);
                }
            } else if (params instanceof File) {
                File file = (File) params;
                bitmap = ResourceUtil.decodeFile(context, file);
            } else if (params instanceof Bitmap) {
                bitmap = (Bitmap) params;
            } else if (params instanceof InputStream) {
                bitmap = ResourceUtil.decodeStream((InputStream) params);
            } else if (params instanceof Drawable) {
                bitmap = ResourceUtil.drawableToBitmap((Drawable) params);
            } else {
                throw new RuntimeException("can't receive a params of " + params.getClass().getName() + "only inputStream or bitmap or drawable or file or filePath can be receive");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // gifData is cleared so the bitmap is the only source left for the service.
        CustomWallPaperService.gifData = null;
        CustomWallPaperService.staticImage = bitmap;
    }

    /**
     * Opens the system chooser with CustomWallPaperService preselected; the user still has to
     * confirm it.
     */
    private void openLiveWallpaperPicker() {
        if (context != null) {
            trackEvent("wallpaper_app_pop_show");
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context,CustomWallPaperService.class));
            try {
                if (!(context instanceof Activity)) {
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void trackEvent(String action) {
        List<String> list = new ArrayList<>();
        list.add("wallpaper_app");
        list.add(action);
    }

    /**
     * True only when the active live wallpaper is this app's CustomWallPaperService, matched in
     * the same "package/class" format that getWallpaperServiceName returns.
     */
    public static boolean isWallpaperServiceAlive(Context context) {
        try {
            String serviceName = getWallpaperServiceName(context);
            String comparator = context.getPackageName() + "/" + CustomWallPaperService.class.getName();
            LogUtil.log("isWallPaperServiceAlive：" + serviceName + "  : " + comparator);
            return serviceName.equals(comparator);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    //输入：inputStream
    public void setFromStream(InputStream stream) {
        loadBytes(stream);
    }

    //输入：路径
    public void setFromPath(String path) {
        loadBytes(path);
    }

    //输入：drawable
    public void setBitmapFromDrawable(Drawable drawable) {
        loadBitmap(drawable);
    }

    //输入：bitmap
    public void setBitmap(Bitmap bitmap) {
        loadBitmap(bitmap);
    }

    //输入：路径
    public void setBitmapFromPath(String params) {
        loadBitmap(params);
    }

    //设置壁纸
    public void applyWallpaper() {
        // When the service is not active, the picker is shown; otherwise a
        // WALLPAPER_CHANGED_ACTION broadcast is sent so that the running service can pick up the
        // new static data.
        if (!isWallpaperServiceAlive(context)) {
            openLiveWallpaperPicker();
        } else {
            LogUtil.log("广播发送成功");
            Intent intent = new Intent();
            intent.setAction(WALLPAPER_CHANGED_ACTION);
            context.sendBroadcast(intent);
        }
    }

    //输入：文件
    public void setBitmapFromFile(File file) {
        loadBitmap(file);
    }

    public static final String WALLPAPER_CHANGED_ACTION = "ACTION_RECEIVER_WALLPAPER_CHANGED";

    /**
     * A null params is ignored, so the fields already set are kept.
     */
    public void setFromObject(Object params, int type) {
        if (params == null) return;
        if (type == TYPE_BITMAP) {
            loadBitmap(params);
        } else if (type == TYPE_BYTES) {
            loadBytes(params);
        }
    }

    //输入：inputStream
    public void setBitmapFromStream(InputStream stream) {
        loadBitmap(stream);
    }

    /**
     * The id is read with openRawResource as raw bytes, unlike setBitmapFromResource, which
     * decodes it as a drawable.
     */
    public void setFromResource(int resId) {
        loadBytes(resId);
    }

    public void setFromFile(File file) {
        loadBytes(file);
    }

    public void setBitmapFromResource(int resId) {
        loadBitmap(resId);
    }
}
