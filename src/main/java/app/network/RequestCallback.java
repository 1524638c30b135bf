package app.network;

import com.jalvono.frame.network.callback.BaseCallback;

import org.jetbrains.annotations.NotNull;

import app.thread.Logger;
import retrofit2.Call;
import retrofit2.Response;

/**
 * @description 请求结果回调
 */
public class RequestCallback extends BaseCallback<String> {
    public final ApiRequest request;

    public RequestCallback(ApiRequest request) {
        this.request = request;
    }

    @Override
    public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
        // Any delivered response, whatever its status, is reported as success.
        request.callback.onSuccess();
    }

    @Override
    public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
        // The throwable is logged first and then reported as failure code 1.
        Logger.logException(t);
        request.callback.onFailure(1);
    }
}
