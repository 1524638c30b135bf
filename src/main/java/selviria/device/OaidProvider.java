package selviria.device;

import oaid.core.OaidFacade;

/**
 * The device's advertising ids as DeviceInfo hands them out: the OAID from the OAID layer, and the
 * VAID, which that layer does not give (empty).
 */
public class OaidProvider {
    public static final OaidProvider instance = new OaidProvider();

    public String getOaid() {
        return DeviceCache.appContext == null ? "" : OaidFacade.getOaid(DeviceCache.appContext);
    }

    public String getVaid() {
        return "";
    }
}
