/*
 * Shows a chosen picture (type 1) or video (type 2) through an effects pipeline on a
 * SurfaceFitView, lets the user pick a glitch effect and a colour filter from one shared
 * horizontal list, set each one's strength with a seek bar or a horizontal touch, and save photos
 * or recordings under AppStorage.rootPath. onCreate reads the type and URI, then onViewCreated
 * binds views, loads both effect lists, builds or starts loading the pipeline, and wires
 * listeners. Panel flags, effect indices and seekBarMode are shared state deciding what a list tap
 * or a touch changes. onPause and onResume call J() and M() on a video source and end an active
 * recording, and handleBack walks the tutorial, closes panels, then asks before leaving.
 */
package app.camera.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.b.c_2;
import b.a.a.b.d_2;
import b.a.a.b.g;
import b.a.a.e.a.k;
import b.a.a.h.f;

import app.effects.video.base.BaseFragment;
import app.effects.video.config.AppStorage;
import app.effects.video.model.FilterItem;
import app.effects.video.ui.adapter.FilterAdapter;
import app.effects.video.util.BitmapLoader;
import app.effects.video.util.EffectLoader;
import app.effects.video.util.MediaUtils;
import app.effects.video.util.PathResolver;

import c.c.a.x;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.ShowcaseView;
import androidx.core.content.ContextCompat;

import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

import com.admisra.lhuit.dro.music.maker.video.R;
import com.lh.effectsvideo.do_.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the one click listener for every button, dispatching on view id in onClick, and as the
 * adapter's selection listener, so a tapped list row arrives in onFilterSelected as its position.
 */
public class CameraFilterFragment2 extends BaseFragment implements FilterAdapter.FilterSelectListener, View.OnClickListener {

    /**
     * Packs the source type and URI string into the arguments bundle under TYPE_KEY and URI_KEY;
     * onCreate reads them back, so a fragment recreated by the system gets the same values.
     */
    public static CameraFilterFragment2 newInstance(int typeGallery, String uri) {
        Bundle args = new Bundle();
        CameraFilterFragment2 fragment = new CameraFilterFragment2();
        args.putInt(TYPE_KEY, typeGallery);
        args.putString(URI_KEY, uri);
        fragment.setArguments(args);
        return fragment;
    }

    public static final String TYPE_KEY = "TYPE_GALLERY";
    public static final String URI_KEY = "URI_FILE";

    public static final int MAX_COUNT = 5;
    /**
     * Source kind read from the arguments: bindViews builds a picture pipeline for 1 and starts
     * VideoLoadTask for 2, and many guards below apply only to 2. Stays 1 when no arguments are
     * set.
     */
    public int type = 1;

    /**
     * Built by setupPhotoPipeline for a picture; stays null when the picture cannot be decoded,
     * which is why most uses check it first.
     */
    public g pipeline;
    /**
     * The currently selected entries of videoEffects and photoEffects; the seek bar listeners and
     * the touch handler pass strength changes to whichever of them the mode points at.
     */
    public c_2 videoEffect;
    public c_2 photoEffect;
    /**
     * Taken from the pipeline's element list as the element of type k; while it is null, the
     * capture button in video mode does nothing.
     */
    public k videoRecorder;
    public ProgressDialog progressDialog;

    public ImageView hideCameraButton;
    public ImageView touchButton;
    public ImageView switchCameraButton;
    public ImageView switchPhotoButton;
    public ImageView switchVideoButton;
    public ImageView flipCameraButton;
    public ImageView flashButton;
    public ImageView cameraButton;
    public ImageView previewButton;
    public ImageView recordButton;
    public ImageView glitchFxButton;
    public ImageView filterButton;
    public ImageView recordCircleButton;
    public SeekBar glitchSeekBar;
    public SeekBar filterSeekBar;
    public SurfaceFitView surfaceFitView;
    public RecyclerView filterRecyclerView;
    public Bitmap previewBitmap;

    public OrientationListener orientationListener;

    /**
     * Last rotation snapped by computeRotation, one of 0, 90, 180 or 270; starts at 0 and is only
     * updated while the listener is enabled between onResume and onPause.
     */
    public int orientation;
    /**
     * Both panels share filterRecyclerView; the click handlers close one when opening the other,
     * so at most one of these is true after any click.
     */
    public boolean glitchPanelOpen = false;
    public boolean filterPanelOpen = false;

    /**
     * Backing list handed to filterAdapter; updateFilterList replaces its contents in place rather
     * than assigning a new list, because the adapter keeps this same reference.
     */
    public List<FilterItem> filterItems = new ArrayList<>();

    public FilterAdapter filterAdapter;

    public final int MODE_RECORD_VIDEO = 1;
    public final int MODE_TAKE_PHOTO = 2;

    /**
     * Position in videoEffects and, while the glitch panel is open, the selected row; 0 is the
     * entry for which no glitch seek bar is shown and touches change nothing.
     */
    public int videoEffectIndex = 0;
    public List<c_2> videoEffects;

    public int photoEffectIndex = 0;
    public List<c_2> photoEffects;

    /**
     * Strengths in the range 0 to 1, shown on the seek bars as 0 to 100; 0.5 appears as 50.
     */
    public float videoIntensity = 0.5f;
    public float photoIntensity = 0.5f;
    /**
     * Which strength a horizontal touch adjusts: 1 for the glitch effect, 2 for the filter, -1 for
     * neither. It also tracks which of the two seek bars is visible.
     */
    public int seekBarMode = -1;

    /**
     * Mirrors the static c_2.H set in onClickTouchMode; while true, the touch handler writes 0 to
     * c_2.H on finger down and 1 on finger up.
     */
    public boolean touchMode = false;
    /**
     * Chooses what the capture button does: record a video when true, take a photo when false. It
     * also picks which saved file the thumbnail and the preview button use.
     */
    public boolean videoMode = true;
    /**
     * Passed to the recorder before each recording starts; toggled by the imgRecord button.
     */
    public boolean audioEnabled = true;

    /**
     * Paths and names of the last saved video and photo; an empty path means nothing is saved or
     * the file has gone, and the preview button then opens StudioFragment instead.
     */
    public String videoPath = "";
    public String videoUri = "";
    public String photoPath = "";
    public String videoName = "";
    public String photoName = "";
    public long startTime = 0L;
    public Handler handler = new Handler();

    /**
     * Set when a preview screen is opened so onResume does not call M() on the video source
     * meanwhile; refreshPreviews and clearPreviewPending clear it and call M() themselves.
     */
    public boolean previewPending = false;
    /**
     * Set true by startVideoLoading; while true for a video source, capture and both panel buttons
     * only show R.string.video_error, and the tutorial's last step leaves the screen.
     */
    public boolean loading = false;
    public x interstitialAd = null;
    public ShowcaseView showcaseView;
    public int step = 0;
    public RelativeLayout.LayoutParams layoutParams;
    /**
     * Set just before the recorder is stopped, from onPause inside the 1500 ms window and from the
     * exit dialog respectively.
     */
    public boolean stopRecord = false;
    public boolean allStop = false;
    /**
     * Time of the last accepted photo tap, -1 before the first; capture ignores taps within 500 ms
     * of it.
     */
    public long lastTimeClickCamera = -1;
    public Runnable recordTimer;
    /**
     * Holds the boolean result of the recorder's start call; capture starts a recording while it
     * is false and stops one while it is true.
     */
    public boolean hasStartRecord = false;
    /**
     * Time of the last accepted start or stop request; both reject a request that arrives 1500 ms
     * or less after it.
     */
    public long lastTimeRecordVideo = 0;
    public Uri uriFile;
    public TextView recordVideoText;

    @Override
    public void onClick(View view) {
        // One handler for all ten buttons registered in setupListeners, chosen by view id;
        // unmatched ids do nothing.
        switch (view.getId()) {
            case R.id.imgTouch:
                onClickTouchMode();
                break;
            case R.id.imgHideCamera:
                mActivity.onBackPressed();
                break;
            case R.id.imgSwitchCamera:
                // imgSwitchCamera flips the mode while the two other buttons set it outright; each
                // path then refreshes the icons, the audio button's visibility and the thumbnail.
                videoMode = !videoMode;
                setPhotoAndVideo();
                break;
            case R.id.imgSwitchPhoto:
                videoMode = false;
                setPhotoAndVideo();
                break;
            case R.id.imgSwitchVideo:
                videoMode = true;
                setPhotoAndVideo();
                break;
            case R.id.imgRecord:
                audioEnabled = !audioEnabled;
                setRecordIcon();
                break;
            case R.id.imgPreview:
                // For a video source, calls J() on pipeline.j() cast to f before leaving; M() is
                // called again by onResume, refreshPreviews or clearPreviewPending.
                if (type == 2 && pipeline != null) {
                    ((f) pipeline.j()).J();
                }
                // Set before the new screen is shown so onResume skips M() until refreshPreviews
                // or clearPreviewPending clears the flag.
                previewPending = true;
                if (videoMode) {
                    // Opens the preview of the last saved video, or StudioFragment with true when
                    // none exists; the photo branch below does the same with false.
                    if (videoPath != null && !videoPath.equals("")) {
                        ((MainActivity) mActivity).showFragment(VideoPreviewFragment.newInstance(videoPath, videoName, false));
                    } else {
                        ((MainActivity) mActivity).showFragment(StudioFragment.newInstance(true));
                    }
                } else {
                    if (photoPath != null && !photoPath.equals("")) {
                        ((MainActivity) mActivity).showFragment(PhotoPreviewFragment.newInstance(photoPath, photoName));
                    } else {
                        ((MainActivity) mActivity).showFragment(StudioFragment.newInstance(false));
                    }
                }
                break;
            case R.id.imgCamera:
                capture();
                break;
            case R.id.imgGlitchFx:
                // While a video source is still loading, the panel buttons and capture only show
                // an error toast.
                if (type == 2) {
                    if (loading) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                onClickGlitchFx();
                break;
            case R.id.imgFilter:
                if (type == 2) {
                    if (loading) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                onClickFilter();
                break;
        }
    }

    /**
     * Flips touch mode and writes 1 to c_2.H when it turns on and 0 when it turns off, then
     * updates the icon; the touch listener in bindViews changes the same field on finger down and
     * up.
     */
    private void onClickTouchMode() {
        touchMode = !touchMode;
        if (touchMode) {
            c_2.H = 1;
            Toast.makeText(mActivity, mActivity.getString(R.string.touch_guide), Toast.LENGTH_SHORT).show();
        } else {
            c_2.H = 0;
        }
        setTouchIcon();
    }

    /**
     * Toggles the filter panel and closes the glitch panel if open, then shows or hides the shared
     * list and reloads it with filter rows. When the panel opens with a filter other than entry 0
     * selected, the filter seek bar replaces the glitch one and seekBarMode becomes 2; closing the
     * panel leaves the seek bars as they were.
     */
    private void onClickFilter() {
        filterPanelOpen = !filterPanelOpen;
        setTintFilterIcon();
        if (glitchPanelOpen) {
            glitchPanelOpen = false;
            setTintGlitchFxIcon();
        }
        filterRecyclerView.setVisibility(filterPanelOpen ? View.VISIBLE : View.GONE);
        updateFilterList();
        if (filterPanelOpen && photoEffectIndex > 0) {
            seekBarMode = 2;
            glitchSeekBar.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of onClickFilter for the glitch panel: closes the filter panel, loads glitch rows,
     * and shows the glitch seek bar with seekBarMode 1 when a glitch other than entry 0 is
     * selected.
     */
    private void onClickGlitchFx() {
        this.glitchPanelOpen = !this.glitchPanelOpen;
        setTintGlitchFxIcon();
        if (this.filterPanelOpen) {
            this.filterPanelOpen = false;
            setTintFilterIcon();
        }
        this.filterRecyclerView.setVisibility(this.glitchPanelOpen ? View.VISIBLE : View.GONE);
        this.updateFilterList();
        if (this.glitchPanelOpen && this.videoEffectIndex > 0) {
            this.seekBarMode = 1;
            this.glitchSeekBar.setVisibility(View.VISIBLE);
            this.filterSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * In video mode, starts or stops a recording depending on hasStartRecord; in photo mode, asks
     * the pipeline for a bitmap, saves it and shows it as the thumbnail.
     */
    private void capture() {
        if (type == 2) {
            if (loading) {
                Toast.makeText(mActivity, mActivity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (videoMode) {
            if (videoRecorder != null) {
                if (hasStartRecord) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        } else {
            // Photo taps are debounced: with the last accepted tap at 10000 ms, taps up to 10500
            // ms are dropped and the first one after that is accepted.
            if (lastTimeClickCamera != -1 && System.currentTimeMillis() <= lastTimeClickCamera + 500) {
                return;
            }
            lastTimeClickCamera = System.currentTimeMillis();
            try {
                // The result is handled on the UI thread because it shows toasts and loads into
                // previewButton; a null bitmap only shows an error.
                pipeline.a(bitmap -> mActivity.runOnUiThread(() -> {
                    if (bitmap == null) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Saving first sets photoPath, so the preview button can open the new photo
                    // right after.
                    savePhoto(bitmap);
                    Glide.with(this)
                            .load(bitmap)
                            .into(previewButton);
                }), true);
            } catch (NullPointerException e) {
                e.printStackTrace();
                Toast.makeText(mActivity, mActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startRecording() {
        // The folder is created before the path is built so the target directory exists when the
        // recorder writes.
        File folderRecord = new File(AppStorage.rootPath, "/GlitchVideoEffects/Video/");
        if (!folderRecord.exists()) folderRecord.mkdirs();
        try {
            // Throttle: with the last stop at 20000 ms, a start is accepted only after 21500 ms;
            // earlier taps are ignored without a message.
            if (System.currentTimeMillis() > lastTimeRecordVideo + 1500) {
                lastTimeRecordVideo = System.currentTimeMillis();
                // The audio flag and then the target path are passed before the start call e(),
                // whose result becomes hasStartRecord.
                videoRecorder.a(audioEnabled);
                // The timestamp gives both the file name and videoName: eight date digits, an
                // underscore and six time digits, plus .mp4 for the file.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                String recordTime = simpleDateFormat.format(new Date());
                videoPath = AppStorage.rootPath + "/GlitchVideoEffects/Video/" + recordTime + ".mp4";
                videoName = recordTime;
                videoRecorder.a(videoPath);
                hasStartRecord = videoRecorder.e();
                if (!hasStartRecord) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any failure from the recorder is only logged; hasStartRecord keeps its previous
            // value.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same 1500 ms throttle as startRecording, so a stop tapped right after a start is
     * ignored. On an accepted stop it calls b() on the recorder and shows the non-cancelable
     * progress dialog; dismissProgress is its counterpart.
     */
    private void stopRecording() {
        long nowTime = System.currentTimeMillis();
        if (nowTime <= lastTimeRecordVideo + 1500) return;
        lastTimeRecordVideo = nowTime;
        try {
            videoRecorder.b();
            showProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the bitmap as a quality-100 JPEG named by the current time under the Photo folder. The
     * bitmap is compressed into memory first and the bytes written to the file in one call, then
     * MediaUtils.scanFiles is given the path. photoPath and photoName are set before writing and
     * IO errors are only logged; refreshPreviews later clears a path whose file does not exist.
     */
    private void savePhoto(final Bitmap bitmap) {
        File folderRecord = new File(AppStorage.rootPath, "/GlitchVideoEffects/Photo/");
        //noinspection ResultOfMethodCallIgnored
        if (!folderRecord.exists()) folderRecord.mkdirs();
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String recordTime = simpleDateFormat.format(new Date());
            photoPath = AppStorage.rootPath + "/GlitchVideoEffects/Photo/" + recordTime + ".jpg";
            photoName = recordTime;
            File file = new File(photoPath);
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(baos.toByteArray());
            MediaUtils.scanFiles(mActivity, new String[]{photoPath});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Refreshes the mode-dependent controls: switch and capture icons, the audio button visible
     * only for video, and a centre-cropped thumbnail of the last saved file for the current mode,
     * with ic_gallery as placeholder.
     */
    private void setPhotoAndVideo() {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_gallery)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        if (videoMode) {
            switchCameraButton.setImageResource(R.drawable.ic_switch_video);
            cameraButton.setImageResource(R.drawable.ic_video_play);
            recordButton.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(videoPath).apply(options).into(previewButton);
        } else {
            switchCameraButton.setImageResource(R.drawable.ic_switch_photo);
            cameraButton.setImageResource(R.drawable.ic_camera);
            recordButton.setVisibility(View.GONE);
            Glide.with(mActivity).load(photoPath).apply(options).into(previewButton);
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the host activity's window.
     */
    void setKeepScreenOn(boolean on) {
        if (on) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void setTouchIcon() {
        touchButton.setImageResource(touchMode ? R.drawable.ic_touch : R.drawable.ic_touch_none);
    }

    private void setRecordIcon() {
        recordButton.setImageResource(audioEnabled ? R.drawable.ic_recor : R.drawable.ic_recor_none);
    }

    /**
     * The filter icon is tinted colorRed while its panel is open, the glitch icon colorAccent, and
     * both white otherwise; SRC_IN keeps only the icon's shape.
     */
    private void setTintFilterIcon() {
        int newColor = ContextCompat.getColor(mActivity, filterPanelOpen ? R.color.colorRed : R.color.colorWhite);
        filterButton.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
    }

    private void setTintGlitchFxIcon() {
        int newColor = ContextCompat.getColor(mActivity, glitchPanelOpen ? R.color.colorAccent : R.color.colorWhite);
        glitchFxButton.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Registers a RecordListener for this fragment with the recorder; videoRecorder must already
     * be set, so it runs only after the pipeline scan finds one.
     */
    void setRecordListener() {
        videoRecorder.a(new RecordListener(this));
    }

    /**
     * Applies a tapped row to whichever panel is open; with both closed nothing happens. A tap on
     * the current row, or on a row past the end of the effect list, is ignored. Otherwise the
     * selection marks move, both changed rows are redrawn, the effect in the pipeline is swapped,
     * and its strength resets.
     */
    @Override
    public void onFilterSelected(int index) {
        if (glitchPanelOpen) {
            if (index == videoEffectIndex || index >= videoEffects.size()) return;
            filterItems.get(videoEffectIndex).setSelected(false);
            filterItems.get(index).setSelected(true);
            filterAdapter.notifyItemChanged(index);
            filterAdapter.notifyItemChanged(videoEffectIndex);
            // The old effect is removed before the field is reassigned. Otherwise the reference to
            // it would be lost while it is still attached. Without a pipeline (a picture that could
            // not be decoded) only the choice is kept.
            if (pipeline != null) pipeline.b(videoEffect);
            videoEffectIndex = index;
            videoEffect = videoEffects.get(videoEffectIndex);
            if (pipeline != null) pipeline.a(videoEffect);
            // Every newly chosen effect starts at 0.5, shown as 50 on the seek bar; setProgress
            // also fires the seek bar listener when the value changes, which writes the same
            // strength again.
            videoIntensity = 0.5f;
            videoEffect.a(videoIntensity);
            glitchSeekBar.setProgress((int) (videoIntensity * 100));
            // Choosing entry 0 hides the glitch bar; the filter bar then takes over if a filter is
            // active, otherwise no bar is shown and touches change nothing. Example: glitch 0 with
            // filter 3 selected gives seekBarMode 2.
            if (index == 0) {
                glitchSeekBar.setVisibility(View.GONE);
                if (photoEffectIndex > 0) {
                    filterSeekBar.setVisibility(View.VISIBLE);
                    seekBarMode = 2;
                } else {
                    filterSeekBar.setVisibility(View.GONE);
                    seekBarMode = -1;
                }
            } else {
                seekBarMode = 1;
                glitchSeekBar.setVisibility(View.VISIBLE);
                filterSeekBar.setVisibility(View.GONE);
            }
        } else if (filterPanelOpen) {
            if (index == photoEffectIndex || index >= photoEffects.size()) return;
            filterItems.get(photoEffectIndex).setSelected(false);
            filterItems.get(index).setSelected(true);
            filterAdapter.notifyItemChanged(index);
            filterAdapter.notifyItemChanged(photoEffectIndex);
            // Here the old filter is looked up by its old index, which yields the same object held
            // in photoEffect.
            if (pipeline != null) pipeline.b(photoEffects.get(photoEffectIndex));
            photoEffectIndex = index;
            photoEffect = photoEffects.get(photoEffectIndex);
            if (pipeline != null) pipeline.a(photoEffect);
            photoIntensity = 0.5f;
            photoEffect.a(photoIntensity);
            filterSeekBar.setProgress((int) (photoIntensity * 100));
            // Same fallback as the glitch branch, with the roles of the two bars swapped.
            if (index == 0) {
                filterSeekBar.setVisibility(View.GONE);
                if (videoEffectIndex > 0) {
                    glitchSeekBar.setVisibility(View.VISIBLE);
                    seekBarMode = 1;
                } else {
                    glitchSeekBar.setVisibility(View.GONE);
                    seekBarMode = -1;
                }
            } else {
                seekBarMode = 2;
                filterSeekBar.setVisibility(View.VISIBLE);
                glitchSeekBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the source type and URI written by newInstance; without arguments, type stays 1 and
     * uriFile stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE_KEY);
            uriFile = Uri.parse(getArguments().getString(URI_KEY));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_filter, container, false);
    }

    /**
     * Clears the thumbnail and drops the decoded bitmap before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        previewButton.setImageBitmap(null);
        previewBitmap = null;
        super.onDestroyView();
    }

    /**
     * Stops orientation updates, calls J() on a video source, and ends an active recording.
     * stopRecording would ignore a stop within 1500 ms of the start, so in that window b() is
     * called directly and stopRecord is set. Example: started at 5000 ms and paused at 5800 ms
     * takes the direct path; paused at 7000 ms goes through stopRecording and its progress dialog.
     */
    @Override
    public void onPause() {
        orientationListener.disable();
        if (type == 2 && pipeline != null) {
            ((f) pipeline.j()).J();
        }
        if (videoMode && videoRecorder != null && hasStartRecord) {
            if (System.currentTimeMillis() <= lastTimeRecordVideo + 1500) {
                stopRecord = true;
                videoRecorder.b();
            } else {
                stopRecording();
            }
        }
        super.onPause();
    }

    /**
     * Re-enables orientation updates and, for a video source, calls M() unless a preview screen
     * was opened from here and the flag is not yet cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        orientationListener.enable();
        if (type == 2 && pipeline != null) {
            if (!previewPending) {
                ((f) pipeline.j()).M();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // bindViews runs before setupListeners because the listeners are attached to the fields it
        // fills.
        bindViews(view);
        setupListeners();
    }

    /**
     * bind view and set listener
     *
     * @param view view
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View view) {
        // The ad and the progress dialog are created before any view lookup.
        createInterstitialAd();
        createProgressDialog();
        hideCameraButton = view.findViewById(R.id.imgHideCamera);
        touchButton = view.findViewById(R.id.imgTouch);
        switchCameraButton = view.findViewById(R.id.imgSwitchCamera);
        switchVideoButton = view.findViewById(R.id.imgSwitchVideo);
        switchPhotoButton = view.findViewById(R.id.imgSwitchPhoto);

        recordButton = view.findViewById(R.id.imgRecord);
        flipCameraButton = view.findViewById(R.id.imgFlipCamera);
        previewButton = view.findViewById(R.id.imgPreview);
        flashButton = view.findViewById(R.id.imgFlash);
        cameraButton = view.findViewById(R.id.imgCamera);
        glitchFxButton = view.findViewById(R.id.imgGlitchFx);
        filterButton = view.findViewById(R.id.imgFilter);
        recordCircleButton = view.findViewById(R.id.imgRecordCircle);
        recordVideoText = view.findViewById(R.id.tvRecordVideo);

        glitchSeekBar = view.findViewById(R.id.seekbarGlitch);
        filterSeekBar = view.findViewById(R.id.seekbarFilter);

        filterRecyclerView = view.findViewById(R.id.rvFilter);

        surfaceFitView = view.findViewById(R.id.surfaceFitView);

        // Both effect lists must hold at least one entry, since entry 0 is selected by default and
        // passed to the pipeline.
        videoEffects = EffectLoader.loadVideoEffects(mActivity);
        videoEffect = videoEffects.get(0);
        photoEffects = EffectLoader.loadPhotoEffects(mActivity);
        photoEffect = photoEffects.get(0);
        orientationListener = new OrientationListener(mActivity);
        // Seek bar range 0 to 100 matches strength times 100; both bars start at 50 and stay
        // hidden until an effect other than entry 0 is chosen.
        glitchSeekBar.setMax(100);
        glitchSeekBar.setProgress((int) (videoIntensity * 100));
        glitchSeekBar.setPadding(0, 0, 0, 0);
        glitchSeekBar.setVisibility(View.GONE);
        filterSeekBar.setMax(100);
        filterSeekBar.setProgress((int) (photoIntensity * 100));
        filterSeekBar.setPadding(0, 0, 0, 0);
        filterSeekBar.setVisibility(View.GONE);

        // The adapter is given filterItems itself, which updateFilterList refills in place.
        filterAdapter = new FilterAdapter(mActivity, filterItems).setSelectListener(this);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        filterRecyclerView.setAdapter(filterAdapter);
        filterRecyclerView.setVisibility(View.GONE);
        // The flip and flash buttons are hidden and get no listener in setupListeners.
        flipCameraButton.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);

        surfaceFitView.setVisibility(View.VISIBLE);
        surfaceFitView.setScaleType(b.a.a.b.b.b_2.a_2.FIT_CENTER);
        // A picture is decoded and its pipeline built right away with render mode 1; a video
        // source sets loading and hands the work to VideoLoadTask through start().
        switch (type) {
            case 1:// photo
                surfaceFitView.setRenderMode(1);
                setupPhotoPipeline();
                break;
            case 2:// video
                startVideoLoading();
                break;
        }

        // c_2.H is static, so it is reset to 0 to match touchMode being false for this new view.
        c_2.H = 0;
        updateFilterList();
        setTouchIcon();
        setPhotoAndVideo();
        setRecordIcon();
        showCameraControls();
        // Maps the touch x position to a percentage of the display width and applies it to the
        // effect that seekBarMode points at. Example: on a 1080-pixel-wide display widthView / 100
        // is 10, so x = 537 gives 53 and a strength of 0.53; x beyond 1009 gives more than 100 and
        // is clamped to 100.
        view.setOnTouchListener((v, motionEvent) -> {
            int widthView = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            int percent = ((int) motionEvent.getX()) / (widthView / 100);
            if (percent <= 0) percent = 0;
            if (percent >= 100) percent = 100;
            if (seekBarMode == 1 && videoEffectIndex > 0) {
                glitchSeekBar.setProgress(percent);
                videoIntensity = percent / 100f;
                videoEffect.a(videoIntensity);
            }
            if (seekBarMode == 2 && photoEffectIndex > 0) {
                filterSeekBar.setProgress(percent);
                photoIntensity = percent / 100f;
                photoEffect.a(photoIntensity);
            }
            // In touch mode, finger down writes 0 to c_2.H and finger up writes 1; other actions
            // return true to consume the event.
            if (touchMode) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        c_2.H = 0;
                        return false;
                    case MotionEvent.ACTION_UP:
                        c_2.H = 1;
                        return false;
                    default:
                        return true;
                }
            }
            return false;
        });
        setupShowcase();
    }

    /**
     * Loads the rows for the open panel, marks the current effect's row as selected, and swaps
     * them into filterItems. With both panels closed the new list is empty, so the early return
     * leaves the shown rows untouched. The list then scrolls so the selected row is visible.
     */
    private void updateFilterList() {
        List<FilterItem> list = new ArrayList<>();
        if (filterPanelOpen) {
            list = MediaUtils.loadFilterItems(mActivity);
            // The current index must lie within the loaded row list.
            list.get(photoEffectIndex).setSelected(true);
        } else if (glitchPanelOpen) {
            list = MediaUtils.loadGlitchItems(mActivity);
            list.get(videoEffectIndex).setSelected(true);
        }
        if (list.size() <= 0) return;
        filterItems.clear();
        filterItems.addAll(list);
        filterAdapter.notifyDataSetChanged();
        if (filterPanelOpen) {
            filterRecyclerView.scrollToPosition(photoEffectIndex);
        } else if (glitchPanelOpen) {
            filterRecyclerView.scrollToPosition(videoEffectIndex);
        }
    }

    private void startVideoLoading() {
        // Set before the task starts so the guards in onClick and capture see it at once.
        loading = true;
        new VideoLoadTask(this).start();
    }

    /**
     * Decodes the picture at uriFile and builds the pipeline that draws it on surfaceFitView. URIs
     * ending in .gif, in any case, are read through MediaStore.Images.Media.getBitmap at full
     * size; others are decoded from the resolved file path by BitmapLoader against the screen
     * width. If decoding yields null, an error toast is shown and pipeline and videoRecorder stay
     * null.
     */
    private void setupPhotoPipeline() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        String filePath = PathResolver.resolve(mActivity, uriFile);
        if (uriFile.toString().toLowerCase().endsWith(".gif")) {
            try {
                previewBitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uriFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            previewBitmap = new BitmapLoader(mActivity).decodeScaled(filePath, screenWidth);
        }
        if (previewBitmap == null) {
            Toast.makeText(mActivity, mActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The chain is given the bitmap, the current glitch effect, the current filter and a
        // photoCamera2.jpg path under the app folder, then c(surfaceFitView); the scan below reads
        // the built result.
        pipeline = b.a.a.b_2.a(previewBitmap)
                .a(videoEffect)
                .a(photoEffects.get(photoEffectIndex))
                .a(AppStorage.rootPath + "/GlitchVideoEffects/photoCamera2.jpg", true, false)
                .c(surfaceFitView);
        // Scans pipeline.g() for an element of type k and keeps it as the recorder; when several
        // match, the last one wins.
        for (d_2 filter : pipeline.g()) {
            if (filter instanceof k) {
                videoRecorder = (k) filter;
            }
        }
        setRecordListener();
    }

    /**
     * Registers this fragment for all ten buttons, then attaches the strength listeners to both
     * seek bars and creates recordTimer.
     */
    private void setupListeners() {
        hideCameraButton.setOnClickListener(this);
        touchButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        switchPhotoButton.setOnClickListener(this);
        switchVideoButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        glitchFxButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        glitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic setProgress calls from the touch handler
                // and onFilterSelected also reach the effect; progress 75 gives 0.75.
                videoIntensity = progress / 100f;
                videoEffect.a(videoIntensity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                photoIntensity = progress / 100f;
                photoEffect.a(photoIntensity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        recordTimer = new RecordTimer(this);
    }

    /**
     * The show and dismiss helpers check isShowing first, so repeated calls do nothing.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
    }

    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Not cancelable, so only dismissProgress closes it.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(mActivity, R.style.CustomDialog);
        progressDialog.setMessage(mActivity.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * Asks before leaving. On confirm, an active recording is stopped with allStop set; otherwise
     * closeAdmob runs and the back stack is popped inclusively to the entry named after the class
     * of the fragment in R.id.myLayout. Any failure there is logged and shown as an error toast.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_fragment);
        dialog.setCancelable(false);

        TextView exitCancel = dialog.findViewById(R.id.exitCancel);
        TextView exitOk = dialog.findViewById(R.id.exitOk);

        exitCancel.setOnClickListener(v -> dialog.dismiss());

        exitOk.setOnClickListener(v -> {
            dialog.dismiss();
            if (videoMode && videoRecorder != null && hasStartRecord) {
                allStop = true;
                stopRecording();
            } else {
                try {
                    closeAdmob();
                    Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                    mActivity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, mActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dialog's animation style is set on its window attributes before show.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = R.style.PauseDialogAnimation;
        }

        dialog.show();
    }

    /**
     * Calls b() on interstitialAd when one was created in bindViews.
     */
    void closeAdmob() {
        if (interstitialAd != null) interstitialAd.b();
    }

    /**
     * Configured through a chain of calls and then a() at once; it is the first thing bindViews
     * creates.
     */
    private void createInterstitialAd() {
        interstitialAd = new x(mActivity)
                .a(true)
                .a(getString(R.string.full_admob))
                .b(false);
        interstitialAd.a();
    }

    /**
     * These two methods set the same five views to opposite states: mode switches shown with the
     * recording indicator hidden, or the reverse.
     */
    void showCameraControls() {
        switchPhotoButton.setVisibility(View.VISIBLE);
        switchVideoButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        recordCircleButton.setVisibility(View.GONE);
        recordVideoText.setVisibility(View.GONE);
    }

    void hideCameraControls() {
        switchPhotoButton.setVisibility(View.GONE);
        switchVideoButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        recordCircleButton.setVisibility(View.VISIBLE);
        recordVideoText.setVisibility(View.VISIBLE);
    }

    /**
     * Clears previewPending, calls M() on a video source, and forgets any saved path whose file no
     * longer exists. When the forgotten file belongs to the current mode, the thumbnail falls back
     * to ic_gallery. An empty path makes a File that does not exist, so it stays empty.
     */
    public void refreshPreviews() {
        previewPending = false;
        if (type == 2 && pipeline != null) {
            ((f) pipeline.j()).M();
        }
        File videoFile = new File(videoPath);
        File photoFile = new File(photoPath);
        if (!videoFile.exists()) {
            videoPath = "";
            videoUri = "";
            if (videoMode) {
                Glide.with(mActivity)
                        .load(R.drawable.ic_gallery)
                        .into(previewButton);
            }
        }
        if (!photoFile.exists()) {
            photoPath = "";
            if (!videoMode) {
                Glide.with(mActivity)
                        .load(R.drawable.ic_gallery)
                        .into(previewButton);
            }
        }
    }

    /**
     * Same as the first steps of refreshPreviews, without the file checks.
     */
    public void clearPreviewPending() {
        previewPending = false;
        if (type == 2 && pipeline != null) {
            ((f) pipeline.j()).M();
        }
    }

    /**
     * Builds a tutorial overlay that first highlights the preview button and moves through the
     * controls on each button click. The custom end button has white text over a fixed colour and
     * is centred with a margin.
     */
    private void setupShowcase() {
        Button button = new Button(mActivity);
        button.setBackgroundColor(Color.parseColor("#3042EF"));
        button.setTextColor(Color.WHITE);
        TextPaint paint = new TextPaint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen._15ssp));
        paint.setFakeBoldText(true);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 12 dp converted to pixels; at density 3.0 this is 36.
        int margin = (int) (getResources().getDisplayMetrics().density * 12);
        layoutParams.setMargins(margin, margin, margin, margin);

        showcaseView = new ShowcaseView.Builder(mActivity, false)
                .withMaterialShowcase()
                .singleShot(0L)
                .blockAllTouches()
                .setStyle(R.style.CustomShowcaseTheme)
                .hideOnTouchOutside()
                .replaceEndButton(button)
                .setContentTitlePaint(paint)
                .setTarget(new ViewTarget(R.id.imgPreview, mActivity))
                .setContentText(mActivity.getString(R.string.show_case_studio))
                .setContentTextPaint(paint)
                .build();
        showcaseView.setButtonText(mActivity.getString(R.string.next));
        showcaseView.setButtonPosition(layoutParams);
        showcaseView.overrideButtonClick(v -> {
            // step starts at 0 and is raised before the switch, so the first click shows case 1 on
            // imgCamera. Steps 1 to 6 move through capture, glitch, filter, audio, mode switch and
            // touch, the last with the done label; step 7 hides the overlay and higher steps do
            // nothing.
            step += 1;
            switch (step) {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 1:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.done));
                    break;
                case 7:
                    showcaseView.hide();
                    // If a video is still loading when the tutorial ends, an error is shown and
                    // the back stack is popped to this screen's entry.
                    if (loading) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                        try {
                            Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                            mActivity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        });
    }

    /**
     * While the tutorial is showing, back advances it exactly like its button, using the same step
     * counter. Otherwise back first closes an open glitch panel, then an open filter panel, and
     * only then asks whether to leave; closing a panel here leaves the seek bars as they were.
     */
    public void handleBack() {
        if (showcaseView != null && showcaseView.isShowing()) {
            step += 1;
            switch (step) {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 1:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.next));
                    break;
                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, mActivity));
                    showcaseView.setContentText(mActivity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(layoutParams);
                    showcaseView.setButtonText(mActivity.getString(R.string.done));
                    break;
                case 7:
                    showcaseView.hide();
                    if (loading) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                        try {
                            Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                            mActivity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return;
        }
        // Only one panel can be open, so one back press closes it and returns.
        if (glitchPanelOpen) {
            glitchPanelOpen = false;
            setTintGlitchFxIcon();
            filterRecyclerView.setVisibility(View.GONE);
            return;
        }
        if (filterPanelOpen) {
            filterPanelOpen = false;
            setTintFilterIcon();
            filterRecyclerView.setVisibility(View.GONE);
            return;
        }
        showExitDialog();
    }

    /**
     * Feeds raw sensor angles into computeRotation and stores the snapped result in the fragment's
     * orientation field.
     */
    private class OrientationListener extends OrientationEventListener {

        /**
         * Creates a new OrientationEventListener.
         *
         * @param context The context
         */
        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN readings are skipped, leaving the stored value unchanged.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            CameraFilterFragment2.this.orientation = computeRotation(orientation, CameraFilterFragment2.this.orientation);
        }
    }

    // Snaps to the nearest multiple of 90 degrees; keeps the current value until the
    // device has turned at least 50 degrees away from it.
    private int computeRotation(int orientation, int currentOrientation) {
        boolean changed = true;
        // A current value of -1 means no earlier value, so the first reading always snaps.
        if (currentOrientation != -1) {
            int distance = Math.abs(orientation - currentOrientation);
            // The distance wraps around 360: with current 0 and a reading of 350, the raw
            // difference is 350 but the wrapped one is 10, so the value stays 0.
            distance = Math.min(distance, 360 - distance);
            if (distance < 50) {
                changed = false;
            }
        }
        if (changed) {
            // Adding 45 before the integer division rounds to the nearest quarter turn: 100 gives
            // 145 / 90 = 1, so 90; 340 gives 385 / 90 = 4, so 360, which % 360 turns into 0.
            return (orientation + 45) / 90 * 90 % 360;
        }
        return currentOrientation;
    }


}
