package com.android.sdk.oun.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cp.sdk.common.gui.SizeHelper
import component.DiscolorationTextView

/**
 * 隐私协议弹窗的内容：上方是调用方给的 bodyView，下面是《用户协议》《隐私政策》两个链接和"不同意""同意"两个按钮。
 * bodyView 里若有 tv_private_content（DiscolorationTextView），其中两个高亮链接也点到同样的两个链接上。
 */
class PolicyDialogLayout(context: Context, bodyView: View?, val type: Int) : LinearLayout(context) {
    val userText: TextView
    val privateText: TextView
    val disAgreeBtn: TextView
    val agreeBtn: TextView

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val pad = SizeHelper.dp(16)
        setPadding(pad, pad, pad, pad)
        bodyView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        val links = LinearLayout(context).apply { gravity = Gravity.CENTER }
        userText = linkText(context, "《用户协议》")
        privateText = linkText(context, "《隐私政策》")
        links.addView(userText)
        links.addView(privateText)
        addView(links, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val (disAgree, agree) = addAnswerButtons("不同意", "同意")
        disAgreeBtn = disAgree
        agreeBtn = agree

        val contentId = context.resources.getIdentifier("tv_private_content", "id", context.packageName)
        (bodyView?.findViewById<View>(contentId) as? DiscolorationTextView)?.apply {
            userClickCallback = { userText.performClick() }
            privateClickCallback = { privateText.performClick() }
        }
    }

    private fun linkText(context: Context, text: String) = TextView(context).apply {
        this.text = text
        setTextColor(Color.parseColor("#00C2FE"))
        val pad = SizeHelper.dp(8)
        setPadding(pad, pad, pad, pad)
    }
}

/** Adds the row of the two answer buttons (disagree in grey, agree in blue) at the bottom; gives both. */
internal fun LinearLayout.addAnswerButtons(disagree: String, agree: String): Pair<TextView, TextView> {
    fun button(text: String, color: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor(color))
    }
    val row = LinearLayout(context)
    val answers = button(disagree, "#999999") to button(agree, "#00C2FE")
    row.addView(answers.first, LinearLayout.LayoutParams(0, SizeHelper.dp(44), 1f))
    row.addView(answers.second, LinearLayout.LayoutParams(0, SizeHelper.dp(44), 1f))
    addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    return answers
}
