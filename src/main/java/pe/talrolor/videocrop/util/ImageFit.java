/*
 * Computes where an image should be drawn inside a view: scaled down to fit while keeping its
 * aspect ratio, never scaled up, and centred on the axis with spare room.
 */
package pe.talrolor.videocrop.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageFit {

	public static Rect fitRect(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
		return computeFitRect(imageWidth, imageHeight, viewWidth, viewHeight);
	}

	public static Rect fitRect(Bitmap image, View view) {
		return computeFitRect(image.getWidth(), image.getHeight(), view.getWidth(), view.getHeight());
	}

	/**
	 * A ratio is left at infinity when that side already fits, so the smaller ratio picks the side
	 * that limits scaling, and a tie scales to the view width. For example, a 3000x2000 image in a
	 * 1000x1000 view gives ratios 1/3 and 0.5, so the size is 1000x666.67 and the top is
	 * round(166.67) = 167, giving Rect(0, 167, 1000, 834).
	 */
	private static Rect computeFitRect(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
		
		double widthRatio = Double.POSITIVE_INFINITY;
		double heightRatio = Double.POSITIVE_INFINITY;

		if (viewWidth < imageWidth) {
			widthRatio = (double) viewWidth / (double) imageWidth;
		}

		if (viewHeight < imageHeight) {
			heightRatio = (double) viewHeight / (double) imageHeight;
		}

		double re_width, re_height;

		// Both are infinity, so both are too small.
		if (widthRatio == Double.POSITIVE_INFINITY && heightRatio == Double.POSITIVE_INFINITY) {
			// Neither side is larger than the view, so the image keeps its own size. For example,
			// 400x300 in 1000x800 gives Rect(300, 250, 700, 550).
			re_width = imageWidth;
			re_height = imageHeight;

		} else if (widthRatio <= heightRatio) {
			re_width = viewWidth;
			// Computed in double, so the height is not truncated before the final ceil.
			re_height = re_width * imageHeight / imageWidth;

		} else {
			re_height = viewHeight;
			re_width = re_height * imageWidth / imageHeight;
		}
		int re_left, re_top;
		// When the width fills the view only the vertical offset is needed, and the same holds for
		// height in the next branch; an unscaled image that matches neither is centred on both
		// axes.
		if (re_width == viewWidth) {
			re_left = 0;
			re_top = (int) Math.round((viewHeight - re_height) / 2);
		} else if (re_height == viewHeight) {
			re_left = (int) Math.round((viewWidth - re_width) / 2);
			re_top = 0;
		} else {
			re_left = (int) Math.round((viewWidth - re_width) / 2);
			re_top = (int) Math.round((viewHeight - re_height) / 2);
		}
		// Right and bottom are rounded up from the fractional size, so the rect always covers the
		// full scaled image.
		return new Rect(re_left, re_top, (int) Math.ceil(re_width) + re_left, (int) Math.ceil(re_height) + re_top);
	}
}
