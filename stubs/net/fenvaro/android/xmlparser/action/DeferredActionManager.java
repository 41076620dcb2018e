/*
 * Stand-in for the ad service's action deferral, which would show an interstitial first and run
 * the action after it. With no ads it never takes an action over, so the caller runs it at once.
 */
package net.fenvaro.android.xmlparser.action;

public class DeferredActionManager {

    private static final DeferredActionManager INSTANCE = new DeferredActionManager();

    public static DeferredActionManager getInstance() {
        return INSTANCE;
    }

    /** True when the action will be run later by the service; false leaves it to the caller. */
    public boolean defer(DeferredAction action) {
        return false;
    }
}
