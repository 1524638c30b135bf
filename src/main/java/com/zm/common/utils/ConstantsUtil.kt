/*
 * Holds one compile-time string constant, reachable through the companion without an instance.
 */
package com.zm.common.utils

class ConstantsUtil {

    companion object {

        const val WebHandlerType = "jumpyket6=2"
    }
}
