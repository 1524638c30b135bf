/*
 * Supplies an identifier string on demand through a single method.
 */
package selviria.device;

public interface IdProvider {
    String getId();
}
