package com.zm.module.clean.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** The list of checks under the virus scan progress: one line per item; null empties it. */
class ItemStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setData(items: List<String>?) {
        removeAllViews()
        items?.forEach { name ->
            addView(TextView(context).apply {
                text = name
                setTextColor(0xFFFFFFFF.toInt())
                textSize = 14f
                setPadding(0, 8, 0, 8)
            })
        }
    }
}
