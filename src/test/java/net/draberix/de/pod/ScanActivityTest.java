/*
 * Robolectric tests of the barcode scan screen. They feed synthetic camera preview frames through
 * ShadowCamera and light readings through ShadowSensorManager. frame turns a one-row ZXing
 * BitMatrix into a 640x480 grey frame. cameraOf reads the activity's private camera field by
 * reflection, so the tests depend on that field's name. The tests follow a code from the main
 * screen's button through the scan result to the input screen, check which symbologies decode, and
 * check that back cancels and pausing releases the camera and sensor listener. They also check
 * that a camera that fails to open ends with result code 3, and that the torch follows the light
 * until switched off by hand.
 */
package net.draberix.de.pod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.ITFWriter;

import net.draberix.de.operations.R;
import net.draberix.de.pod.model.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /** 25-character air/sea number behind a leading zero, as Interleaved 2 of 5 pads it. */
    static final String AIR_SEA_CODE = "0" + "6869" + "0" + "001" + "726577" + "0000" + "1234567";

    /** A 640x480 luminance frame holding the barcode along its columns, as the portrait scan reads it. */
    static byte[] frame(BitMatrix bars) {
        // The frame is 640 wide and 480 tall, stored row by row. Every pixel of row y takes the
        // shade of matrix column y, so the bars run down the columns and each row is one flat
        // shade. The matrix must therefore be at least 480 wide, which the tests ensure by
        // encoding at width 480.
        final byte[] frame = new byte[640 * 480];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Example: if column 10 of the matrix is a bar, all 640 bytes of row 10 are 0
                // (black). Otherwise they are (byte) 255, which is -1 as a signed byte.
                frame[y * 640 + x] = (byte) (bars.get(y, 0) ? 0 : 255);
            }
        }
        return frame;
    }

    static Camera cameraOf(Activity scan) {
        // Renaming the activity's "camera" field breaks every test that uses this helper.
        return ReflectionHelpers.getField(scan, "camera");
    }

    @Test
    public void scannedCodeOpensInputWithTheSettingsDefaults() throws Exception {
        // commit() writes synchronously, so the name and location are stored before the main
        // screen reads its settings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("my_name", "Maria").putString("default_location", "Piraeus").commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button starts ScanActivity for a result. Robolectric only records that start, so the
        // test picks up the intent and launches the scan screen itself.
        main.findViewById(R.id.fab).performClick();
        final Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        // Code 39 at width 480 and height 1 gives a single row of bars, which frame stretches over
        // the full frame.
        final BitMatrix bars = new Code39Writer().encode(AIR_SEA_CODE, BarcodeFormat.CODE_39, 480, 1);
        ShadowCamera camera = shadowOf(cameraOf(scan));
        // One preview frame is enough: a successful decode sets RESULT_OK with the decoded text as
        // "result" and finishes the activity in the same call.
        camera.invokePreviewCallback(frame(bars));
        assertTrue(scan.isFinishing());
        final ShadowActivity shadowScan = shadowOf(scan);
        assertEquals(Activity.RESULT_OK, shadowScan.getResultCode());
        assertEquals(AIR_SEA_CODE, shadowScan.getResultIntent().getStringExtra("result"));

        // Handing the scan result back to the main screen makes it start InputActivity with a new
        // report. The shipment id is the code minus its padding zero, and the name and location
        // come from the settings saved above.
        shadowOf(main).receiveResult(scanIntent, shadowScan.getResultCode(), shadowScan.getResultIntent());
        final Intent input = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(InputActivity.class.getName(), input.getComponent().getClassName());
        final Report report = (Report) input.getSerializableExtra("report");
        assertEquals(AIR_SEA_CODE.substring(1), report.getShipmentId());
        assertEquals("Maria", report.getName());
        assertEquals("Piraeus", report.getLocation());
    }

    @Test
    public void symbologyThatIsNotEnabledIsNotRead() throws Exception {
        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The scanner does not read a Code 128 frame, so the activity keeps running. The same
        // twelve digits as ITF are then decoded and returned as the result.
        final BitMatrix ean = new com.google.zxing.oned.Code128Writer().encode("123456789012", BarcodeFormat.CODE_128, 480, 1);
        shadowOf(cameraOf(scan)).invokePreviewCallback(frame(ean));
        assertFalse(scan.isFinishing());

        final BitMatrix i25 = new ITFWriter().encode("123456789012", BarcodeFormat.ITF, 480, 1);
        shadowOf(cameraOf(scan)).invokePreviewCallback(frame(i25));
        assertEquals("123456789012", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void backCancelsAndLetsTheCameraAndSensorGo() {
        // A light sensor is added before setup so the activity has one to register for. The
        // assertion below shows that a listener was registered.
        final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        final ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        assertFalse(sensors.getListeners().isEmpty());
        final Camera camera = cameraOf(controller.get());
        // Back alone sets RESULT_CANCELED. The camera release and sensor unregistering are checked
        // only after the controller pauses the activity.
        controller.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(sensors.getListeners().isEmpty());
    }

    /**
     * Makes Camera.open throw a RuntimeException, as the platform does when the camera service
     * cannot be reached. It applies only to the test whose Config names it.
     */
    @Implements(Camera.class)
    public static class ShadowMissingCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowMissingCamera.class)
    public void cameraThatCannotBeOpenedGivesResultThree() {
        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The activity finishes during setup with code 3, which is neither RESULT_OK (-1) nor
        // RESULT_CANCELED (0).
        assertTrue(scan.isFinishing());
        assertEquals(3, shadowOf(scan).getResultCode());
    }

    private static void light(ShadowSensorManager sensors, float lux) {
        // Each event carries a newly made light sensor, not the instance added to the manager, and
        // one value in lux.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT)).setValues(new float[]{lux}).build());
    }

    @Test
    public void torchFollowsTheLightSensorUntilSwitchedOffByHand() {
        final SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        final ShadowSensorManager sensors = shadowOf(sensorManager);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        final ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        final Camera camera = cameraOf(scan);

        // 0 lux turns the torch on and 200 lux turns it off. Once the menu item switches the torch
        // off by hand, darkness no longer turns it on. A second click of the item turns it on
        // again.
        light(sensors, 0f);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        light(sensors, 200f);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        light(sensors, 0f);
        shadowOf(scan).clickMenuItem(R.id.torch);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        light(sensors, 0f);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        shadowOf(scan).clickMenuItem(R.id.torch);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
    }
}
