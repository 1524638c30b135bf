/*
 * Parses a JSON response, keeping the whole object in rawJson and its "data" object in data. Null
 * or empty input leaves both null. Malformed JSON or a missing "data" key throws JSONException.
 */
package app.sdk.report

import org.json.JSONException
import org.json.JSONObject

class ResponseData @Throws(JSONException::class) constructor(data: String?) {

    var data: JSONObject? = null

    var rawJson: JSONObject? = null

    init {

        if (!data.isNullOrEmpty()) {
            rawJson = JSONObject(data)
            this.data = rawJson?.getJSONObject("data")
        }
    }

    fun getDataString(): String? {
        return try {
            data?.toString()
        } catch (e: Throwable) {
            ""
        }
    }
}
