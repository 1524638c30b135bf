package configs

import android.content.Context
import com.android.sdk.oun.utils.LauncherSP
import com.google.gson.Gson
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.repository.http.RetryInterceptor
import com.zm.module_common.BuildConfig
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.CacheManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import selviria.device.DeviceInfo
import selviria.device.DeviceRepository
import selviria.device.OaidPrivacyAccess
import selviria.device.TokenStore

/**
 * Base URLs of the app's backend, one setting each. The defaults are the hosts the code names;
 * runs and tests point them at the replacement server (stubs/backend) before the first call.
 */
object ServerHosts {
    /** Base of getHttp(...).post { url = "common/..." } (MainRepository, the splash report). */
    @JvmField
    var api = "https://" + BuildConfig.INITWORK_HOST + "/"

    /** Base of the device registration and its reports (selviria.device.DeviceRepository). */
    @JvmField
    var device = "https://" + BuildConfig.INITWORK_HOST + "/"
}

/** The answer of a post: HTTP status and the body text. */
class HttpResponse(val code: Int, val data: String)

/** What a post { } block sets: url (relative to ServerHosts.api), data (sent as JSON), synch and the handlers. */
class HttpRequest {
    var url: String = ""
    var data: Map<String, Any?>? = null
    var synch: Boolean = false
    internal var onThen: ((HttpResponse) -> Unit)? = null
    internal var onCatch: ((Throwable) -> Unit)? = null

    fun then(block: (HttpResponse) -> Unit) {
        onThen = block
    }

    fun catch(block: (Throwable) -> Unit) {
        onCatch = block
    }
}

/**
 * The app's JSON-over-HTTP client. Every request carries the stored token; a token in an answer's
 * data is stored (TokenStore). A synch post returns its answer (null on failure); otherwise the
 * answer goes to then { } (HTTP 2xx) or catch { } and post returns null.
 */
class KueHttp internal constructor(private val context: Context) {

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .cache(CacheManager.getInstance(context).cache())
        .addInterceptor(RetryInterceptor.Builder().build(context))
        .build()

    fun post(block: HttpRequest.() -> Unit): HttpResponse? {
        val req = HttpRequest().apply(block)
        val call = client.newCall(buildRequest(req))
        if (req.synch) {
            return try {
                val res = read(call.execute())
                req.onThen?.invoke(res)
                res
            } catch (e: Exception) {
                req.onCatch?.invoke(e)
                null
            }
        }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                req.onCatch?.invoke(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val res = try {
                    read(response)
                } catch (e: IOException) {
                    req.onCatch?.invoke(e)
                    return
                }
                req.onThen?.invoke(res)
            }
        })
        return null
    }

    private fun buildRequest(req: HttpRequest): Request {
        val body = JSONObject((req.data ?: emptyMap<String, Any?>()).mapValues { it.value ?: JSONObject.NULL }).toString()
        val builder = Request.Builder()
            .url(ServerHosts.api.trimEnd('/') + "/" + req.url.trimStart('/'))
            .post(body.toRequestBody(JSON))
        val token = TokenHelper.getToken(context)
        if (token.isNotEmpty()) {
            builder.header("Authorization", token)
        }
        return builder.build()
    }

    private fun read(response: Response): HttpResponse {
        response.use {
            val text = it.body?.string() ?: ""
            if (!it.isSuccessful) {
                throw IOException("HTTP ${it.code}")
            }
            TokenHelper.keepToken(context, text)
            return HttpResponse(it.code, text)
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        internal val instance: KueHttp by lazy { KueHttp(BaseApplication.getApp().applicationContext) }
    }
}

fun getHttp(kue: Kue): KueHttp = KueHttp.instance

/** The "code" of an answer, or null when the body is no JSON object with a code. */
fun getErrorCode(res: HttpResponse): Int? = try {
    val json = JSONObject(res.data)
    if (json.has("code")) json.getInt("code") else null
} catch (e: Exception) {
    null
}

/** The answer's "data" object read as the given class (Gson); throws on a bad answer. */
fun <T> get2(res: HttpResponse?, clazz: Class<T>): T {
    val json = JSONObject(res!!.data)
    return Gson().fromJson(json.getJSONObject("data").toString(), clazz)
}

/**
 * The user's token, kept by TokenStore (the file the Retrofit calls read too).
 */
object TokenHelper {
    fun getToken(context: Context): String {
        Backend.initDevice(context)
        return TokenStore.getToken()
    }

    fun saveToken(context: Context, token: String, expTime: Long = 0) {
        Backend.initDevice(context)
        // Kept in the form the Authorization header takes (see TokenStore.getToken).
        TokenStore.saveToken(if (token.startsWith("Bearer ")) token else "Bearer $token")
        if (expTime > 0) {
            TokenStore.saveExpTime(expTime)
        }
    }

    /** Stores data.token (and data.exp_time) of an answer that carries one. */
    internal fun keepToken(context: Context, body: String) {
        val data = try {
            JSONObject(body).optJSONObject("data")
        } catch (e: Exception) {
            null
        } ?: return
        val token = data.optString("token", "")
        if (token.isNotEmpty()) {
            saveToken(context, token, data.optLong("exp_time", 0))
        }
    }
}

/**
 * Starts the device layer: the device cache and ids (DeviceInfo), then the registration with the
 * backend (DeviceRepository: UDI, device registration, bind info).
 */
object Backend {
    /** Salt of the UDI hash: the app id. */
    private const val APP_ID = "com.ly.fivefullwifi"

    /** DeviceInfo reads the private ids (IMEI, Android id, OAID) only once the user has agreed to the privacy policy. */
    private object ConsentAccess : OaidPrivacyAccess {
        override fun canAccessOaid(): Boolean = LauncherSP.isAgreementUserDialog()
        override fun canAccessPrivacy(): Boolean = LauncherSP.isAgreementUserDialog()
    }

    @JvmStatic
    fun initDevice(context: Context) {
        DeviceInfo.init(context.applicationContext, Constants.QID, APP_ID, ConsentAccess)
    }

    @JvmStatic
    fun startDevice(context: Context) {
        initDevice(context)
        val params = selviria.device.DeviceParams.DeviceParamsBuilder(
            ServerHosts.device, ServerHosts.device, Constants.QID, APP_ID, "", "app",
            true, false
        ).build()
        DeviceRepository.init(context.applicationContext, params) { "" }
        DeviceRepository.createUdiAsync(null)
    }
}
