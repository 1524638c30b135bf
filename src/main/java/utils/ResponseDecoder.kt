/*
 * Decodes a server reply whose "data" field holds Base64 text. The bytes are decrypted by RC4Utils
 * with a fixed key, read as UTF-8, mapped by Gson onto clazz and logged. It also stores an
 * AliveType's mark in the global Constants.TYPE.
 */
package utils

import android.util.Base64
import com.google.gson.Gson
import com.zm.common.utils.LogUtils
import configs.Constants
import enum_.AliveType
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.Charset

object ResponseDecoder {
    @Throws(JSONException::class)
    fun <T> decode(json:String,clazz:Class<T>):T{
        // A JSONException comes from input that is not valid JSON or has no "data" field.
        var data = JSONObject(json).getString("data")

        var base64Data= Base64.decode(data.toByteArray(), Base64.NO_WRAP)

        var key="RC4_KEY_PLACEHOLDER"

        var decodeStr = RC4Utils(key.toByteArray()).decrypt(base64Data)

        var result = String(decodeStr, Charset.forName("UTF-8"))

        var temp = Gson().fromJson<T>(result, clazz)

        LogUtils.debug("MergeUtils","${clazz.simpleName}=$temp")

        return temp
    }

    fun setAliveType(aliveType: AliveType) {
        Constants.TYPE = aliveType.mark
    }

}
