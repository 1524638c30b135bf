/*
 * Shows a single top-of-screen overlay banner that reports an app install, an app uninstall or
 * detected cache junk, and sends taps to a cleaning screen. The singleton inflates and attaches
 * the banner once, hidden, when it is constructed. Each show call refills the texts and icon for
 * its type, replaces both click listeners, logs and reports a display event, and then makes the
 * banner visible. Both buttons log their own event and hide the banner; the action button first
 * launches a fixed activity in this app's package through a PendingIntent. When a required
 * permission is missing, show only logs and reports that the banner could not appear.
 */
package app.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.analytics.EventLogger;

import com.ly.fivefullwifi.privacy.PrivacyProxyCall;
import com.zm.common.utils.LogUtils;
import com.zm.libSettings.R;

import datareport.BigDataReportKey;
import datareport.DataReporter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import utils.ActionTracker;
import utils.permission.PermissionSettingsHelper;

/*******************************************************************************
 * dialog
 * SuspendDialogManager
 * 用户安装、卸载、垃圾检测的悬浮窗dialog
 ******************************************************************************/
public class SuspendDialogManager {
    /**
     * Log tag used for the permission-check messages written in show.
     */
    public static final String TAG = "DialogViewManager";

    /**
     * Root of the inflated banner layout. It stays attached to the window manager, and show and
     * dismiss change only its visibility.
     */
    private ViewGroup dialogView;
    private ImageView closeButton;
    private ImageView sceneImage;

    private TextView sceneName;
    private TextView sceneTitle;
    private TextView sceneContent;
    private TextView sceneContent2;
    private TextView dealButton;

    /**
     * Built once in initView: full width, a fixed height from a dimension resource, pinned
     * top-center, and an overlay window type chosen by API level.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    /**
     * Context from the first getInstance call; later calls return the existing instance and ignore
     * their own argument.
     */
    private Context context;

    /**
     * Lazily created singleton, assigned under the class lock.
     */
    private static SuspendDialogManager instance;


    /**
     * Inflates and attaches the hidden banner at once, so the window manager and all view fields
     * are set before any show call, unless initView threw part way through.
     */
    private SuspendDialogManager(Context context) {
        this.context = context;
        initView();
    }

    /**
     * The null check is repeated inside the lock so that two threads racing on the first call
     * build only one instance.
     */
    public static SuspendDialogManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (SuspendDialogManager.class) {
                if (instance == null) {
                    instance = new SuspendDialogManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight() {
        // Uses the window manager set in initView, so it gives pixel sizes of the default display
        // only after initView has run.
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * The overlay is attached here and starts hidden. show and dismiss toggle visibility and never
     * remove the view. If addView fails, the failure is printed, and show attaches the view.
     */
    private void initView() {
        try {
            // Fetched first, because the screen-size helpers and addView both depend on it.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            dialogView = (ViewGroup) View.inflate(context, R.layout.layout_suspend_dialog, null);
            // Hidden at first, so attaching it below shows nothing until show runs.
            dialogView.setVisibility(View.GONE);

            sceneName = dialogView.findViewById(R.id.scene_name);
            closeButton = dialogView.findViewById(R.id.img_close);
            sceneImage = dialogView.findViewById(R.id.img_scene);

            sceneTitle = dialogView.findViewById(R.id.scene_title);
            sceneContent = dialogView.findViewById(R.id.scene_content);
            sceneContent2 = dialogView.findViewById(R.id.scene_content2);
            dealButton = dialogView.findViewById(R.id.btn_deal);

            // The params are built only while absent, so any later attach reuses the same
            // placement and flags.
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_100);
                // The status bar height is only logged here; it does not change the layout params.
                Log.d("状态栏高度", "====" + getStatusBarHeight());
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                // Not focusable, so key input stays with the app underneath; not touch-modal, so
                // touches outside the banner reach the windows below it.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.format = PixelFormat.RGBA_8888;
                // TYPE_APPLICATION_OVERLAY is required from API 26 (O) onward; older releases use
                // TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            windowManager.addView(dialogView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字体高亮
     *
     * @return SpannableString
     */
    private SpannableString highlightText(String str) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FC746E"));
        // The span starts at the character after the first 到 and ends just before 垃圾. For
        // 检测到12MB缓存垃圾, 到 is at index 2 and 垃圾 at index 9, so indices 3 to 8 (12MB缓存) are colored.
        int start = str.indexOf("到") + 1;
        int end = str.indexOf("垃圾");
        spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Reads the framework's internal status_bar_height dimension id by reflection and
            // resolves it to pixels. Any failure on the way is swallowed and leaves the result at
            // 0.
            Class<?> aClass = Class.forName("com.android.internal.R$dimen");
            Object o = aClass.newInstance();
            Field status_bar_height = aClass.getField("status_bar_height");
            int anInt = (int) status_bar_height.get(o);
            statusBarHeight = context.getResources().getDimensionPixelSize(anInt);
        } catch (Exception e) {
        }
        return statusBarHeight;
    }

    /**
     * type selects the scene: 0 is install, 1 is uninstall and 2 is junk. For any other value no
     * text is changed, the logged list stays empty and the report uses lj_s. packageName is used
     * only for the header icon and name, and size and deal are used only for type 2.
     */
    public void show(final int type, String packageName, String size, String deal) {
        // This list is shared by this call and by both listeners created below; each listener
        // clears and refills it before logging.
        List<String> items = new ArrayList<>();
        LogUtils.INSTANCE.tag(TAG).d("开始检测权限...");
        // Both the PermissionSettingsHelper check with code 0 and the storage write permission
        // must pass. Otherwise nothing is displayed, and the else branch only records the refusal.
        if (PermissionSettingsHelper.isPermissionGranted(context, 0) && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LogUtils.INSTANCE.tag(TAG).d("权限判断通过，展示dialog");

            //动态设置内容
            String appName = "应用";
            try {
                // An empty name skips the lookup and uses the generic icon. A null name throws
                // here, and a failed lookup throws below; both reach the catch, which sets the
                // same icon and leaves appName at its default.
                if (packageName.isEmpty()) {
                    sceneImage.setImageResource(R.drawable.icon_dialog_delete);
                } else {
                    PackageInfo packageInfo = PrivacyProxyCall.Proxy.getPackageInfo(context.getPackageManager(), packageName, 0);
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    appName = applicationInfo.loadLabel(context.getPackageManager()).toString();
                    sceneImage.setImageDrawable(applicationInfo.loadIcon(context.getPackageManager()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                sceneImage.setImageResource(R.drawable.icon_dialog_delete);
            }
            // Types 0 and 1 overwrite this report code; type 2 keeps lj_s.
            String act_type = "lj_s";
            if (type == 0) {
                //安装
                items.add("jiance_func");
                items.add("jiance_install_show");
                items.add("null");
                items.add("null");
                act_type = "az_s"; //检测功能显示
                sceneName.setText("安装检测");
                // The resolved label leads the title; when the lookup failed, the default name set
                // above is shown instead.
                sceneTitle.setText(String.format("%s已安装", appName));

                sceneContent.setVisibility(View.VISIBLE);
                sceneContent.setText("进行");

                sceneContent2.setVisibility(View.VISIBLE);
                sceneContent2.setText("安全检测");
                dealButton.setText("去检测");
            } else if (type == 1) {
                //卸载
                items.add("jiance_func");
                items.add("jiance_uninstall_show");
                items.add("null");
                items.add("null");
                act_type = "xz_s"; //检测功能显示
                sceneName.setText("卸载检测");
                sceneTitle.setText(String.format("%s已卸载", appName));

                sceneContent.setVisibility(View.VISIBLE);
                sceneContent.setText("存在大量");
                sceneContent2.setVisibility(View.VISIBLE);
                sceneContent2.setText("残留垃圾");

                dealButton.setText("去清理");
                // Replaces any app icon that the lookup above set, so the uninstall scene always
                // shows the generic icon.
                sceneImage.setImageResource(R.drawable.icon_dialog_delete);
            } else if (type == 2) {
                //垃圾
                items.add("jiance_func");
                items.add("jiance_laji_show");
                items.add("null");
                items.add("null");
                sceneName.setText("垃圾检测");
                // size and deal are joined with no separator before formatting; for example, 12
                // and MB give 检测到12MB缓存垃圾, and highlightText then colors 12MB缓存.
                sceneTitle.setText(highlightText(String.format("检测到%s缓存垃圾", size + deal)));

                // The junk scene hides both content lines, so the title carries the whole message.
                // Types 0 and 1 make the lines visible again on their next show.
                sceneContent.setVisibility(View.GONE);
                sceneContent2.setVisibility(View.GONE);
                dealButton.setText("去清理");
                sceneImage.setImageResource(R.drawable.icon_dialog_delete);
            }
            // The display event is logged here, before the listeners are set and before the banner
            // is made visible.
            EventLogger.INSTANCE.logAction("user_action", items);

            DataReporter.report(BigDataReportKey.CHECK_FEATURES.getValue(), act_type);

            // The listeners are replaced on every show, so they always act on the type passed to
            // the most recent call.
            dealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.clear();
                    items.add("jiance_func");
                    // Stays empty for a type other than 0, 1 or 2, and the report is then sent
                    // with an empty code.
                    String act_type = "";
                    if (type == 0) {
                        items.add("jiance_install_click");
                        act_type = "azj_c";
                    } else if (type == 1) {
                        items.add("jiance_uninstall_click");
                        act_type = "xz_q";
                    } else if (type == 2) {
                        items.add("jiance_laji_click");
                        act_type = "ljq_c";
                    }
                    items.add("null");
                    items.add("null");
                    EventLogger.INSTANCE.logAction("user_action", items);

                    DataReporter.report(BigDataReportKey.CHECK_FEATURES.getValue(), act_type);

                    //点击开始清理，跳转PendingIntent传递"com.zm.clean.OutEnterActivity"
                    Intent intent = new Intent();
                    // An explicit component inside this app's package, started as a new task
                    // because the context is not an activity window.
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.zm.clean.OutEnterActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Every branch below overwrites from, so the value ball never reaches the
                    // activity.
                    intent.putExtra("from", "ball");
                    if (type == 0) {
                        intent.putExtra("from", "dialog_install");
                        intent.putExtra("type", 7);
                        intent.putExtra("push", "/module_clean/kill_virus");
                    } else if (type == 1) {
                        intent.putExtra("from", "dialog_uninstall");
                        intent.putExtra("type", 0);
                        intent.putExtra("push", "/module_clean/phone_add_speed");
                    } else {
                        intent.putExtra("from", "dialog_garbage_check");
                        intent.putExtra("type", 0);
                        intent.putExtra("push", "/module_clean/phone_add_speed");
                    }
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // replaces its extras on each tap. A mutability flag such as FLAG_IMMUTABLE
                    // must be given when targeting API 31 or later.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    ActionTracker.getInstance().trackClick();
                    try {
                        // A cancelled PendingIntent is only printed; the banner is still hidden
                        // afterwards.
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                    //隐藏自己
                    dialogView.setVisibility(View.GONE);
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs and reports the close, then hides the banner without launching
                    // anything. An exception thrown before the last step is printed and leaves the
                    // banner visible.
                    try {
                        items.clear();
                        items.add("jiance_func");
                        String act_type = "";
                        if (type == 0) {
                            items.add("jiance_install_close");
                            act_type = "az_c";
                        } else if (type == 1) {
                            items.add("jiance_uninstall_close");
                            act_type = "xzg_c";
                        } else if (type == 2) {
                            items.add("jiance_laji_close");
                            act_type = "ljg_c";
                        }
                        items.add("null");
                        items.add("null");
                        EventLogger.INSTANCE.logAction("user_action", items);

                        DataReporter.report(BigDataReportKey.CHECK_FEATURES.getValue(), act_type);

                        dialogView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The banner becomes visible only after its content and both listeners are set. A view
            // that initView could not attach is attached here.
            try {
                if (dialogView.getParent() == null) {
                    windowManager.addView(dialogView, layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogView.setVisibility(View.VISIBLE);

        } else {
            LogUtils.INSTANCE.tag(TAG).d("缺少权限，不展示dialog");
            // The refusal is logged with the same layout as the other events: the feature tag, a
            // per-type event and two null placeholders. For an unknown type only three items are
            // logged.
            items.add("jiance_func");
            // Type 2 and any unknown type report nodl_qx; only types 0 and 1 replace it.
            String act_type_nodlg = "nodl_qx";
            if (type == 0) {
                items.add("jiance_install_cannot_show_quanxian ");
                act_type_nodlg = "in_qx";
            } else if (type == 1) {
                items.add("jiance_uninstall_cannot_show_quanxian ");
                act_type_nodlg = "un_qx";
            } else if (type == 2) {
                items.add("jiance_laji_cannot_show_quanxian ");
            }
            items.add("null");
            items.add("null");
            EventLogger.INSTANCE.logAction("user_action", items);

            DataReporter.report(BigDataReportKey.CHECK_FEATURES.getValue(), act_type_nodlg);
        }
    }

    /**
     * 悬浮窗移除
     */
    public void dismiss() {
        // Only hides the banner; it stays attached, so the next show just refills it and reveals
        // it. The catch also covers a null banner left behind by a failed initView.
        try {
            dialogView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
