package com.zm.common

/**
 * The app's shared holder: one class with the launcher's com.android.sdk.lib.common.Kue
 * (Kue.kue / Kue.getKue() give its one instance); preferences and http hang off it in configs.
 */
typealias Kue = com.android.sdk.lib.common.Kue
