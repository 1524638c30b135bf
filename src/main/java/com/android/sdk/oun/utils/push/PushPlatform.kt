package com.android.sdk.oun.utils.push

/** The push channels; the ordinal goes into PushListener.PushMessage.platform. */
enum class PushPlatform {
    GT,
    FIREBASE
}
