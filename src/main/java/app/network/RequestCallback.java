/*
 * Turns the result of a Retrofit String call into a call to the ApiRequest's ResultCallback, so
 * each finished call ends in either onSuccess or onFailure.
 */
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
        // An HTTP error status is reported as failure with that status as its code.
        if (response.isSuccessful()) {
            request.callback.onSuccess();
        } else {
            request.callback.onFailure(response.code());
        }
    }

    @Override
    public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
        // This goes through logDebug, so the trace appears only when Logger.enabled or
        // ReportManager.debugMode is set.
        Logger.logException(t);
        request.callback.onFailure(1);
    }
}
