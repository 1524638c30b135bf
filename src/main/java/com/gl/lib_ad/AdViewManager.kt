/*
 * Carries a requested AdInfo or a loaded AdView back to callbacks.
 */
package com.gl.lib_ad

import base.AdView
import base.repository.AdInfo

class AdViewManager {
    var adInfo: AdInfo? = null//没有广告实例
    var adView: AdView? = null
}
