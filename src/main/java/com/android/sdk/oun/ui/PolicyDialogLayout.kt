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

        val buttons = LinearLayout(context)
        disAgreeBtn = button(context, "不同意", Color.parseColor("#999999"))
        agreeBtn = button(context, "同意", Color.parseColor("#00C2FE"))
        buttons.addView(disAgreeBtn, LayoutParams(0, SizeHelper.dp(44), 1f))
        buttons.addView(agreeBtn, LayoutParams(0, SizeHelper.dp(44), 1f))
        addView(buttons, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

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

    private fun button(context: Context, text: String, color: Int) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(color)
    }
}
