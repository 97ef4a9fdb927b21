/*
 * Contract for a switchable light, plus a Callback notified when it turns on or off.
 */
package net.draberix.de.pod.scan;

public interface Flashlight {
    void switchOn();

    void switchOff();

    void toggle();

    boolean isOn();

    interface Callback {
        void onFlashlightSwitchedOn();

        void onFlashlightSwitchedOff();
    }


}
