/*
 * Switches the camera's flash to torch or off mode through Camera.Parameters and reports each
 * change to a Callback, which defaults to a no-op. The on state is a local flag set by switchOn
 * and switchOff, not read back from the camera, so toggle and isOn follow the last call made here.
 */
package net.draberix.de.pod.scan;

import android.hardware.Camera;

public class CameraFlashlight implements Flashlight {
    private Camera camera;
    private Callback callback = new Callback() {
        @Override
        public void onFlashlightSwitchedOn() {

        }

        @Override
        public void onFlashlightSwitchedOff() {

        }
    };

    private boolean on = false;

    public CameraFlashlight(Camera camera) {
        this.camera = camera;
    }

    public CameraFlashlight(Camera camera, Callback callback) {
        this.camera = camera;
        this.callback = callback;
    }

    /**
     * Reads the full parameter set, changes only the flash mode and writes it all back.
     */
    private void setFlashMode(String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    @Override
    public void switchOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        // Set only after setParameters returns, so an exception there leaves the flag unchanged
        // and the callback uncalled.
        on = true;
        callback.onFlashlightSwitchedOn();
    }

    @Override
    public void switchOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        on = false;
        callback.onFlashlightSwitchedOff();
    }

    @Override
    public void toggle() {
        if(isOn()) {
            switchOff();
        } else {
            switchOn();
        }
    }

    @Override
    public boolean isOn() {
        return on;
    }

}
