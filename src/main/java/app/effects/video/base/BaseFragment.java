package app.effects.video.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

/**
 * The same base as the camera screen's, with the hosting activity under the name this screen uses.
 */
public class BaseFragment extends app.glitch.video.base.BaseFragment {
    public FragmentActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = activity;
    }
}
