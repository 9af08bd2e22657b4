package app.camera.filter;

/**
 * The effects screen's recording timer: the camera screen's, timed from its startTime.
 */
public class RecordTimer extends RecordTimerRunnable {
    private final CameraFilterFragment2 fragment;

    public RecordTimer(CameraFilterFragment2 fragment) {
        super(fragment.handler, fragment.recordVideoText);
        this.fragment = fragment;
    }

    @Override
    long startTime() {
        return fragment.startTime;
    }
}
