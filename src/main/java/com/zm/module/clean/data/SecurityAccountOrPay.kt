package com.zm.module.clean.data

/**
 * One row of the account / payment / software check. scanState 1 marks the row being scanned,
 * 0 a row waiting or done; iconShow shows the "safe" mark of a finished row.
 */
class SecurityAccountOrPay(
    val name: String,
    var iconShow: Boolean = false,
    var scanState: Int = 0
)
