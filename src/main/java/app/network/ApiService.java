/*
 * Retrofit interface that posts a string body to the root path and reads back a string.
 */
package app.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @description API接口
 */

public interface ApiService {
    @POST("/")
    Call<String> postData(@Body String postBody);
}
