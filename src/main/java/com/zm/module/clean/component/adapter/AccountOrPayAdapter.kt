package com.zm.module.clean.component.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.clean.R
import com.zm.module.clean.data.SecurityAccountOrPay

/**
 * Rows of the account / payment / software check: the row with scanState 1 shows the scanning
 * progress, a row with iconShow shows the "safe" mark.
 */
class AccountOrPayAdapter :
    BaseQuickAdapter<SecurityAccountOrPay, BaseViewHolder>(R.layout.item_account_or_pay) {

    override fun convert(holder: BaseViewHolder, item: SecurityAccountOrPay) {
        holder.setText(R.id.tv_account_item_name, item.name)
        holder.getView<View>(R.id.pb_account_item_scanning).visibility =
            if (item.scanState == 1) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.iv_account_item_safe).visibility =
            if (item.iconShow) View.VISIBLE else View.INVISIBLE
    }
}
