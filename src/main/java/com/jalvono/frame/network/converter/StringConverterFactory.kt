/*
 * Offers Retrofit converters only for String answers and for String, JSONObject or JSONArray
 * arguments; every other type gets null, so another factory handles it.
 */
package com.jalvono.frame.network.converter

import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * String answers are read as text; String, JSONObject and JSONArray bodies are sent as JSON text.
 */
class StringConverterFactory : Converter.Factory() {

    /**
     * use closes the body once string() has read all of it.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == String::class.java) Converter<ResponseBody, String> { body -> body.use { it.string() } } else null

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        if (type == String::class.java || type == JSONObject::class.java || type == JSONArray::class.java) {
            // toString serialises JSONObject and JSONArray to JSON text, while a String is sent
            // unchanged, so it must already hold JSON such as {"a":1}.
            Converter<Any, RequestBody> { value -> value.toString().toRequestBody(JSON) }
        } else null

    companion object {
        /**
         * Built once and shared by every request converter.
         */
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
