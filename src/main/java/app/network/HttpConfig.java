/*
 * Supplies Retrofit and OkHttp settings to BaseHttpConfig through its two override hooks. One hook
 * adds the body converters, and the other sets ten-second connect, read and write timeouts.
 */
package app.network;

import com.jalvono.frame.network.BaseHttpConfig;
import com.jalvono.frame.network.converter.ResponseBodyConverterFactory;
import com.jalvono.frame.network.converter.StringConverterFactory;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @description RestApi网络请求配置
 */

public class HttpConfig extends BaseHttpConfig {
    /**
     * Shared instance that ApiRequest uses to create its ApiService.
     */
    public static HttpConfig instance = new HttpConfig();

    public HttpConfig() {
    }

    @NotNull
    @Override
    public Retrofit.Builder configRetrofit(@NotNull Retrofit.Builder builder) {
        // Retrofit tries converter factories in the order they were added and uses the first one
        // that accepts a type. So the string converter comes first, and Gson goes last to handle
        // any remaining type.
        builder.addConverterFactory(new StringConverterFactory());
        builder.addConverterFactory(new ResponseBodyConverterFactory());
        builder.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()));
        return builder;
    }

    @NotNull
    @Override
    public OkHttpClient.Builder configOkHttpClient(@NotNull OkHttpClient.Builder builder) {
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        return builder;
    }
}
