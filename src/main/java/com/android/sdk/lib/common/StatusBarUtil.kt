/*
 * Adjusts an activity's status bar: its color, transparency, immersive full screen and dark or
 * light icons. Dark-icon requests go through setStatusBarDarkMode, which tries a MIUI hook, then a
 * Flyme hook, then the standard Android M light-status-bar flag, and records the outcome in
 * lastDarkMode. Full-screen changes pass through applySystemUiVisibility, which saves the prior
 * system UI flags so restoreUiVisibility can put them back. On KitKat the window cannot color the
 * bar itself, so the color is drawn by a view sized to the status bar and found again by its id.
 */
package com.android.sdk.lib.common

import android.annotation.TargetApi
import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.android.sdk.lib.common.util.DeviceUtils
import com.sdk.module_common.R

/**
 * 状态栏工具：沉浸式、状态栏颜色与状态栏字体深浅设置
 */
object StatusBarUtil {
    /**
     * Lets content draw under the status bar while keeping insets stable; these bits are also part
     * of the full-screen flags.
     */
    private const val LAYOUT_FULLSCREEN_STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    /**
     * Hides the status and navigation bars in sticky immersive mode, on top of the layout flags.
     */
    private const val FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or LAYOUT_FULLSCREEN_STABLE
    private const val DEFAULT_ALPHA = 0x70

    /**
     * System UI flags captured before the latest applySystemUiVisibility call; 0 means there is
     * nothing to restore.
     */
    private var savedUiVisibility = 0
    private var isMiuiV6 = false
    /**
     * 0 until setStatusBarDarkMode succeeds, then 2 after a dark-font request and 1 after a
     * light-font one.
     */
    private var lastDarkMode = 0

    /**
     * Marks the fake status bar view so later calls reuse it instead of adding another.
     */
    private val FAKE_STATUS_BAR_ID = R.id.immersiveutil_fake_status_bar_view

    /**
     * Reads the MIUI version name once through the hidden SystemProperties class; any failure
     * leaves isMiuiV6 false.
     */
    init {
        try {
            val c = Class.forName("android.os.SystemProperties")
            val name = c.getDeclaredMethod("get", String::class.java).invoke(c, "ro.miui.ui.version.name") as String
            isMiuiV6 = "V6" == name
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Flips the Meizu dark-icon bit in the window's meizuFlags through reflection and reapplies
     * the attributes. On Android M and above it returns false at once, so the caller falls through
     * to the standard flag; any reflection failure also gives false.
     */
    private fun setFlymeDarkMode(activity: Activity, isFontColorDark: Boolean): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return false
        }
        var result = false
        try {
            val lp = activity.window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            val flagDarkStatusBar = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            value = if (isFontColorDark) {
                value or flagDarkStatusBar
            } else {
                value and flagDarkStatusBar.inv()
            }
            meizuFlags.setInt(lp, value)
            // Assigning the attributes back is what makes the window pick up the changed field.
            activity.window.attributes = lp
            result = true
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * Makes each direct ViewGroup child of the content view fit system windows, so it is padded
     * below the translucent bar instead of drawn under it; children that are not ViewGroups are
     * left alone.
     */
    private fun adjustChildViews(activity: Activity) {
        val viewGroup = activity.findViewById<ViewGroup>(android.R.id.content)
        val childCount = viewGroup.childCount
        var i = 0
        while (i < childCount) {
            val childView = viewGroup.getChildAt(i)
            if (childView is ViewGroup) {
                childView.fitsSystemWindows = true
                childView.clipToPadding = true
            }
            i++
        }
    }

    /**
     * Looks up the framework's status_bar_height dimension and returns it in pixels.
     */
    fun getStatusBarHeight(): Int {
        val system = Resources.getSystem()
        val i = system.getIdentifier("status_bar_height", "dimen", "android")
        return system.getDimensionPixelSize(i)
    }

    /**
     * Appends a colored view of status bar height to the content view; it carries no id, so each
     * call adds another.
     */
    fun addStatusBarView(activity: Activity, color: Int) {
        val decorView = activity.findViewById<ViewGroup>(android.R.id.content)
        val statusBarView = View(activity)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getStatusBarHeight()
        )
        statusBarView.setBackgroundColor(color)
        decorView.addView(statusBarView, layoutParams)
    }

    /**
     * Puts back the flags saved by applySystemUiVisibility; when none were saved, it falls back to
     * dark icons on a white bar.
     */
    fun restoreUiVisibility(activity: Activity) {
        if (savedUiVisibility != 0) {
            activity.window.decorView.systemUiVisibility = savedUiVisibility
        } else {
            setDefaultDarkStatusBar(activity)
        }
    }

    /**
     * Skips when DeviceUtils.isFullScreenRestricted() is true; going through
     * applySystemUiVisibility saves the previous flags for restoreUiVisibility.
     */
    fun applyFullScreen(activity: Activity) {

        if (DeviceUtils.isFullScreenRestricted()) {
            return
        }
        applySystemUiVisibility(activity, getFullScreenFlags())
    }

    fun getFullScreenFlags(): Int {
        return FULL_SCREEN_FLAGS
    }

    fun getLayoutFlags(): Int {
        return LAYOUT_FULLSCREEN_STABLE
    }

    /**
     * On Lollipop and above the window paints the color itself, which needs the bar-background
     * flag set and the translucent flag cleared. On KitKat the bar is made translucent and a fake
     * view under it shows the color. Below KitKat nothing happens.
     */
    fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.statusBarColor = color
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 状态栏透明
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = activity.window.decorView as ViewGroup
            var fakeView: View? = decorView.findViewById<View>(FAKE_STATUS_BAR_ID)
            // Reuses the fake view from an earlier call and makes it visible again if it was
            // hidden, so repeated calls never stack views.
            if (fakeView != null) {
                if (fakeView.visibility == View.GONE) {
                    fakeView.visibility = View.VISIBLE
                }
                fakeView.setBackgroundColor(color)
            } else {
                fakeView = createFakeStatusBarView(
                    activity,
                    color
                )
                decorView.addView(fakeView)
            }
            adjustChildViews(activity)
        }
    }

    /**
     * Sets or clears only the light-status-bar bit and leaves the other system UI flags intact;
     * below M nothing changes and false is returned.
     */
    fun setLightStatusBarForM(activity: Activity, isFontColorDark: Boolean): Boolean {

        var result = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            val oldUi = decorView.systemUiVisibility
            var newUi = oldUi
            newUi = if (isFontColorDark) {
                newUi or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                newUi and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            decorView.systemUiVisibility = newUi
            result = true
        }
        return result
    }

    /**
     * Only on MIUI V6, it reads the dark-mode flag from MiuiWindowManager.LayoutParams and calls
     * the window's setExtraFlags with that flag as the second argument and either the flag or 0 as
     * the first. Any reflection failure returns false.
     */
    fun setMiuiDarkMode(activity: Activity, isFontColorDark: Boolean): Boolean {
        if (isMiuiV6) {
            val clazz = activity.window.javaClass
            try {
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                val darkModeFlag = field.getInt(layoutParams)
                val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                extraFlagField.invoke(activity.window, if (isFontColorDark) darkModeFlag else 0, darkModeFlag)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return false
    }

    /**
     * Returns false for a null activity. Otherwise it tries MIUI, then Flyme, then the M flag, and
     * stops at the first success; on a stock Android M device the first two return false and the M
     * flag succeeds. Only a success updates lastDarkMode.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun setStatusBarDarkMode(activity: Activity?, isFontColorDark: Boolean): Boolean {
        if (activity == null) {
            return false
        }
        var result = setMiuiDarkMode(activity, isFontColorDark)
        if (!result) {
            result = setFlymeDarkMode(activity, isFontColorDark)
            if (!result) {
                result = setLightStatusBarForM(activity, isFontColorDark)
            }
        }
        if (result) {
            lastDarkMode = if (isFontColorDark)
                2
            else
                1
        }
        return result
    }

    /**
     * The white bar is set only when dark icons succeeded, so light icons are never left on a
     * white background.
     */
    fun setDefaultDarkStatusBar(activity: Activity) {
        if (setStatusBarDarkMode(activity, true)) {
            setStatusBarColor(activity, Color.WHITE)
        }
    }

    /**
     * Returns 1 only while no dark-mode call has succeeded and the device is below M, for instance
     * a KitKat device where neither vendor hook worked; otherwise it returns 0.
     */
    fun getFakeStatusBarMode(): Int {
        return if (lastDarkMode == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            1
        } else {
            0
        }
    }

    /**
     * On Lollipop and above the bar is made fully transparent and the layout flags are OR-ed in so
     * content draws beneath it; on KitKat the translucent flag is set instead.
     */
    fun setTransparentStatusBar(activity: Activity) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val uiVisibility = decorView.systemUiVisibility
            decorView.systemUiVisibility = uiVisibility or LAYOUT_FULLSCREEN_STABLE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
    }

    /**
     * Gives the view the fake-bar id so setStatusBarColor can find and recolor it later.
     */
    fun createFakeStatusBarView(activity: Activity, @ColorInt color: Int): View {
        val fakeView = View(activity)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getStatusBarHeight()
        )
        fakeView.layoutParams = layoutParams
        fakeView.setBackgroundColor(color)
        fakeView.id = FAKE_STATUS_BAR_ID
        return fakeView
    }

    /**
     * Clears the full-screen window flag and the six full-screen and layout bits, and keeps any
     * other system UI flags.
     */
    fun showStatusBar(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val decorView = activity.window.decorView
        var uiVisibility = decorView.systemUiVisibility
        uiVisibility = uiVisibility and (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION).inv()
        decorView.systemUiVisibility = uiVisibility
    }


    /**
     * Saves the current flags before replacing them so restoreUiVisibility can revert. Each call
     * overwrites the saved value, so only the state before the latest call is kept; failures are
     * swallowed by runCatching.
     */
    fun applySystemUiVisibility(activity: Activity, systemUiVisibility: Int) {
        runCatching {
            val windows = activity.window
            savedUiVisibility = windows.decorView.systemUiVisibility
            windows.decorView.systemUiVisibility = systemUiVisibility
        }
    }

    private fun blendColor(color: Int, alpha: Int): Int {
        if (alpha == 0) return color
        val fAlpha = alpha / 255f
        val shallowRed = color shr 16 and 0xff
        val newRed = (1 - fAlpha) * shallowRed + 0.5
        val shallowGreen = color shr 8 and 0xff
        val newGreen = (1 - fAlpha) * shallowGreen + 0.5
        val shallowBlue = color and 0xff
        val newBlue = (1 - fAlpha) * shallowBlue + 0.5
        return 0xff.shl(24) or (newRed.toInt().shl(16)) or (newGreen.toInt().shl(8)) or newBlue.toInt()
    }
}
