/*
 * A unit of work run by calling invoke, taking and returning nothing.
 */
package selviria.device;

public interface Task {
    void invoke();
}
