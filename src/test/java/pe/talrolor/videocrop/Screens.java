/*
 * Gives the screens, under Robolectric, what a device would give them. registerMediaStore and
 * addVideo fill a media store. giveMetadata feeds the metadata retriever a file's size, rotation
 * and audio flag. prepare drives a VideoView's prepared listener with a player of a given length.
 * openCropScreen chains these in order: it registers the metadata, then builds and sets up the
 * activity, then prepares the player on the built activity's own VideoView. started reads the next
 * activity a screen launched.
 */
package pe.talrolor.videocrop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.widget.VideoView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What a device would give the screens: the media store, a file's metadata, the player's length.
 */
class Screens {

    static void registerMediaStore() {
        // Serves the app's content resolver for the "media" authority from MediaProvider. It must
        // run before a screen that queries the store is built.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    static void addVideo(String path, long dateAdded) {
        // Only path, date and length are given. MediaProvider's insert fills the bucket from the
        // path's parent folder, so /sdcard/Movies/m1.mp4 lands in bucket Movies.
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("date_added", dateAdded);
        // Every row claims 5000 ms, whatever the file holds.
        values.put("duration", 5000);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    static void giveMetadata(String path, int width, int height, int rotation) {
        // The retriever hands metadata back as strings, so each number is turned into one.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + rotation);
        // Audio is always reported present, so any screen opened through openCropScreen sees a
        // clip with sound.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
    }

    /** Prepares the screen's player as a device would once the file is read. */
    static void prepare(VideoView videoView, String path, int duration) {
        // Registers media info for the path so that prepare() below succeeds with this length and
        // no preparation delay.
        shadowOf(videoView).setDuration(duration);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            // Wraps checked failures so callers need no throws clause.
            throw new AssertionError(e);
        }
        // Calls the listener the activity set on the VideoView, as the platform would once the
        // file is read. The activity must have set one before this runs.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
    }

    static VideoCropActivity openCropScreen(String path, int width, int height, int rotation, int duration) {
        giveMetadata(path, width, height, rotation);
        // Uses the extra names the video picker sends, as SelectVideoActivityTest checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCropActivity.class)
                .putExtra("inputFileName", path).putExtra("albumId", "7");
        VideoCropActivity activity = Robolectric.buildActivity(VideoCropActivity.class, intent).setup().get();
        prepare((VideoView) activity.findViewById(R.id.videoview), path, duration);
        return activity;
    }

    /** The activity that the screen started last, checked to be of the given class. */
    static Intent started(Activity from, Class<?> screen) {
        // Takes the next start from the shadow's queue, so each call consumes one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
