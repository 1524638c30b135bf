package com.android.sdk.lib.common

import androidx.appcompat.app.AppCompatActivity

/**
 * SDK 页面的基类（升级弹窗等只在这类页面上展示）
 */
open class BaseActivity : AppCompatActivity()
