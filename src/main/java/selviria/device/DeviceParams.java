package selviria.device;

public class DeviceParams {

    String baseUrl;
    String reportBaseUrl;
    String cacheKey;
    String udiSalt;
    String signSecret;
    String reportPath;
    public boolean overseas = false;
    boolean commonApi;
    public ExtraInfo extra = new ExtraInfo();

    /**
     * Copies the builder's extra as given, so it can be null; in that case it replaces the default
     * ExtraInfo.
     */
    DeviceParams(DeviceParamsBuilder builder) {
        this.baseUrl = builder.textA;
        this.reportBaseUrl = builder.textB;
        this.cacheKey = builder.textC;
        this.udiSalt = builder.textD;
        this.signSecret = builder.textE;
        this.reportPath = builder.textF;
        this.commonApi = builder.flagB;
        this.overseas = builder.flagA;
        this.extra = builder.extra;
    }

    public static class ExtraInfo {
        public String devicePath = "";
        public String udiPath = "";
    }

    public static class DeviceParamsBuilder {
        String textA;
        String textB;
        String textC;
        String textD;
        String textE;
        String textF;
        boolean flagB;
        boolean flagA;
        ExtraInfo extra;

        /**
         * Parameters map in order to textA–textF, with granted becoming flagB and appOpAllowed
         * becoming flagA; extra is null.
         */
        public DeviceParamsBuilder(String IMEI, String IMEI_X, String MAC, String SSID,
                                    String UUID, String UNIQUE_DEVICE_ID, boolean granted, boolean appOpAllowed) {
            this(IMEI, IMEI_X, MAC, SSID, UUID, UNIQUE_DEVICE_ID, granted, appOpAllowed, null);
        }

        public DeviceParamsBuilder(String textA, String textB, String textC, String textD,
                                    String textE, String textF, boolean flagB, boolean flagA,
                                    ExtraInfo extra) {
            this.textA = textA;
            this.textB = textB;
            this.textC = textC;
            this.textD = textD;
            this.textE = textE;
            this.textF = textF;
            this.flagB = flagB;
            this.flagA = flagA;
            this.extra = extra;
        }

        public DeviceParams build() {
            return new DeviceParams(this);
        }
    }
}
