package pe.talrolor.videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File output;

    /** ffmpeg, or ffprobe, with the given arguments; their output lines. */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        assertEquals(0, process.waitFor());
        return out.trim();
    }

    /** A real 320x240 video of 4 s with sound. */
    String makeVideo(String name) throws Exception {
        String path = new File(folder.getRoot(), name).getPath();
        new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=4",
                "-f", "lavfi", "-i", "sine=duration=4", "-c:v", "libx264", "-c:a", "aac", "-shortest", path)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        return path;
    }

    @Before
    public void videoCropFolder() {
        output = new File(Environment.getExternalStorageDirectory(), "Video Crop");
        output.mkdirs();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void saveCropsAndTrimsIntoVideoCrop() throws Exception {
        String input = makeVideo("clip.mp4");
        VideoCropActivity activity = Screens.openCropScreen(input, 320, 240, 0, 4000);
        activity.findViewById(R.id.imgbtn_square).performClick();
        activity.sliceSeekBar.setLeftProgress(1000);
        activity.sliceSeekBar.setRightProgress(3000);

        activity.saveButton.performClick();
        Dialog progress = shadowOf(activity).getDialogById(1);
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getDialogById(1));
        assertEquals("Created", ShadowToast.getTextOfLatestToast());

        String saved = new File(output, "clip.mp4").getPath();
        assertEquals("240,240", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", saved));
        assertEquals(2.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", saved)), 0.2);
    }

    @Test
    public void aPortraitRotationCropsTheStoredFrame() throws Exception {
        // Shown turned by 90 degrees, the picture is 240x320: its 1:2 window, 160x320, is 320x160
        // of the stored frame.
        String input = makeVideo("turned.mp4");
        VideoCropActivity activity = Screens.openCropScreen(input, 320, 240, 90, 4000);
        activity.findViewById(R.id.imgbtn_port).performClick();
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("320,160", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", new File(output, "turned.mp4").getPath()));
    }

    @Test
    public void aMovIsWrittenAsMp4AndAnEmptySliceRunsNothing() throws Exception {
        VideoCropActivity activity = Screens.openCropScreen(makeVideo("clip.mov"), 320, 240, 0, 4000);
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new File(output, "clip.mp4").isFile());
        assertFalse(new File(output, "clip.mov").exists());

        activity.sliceSeekBar.setLeftProgress(2000);
        activity.sliceSeekBar.setRightProgress(2000);
        new File(output, "clip.mp4").delete();
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getDialogById(1));
        assertFalse(new File(output, "clip.mp4").exists());
    }
}
