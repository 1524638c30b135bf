/*
 * Pairs a target URL with the callback that receives the outcome of its request.
 */
package app.network;

import app.report.core.ReportManager;

public class ApiRequest extends BaseRequest {
    /**
     * Created once when the class is first used, so ReportManager.sdkInfo must already be set by
     * then; every request shares it.
     */
    public static final ApiService apiService = HttpConfig.instance.createService(ApiService.class, ReportManager.sdkInfo.name);
    public final String url;
    public final ResultCallback callback;

    public ApiRequest(String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }
}
