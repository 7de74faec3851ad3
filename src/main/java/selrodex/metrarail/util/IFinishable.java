package selrodex.metrarail.util;

/**
 * Use this to implement a callback method for when something's done.
 * This way, we can set up dialogs, etc., to update themselves
 * once the alerts are done updating.
 */
public interface IFinishable {
    /**
     * Called once the alerts finish updating, or directly when no update is needed.
     * Implementations change views, so call it only where view updates are allowed.
     */
    void onFinish();
}
