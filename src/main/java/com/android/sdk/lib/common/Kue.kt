/*
 * Keeps one lazily created Kue in its companion, exposed to Java as obtainKue.
 */
package com.android.sdk.lib.common

class Kue {

    companion object {
        val kue: Kue by lazy { Kue() }

        @JvmName("obtainKue")
        fun getKue(): Kue = kue
    }
}
