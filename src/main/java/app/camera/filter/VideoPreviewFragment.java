package app.camera.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Plays a saved video under its name; it starts at once when autoPlay is set, else on a tap of
 * the player's controls.
 */
public class VideoPreviewFragment extends Fragment {
    private static final String PATH_KEY = "PATH";
    private static final String NAME_KEY = "NAME";
    private static final String AUTO_PLAY_KEY = "AUTO_PLAY";

    public static VideoPreviewFragment newInstance(String path, String name, boolean autoPlay) {
        Bundle args = new Bundle();
        args.putString(PATH_KEY, path);
        args.putString(NAME_KEY, name);
        args.putBoolean(AUTO_PLAY_KEY, autoPlay);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = PhotoPreviewFragment.titledPage(requireContext(), requireArguments().getString(NAME_KEY));
        VideoView video = new VideoView(requireContext());
        video.setMediaController(new MediaController(requireContext()));
        video.setVideoPath(requireArguments().getString(PATH_KEY));
        root.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (requireArguments().getBoolean(AUTO_PLAY_KEY)) {
            video.start();
        }
        return root;
    }
}
