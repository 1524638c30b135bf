/*
 * Turns response bodies declared as JSONObject into parsed objects for Retrofit.
 */
package com.jalvono.frame.network.converter

import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads JSONObject answers; an empty body gives an empty object.
 */
class ResponseBodyConverterFactory : Converter.Factory() {
    /**
     * Other types get null, so Retrofit tries later factories; use closes the body, and non-JSON
     * text throws JSONException.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == JSONObject::class.java) Converter<ResponseBody, JSONObject> { body ->
            body.use { val s = it.string(); if (s.isEmpty()) JSONObject() else JSONObject(s) }
        } else null
}
