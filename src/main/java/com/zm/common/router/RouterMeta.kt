/*
 * Bundles a nullable path, name and component class with a props map, all as mutable properties.
 */
package com.zm.common.router

data class RouterMeta(var path: String?, var name: String?, var component: Class<*>?, var props: Map<String, *>)
