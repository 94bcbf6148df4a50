package pe.talrolor.videocrop.util;

import android.content.res.Resources;

/**
 * Paths shared between the screens, and screen sizes read from the system's display metrics.
 */
public class SharedConfig {
	public static String storagePath;
	public static String inputFilePath;
	public static String outputFilePath;

	public static int getScreenWidth() {
		// The system's display metrics, not those of any activity.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int dpToPx(int dp) {
		// Rounded to the nearest pixel: 12dp at density 1.5 gives 18.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * The longest side of the crop overlay: the screen's width, so the overlay fits across it.
	 */
	public static int getMaxViewSize() {
		return getScreenWidth();
	}
}
