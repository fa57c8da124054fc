/*
 * Declares one callback that receives an expanded flag and a collapsed flag.
 */
package unnamed;

public interface CoordinatorUpdateListener {
    void onCoordinatorUpdate(boolean expanded, boolean collapsed);
}
