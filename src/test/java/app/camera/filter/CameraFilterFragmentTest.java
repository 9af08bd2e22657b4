/*
 * Drives the camera screen through MainActivity under Robolectric, with two shadow cameras
 * registered. It checks camera setup, mode and torch toggles, photo and video capture, the effect
 * panels, the guided tour, back handling, thumbnail navigation and orientation snapping. Each test
 * first calls open, which clicks the home camera button, idles the main looper and takes the
 * fragment shown in myLayout. The helpers then act on that fragment's views and read its fields
 * directly. Time gates are tested by moving the fragment's stored timestamps backwards instead of
 * waiting, and waitFor sleeps for real only while Glide loads a thumbnail off the main thread.
 */
package app.camera.filter;

import static android.view.MotionEvent.*;
import static android.hardware.Camera.Parameters.*;
import static android.view.View.*;
import static com.admisra.lhuit.dro.music.maker.video.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.Fragment;
import app.glitch.video.config.AppStorage;
import b.a.a.b.c_2;
import c.c.a.x;
import com.admisra.lhuit.dro.music.maker.video.R;
import com.lh.effectsvideo.do_.activity.MainActivity;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import particle.render.ParticleRenderer;

@RunWith(RobolectricTestRunner.class)
public class CameraFilterFragmentTest {
    /**
     * Each test gets a fresh folder, which becomes the storage root, so photos and videos saved by
     * one test never show up in another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<MainActivity> ctl;
    private MainActivity act;
    private CameraFilterFragment f;

    @Before
    public void setUp() {
        // This must be set before the activity is built, because the tests expect every photo and
        // video path to start with this root.
        AppStorage.rootPath = tmp.getRoot().getPath();
        // Registers camera 0 with orientation 90 and camera 1 with 270 (90 + 180 * 1); the first
        // test expects a rotation and display orientation of 90 for camera 0.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /**
     * flash sets whether the package manager reports a camera flash; with tour false the showcase
     * is hidden as soon as the fragment appears, so the test starts from the plain camera screen.
     */
    private void open(boolean flash, boolean tour) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
        // The fragment change posted by this click only runs once the main looper idles, which is
        // why top() is read after idle().
        act.findViewById(btnCamera).performClick();
        idle();
        f = (CameraFilterFragment) top();
        if (!tour) f.showcase.hide();
        // Runs any main-looper work scheduled within the next second before the test body starts.
        idleFor(1);
    }

    private Fragment top() { return act.getSupportFragmentManager().findFragmentById(myLayout); }
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    private static void idleFor(int s) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s)); }
    private View v(int id) { return f.getView().findViewById(id); }
    private void click(int id) { v(id).performClick(); idle(); }
    private void back() { act.onBackPressed(); idle(); }
    /**
     * Returns the resource id that the ImageView's current drawable was created from, so tests can
     * compare icons by resource.
     */
    private int icon(int id) { return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId(); }
    /**
     * True once the path has been handed to MediaScannerConnection.scanFile, as the shadow records
     * it.
     */
    private static boolean scanned(String path) { return ShadowMediaScannerConnection.getSavedPaths().contains(path); }
    private boolean inPipe(c_2 effect) { return f.pipeline.g().contains(effect); }
    private boolean keepOn() { return (act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0; }

    private void shown(int... ids) { for (int id : ids) assertEquals(VISIBLE, v(id).getVisibility()); }
    private void hidden(int... ids) { for (int id : ids) assertEquals(GONE, v(id).getVisibility()); }

    // Glide's thumbnail: the gallery icon is square, a camera frame 4:3.
    private boolean thumb(boolean square) {
        // A drawable that is not a BitmapDrawable, or no drawable at all, makes this false whether
        // square or non-square is asked for.
        Object d = f.previewImage.getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b != null && (b.getWidth() == b.getHeight()) == square;
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and idling the looper each round, so about five
     * seconds in all, then asserts the condition once more so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(20_000_000);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void choose(boolean glitch, int index) {
        // Clicks the panel's button only when that panel's mode flag is false, then selects the
        // index directly through onEffectSelected rather than through the list.
        if (glitch ? !f.glitchMode : !f.filterMode) click(glitch ? imgGlitchFx : imgFilter);
        f.onEffectSelected(index);
    }

    private void drag(int level, int action) {
        // Turns level into an x coordinate at level percent of the display width; on a 480-pixel
        // display step is 4, so level 30 becomes x = 120, at half the fragment's height.
        int step = act.getWindowManager().getDefaultDisplay().getWidth() / 100;
        // This is MotionEvent.obtain, through the static import, with downTime, eventTime and
        // metaState all 0.
        act.dispatchTouchEvent(obtain(0, 0, action, level * step, f.getView().getHeight() / 2, 0));
    }

    private void tourButton() {
        // Clicks every Button child of the showcase; in these tests that moves the tour forward
        // one step.
        for (int i = 0; i < f.showcase.getChildCount(); i++)
            if (f.showcase.getChildAt(i) instanceof Button) f.showcase.getChildAt(i).performClick();
    }

    @Test
    public void openingConfiguresTheCameraAndBuildsThePipeline() {
        // Seeds camera 0's supported focus modes through a throwaway open and release; when the
        // fragment later opens the camera, the test expects continuous-picture focus to be chosen.
        Camera c = Camera.open(0);
        shadowOf(c.getParameters()).setSupportedFocusModes("auto", FOCUS_MODE_CONTINUOUS_PICTURE);
        c.release();
        open(true, false);
        // Two glitch effects plus three filter effects, and the first effect of each list is the
        // active one on start.
        assertEquals(2 + 3, f.glitchEffects.size() + f.filterEffects.size());
        assertSame(f.glitchEffects.get(0), f.glitchEffect);
        assertSame(f.filterEffects.get(0), f.filterEffect);
        Camera.Parameters p = f.camera.getParameters();
        assertEquals("640x480", p.getPreviewSize().width + "x" + p.getPreviewSize().height);
        // Camera 0 was registered with orientation 90, so in portrait both the rotation parameter
        // and the display orientation are expected to be 90.
        assertEquals("portrait/90", p.get("orientation") + "/" + p.get("rotation"));
        assertEquals(90, shadowOf(f.camera).getDisplayOrientation());
        assertEquals(FOCUS_MODE_CONTINUOUS_PICTURE, p.getFocusMode());
        assertTrue(inPipe(f.glitchEffect) && inPipe(f.filterEffect));
        // The media recorder is expected as the last element of the list from pipeline.g(), after
        // both effects.
        assertSame(f.mediaRecorder, f.pipeline.g().get(f.pipeline.g().size() - 1));
        assertNotNull(f.admobInterstitial);
        Camera first = f.camera;
        // Pausing and then resuming must release the first camera and open a new instance rather
        // than reuse it.
        ctl.pause().resume();
        assertTrue(shadowOf(first).isReleased() && f.camera != first);
    }

    @Test
    public void modesAudioTorchAndFlipWrappingAround() {
        open(true, false);
        // Photo, then video, then two taps on the mode toggle: tap 2 flips video to photo and tap
        // 3 flips it back, so video mode holds exactly when i is odd.
        int[] buttons = {imgSwitchPhoto, imgSwitchVideo, imgSwitchCamera, imgSwitchCamera};
        for (int i = 0; i < 4; i++) {
            click(buttons[i]);
            boolean video = i % 2 == 1;
            assertEquals(video, f.videoMode);
            assertEquals(video ? R.drawable.ic_video_play : R.drawable.ic_camera, icon(imgCamera));
            assertEquals(video ? VISIBLE : GONE, v(imgRecord).getVisibility());
        }
        // Audio is on by default, and one tap on the record button in video mode turns it off and
        // shows the no-audio icon.
        click(imgRecord);
        assertFalse(f.audioEnabled);
        assertEquals(R.drawable.ic_recor_none, icon(imgRecord));
        click(imgFlash);
        assertTrue(f.flashOn);
        assertEquals(FLASH_MODE_TORCH, f.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash, icon(imgFlash));
        // Flipping to camera 1 turns the torch off and hides the flash button; the click that
        // follows on the hidden button must still leave the torch off.
        click(imgFlipCamera);
        assertEquals(1, f.cameraId);
        assertFalse(f.flashOn);
        hidden(imgFlash);
        click(imgFlash);
        assertFalse(f.flashOn);
        click(imgFlipCamera);
        assertEquals(0, f.cameraId);
        shown(imgFlash);
    }

    @Test
    public void photoIsSavedScannedShownAndGatedFor500ms() {
        open(true, false);
        click(imgSwitchPhoto);
        click(imgCamera);
        // The expected name is eight digits, an underscore, six digits and .jpg, inside
        // GlitchVideoEffects/Photo under the temporary root.
        assertTrue(f.photoPath.matches(AppStorage.rootPath + "/GlitchVideoEffects/Photo/\\d{8}_\\d{6}\\.jpg"));
        assertTrue(new File(f.photoPath).length() > 0 && scanned(f.photoPath));
        waitFor(() -> thumb(false));
        // With photoPath cleared and lastPhotoTime set to now, the next tap falls inside the 500
        // ms gate and must take no photo; moving the time 501 ms back lets the tap after that
        // through.
        f.photoPath = "";
        f.lastPhotoTime = System.currentTimeMillis();
        click(imgCamera);
        assertEquals("", f.photoPath);
        f.lastPhotoTime -= 501;
        click(imgCamera);
        assertTrue(new File(f.photoPath).exists());
    }

    @Test
    public void recordingStartsTimesAndStopsBehindOne15sGate() {
        open(true, false);
        // Audio is turned off first, so the recorder that starts is expected to have no audio.
        click(imgRecord);
        click(imgCamera);
        assertTrue(f.recording && !f.mediaRecorder.hasAudio());
        assertTrue(f.videoPath.startsWith(AppStorage.rootPath + "/GlitchVideoEffects/Video/"));
        hidden(imgSwitchVideo, imgSwitchPhoto, imgSwitchCamera);
        shown(imgRecordCircle, tvRecordVideo);
        assertTrue(keepOn());
        // Moving the start timestamp back by 65 000 ms makes the timer show 01:05 on its next
        // tick, that is 65 s as one minute and five seconds.
        f.lastTimestamp -= 65_000;
        idleFor(1);
        assertEquals("01:05", f.recordVideoText.getText().toString());
        // This tap comes right after the start, and the test expects mediaRecorder.d() to hold
        // afterwards; moving lastClickTime back 1501 ms puts the next tap past the 1.5 s gate.
        click(imgCamera);
        assertTrue(f.mediaRecorder.d());
        f.lastClickTime -= 1501;
        // Clicked without idle, so the progress dialog can be seen while the stop is still
        // pending; the idle() that follows completes it.
        v(imgCamera).performClick();
        assertTrue(f.progressDialog.isShowing());
        idle();
        assertFalse(f.progressDialog.isShowing() || f.recording || keepOn());
        shown(imgSwitchVideo, imgSwitchPhoto, imgSwitchCamera);
        hidden(imgRecordCircle, tvRecordVideo);
        assertTrue(new File(f.videoPath).exists() && scanned(f.videoPath));
        waitFor(() -> thumb(false));
    }

    @Test
    public void pauseOrFlipStopsARecording() {
        open(true, false);
        click(imgCamera);
        // With lastClickTime at now, this pause is expected to set pausedRecording without a
        // dialog; the later pause, made after the gate has passed, shows the progress dialog
        // instead.
        f.lastClickTime = System.currentTimeMillis();
        ctl.pause();
        assertTrue(f.pausedRecording && !f.progressDialog.isShowing());
        idle();
        assertFalse(f.recording);
        ctl.resume();
        f.lastClickTime -= 1501;
        click(imgCamera);
        assertTrue(f.recording);
        f.lastClickTime -= 1501;
        ctl.pause();
        assertTrue(f.progressDialog.isShowing());
        idle();
        assertFalse(f.recording);
        ctl.resume();
        f.lastClickTime -= 1501;
        click(imgCamera);
        // Deleting the file makes its reappearance after the flip prove that the flip stopped the
        // recording and wrote the file.
        new File(f.videoPath).delete();
        click(imgFlipCamera);
        assertTrue(!f.recording && new File(f.videoPath).exists());
    }

    @Test
    public void aRefusedStartShowsAnError() throws Exception {
        open(true, false);
        // A plain file sitting at the Video folder's path keeps that folder from being created, so
        // starting a recording is expected to fail and show the error toast.
        assertTrue(new File(tmp.getRoot(), "GlitchVideoEffects").mkdirs());
        assertTrue(new File(tmp.getRoot(), "GlitchVideoEffects/Video").createNewFile());
        click(imgCamera);
        assertFalse(f.recording);
        assertEquals(act.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        hidden(imgRecordCircle);
    }

    @Test
    public void panelsChooseEffectsAndSetTheirStrength() {
        open(true, false);
        click(imgGlitchFx);
        shown(rvFilter);
        assertEquals(f.glitchEffects.size(), f.effectAdapter.getItemCount());
        assertTrue(f.effectItems.get(0).isSelected());
        // RecyclerView only creates view holders during layout, so it is laid out by hand before
        // item 1 is clicked.
        f.filterRecyclerView.layout(0, 0, 1000, 100);
        f.filterRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        ParticleRenderer particles = (ParticleRenderer) f.glitchEffect;
        assertNotNull(particles.particles);
        assertTrue(inPipe(particles) && !inPipe(f.glitchEffects.get(0)));
        assertTrue(f.effectItems.get(1).isSelected() && !f.effectItems.get(0).isSelected());
        // A newly chosen effect starts at strength 0.5, and seek bar progress 80 maps to 0.8.
        assertEquals(0.5f, particles.getStrength(), 0);
        shown(seekbarGlitch);
        f.glitchSeekBar.setProgress(80);
        assertEquals(0.8f, particles.getStrength(), 1e-6);
        // DOWN at 60 percent and MOVE at 30 percent of the width give strength 0.3, which matches
        // where the move ends and not the distance moved.
        drag(60, ACTION_DOWN);
        drag(30, ACTION_MOVE);
        assertEquals(0.3f, particles.getStrength(), 1e-6);
        choose(false, 2);
        assertFalse(f.glitchMode);
        assertEquals(f.filterEffects.size(), f.effectAdapter.getItemCount());
        assertTrue(inPipe(f.filterEffects.get(2)) && !inPipe(f.filterEffects.get(0)));
        assertEquals(0.5f, f.filterEffect.getStrength(), 0);
        hidden(seekbarGlitch);
        f.filterSeekBar.setProgress(70);
        assertEquals(0.7f, f.filterEffect.getStrength(), 1e-6);
        // c_2.H is read before touch mode, after DOWN, after UP and after touch mode is turned off
        // again; the test expects the digits 1, 0, 1, 0.
        click(imgTouch);
        String flags = "" + c_2.H;
        drag(10, ACTION_DOWN);
        flags += c_2.H;
        drag(10, ACTION_UP);
        flags += c_2.H;
        click(imgTouch);
        assertEquals("1010", flags + c_2.H);
    }

    @Test
    public void indexZeroHandsTheSeekBarOver() {
        open(true, false);
        // With glitch index 1 and filter index 2 both active, choosing filter index 0 hands the
        // seek bar to the glitch effect.
        choose(true, 1);
        choose(false, 2);
        choose(false, 0);
        assertEquals(f.GLITCH_SEEK_MODE, f.seekBarMode);
        shown(seekbarGlitch);
        hidden(seekbarFilter);
        // With both panels back at index 0, no seek bar is shown and seekBarMode is -1.
        choose(true, 0);
        assertEquals(-1, f.seekBarMode);
        hidden(seekbarGlitch, seekbarFilter);
        // Same steps in the reverse order: once glitch goes back to 0, the filter's seek bar takes
        // over.
        choose(false, 1);
        choose(true, 1);
        choose(true, 0);
        assertEquals(f.FILTER_SEEK_MODE, f.seekBarMode);
        shown(seekbarFilter);
        hidden(seekbarGlitch);
    }

    @Test
    public void tourAdvancesByButtonAndBackAndStep8HidesIt() {
        // The tour button moves to step 1, and each back press then moves one step on; after step
        // 8 and one more second the showcase is gone, and back never opened a dialog such as the
        // exit prompt.
        open(true, true);
        assertTrue(f.showcase.isShowing());
        tourButton();
        assertEquals(1, f.showcaseStep);
        for (int step = 2; step <= 8; step++) {
            back();
            assertEquals(step, f.showcaseStep);
        }
        idleFor(1);
        assertFalse(f.showcase.isShowing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tourSkipsTheTorchStepWithoutFlash() {
        // Without a flash the torch step is skipped, so both back and the tour button move from
        // the start straight to step 2.
        open(false, true);
        hidden(imgFlash);
        back();
        assertEquals(2, f.showcaseStep);
        f.showcaseStep = 0;
        tourButton();
        assertEquals(2, f.showcaseStep);
    }

    @Test
    public void backClosesAPanelElseAsksToExit() {
        open(true, false);
        boolean[] closed = {false};
        // This subclass records any call to b(), so the test can check that confirming the exit
        // reaches it.
        f.admobInterstitial = new x(act) { @Override public void b() { closed[0] = true; } };
        click(imgGlitchFx);
        back();
        assertFalse(f.glitchMode);
        click(imgFilter);
        back();
        assertFalse(f.filterMode);
        hidden(rvFilter);
        // With no panel open, back shows the exit dialog; cancel closes the dialog and leaves the
        // camera fragment in place.
        back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(exitCancel).performClick();
        assertFalse(dialog.isShowing());
        assertSame(f, top());
        // A recording is started before the confirmed exit, and the test expects mediaRecorder.d()
        // to be false once the fragment is gone.
        click(imgCamera);
        back();
        ShadowDialog.getLatestDialog().findViewById(exitOk).performClick();
        idle();
        assertNull(top());
        assertTrue(closed[0]);
        assertFalse(f.mediaRecorder.d());
    }

    @Test
    public void thumbnailOpensStudioOrTheLastFileAndReturnRefreshes() {
        open(true, false);
        // Before anything is captured, the thumbnail opens the studio in both video and photo
        // mode.
        for (int mode : new int[]{imgSwitchVideo, imgSwitchPhoto}) {
            click(mode);
            click(imgPreview);
            assertTrue(top() instanceof StudioFragment);
            back();
        }
        click(imgCamera);
        waitFor(() -> thumb(false));
        // The torch is turned on before the preview opens, and opening the preview is expected to
        // switch it off.
        click(imgFlash);
        click(imgPreview);
        assertTrue(top() instanceof PhotoPreviewFragment);
        assertFalse(f.flashOn);
        // With the shown file deleted, returning clears photoPath and the thumbnail falls back to
        // the square gallery icon.
        assertTrue(new File(f.photoPath).delete());
        back();
        assertEquals("", f.photoPath);
        waitFor(() -> thumb(true));
        click(imgSwitchVideo);
        click(imgCamera);
        f.lastClickTime -= 1501;
        click(imgCamera);
        click(imgPreview);
        assertTrue(top() instanceof VideoPreviewFragment);
        assertTrue(new File(f.videoPath).delete());
        back();
        assertEquals("", f.videoPath);
    }

    @Test
    public void orientationKeepsWithin50DegreesElseTakesTheNearest90() {
        open(true, false);
        // Pairs of input angle and expected orientation, starting from 0: 46 and 314 are under 50
        // away, so it stays at 0; 50 jumps to 90; -1 changes nothing; 130 is 40 from 90, so it
        // stays; 140 is 50 away and snaps to 180, the nearest multiple of 90; 350 snaps to 0.
        int[][] steps = {{46, 0}, {314, 0}, {50, 90}, {-1, 90}, {130, 90}, {140, 180}, {350, 0}};
        for (int[] step : steps) {
            ((OrientationEventListener) f.orientationListener).onOrientationChanged(step[0]);
            assertEquals(step[1], f.orientation);
        }
    }
}
