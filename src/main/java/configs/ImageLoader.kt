package configs

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads src (url, file, resource id, ...) into view; placeholder/error drawables and a square size when given. */
fun load(view: ImageView, src: Any?, placeholder: Int? = null, error: Int? = null, size: Int? = null) {
    var request = Glide.with(view).load(src)
    placeholder?.let { request = request.placeholder(it) }
    error?.let { request = request.error(it) }
    size?.let { request = request.override(it) }
    request.into(view)
}
