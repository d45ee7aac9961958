package app.callback;

/**
 * Holds an activity for a listener that needs it later; LoginActivityListener is the login
 * screen's.
 */
public interface ActivityHolder {
}
