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

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /**
     * Each test gets a fresh folder for its source clips, deleted afterwards, so names like
     * clip.mp4 can repeat across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File output;

    /** ffmpeg, or ffprobe, with the given arguments, checked to succeed; what it printed. */
    static byte[] output(String... command) throws Exception {
        // Stderr goes nowhere, so a chatty ffmpeg can't block on a full pipe that nobody reads.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = process.getInputStream().readAllBytes();
        // Waits only after stdout is read to its end; waiting first could hang once the output
        // pipe fills.
        assertEquals(0, process.waitFor());
        return out;
    }

    /** ffmpeg, or ffprobe, with the given arguments; their output lines. */
    static String run(String... command) throws Exception {
        // Trim drops the trailing newline that ffprobe prints after its last value.
        return new String(output(command)).trim();
    }

    /** A real 320x240 video of 4 s with sound. */
    String makeVideo(String name) throws Exception {
        return makeVideo(name, "testsrc=size=320x240:rate=10:duration=4");
    }

    /** A real video of 4 s with sound, its picture drawn by the given lavfi source. */
    String makeVideo(String name, String picture) throws Exception {
        String path = new File(folder.getRoot(), name).getPath();
        // Both sources last 4 s; -shortest stops the file at the shorter one, and -y overwrites a
        // clip of the same name.
        output("ffmpeg", "-y", "-f", "lavfi", "-i", picture,
                "-f", "lavfi", "-i", "sine=duration=4", "-c:v", "libx264", "-c:a", "aac", "-shortest", path);
        return path;
    }

    @Before
    public void videoCropFolder() {
        output = new File(Environment.getExternalStorageDirectory(), "Video Crop");
        output.mkdirs();
        // AsyncTask work runs inline on the calling thread, so saving is done inside performClick;
        // its result still posts to the main looper, hence idleMainLooper after each save.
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
        // Dialog id 1 is the progress dialog shown while saving; after the looper idles it must be
        // gone.
        Dialog progress = shadowOf(activity).getDialogById(1);
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getDialogById(1));
        assertEquals("Created", ShadowToast.getTextOfLatestToast());

        String saved = new File(output, "clip.mp4").getPath();
        // Square mode on a 320x240 frame keeps the shorter side: 240x240.
        assertEquals("240,240", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", saved));
        // The slice runs from 1000 to 3000 ms, so about 2.0 s is expected, within 0.2 s.
        assertEquals(2.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", saved)), 0.2);
    }

    @Test
    public void aPortraitRotationCropsTheStoredFrame() throws Exception {
        // Stored as phones store portrait clips: the frame as recorded, here red with a blue band
        // at each side, and a rotate tag. Shown turned by 90 degrees, the picture is 240x320: its
        // centred square is the stored frame's columns 40 to 280, between the bands.
        String made = makeVideo("made.mp4", "color=red:size=320x240:rate=10:duration=4,"
                + "drawbox=w=32:h=240:color=blue:t=fill,drawbox=x=288:w=32:h=240:color=blue:t=fill");
        String input = new File(folder.getRoot(), "turned.mp4").getPath();
        // Copies the streams without re-encoding and only adds the rotate tag, so the stored frame
        // stays 320x240 with its bands.
        output("ffmpeg", "-i", made, "-c", "copy", "-metadata:s:v:0", "rotate=90", input);
        VideoCropActivity activity = Screens.openCropScreen(input, 320, 240, 90, 4000);
        activity.findViewById(R.id.imgbtn_square).performClick();
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();

        // The saved file keeps the rotate tag, which ffprobe's csv would show as one more field.
        String saved = new File(output, "turned.mp4").getPath();
        assertEquals("240\n240", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "default=nw=1:nk=1", saved));
        // The picture's mean colour: red, with no blue from the bands.
        byte[] mean = output("ffmpeg", "-v", "error", "-i", saved, "-vf", "scale=1:1:flags=area",
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // Even one 32-column band in a 240-wide crop would raise blue to about 255*32/240 = 34,
        // well above 10.
        assertTrue((mean[0] & 0xff) > 240 && (mean[2] & 0xff) < 10);
    }

    @Test
    public void aRotatedVideoBelowTheViewSizeIsCroppedToTheSquareItShows() throws Exception {
        // Stored landscape, shown portrait, and stored portrait, shown landscape; both smaller
        // than the 320 px view, so the overlay is scaled up to it.
        for (String size : new String[] {"160x120", "120x160"}) {
            String input = makeVideo(size + ".mp4", "testsrc=size=" + size + ":rate=10:duration=4");
            String[] sides = size.split("x");
            // The metadata gives the stored size, and a rotation of 90, so the square's side is
            // the shorter one: 120.
            VideoCropActivity activity = Screens.openCropScreen(input,
                    Integer.parseInt(sides[0]), Integer.parseInt(sides[1]), 90, 4000);
            activity.findViewById(R.id.imgbtn_square).performClick();
            activity.saveButton.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("120\n120", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height", "-of", "default=nw=1:nk=1", new File(output, size + ".mp4").getPath()));
        }
    }

    @Test
    public void aMovIsWrittenAsMp4AndAnEmptySliceRunsNothing() throws Exception {
        VideoCropActivity activity = Screens.openCropScreen(makeVideo("clip.mov"), 320, 240, 0, 4000);
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new File(output, "clip.mp4").isFile());
        assertFalse(new File(output, "clip.mov").exists());

        // Left equals right, so the slice is empty; saving must then show no dialog and write no
        // file.
        activity.sliceSeekBar.setLeftProgress(2000);
        activity.sliceSeekBar.setRightProgress(2000);
        // Removed first, so the check below sees only what the second save wrote.
        new File(output, "clip.mp4").delete();
        activity.saveButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getDialogById(1));
        assertFalse(new File(output, "clip.mp4").exists());
    }
}
