/*
 * Declares the Retrofit endpoints for channel lookup, device registration and saving, app action
 * reports and generic posts, each returning the response body as a String. @SkipCallbackExecutor
 * on every method makes asynchronous callbacks run on the HTTP client's background thread rather
 * than through Retrofit's callback executor.
 */
package selviria.device;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.SkipCallbackExecutor;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

interface DeviceApi {

    /**
     * Sends the user identifier and ware id as request headers instead of a body.
     */
    @Deprecated
    @SkipCallbackExecutor
    @GET("api/get_channel_no")
    Call<String> getChannelNoByGet(@Header("udi") String userIdentifier,
                                    @Header("wareId") String wareId);

    @Deprecated
    @SkipCallbackExecutor
    @POST("common/get_channel_no")
    Call<String> getChannelNo(@Body JSONObject json);

    /**
     * 注册设备
     */
    @SkipCallbackExecutor
    @POST("{path}/regist_device_v3")
    Call<String> registerDeviceV3(@Path("path") String path, @Body JSONObject json);

    /**
     * The {path} value is escaped, so a slash inside it becomes %2F; a multi-segment path has to
     * go through postPath instead.
     */
    @SkipCallbackExecutor
    @POST("{path}/save_device_v3")
    Call<String> saveDeviceV3(@Path("path") String path, @Body JSONObject json);


    /**
     * {app} selects the per-app prefix; start_app, stay and register all share this action/ URL
     * shape.
     */
    @SkipCallbackExecutor
    @POST("{app}/action/start_app")
    Call<String> startApp(@Path("app") String app,@Body JSONObject body);

    @SkipCallbackExecutor
    @POST("{path}/save_device")
    Call<String> saveDevice(@Path("path") String path, @Body JSONObject json);

    @SkipCallbackExecutor
    @POST("{app}/action/stay")
    Call<String> stayAction(@Path("app") String app,@Body JSONObject body);

    @SkipCallbackExecutor
    @POST("{app}/action/register")
    Call<String> registerAction(@Path("app") String app,@Body JSONObject body);

    @SkipCallbackExecutor
    @POST("{path}/backhaul/info/v2")
    Call<String> backhaulInfo(@Path("path") String path, @Body JSONObject json);

    // path is passed through unencoded, so it may contain slashes
    @SkipCallbackExecutor
    @POST("{path}")
    Call<String> postPath(@Path(encoded = true, value = "path") String path,
                          @Body JSONObject json);

    /**
     * Declared the same way as postPath: the caller supplies the whole relative URL unescaped.
     */
    @SkipCallbackExecutor
    @POST("{path}")
    Call<String> postEncodedPath(@Path(encoded = true, value = "path") String path, @Body JSONObject json);

}
