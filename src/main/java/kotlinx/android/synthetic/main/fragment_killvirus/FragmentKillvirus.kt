/*
 * Typed shortcuts for the views of layout fragment_killvirus, read through any Fragment. Each
 * property calls find with its R.id on every read, so nothing is cached and each access repeats
 * the findViewById search. The cast inside find is unchecked; the check against the declared type
 * happens where the property is read, so an id bound to another view class fails there with
 * ClassCastException.
 */
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.fragment_killvirus

import androidx.fragment.app.Fragment
import com.zm.module.clean.R

// Views of layout fragment_killvirus.xml, looked up in the fragment's view as the removed Kotlin Android
// Extensions plugin did: null while the fragment has no view.

private fun <T> Fragment.find(id: Int): T = view?.findViewById<android.view.View>(id) as T

/**
 * Declared as the AppCompat Toolbar, so the layout must use that class or a subclass of it for the
 * read to pass.
 */
val Fragment.toolbar: androidx.appcompat.widget.Toolbar get() = find(R.id.toolbar)
val Fragment.name_toolbar: android.widget.TextView get() = find(R.id.name_toolbar)
val Fragment.lottie_scan: com.airbnb.lottie.LottieAnimationView get() = find(R.id.lottie_scan)
val Fragment.tv_percent_kill: android.widget.TextView get() = find(R.id.tv_percent_kill)
val Fragment.root_view: android.widget.LinearLayout get() = find(R.id.root_view)
val Fragment.tv_title_desc: android.widget.TextView get() = find(R.id.tv_title_desc)
val Fragment.iv_bottom_private: android.widget.ImageView get() = find(R.id.iv_bottom_private)
val Fragment.ll_bottom_private_status: android.widget.LinearLayout get() = find(R.id.ll_bottom_private_status)
val Fragment.iv_bottom_private_status: android.widget.ImageView get() = find(R.id.iv_bottom_private_status)
val Fragment.tv_bottom_private_status: android.widget.TextView get() = find(R.id.tv_bottom_private_status)
val Fragment.iv_bottom_virus: android.widget.ImageView get() = find(R.id.iv_bottom_virus)
val Fragment.iv_bottom_virus_status: android.widget.ImageView get() = find(R.id.iv_bottom_virus_status)
val Fragment.iv_bottom_net: android.widget.ImageView get() = find(R.id.iv_bottom_net)
val Fragment.ll_bottom_net_status: android.widget.LinearLayout get() = find(R.id.ll_bottom_net_status)
val Fragment.iv_bottom_net_status: android.widget.ImageView get() = find(R.id.iv_bottom_net_status)
val Fragment.tv_bottom_net_status: android.widget.TextView get() = find(R.id.tv_bottom_net_status)
/**
 * Same lookup, typed as the module's own ItemStatusView class.
 */
val Fragment.itemStatusView: com.zm.module.clean.view.ItemStatusView get() = find(R.id.itemStatusView)
