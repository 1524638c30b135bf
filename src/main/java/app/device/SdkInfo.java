/*
 * Plain holder for an integer code, a name and a detail string.
 */
package app.device;

public class SdkInfo {
    public int code;
    public String name;
    public String detail;


    public SdkInfo(int code, String name, String detail) {
        this.code = code;
        this.name = name;
        this.detail = detail;
    }
}
