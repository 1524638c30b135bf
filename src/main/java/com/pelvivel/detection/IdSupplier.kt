/*
 * Contract for an identifier provider: support and limit checks, string ID getters, and alpha,
 * position and scale setters, where only setScale lacks an empty default.
 */
package com.pelvivel.detection

interface IdSupplier {
    fun isSupported(): Boolean
    fun isLimited(): Boolean
    fun getOAID(): String
    fun getVaid(): String
    fun getAaid(): String
    fun getUdid(): String
    fun getSource(): String
    fun getToken(): String
    fun setAlpha(alpha: Float, index: Int) {}
    fun setPosition(scale: Float, index: Int, position: Int) {}
    fun setScale(scale: Float)
}
