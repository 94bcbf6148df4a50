/*
 * Tests the video picker against rows put in the media store and metadata given to the retriever.
 * The provider is registered before each test. The rows helper flattens the list into strings:
 * each header becomes its text, and each cell is clicked to learn the path it sends to the crop
 * screen. One test checks folders as headers, newest videos first, three cells to a row and a
 * full-width header. The other checks what a click does on an unreadable video, one without sound,
 * and one with sound.
 */
package pe.talrolor.videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoActivityTest {

    @Before
    public void mediaStore() {
        Screens.registerMediaStore();
    }

    /** The list's rows, each as its header's text or the paths that its cells open. */
    static List<String> rows(SelectVideoActivity activity) {
        // The RecyclerView's only child is the vertical LinearLayout holding one LinearLayout per
        // row.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < list.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) list.getChildAt(r);
            // A header row becomes "#Movies". A row of two cells becomes " /a /b", which the trim
            // below turns into "/a /b".
            String text = "";
            for (int i = 0; i < row.getChildCount(); i++) {
                View item = row.getChildAt(i);
                if (item instanceof TextView) {
                    text += "#" + ((TextView) item).getText();
                } else {
                    // Each click must start the crop screen, which Screens.started asserts and
                    // consumes, so every listed video needs audio metadata.
                    item.performClick();
                    text += " " + Screens.started(activity, VideoCropActivity.class).getStringExtra("inputFileName");
                }
            }
            rows.add(text.trim());
        }
        return rows;
    }

    @Test
    public void eachFolderIsAHeaderThenItsVideosNewestFirstThreeToARow() {
        // With date_added 100 + i, m2 (102) is newer than m1 (100), and c4 (105) down to c1 (101)
        // run newest first. c1 falls to a second row because a row holds three cells.
        String[] paths = {"/sdcard/Movies/m1.mp4", "/sdcard/DCIM/Camera/c1.mp4", "/sdcard/Movies/m2.mp4",
                "/sdcard/DCIM/Camera/c2.mp4", "/sdcard/DCIM/Camera/c3.mp4", "/sdcard/DCIM/Camera/c4.mp4"};
        for (int i = 0; i < paths.length; i++) {
            Screens.addVideo(paths[i], 100 + i);
            // Without this, a click would only show a toast, and rows() would find no started
            // activity.
            ShadowMediaMetadataRetriever.addMetadata(paths[i], android.media.MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        assertEquals(List.of("#Movies", "/sdcard/Movies/m2.mp4 /sdcard/Movies/m1.mp4", "#Camera",
                "/sdcard/DCIM/Camera/c4.mp4 /sdcard/DCIM/Camera/c3.mp4 /sdcard/DCIM/Camera/c2.mp4",
                "/sdcard/DCIM/Camera/c1.mp4"), rows(activity));
        // A cell is a third of the screen wide, a header all of it.
        View header = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(0)).getChildAt(0);
        // header here is the first row. Its first child, the header item, must be exactly as wide
        // as the list.
        assertEquals(activity.findViewById(R.id.list).getWidth(), ((ViewGroup) header).getChildAt(0).getWidth());
    }

    @Test
    public void aVideoWithSoundOpensTheCropScreenAndOneWithoutOrUnreadableStays() {
        // By date, the cells run gone (300), sound (200), silent (100). The first row is the
        // "#Movies" header, so the cells are child 1.
        Screens.addVideo("/sdcard/Movies/silent.mp4", 100);
        Screens.addVideo("/sdcard/Movies/sound.mp4", 200);
        Screens.addVideo("/sdcard/Movies/gone.mp4", 300);
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Movies/sound.mp4",
                android.media.MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        // The retriever throws for gone.mp4, as it would for a file that cannot be opened.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/Movies/gone.mp4"),
                new IllegalArgumentException("no such file"));
        SelectVideoActivity activity = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        ViewGroup cells = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(0)).getChildAt(1);

        cells.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The toast text must match exactly, including the leading "! " and the trailing space.
        assertEquals("! This video can not be read ", ShadowToast.getTextOfLatestToast());

        cells.getChildAt(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // silent.mp4 has no audio metadata, so it is refused.
        assertEquals("! This video not contain audio ", ShadowToast.getTextOfLatestToast());

        cells.getChildAt(1).performClick();
        Intent crop = Screens.started(activity, VideoCropActivity.class);
        assertEquals("/sdcard/Movies/sound.mp4", crop.getStringExtra("inputFileName"));
        // No artist-name extra is sent.
        assertEquals("2", crop.getStringExtra("albumId"));
        assertNull(crop.getStringExtra("inputArtistName"));
        // After handing the video on, the picker closes itself.
        assertTrue(activity.isFinishing());
    }
}
