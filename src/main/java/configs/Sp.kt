package configs

import android.content.Context
import android.content.SharedPreferences
import com.zm.common.BaseApplication
import com.zm.common.Kue

private const val SP_NAME = "kue_sp"

/** The app's preferences file; the same file as getSp(kue). */
fun Kue.getSp(): SharedPreferences = BaseApplication.app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

@JvmName("sp")
fun getSp(kue: Kue): SharedPreferences = kue.getSp()
