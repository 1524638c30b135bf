@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.fragment_soft_manager

import androidx.fragment.app.Fragment
import com.zm.module.clean.R

// Views of layout fragment_soft_manager.xml, looked up in the fragment's view as the removed Kotlin Android
// Extensions plugin did: null while the fragment has no view.

private fun <T> Fragment.find(id: Int): T = view?.findViewById<android.view.View>(id) as T

val Fragment.frame_ad: android.widget.FrameLayout get() = find(R.id.frame_ad)
val Fragment.tv_used_space: android.widget.TextView get() = find(R.id.tv_used_space)
val Fragment.tv_available_space: android.widget.TextView get() = find(R.id.tv_available_space)
val Fragment.ic_back: android.widget.ImageView get() = find(R.id.ic_back)
val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = find(R.id.recyclerView)
val Fragment.delete_btn: android.widget.Button get() = find(R.id.delete_btn)
