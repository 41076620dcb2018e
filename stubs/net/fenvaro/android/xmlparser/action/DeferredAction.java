/*
 * Part of the stand-in for the ad service's action deferral (see DeferredActionManager): an action
 * the service may run later.
 */
package net.fenvaro.android.xmlparser.action;

public interface DeferredAction {
    void run();
}
