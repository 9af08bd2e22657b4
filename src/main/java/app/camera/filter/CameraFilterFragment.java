/*
 * Runs a camera screen that previews through an effect pipeline, takes photos or records video,
 * and lets the user apply one glitch effect and one filter, each with its own strength.
 * onViewCreated calls bindViews, which loads the effect lists and views, and onResume then calls
 * openCamera. openCamera builds the camera, the pipeline and the recorder; onPause releases the
 * camera and stops any recording. Button taps reach onClick, which flips mode flags and calls the
 * matching helper. One RecyclerView shows either glitch items or filter items, depending on which
 * panel is open. glitchIndex, filterIndex and seekBarMode are shared by the panel toggles, effect
 * selection and the root touch listener to decide which strength bar is live. A guided tour steps
 * through the controls on its button or on back presses.
 */
package app.camera.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.b.c_2;
import b.a.a.b.d_2;
import b.a.a.b.g;
import b.a.a.e.a.k;

import app.glitch.video.base.BaseFragment;
import app.glitch.video.config.AppStorage;
import app.glitch.video.model.EffectItem;
import app.glitch.video.ui.adapter.FilterAdapter;
import app.glitch.video.util.CameraUtils;
import app.glitch.video.util.EffectLoader;
import app.glitch.video.util.LogUtils;
import app.glitch.video.util.MediaUtils;

import c.c.a.x;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.ShowcaseView;
import androidx.core.content.ContextCompat;

import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;
import cn.ezandroid.ezfilter.core.environment.TextureFitView;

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
 * 相机滤镜页面: 拍照/录像, 并可选择特效与滤镜.
 */
public class CameraFilterFragment extends BaseFragment implements View.OnClickListener, FilterAdapter.FilterSelectListener {

    public static final int MAX_STEP = 5;


    /**
     * Position of the chosen glitch in glitchEffects and in the glitch item list. Index 0 is the
     * original image, so the strength bar and the touch drag only act when this is above 0.
     */
    public int glitchIndex = 0;
    // SeekBar 当前控制的对象: 1 为特效, 2 为滤镜
    public final int GLITCH_SEEK_MODE = 1;
    public final int FILTER_SEEK_MODE = 2;
    // 特效强度, 初始为 0.5f, 范围为 0-1f
    public float glitchLevel = 0.5f;
    public float filterLevel = 0.5f;
    public int filterIndex = 0;
    /**
     * -1 means neither bar is driven. onEffectSelected sets it back to -1 when the chosen index is
     * 0 and the other index is also 0.
     */
    public int seekBarMode = -1;
    public int cameraId = 0;
    /**
     * Latest rotation from computeRotation. It starts at 0 and is passed back in as the origin for
     * the next sensor reading.
     */
    public int orientation;
    /**
     * Set by configureCamera from CameraUtils. When no size is returned, the values from the
     * previous call are kept.
     */
    public int previewWidth = 0;
    public int previewHeight = 0;

    /**
     * Toggled from imgTouch. While it is on, the root touch listener rewrites c_2.H on finger down
     * and up.
     */
    public boolean touchMode = false;
    // 相机模式
    public boolean videoMode = true;
    // 闪光灯 是否 亮起/关闭
    public boolean flashOn = false;
    /**
     * Passed to mediaRecorder.a before every recording start and toggled from imgRecord.
     */
    public boolean audioEnabled = true;
    public boolean filterMode = false;
    public boolean glitchMode = false;
    public boolean recording = false;
    /**
     * Set only in onPause, when the recording started less than 1.5 s earlier and so cannot be
     * stopped through stopVideoRecording.
     */
    public boolean pausedRecording = false;
    /**
     * True when the camera's own preview size is used. False when configureCamera forces 1280x720,
     * which makes openCamera resize the view to 16:9.
     */
    public boolean useDefaultPreview = false;

    /**
     * One 1500 ms window shared by start and stop. A stop tapped 1 s after a start is ignored
     * because 1000 is not greater than 1500.
     */
    public long lastClickTime = 0;
    /**
     * -1 until the first photo, so the 500 ms gap check passes on the first tap.
     */
    public long lastPhotoTime = -1;

    // 录像地址
    public String videoPath = "";
    // 照片地址
    public String photoPath = "";
    /**
     * Only cleared in refreshPaths here, together with videoPath.
     */
    public String thumbnailPath = "";
    public String videoName = "";
    public String photoName = "";

    /**
     * Null between releaseCamera and the next openCamera; toggleFlash checks for this before
     * touching it.
     */
    public Camera camera;
    /**
     * Cached parameters. configureCamera refreshes them and toggleFlash reuses them to switch the
     * torch off.
     */
    public Camera.Parameters cameraParameters;

    /**
     * Loaded once in bindViews. onEffectSelected uses one index for this list and for effectItems,
     * so the two must line up.
     */
    public List<c_2> glitchEffects;
    public List<c_2> filterEffects;
    /**
     * The adapter was built around this list object. refreshEffectList therefore clears and
     * refills it instead of replacing it.
     */
    public List<EffectItem> effectItems = new ArrayList<>();

    public FilterAdapter effectAdapter;

    /**
     * Rebuilt on every openCamera, so effects must be added again after each resume or camera
     * flip.
     */
    public g pipeline;
    /**
     * Taken from the renders of the pipeline in openCamera. It stays null until the first
     * openCamera.
     */
    public k mediaRecorder;

    public OrientationListener orientationListener;

    public SurfaceFitView surfaceView;
    public TextureFitView textureView;

    public ImageView touchButton;
    public ImageView switchCameraButton;
    public ImageView switchVideoButton;
    public ImageView switchPhotoButton;
    public ImageView recordButton;
    public ImageView flipCameraButton;
    public ImageView previewImage;
    public ImageView flashButton;
    public ImageView captureButton;
    public ImageView recordCircle;
    public ImageView glitchButton;
    public ImageView filterButton;
    public ImageView backButton;

    public SeekBar glitchSeekBar;
    public SeekBar filterSeekBar;

    public TextView recordVideoText;

    /**
     * The exact object currently added to the pipeline. onEffectSelected removes it by reference
     * before replacing it.
     */
    public c_2 glitchEffect;
    public c_2 filterEffect;

    public RecyclerView filterRecyclerView;


    public Handler handler = new Handler();
    /**
     * Recreated on every openCamera.
     */
    public Runnable recordTimer;


    public long lastTimestamp = 0;
    public ProgressDialog progressDialog;

    public x admobInterstitial = null;

    // 用来show幻灯片.
    public ShowcaseView showcase;
    /**
     * Built once in setupShowcase and reapplied at every tour step.
     */
    public RelativeLayout.LayoutParams buttonLayoutParams;
    /**
     * Incremented before each switch, so the first tap moves from 0 straight to step 1.
     */
    public int showcaseStep = 0;


    /**
     * Opens or closes the glitch list and closes the filter panel if it was open, so at most one
     * panel shows. Closing leaves seekBarMode and the bars as they were, so the touch drag keeps
     * adjusting the last chosen effect.
     */
    private void toggleGlitchPanel() {
        glitchMode = !glitchMode;
        updateGlitchButtonColor();
        if (filterMode) {
            filterMode = false;
            updateFilterButtonColor();
        }
        // 展示可选的特效列表
        filterRecyclerView.setVisibility(glitchMode ? View.VISIBLE : View.GONE);

        // 更新 选择器的UI.
        refreshEffectList();

        // 选择了特效 且 不为原图时, 展示特效的 SeekBar.
        if (glitchMode && glitchIndex > 0) {
            seekBarMode = GLITCH_SEEK_MODE;
            glitchSeekBar.setVisibility(View.VISIBLE);
            filterSeekBar.setVisibility(View.GONE);
        }

    }

    /**
     * Mirror of toggleGlitchPanel for filters. Opening it shows the filter bar only when a
     * non-original filter is chosen.
     */
    private void toggleFilterPanel() {
        filterMode = !filterMode;
        updateFilterButtonColor();
        if (glitchMode) {
            glitchMode = false;
            updateGlitchButtonColor();
        }
        filterRecyclerView.setVisibility(filterMode ? View.VISIBLE : View.GONE);
        refreshEffectList();
        if (filterMode && filterIndex > 0) {
            seekBarMode = FILTER_SEEK_MODE;

            glitchSeekBar.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cycles through the camera ids modulo the camera count; with two cameras the id goes 0, 1, 0.
     * The torch flag is reset because the new camera starts with its own parameters.
     */
    private void flipCamera() {
        cameraId++;
        cameraId = cameraId % Camera.getNumberOfCameras();
        // A recording in progress is finished first, since openCamera replaces the recorder.
        if (mediaRecorder != null && mediaRecorder.d()) {
            mediaRecorder.b();
        }
        releaseCamera();
        flashOn = false;
        updateFlashIcon();
        openCamera(cameraId);

        // hasFlash reports the device feature, not the selected camera, so the button is also
        // hidden whenever cameraId is not 0, matching the guard in toggleFlash.
        if (!hasFlash()) {
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setVisibility(cameraId == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Dismisses only a dialog that is showing, so repeated calls do nothing.
     */
    void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Turning touch mode on sets c_2.H to 1 and shows a hint; turning it off sets it to 0. While
     * on, the root touch listener sets it to 0 on finger down and back to 1 on finger up.
     */
    private void toggleTouchMode() {
        touchMode = !touchMode;
        if (touchMode) {
            c_2.H = 1;
            Toast.makeText(activity, activity.getString(R.string.touch_guide), Toast.LENGTH_SHORT).show();
        } else {
            c_2.H = 0;
        }
        updateTouchIcon();
    }

    /**
     * Needs initProgress to have run first; with a null dialog or one already showing it does
     * nothing.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Non-cancelable confirm dialog. Cancel only dismisses it; OK stops any recording in video
     * mode and then leaves the screen.
     */
    private void showExitDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_fragment);
        dialog.setCancelable(false);

        TextView close = dialog.findViewById(R.id.exitCancel);
        TextView done = dialog.findViewById(R.id.exitOk);
        close.setOnClickListener(view -> {
            dialog.dismiss();
        });
        done.setOnClickListener(view -> {
            dialog.dismiss();
            if (videoMode) {
                if (mediaRecorder != null && mediaRecorder.d()) {
                    mediaRecorder.b();
                }
            }
            try {
                closeAdmob();
                Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                // Pops back to and including the entry named after the class of the fragment in
                // R.id.myLayout. Any exception, such as no fragment in that container, is caught
                // and shown as an error toast.
                activity.getSupportFragmentManager().popBackStack(currentFragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });

        // The window animation style is set on the attributes before show so that it applies to
        // this dialog.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    private void closeAdmob() {
        if (admobInterstitial != null) {
            admobInterstitial.b();
        }
    }

    /**
     * Works only for camera 0 with an open camera. Turning the torch on re-reads the parameters
     * from the camera; turning it off reuses the cached object.
     */
    public void toggleFlash() {
        if (cameraId != 0) {
            return;
        }
        try {
            if (camera == null || cameraParameters == null) {
                return;
            }
            if (!flashOn) {
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
            } else {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
            }
            // Reached only when setParameters did not throw, so an exception leaves flashOn and
            // the icon unchanged.
            flashOn = !flashOn;
            updateFlashIcon();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean hasFlash() {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Idle layout: mode and camera switches visible, recording circle and text hidden.
     * hideCameraControls is its exact opposite.
     */
    void showCameraControls() {
        switchVideoButton.setVisibility(View.VISIBLE);
        switchPhotoButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);

        recordCircle.setVisibility(View.GONE);
        recordVideoText.setVisibility(View.GONE);
    }

    void hideCameraControls() {
        switchVideoButton.setVisibility(View.GONE);
        switchPhotoButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);

        recordCircle.setVisibility(View.VISIBLE);
        recordVideoText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once per view from onViewCreated. The effect lists must be loaded here before onResume
     * calls openCamera, which reads filterEffects and glitchEffect.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View root) {
        initAd();
        initProgress();
        backButton = root.findViewById(R.id.imgHideCamera);
        touchButton = root.findViewById(R.id.imgTouch);
        switchCameraButton = root.findViewById(R.id.imgSwitchCamera);
        switchVideoButton = root.findViewById(R.id.imgSwitchVideo);
        switchPhotoButton = root.findViewById(R.id.imgSwitchPhoto);
        recordButton = root.findViewById(R.id.imgRecord);
        flipCameraButton = root.findViewById(R.id.imgFlipCamera);
        previewImage = root.findViewById(R.id.imgPreview);
        flashButton = root.findViewById(R.id.imgFlash);
        captureButton = root.findViewById(R.id.imgCamera);
        glitchButton = root.findViewById(R.id.imgGlitchFx);
        filterButton = root.findViewById(R.id.imgFilter);
        recordCircle = root.findViewById(R.id.imgRecordCircle);
        recordVideoText = root.findViewById(R.id.tvRecordVideo);
        glitchSeekBar = root.findViewById(R.id.seekbarGlitch);
        filterSeekBar = root.findViewById(R.id.seekbarFilter);
        filterRecyclerView = root.findViewById(R.id.rvFilter);

        // Index 0 of each list is the starting effect, matching glitchIndex and filterIndex of 0.
        glitchEffects = EffectLoader.loadGlitchEffects(activity);
        glitchEffect = glitchEffects.get(0);

        filterEffects = EffectLoader.loadFilterEffects(activity);

        // Only created here; onResume enables it and onPause disables it.
        orientationListener = new OrientationListener(activity);

        filterEffect = filterEffects.get(0);

        surfaceView = root.findViewById(R.id.surfaceFitView);
        textureView = root.findViewById(R.id.textureView);
        // The same SDK 21 test in configureCamera and openCamera picks which of these two views
        // receives the camera output.
        if (Build.VERSION.SDK_INT >= 21) {
            surfaceView.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.GONE);
            surfaceView.setScaleType(b.a.a.b.b.b_2.a_2.CENTER_CROP);
        } else {
            surfaceView.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);
            textureView.setScaleType(b.a.a.b.b.b_2.a_2.CENTER_CROP);
        }

        // Both bars run 0 to 100 and mirror the float level times 100, so 0.5f shows as 50.
        glitchSeekBar.setMax(100);
        glitchSeekBar.setProgress((int) (glitchLevel * 100));
        glitchSeekBar.setPadding(0, 0, 0, 0);
        glitchSeekBar.setVisibility(View.GONE);
        filterSeekBar.setMax(100);
        filterSeekBar.setProgress((int) (filterLevel * 100));
        filterSeekBar.setPadding(0, 0, 0, 0);
        filterSeekBar.setVisibility(View.GONE);


        effectAdapter = new FilterAdapter(activity, effectItems).setListener(this);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterRecyclerView.setAdapter(effectAdapter);

        filterRecyclerView.setVisibility(View.GONE);

        // Reset to 0 to match touchMode starting false.
        c_2.H = 0;
        refreshEffectList();
        updateTouchIcon();
        refreshPreview();
        updateFlashIcon();
        updateRecordIcon();
        showCameraControls();


        // 触摸事件: 按横坐标调整强度, 触摸模式下按下/抬起切换效果
        root.setOnTouchListener((v, event) -> {
            // Maps the touch x coordinate to a 0 to 100 level. On a 1080 px wide screen the
            // divisor is 10, so x = 545 gives 54 and x = 1079 gives 107, which is clamped to 100.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int level = (int) event.getX() / (width / 100);
            if (level <= 0) {
                level = 0;
            }
            if (level >= 100) {
                level = 100;
            }
            // Only the effect whose bar is active and which is not the original image takes the
            // new level.
            if (seekBarMode == GLITCH_SEEK_MODE && glitchIndex > 0) {
                glitchSeekBar.setProgress(level);
                glitchLevel = level / 100.0f;
                glitchEffect.a(glitchLevel);
            }
            if (seekBarMode == FILTER_SEEK_MODE && filterIndex > 0) {
                filterSeekBar.setProgress(level);
                filterLevel = level / 100.0f;
                filterEffect.a(filterLevel);
            }
            // In touch mode, moves and other actions return true, while down and up fall through
            // to return false.
            if (touchMode) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        c_2.H = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        c_2.H = 1;
                        break;
                    default:
                        return true;
                }
            }
            return false;
        });
        // Built last so the tour targets views that are already bound.
        setupShowcase();
    }

    /**
     * Created once. showProgress and hideProgress only toggle this instance.
     */
    private void initProgress() {

        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    private void initAd() {

        admobInterstitial = new x(activity).a(true).a(getString(R.string.full_admob)).b(false);
        admobInterstitial.a();
    }


    /**
     * 新手引导: 每点一次按钮, 依次高亮下一个控件.
     */
    private void setupShowcase() {
        // Custom end button and a white bold text paint, shared by the title and body text.
        Button layoutButton = new Button(activity);
        layoutButton.setBackgroundResource(R.drawable.bg_buttom_show_case);
        layoutButton.setTextColor(Color.WHITE);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen._15ssp));
        textPaint.setFakeBoldText(true);

        // 设置 引导按钮的 位置参数.
        buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 12 dp converted to pixels; at density 3 this is 36 px on each side.
        int margin = (int) (12 * getResources().getDisplayMetrics().density);
        buttonLayoutParams.setMargins(margin, margin, margin, margin);

        // 第一个幻灯片的 显示内容.
        showcase = new ShowcaseView.Builder(activity, false)
                .withMaterialShowcase()
                .singleShot(0L)
                .blockAllTouches()
                .setStyle(R.style.CustomShowcaseTheme)
                .hideOnTouchOutside()
                .replaceEndButton(layoutButton)
                .setContentTitlePaint(textPaint)
                .setTarget(new ViewTarget(R.id.imgPreview, activity))
                .setContentText(activity.getString(R.string.show_case_studio))
                .setContentTextPaint(textPaint)
                .build();
        // Step 0 content is set by the builder above. The button text and position are set here
        // because the click handler replaces them at each step.
        showcase.setButtonText(activity.getString(R.string.next));
        showcase.setButtonPosition(buttonLayoutParams);
        // Each tap advances the step. Steps 1 to 7 move the highlight to flash, capture, glitch,
        // filter, audio, camera mode and touch in turn, and step 8 hides the tour. Later taps
        // match no case and do nothing.
        showcase.overrideButtonClick(view -> {
            showcaseStep++;
            switch (showcaseStep) {
                case 0:
                    // 设置目标
                    showcase.setTarget(new ViewTarget(R.id.imgPreview, activity));
                    // 设置文本
                    showcase.setContentText(activity.getString(R.string.show_case_studio));
                    // 设置按钮
                    showcase.setButtonPosition(buttonLayoutParams);

                    showcase.setButtonText(activity.getString(R.string.next));
                    break;
                case 1:
                    // Without a flash the step is bumped to 2 and the missing break lets control
                    // fall into case 2, so one tap skips the flash target.
                    if (hasFlash()) {
                        showcase.setTarget(new ViewTarget(R.id.imgFlash, activity));
                        showcase.setContentText(activity.getString(R.string.show_case_flash));
                        showcase.setButtonPosition(buttonLayoutParams);
                        showcase.setButtonText(activity.getString(R.string.next));
                        break;
                    } else {
                        // 没有闪光灯时跳过这一步
                        showcaseStep++;
                    }
                case 2:
                    showcase.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_record));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;

                case 3:
                    showcase.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_glitch));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;
                case 4:
                    showcase.setTarget(new ViewTarget(R.id.imgFilter, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_filters));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;
                case 5:
                    showcase.setTarget(new ViewTarget(R.id.imgRecord, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_audio));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;
                case 6:
                    showcase.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;
                case 7:
                    showcase.setTarget(new ViewTarget(R.id.imgTouch, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.done));
                    break;
                case 8:
                    showcase.hide();
                    break;
            }
        });
    }


    private void updateTouchIcon() {
        touchButton.setImageResource(touchMode ? R.drawable.ic_touch : R.drawable.ic_touch_none);
    }

    /**
     * Switches the mode icons and shows the last saved video or photo in the preview thumbnail.
     * The audio toggle is shown only in video mode.
     */
    private void refreshPreview() {
        RequestOptions options = new RequestOptions()
                .centerCrop().placeholder(R.drawable.ic_gallery)
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
        if (videoMode) {
            switchCameraButton.setImageResource(R.drawable.ic_switch_video);
            captureButton.setImageResource(R.drawable.ic_video_play);
            recordButton.setVisibility(View.VISIBLE);

            Glide.with(activity).load(videoPath).apply(options).into(previewImage);
        } else {
            switchCameraButton.setImageResource(R.drawable.ic_switch_photo);
            captureButton.setImageResource(R.drawable.ic_camera);
            recordButton.setVisibility(View.GONE);
            Glide.with(activity).load(photoPath).apply(options).into(previewImage);
        }
    }

    private void updateRecordIcon() {
        recordButton.setImageResource(audioEnabled ? R.drawable.ic_recor : R.drawable.ic_recor_none);
    }

    /**
     * Only hides the button. When a flash exists, visibility is left to flipCamera and only the
     * icon changes.
     */
    private void updateFlashIcon() {
        if (!hasFlash()) {
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setImageResource(flashOn ? R.drawable.ic_flash : R.drawable.ic_flash_none);
        }
    }

    private void updateGlitchButtonColor() {
        int colorResId = glitchMode ? R.color.colorAccent : R.color.colorWhite;
        int color = ContextCompat.getColor(activity, colorResId);
        glitchButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Uses a different active colour from the glitch button, so the open panel can be told apart.
     */
    private void updateFilterButtonColor() {
        int colorResId = filterMode ? R.color.colorRed : R.color.colorWhite;
        int color = ContextCompat.getColor(activity, colorResId);
        filterButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Rebuilds the item list for the open panel and marks the current index as selected. With
     * neither panel open the new list is empty, so the early return keeps the old items in the
     * adapter.
     */
    private void refreshEffectList() {
        List<EffectItem> list = new ArrayList<>();
        if (filterMode) {
            list = MediaUtils.getFilterItems(activity);
            list.get(filterIndex).setSelected(true);
        } else if (glitchMode) {
            list = MediaUtils.getGlitchItems(activity);
            list.get(glitchIndex).setSelected(true);
        }
        if (list.size() <= 0) {
            return;
        }
        effectItems.clear();
        effectItems.addAll(list);
        effectAdapter.notifyDataSetChanged();
        // Scrolls so the selected item is visible when the panel opens.
        if (filterMode) {
            filterRecyclerView.scrollToPosition(filterIndex);
        } else if (glitchMode) {
            filterRecyclerView.scrollToPosition(glitchIndex);
        }
    }

    /**
     * Sets camera to null so later calls and the null checks in toggleFlash see that it is closed.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }


    /**
     * 配置相机的方向、预览尺寸与对焦模式.
     */
    private void configureCamera() {
        // Portrait sets a fixed JPEG rotation and a display rotation from the sensor orientation.
        // Landscape uses 0 for both and passes 1 instead of 0 to the view's a().
        cameraParameters = camera.getParameters();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            cameraParameters.set("orientation", "portrait");
            int angle;
            int displayAngle;
            // For the front camera with a sensor orientation of 270, the display angle is 360 -
            // 270 = 90. For the back camera the sensor value is used as is.
            if (cameraId == 1) {
                angle = 270;
                displayAngle = 360 - cameraInfo.orientation;
            } else {
                angle = 90;
                displayAngle = cameraInfo.orientation;
            }
            cameraParameters.set("rotation", angle);
            camera.setDisplayOrientation(displayAngle);
            if (Build.VERSION.SDK_INT >= 21) {
                surfaceView.a(0);
            } else {
                textureView.a(0);
            }
        } else {
            cameraParameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
            if (Build.VERSION.SDK_INT >= 21) {
                surfaceView.a(1);
            } else {
                textureView.a(1);
            }
        }

        // 设置 Preview 的 size
        Camera.Size size = CameraUtils.getOptimalPreviewSize(cameraParameters.getSupportedPreviewSizes(), cameraParameters.getSupportedVideoSizes());
        if (size != null) {
            previewWidth = size.width;
            previewHeight = size.height;
        }

        // Sizes at or above 16:9, or with width 1280 or height 720, are replaced by 1280x720. For
        // example, 1920x1080 gives 1.778, which is not below 16/9, so it is forced; 1440x1080
        // gives 1.333, so it is kept and useDefaultPreview is true.
        float scale = (float) previewWidth / previewHeight;
        if (previewWidth == 1280 || previewHeight == 720 || scale >= 16 / 9f) {
            cameraParameters.setPreviewSize(1280, 720);
            cameraParameters.setPictureSize(1280, 720);
            useDefaultPreview = false;
        } else {
            cameraParameters.setPreviewSize(previewWidth, previewHeight);
            cameraParameters.setPictureSize(previewWidth, previewHeight);
            useDefaultPreview = true;
        }

        LogUtils.print("fhoafhoafhafhff==" + previewWidth + "...." + previewHeight);

        // Continuous picture focus is applied only when the camera lists it, and a null list is
        // treated as unsupported.
        cameraParameters.setJpegQuality(100);
        List<String> supportedFocusModes = cameraParameters.getSupportedFocusModes();
        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // All changes above take effect in this single call, so nothing is applied if it throws.
        camera.setParameters(cameraParameters);
    }


    /**
     * 文件已被删除时清空对应路径, 并把预览图还原为默认图标.
     */
    public void refreshPaths() {
        // Clears a path whose file no longer exists and resets the thumbnail only when the cleared
        // path belongs to the current mode.
        File vidFile = new File(videoPath);
        File picFile = new File(photoPath);
        if (!vidFile.exists()) {
            videoPath = "";
            thumbnailPath = "";
            if (videoMode) {
                Glide.with(activity).load(R.drawable.ic_gallery).into(previewImage);
            }
        }
        if (!picFile.exists()) {
            photoPath = "";
            if (!videoMode) {
                Glide.with(activity).load(R.drawable.ic_gallery).into(previewImage);
            }
        }
    }

    /**
     * In video mode the same button starts or stops recording, and it does nothing until
     * openCamera has set mediaRecorder. In photo mode it asks the pipeline for a frame.
     */
    private void capture() {
        if (videoMode) {
            if (mediaRecorder != null) {
                if (recording) {
                    stopVideoRecording();
                } else {
                    startVideoRecording();
                }
            }
        } else {
            // 两次拍照至少间隔 500 毫秒
            if (lastPhotoTime == -1 || System.currentTimeMillis() > lastPhotoTime + 500) {
                // Photos are throttled to one per 500 ms. For example, with the last photo at 1000
                // ms, a tap at 1400 ms is ignored and a tap at 1501 ms is taken.
                lastPhotoTime = System.currentTimeMillis();
                pipeline.a(bitmap -> {
                    // The result is handled through runOnUiThread because it shows a toast and
                    // loads the preview view.
                    activity.runOnUiThread(() -> {
                        if (bitmap == null) {
                            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        } else {
                            savePhoto(bitmap);
                            Glide.with(CameraFilterFragment.this).load(bitmap).into(previewImage);
                        }
                    });
                }, true);
            }
        }
    }

    /**
     * Writes the bitmap as a quality 100 JPEG named by the current second and asks MediaUtils to
     * scan the new file. photoPath and photoName are updated before the write, so they hold the
     * new name even if the write throws.
     */
    private void savePhoto(Bitmap previewBitmap) {
        File dir = new File(AppStorage.rootPath, "/GlitchVideoEffects/Photo/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            // The name is precise to the second, so a second photo taken in the same second reuses
            // the name and FileOutputStream overwrites the first file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            photoPath = AppStorage.rootPath + "/GlitchVideoEffects/Photo/" + timeStamp + ".jpg";
            photoName = timeStamp;
            File pictureFile = new File(photoPath);
            if (!pictureFile.exists()) {
                pictureFile.createNewFile();
            }
            baos = new ByteArrayOutputStream();
            previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] buffer = baos.toByteArray();
            fos = new FileOutputStream(pictureFile);
            fos.write(buffer);
            MediaUtils.scanFiles(activity, new String[]{photoPath});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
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
     * 开始录制
     */
    private void startVideoRecording() {
        // Gives the recorder the audio flag and a new timestamped path, then stores the boolean
        // from mediaRecorder.e() in recording. A false result shows an error toast.
        File dir = new File(AppStorage.rootPath, "/GlitchVideoEffects/Video/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // Taps within 1500 ms of the last start or stop are ignored, and lastClickTime is
            // updated only when a tap is accepted.
            if (System.currentTimeMillis() > lastClickTime + 1500) {
                lastClickTime = System.currentTimeMillis();
                mediaRecorder.a(audioEnabled);
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                videoPath = AppStorage.rootPath + "/GlitchVideoEffects/Video/" + timeStamp + ".mp4";
                videoName = timeStamp;
                mediaRecorder.a(videoPath);
                recording = mediaRecorder.e();
                if (!recording) {
                    Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录制
     */
    private void stopVideoRecording() {
        // Uses the same 1500 ms window as start. When accepted it calls mediaRecorder.b() and
        // shows the progress dialog.
        long time = System.currentTimeMillis();
        if (time > lastClickTime + 1500) {
            lastClickTime = time;
            try {
                mediaRecorder.b();
                showProgress();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 打开相机, 并建立滤镜管线与录制器.
     */
    private void openCamera(int cameraId) {
        // Must run after bindViews and after any previous camera is released. configureCamera
        // reads cameraId from the field, so callers keep the field and the argument equal.
        camera = Camera.open(cameraId);
        configureCamera();
        if (Build.VERSION.SDK_INT >= 21) {
            // The pipeline starts with the current filter from filterIndex, so a chosen filter
            // survives a resume or camera flip. The glitch is added further down.
            pipeline = b.a.a.b_2.a(camera, camera.getParameters().getPreviewSize())
                    .a(filterEffects.get(filterIndex))
                    .a(AppStorage.rootPath + "/GlitchVideoEffects/recordCamera2.mp4", true, true)
                    .c(surfaceView);
        } else {
            pipeline = b.a.a.b_2.a(camera, camera.getParameters().getPreviewSize())
                    .a(filterEffects.get(filterIndex))
                    .a(AppStorage.rootPath + "/GlitchVideoEffects/recordCamera2.mp4", true, true)
                    .c(textureView);
        }
        // Screen size in pixels, used as the recorder output size after the 16:9 adjustment below.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // 使用 1280x720 预览时, 把视图调整为 16:9
        if (!useDefaultPreview) {
            // Taller than 16:9: 1080x2340 has ratio 2.17, so height becomes 1080 * 1280 / 720 =
            // 1920. Wider: 1200x1920 has ratio 1.6, so width becomes 1920 * 720 / 1280 = 1080. An
            // exact 16:9 screen is left alone.
            float scale = ((float) height) / width;
            if (scale > 16 / 9f) {
                height = width * 1280 / 720;
                ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(width, height);
                surfaceView.setLayoutParams(p);
            } else if (scale < 16 / 9f) {
                width = height * 720 / 1280;
                ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(width, height);
                surfaceView.setLayoutParams(p);
            }
        }

        LogUtils.log("xxxxxxxxxx", "size " + width + "-" + height);

        // Scans the pipeline renders for the recorder. If several are present, the last one found
        // is kept.
        for (d_2 render : pipeline.g()) {
            if (render instanceof k) {
                mediaRecorder = (k) render;
                mediaRecorder.a(width, height);
            }
        }

        // Attached to each new recorder, since the pipeline and its recorder are rebuilt on every
        // open.
        mediaRecorder.a(new RecordListener(this));

        // Adds the current glitch object again so the chosen effect survives a resume or camera
        // flip.
        pipeline.a(glitchEffect);

        recordTimer = new RecordTimerRunnable(this);
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity window.
     */
    void setKeepScreenOn(boolean keep) {
        if (keep) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // 与原方向相差不足 50 度时保持原方向, 否则取最接近的 90 度倍数
    private int computeRotation(int orientation, int origin) {
        // Ignores changes smaller than 50 degrees, measuring the shorter way around the circle; an
        // origin of -1 always takes the new value. Larger changes round to the nearest multiple of
        // 90, kept in 0 to 270.
        boolean changeOrientation = true;
        if (origin != -1) {
            int dist = Math.abs(orientation - origin);
            changeOrientation = Math.min(dist, 360 - dist) >= 50;
        }
        // Origin 0 and reading 30 give a distance of 30, so 0 is kept. Reading 350 gives min(350,
        // 10) = 10, so 0 is kept. Reading 300 gives 60, so (300 + 45) / 90 * 90 = 270.
        return changeOrientation ? ((orientation + 45) / 90 * 90) % 360 : origin;
    }


    /**
     * Called by the adapter with the tapped position. It applies to whichever panel is open; with
     * neither open nothing happens.
     */
    @Override
    public void onEffectSelected(int index) {
        if (glitchMode) {
            // Re-selecting the current item or an index beyond the effect list is ignored.
            if (index == glitchIndex || index >= glitchEffects.size()) {
                return;
            }
            effectItems.get(glitchIndex).setSelected(false);
            effectItems.get(index).setSelected(true);
            effectAdapter.notifyItemChanged(index);
            effectAdapter.notifyItemChanged(glitchIndex);

            // The previous effect is removed from the pipeline before the new one is added, so
            // only one glitch effect is active at a time.
            pipeline.b(glitchEffect);
            glitchIndex = index;
            glitchEffect = glitchEffects.get(glitchIndex);
            pipeline.a(glitchEffect);
            // A new selection always restarts at half strength, and its bar shows 50.
            glitchLevel = 0.5f;
            glitchEffect.a(glitchLevel);
            glitchSeekBar.setProgress((int) (glitchLevel * 100));
            // Choosing the original image hides the glitch bar and hands the bar, and seekBarMode,
            // to the filter if a filter is active.
            if (index == 0) {
                glitchSeekBar.setVisibility(View.GONE);
                if (filterIndex > 0) {
                    filterSeekBar.setVisibility(View.VISIBLE);
                    seekBarMode = FILTER_SEEK_MODE;
                } else {
                    filterSeekBar.setVisibility(View.GONE);
                    seekBarMode = -1;
                }
            } else {
                seekBarMode = GLITCH_SEEK_MODE;
                glitchSeekBar.setVisibility(View.VISIBLE);
                filterSeekBar.setVisibility(View.GONE);
            }
        } else if (filterMode) {
            if (index == filterIndex || index >= filterEffects.size()) {
                return;
            }
            effectItems.get(filterIndex).setSelected(false);
            effectItems.get(index).setSelected(true);
            effectAdapter.notifyItemChanged(index);
            effectAdapter.notifyItemChanged(filterIndex);
            // The filter object to remove is looked up by the old filterIndex, so filterIndex must
            // still hold the old value here.
            pipeline.b(filterEffects.get(filterIndex));
            filterIndex = index;
            filterEffect = filterEffects.get(filterIndex);
            pipeline.a(filterEffect);
            filterLevel = 0.5f;
            filterEffect.a(filterLevel);
            filterSeekBar.setProgress((int) (filterLevel * 100));
            if (index == 0) {
                filterSeekBar.setVisibility(View.GONE);
                if (glitchIndex > 0) {
                    glitchSeekBar.setVisibility(View.VISIBLE);
                    seekBarMode = GLITCH_SEEK_MODE;
                } else {
                    glitchSeekBar.setVisibility(View.GONE);
                    seekBarMode = -1;
                }
            } else {
                seekBarMode = FILTER_SEEK_MODE;
                filterSeekBar.setVisibility(View.VISIBLE);
                glitchSeekBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Feeds sensor angles through computeRotation into the fragment's orientation field while
     * enabled, between onResume and onPause.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is reported when the device lies flat. It is skipped so the last
            // rotation is kept.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // The current field value is passed as the origin, so small wobbles keep the last
            // rotation.
            CameraFilterFragment.this.orientation = computeRotation(orientation, CameraFilterFragment.this.orientation);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_filter, container, false);
    }

    /**
     * Views and effects are bound before the listeners that use them are set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        setListeners();
    }

    /**
     * Clears the thumbnail bitmap before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        previewImage.setImageBitmap(null);
        super.onDestroyView();
    }

    /**
     * Stops orientation updates, releases the camera and resets the torch flag, then ends any
     * active recording.
     */
    @Override
    public void onPause() {
        orientationListener.disable();
        releaseCamera();
        flashOn = false;
        updateFlashIcon();
        // A recording started less than 1.5 s earlier would be ignored by stopVideoRecording, so
        // mediaRecorder.b() is called directly and pausedRecording is set.
        if (videoMode && mediaRecorder != null && recording) {
            // 录制开始不足 1.5 秒时 stopVideoRecording 不会生效, 直接停止录制器
            if (System.currentTimeMillis() <= lastClickTime + 1500) {
                pausedRecording = true;
                mediaRecorder.b();
            } else {
                stopVideoRecording();
            }
        }
        super.onPause();
    }


    /**
     * Reopens the camera that was active before pause, and rebuilds the pipeline and recorder.
     */
    @Override
    public void onResume() {
        super.onResume();
        orientationListener.enable();
        openCamera(cameraId);
    }

    /**
     * One onClick serves every button; the two bars get their own listener objects.
     */
    private void setListeners() {
        touchButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        switchPhotoButton.setOnClickListener(this);
        switchVideoButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        flipCameraButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        glitchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        glitchSeekBar.setOnSeekBarChangeListener(new GlitchSeekBarListener(this));
        filterSeekBar.setOnSeekBarChangeListener(new FilterSeekBarListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgTouch:
                toggleTouchMode();
                break;
            case R.id.imgSwitchCamera:
                // The switch button toggles between modes, while the two dedicated buttons force a
                // mode. All three refresh the icons and the thumbnail.
                videoMode = !videoMode;
                refreshPreview();
                break;
            case R.id.imgSwitchVideo:
                videoMode = true;
                refreshPreview();
                break;
            case R.id.imgSwitchPhoto:
                videoMode = false;
                refreshPreview();
                break;
            case R.id.imgRecord:
                audioEnabled = !audioEnabled;
                updateRecordIcon();
                break;
            case R.id.imgFlipCamera:
                flipCamera();
                break;
            case R.id.imgFlash:
                toggleFlash();
                break;
            case R.id.imgCamera:
                capture();
                break;
            case R.id.imgGlitchFx:
                toggleGlitchPanel();
                break;
            case R.id.imgFilter:
                toggleFilterPanel();
                break;
            case R.id.imgHideCamera:
                activity.onBackPressed();
                break;
            case R.id.imgPreview:
                // Turns the torch off before leaving the screen, but only for camera 0, where
                // toggleFlash acts.
                if (flashOn) {
                    toggleFlash();
                }
                // With no saved file in the current mode this opens the studio list for that mode;
                // otherwise it opens a preview of the last saved file.
                if (videoMode) {
                    if (videoPath == null || videoPath.equals("")) {
                        ((MainActivity) activity).showFragment(StudioFragment.newInstance(true));
                    } else {
                        ((MainActivity) activity).showFragment(VideoPreviewFragment.newInstance(videoPath, videoName, false));
                    }
                } else {
                    if (photoPath == null || photoPath.equals("")) {
                        ((MainActivity) activity).showFragment(StudioFragment.newInstance(false));
                    } else {
                        ((MainActivity) activity).showFragment(PhotoPreviewFragment.newInstance(photoPath, photoName));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回键处理: 引导显示中时进入下一步, 否则先关闭打开的面板, 最后弹出退出对话框.
     */
    public void handleBack() {
        // While the tour shows, back advances it exactly like its button, with the same flash
        // skip. Otherwise back closes an open panel, and only with no panel open does it show the
        // exit dialog.
        if (showcase != null && showcase.isShowing()) {
            showcaseStep++;
            switch (showcaseStep) {
                case 0:
                    showcase.setTarget(new ViewTarget(R.id.imgPreview, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_studio));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;
                case 1:
                    if (hasFlash()) {
                        showcase.setTarget(new ViewTarget(R.id.imgFlash, activity));
                        showcase.setContentText(activity.getString(R.string.show_case_flash));
                        showcase.setButtonPosition(buttonLayoutParams);
                        showcase.setButtonText(activity.getString(R.string.next));
                        break;
                    } else {
                        // With no flash the step is bumped to 2 and control falls into case 2, as
                        // in the button handler.
                        showcaseStep++;
                    }
                case 2:
                    showcase.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_record));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;

                case 3:
                    showcase.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_glitch));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;
                case 4:
                    showcase.setTarget(new ViewTarget(R.id.imgFilter, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_filters));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;
                case 5:
                    showcase.setTarget(new ViewTarget(R.id.imgRecord, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_audio));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;
                case 6:
                    showcase.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.next));
                    break;
                case 7:
                    showcase.setTarget(new ViewTarget(R.id.imgTouch, activity));
                    showcase.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcase.setButtonPosition(buttonLayoutParams);
                    showcase.setButtonText(activity.getString(R.string.done));
                    break;
                case 8:
                    showcase.hide();
                    break;
                default:
                    break;
            }
        } else {
            // Closing a panel here hides the list but does not touch seekBarMode or the bars.
            if (glitchMode) {
                glitchMode = false;
                updateGlitchButtonColor();
                filterRecyclerView.setVisibility(View.GONE);
            } else if (filterMode) {
                filterMode = false;
                updateFilterButtonColor();
                filterRecyclerView.setVisibility(View.GONE);
            } else {
                showExitDialog();
            }
        }
    }
}
