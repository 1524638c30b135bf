/*
 * A single boolean query for privacy access, without the OAID query.
 */
package selviria.device;

public interface PrivacyAccess {
    boolean canAccessPrivacy();
}
