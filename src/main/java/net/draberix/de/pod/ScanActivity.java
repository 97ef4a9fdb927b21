/*
 * Opens the camera in onResume, releases it in onPause, and feeds each preview frame to a ZBar
 * ImageScanner. The preview starts only once the camera is open and the SurfaceView's surface
 * exists. Whichever of the two happens last calls startPreview, and surfaceReady records the
 * surface half. A LightSensorControlledFlashlight wraps the camera for the torch menu item.
 * finishWith is the one exit: it detaches the preview callback so no further frame reaches the
 * scanner, sets the result and finishes.
 */
package net.draberix.de.pod;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import net.draberix.de.operations.R;
import net.draberix.de.pod.scan.CameraFlashlight;
import net.draberix.de.pod.scan.LightSensorControlledFlashlight;
import net.draberix.de.pod.scan.ScannerFactory;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import java.io.IOException;

/**
 * Scans a barcode in the camera preview. The first symbol read ends the screen with RESULT_OK and
 * the code in the extra "result"; back gives RESULT_CANCELED, a camera that cannot be opened
 * RESULT_CAMERA_ERROR and a failure while scanning RESULT_SCAN_ERROR.
 */
public class ScanActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public static final String EXTRA_RESULT = "result";
    /**
     * 2 and 3 lie above Activity.RESULT_FIRST_USER (1), so they cannot be confused with RESULT_OK
     * (-1) or RESULT_CANCELED (0).
     */
    public static final int RESULT_SCAN_ERROR = 2;
    public static final int RESULT_CAMERA_ERROR = 3;
    private static final String TAG = "ScanActivity";

    private final ImageScanner scanner = new ScannerFactory().create();
    private SurfaceHolder surfaceHolder;
    /**
     * True only between surfaceCreated and surfaceDestroyed; startPreview checks it so the preview
     * is never attached to a missing surface.
     */
    private boolean surfaceReady = false;
    private Camera camera;
    private LightSensorControlledFlashlight flashlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null on a device with no back-facing camera, and throws if the
            // camera is in use or cannot be reached.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera could not be opened", e);
        }
        // Both failure paths end here, because onPause left camera null and a failed open assigns
        // nothing.
        if (camera == null) {
            finishWith(RESULT_CAMERA_ERROR, null);
            return;
        }
        // Rotates only what is displayed; the frames passed to onPreviewFrame keep the sensor's
        // orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        flashlight = new LightSensorControlledFlashlight(new CameraFlashlight(camera),
                (SensorManager) getSystemService(SENSOR_SERVICE));
        // Does nothing if the surface is not created yet; surfaceCreated then starts the preview.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flashlight is paused before the camera it drives is released.
        if (flashlight != null) {
            flashlight.pause();
            flashlight = null;
        }
        if (camera != null) {
            // The callback is cleared first so that no frame is delivered for a stopped or
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.torch) {
            // flashlight is null between onPause and the next onResume, and when opening the
            // camera failed.
            if (flashlight != null) {
                flashlight.toggle();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            final Camera.Size size = camera.getParameters().getPreviewSize();
            // Y800 is ZBar's 8-bit greyscale format; a default NV21 preview frame begins with its
            // width × height luminance bytes, which is all Y800 reads.
            final Image image = new Image(size.width, size.height, "Y800");
            image.setData(data);
            // A nonzero count means symbols were found; only the first result is used, since the
            // loop returns after one pass.
            if (scanner.scanImage(image) != 0) {
                for (Symbol symbol : scanner.getResults()) {
                    finishWith(RESULT_OK, symbol.getData());
                    return;
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure in reading parameters or scanning ends the screen instead of
            // retrying on later frames.
            Log.e(TAG, "Error while scanning", e);
            finishWith(RESULT_SCAN_ERROR, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through finishWith rather than super so that the preview callback is detached as on
        // every other exit.
        finishWith(RESULT_CANCELED, null);
    }

    private void finishWith(int resultCode, String code) {
        if (camera != null) {
            // camera is null when onResume could not open it.
            camera.setPreviewCallback(null);
        }
        // Only a read code yields an Intent; error and cancel results carry no data.
        setResult(resultCode, code == null ? null : new Intent().putExtra(EXTRA_RESULT, code));
        finish();
    }

    private void startPreview() {
        // For example, if onResume runs before the surface exists, this returns, and
        // surfaceCreated later starts the preview.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Preview could not be shown", e);
            finishWith(RESULT_CAMERA_ERROR, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; stopping and releasing the camera is left to onPause.
        surfaceReady = false;
    }
}
