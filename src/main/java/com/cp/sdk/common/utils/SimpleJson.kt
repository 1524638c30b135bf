package com.cp.sdk.common.utils

import org.json.JSONObject

/**
 * 简单的 JSON 转换
 */
class SimpleJson {
    /** 把键值表转成 JSON 文本 */
    fun fromHashMap(map: HashMap<String, *>): String = JSONObject(map as Map<*, *>).toString()
}
