/*
 * Lets the user choose a time range and a crop rectangle on one video, then runs an ffmpeg-style
 * crop in the background and opens the result in VideoViewActivity. onCreate restores or builds a
 * CropSession, initViews wires the buttons and ads, and setupVideo reads the video's size and
 * rotation, sizes the crop view to match, and hooks up the range seek bar once the player is
 * prepared. ProgressUpdater plays the chosen range by polling the player every 50 ms. Saving runs
 * computeCropRect to turn view coordinates into video pixels, then SaveVideoTask adjusts for
 * rotation, runs the crop and, on success, scans the output and launches the viewer. Input and
 * output paths pass through static fields of SharedConfig, and the crop edges through static
 * fields of CropImageView.
 */
package pe.talrolor.videocrop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rey.material.widget.Button;
import com.rey.material.widget.TextView;

import java.io.File;
import java.io.IOException;

import pe.talrolor.videocrop.util.CropSession;
import pe.talrolor.videocrop.util.SharedConfig;
import pe.talrolor.videocrop.customview.VideoSliceSeekBar;

public class VideoCropActivity extends AppCompatActivity implements OnClickListener {

	private VideoView videoView;
	private TextView leftSeekText, rightSeekText;

	private InterstitialAd interstitialAd;
	private AdView adView;
	/**
	 * Loads the next interstitial as soon as one closes, so a later showInterstitial call can find
	 * one ready.
	 */
	AdListener adListener = new AdListener() {

		@Override
		public void onAdClosed() {

			super.onAdClosed();
			loadInterstitial();
		}
	};

	ImageButton btnRatioLandscape, btnRatioPortrait, btnRatioSquare,
			btnRatio3x2, btnRatio5x4, btnRatio7x5, btnRatio16x9,
			btnOriginalRatio;

	VideoSliceSeekBar sliceSeekBar;
	CropImageView cropView;
	Button backButton, saveButton, playButton;
	private CropSession session = new CropSession();
	/**
	 * Mirrors the play button icon; the player's own isPlaying state decides what playOrPauseVideo
	 * actually does.
	 */
	Boolean playing = false;
	Handler handler = new Handler();
	/**
	 * Shared by onWindowFocusChanged, the save paths and dialog 2; once true, the focus handler
	 * skips its work.
	 */
	boolean saving = false;
	Context activityContext;
	Dialog dialog;

	int rotation;
	Bitmap backgroundBitmap;
	long albumId;
	/**
	 * Written by SaveVideoTask from the temp edges; the values passed to ffmpeg are cropX, cropY
	 * and the local width and height.
	 */
	int cropX, cropY, cropSrcLeft, cropSrcTop, cropSrcRight, cropSrcBottom,
			cropDstRight, cropDstBottom;
	/**
	 * Crop edges in video pixels, filled by computeCropRect and read later by SaveVideoTask, so
	 * computeCropRect must run first.
	 */
	int tempLeft, tempRight, tempTop, tempBottom;
	int videoWidth, videoHeight;

	/**
	 * Hours are not wrapped and only get a leading zero when padHours is set and they are below
	 * 10. Example: 3,725,000 ms gives hours 1, minutes 62 (shown as 62 % 60 = 2), and seconds
	 * (3,725,000 − 3,720,000) / 1000 = 5, so the result is "01:02:05"; without padding, 65,000 ms
	 * gives "0:01:05".
	 */
	public static String formatTime(long millis, boolean padHours) {
		String time = (padHours && millis / 3600000 < 10) ? "0" : "";
		long hours = millis / 3600000;
		long minutes = millis / 60000;
		if (minutes % 60 < 10) {
			time += hours + ":" + "0" + minutes % 60 + ":";
		} else {
			time += hours + ":" + minutes % 60 + ":";
		}
		long seconds = (millis - minutes * 60 * 1000) / 1000;
		if (seconds < 10) {
			time += "0" + seconds;
		} else {
			time += seconds;
		}
		return time;
	}

	String startTime, durationText;

	private String fileExtension(String path) {
		String extension = "";
		try {
			// Takes the text after the last dot, so "/a/clip.mkv" gives "mkv". With no dot,
			// lastIndexOf returns −1 and the whole path comes back. A null path throws inside the
			// try, so "" is returned.
			extension = path.substring(path.lastIndexOf(".") + 1);
		} catch (Exception e) {

		}
		return extension;
	}

	private void initViews() {
		leftSeekText = (TextView) findViewById(R.id.tvLeftSeek);
		rightSeekText = (TextView) findViewById(R.id.tvRightSeek);
		sliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seekbarVideo);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		playButton = (Button) findViewById(R.id.btnPlay);
		videoView = (VideoView) findViewById(R.id.videoview);
		backButton = (Button) findViewById(R.id.btnBack);
		saveButton = (Button) findViewById(R.id.btnSave);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		adView = (AdView) findViewById(R.id.ad_view);
		cropView = (CropImageView) findViewById(R.id.cropperView);
		cropView.setVisibility(View.VISIBLE);

		btnOriginalRatio = (ImageButton) findViewById(R.id.imbtn_o);
		btnOriginalRatio.setOnClickListener(originalRatioListener());
		btnRatio16x9 = (ImageButton) findViewById(R.id.imgbtn_eight);
		btnRatio16x9.setOnClickListener(ratio16x9Listener());
		btnRatio7x5 = (ImageButton) findViewById(R.id.imgbtn_seven);
		btnRatio7x5.setOnClickListener(ratio7x5Listener());
		btnRatio5x4 = (ImageButton) findViewById(R.id.imgbtn_five);
		btnRatio5x4.setOnClickListener(ratio5x4Listener());
		btnRatio3x2 = (ImageButton) findViewById(R.id.imgbtn_three);
		btnRatio3x2.setOnClickListener(ratio3x2Listener());
		btnRatioSquare = (ImageButton) findViewById(R.id.imgbtn_square);
		btnRatioSquare.setOnClickListener(squareRatioListener());

		btnRatioPortrait = (ImageButton) findViewById(R.id.imgbtn_port);
		btnRatioPortrait.setOnClickListener(portraitRatioListener());
		btnRatioLandscape = (ImageButton) findViewById(R.id.imgbtn_cland);
		btnRatioLandscape.setOnClickListener(landscapeRatioListener());

		interstitialAd = new InterstitialAd(this);
		String adid = getResources().getString(R.string.inid);
		interstitialAd.setAdUnitId(adid);

		// Used only for the banner. Interstitials are loaded with a plain request in
		// loadInterstitial.
		adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		interstitialAd.setAdListener(adListener);
		adView.loadAd(adRequest);
		loadInterstitial();

	}

	private void setupVideo() {
		// Reads the path from the session, so on a restored instance this comes from the retained
		// session and not from the intent.
		videoView.setVideoPath(session.getName());

		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(session.getName());
		// Integer.valueOf throws NumberFormatException when the metadata lacks a width or height,
		// so the activity fails to start for such files.
		videoWidth = Integer.valueOf(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		videoHeight = Integer.valueOf(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

		// The rotation metadata key is only available above API 16; older devices treat every
		// video as unrotated.
		if (Build.VERSION.SDK_INT > 16) {
			Log.d("video rotation",
					""
							+ Integer
									.valueOf(retriever
											.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
			rotation = Integer
					.valueOf(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
		} else {
			rotation = 0;
		}
		// release() declares IOException from API 29 on.
		try {
			retriever.release();
		} catch (IOException e) {

		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropView
				.getLayoutParams();

		// For 90° or 270° the stored frame is shown turned, so its longer side becomes the view's
		// height. Both inner branches give the same ratio: M / (W / H) equals H · M / W.
		if (rotation == 90 || rotation == 270) {
			if (videoWidth >= videoHeight) {
				if (videoWidth >= SharedConfig.getMaxViewSize()) {
					lp.height = SharedConfig.getMaxViewSize();
					lp.width = (int) (SharedConfig.getMaxViewSize() / ((float) videoWidth / (float) videoHeight));
				} else {
					lp.height = SharedConfig.getMaxViewSize();
					lp.width = (int) ((float) videoHeight * ((float) SharedConfig
							.getMaxViewSize() / (float) videoWidth));
				}
			} else {
				if (videoHeight >= SharedConfig.getMaxViewSize()) {
					lp.width = SharedConfig.getMaxViewSize();
					lp.height = (int) (SharedConfig.getMaxViewSize() / ((float) videoHeight / (float) videoWidth));
				} else {
					lp.height = (int) ((float) videoWidth * ((float) SharedConfig
							.getMaxViewSize() / (float) videoHeight));
					lp.width = SharedConfig.getMaxViewSize();
				}
			}
			Log.d("CVWidth:", "" + lp.width);
			Log.d("CVHeight:", "" + lp.height);
		} else {
			// The longer side is always set to the maximum view size M and the other side is
			// scaled by the frame ratio. Example: a 1920×1080 video with M = 800 gives 800 × (800
			// / (1920 / 1080)) = 800 × 450.
			if (videoWidth >= videoHeight) {
				if (videoWidth >= SharedConfig.getMaxViewSize()) {
					lp.width = SharedConfig.getMaxViewSize();
					lp.height = (int) (SharedConfig.getMaxViewSize() / ((float) videoWidth / (float) videoHeight));
				} else {
					lp.width = SharedConfig.getMaxViewSize();
					lp.height = (int) ((float) videoHeight * ((float) SharedConfig
							.getMaxViewSize() / (float) videoWidth));

				}
			} else {
				if (videoHeight >= SharedConfig.getMaxViewSize()) {
					lp.width = (int) (SharedConfig.getMaxViewSize() / ((float) videoHeight / (float) videoWidth));
					lp.height = SharedConfig.getMaxViewSize();
				} else {
					lp.width = (int) ((float) videoWidth * ((float) SharedConfig
							.getMaxViewSize() / (float) videoHeight));
					lp.height = SharedConfig.getMaxViewSize();

				}
			}
		}
		cropView.setLayoutParams(lp);

		// A blank bitmap of exactly the view size gives the crop view a surface whose dimensions
		// match the layout just computed.
		Bitmap bmp = Bitmap.createBitmap(lp.width, lp.height,
				Bitmap.Config.ARGB_8888);
		cropView.setImageBitmap(bmp);

		// The seek bar and play button are wired only after preparation, because the range needs
		// the real duration; play clicks before that have no listener.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				sliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {

					@Override
					public void onRangeChanged(long start, long end) {

						leftSeekText.setText(formatTime(start, true));
						rightSeekText.setText(formatTime(end, true));

						// Keeps the session's range in step with the handles, so SaveVideoTask
						// reads the latest selection.
						session.setStart(start);
						session.setEnd(end);
					}

				});

				sliceSeekBar.setMaxValue(mp.getDuration());
				sliceSeekBar.setLeftProgress(0);
				sliceSeekBar.setRightProgress(mp.getDuration());
				Log.d("TimeDu", "" + mp.getDuration());

				// Seeks 100 ms in so the view shows a frame instead of staying blank before
				// playback.
				videoView.seekTo(100);
				playButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						togglePlayback();
					}

				});
			}
		});
		session.setEnd(videoView.getDuration());

	}

	/**
	 * Flips the flag and the icon first, then lets playOrPauseVideo act on the player's real
	 * state.
	 */
	private void togglePlayback() {

		if (!playing) {
			playButton
					.setBackgroundResource(R.drawable.pause);
			playing = true;
		} else {
			playButton.setBackgroundResource(R.drawable.play);
			playing = false;
		}
		playOrPauseVideo();
	}

	private void playOrPauseVideo() {

		if (videoView.isPlaying()) {
			videoView.pause();
			sliceSeekBar.setSliceBlocked(false);
			sliceSeekBar.stopVideoProgress();
		} else {
			// Playback always restarts at the left handle, not where it last paused.
			videoView.seekTo((int) sliceSeekBar.getLeftProgress());
			videoView.start();
			// Blocks handle dragging while the range plays; the pause branch and the updater's
			// stop branch both unblock it.
			sliceSeekBar.setSliceBlocked(true);
			sliceSeekBar.setVideoProgress(sliceSeekBar.getLeftProgress());
			progressUpdater.scheduleTick();
		}
	}

	// Moves the seek bar's progress marker while the selected slice plays
	// and stops playback at the slice's right end.
	@SuppressLint("HandlerLeak")
	private class ProgressUpdater extends Handler {
		/**
		 * Stops a second tick from being queued while one is already pending, so only one polling
		 * loop runs.
		 */
		private boolean scheduled = false;

		public void scheduleTick() {
			if (!scheduled) {
				scheduled = true;

				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message m) {
			// Cleared before any rescheduling so the next scheduleTick call can queue a new
			// message.
			scheduled = false;
			sliceSeekBar.setVideoProgress(videoView.getCurrentPosition());
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() < sliceSeekBar
							.getRightProgress()) {
				// While the player runs and is left of the right handle, polls again in 50 ms,
				// about 20 marker updates a second. The loop is tickRunnable → scheduleTick →
				// handleMessage.
				uiHandler.postDelayed(tickRunnable, 50);
			} else {

				// Reaching the right handle, or the player stopping by itself, ends playback and
				// resets the flag, icon and slice lock together.
				if (videoView.isPlaying()) {
					videoView.pause();
				}
				playing = false;
				sliceSeekBar.setSliceBlocked(false);
				playButton
						.setBackgroundResource(R.drawable.play);
				sliceSeekBar.stopVideoProgress();

			}
		}

		private Runnable tickRunnable = new Runnable() {
			@Override
			public void run() {
				scheduleTick();
			}
		};
	};

	// Maps the crop rectangle from crop view coordinates to video pixels.
	private void computeCropRect() {

		float scaleX, scaleY;

		// For a rotated video, the view's horizontal axis spans the stored frame's height. Each
		// edge scales by video size over view size and is truncated by the int cast. Example:
		// width 1920, view width 800, cropLeft 200 gives 1920 · 200 / 800 = 480.
		if (rotation == 90 || rotation == 270) {
			scaleX = videoHeight;
			scaleY = videoWidth;
			float viewScaleX = CropImageView.getCropViewWidth();
			float viewScaleY = CropImageView.getCropViewHeight();

			tempLeft = (int) (scaleX * CropImageView.cropLeft / viewScaleX);
			tempRight = (int) (scaleX * CropImageView.cropRight / viewScaleX);
			tempTop = (int) (scaleY * CropImageView.cropTop / viewScaleY);
			tempBottom = (int) (scaleY * CropImageView.cropBottom / viewScaleY);
		} else {
			scaleX = videoWidth;
			scaleY = videoHeight;
			float viewScaleX = CropImageView.getCropViewWidth();
			float viewScaleY = CropImageView.getCropViewHeight();

			tempLeft = (int) (scaleX * CropImageView.cropLeft / viewScaleX);
			tempRight = (int) (scaleX * CropImageView.cropRight / viewScaleX);
			tempTop = (int) (scaleY * CropImageView.cropTop / viewScaleY);
			tempBottom = (int) (scaleY * CropImageView.cropBottom / viewScaleY);
			Log.d("cropleft", "" + CropImageView.cropLeft);
			Log.d("cropright", "" + CropImageView.cropRight);
			Log.d("croptop", "" + CropImageView.cropTop);
			Log.d("cropbottom", "" + CropImageView.cropBottom);
			Log.d("video Width", "" + scaleX);
			Log.d("video height", "" + scaleY);
			Log.d("video view Width", "" + viewScaleX);
			Log.d("video view height", "" + viewScaleY);
			Log.d("video cropview Width", "" + CropImageView.getCropViewWidth());
			Log.d("video cropview height",
					"" + CropImageView.getCropViewHeight());
			Log.d("tempLeft", "" + tempLeft);
			Log.d("tempRight", "" + tempRight);
			Log.d("tempTop", "" + tempTop);
			Log.d("tempBottom", "" + tempBottom);
		}
	}

	@SuppressLint("NewApi")
	void cropVideo(String startTime, String duration, String inputFileName,
			String outFileName, String cropWidth, String cropHeight,
			String leftTopX, String leftTopY) {

		// Passes an ffmpeg-style argument list whose first entry is the program name. -y
		// overwrites the output, -ss/-t pick the range before the input, the crop filter takes
		// width, height and top-left corner, and audio is copied without re-encoding.
		FFmpeg.ffmpeg("ffmpeg", "-y", "-ss", startTime, "-t", duration, "-i",
				inputFileName, "-vf", "crop=w=" + cropWidth + ":h="
						+ cropHeight + ":x=" + leftTopX + ":y=" + leftTopY,
				"-c:a", "copy", "-preset", "ultrafast", "-strict",
				"experimental", outFileName);
	}

	/**
	 * Runs the crop off the UI thread. The constructor runs on the caller's thread and shows
	 * progress dialog 1 before execute, and onPostExecute removes it.
	 */
	private class SaveVideoTask extends AsyncTask<Void, Void, Void> {

		String inputPath;
		boolean failed;

		@SuppressLint("NewApi")
		public SaveVideoTask() {

			showDialog(1);
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			int cropWidth, cropHeight;

			// For 90°, view rows map to video columns: x comes from tempTop, width is tempBottom −
			// tempTop, height is tempRight − tempLeft, and y is mirrored. Example: 1080-high
			// frame, tempLeft 100, tempRight 500, tempTop 200, tempBottom 1000 gives x 200, width
			// 800, height 400, y 1080 − 500 = 580.
			if (rotation == 90) {
				cropX = tempTop;
				cropY = tempLeft;

				cropSrcLeft = tempTop;
				cropSrcTop = tempRight;
				cropSrcRight = tempBottom;
				cropSrcBottom = tempLeft;

				cropDstRight = tempBottom;
				cropDstBottom = tempRight;

				cropWidth = cropSrcRight - cropX;
				cropHeight = cropSrcTop - cropY;
				cropY = videoHeight - (cropY + cropHeight);
			} else if (rotation == 270) {
				cropX = tempTop;
				cropY = tempLeft;

				cropSrcLeft = tempTop;
				cropSrcTop = tempRight;
				cropSrcRight = tempBottom;
				cropSrcBottom = tempLeft;

				cropDstRight = tempBottom;
				cropDstBottom = tempRight;

				cropWidth = cropSrcRight - cropX;
				cropHeight = cropSrcTop - cropY;
				cropX = videoWidth - (cropX + cropWidth);
			} else {
				// Unrotated: width is tempRight − tempLeft and height is tempBottom − tempTop,
				// both taken through the src fields.
				cropX = tempLeft;
				cropY = tempTop;

				cropSrcLeft = tempRight;
				cropSrcTop = tempTop;
				cropSrcRight = tempLeft;
				cropSrcBottom = tempBottom;

				cropDstRight = tempRight;
				cropDstBottom = tempBottom;

				cropWidth = cropSrcLeft - cropX;
				cropHeight = cropSrcBottom - cropY;
			}
			Log.d("Lefttopx", "" + cropX);
			Log.d("LeftTopy", "" + cropY);
			Log.d("cropwidth", "" + cropWidth);
			Log.d("cropHeight", "" + cropHeight);

			String startSeconds = String.valueOf(session.getStart() / 1000);
			String endSeconds = String.valueOf(session.getEnd() / 1000);
			inputPath = session.getName();
			try {

				Log.e("", "Start Time" + startSeconds);
				Log.e("", "End time" + endSeconds);

				Log.d("Save Path", SharedConfig.outputFilePath + "");
				// Times are truncated to whole seconds before subtracting. Example: start 12,750
				// ms and end 30,400 ms give start "12" and duration 30 − 12 = 18.
				startTime = (session.getStart() / 1000) + "";
				Log.d("starttime", startTime);
				durationText = ((session.getEnd() / 1000) - (session.getStart() / 1000))
						+ "";
				Log.d("durattion", durationText);
				// The input comes from SharedConfig.inputFilePath, which onCreate sets to the same
				// value as the session name.
				cropVideo(startTime, durationText, SharedConfig.inputFilePath,
						SharedConfig.outputFilePath, cropWidth + "", cropHeight + "", cropX
								+ "", cropY + "");
			} catch (Exception e) {
				Log.d("ERROR", "ERROR");
				// Only an exception thrown inside the try sets this flag; onPostExecute then shows
				// "Not created" and skips the scan.
				failed = true;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... params) {

		}

		@Override
		protected void onPostExecute(Void result) {

			removeDialog(1);
			if (failed) {
				Toast.makeText(activityContext, "Not created", Toast.LENGTH_SHORT).show();
				return;
			}
			// openVideoRunnable later hands the shared output path on and then clears it.
			String[] videoPaths = new String[] { SharedConfig.outputFilePath };
			// Scanning registers the new file with the media store. The callback may arrive off
			// the UI thread, so it posts to uiHandler, which belongs to the UI thread.
			MediaScannerConnection.scanFile(getApplicationContext(),
					videoPaths, null, new OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {

							uiHandler.postDelayed(openVideoRunnable, 100);

						}
					});
			Toast.makeText(activityContext, "Created", Toast.LENGTH_SHORT)
					.show();
		}
	}

	Handler uiHandler = new Handler();

	Runnable openVideoRunnable = new Runnable() {

		@Override
		public void run() {

			// Removes any still-pending posts of this runnable, so one scan completion opens the
			// viewer only once.
			uiHandler.removeCallbacks(openVideoRunnable);
			Intent i = new Intent(VideoCropActivity.this,
					VideoViewActivity.class);
			i.putExtra("videopath", SharedConfig.outputFilePath);
			// The path is copied into the intent before the shared field is cleared.
			SharedConfig.outputFilePath = "";
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			// Ends the whole process right after the viewer start is requested.
			System.exit(0);
		}
	};
	private ProgressUpdater progressUpdater = new ProgressUpdater();

	AdRequest adRequest;

	/**
	 * Turns the fixed ratio off, so the crop box can be resized freely.
	 */
	public OnClickListener originalRatioListener() {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				cropView.setFixedAspectRatio(false);
				Log.d("Or", "OR");
			}
		};
	}

	public OnClickListener ratio16x9Listener() {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16, 9);
				Log.d("Eight", "Eight");
			}
		};
	}

	public OnClickListener ratio7x5Listener() {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(7, 5);
				Log.d("Sevan", "Sevan");
			}
		};
	}

	public OnClickListener ratio5x4Listener() {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5, 4);
				Log.d("Five", "Five");
			}
		};
	}

	public OnClickListener ratio3x2Listener() {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(3, 2);
				Log.d("Three", "Three");
			}
		};
	}

	public OnClickListener squareRatioListener() {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				cropView.setFixedAspectRatio(true);
				// 10:10 is a 1:1 square; portrait 8:16 and landscape 16:8 are 1:2 and 2:1.
				cropView.setAspectRatio(10, 10);
				Log.d("Square", "Square");
			}
		};
	}

	public OnClickListener portraitRatioListener() {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(8, 16);
				Log.d("Port", "Port");

			}
		};
	}

	public OnClickListener landscapeRatioListener() {

		return new OnClickListener() {

			@Override
			public void onClick(View v) {

				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16, 8);
				Log.d("Land", "Land");
			}
		};
	}

	@Override
	public void onBackPressed() {

		// Shows an interstitial only if one is already loaded; it does not wait for one to load.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		// Stops playback through togglePlayback, so the icon and flag change along with the
		// player.
		if (videoView.isPlaying()) {
			togglePlayback();
		}

		Intent i = new Intent(VideoCropActivity.this, SelectVideoActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View view) {

		if (view == backButton) {
			onBackPressed();
		} else if (view == saveButton) {
			if (videoView.isPlaying()) {
				togglePlayback();
			}
			// The output goes to a "Video Crop" folder under external storage. For 3gp, flv, mov
			// and wmv, the lower-case extension in the file name becomes .mp4, so "/sd/clip.mov"
			// gives ".../Video Crop/clip.mp4"; other files keep their name.
			File mProjectFile = new File(SharedConfig.inputFilePath);

			if (SharedConfig.inputFilePath.contains(".3gp")
					|| SharedConfig.inputFilePath.contains(".3GP")) {

				SharedConfig.outputFilePath = Environment.getExternalStorageDirectory()
						+ "/Video Crop/"
						+ mProjectFile.getName().replace(".3gp", ".mp4");

			} else if (SharedConfig.inputFilePath.contains(".flv")
					|| SharedConfig.inputFilePath.contains(".FLv")) {

				SharedConfig.outputFilePath = Environment.getExternalStorageDirectory()
						+ "/Video Crop/"
						+ mProjectFile.getName().replace(".flv", ".mp4");

			} else if (SharedConfig.inputFilePath.contains(".mov")
					|| SharedConfig.inputFilePath.contains(".MOV")) {

				SharedConfig.outputFilePath = Environment.getExternalStorageDirectory()
						+ "/Video Crop/"
						+ mProjectFile.getName().replace(".mov", ".mp4");

			} else if (SharedConfig.inputFilePath.contains(".wmv")
					|| SharedConfig.inputFilePath.contains(".WMV")) {

				SharedConfig.outputFilePath = Environment.getExternalStorageDirectory()
						+ "/Video Crop/"
						+ mProjectFile.getName().replace(".wmv", ".mp4");

			} else {

				SharedConfig.outputFilePath = Environment.getExternalStorageDirectory()
						+ "/Video Crop/" + mProjectFile.getName();

			}

			// Must run before the task starts, because doInBackground reads the temp edges it
			// sets.
			computeCropRect();
			saving = true;
			videoView.pause();

			// The crop only starts when the session reports itself valid; otherwise saving stays
			// true and nothing else happens.
			if (session.isValid()) {

				System.gc();
				new SaveVideoTask().execute();
			}
		}
	}

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_crop);

		activityContext = this;

		// After a configuration change, the session returned by onRetainNonConfigurationInstance
		// is reused and the intent extras are not read again.
		Object object = getLastNonConfigurationInstance();
		if (object != null) {
			session = (CropSession) object;

		} else {
			Bundle extras = getIntent().getExtras();

			SharedConfig.inputFilePath = extras.getString("inputFileName");

			// A missing or non-numeric "albumId" extra makes parseLong throw, which stops
			// onCreate.
			albumId = Long.parseLong(extras.getString("albumId"));
			session.setName(SharedConfig.inputFilePath);
		}
		backgroundBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.trann);

		// setupVideo needs the views found here, so this order must stay.
		initViews();
		setupVideo();

	}

	@Override
	public Object onRetainNonConfigurationInstance() {

		// Handed to the next instance, which reads it back with getLastNonConfigurationInstance.
		return session;
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Dialogs are created once per id and cached until removeDialog, which is why
		// SaveVideoTask removes dialog 1 so the next save builds a fresh one. Any other id returns
		// whatever dialog was built last, or null if none has been.
		switch (id) {

		case 1:

			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("Video Cropping");
			((ProgressDialog) dialog)
					.setIndeterminateDrawable(getResources().getDrawable(
							R.drawable.customprogress));
			// Not cancelable, so the user cannot dismiss it while the crop runs.
			dialog.setCancelable(false);
			break;

		case 2:

			saving = true;
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
			dialog.setContentView(R.layout.input_dialog);

			final EditText input = (EditText) dialog
					.findViewById(R.id.edtInput);

			final TextView txtCharCount = (TextView) dialog
					.findViewById(R.id.txtCharCount);

			input.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// Pads counts below 10 with a zero: 7 characters show "07/30", 12 show
					// "12/30".
					if (input.getText().length() >= 10)
						txtCharCount.setText(input.getText().length() + "/30");
					else
						txtCharCount.setText("0" + input.getText().length()
								+ "/30");
				}
			});

			TextView btnok = (TextView) dialog
					.findViewById(R.id.btnOk);
			TextView btncancle = (TextView) dialog
					.findViewById(R.id.btnCancle);

			btnok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The whole file name, extension included, gets ".mp4" appended here, e.g.
					// "clip.mov" becomes "clip.mov.mp4"; other types get their own extension
					// appended again.
					if (input.getText().length() > 0) {

						File mProjectFile = new File(SharedConfig.inputFilePath);

						if (SharedConfig.inputFilePath.contains(".3gp")
								|| SharedConfig.inputFilePath.contains(".3GP")) {

							SharedConfig.outputFilePath = Environment
									.getExternalStorageDirectory()
									+ "/Video Crop/"
									+ mProjectFile.getName()
									+ ".mp4";

						} else if (SharedConfig.inputFilePath.contains(".flv")
								|| SharedConfig.inputFilePath.contains(".FLv")) {

							SharedConfig.outputFilePath = Environment
									.getExternalStorageDirectory()
									+ "/Video Crop/"
									+ mProjectFile.getName()
									+ ".mp4";

						} else if (SharedConfig.inputFilePath.contains(".mov")
								|| SharedConfig.inputFilePath.contains(".MOV")) {

							SharedConfig.outputFilePath = Environment
									.getExternalStorageDirectory()
									+ "/Video Crop/"
									+ mProjectFile.getName()
									+ ".mp4";

						} else if (SharedConfig.inputFilePath.contains(".wmv")
								|| SharedConfig.inputFilePath.contains(".WMV")) {

							SharedConfig.outputFilePath = Environment
									.getExternalStorageDirectory()
									+ "/Video Crop/"
									+ mProjectFile.getName()
									+ ".mp4";

						} else {

							SharedConfig.outputFilePath = Environment
									.getExternalStorageDirectory()
									+ "/Video Crop/"
									+ mProjectFile.getName()
									+ "."
									+ fileExtension(SharedConfig.inputFilePath);

						}

						computeCropRect();
						saving = true;
						videoView.pause();
						if (session.isValid()) {

							System.gc();
							new SaveVideoTask().execute();
						}
					} else if (input.getHint()
							.equals("Enter Video Name")
							|| input.getHint()
									.equals("Plase enter the project name")) {
						input.setHint("Plase enter the project name");
						input.setHintTextColor(Color.RED);
					}
				}
			});

			btncancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Closes and uncaches the name dialog, resets the shared flag and toggles the
					// soft keyboard.
					removeDialog(2);
					saving = false;

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (null != imm) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					}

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
		// Shows a loaded interstitial as the activity goes away, or starts loading one if none is
		// ready.
		showInterstitial();
		super.onDestroy();
	}

	@Override
	public void onPause() {

		// Forwards the lifecycle to the banner so it pauses and resumes with the activity.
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
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// Runs at most once while saving is false, since it sets saving to true; later focus
		// changes skip it.
		if (!saving) {

			Bitmap bmp = Bitmap.createScaledBitmap(backgroundBitmap,
					videoView.getWidth(), videoView.getHeight(), false);

			saving = true;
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

		// Requests a new ad only when none is loading or loaded, so repeated calls from the
		// listener, onDestroy and initViews never stack requests.
		if (interstitialAd.isLoading() || interstitialAd.isLoaded()) {
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}

}
