/*
 * Keeps a device's unique id (udi) and its channel qid in step with a backend, using only static
 * state. init stores the context, config and id provider and builds two DeviceApi services. On the
 * main process it then derives a local udi and queues bind-info reports. Registration (createUdi)
 * posts identifiers and retries through UdiRequestRunner. Device reports, start-app syncs and
 * bind-info replies each pass the server's qid to updateQid, which stores changes and notifies an
 * upper-layer callback. init must run first, because most methods read context, config and the
 * services it sets.
 */
package selviria.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.jalvono.frame.network.NetworkApi;
import com.jalvono.frame.utils.HashUtils;
import com.jalvono.frame.utils.Logger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import selviria.device.constants.Stats;
import selviria.device.store.AppExtras;
import selviria.device.store.AnchorStore;
import selviria.device.store.DeviceState;
import selviria.device.scheduling.LocaleInfo;
import selviria.device.scheduling.ProcessUtils;
import selviria.device.scheduling.ResultTaskRunner;
import selviria.device.scheduling.RetryScheduler;
import selviria.device.scheduling.UdiRequestRunner;

import oaid.core.OaidFacade;
import oaid.core.OaidHelper;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Every member is static, so the fields below are process-wide and are shared by public calls and
 * network callbacks alike.
 */
public final class DeviceRepository {
    @SuppressLint({"StaticFieldLeak"})
    public static Context context;
    public static DeviceParams config;
    /**
     * Supplies the tt_id1 value sent with device reports and udi registration.
     */
    static IdProvider ttIdProvider;
    /**
     * Built from config.baseUrl and used for bind info, udi registration and device reports.
     */
    private static DeviceApi primaryService;
    /**
     * Built from config.reportBaseUrl and used for start-app, stay and register actions under
     * config.reportPath.
     */
    private static DeviceApi secondaryService;
    /**
     * When non-null, getConfigUdi, getConfigTimeout and getPullType read from it instead of their
     * defaults; it is set by the setConfig family.
     */
    private static DeviceConfig configOverride;
    /**
     * Parked by syncDevice and invoked after every successful device report; nothing here clears
     * it once set.
     */
    private static SyncCallback pendingSync;
    private static SyncCallback upperLayerCallback;
    /**
     * Holds the retry callback so each scheduled retry passes the same object back into
     * requestUdi.
     */
    private static UdiRequestRunner.RetryCallback udiRetryCallback;
    /**
     * Taken at class load; scheduleSyncRetry measures its 120 s and 600 s windows from here.
     */
    static final long startTime = SystemClock.elapsedRealtime();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written only by updateQid calls with source 1, after reportDeviceInfo first resets it to
     * false.
     */
    private static boolean qidChanged = false;
    /**
     * Set once a qid change is stored; nothing in this class resets it, so each later
     * setUpperCallback replays the qid.
     */
    private static boolean notifyPending = false;
    /**
     * Null until the first successful device report; syncDevice only reads it when qidChanged is
     * true, which that same response handling sets just before assigning it.
     */
    private static Map<String, String> syncParams = null;
    /**
     * Both delays are in seconds; scheduleSyncRetry multiplies the chosen one by 1000 for
     * postDelayed.
     */
    static long shortRetryDelaySeconds = 10;
    static long longRetryDelaySeconds = 60;
    static final String TAG = "DeviceRepository";


    /**
     * Stores the highest anchor seen but always records the given one as current. Example: stored
     * 5, anchor 3 leaves stored at 5 and sets current to 3. Then it syncs with sync=true.
     */
    public static void updateAnchor(int anchor) {
        if (anchor > AnchorStore.getAnchor(context)) {
            AnchorStore.setAnchor(context, anchor);
        }
        AnchorStore.setCurrentAnchor(context, anchor);
        // With sync=true the locale gate is skipped, device info is re-reported only for overseas
        // configs whose locale refresh passes, and the start-app call carries is_change "0".
        syncDeviceState(true, true, anchor);
    }

    /**
     * Passes the delays unchanged to ResultTaskRunner, which runs reportBindInfo once per delay;
     * nothing is queued when anchoring is disabled or the config is overseas.
     */
    private static void scheduleRetries(long... delays) {
        if (!AnchorStore.isEnabled(context)) {
            return;
        }
        if (config.overseas) {
            return;
        }
        ResultTaskRunner.dispatchResult(() ->
                        reportBindInfo()
                , delays);
    }

    /**
     * Repeats the gates because it runs later than scheduleRetries. It also needs a udi, taken
     * from the override if one is set.
     */
    private static void reportBindInfo() {
        if (TextUtils.isEmpty(getConfigUdi())) {
            return;
        }
        if (!AnchorStore.isEnabled(context)) {
            return;
        }
        if (config.overseas) {
            return;
        }
        // Without commonApi, an empty JSON object is posted.
        JSONObject params = new JSONObject();

        if (config.commonApi) {
            Map<String, String> map = new HashMap<>();
            map.put("udi", DeviceInfo.getUniqueDeviceId());
            map.put("ware_id", DeviceInfo.getAndroidId());
            map.put("imei", DeviceInfo.getImei());
            map.put("oaid", OaidFacade.getOaid(context));
            map.put("install_date", formatDate(getFirstInstallTime()));
            params = new JSONObject(map);
        }
        // Marks the attempt; "af" records failures with code "0" and "as" records channel, state
        // and detect on success.
        Stats.track("binf", "a", null);

        // A null body is neither parsed nor tracked, so that reply leaves no success or failure
        // record.
        primaryService.backhaulInfo(getServiceType(), params)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NotNull Call<String> call, @NotNull retrofit2.Response<String> response) {
                        try {
                            String body = response.body();
                            if (body != null) {
                                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                                if (!json.has("data")) {
                                    List<String> list = new ArrayList<>();
                                    list.add("0");
                                    list.add("respone is null");
                                    Stats.track("binf", "af", list);
                                } else {
                                    JsonObject data = json.getAsJsonObject("data");
                                    int state;
                                    if (data.has("state")) {
                                        // state falls back to 1 when the server omits it, and is
                                        // persisted either way.
                                        state = data.get("state").getAsInt();
                                    } else {
                                        state = 1;
                                    }
                                    Logger.INSTANCE.e(TAG, "调用startAppState返回值state---" + state);
                                    AnchorStore.setStartAppState(context, state);
                                    String channel = data.has("channel") && !data.get("channel").isJsonNull() ? data.get("channel").getAsString() : "";
                                    // Source 2 marks bind info as the origin. A missing
                                    // request_qid becomes "", so any non-empty channel that
                                    // differs from the stored qid counts as a change.
                                    updateQid(channel,
                                            data.has("request_qid") && !data.get("request_qid").isJsonNull() ? data.get("request_qid").getAsString() : "",
                                            2
                                    );
                                    // "-1.0" is stored as detect when the field is absent or JSON
                                    // null.
                                    String detect = "-1.0";
                                    if (data.has("detect") && !data.get("detect").isJsonNull()) {
                                        detect = data.get("detect").getAsString();
                                    }
                                    AppExtras.setDetect(context, detect);
                                    List<String> list = new ArrayList<>();
                                    list.add(channel);
                                    list.add(String.valueOf(state));
                                    list.add(detect);
                                    Stats.track("binf", "as", list);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            List<String> list = new ArrayList<>();
                            list.add("0");
                            list.add(e.getMessage());
                            Stats.track("binf", "af", list);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                        List<String> list = new ArrayList<>();
                        list.add("0");
                        list.add(t.getMessage());
                        Stats.track("binf", "af", list);
                    }
                });
    }


    /**
     * The cache must be initialized and DeviceState ready before initUdi runs, because initUdi
     * saves the udi and writes its source there. Secondary processes get the services but derive
     * no udi and queue no bind reports.
     */
    public static void init(Context context, DeviceParams config, IdProvider provider) {
        DeviceRepository.context = context;
        DeviceRepository.config = config;
        DeviceRepository.ttIdProvider = provider;
        DeviceCache.initialize(context, config.cacheKey, config.udiSalt);
        primaryService = NetworkApi.Companion.getInstance().createService(
                DeviceApi.class, config.baseUrl
        );
        secondaryService = NetworkApi.Companion.getInstance().createService(
                DeviceApi.class, config.reportBaseUrl
        );
        DeviceState.init(context);
        if (ProcessUtils.isMainProcess(context)) {
            initUdi();
            // Five bind-info attempts are queued, so a failed first report still has later tries.
            scheduleRetries(0, 5000, 10000, 30000, 60000);
        }
    }

    /**
     * A new formatter is built per call, using the default locale and time zone.
     */
    private static String formatDate(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timestamp));
    }

    /**
     * Posts a full hardware and system profile once a udi exists. The reply may replace the udi,
     * updates the qid with source 1, and fills syncParams for pendingSync.
     */
    private static void reportDeviceInfo() {
        if (DeviceInfo.getUniqueDeviceId().isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("udi", DeviceInfo.getUniqueDeviceId());
        params.put("model", SystemInfo.getModel());
        params.put("android_version", SystemInfo.getOsVersion());
        // Sent as width*height, for example "1080*2340".
        params.put("ratio", DeviceInfo.getScreenWidth() + "*" + DeviceInfo.getScreenHeight());
        params.put("imei", DeviceInfo.getImei());
        params.put("imei1", DeviceInfo.getImeiBySlot(0));
        params.put("imei2", DeviceInfo.getImeiBySlot(1));
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("ware_id", DeviceInfo.getAndroidId());
        params.put("wifi_essid", DeviceInfo.getSsid());
        params.put("per_tongzhi", String.valueOf(SystemInfo.isNotificationEnabled(context)));
        params.put("brand", SystemInfo.getBrand());
        params.put("is_root", String.valueOf(DeviceInfo.isRooted()));
        params.put("is_phone", String.valueOf(DeviceInfo.isPhoneDevice()));
        params.put("cpu", DeviceInfo.readCpuInfo());
        params.put("cpu_cores", String.valueOf(DeviceInfo.getCpuCoreCount()));
        params.put("psuedo_unique_id", DeviceInfo.getBuildFingerprint());
        params.put("supported_abis", DeviceInfo.getSupportedAbis());
        params.put("sim_operator", DeviceInfo.getSimOperatorName());
        params.put("display_version", android.os.Build.DISPLAY);
        params.put("sdk_version_name", android.os.Build.VERSION.RELEASE);
        params.put("sdk_version_code", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("oaid", OaidFacade.getOaid(context));
        params.put("tt_id1", ttIdProvider.getId());
        // Records the start with pid. Overseas configs with a devicePath post to that path; all
        // others call saveDeviceV3 with the service type.
        Stats.track("hxq", "sa", buildReportList("", "", ""));
        (config.overseas && !TextUtils.isEmpty(config.extra.devicePath)
                ? primaryService.postPath(config.extra.devicePath, new JSONObject(params))
                : primaryService.saveDeviceV3(getServiceType(), new JSONObject(params)))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NotNull Call<String> call, @NotNull retrofit2.Response<String> response) {
                        try {
                            String body = response.body();
                            if (body == null) {
                                return;
                            }
                            // Overseas replies set forceRefresh as soon as a body arrives, even
                            // when the later checks return early.
                            if (config.overseas) {
                                LocaleInfo.forceRefresh = true;
                            }
                            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                            // A missing error_code becomes -1, so the reply is dropped just as a
                            // non-zero code or missing data is.
                            int errorCode = json.has("error_code") && json.get("error_code") != null
                                    ? json.get("error_code").getAsInt()
                                    : -1;
                            if (errorCode != 0 || !json.has("data")) {
                                return;
                            }
                            JsonObject data = json.getAsJsonObject("data");
                            if (data.has("udi") && !data.get("udi").isJsonNull()) {
                                String newUdi = data.get("udi").getAsString();
                                // The cached udi is replaced only by a non-empty value that
                                // differs from it.
                                if (!newUdi.isEmpty() && !Objects.equals(DeviceInfo.getUniqueDeviceId(), newUdi)) {
                                    DeviceInfo.saveUniqueDeviceId(newUdi);
                                    Logger.INSTANCE.d(TAG, "缓存更新udi，udi=" + newUdi);
                                }
                            }
                            String qid = data.has("qid") && !data.get("qid").isJsonNull() ? data.get("qid").getAsString() : "";
                            Stats.track("hxq", "ss", buildReportList(DeviceInfo.getChannelQid(), qid, ""));
                            // Reset first so that updateQid with source 1 alone decides whether
                            // this reply reports a change.
                            qidChanged = false;
                            updateQid(qid,
                                    data.has("request_qid") && !data.get("request_qid").isJsonNull() ? data.get("request_qid").getAsString() : "",
                                    1);
                            // A new map is built on each success, so callbacks holding an older
                            // map do not see later values.
                            syncParams = new HashMap<>();
                            syncParams.put("qid", qid);
                            syncParams.put("udi", DeviceInfo.getUniqueDeviceId());
                            // Called on every success with the current flag, so a parked callback
                            // can be told more than once.
                            if (pendingSync != null) {
                                pendingSync.onResult(qidChanged, syncParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Stats.track("hxq", "sf", buildReportList("-2", e.getMessage(), ""));
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                        Stats.track("hxq", "sf", buildReportList("-1", t.getMessage(), ""));
                    }
                });
    }

    /**
     * Needs a udi, which initUdi normally supplies. When enabled is false, android id and imei are
     * blank in both the payload and the signed text, and the hardware fields are left out.
     */
    @Deprecated
    public static void createUdi(CompleteCallback callback, boolean enabled) {
        if (TextUtils.isEmpty(DeviceInfo.getUniqueDeviceId())) {
            Logger.INSTANCE.e(TAG, "创建UDI失败");
            return;
        }
        Map<String, String> params = new HashMap<>();
        String oaid = OaidFacade.getOaid(context);
        String androidId = "";
        String imei = "";
        if (enabled) {
            androidId = DeviceInfo.getAndroidId();
            imei = DeviceInfo.getImei();
        }
        // The same millisecond timestamp is both sent and signed, so the server can check the
        // signature against the time field.
        String time = String.valueOf(System.currentTimeMillis());
        String text = oaid + androidId + imei + time + DeviceInfo.getUniqueDeviceId();
        // Hashes oaid+androidId+imei+time+udi followed by config.signSecret when commonApi is set,
        // or the fixed literal otherwise.
        String sign = HashUtils.hash(text + (config.commonApi ? config.signSecret : "YOUR_SIGN_SECRET"));
        if (enabled) {
            params.put("mac", DeviceInfo.getEmptyValue());
            params.put("ware_id", androidId);
            params.put("imei", imei);
            params.put("imei1", DeviceInfo.getImeiBySlot(0));
            params.put("imei2", DeviceInfo.getImeiBySlot(1));
            params.put("device_id", DeviceInfo.getDeviceId());
        }
        params.put("time", time);
        params.put("udi", DeviceInfo.getUniqueDeviceId());
        params.put("sign", sign);
        params.put("oaid", oaid);
        params.put("installDate", formatDate(getFirstInstallTime()));
        params.put("type", DeviceState.getType(context));
        params.put("tt_id1", ttIdProvider.getId());
        params.put("android_version", SystemInfo.getOsVersion());

        // Overseas payloads add country and time zone. A failure there is swallowed so
        // registration still goes out without them.
        if (config.overseas) {
            try {
                LocaleInfo.Snapshot info = LocaleInfo.collectInfo(context);
                params.put("ctry", info.country);
                params.put("tzo", info.timezoneId);
                params.put("tzog", info.timezoneName);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        requestUdiWithRetry(new JSONObject(params), callback);
    }

    /**
     * The enabled flag is ignored; the call just parks or delivers the callback via syncDevice.
     */
    @Deprecated
    public static void syncDeviceLegacy(SyncCallback callback, boolean enabled) {
        syncDevice(callback);
    }

    /**
     * When DeviceState says to skip, this returns without calling retryCallback, which ends the
     * retry chain.
     */
    private static void requestUdi(JSONObject params, CompleteCallback callback, UdiRequestRunner.RetryCallback retryCallback) {
        if (DeviceState.shouldSkipUdiRequest(context)) {
            return;
        }
        Logger.INSTANCE.e(TAG, "尝试请求UDI");
        Stats.track("u", "a", buildResultList("",
                "",
                "" + getFirstInstallTime(),
                DeviceState.getUdiStatus(context)));
        (config.overseas && !TextUtils.isEmpty(config.extra.udiPath)
                ? primaryService.postPath(config.extra.udiPath, params)
                : primaryService.registerDeviceV3(getServiceType(), params))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NotNull Call<String> call, @NotNull retrofit2.Response<String> response) {
                        try {
                            String body = response.body();
                            if (body != null) {
                                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                                // A missing error_code becomes -5 and is tracked as a failure with
                                // that code.
                                int errorCode = json.has("error_code") ? json.get("error_code").getAsInt() : -5;
                                String errorMsg = json.has("error_message") && !json.get("error_message").isJsonNull() ? json.get("error_message").getAsString() : "";
                                if (errorCode == 0) {
                                    // The udi is marked ready on any code 0 reply, even one whose
                                    // data is missing.
                                    DeviceState.markUdiReady(context);
                                    if (!json.has("data")) {
                                        Stats.track("u", "af", buildResultList("-1",
                                                "没有data",
                                                "" + getFirstInstallTime(),
                                                DeviceState.getUdiStatus(context)));
                                    } else {
                                        JsonObject data = json.getAsJsonObject("data");
                                        String newUdi = "";
                                        if (data.has("udi") && !data.get("udi").isJsonNull()) {
                                            newUdi = data.get("udi").getAsString();
                                            // Each udi in the reply queues seven more bind-info
                                            // reports, from 1000 up to 120000.
                                            DeviceRepository.scheduleRetries(1000, 2000, 3000, 10000, 30000, 60000, 2 * 60000);
                                        }
                                        String channel = data.has("channel") && !data.get("channel").isJsonNull()
                                                ? data.get("channel").getAsString()
                                                : "";
                                        // Source 3 marks registration as the qid origin.
                                        updateQid(channel,
                                                data.has("request_qid") && !data.get("request_qid").isJsonNull() ? data.get("request_qid").getAsString() : "",
                                                3);
                                        String channels = "";
                                        if (data.has("c") && !data.get("c").isJsonNull()) {
                                            channels = data.get("c").getAsString();
                                        }
                                        // complete fires only when a non-empty udi came back and
                                        // has been saved.
                                        if (!TextUtils.isEmpty(newUdi)) {
                                            DeviceInfo.saveUniqueDeviceId(newUdi);
                                            if (callback != null) {
                                                callback.onComplete();
                                            }
                                        }
                                        if (!TextUtils.isEmpty(channels)) {
                                            AppExtras.setChannel(context, channels);
                                        }
                                        // The reported failure codes are -1 for no data, -2 for an
                                        // empty body, -3 for an exception, -4 for a network
                                        // failure, or else the server's own code.
                                        Stats.track("u", "as", buildResultList(errorCode + "", errorMsg, "" + getFirstInstallTime(), DeviceState.getUdiStatus(context)));
                                    }
                                } else {
                                    Stats.track("u", "af", buildResultList(errorCode + "", errorMsg, "" + getFirstInstallTime(), DeviceState.getUdiStatus(context)));
                                }
                            } else {
                                Stats.track("u", "af", buildResultList("-2", "body为空", "" + getFirstInstallTime(), DeviceState.getUdiStatus(context)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Stats.track("u", "af", buildResultList("-3", e.getMessage(), "" + getFirstInstallTime(), DeviceState.getUdiStatus(context)));
                        }
                        // Runs after every handled response, success included, so the next attempt
                        // is always handed to UdiRequestRunner.
                        retryCallback.onResult();
                    }

                    @Override
                    public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                        Stats.track("u", "af", buildResultList("-4", t.getMessage(), "" + getFirstInstallTime(), DeviceState.getUdiStatus(context)));
                        retryCallback.onResult();
                    }
                });
    }

    /**
     * Builds four entries: code, message cut to 50 characters (an 80-character message keeps its
     * first 50, and a null or empty one becomes ""), install time and udi status.
     */
    private static List<String> buildResultList(String errorCode, String errorMsg, String firstInstallTime, String udiStatus) {
        List<String> list = new ArrayList<>();
        list.add(errorCode);
        if (TextUtils.isEmpty(errorMsg)) {
            list.add("");
        } else {
            if (errorMsg.length() > 50) {
                errorMsg = errorMsg.substring(0, 50);
            }
            list.add(errorMsg);
        }
        list.add(firstInstallTime);
        list.add(udiStatus);
        return list;
    }

    /**
     * Builds four entries: a, b cut to 50 characters (or "" when empty), c and the current pid.
     */
    private static List<String> buildReportList(String a, String b, String c) {
        List<String> list = new ArrayList<>();
        list.add(a);

        if (TextUtils.isEmpty(b)) {
            list.add("");
        } else {
            if (b.length() > 50) {
                b = b.substring(0, 50);
            }
            list.add(b);
        }
        list.add(c);
        list.add("" + getPid());
        return list;
    }


    /**
     * Builds six entries: code, message cut to 50 characters (or "" when empty), then a through d
     * in order.
     */
    private static List<String> buildLogParams(String errorCode, String errorMsg, String a, String b, String c, String d) {
        List<String> list = new ArrayList<>();
        list.add(errorCode);

        if (TextUtils.isEmpty(errorMsg)) {
            list.add("");
        } else {
            if (errorMsg.length() > 50) {
                errorMsg = errorMsg.substring(0, 50);
            }
            list.add(errorMsg);
        }
        list.add(a);
        list.add(b);
        list.add(c);
        list.add(d);
        return list;
    }

    // Every finished attempt hands the next request to UdiRequestRunner.
    private static void requestUdiWithRetry(JSONObject json, CompleteCallback complete) {
        // The field is assigned before requestUdi starts, so the scheduled lambda, which reads the
        // field when it runs, reuses this callback.
        requestUdi(json, complete, udiRetryCallback = new UdiRequestRunner.RetryCallback() {
            @Override
            public void onResult() {
                UdiRequestRunner.scheduleNext(() -> requestUdi(json, complete, udiRetryCallback));
            }
        });
    }

    /**
     * Syncs right away with identifiers included.
     */
    public static void setConfig(DeviceConfig deviceConfig) {
        setConfigAndSync(deviceConfig, true);
    }

    @Deprecated
    public static void setConfigWithSync(DeviceConfig deviceConfig, boolean enabled) {
        // Unlike setConfigAndSync, this hands the sync to RetryScheduler instead of running it
        // now.
        configOverride = deviceConfig;
        RetryScheduler.schedule(() -> syncDeviceState(enabled, false, 0));
    }

    @Deprecated
    public static void setCallbackLegacy(SyncCallback callback) {
        setUpperCallback(callback, true);
    }

    /**
     * With sync=false the locale refresh must pass, device info is re-reported, and the start-app
     * call carries is_change "1" with anchor 0.
     */
    @Deprecated
    public static void setConfigAndSync(DeviceConfig deviceConfig, boolean enabled) {
        configOverride = deviceConfig;
        syncDeviceState(enabled, false, 0);
    }

    public static void createUdiAsync(CompleteCallback callback) {
        createUdi(callback, true);
    }

    /**
     * Picks the 10 s delay in the first 120 s after class load and 60 s after that, and stops
     * rescheduling 600 s after load. Example: at 200 s it posts after 60 s.
     */
    private static void scheduleSyncRetry(SyncCallback callback, boolean enabled) {
        long retryDelay = SystemClock.elapsedRealtime() - startTime > 120000
                ? longRetryDelaySeconds
                : shortRetryDelaySeconds;
        if (SystemClock.elapsedRealtime() - startTime < 600000) {
            handler.postDelayed(() -> setUpperCallback(callback, enabled), retryDelay * 1000L);
        }
    }

    /**
     * The list is fixed-size and backed by the given array, so add or remove calls fail.
     */
    public static List<String> listOf(String... elements) {
        return Arrays.asList(elements);
    }

    /**
     * The result is passed to the service calls as the API type, "common" or "api".
     */
    private static String getServiceType() {
        return config.commonApi ? "common" : "api";
    }

    /**
     * Returns 0 when the package cannot be found, so formatDate then formats the epoch origin.
     */
    private static long getFirstInstallTime() {
        long time = 0;
        try {
            time = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Same as requestSync: it delivers now or parks the callback.
     */
    public static void refreshSync(SyncCallback callback) {
        syncDevice(callback);
    }

    @Deprecated
    public static void syncDeviceCompat(SyncCallback callback, boolean enabled) {
        syncDevice(callback);
    }

    /**
     * Defers the sync through RetryScheduler.
     */
    public static void setConfigSilently(DeviceConfig deviceConfig) {
        setConfigWithSync(deviceConfig, true);
    }

    /**
     * Returns -1 if the pid cannot be read.
     */
    public static int getPid() {
        int pid;
        try {
            pid = android.os.Process.myPid();
        } catch (Exception e) {
            e.printStackTrace();
            pid = -1;
        }
        return pid;
    }

    public static void uploadUserInfoDefault() {
        uploadUserInfo(true);
    }

    /**
     * Posts the sync identifiers without user agents to the stay action; DefaultCallback handles
     * the reply.
     */
    @Deprecated
    public static void uploadUserInfo(boolean enabled) {
        secondaryService.stayAction(config.reportPath, new JSONObject(buildSyncParams(enabled, false)))
                .enqueue(new com.jalvono.frame.network.callback.DefaultCallback<>());
    }

    /**
     * The override's udi wins whenever an override is set, even if it is empty.
     */
    private static String getConfigUdi() {
        return configOverride == null ? DeviceInfo.getUniqueDeviceId() : configOverride.getUdi();
    }

    /**
     * Defaults to 5000 when no override is set.
     */
    private static long getConfigTimeout() {
        return configOverride == null ? 5000 : configOverride.getTimeout();
    }

    /**
     * Defaults to 1; it is sent as is_pull and passed to Stats.reportSync.
     */
    private static int getPullType() {
        return configOverride == null ? 1 : configOverride.getPullType();
    }

    /**
     * Delivers at once only after a device report has flagged a qid change with params. Otherwise
     * it parks the callback, replacing any callback parked before.
     */
    private static void syncDevice(SyncCallback syncCallback) {
        Logger.INSTANCE.e(TAG, "调用syncDevice方法，update=" + qidChanged + ",params=" + syncParams);
        if (qidChanged && !syncParams.isEmpty()) {
            syncCallback.onResult(qidChanged, syncParams);
        } else {
            pendingSync = syncCallback;
        }
    }

    /**
     * When disabled, the hardware keys are still sent but with "" values, so the key set stays the
     * same. idfa is always "", and sync=true adds the web and HTTP user agents.
     */
    private static Map<String, String> buildSyncParams(boolean enabled, boolean sync) {
        Map<String, String> params = new HashMap<>();
        if (enabled) {
            params.put("android_id", DeviceInfo.getAndroidId());
            params.put("imei", DeviceInfo.getImei());
            params.put("device_id", DeviceInfo.getDeviceId());
            params.put("imei1", DeviceInfo.getImeiBySlot(0));
            params.put("imei2", DeviceInfo.getImeiBySlot(1));
        } else {
            params.put("android_id", "");
            params.put("imei", "");
            params.put("device_id", "");
            params.put("imei1", "");
            params.put("imei2", "");
        }
        params.put("oaid", OaidFacade.getOaid(context));
        params.put("idfa", "");
        params.put("is_pull", "" + getPullType());
        if (sync) {
            params.put("web_ua", AppExtras.getWebUa(context));
            params.put("http_ua", AppExtras.getHttpUa());
        }
        return params;
    }

    /**
     * Runs only when no udi is cached. Source 1 means a valid OAID was used. A non-empty but
     * invalid OAID is still hashed but recorded as source 2, and an empty one is swapped for a
     * random UUID. Example: empty OAID gives hash(UUID+salt) with source 2.
     */
    private static void initUdi() {
        if (!DeviceInfo.getUniqueDeviceId().isEmpty()) {
            return;
        }
        String oaid = OaidFacade.getOaid(context);
        int udiSource = OaidHelper.isValidOaid(oaid) ? 1 : 2;
        if (TextUtils.isEmpty(oaid)) {
            oaid = UUID.randomUUID().toString();
            udiSource = 2;
        }
        oaid = oaid + config.udiSalt;
        DeviceState.setUdiSource(context, udiSource);
        DeviceInfo.saveUniqueDeviceId(HashUtils.hash(oaid));
    }

    /**
     * Returns false without a udi, true when anchoring is disabled and false on every other path;
     * callers here ignore the result.
     */
    private static boolean syncDeviceState(boolean enabled, boolean sync, int anchor) {
        if (TextUtils.isEmpty(getConfigUdi())) {
            return false;
        }
        if (!AnchorStore.isEnabled(context)) {
            return true;
        }
        // Only non-sync calls are gated by the locale refresh.
        if (!sync && !LocaleInfo.refresh(context)) {
            return false;
        }
        // Reads as !sync || (overseas && refresh): every non-sync call re-reports, and a sync call
        // re-reports only for overseas configs whose second refresh check passes.
        if (!sync || config.overseas && LocaleInfo.refresh(context)) {
            reportDeviceInfo();
        }
        // Overseas configs stop after the device report and never call start-app.
        if (config.overseas) {
            return false;
        }
        Stats.reportSync(getPullType(), AnchorStore.getAnchor(context), anchor, !sync);

        Map<String, String> params = buildSyncParams(enabled, true);
        // anchor is the highest value stored, and current_anchor is the latest one given.
        params.put("anchor", String.valueOf(AnchorStore.getAnchor(context)));
        params.put("current_anchor", String.valueOf(AnchorStore.getCurrentAnchor(context)));
        params.put("is_change", !sync ? "1" : "0");
        secondaryService.startApp(config.reportPath, new JSONObject(params)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull retrofit2.Response<String> response) {
                try {
                    JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
                    int code = json.has("code") ? json.get("code").getAsInt() : -1;
                    String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                    // forceRefresh is set only after a non-sync reply parses; failures clear it.
                    if (!sync) {
                        LocaleInfo.forceRefresh = true;
                    }
                    // Bind-info reports are queued after any parsed reply, whatever its code.
                    scheduleRetries(1000, 2000, 3000, 10000, 30000, 60000, 2 * 60000);
                    Stats.reportResult(code, msg);
                } catch (Exception e) {
                    LocaleInfo.forceRefresh = false;
                    e.printStackTrace();
                    Stats.reportResult(-2, e.getMessage());
                }
            }

            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                LocaleInfo.forceRefresh = false;
                t.printStackTrace();
                Stats.reportResult(-3, t.getMessage());
            }
        });
        return false;
    }

    /**
     * Replaces the callback. If a qid change was ever stored, it replays the current qid with
     * source 0, so the new callback gets refreshed=true.
     */
    @Deprecated
    public static void setUpperCallback(SyncCallback callback, boolean enabled) {
        upperLayerCallback = callback;
        if (notifyPending) {
            updateQid(DeviceInfo.getChannelQid(), null, 0);
        }
    }

    /**
     * A change needs a non-empty qid that differs from both requestQid and the stored qid.
     * Example: stored "A", qid "B", requestQid "B" is no change; with requestQid "" it stores "B"
     * and records it. The callback fires on every call with the stored qid.
     */
    private static void updateQid(String qid, String requestQid, int source) {
        boolean qidChange = !TextUtils.isEmpty(qid)
                && !Objects.equals(qid, requestQid)
                && !Objects.equals(DeviceInfo.getChannelQid(), qid);
        // Only device-report replies (source 1) update the flag that syncDevice checks.
        if (source == 1) {
            qidChanged = qidChange;
        }
        if (qidChange) {
            Stats.record(DeviceInfo.getChannelQid(), qid, source);
            DeviceInfo.setChannelQid(qid);
            notifyPending = true;
        }
        if (upperLayerCallback != null) {
            Map<String, String> params = new HashMap<>();
            params.put("qid", DeviceInfo.getChannelQid());
            params.put("udi", DeviceInfo.getUniqueDeviceId());
            Logger.INSTANCE.e(TAG, "回调给上层更新各种配置---" + qidChange + " " + params);
            upperLayerCallback.onResult(source == 0 || qidChange, params);
        }
    }

    /**
     * Posts identifiers without user agents to the register action; DefaultCallback handles the
     * reply.
     */
    public static void uploadDeviceInfo() {
        secondaryService.registerAction(config.reportPath, new JSONObject(buildSyncParams(true, false)))
                .enqueue(new com.jalvono.frame.network.callback.DefaultCallback<>());
    }

    public static void requestSync(SyncCallback callback) {
        syncDevice(callback);
    }


    /**
     * refreshed is true when a qid change was seen; data carries "qid" and "udi".
     */
    public interface SyncCallback {
        @WorkerThread
        void onResult(boolean refreshed, Map<String, String> data);
    }

    /**
     * An implementation replaces the default udi, the 5000 timeout and pull type 1.
     */
    public interface DeviceConfig {


        String getUdi();

        long getTimeout();

        int getPullType();
    }

    /**
     * Invoked only after a non-empty udi from registration has been saved.
     */
    public interface CompleteCallback {
        @WorkerThread
        void onComplete();
    }
}
