/*
 * Holds string constants used as keys. Several names share one value: keyA, keyA2 and keyA3 all
 * equal "a", keyAs and keyAs2 equal "as", and keyAf and keyAf2 equal "af", so any of those names
 * selects the same key.
 */
package selviria.device.constants;

public class ConfigKeys {
    public static final String keyBh = "bh";
    public static final String keyA = "a";
    public static final String keyR = "r";
    public static final String keyBinf = "binf";
    public static final String keyA2 = "a";
    public static final String keyU = "u";
    public static final String keyS = "s";
    public static final String keyGs = "gs";
    public static final String keyGa = "ga";
    public static final String keyAs = "as";
    public static final String keyHxq = "hxq";
    public static final String keyGf = "gf";
    public static final String keySa = "sa";
    public static final String keySf = "sf";
    public static final String keySs = "ss";
    public static final String keyAf = "af";

    /**
     * This second group adds only keyNal as a new value; its other three names repeat values from
     * the first group.
     */
    public static final String keyA3 = "a";
    public static final String keyAs2 = "as";
    public static final String keyAf2 = "af";
    public static final String keyNal = "nal";
}
