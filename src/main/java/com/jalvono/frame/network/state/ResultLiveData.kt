/*
 * Extension functions that put an ApiResult, a thrown exception or a plain value into a
 * MutableLiveData of Resource.
 */
package com.jalvono.frame.network.state

import androidx.lifecycle.MutableLiveData
import com.jalvono.frame.network.ApiResult
import com.jalvono.frame.network.AppException
import com.jalvono.frame.network.ExceptionHandler

/**
 * A failed result becomes an Error built from its code and message; its data is not read.
 */
inline fun <T> MutableLiveData<Resource<T>>.parseResult(result:ApiResult<T>){
    value=if(result.isSuccess)Resource.success(result.data)else Resource.error(
        AppException(result.code,result.message))
}


/**
 * Assigning value calls setValue, which LiveData requires on the main thread.
 */
inline  fun <T> MutableLiveData<Resource<T>>.parseException(e: Throwable){
    value= Resource.error(ExceptionHandler.parseException(e))
}

inline  fun <T> MutableLiveData<Resource<T>>.parseResult(result: T){
    value=Resource.success(result)
}
