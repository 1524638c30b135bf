/*
 * Holds the configuration for the device code: base and report URLs, cache key, salt, signing
 * secret, report path, two flags and optional extra paths. Values are set only through
 * DeviceParamsBuilder, whose build() copies every builder field into a new DeviceParams. One
 * builder can therefore produce several instances that share the same extra object.
 */
package selviria.device;

public class DeviceParams {

    String baseUrl;
    String reportBaseUrl;
    String cacheKey;
    String udiSalt;
    String signSecret;
    String reportPath;
    /**
     * Public, unlike most fields here, and replaced by the builder's value in the constructor.
     */
    public boolean overseas = false;
    boolean commonApi;
    /**
     * This default never survives construction: the constructor replaces it with the builder's
     * value.
     */
    public ExtraInfo extra = new ExtraInfo();

    DeviceParams(DeviceParamsBuilder builder) {
        this.baseUrl = builder.baseUrl;
        this.reportBaseUrl = builder.reportBaseUrl;
        this.cacheKey = builder.cacheKey;
        this.udiSalt = builder.udiSalt;
        this.signSecret = builder.signSecret;
        this.reportPath = builder.reportPath;
        this.commonApi = builder.commonApi;
        this.overseas = builder.overseas;
        this.extra = builder.extra;
    }

    public static class ExtraInfo {
        /**
         * Both paths default to empty strings rather than null.
         */
        public String devicePath = "";
        public String udiPath = "";
    }

    public static class DeviceParamsBuilder {
        String baseUrl;
        String reportBaseUrl;
        String cacheKey;
        String udiSalt;
        String signSecret;
        String reportPath;
        boolean commonApi;
        boolean overseas;
        ExtraInfo extra;

        /** Without extra info: extra is null. */
        public DeviceParamsBuilder(String baseUrl, String reportBaseUrl, String cacheKey, String udiSalt,
                                    String signSecret, String reportPath, boolean commonApi, boolean overseas) {
            this(baseUrl, reportBaseUrl, cacheKey, udiSalt, signSecret, reportPath, commonApi, overseas, null);
        }

        /**
         * Stores each argument as given, with no validation or copying.
         */
        public DeviceParamsBuilder(String baseUrl, String reportBaseUrl, String cacheKey, String udiSalt,
                                    String signSecret, String reportPath, boolean commonApi, boolean overseas,
                                    ExtraInfo extra) {
            this.baseUrl = baseUrl;
            this.reportBaseUrl = reportBaseUrl;
            this.cacheKey = cacheKey;
            this.udiSalt = udiSalt;
            this.signSecret = signSecret;
            this.reportPath = reportPath;
            this.commonApi = commonApi;
            this.overseas = overseas;
            this.extra = extra;
        }

        public DeviceParams build() {
            return new DeviceParams(this);
        }
    }
}
