package app.camera.filter;

import android.widget.SeekBar;

/**
 * The glitch seek bar of the camera screen: its progress (0..100) is the glitch effect's strength.
 */
public class GlitchSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CameraFilterFragment fragment;

    public GlitchSeekBarListener(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.glitchLevel = progress / 100f;
        fragment.glitchEffect.a(fragment.glitchLevel);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
