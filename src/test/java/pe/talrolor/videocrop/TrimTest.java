/*
 * Tests the crop screen's trim bar. Each screen is opened with a given length. The labels and the
 * CropSession the activity keeps across configuration changes are then checked after drags on the
 * bar. The first test checks that the bar spans the whole clip and the left thumb moves the start.
 * The second checks that playing the slice starts at its left end. While the slice plays, the
 * thumbs stay put. They move again once the player reaches the right end.
 */
package pe.talrolor.videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import pe.talrolor.videocrop.util.CropSession;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    static String label(VideoCropActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePreparedVideoSpansTheBarAndTheLeftThumbMovesTheStart() {
        VideoCropActivity activity = Screens.openCropScreen("/sdcard/Movies/clip.mp4", 320, 240, 0, 65000);
        // The retained instance is the session the screen keeps, so start and end can be read from
        // it.
        CropSession session = (CropSession) activity.onRetainNonConfigurationInstance();
        assertEquals("00:00:00", label(activity, R.id.tvLeftSeek));
        // 65000 ms is 1 minute 5 seconds, shown as 00:01:05.
        assertEquals("00:01:05", label(activity, R.id.tvRightSeek));
        assertEquals(0, session.getStart());
        assertEquals(65000, session.getEnd());

        // Dragging from the bar's left edge to its middle should move the start to half of 65000
        // ms, that is 32500, within 1000 ms.
        CropWindowTest.drag(activity.sliceSeekBar, 1, 10, activity.sliceSeekBar.getWidth() / 2f, 10);
        long start = activity.sliceSeekBar.getLeftProgress();
        assertEquals(32500, start, 1000);
        assertEquals(start, session.getStart());
        // The label is formatted with the same method the test calls.
        assertEquals(VideoCropActivity.formatTime(start, true), label(activity, R.id.tvLeftSeek));
        // The left thumb stops at the right one.
        CropWindowTest.drag(activity.sliceSeekBar, activity.sliceSeekBar.getWidth() / 2f, 10,
                activity.sliceSeekBar.getWidth(), 10);
        // The drag goes on to the bar's right edge. The left thumb stops at the right one, so
        // start and end both become 65000.
        assertEquals(65000, session.getStart());
        assertEquals(65000, session.getEnd());
    }

    @Test
    public void playingTheSliceLocksTheThumbsUntilItsEnd() {
        VideoCropActivity activity = Screens.openCropScreen("/sdcard/Movies/clip.mp4", 320, 240, 0, 5000);
        VideoView videoView = (VideoView) activity.findViewById(R.id.videoview);
        activity.sliceSeekBar.setLeftProgress(1000);
        // The slice is 1000 to 3000 of a 5000 ms clip.
        activity.sliceSeekBar.setRightProgress(3000);

        activity.playButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(videoView.isPlaying());
        // Playing starts at the slice's left end.
        assertEquals(1000, videoView.getCurrentPosition());
        assertEquals(R.drawable.pause, shadowOf(activity.playButton.getBackground()).getCreatedFromResId());
        // The left thumb sits at 1000/5000, 20% of the width. Dragging it to the left edge while
        // playing leaves it at 1000.
        CropWindowTest.drag(activity.sliceSeekBar, activity.sliceSeekBar.getWidth() * 0.2f, 10, 1, 10);
        assertEquals(1000, activity.sliceSeekBar.getLeftProgress());

        // The player reaches the slice's right end.
        videoView.seekTo(3000);
        // Lets 50 ms of main-thread work run, in which the screen sees that the position has
        // reached the slice's end and stops.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.play, shadowOf(activity.playButton.getBackground()).getCreatedFromResId());
        CropWindowTest.drag(activity.sliceSeekBar, activity.sliceSeekBar.getWidth() * 0.2f, 10, 1, 10);
        // Once playback has stopped, the same drag moves the left thumb to 0.
        assertEquals(0, activity.sliceSeekBar.getLeftProgress());
    }
}
