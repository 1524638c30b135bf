/*
 * Holds a single mutable success flag that starts as true.
 */
package com.jalvono.frame.network.state

class ResultStatus(
    var isSuccess: Boolean = true
)
