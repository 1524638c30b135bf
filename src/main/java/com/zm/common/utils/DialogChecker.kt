package com.zm.common.utils

/** Asked by DialogPool right before a queued dialog shows: false keeps it from showing. */
interface DialogChecker {
    fun check(): Boolean
}
