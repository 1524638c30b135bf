package com.android.sdk.oun.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cp.sdk.common.gui.SizeHelper

/**
 * What the two consent dialogs' contents share: a white column with a 16 dp margin (pad), and the
 * row of the two answer buttons at its bottom.
 */
abstract class PolicyPanel(context: Context) : LinearLayout(context) {
    protected val pad = SizeHelper.dp(16)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        setPadding(pad, pad, pad, pad)
    }

    /** Adds the row of the two answer buttons (disagree in grey, agree in blue) at the bottom; gives both. */
    protected fun addAnswerButtons(disagree: String, agree: String): Pair<TextView, TextView> {
        fun button(text: String, color: String) = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor(color))
        }
        val row = LinearLayout(context)
        val answers = button(disagree, "#999999") to button(agree, "#00C2FE")
        row.addView(answers.first, LayoutParams(0, SizeHelper.dp(44), 1f))
        row.addView(answers.second, LayoutParams(0, SizeHelper.dp(44), 1f))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return answers
    }
}
