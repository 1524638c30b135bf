/*
 * Two boolean queries, one for OAID access and one for privacy access.
 */
package selviria.device;

public interface OaidPrivacyAccess {
    boolean canAccessOaid();
    boolean canAccessPrivacy();
}
