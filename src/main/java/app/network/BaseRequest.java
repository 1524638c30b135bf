/*
 * Abstract base with no state or behaviour, extended by ApiRequest.
 */
package app.network;

public abstract class BaseRequest {
    public BaseRequest() {
    }
}
