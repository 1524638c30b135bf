/*
 * Persists the launcher's flags, timestamps and strings in one CacheHelper table, opened lazily
 * with the application context. Each getter and setter pairs with one key constant, so a setter's
 * value is what the matching getter later reads. isNewDay and updateRemainTime work as a pair
 * around a stored day string, and the first-run methods share one entry.
 */
package com.android.sdk.oun.utils

import com.android.sdk.launcher.component.HLBaseApplication
import com.cp.sdk.common.utils.CacheHelper
import app.core.bridge.SdkFacade
import java.text.SimpleDateFormat
import java.util.Date

object LauncherSP {
    private const val TABLE_NAME_DYNC = "TABLE_NAME_DYNC"

    private const val WALLPAPER_SHOWED: String = "WALLPAPER_SHOWED"
    private const val REPORT_BLACK_LIST_LAST_REQ_TIME:String = "REPORT_BLACK_LIST_LAST_REQ_TIME"
    private const val REPORT_BLACK_LIST: String = "REPORT_BLACK_LIST"

    private const val FIRST_RUN_TIME = "FIRST_RUN_TIME"//第一次启动时间
    private const val DETECTION_TYPE = "DETECTION_TYPE"//检测方式

    private const val LAST_REPORT_INSTALL_LIST_TIME = "LAST_REPORT_INSTALL_LIST_TIME"
    private const val LAST_REMAIN_TIME: String = "LAST_REMAIN_TIME"

    private const val CHECKPERMISSION_TIME = "CHECKPERMISSION_TIME"
    private const val CHECKBATTERY_TIME = "CHECKBATTERY_TIME"

    private const val IS_SHOWED_USER_DIALOG = "IS_SHOWED_USER_DIALOG"
    private const val IS_AGREEMNT_USER_DIALOG = "IS_AGREEMNT_USER_DIALOG"
    private const val IS_ABSOLUTE_BLACK = "IS_ABSOLUTE_BLACK"//已经成为绝对黑名单

    /**
     * Holds the same string as FIRST_RUN_TIME, so both constants address one stored entry.
     */
    private const val FIRST_RUN_TIME_ALT = "FIRST_RUN_TIME" //第一次启动时间

    /**
     * Opened on the first access to any method, so HLBaseApplication must already hold its context
     * by then.
     */
    private val cacheHelper by lazy { CacheHelper(HLBaseApplication.getAppContext()).apply {
        open(getTableName(), 1)
    }
    }
    fun isWallpaperShowed():Boolean {
        return cacheHelper.getBoolean(WALLPAPER_SHOWED,false)
    }

    fun setWallpaperShowed(showed:Boolean) {
        cacheHelper.putBoolean(WALLPAPER_SHOWED,showed)
    }
    fun setCheckPermissionTime(time:Long) {
        cacheHelper.putLong(CHECKPERMISSION_TIME,time)
    }
    fun getCheckPermissionTime():Long {
        return cacheHelper.getLong(CHECKPERMISSION_TIME)
    }
    fun isAgreementUserDialog():Boolean {
        return cacheHelper.getBoolean(IS_AGREEMNT_USER_DIALOG,false)
    }
    fun isShowedUserDialog():Boolean {
        return cacheHelper.getBoolean(IS_SHOWED_USER_DIALOG,false)
    }

    fun recordReportBlackListReqTime() {
        cacheHelper.putLong(REPORT_BLACK_LIST_LAST_REQ_TIME,System.currentTimeMillis())
    }
    fun getReportBlackListReqTime():Long {
        return cacheHelper.getLong(REPORT_BLACK_LIST_LAST_REQ_TIME)
    }

    /**
     * Compares yyyy-MM-dd strings in the default time zone. It returns true until updateRemainTime
     * stores today's string, and true again once the local date changes.
     */
    fun isNewDay(): Boolean {
        val beforeDay = cacheHelper.getString(LAST_REMAIN_TIME, "")
        val currDay = SimpleDateFormat("yyyy-MM-dd").format(Date())
        return beforeDay != currDay
    }

    fun setAgreedUserDialog() {
        cacheHelper.putBoolean(IS_AGREEMNT_USER_DIALOG,true)
    }
    fun setCheckBatteryTime(time:Long) {
        cacheHelper.putLong(CHECKBATTERY_TIME,time)
    }
    fun getCheckBatteryTime():Long {
        return cacheHelper.getLong(CHECKBATTERY_TIME)
    }

    /**
     * Call after handling a new day so that isNewDay reports false for the rest of that date.
     */
    fun updateRemainTime() {
        cacheHelper.putString(LAST_REMAIN_TIME, SimpleDateFormat("yyyy-MM-dd").format(Date()))
    }

    /**
     * Both keys are the same, so the read sees the value just written. For any non-zero time,
     * setFirstRunTimeIfAbsent then finds it set and writes nothing, so the last call here wins.
     */
    fun setFirstRunTime(time:Long){
        cacheHelper.putLong(FIRST_RUN_TIME,time)
        if(getStoredFirstRunTime() != 0L) {
            setFirstRunTimeIfAbsent(time)
        }
    }

    fun setDetectionType(type:Int) {
        cacheHelper.putInt(DETECTION_TYPE,type)
    }
    fun getDetectionType():Int {
        return cacheHelper.getInt(DETECTION_TYPE,0)
    }
    fun setLastReportInstallListTime(time:Long) {
        cacheHelper.putLong(LAST_REPORT_INSTALL_LIST_TIME,time)
    }
    fun getLastReportInstallListTime():Long {
        return cacheHelper.getLong(LAST_REPORT_INSTALL_LIST_TIME,0)
    }
    fun setReportBlackList(blackList:String) {
        cacheHelper.putString(REPORT_BLACK_LIST,blackList)
    }
    fun getReportBlackList():String {
        // A null from the helper is returned as a non-null empty string.
        return cacheHelper.getString(REPORT_BLACK_LIST) ?: ""
    }

    //已经成为绝对黑名单
    fun setAbsoluteBlack(flag:Boolean) {
        cacheHelper.putBoolean(IS_ABSOLUTE_BLACK, flag)
    }

    fun isAbsoluteBlack():Boolean {
        return cacheHelper.getBoolean(IS_ABSOLUTE_BLACK, false)
    }

    fun getFirstRunTime():Long {
        return cacheHelper.getLong(FIRST_RUN_TIME)
    }

    /**
     * A stored value that reads as 0 counts as unset. Called directly, this keeps the first
     * non-zero time it is given.
     */
    fun setFirstRunTimeIfAbsent(time:Long) {
        if(cacheHelper.getLong(FIRST_RUN_TIME_ALT) == 0L) {
            cacheHelper.putLong(FIRST_RUN_TIME_ALT,time)
        }
    }
    fun getStoredFirstRunTime():Long {
        return cacheHelper.getLong(FIRST_RUN_TIME_ALT)
    }


    //当前时间大于该值时返回 1，否则返回 0
    fun getDetectionExpiredFlag(): Int {
        // The detection value is read through SdkFacade.instance.getLauncherSP(), widened from Int
        // to Long and compared with wall-clock milliseconds.
        return if (System.currentTimeMillis() > SdkFacade.instance.getLauncherSP().getDetectionType()) {
            1
        } else {
            0
        }
    }

    //获得存储表名
    fun getTableName(): String {
        // cacheHelper opens the table named here, so every key in this object lives under it.
        return TABLE_NAME_DYNC
    }
}
