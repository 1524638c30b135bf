package com.jalvono.frame.network

/**
 * A parsed server answer: success, the payload, and the code and message the server gave.
 */
class ApiResult<T>(
    val code: Int,
    val message: String,
    val data: T
) {
    val isSuccess: Boolean
        get() = code == 0
}
