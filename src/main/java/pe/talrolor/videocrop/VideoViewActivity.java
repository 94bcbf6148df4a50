/*
 * Plays one video file, whose path arrives in the videopath intent extra, with a seek bar, elapsed
 * and total time labels, and share and delete actions. Tapping the play area toggles playback.
 * While the video plays, progressRunnable updates the bar and the elapsed label every 100 ms, and
 * each pause, completion or exit path removes it. The seek bar range is the duration in
 * milliseconds, so its progress is a playback position. Delete asks for confirmation, removes the
 * file and its MediaStore row, and returns to HomeScreen, as back does. Banner and interstitial
 * ads are set up in initViews.
 */
package pe.talrolor.videocrop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.Button;
import com.rey.material.widget.TextView;

import java.io.File;

import pe.talrolor.videocrop.util.CropSession;

public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    Button btnBack;
    Button btnDelete;
    Button btnShare;
    Button btnPlay;

    private VideoView videoView;
    String videoPath;
    SeekBar seekBar;
    private CropSession session = new CropSession();
    private InterstitialAd interstitialAd;
    private AdView adView;
    AdRequest adRequest;
    RelativeLayout playContent;
    private TextView currentTimeText;
    private TextView durationText;
    Handler adHandler = new Handler();
    Handler progressHandler = new Handler();
    Boolean enabled = true;

    /**
     * Reposts itself every 100 ms until it is removed; togglePlay starts it, and pause,
     * completion, back and onPause remove it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int currentPosition = videoView.getCurrentPosition();
            seekBar.setProgress(currentPosition);
            currentTimeText.setText(formatTime(currentPosition, true));
            progressHandler.postDelayed(this, 100);
        }
    };

    Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            adHandler.removeCallbacks(showAdRunnable);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    };

    /**
     * Hours are whole 3,600,000 ms units; minutes count every whole minute and are printed mod 60;
     * seconds are what remains after whole minutes. Example: 3,725,000 ms gives hours 1, minutes
     * 62 and seconds 5, printed as 01:02:05, or 1:02:05 without padHours. Hours never wrap, and
     * padHours adds a zero only below 10.
     */
    public static String formatTime(int timeMs, boolean padHours) {
        String str = "";
        int hours = timeMs / 3600000;
        int minutes = timeMs / 60000;
        int seconds = (timeMs - minutes * 60 * 1000) / 1000;
        if ((padHours) && (hours < 10))
            str = str + "0";
        str = str + hours + ":";
        if (minutes % 60 < 10)
            str = str + "0" + minutes % 60 + ":";
        else
            str = str + minutes % 60 + ":";
        if (seconds < 10)
            str = str + "0" + seconds;
        else
            str = str + seconds;
        return str;
    }

    private void showError(CharSequence message) {
        // The dialog can't be cancelled, and its only button, OK, runs onBackPressed, so
        // dismissing it always leaves for HomeScreen.
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        onBackPressed();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void loadVideo() {
        this.videoPath = getIntent().getStringExtra("videopath");
        this.videoView.setVideoPath(this.videoPath);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // The duration in ms sets both the total label and the seek bar max, so the bar's
                // progress maps one to one onto the playback position.
                int duration = mp.getDuration();
                VideoViewActivity.this.durationText.setText(VideoViewActivity.formatTime(duration, true));
                // Playback starts positioned 100 ms in, not at 0, and the bar is set to match.
                VideoViewActivity.this.videoView.seekTo(100);
                VideoViewActivity.this.seekBar.setMax(duration);
                VideoViewActivity.this.seekBar.setProgress(100);
                Log.d("TimeDu", "" + mp.getDuration());
            }
        });
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // On completion, the ticker stops and playback rewinds to the same 100 ms start
                // that onPrepared uses, and the play button shows again.
                progressHandler.removeCallbacks(progressRunnable);
                videoView.pause();
                seekBar.setProgress(100);
                videoView.seekTo(100);
                currentTimeText.setText(formatTime(seekBar.getProgress(), true));
                btnPlay.setVisibility(View.VISIBLE);

            }
        });
    }


    private void togglePlay() {

        // A tap while playing pauses the video and stops the ticker; otherwise it starts playback,
        // hides the button, and schedules the first tick 100 ms later.
        if (videoView.isPlaying()) {
            videoView.pause();
            progressHandler.removeCallbacks(progressRunnable);
            btnPlay.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            btnPlay.setVisibility(View.GONE);
            progressHandler.postDelayed(progressRunnable, 100);
        }
    }

    Dialog dialog;

    private void showDeleteDialog() {
        // Uses the activity-managed dialog with id 1, which onCreateDialog builds.
        showDialog(1);
    }

    /**
     * Removes the file, asks the media scanner to rescan the path, removes matching MediaStore
     * rows, and then leaves the screen. A file that stays only shows the error, whose OK leaves.
     */
    private void deleteVideo() {
        final File file = new File(this.videoPath);
        if (!file.delete()) {
            showError("Error in deleting file");
            return;
        }
        // Asks for a rescan of the path with no mime types and no completion callback.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{this.videoPath}, null, null);
        deleteMediaFile(this, this.videoPath);
        onBackPressed();
    }

    public void deleteMediaFile(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] selectionArgs = new String[]{path};
        // Deletes every row whose stored file path equals path exactly; if no row matches, nothing
        // is deleted.
        contentResolver.delete(uri, "_data=?", selectionArgs);
    }

    void initViews() {
        btnBack = (Button) findViewById(R.id.btnBack);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnPlay = (Button) findViewById(R.id.btnPlay);
        playContent = (RelativeLayout) findViewById(R.id.btnPlayContent);
        btnBack.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        playContent.setOnClickListener(this);

        videoView = (VideoView) findViewById(R.id.videoview);
        adView = (AdView) findViewById(R.id.ad_view);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeText = (TextView) findViewById(R.id.tvLeftSeek);
        durationText = (TextView) findViewById(R.id.tvRightSeek);
        // The interstitial uses the inid string resource as its ad unit id and reloads after each
        // close.
        this.interstitialAd = new InterstitialAd(this);
        String interstitialAdUnit = getResources().getString(R.string.inid);
        this.interstitialAd.setAdUnitId(interstitialAdUnit);
        // This banner request marks the emulator as a test device.
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitial();
            }
        });
        // Both ads start loading as soon as the views are bound, before loadVideo runs.
        loadInterstitial();
        adView.loadAd(adRequest);

    }

    /**
     * Method for video share
     */
    public void shareVideo() {
        try {
            // The share sends a file URI built from the same path that is playing.
            Uri uri = Uri.fromFile(new File(videoPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share File"));
        } catch (Exception e) {

        }
    }
    public void showInterstitial() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitial();
        }
    }

    protected void loadInterstitial() {
        // A request is made only when nothing is loading or loaded.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        // Pauses playback and stops the ticker before finishing; a videoView already set to null
        // skips this block.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                btnPlay.setVisibility(View.VISIBLE);
                progressHandler.removeCallbacks(progressRunnable);
            }
        }
        finish();

        startActivity(new Intent(getApplicationContext(), HomeScreen.class));
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    // videoView is set to null only if it was playing, which makes the
                    // onBackPressed below skip its own pause block.
                    videoView = null;
                    progressHandler.removeCallbacks(progressRunnable);
                }
            }

            onBackPressed();

        } else if (v == btnDelete) {
            // Delete and share both pause playback and stop the ticker before their action, so the
            // video is not left running behind the dialog or chooser.
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    btnPlay.setVisibility(View.VISIBLE);
                    progressHandler.removeCallbacks(progressRunnable);
                }
            }

            showDeleteDialog();

        } else if (v == btnShare) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    btnPlay.setVisibility(View.VISIBLE);
                    progressHandler.removeCallbacks(progressRunnable);
                }
            }

            shareVideo();

        } else if (v == playContent) {

            togglePlay();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        initViews();
        loadVideo();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 is built here; any other id returns whatever dialog currently holds, which is
        // null until id 1 has been created.
        switch (id) {
            case 1:
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The window animation comes from the PauseDialogAnimation style.
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                dialog.setContentView(R.layout.aalertdialog);
                dialog.setCancelable(true);

                TextView okButton = (TextView) dialog.findViewById(R.id.btnOk);
                TextView cancelButton = (TextView) dialog.findViewById(R.id.btnCancle);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK deletes at once; deleteVideo then either leaves the screen or shows
                        // the error dialog.
                        deleteVideo();

                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // removeDialog discards the managed instance, so the next showDialog(1)
                        // builds a fresh one here.
                        removeDialog(1);


                    }
                });


                break;


        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {

            adView.destroy();
        }
        // A ready interstitial is shown while leaving; if none is ready, this only starts a load.
        showInterstitial();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {

            adView.pause();
        }
        super.onPause();

        // Leaving the foreground pauses playback and stops the ticker, so the bar is not updated
        // in the background.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                btnPlay.setVisibility(View.VISIBLE);
                progressHandler.removeCallbacks(progressRunnable);
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags seek the video; the ticker's own setProgress calls arrive with fromUser
        // false and are ignored here.
        if (fromUser) {
            videoView.seekTo(progress);
            currentTimeText.setText(formatTime(progress, true));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {

            adView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
