package com.zm.module.clean.data

/** One row of the clean task list: icon, title, description and the text of its button. */
data class CleanMainItemEntity(
    val iconRes: Int,
    val title: String,
    val desc: String,
    val buttonText: String
)
