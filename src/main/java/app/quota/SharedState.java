/*
 * Holds a volatile shared instance slot and a lock object created once at class load.
 */
package app.quota;

import app.update.AppHelper;

public final class SharedState {
    public static volatile SharedState instance;

    public static final AppHelper lock;
    static {
        lock = new AppHelper();

    }
}
