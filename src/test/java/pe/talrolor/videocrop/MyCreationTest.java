/*
 * Robolectric tests for the list of saved crops and for the viewer that plays, deletes and shares
 * one of them. Before each test an empty file is created in the "Video Crop" folder on external
 * storage and registered through the Screens helpers. openViewer launches VideoViewActivity with
 * the file's path as the "videopath" extra and prepares its VideoView with 5000. The tests cover
 * list order and taps, playback controls, delete after confirmation, a failed delete, cancel, and
 * share.
 */
package pe.talrolor.videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    File saved;

    @Before
    public void savedVideo() throws Exception {
        // The media store must be registered before any row is added.
        Screens.registerMediaStore();
        saved = new File(Environment.getExternalStorageDirectory(), "Video Crop/clip.mp4");
        // Creating the parent folder first lets createNewFile succeed.
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        Screens.addVideo(saved.getPath(), 100);
    }

    VideoViewActivity openViewer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videopath", saved.getPath());
        VideoViewActivity viewer = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        // Preparation happens after setup so that duration-based labels and the seek bar have a
        // length to show.
        Screens.prepare((VideoView) viewer.findViewById(R.id.videoview), saved.getPath(), 5000);
        return viewer;
    }

    /**
     * Counts media store rows whose _data column matches the saved path, which shows whether a
     * delete also removed the file's row.
     */
    int rows() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[] {saved.getPath()}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    static String text(VideoViewActivity viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    @Test
    public void savedVideosAreListedNewestFirstAndATapOpensTheViewer() {
        // The test later expects the entry added with 200 to be listed before the one added with
        // 100.
        Screens.addVideo(saved.getParent() + "/newer.mp4", 200);
        Screens.addVideo("/sdcard/Movies/other.mp4", 300);
        MyCreationVideo creations = Robolectric.buildActivity(MyCreationVideo.class).setup().get();
        ViewGroup cells = (ViewGroup) ((ViewGroup) creations.recyclerView.getChildAt(0)).getChildAt(0);
        // Only the two files in the saved folder are listed; other.mp4 sits elsewhere and is left
        // out.
        assertEquals(2, cells.getChildCount());
        cells.getChildAt(1).performClick();
        // The second cell is the older file, and its tap passes that file's path to the viewer.
        assertEquals(saved.getPath(), Screens.started(creations, VideoViewActivity.class).getStringExtra("videopath"));
        cells.getChildAt(0).performClick();
        assertEquals(saved.getParent() + "/newer.mp4",
                Screens.started(creations, VideoViewActivity.class).getStringExtra("videopath"));
        // Opening a video also finishes the list screen.
        assertTrue(creations.isFinishing());
    }

    @Test
    public void theViewerPlaysPausesSeeksAndRewindsAtTheEnd() {
        VideoViewActivity viewer = openViewer();
        VideoView videoView = (VideoView) viewer.findViewById(R.id.videoview);
        // The 5000 given in openViewer appears as 00:00:05, and the seek bar's max is 5000.
        assertEquals("00:00:05", text(viewer, R.id.tvRightSeek));
        assertEquals(5000, viewer.seekBar.getMax());

        // playContent toggles playback, and btnPlay is hidden while the video plays.
        viewer.playContent.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(View.GONE, viewer.btnPlay.getVisibility());
        videoView.seekTo(1500);
        // Advancing the looper by 100ms gives the viewer time to copy the playing position into
        // the seek bar.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1500, viewer.seekBar.getProgress());
        viewer.playContent.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, viewer.btnPlay.getVisibility());

        // With fromUser set to true, a seek bar change seeks the video and updates the left time
        // label.
        viewer.onProgressChanged(viewer.seekBar, 3000, true);
        assertEquals(3000, videoView.getCurrentPosition());
        assertEquals("00:00:03", text(viewer, R.id.tvLeftSeek));

        // The test expects a completed video to return to position 100, with the seek bar
        // following.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(100, videoView.getCurrentPosition());
        assertEquals(100, viewer.seekBar.getProgress());
    }

    @Test
    public void deleteAsksAndOkRemovesTheFileAndItsRowThenGoesHome() {
        VideoViewActivity viewer = openViewer();
        viewer.btnDelete.performClick();
        // The confirmation dialog is looked up by id 1.
        Dialog dialog = shadowOf(viewer).getDialogById(1);
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(saved.exists());
        assertEquals(0, rows());
        Screens.started(viewer, HomeScreen.class);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aDeleteThatFailsShowsTheErrorAndStaysUntilOk() {
        // Removing the file first makes the viewer's delete fail.
        saved.delete();
        VideoViewActivity viewer = openViewer();
        viewer.btnDelete.performClick();
        shadowOf(viewer).getDialogById(1).findViewById(R.id.btnOk).performClick();
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        // The failed delete leaves the row in place and the viewer open.
        assertEquals(1, rows());
        assertFalse(viewer.isFinishing());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The move home takes place only after the looper runs the queued work.
        ShadowLooper.idleMainLooper();
        Screens.started(viewer, HomeScreen.class);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void cancelKeepsTheFileAndItsRow() {
        VideoViewActivity viewer = openViewer();
        viewer.btnDelete.performClick();
        // The cancel button's id is spelled btnCancle in the layout.
        shadowOf(viewer).getDialogById(1).findViewById(R.id.btnCancle).performClick();
        assertTrue(saved.exists());
        assertEquals(1, rows());
        // Cancelling starts no screen.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void shareOffersTheVideoInAChooser() {
        VideoViewActivity viewer = openViewer();
        viewer.btnShare.performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
