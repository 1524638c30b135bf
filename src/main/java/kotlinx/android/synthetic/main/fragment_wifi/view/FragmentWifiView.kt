package kotlinx.android.synthetic.main.fragment_wifi.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zm.module.clean.R

// Views of layout fragment_wifi that WifiFragment reads by name under a given view (in place of
// the accessors the retired kotlin-android-extensions plugin generated).

val View.wifi_scan_rotate: ImageView
    get() = findViewById(R.id.wifi_scan_rotate)

val View.wifi_connecting: ImageView
    get() = findViewById(R.id.wifi_connecting)

val View.wifi_connect_tip: TextView
    get() = findViewById(R.id.wifi_connect_tip)

val View.wifi_signal: View
    get() = findViewById(R.id.wifi_signal)

val View.wifi_not_found: TextView
    get() = findViewById(R.id.wifi_not_found)

val View.wifi_search_continue: Button
    get() = findViewById(R.id.wifi_search_continue)
