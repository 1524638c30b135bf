package selviria.device;

public class DeviceParams {

    String textA;
    String textB;
    String textC;
    String textD;
    String textE;
    String textF;
    public boolean flagA = false;
    boolean flagB;
    public ExtraInfo extra = new ExtraInfo();

    /**
     * Copies the builder's extra as given, so it can be null; in that case it replaces the default
     * ExtraInfo.
     */
    DeviceParams(DeviceParamsBuilder builder) {
        this.textA = builder.textA;
        this.textB = builder.textB;
        this.textC = builder.textC;
        this.textD = builder.textD;
        this.textE = builder.textE;
        this.textF = builder.textF;
        this.flagB = builder.flagB;
        this.flagA = builder.flagA;
        this.extra = builder.extra;
    }

    public static class ExtraInfo {
        public String label = "";
        public String detail = "";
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
