/*
 * Each method stores one switch value in BehaviorLog, mostly a fixed value and, for setting4 and
 * setting9, the caller's value. setting9 also notifies SdkFacade, and setting20 writes to
 * LauncherSP instead of BehaviorLog. The object keeps no state of its own, so calls may come in
 * any order except where two methods write the same switch.
 */
package com.android.sdk.launcher

import app.core.bridge.SdkFacade
import app.sdk.report.BehaviorLog
import com.android.sdk.oun.utils.LauncherSP
import kotlin.DeprecationLevel

/**
 * 启动器设置项，每个方法把对应的开关值写入 BehaviorLog
 */
object LauncherSettings {

    fun setting1() {
        BehaviorLog.setSetting1(false)
    }

    fun setting2() {
        BehaviorLog.setSetting2(false)
    }

    fun setting3() {
        BehaviorLog.setSetting3(false)
    }

    @Deprecated("海外项目正式版本，不建议调用此函数", ReplaceWith(""), DeprecationLevel.WARNING)
    fun setting4(isEnable: Boolean) {
        // The caller's value is stored as given, so this can switch the setting either way.
        BehaviorLog.setSetting4(isEnable)
    }

    fun setting5() {
        BehaviorLog.setSetting5(false)
    }

    fun setting6() {
        BehaviorLog.setSetting6(false)
    }

    /**
     * setting12 writes true to this same switch, so whichever of the two runs last decides the
     * stored value.
     */
    fun setting7() {
        BehaviorLog.setSetting7(false)
    }

    fun setting8() {
        BehaviorLog.setSetting8(false)
    }

    /**
     * 开启时同时通知 SdkFacade
     */
    fun setting9(isOpen: Boolean) {
        BehaviorLog.setSetting9(isOpen)
        // The switch is stored before SdkFacade is told, and false is stored with no notice sent.
        if (isOpen) SdkFacade.onSetting9Enabled()
    }

    fun setting10() {
        BehaviorLog.setSetting10(false)
    }

    fun setting11() {
        BehaviorLog.setSetting11(false)
    }

    /**
     * 与 setting7 写入同一开关，值为 true
     */
    fun setting12() {
        BehaviorLog.setSetting7(true)
    }

    fun setting13() {
        BehaviorLog.setSetting13(false)
    }

    fun setting14() {
        BehaviorLog.setSetting14(false)
    }

    fun setting15() {
        BehaviorLog.setSetting15(false)
    }

    fun setting16() {
        BehaviorLog.setSetting16(false)
    }

    fun setting17() {
        // Unlike most setters here, this one stores true.
        BehaviorLog.setSetting17(true)
    }

    fun setting18() {
        BehaviorLog.setSetting18(false)
    }

    fun setting19() {
        BehaviorLog.setSetting19(false)
    }

    /**
     * 异常时只打印堆栈
     */
    @Deprecated("不展示隐藏弹窗，只能在StartActivity的onCreateNew调用", ReplaceWith(""), DeprecationLevel.WARNING)
    fun setting20() {
        try {
            // Nothing is written to BehaviorLog here.
            LauncherSP.setAgreedUserDialog()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun setting21() {
        BehaviorLog.setSetting21(false)
    }

    fun setting22() {
        BehaviorLog.setSetting22(false)
    }

    fun setting23() {
        // This one also stores true rather than false.
        BehaviorLog.setSetting23(true)
    }

    fun setting24() {
        BehaviorLog.setSetting24(false)
    }

    fun setting25() {
        BehaviorLog.setSetting25(false)
    }
}
