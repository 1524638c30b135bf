package com.jalvono.frame.network

/**
 * A request failure as the UI sees it: a code and a readable message.
 */
class AppException(val code: Int, override val message: String) : Exception(message)
