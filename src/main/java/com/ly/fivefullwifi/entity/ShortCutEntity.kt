/*
 * Immutable record of one shortcut's text, integer icon, target, sort key and id.
 */
package com.ly.fivefullwifi.entity

data class ShortCutEntity(
    val text: String,
    val icon_url: Int,
    val target_url: String,
    val sort: Int,
    val id: Int
)
