package com.android.sdk.launcher

/**
 * 权限实体
 */
data class PermissionEntity(
    val permissionName: String,
    val permissionTitle: String,
    val permissionMsg: String,
    val permissionGrantedCallBack: () -> Unit = {},
    val permissionDeniedCallBack: () -> Unit = {},
)
