/*
 * Robolectric tests of the crop window. Ratio buttons are pressed on the crop screen, drags are
 * sent to the overlay, and the window is read back through CropImageView's static fields.
 * CropUtils' hit tests and offsets are also checked directly. The crop screen opened here gives a
 * 320x240 image rectangle, as the first assertions confirm, and the drag coordinates rely on that
 * rectangle starting at the overlay's corner.
 */
package pe.talrolor.videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pe.talrolor.videocrop.cropwindow.CropOverlayView;
import pe.talrolor.videocrop.cropwindow.handle.Handle;
import pe.talrolor.videocrop.util.CropUtils;

@RunWith(RobolectricTestRunner.class)
public class CropWindowTest {

    /**
     * Builds a single-pointer event with the same down and event time and no meta state. It is
     * sent through dispatchTouchEvent so that the view's onTouchEvent runs.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A single MOVE event, so moveHandle runs once with the end point.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Allows half a pixel of tolerance because the window is computed in floats.
     */
    static void assertWindow(float left, float top, float right, float bottom) {
        assertEquals(left, CropImageView.cropLeft, 0.5);
        assertEquals(top, CropImageView.cropTop, 0.5);
        assertEquals(right, CropImageView.cropRight, 0.5);
        assertEquals(bottom, CropImageView.cropBottom, 0.5);
    }

    @Test
    public void ratioButtonsGiveTheLargestCentredWindowOfTheirRatio() {
        VideoCropActivity activity = Screens.openCropScreen("/sdcard/Movies/clip.mp4", 320, 240, 0, 5000);
        assertEquals(320, CropImageView.getCropViewWidth());
        assertEquals(240, CropImageView.getCropViewHeight());
        assertWindow(0, 0, 320, 240);
        // Each row holds a button id followed by the ratio's width and height parts.
        int[][] buttons = {{R.id.imgbtn_eight, 16, 9}, {R.id.imgbtn_seven, 7, 5}, {R.id.imgbtn_five, 5, 4},
                {R.id.imgbtn_three, 3, 2}, {R.id.imgbtn_square, 1, 1}, {R.id.imgbtn_port, 1, 2},
                {R.id.imgbtn_cland, 2, 1}};
        for (int[] button : buttons) {
            activity.findViewById(button[0]).performClick();
            float width = CropImageView.cropRight - CropImageView.cropLeft;
            float height = CropImageView.cropBottom - CropImageView.cropTop;
            assertEquals((float) button[1] / button[2], width / height, 0.01);
            // The largest window of a ratio fills the image on at least one side.
            assertTrue(width == 320 || height == 240);
            assertEquals(160, (CropImageView.cropLeft + CropImageView.cropRight) / 2, 0.5);
            assertEquals(120, (CropImageView.cropTop + CropImageView.cropBottom) / 2, 0.5);
        }
        // The free button keeps the 2:1 window and frees its ratio.
        activity.findViewById(R.id.imbtn_o).performClick();
        // A 2:1 window in a 320x240 image is 320 by 160, centred at top 40. Choosing the free
        // ratio leaves it unchanged.
        assertWindow(0, 40, 320, 200);
        assertFalse(CropOverlayView.isFixedRatio());
    }

    @Test
    public void gripsResizeAndMoveTheWindowInsideTheImage() {
        VideoCropActivity activity = Screens.openCropScreen("/sdcard/Movies/clip.mp4", 320, 240, 0, 5000);
        // The overlay is the second child because CropImageView adds it after the ImageView.
        View overlay = ((ViewGroup) activity.cropView).getChildAt(1);
        // The bottom-right corner, taken 2px inside, keeps the finger's offset.
        drag(overlay, 318, 238, 200, 150);
        // The grip is pressed 2px inside the corner at 320,240, so moving to 200,150 puts the
        // corner at 202,152 while the top-left corner stays fixed.
        assertWindow(0, 0, 202, 152);
        // The press lands on the window's centre at 101,76, so a drag of 50 in each direction
        // moves the whole window by 50.
        drag(overlay, 101, 76, 151, 126);
        assertWindow(50, 50, 252, 202);
        // The centre stops at the image's edge.
        drag(overlay, 151, 126, 1000, 1000);
        // The window is clamped to 320 - 202 = 118 and 240 - 152 = 88.
        assertWindow(118, 88, 320, 240);

        // With a fixed ratio the right edge keeps the square about its middle.
        activity.findViewById(R.id.imgbtn_square).performClick();
        // The largest centred square in 320x240 is 240 wide, which puts its left edge at 40.
        assertWindow(40, 0, 280, 240);
        drag(overlay, 280, 120, 200, 120);
        // The right edge is pulled from 280 to 200, giving a width of 160. The square's height of
        // 160 stays centred on y = 120.
        assertWindow(40, 40, 200, 200);
    }

    @Test
    public void handlesAreFoundCornerFirstAndTheCentreByTheRatio() {
        // The overlay is created only to toggle the static flag that CropUtils reads.
        CropOverlayView overlay = new CropOverlayView(RuntimeEnvironment.getApplication());
        // A corner wins over the edges that meet there.
        assertEquals(Handle.TOP_LEFT, CropUtils.getTouchedHandle(105, 90, 100, 100, 300, 200, 24));
        // Inside is strict: a point on the border is the edge, not the centre.
        assertEquals(Handle.LEFT, CropUtils.getTouchedHandle(100, 150, 100, 100, 300, 200, 24));
        // Just inside an edge: the centre while the ratio is free, the edge when it is fixed.
        assertEquals(Handle.CENTER, CropUtils.getTouchedHandle(110, 150, 100, 100, 300, 200, 24));
        overlay.setFixedAspectRatio(true);
        assertEquals(Handle.LEFT, CropUtils.getTouchedHandle(110, 150, 100, 100, 300, 200, 24));
        assertEquals(Handle.CENTER, CropUtils.getTouchedHandle(200, 150, 100, 100, 300, 200, 24));
        overlay.setFixedAspectRatio(false);
        // A point 50px left of a window starting at x 100, with a radius of 24, hits no grip.
        assertNull(CropUtils.getTouchedHandle(50, 150, 100, 100, 300, 200, 24));

        Pair<Float, Float> centre = CropUtils.getDistanceOffset(Handle.CENTER, 150, 120, 0, 0, 200, 200);
        assertEquals(-50f, centre.first, 0);
        assertEquals(-20f, centre.second, 0);
        Pair<Float, Float> left = CropUtils.getDistanceOffset(Handle.LEFT, 110, 120, 100, 0, 200, 200);
        assertEquals(-10f, left.first, 0);
        assertEquals(0f, left.second, 0);
        // A null grip gives a null offset.
        assertNull(CropUtils.getDistanceOffset(null, 0, 0, 0, 0, 1, 1));
    }
}
