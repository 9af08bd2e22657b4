/*
 * Robolectric checks of the camera filter screen opened from MainActivity. Each case fakes a photo
 * or video picker result, then drives the fragment with clicks, back presses, touch drags and
 * looper runs, and asserts on its fields. A temporary folder is the storage root, so saved photos
 * and videos land there and are removed after each case. Helpers that only click leave main-looper
 * work queued, while those that end in idle() run it. Several assertions depend on that
 * difference, such as seeing the progress dialog before a recording is saved.
 */
package app.camera.filter;

import static android.view.MotionEvent.*;
import static android.view.View.*;
import static com.admisra.lhuit.dro.music.maker.video.R.id.*;
import static com.lh.mygallery.ui.activity.MediaPickerActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.glitch.video.config.AppStorage;
import b.a.a.b.*;

import com.admisra.lhuit.dro.music.maker.video.R;
import com.lh.effectsvideo.do_.activity.MainActivity;
import com.lh.mygallery.ui.activity.MediaPickerActivity;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFilterFragment2Test {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CameraFilterFragment2 f;

    @Before
    public void setUp() {
        // Set before the activity is built so every saved path falls under tmp, which the file
        // assertions below expect.
        AppStorage.rootPath = tmp.getRoot().getPath();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Runs only tasks that are due now. Delayed work such as the record timer needs idleFor.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top() {
        // Whatever fragment currently fills the screen container; null once the camera screen has
        // been left.
        return activity.getSupportFragmentManager().findFragmentById(myLayout);
    }

    /** Joins the screen without running the main looper. */
    private void pick(int type, String uri) {
        // The button picks the picker type, photos for 1 and videos for 2. receiveResult then
        // delivers that type with the uri as if the picker had returned.
        activity.findViewById(type == 1 ? btnPhotos : btnVideos).performClick();
        shadowOf(activity).receiveResult(new Intent(activity, MediaPickerActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(EXTRA_TYPE, type).putExtra(EXTRA_URI, uri));
        // Commits the screen change at once so top() finds the new fragment without idling.
        activity.getSupportFragmentManager().executePendingTransactions();
        f = (CameraFilterFragment2) top();
    }

    private File png(String name) throws Exception {
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 640 × 480 image; its 4:3 ratio is what the decode-to-screen-width check
            // depends on.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void pickPhoto() throws Exception {
        pick(1, "file://" + png("p.png"));
        idle();
    }

    private void pickVideo() {
        // No file is written at this path, and unlike pickPhoto this does not idle, so the video
        // is still loading when the caller's next step runs.
        pick(2, "file://" + tmp.getRoot() + "/clip.mp4");
    }

    private void tap(int id) {
        f.getView().findViewById(id).performClick();
    }

    /**
     * tap leaves the click's queued work pending, and click runs it.
     */
    private void click(int id) {
        tap(id);
        idle();
    }

    private void back(int times) {
        for (int i = 0; i < times; i++) {
            // Each press idles so a fragment pop or dialog finishes before the next press.
            activity.onBackPressed();
            idle();
        }
    }

    private void exit(int button) {
        // Clicks a button in the most recent dialog, here the leave confirmation, without idling.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private Button tourButton() {
        for (int i = 0; ; i++) {
            if (f.showcaseView.getChildAt(i) instanceof Button) return (Button) f.showcaseView.getChildAt(i);
        }
    }

    /**
     * Reset so a later assertToast cannot pass on a stale toast.
     */
    private void assertToast(int id) {
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private void drag(int action, int percent) {
        // Turns a percent of display width into an x at mid-height. For a 1080 px display, step is
        // 10, so 80 gives x = 800; integer division drops any remainder.
        int step = activity.getWindowManager().getDefaultDisplay().getWidth() / 100;
        activity.dispatchTouchEvent(obtain(0, 0, action, percent * step, f.getView().getHeight() / 2, 0));
    }

    private List<d_2> stages() {
        return f.pipeline.g();
    }

    private void selectItem(int position) {
        // Idles first so the list has bound its view holders; an unbound position would give null
        // here.
        idle();
        f.filterRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void photoIsDecodedToScreenWidthAndPiped() throws Exception {
        File file = png("a.png");
        Uri uri = Uri.parse("content://picked/images/7");
        // The fake cursor answers any query on this content uri with the PNG's path, so the picked
        // content uri leads to a real file.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return file.getPath(); }
            @Override public void close() { }
        });
        pick(1, uri.toString());
        // Decoding to screen width keeps 4:3: with a width of 1080, height is 1080 * 3 / 4 = 810.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, f.previewBitmap.getWidth());
        assertEquals(width * 3 / 4, f.previewBitmap.getHeight());
        assertEquals(Arrays.asList(f.pipeline.j(), f.videoEffects.get(0), f.photoEffects.get(0), f.videoRecorder), stages());

        // A GIF goes through the content resolver unscaled: Robolectric hands back a blank 100 x 100.
        pick(1, "file://" + tmp.getRoot() + "/a.gif");
        assertEquals(100, f.previewBitmap.getWidth());
    }

    @Test
    public void undecodablePictureBuildsNothingYetEffectsSelect() throws Exception {
        File bad = tmp.newFile("bad.jpg");
        // Three bytes are no image, so decoding fails. An error toast shows and no pipeline is
        // built, yet the glitch panel still selects effects.
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        pick(1, "file://" + bad);
        assertToast(R.string.error);
        assertNull(f.pipeline);
        click(imgGlitchFx);
        selectItem(1);
        assertSame(f.videoEffects.get(1), f.videoEffect);
    }

    @Test
    public void videoLoadsInBackgroundAndPausesWithTheScreen() throws Exception {
        pickVideo();
        // While the video is loading, each of these taps is refused with video_error and opens no
        // panel or recording.
        for (int id : new int[]{imgGlitchFx, imgFilter, imgCamera}) {
            tap(id);
            assertToast(R.string.video_error);
        }
        assertFalse(f.glitchPanelOpen || f.filterPanelOpen || f.hasStartRecord);
        // The tour's end leaves the screen while the video still loads.
        for (int i = 0; i < 7; i++) tourButton().performClick();
        assertToast(R.string.video_error);
        idle();
        assertFalse(f.showcaseView.isShowing());
        assertNull(top());

        pickVideo();
        assertTrue(f.loading);
        // Polls for up to 500 × 10 ms, about 5 s, idling each round so the background load can
        // post its result.
        for (int i = 0; i < 500 && f.loading; i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(f.loading);
        b.a.a.h.f input = (b.a.a.h.f) f.pipeline.j();
        assertEquals(Arrays.asList(input, f.videoEffects.get(0), f.photoEffects.get(0), f.videoRecorder), stages());
        // Playback follows the screen: pausing the activity stops it, and resuming restarts it.
        controller.pause();
        assertFalse(input.isPlaying());
        controller.resume();
        assertTrue(input.isPlaying());

        // While the studio covers the screen, playback stays stopped even through a pause and
        // resume. It restarts only when back returns to the screen.
        click(imgPreview);
        assertTrue(top() instanceof StudioFragment);
        assertFalse(input.isPlaying());
        controller.pause().resume();
        assertFalse(input.isPlaying());
        back(1);
        assertFalse(f.previewPending);
        assertTrue(input.isPlaying());

        input.J();
        f.clearPreviewPending();
        assertTrue(input.isPlaying());
    }

    @Test
    public void photoCaptureSavesJpegAndDropsTapsWithin500Ms() throws Exception {
        pickPhoto();
        click(imgSwitchPhoto);
        click(imgCamera);
        File saved = new File(tmp.getRoot(), "GlitchVideoEffects/Photo/" + f.photoName + ".jpg");
        assertEquals(saved.getPath(), f.photoPath);
        // The signed bytes -1, -40 are 0xFF 0xD8, the JPEG start-of-image marker.
        assertArrayEquals(new byte[]{-1, -40}, Arrays.copyOf(Files.readAllBytes(saved.toPath()), 2));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(f.photoPath));

        assertTrue(saved.delete());
        // A capture time of now puts the next tap inside 500 ms, so it is dropped. Moving it 501
        // ms back lets the next tap through.
        f.lastTimeClickCamera = System.currentTimeMillis();
        click(imgCamera);
        assertFalse(saved.exists());
        f.lastTimeClickCamera -= 501;
        click(imgCamera);
        assertTrue(new File(f.photoPath).exists());
    }

    @Test
    public void recordingDrivesControlsTimerAndProgressBehindGates() throws Exception {
        pickPhoto();
        click(imgCamera);
        assertTrue(f.hasStartRecord);
        assertEquals(GONE, f.switchCameraButton.getVisibility());
        assertEquals(VISIBLE, f.recordVideoText.getVisibility());
        // Moving the start 64.5 s back and advancing 1 s lets the timer tick. 64 s shows as 01:04,
        // minutes and seconds.
        f.startTime -= 64_500;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:04", f.recordVideoText.getText().toString());

        // A stop tap just after starting is ignored; moving the start 2000 ms back gets past that
        // gate.
        f.lastTimeRecordVideo = System.currentTimeMillis();
        click(imgCamera);
        assertTrue(f.hasStartRecord);
        f.lastTimeRecordVideo -= 2000;
        // tap, not click, so the progress dialog can be seen before the saving work runs.
        tap(imgCamera);
        assertTrue(f.progressDialog.isShowing());
        idle();
        assertFalse(f.progressDialog.isShowing() || f.hasStartRecord);
        assertEquals(VISIBLE, f.switchCameraButton.getVisibility());
        assertTrue(f.videoPath.startsWith(tmp.getRoot() + "/GlitchVideoEffects/Video/"));
        assertTrue(new File(f.videoPath).isFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(f.videoPath));

        // A tap right after saving is expected to leave recording off.
        click(imgCamera);
        assertFalse(f.hasStartRecord);
    }

    @Test
    public void panelsSelectEffectsAndStrengthAndTouchMode() throws Exception {
        pickPhoto();
        f.showcaseView.hide();
        click(imgGlitchFx);
        assertEquals(VISIBLE, f.filterRecyclerView.getVisibility());
        // The glitch panel lists 2 items and the filter panel 3.
        assertEquals(2, f.filterItems.size());
        selectItem(1);
        assertTrue(f.filterItems.get(1).isSelected() && !f.filterItems.get(0).isSelected());
        assertSame(f.videoEffects.get(1), f.videoEffect);
        assertTrue(stages().contains(f.videoEffect) && !stages().contains(f.videoEffects.get(0)));
        assertEquals(VISIBLE, f.glitchSeekBar.getVisibility());
        f.glitchSeekBar.setProgress(30);
        assertEquals(0.3f, f.videoEffect.getStrength(), 1e-6);
        // Strength follows the absolute x of the drag, not the distance moved: down at 60 and move
        // to 80 gives progress 80 and strength 0.8.
        drag(ACTION_DOWN, 60);
        drag(ACTION_MOVE, 80);
        assertEquals(80, f.glitchSeekBar.getProgress());
        assertEquals(0.8f, f.videoEffect.getStrength(), 1e-6);

        // Touch mode shows a guide toast. A press sets c_2.H from 1 to 0, a release sets it back
        // to 1, and toggling touch mode off leaves 0.
        click(imgTouch);
        assertToast(R.string.touch_guide);
        assertEquals(1, c_2.H);
        drag(ACTION_DOWN, 50);
        assertEquals(0, c_2.H);
        drag(ACTION_UP, 50);
        assertEquals(1, c_2.H);
        click(imgTouch);
        assertEquals(0, c_2.H);

        click(imgFilter);
        assertFalse(f.glitchPanelOpen);
        assertEquals(3, f.filterItems.size());
        selectItem(2);
        assertSame(f.photoEffects.get(2), f.photoEffect);
        assertTrue(stages().contains(f.photoEffect) && !stages().contains(f.photoEffects.get(0)));
        assertEquals(GONE, f.glitchSeekBar.getVisibility());
        // In the filter panel the same drag sets the photo effect's strength (20 gives 0.2). The
        // glitch strength is expected at 0.5, not the 0.8 set earlier.
        drag(ACTION_DOWN, 60);
        drag(ACTION_MOVE, 20);
        assertEquals(0.2f, f.photoEffect.getStrength(), 1e-6);
        assertEquals(0.5f, f.videoEffect.getStrength(), 1e-6);
        // Choosing item 0 hides the filter slider and brings back the glitch slider.
        selectItem(0);
        assertEquals(GONE, f.filterSeekBar.getVisibility());
        assertEquals(VISIBLE, f.glitchSeekBar.getVisibility());
    }

    @Test
    public void backAdvancesTourThenClosesPanelThenAsksToLeave() throws Exception {
        pickPhoto();
        // Back presses also advance the tour: three clicks plus three backs reach the Done button,
        // and one more back ends the tour.
        for (int i = 0; i < 3; i++) tourButton().performClick();
        back(3);
        assertEquals(activity.getString(R.string.done), tourButton().getText().toString());
        back(1);
        assertFalse(f.showcaseView.isShowing());
        click(imgFilter);
        // With a panel open, back closes it. The next back asks to leave, and cancel keeps the
        // screen.
        back(1);
        assertEquals(GONE, f.filterRecyclerView.getVisibility());
        back(1);
        exit(exitCancel);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(f, top());
        // The hide-camera button opens the same leave dialog, where OK leaves the screen.
        click(imgHideCamera);
        exit(exitOk);
        idle();
        assertNull(top());
    }

    @Test
    public void leavingWhileRecordingStopsFirstAndLeavesAtFinish() throws Exception {
        pickPhoto();
        // Seven backs run the whole tour out, so the next back reaches the leave dialog.
        back(7);
        click(imgCamera);
        f.lastTimeRecordVideo -= 2000;
        back(1);
        // Leaving while recording first stops and saves the video, with allStop set. The screen
        // stays until idling lets the finish run, and only then does it leave.
        exit(exitOk);
        assertTrue(f.allStop);
        assertTrue(new File(f.videoPath).isFile());
        assertSame(f, top());
        idle();
        assertNull(top());
    }

    @Test
    public void thumbnailOpensStudioOrLastWorkAndRechecksOnReturn() throws Exception {
        pickPhoto();
        click(imgPreview);
        assertTrue(top() instanceof StudioFragment);
        // A pending mark is set while the studio is open and cleared on return.
        assertTrue(f.previewPending);
        back(1);
        assertFalse(f.previewPending);

        click(imgCamera);
        f.lastTimeRecordVideo -= 2000;
        click(imgCamera);
        // After a recording the thumbnail opens the video preview; after a photo it opens the
        // photo preview.
        click(imgPreview);
        assertTrue(top() instanceof VideoPreviewFragment);
        back(1);
        assertNotEquals("", f.videoPath);

        click(imgSwitchPhoto);
        click(imgCamera);
        click(imgPreview);
        assertTrue(top() instanceof PhotoPreviewFragment);
        // Deleting the photo while its preview is open makes the return clear photoPath to "".
        assertTrue(new File(f.photoPath).delete());
        back(1);
        assertEquals("", f.photoPath);
    }
}
