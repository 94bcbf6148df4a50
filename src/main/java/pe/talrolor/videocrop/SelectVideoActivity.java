/*
 * Lists every MediaStore video folder as an album, each holding its videos newest first, in a grid
 * the user picks from. onCreate sets up the image loader, the back button and the grid, builds the
 * albums with loadFolders, and passes them to an AlbumAdapter. The banner loads only when
 * NetworkChecker reports the device online and is hidden otherwise. The interstitial is requested
 * either way, requested again after each close, and offered in onDestroy. Back leads to
 * HomeScreen.
 */
package pe.talrolor.videocrop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.Button;

import java.util.ArrayList;

import pe.talrolor.videocrop.adapter.AlbumAdapter;
import pe.talrolor.videocrop.model.Album;
import pe.talrolor.videocrop.model.Video;
import pe.talrolor.videocrop.util.NetworkChecker;

public class SelectVideoActivity extends Activity implements View.OnClickListener {
    ImageLoader imageLoader;
    /**
     * Checked once in onCreate to decide whether the banner is shown and loaded.
     */
    NetworkChecker networkChecker;
    /**
     * Holds one Album per row of queryFolders, in cursor order, and is filled by loadFolders.
     */
    ArrayList<Album> folders;
    Handler handler = new Handler();
    Button btnBack;
    private InterstitialAd interstitialAd;
    private AdView adView;
    AdRequest adRequest;
    private void initImageLoader() {
        // Uses the same caching options as the creations screen: memory and disk cache, RGB_565
        // decoding, and a 400 ms fade-in.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).diskCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(options).build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }

    /**
     * Runs one extra query per folder. Each Album receives its own copy of videos, so the
     * clear() that follows does not empty the album just added.
     */
    void loadFolders() {
        Cursor folderCursor = queryFolders();
        // An empty cursor leaves folders empty, so the grid shows nothing.
        if (folderCursor.getCount() > 0) {
            while (folderCursor.moveToNext()) {
                // Videos are matched to the album by this display name, not by bucket_id.
                String folderName = folderCursor.getString(folderCursor.getColumnIndexOrThrow("bucket_display_name"));
                String[] selectionArgs = new String[]{folderName};
                // All columns are requested, sorted newest first, so _id, _data and duration can
                // be read below.
                Cursor videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_display_name = ? ", selectionArgs, "date_added DESC");
                ArrayList<Video> videos = new ArrayList<>();
                if (videoCursor.getCount() > 0) {
                    while (videoCursor.moveToNext()) {
                        // Each row gives the media id, the file path and the duration, which
                        // MediaStore stores in milliseconds.
                        videos.add(new Video(videoCursor.getString(videoCursor.getColumnIndexOrThrow("_id")), videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data")), videoCursor.getLong(videoCursor.getColumnIndexOrThrow("duration"))));
                    }
                }
                videoCursor.close();
                folders.add(new Album(folderCursor.getInt(folderCursor.getColumnIndexOrThrow("bucket_id")), folderName, new ArrayList<>(videos)));
                videos.clear();
            }
        }
        // The folder cursor is closed whether or not it had rows.
        folderCursor.close();
    }

    // The "Distinct" prefix in the projection yields one row per bucket
    protected Cursor queryFolders() {
        return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"Distinct bucket_id", "bucket_display_name"}, null, null, null);
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Reloading after a close keeps an ad ready for the next showInterstitial.
            loadInterstitial();
        }
    };

    @Override
    protected void onDestroy() {
        if (adView != null) {

            adView.destroy();
        }
        // A ready interstitial is shown while leaving; if none is ready, this only starts a load.
        showInterstitial();
        super.onDestroy();
    }

    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitial();
        }
    }

    protected void loadInterstitial() {
        // A request is made only when nothing is loading or loaded, so repeated calls don't
        // overlap.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onPause() {

        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
           // After the default back handling finishes this activity, HomeScreen is opened
           // explicitly.
           startActivity(new Intent(getApplicationContext(), HomeScreen.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v==btnBack){
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        networkChecker=new NetworkChecker(getApplicationContext());

        initImageLoader();
        folders = new ArrayList<>();
        btnBack=(Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView)

                findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);

        // The folder query and one query per folder all run on the main thread before the adapter
        // is built.
        loadFolders();

        final AlbumAdapter albumAdapter = new AlbumAdapter(this, folders, this.imageLoader);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.grid_span));

        recyclerView.setLayoutManager(gridLayoutManager);
        albumAdapter.attachLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(albumAdapter);

        adView = (AdView) findViewById(R.id.ad_view);
        this.interstitialAd = new InterstitialAd(this);
        // The ad unit id is read from the inid string resource.
        String interstitialAdUnit = getResources().getString(R.string.inid);
        this.interstitialAd.setAdUnitId(interstitialAdUnit);
        // This banner request marks the emulator as a test device.
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        interstitialAd.setAdListener(adListener);

        // When offline, the banner is set to GONE so it takes no space, and no banner request is
        // made.
        if (networkChecker.isOnline()) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
        // The interstitial load is attempted regardless of connectivity.
        loadInterstitial();

    }



}
