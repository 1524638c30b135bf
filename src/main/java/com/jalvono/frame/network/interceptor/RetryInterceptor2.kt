/*
 * Wraps chain.proceed in a recursive retry: each failure either rethrows once the retry count
 * reaches maxRetry, or sleeps on the calling thread and calls itself with the count raised by one.
 */
package com.jalvono.frame.network.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Retries a failed proceed up to maxRetry extra times, sleeping between attempts; maxRetry of 0
 * or less means no retry.
 */
class RetryInterceptor2(
    val maxRetry: Int,
    val retryDurations:Array<Long> = arrayOf(2000)
) : Interceptor {
    /**
     * Used only when retryDurations is empty, so retries then follow each other without a pause.
     */
    private var defaultDelay: Long = 0

    private fun interceptWithRetry(chain: Interceptor.Chain, retryCount: Int): Response {
        val request: Request = chain.request()
        var response: Response
        // Any Throwable is caught, not only IOException, so every failure type is retried.
        try {
            response = chain.proceed(request)
            return response
        } catch (t: Throwable) {
            //如果超过最大重试次数，抛出throwable异常
            if (maxRetry <= retryCount) {
                throw t
            } else {
                //重连间隔时间，如果超过了设置的重连间隔，默认用第一个，如果没有设置重连间隔，设置为0
                val sleepDuration = if (retryCount < retryDurations.size) {
                    retryDurations[retryCount]
                } else {
                    if (retryDurations.isNotEmpty()) retryDurations[0] else defaultDelay
                }
                //sleep一段时间
                Thread.sleep(sleepDuration)
                //再次重连
                response = interceptWithRetry(chain, retryCount + 1)
                return response
            }
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return interceptWithRetry(chain, 0)
    }
}
