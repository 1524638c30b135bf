package com.zm.module.clean.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.clean.R
import com.zm.module.clean.data.CleanMainItemEntity

/** Rows of the clean task page; clicks are handled by the fragment through the item listener. */
class CleanTaskAdapter : BaseQuickAdapter<CleanMainItemEntity, BaseViewHolder>(R.layout.item_clean_task) {

    override fun convert(holder: BaseViewHolder, item: CleanMainItemEntity) {
        holder.setImageResource(R.id.iv_clean_item_icon, item.iconRes)
            .setText(R.id.tv_clean_item_title, item.title)
            .setText(R.id.tv_clean_item_desc, item.desc)
            .setText(R.id.tv_clean_item_button, item.buttonText)
    }
}
