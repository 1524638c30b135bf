/*
 * OkHttp interceptor that resends a failing request after a fixed pause and falls back to a cached
 * response once every attempt fails. A response counts as failed when it is null, has a
 * non-success code or has no body. Instances come from the nested Builder, which defaults to three
 * retries 1000 ms apart; the Context is kept only to reach CacheManager.
 */
package com.zm.common.repository.http;

import android.content.Context;

import com.zm.common.utils.LogUtils;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.CacheManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;

/**
 * 拦截器，用于重试
 */
public class RetryInterceptor implements Interceptor {
    /**
     * Retries after the first attempt, so the default of 3 allows up to four calls to
     * chain.proceed.
     */
    public int executionCount;
    private Context context;
    private long retryInterval;

    public final static class Builder {
        private int executionCount = 3;
        private long retryInterval = 1000;
        public Builder executionCount(int executionCount) {
            this.executionCount = executionCount;
            return this;
        }
        public Builder retryInterval(long retryIntervalMillis) {
            this.retryInterval = retryIntervalMillis;
            return this;
        }
        public RetryInterceptor build(Context context) {
            return new RetryInterceptor(this, context);
        }
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    RetryInterceptor(Builder builder, Context context) {
        executionCount = builder.executionCount;
        retryInterval = builder.retryInterval;
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = doRequest(chain, request, 0);
        // Stays a bare IOException unless the final attempt throws, whose exception then replaces
        // it.
        IOException exception = new IOException();
        String url = request.url().url().toString();
        int retryNum = 0;
        //请求失败时按间隔重试
        while (isFail(response) && retryNum < executionCount) {
            LogUtils.INSTANCE.tag("HttpCore").d("intercept Request is not successful, url : " + url + "retry : " + retryNum);

            final long nextInterval = getRetryInterval();
            try {
                LogUtils.INSTANCE.tag("HttpCore").d("Wait for = " + nextInterval);
                // Sleeping blocks the calling thread; on interrupt the flag is restored and the
                // wait surfaces as InterruptedIOException.
                Thread.sleep(nextInterval);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }

            try {
                if (response != null) {
                    response.close(); //必须关闭了才可以执行下一个doRequest请求
                } else {
                    LogUtils.INSTANCE.tag("HttpCore").d("response == null , url = " + url);
                }
                // Pre-increment passes 1, 2, up to executionCount, so only the last attempt's
                // IOException escapes doRequest; earlier ones come back as null and keep the loop
                // going.
                response = doRequest(chain, request, ++retryNum);
            } catch (IOException ex) {
                exception = ex;
            }
        }

        if (isFail(response)) {
            if (response != null) {
                response.close();
            }
            // Once retries run out, a cached response for the request replaces the failed one;
            // with none cached, the stored exception is thrown.
            response = getCacheResponse(request);
            if (response == null) {
                throw exception;
            }
        }
        return response;
    }

    /**
     * 重复请求
     *
     * @param chain 拦截器链
     * @param request 请求
     * @param retry 当前重试次数，达到 executionCount 时抛出异常
     */
    private Response doRequest(Chain chain, Request request, int retry) throws IOException {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Earlier attempts swallow the error and return null, which isFail treats as a
            // failure.
            if (retry == executionCount) throw e;
        }
        return response;
    }

    /**
     * 获取到的数据是否出错了
     *
     * @param response 获取后返回的响应对象
     */
    private boolean isFail(Response response) {
        // hasBody is false for a HEAD request or a 204 reply without length headers, so such
        // responses are always retried.
        return response == null || !response.isSuccessful() || !HttpHeaders.hasBody(response);
    }

    private Response getCacheResponse(Request request) {
        return CacheManager.getInstance(context).getCache(request);
    }

}
