package net.draberix.de.pod;

import android.os.Vibrator;

/**
 * Tells sync outcomes by vibrating: one short pulse for success, three for a failure.
 */
public class VibratorNotifier implements Notifier {
    static final long SUCCESS_MILLIS = 100L;
    static final long[] FAILURE_PATTERN = {0L, 200L, 100L, 200L, 100L, 200L};

    private final Vibrator vibrator;

    public VibratorNotifier(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    @Override
    public void notifySuccess() {
        vibrator.vibrate(SUCCESS_MILLIS);
    }

    @Override
    public void notifyFailure() {
        vibrator.vibrate(FAILURE_PATTERN, -1);
    }
}
