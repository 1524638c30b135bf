package com.android.sdk.oun.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

/**
 * 不同意后的二次确认弹窗内容：关闭按钮、提示文字、"不同意并退出"与"同意并继续"两个按钮
 */
class PolicyUnAgreeDialogLayout(context: Context) : PolicyPanel(context) {
    val closeLayoutView: TextView
    val disAgreeBtn: TextView
    val agreeBtn: TextView

    init {
        closeLayoutView = TextView(context).apply {
            text = "×"
            gravity = Gravity.END
            setTextColor(Color.parseColor("#999999"))
        }
        addView(closeLayoutView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        addView(TextView(context).apply {
            text = "温馨提示"
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(TextView(context).apply {
            text = "我们非常重视您的个人信息保护。您需要同意《用户协议》和《隐私政策》后才能使用本应用的全部功能。"
            setTextColor(Color.parseColor("#333333"))
            setPadding(0, pad, 0, pad)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val (disAgree, agree) = addAnswerButtons("不同意并退出", "同意并继续")
        disAgreeBtn = disAgree
        agreeBtn = agree
    }
}
