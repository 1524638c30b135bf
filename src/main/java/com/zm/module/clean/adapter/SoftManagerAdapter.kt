/*
 * Binds each installed app's row from an AppInfoEntity, taking the label from the package manager
 * and the size text from FileUtils.formatFileSize.
 */
package com.zm.module.clean.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.clean.R
import entity.AppInfoEntity
import utils.file.FileUtils

/** Installed apps of the software manager: icon, name, APK size and the tick (R.id.app_select). */
class SoftManagerAdapter : BaseQuickAdapter<AppInfoEntity, BaseViewHolder>(R.layout.item_soft_manager) {

    override fun convert(holder: BaseViewHolder, item: AppInfoEntity) {
        val appInfo = item.packageInfo.applicationInfo
        // Falls back to the package name when the PackageInfo has no applicationInfo, so the label
        // is never missing.
        val label = if (appInfo != null) context.packageManager.getApplicationLabel(appInfo)
        else item.packageInfo.packageName
        holder.setImageDrawable(R.id.app_icon, item.icon)
            .setText(R.id.app_name, label)
            .setText(R.id.app_size, FileUtils.formatFileSize(item.size))
        // Set on every bind so a recycled row does not keep the previous item's tick.
        holder.getView<android.widget.CheckBox>(R.id.app_select).isChecked = item.isChecked
    }
}
