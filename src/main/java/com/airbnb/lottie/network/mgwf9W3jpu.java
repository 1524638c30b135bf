package com.airbnb.lottie.network;

import androidx.annotation.RestrictTo;

/**
 * Internal marker interface; the annotation restricts it to library code only.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
interface mgwf9W3jpu {
}
