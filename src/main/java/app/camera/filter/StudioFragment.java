package app.camera.filter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.glitch.video.config.AppStorage;

import com.lh.effectsvideo.do_.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The saved works of one mode: the videos or the photos under AppStorage.rootPath, newest first.
 * A tap opens one in its preview screen.
 */
public class StudioFragment extends Fragment {
    private static final String VIDEO_KEY = "VIDEO";

    public static StudioFragment newInstance(boolean video) {
        Bundle args = new Bundle();
        args.putBoolean(VIDEO_KEY, video);
        StudioFragment fragment = new StudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean video = requireArguments().getBoolean(VIDEO_KEY);
        File dir = new File(AppStorage.rootPath, video ? "/GlitchVideoEffects/Video/" : "/GlitchVideoEffects/Photo/");
        File[] files = dir.listFiles();
        List<String> names = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            names.add(file.getName());
        }
        // Names are yyyyMMdd_HHmmss times, so the reverse order is newest first.
        Collections.sort(names, Collections.reverseOrder());
        ListView list = new ListView(requireContext());
        list.setBackgroundColor(Color.BLACK);
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String name = names.get(position);
            String path = new File(dir, name).getAbsolutePath();
            String title = name.substring(0, name.lastIndexOf('.'));
            ((MainActivity) requireActivity()).showFragment(video ? VideoPreviewFragment.newInstance(path, title, true) : PhotoPreviewFragment.newInstance(path, title));
        });
        return list;
    }
}
