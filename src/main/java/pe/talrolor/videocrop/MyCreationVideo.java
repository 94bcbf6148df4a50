/*
 * Shows the videos in the device's "Video Crop" media bucket as a grid, newest first, with a
 * banner ad and an interstitial ad. onCreate sets up the shared image loader, binds the views and
 * ads, queries MediaStore into videoList, and hands the list and loader to a VideoAdapter. The
 * interstitial is requested at startup, requested again after each close, and offered when the
 * activity is destroyed. Back, from the button or the system key, leads to HomeScreen.
 */
package pe.talrolor.videocrop;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import pe.talrolor.videocrop.adapter.VideoAdapter;
import pe.talrolor.videocrop.model.Video;

public class MyCreationVideo extends AppCompatActivity implements View.OnClickListener {
    ImageLoader imageLoader;
    Button btnBack;
    RecyclerView recyclerView;
    /**
     * Filled by loadVideos and passed to the adapter; it must exist before loadVideos runs.
     */
    ArrayList<Video> videoList;
    private InterstitialAd interstitialAd;
    AdView adView;
    AdRequest adRequest;

    private void initImageLoader() {
        // Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel instead
        // of four for ARGB_8888), and faded in over 400 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
        // Disk cache files are named by the MD5 of the image key, and the configuration goes to
        // the process-wide ImageLoader singleton.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).diskCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(options).build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }

    void initViews() {
        adView = (AdView) findViewById(R.id.ad_view);
        this.btnBack = (Button) findViewById(R.id.btnBack);
        this.btnBack.setOnClickListener(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.list);
        this.recyclerView.setHasFixedSize(true);
        // The column count comes from the grid_span integer resource, so it can vary with resource
        // qualifiers.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.grid_span));
        this.recyclerView.setLayoutManager(gridLayoutManager);

        // The banner request marks the emulator as a test device, while the interstitial uses a
        // plain request built in loadInterstitial.
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        adView.loadAd(adRequest);


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inid));
        // The listener reloads after each close, so a fresh ad can be ready for the next
        // showInterstitial.
        interstitialAd.setAdListener(adListener);
        loadInterstitial();
    }

    void loadVideos() {
        Cursor cursor = queryVideos();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Each row becomes a Video made of its id, file path and duration, in the
                // newest-first order that queryVideos sorts by.
                this.videoList.add(new Video(cursor.getString(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("_data")), cursor.getLong(cursor.getColumnIndexOrThrow("duration"))));
            }
            Log.d("Video Count", "" + this.videoList.size());
            Log.d("folder Count", "" + cursor.getCount());
        }
        // The cursor is closed whether or not it had rows.
        cursor.close();
    }

    protected Cursor queryVideos() {
        // Only the bucket named Video Crop is listed, which is the folder that SplashActivity
        // creates on external storage.
        String[] selectionArgs = new String[]{"Video Crop"};
        // A null projection returns every column, so _id, _data and duration are all readable in
        // loadVideos.
        return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_display_name = ? ", selectionArgs, "date_added DESC");
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {

            adView.destroy();
        }
        // A ready interstitial is shown as the screen goes away; if none is ready, this only
        // starts a load.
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
        // A request is made only when no ad is loading or loaded, so repeated calls never stack
        // requests.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
    AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            loadInterstitial();
        }
    };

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
        // super.onBackPressed already finishes this activity; HomeScreen is then started
        // explicitly, so back always lands there.
        startActivity(new Intent(this, HomeScreen.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == this.btnBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation_video);
        // Order matters: the list must exist before loadVideos adds to it, the loader must exist
        // before the adapter takes it, and initViews must set recyclerView before setAdapter uses
        // it.
        this.videoList = new ArrayList<>();
        initImageLoader();
        initViews();
        loadVideos();

        final VideoAdapter videoAdapter = new VideoAdapter(this, videoList, this.imageLoader);
        this.recyclerView.setAdapter(videoAdapter);
    }



}
