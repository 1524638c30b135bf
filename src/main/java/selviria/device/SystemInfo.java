package selviria.device;

/**
 * The name some callers use for DeviceInfo2 (version, brand, model, OS, notifications).
 */
public class SystemInfo extends DeviceInfo2 {
}
