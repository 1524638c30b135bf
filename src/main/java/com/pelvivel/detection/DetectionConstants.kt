/*
 * Float constants from -2 to 1, exposed as compile-time constants.
 */
package com.pelvivel.detection

class DetectionConstants{
    companion object {
        const val NEG_TWO: Float = -2.0f
        const val NEG_ONE: Float = -1.0f
        const val ZERO: Float = 0.0f
        const val ONE: Float = 1.0f
    }
}
