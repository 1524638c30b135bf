/*
 * Wraps the app's HTTP endpoints and a JSON parse step, turning raw responses into entities,
 * lists, maps or LiveData. getAsyTime and postCompetitor set synch and read the post's return
 * value directly, so their callers must run them off the main thread. getToken instead returns
 * LiveData at once and fills it from the request's callbacks. Each synchronous method returns null
 * unless the response's error code is exactly 0, and it logs parse failures instead of throwing
 * them.
 */
package com.ly.fivefullwifi.repository

import android.os.Build
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ly.fivefullwifi.entity.NavTabEntity
import com.zm.common.Kue
import configs.Constants
import configs.get2
import configs.getErrorCode
import configs.getHttp
import entity.AsyTimeEntity
import java.net.URLEncoder
import java.nio.charset.Charset
import org.json.JSONObject
import timber.log.Timber
import utils.toMap
import utils.RC4Utils

object MainRepository {
    fun getAsyTime(): AsyTimeEntity? {
        val res = getHttp(Kue.kue).post {
            url = "common/getAsyncTime"
            // The URL-encoded manufacturer is sent unless it encodes to an empty string, in which
            // case the encoded brand is used.
            data = mapOf("device_brand" to if (URLEncoder.encode(Build.MANUFACTURER, "UTF-8")
                    .isNotEmpty()
            ) URLEncoder.encode(Build.MANUFACTURER, "UTF-8") else URLEncoder.encode(
                Build.BRAND, "UTF-8"
            ))
            synch = true
        }
        var entity: AsyTimeEntity? = null
        // A null response and a non-zero code both leave entity null.
        val errorCode = if (res != null) getErrorCode(res) else null
        if (errorCode != null && errorCode == 0) {
            try {
                entity = get2(res, AsyTimeEntity::class.java)
            } catch (e: Exception) {
                Timber.e(e)
            }

        }
        return entity
    }

    fun getNavTabs(): List<NavTabEntity>? {
        return jsonToList(Constants.SP_NAV_CONFIG)
    }

    /**
     * The LiveData starts empty and receives true on success or false on failure, posted from the
     * request callbacks.
     */
    fun getToken(): LiveData<Boolean> {
        val data = MutableLiveData<Boolean>()
        getHttp(Kue.kue).post {
            url = "common/refresh"
            then {
                data.postValue(true)
            }
            catch {
                data.postValue(false)
            }
        }
        return data
    }

    /**
     * str must be a JSON object with a "data" key, or JSONObject throws here uncaught; a "data"
     * value that is not a list yields null from the cast.
     */
    fun jsonToList(str: String): List<NavTabEntity>? {
        val type = object : TypeToken<List<NavTabEntity>>() {}.type
        val data = JSONObject(str).get("data").toString()
        return Gson().fromJson<Any>(data, type) as? List<NavTabEntity>
    }

    /**
     * Fetches the RC4-encrypted configuration from "common/jp" and decodes it into a map.
     */
    fun postCompetitor(): MutableMap<String, Any>? {
        var map: MutableMap<String, Any>? = null
        val res = getHttp(Kue.kue).post {
            url = "common/jp"
            synch = true
            data = mapOf(
                    "ver" to Constants.VERSION, "qid" to Constants.QID
            )
        }
        val errorCode = if (res != null) getErrorCode(res) else null
        if (errorCode != null && errorCode == 0) {
            try {
                // res is non-null here because errorCode is only set when res is non-null.
                val jsonObject = JSONObject(res!!.data)
                if (jsonObject.has("data")) {
                    val dataEnc = jsonObject.getString("data")
                    // The decoding chain is Base64 (NO_WRAP), then RC4, then UTF-8 text, then a
                    // JSON object, then a map. A failure at any step is caught below and the
                    // method returns null.
                    if (!dataEnc.isNullOrBlank() && dataEnc.isNotEmpty()) {
                        val base64 = Base64.decode(dataEnc.toByteArray(), Base64.NO_WRAP)
                        val rc4 = RC4Utils("RC4_KEY_PLACEHOLDER".toByteArray())
                        val json = String(rc4.decrypt(base64), Charset.forName("UTF-8"))

                        // 转化为 JSONObject 实例
                        val dataJsonObject = JSONObject(json)

                        map = toMap(dataJsonObject).toMutableMap()
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        return map
    }
}
