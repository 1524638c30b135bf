/*
 * Models a loaded value as one of four states: success with data, an error with an AppException, a
 * loading message, or a no-data message.
 */
package com.jalvono.frame.network.state

import com.jalvono.frame.network.AppException

sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()
    /**
     * Covariant T lets these Nothing-typed cases stand for any Resource<T>.
     */
    data class Error(val error: AppException) : Resource<Nothing>()
    data class Loading(val loadingMessage: String) : Resource<Nothing>()
    data class NoData(val noDatamsg: String) : Resource<Nothing>()
    companion object {
        fun <T> success(data: T): Resource<T> = Success(data)
        fun <T> error(error: AppException): Resource<T> = Error(error)
        fun <T> loading(loadingMessage: String): Resource<T> = Loading(loadingMessage)
        fun <T> noData(noDataMsg: String):Resource<T> = NoData(noDataMsg)
    }
}
