package pe.talrolor.videocrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pe.talrolor.videocrop.cropwindow.CropOverlayView;

/**
 * Shows an image with the crop window drawn over it.
 */
public class CropImageView extends FrameLayout {
	/**
	 * The crop window in pixels of the image's rectangle inside this view. CropOverlayView keeps
	 * these and the rectangle's size up to date.
	 */
	public static float cropLeft, cropTop, cropRight, cropBottom;
	/**
	 * Size of the image's rectangle in view pixels, so the crop values above run from 0 to these.
	 */
	public static int cropViewWidth, cropViewHeight;

	private ImageView imageView;
	private CropOverlayView overlayView;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		// Scales down only and centres, as ImageFit places the image for the overlay.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		overlayView = new CropOverlayView(context);
		addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added after the image view, so the overlay draws on top and gets touches first.
		addView(overlayView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Static, like the fields it reads: it holds whatever the last overlay to change its window
	 * wrote.
	 */
	public static int getCropViewWidth() {
		return cropViewWidth;
	}

	public static int getCropViewHeight() {
		return cropViewHeight;
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		// The overlay resets its window to the whole image whenever a new bitmap comes in.
		overlayView.setBitmap(bitmap);
	}

	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		overlayView.setFixedAspectRatio(fixedAspectRatio);
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		overlayView.setAspectRatio(aspectRatioX, aspectRatioY);
	}
}
