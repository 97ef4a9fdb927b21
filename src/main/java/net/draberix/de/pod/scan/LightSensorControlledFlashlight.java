/*
 * Wraps another Flashlight and drives it from the device's light sensor. Each reading is stored;
 * when it is at or below the threshold and the light is off, the inner light is switched on and
 * marked as sensor-lit, and when light returns only a sensor-lit light is switched off again. The
 * listener is registered in the constructor and removed by pause, and calibrate takes the latest
 * reading as the threshold. Manual switchOn clears the sensor mark, so later bright readings leave
 * a manually lit light on.
 */
package net.draberix.de.pod.scan;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LightSensorControlledFlashlight implements Flashlight {
    private boolean switchedOnBySensor = false;
    /**
     * With no reading yet this stays above the initial threshold, so isLightConditionTooBad
     * returns false.
     */
    private float lastValue = Float.MAX_VALUE;
    /**
     * Float.MIN_VALUE is the smallest positive float, so before calibration only a reading of zero
     * or less counts as too dark.
     */
    private float threshold = Float.MIN_VALUE;
    private Flashlight flashlight;
    private Sensor lightSensor;
    private SensorManager sensorManager;
    private Callback callback = new Callback() {

        @Override
        public void onFlashlightSwitchedOn() {

        }

        @Override
        public void onFlashlightSwitchedOff() {

        }

        @Override
        public void onSensorSwitchedOff() {

        }

        @Override
        public void onSensorCalibrated(float threshold) {

        }

        @Override
        public void onSensorSwitchedOnFlashlight() {

        }

        @Override
        public void onSensorSwitchedOffFlashlight() {

        }
    };

    private SensorEventListener listener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only the first value is used; for a light sensor it holds the ambient level in lux.
            lastValue = event.values[0];

            // Example: with threshold 10, a reading of 5 while the light is off switches it on and
            // sets the sensor mark.
            if(isLightConditionTooBad() && !flashlight.isOn()) {
                switchedOnBySensor = true;
                flashlight.switchOn();
                callback.onSensorSwitchedOnFlashlight();
            } else if(!isLightConditionTooBad() && isSwitchedOnBySensor() && isOn()) {
                switchedOnBySensor = false;
                flashlight.switchOff();
                callback.onSensorSwitchedOffFlashlight();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public LightSensorControlledFlashlight(Flashlight flashlight, SensorManager sensorManager) {
        this.flashlight = flashlight;
        this.sensorManager = sensorManager;

        setUp();
    }


    public LightSensorControlledFlashlight(Flashlight flashlight, SensorManager sensorManager, Callback callback) {
        this.flashlight = flashlight;
        this.sensorManager = sensorManager;
        this.callback = callback;

        setUp();
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    /**
     * Inclusive comparison: a reading equal to the threshold counts as too dark.
     */
    public boolean isLightConditionTooBad() {
        return lastValue <= threshold;
    }

    @Override
    public void switchOn() {
        flashlight.switchOn();
        switchedOnBySensor = false;
    }

    @Override
    public void switchOff() {
        // Stops sensor control first; without it, the next dark reading would find the light off
        // and switch it on again.
        if(isSwitchedOnBySensor()) {
            switchOffSensor();
        }

        flashlight.switchOff();
        switchedOnBySensor = false;
    }

    public void switchOffSensor() {
        pause();
        callback.onSensorSwitchedOff();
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
        return flashlight.isOn();
    }

    public boolean isSwitchedOnBySensor() {
        return switchedOnBySensor;
    }

    private void setUp() {
        // Registered at UI rate; pause unregisters this same listener instance.
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(listener, lightSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    public void pause() {
        sensorManager.unregisterListener(listener);
    }

    public void calibrate() {
        // Uses the most recent reading; if none has arrived yet the threshold becomes MAX_VALUE
        // and every later reading counts as too dark.
        threshold = lastValue;
        callback.onSensorCalibrated(threshold);
    }

    public interface Callback extends Flashlight.Callback {
        void onSensorSwitchedOff();
        void onSensorCalibrated(float threshold);
        void onSensorSwitchedOnFlashlight();
        void onSensorSwitchedOffFlashlight();
    }
}
