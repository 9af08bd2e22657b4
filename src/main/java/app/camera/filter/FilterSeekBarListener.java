package app.camera.filter;

import android.widget.SeekBar;

/**
 * The filter seek bar of the camera screen: its progress (0..100) is the filter's strength.
 */
public class FilterSeekBarListener extends GlitchSeekBarListener {

    public FilterSeekBarListener(CameraFilterFragment fragment) {
        super(fragment);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.filterLevel = progress / 100f;
        fragment.filterEffect.a(fragment.filterLevel);
    }
}
