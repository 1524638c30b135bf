/*
 * Turns org.json arrays and objects into plain Kotlin lists and maps. toList and toMap call each
 * other for nested values, while every other value, including JSONObject.NULL, is kept as it is.
 */
package utils

import org.json.JSONArray
import org.json.JSONObject

fun toList(json: JSONArray): List<Any> = json.asSequence()
        .map { value ->
            when (value) {
                is JSONArray -> toList(value)
                is JSONObject -> toMap(value)
                else -> value
            }
        }.toList()

fun toMap(json: JSONObject): Map<String, Any> = json.asSequence().map {
    (key, value) -> key to when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> toList(value)
        else -> value
    }
}.toMap()
