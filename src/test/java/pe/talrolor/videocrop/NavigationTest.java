/*
 * Robolectric tests of screen-to-screen navigation and of the ad banner. Each button under test
 * must start the expected screen and finish the one it was pressed on. Cropping leads back to the
 * picker, while the other screens lead home. The banner is expected to be visible with the test
 * environment's default network and hidden when no active network exists.
 */
package pe.talrolor.videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void mediaStore() {
        // The list screens read the media store during setup, so it is registered before every
        // test.
        Screens.registerMediaStore();
    }

    @Test
    public void homeScreenButtonsOpenTheirLists() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.btnSelectVideo.performClick();
        Screens.started(home, SelectVideoActivity.class);
        assertTrue(home.isFinishing());

        // A fresh home screen is needed because the first one finished after its click.
        home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.btnMyCreation.performClick();
        Screens.started(home, MyCreationVideo.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backLeadsHomeOrFromCroppingToThePicker() {
        SelectVideoActivity select = Robolectric.buildActivity(SelectVideoActivity.class).setup().get();
        select.btnBack.performClick();
        Screens.started(select, HomeScreen.class);

        MyCreationVideo creations = Robolectric.buildActivity(MyCreationVideo.class).setup().get();
        creations.btnBack.performClick();
        Screens.started(creations, HomeScreen.class);

        // Back from cropping returns to the picker rather than going home.
        VideoCropActivity crop = Screens.openCropScreen("/sdcard/Movies/clip.mp4", 320, 240, 0, 5000);
        crop.backButton.performClick();
        Screens.started(crop, SelectVideoActivity.class);

        // No file is created at this path; back needs only the extra.
        Intent view = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videopath", "/sdcard/Video Crop/clip.mp4");
        VideoViewActivity viewer = Robolectric.buildActivity(VideoViewActivity.class, view).setup().get();
        viewer.btnBack.performClick();
        Screens.started(viewer, HomeScreen.class);
        // Every screen that was left by its back button is finishing.
        for (Activity screen : new Activity[] {select, creations, crop, viewer}) {
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void theBannerShowsOnlyWithANetwork() {
        View banner = Robolectric.buildActivity(SelectVideoActivity.class).setup().get().findViewById(R.id.ad_view);
        // Using the network the test environment provides by default, the banner is shown.
        assertEquals(View.VISIBLE, banner.getVisibility());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes a freshly built picker hide the banner.
        shadowOf(manager).setActiveNetworkInfo(null);
        banner = Robolectric.buildActivity(SelectVideoActivity.class).setup().get().findViewById(R.id.ad_view);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
