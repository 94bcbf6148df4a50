/*
 * Launches the app as the launcher does and follows it to the home screen. The manifest's launch
 * intent must resolve to SplashActivity. Setting up the splash must leave a "Video Crop" folder on
 * external storage. The main looper's clock is then moved on so the splash's delayed start runs.
 * Its intent is used to build HomeScreen, whose name is printed, and the splash must be finishing.
 */
package pe.talrolor.videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The start: the manifest's launcher activity, with the media store stand-in registered as on a
 * device; after the splash's delay it prints the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashMakesTheFolderAndOpensHomeScreen() {
        // Registered before any activity is built, so a media query from either screen finds it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pe.talrolor.videocrop");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Video Crop").isDirectory());

        // The looper is paused, so posted delayed work runs only when the clock is moved; one
        // second covers the splash's delay here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's own intent, as the system would.
        Activity front = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        System.out.println("In front after the splash: " + front.getClass().getSimpleName());
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
