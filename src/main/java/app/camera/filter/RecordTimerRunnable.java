package app.camera.filter;

import android.os.Handler;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time since the recording started as mm:ss in the record text, every second until the
 * handler's callbacks are removed.
 */
public class RecordTimerRunnable implements Runnable {
    private final Handler handler;
    private final TextView timeText;
    private CameraFilterFragment fragment;

    public RecordTimerRunnable(CameraFilterFragment fragment) {
        this(fragment.handler, fragment.recordVideoText);
        this.fragment = fragment;
    }

    RecordTimerRunnable(Handler handler, TextView timeText) {
        this.handler = handler;
        this.timeText = timeText;
    }

    /** When the recording started, in ms. */
    long startTime() {
        return fragment.lastTimestamp;
    }

    @Override
    public void run() {
        long seconds = (System.currentTimeMillis() - startTime()) / 1000;
        timeText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        handler.postDelayed(this, 1000);
    }
}
