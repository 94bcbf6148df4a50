/*
 * Draws a shaded frame over a bitmap and lets the user move or resize a crop window inside it.
 * Once the view has both a bitmap and a size, ImageFit places the image's rectangle in the view.
 * The window is kept as a RectF in view pixels, and after every change windowChanged copies it,
 * measured from the image's corner, into CropImageView's static fields along with the rectangle's
 * size. A touch goes through three steps: ACTION_DOWN asks CropUtils which grip was hit and how
 * far the finger is from it, each ACTION_MOVE adds that offset and calls moveHandle, and UP or
 * CANCEL releases the grip.
 */
package pe.talrolor.videocrop.cropwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import pe.talrolor.videocrop.CropImageView;
import pe.talrolor.videocrop.cropwindow.handle.Handle;
import pe.talrolor.videocrop.util.CropUtils;
import pe.talrolor.videocrop.util.ImageFit;

/**
 * Draws the crop window over the image and moves it by its grips, inside the image's rectangle.
 */
public class CropOverlayView extends View {
	// Static, as CropUtils reads it without a view at hand.
	private static boolean fixedRatio = false;

	/**
	 * Both values divide in the ratio math, so both must be above zero. They take effect only
	 * while fixedRatio is set.
	 */
	private int aspectRatioX = 1, aspectRatioY = 1;
	private Bitmap bitmap;
	/**
	 * Stays null until resetWindow has both a bitmap and a laid-out width. Drawing, touches and
	 * fitWindowToRatio all return early while it is null.
	 */
	private Rect bitmapRect;
	/**
	 * Held in the overlay's own pixels. windowChanged subtracts the image's left and top edges
	 * before publishing.
	 */
	private RectF window = new RectF();
	/**
	 * Serves both as the hit radius for grips and as the smallest side a resize can leave.
	 */
	private float handleRadius;
	private Handle pressedHandle;
	/**
	 * Added to every move point so that the grip itself, not the finger, lands where dragged. This
	 * keeps the window from jumping when a grip is pressed slightly off its line.
	 */
	private Pair<Float, Float> touchOffset;
	private Paint borderPaint = new Paint();
	private Paint shadePaint = new Paint();

	public CropOverlayView(Context context) {
		super(context);
		// The flag is shared by every instance, so each new overlay starts with a free ratio even
		// if an earlier one was fixed.
		fixedRatio = false;
		handleRadius = CropUtils.dpToPx(context);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		shadePaint.setColor(0x99000000);
	}

	public static boolean isFixedRatio() {
		return fixedRatio;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// If this runs before layout, resetWindow returns early and onSizeChanged builds the
		// window later.
		resetWindow();
	}

	public void setFixedAspectRatio(boolean fixed) {
		// Turning the ratio off keeps the current window as it is; only turning it on refits the
		// window.
		fixedRatio = fixed;
		if (fixed) {
			fitWindowToRatio();
		}
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		// A ratio set while the window is free is stored and applied the next time the ratio
		// becomes fixed.
		if (fixedRatio) {
			fitWindowToRatio();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Every size change, including the first layout, discards the user's window and starts
		// over from the whole image.
		resetWindow();
	}

	/**
	 * The window starts as the whole image, or the largest centred window of a fixed ratio.
	 */
	private void resetWindow() {
		// Either the bitmap or the layout may arrive first, so the window is built only when the
		// second one is in place.
		if (bitmap == null || getWidth() == 0) {
			return;
		}
		bitmapRect = ImageFit.fitRect(bitmap, this);
		window.set(bitmapRect);
		if (fixedRatio) {
			fitWindowToRatio();
		} else {
			windowChanged();
		}
	}

	private void fitWindowToRatio() {
		if (bitmapRect == null) {
			return;
		}
		float width = bitmapRect.width();
		// Worked example for a 320x240 image at 16:9: width 320 gives height 180, which fits, so
		// the window spans top 30 to bottom 210.
		float height = width * aspectRatioY / aspectRatioX;
		// Worked example at 1:2: width 320 would need height 640, so the height is capped at 240,
		// the width becomes 120, and the left edge goes to 160 - 60 = 100.
		if (height > bitmapRect.height()) {
			height = bitmapRect.height();
			width = height * aspectRatioX / aspectRatioY;
		}
		float left = bitmapRect.exactCenterX() - width / 2;
		float top = bitmapRect.exactCenterY() - height / 2;
		window.set(left, top, left + width, top + height);
		windowChanged();
	}

	/**
	 * Needs bitmapRect to be set, and every caller runs only after it is. Because the fields are
	 * static, whichever overlay changed last is the one they describe.
	 */
	private void windowChanged() {
		// Worked example: if the image starts at view x 20 and the window at x 50, cropLeft is 30.
		CropImageView.cropLeft = window.left - bitmapRect.left;
		CropImageView.cropTop = window.top - bitmapRect.top;
		CropImageView.cropRight = window.right - bitmapRect.left;
		CropImageView.cropBottom = window.bottom - bitmapRect.top;
		CropImageView.cropViewWidth = bitmapRect.width();
		CropImageView.cropViewHeight = bitmapRect.height();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmapRect == null) {
			return;
		}
		// The top and bottom bands span the full width of the image, while the side bands cover
		// only the window's height, so the four shaded areas never overlap.
		canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, window.top, shadePaint);
		canvas.drawRect(bitmapRect.left, window.bottom, bitmapRect.right, bitmapRect.bottom, shadePaint);
		canvas.drawRect(bitmapRect.left, window.top, window.left, window.bottom, shadePaint);
		canvas.drawRect(window.right, window.top, bitmapRect.right, window.bottom, shadePaint);
		canvas.drawRect(window, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmapRect == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The grip and the offset are both taken at the down point and kept for the rest of
			// the gesture.
			pressedHandle = CropUtils.getTouchedHandle(event.getX(), event.getY(), window.left,
					window.top, window.right, window.bottom, handleRadius);
			touchOffset = CropUtils.getDistanceOffset(pressedHandle, event.getX(), event.getY(),
					window.left, window.top, window.right, window.bottom);
			// Returning false when no grip is hit means the view gets no further events from this
			// gesture.
			return pressedHandle != null;
		case MotionEvent.ACTION_MOVE:
			if (pressedHandle != null) {
				// The test values show how this works: for CENTER the offset is the window's
				// centre minus the touch point, and for LEFT it is the edge minus the touch x.
				// Adding the offset therefore gives the point where the grip should go.
				moveHandle(event.getX() + touchOffset.first, event.getY() + touchOffset.second);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// touchOffset is left as it is, but it is not read again until the next down replaces
			// it.
			pressedHandle = null;
			return true;
		}
		return false;
	}

	/**
	 * Puts the pressed grip at x, y. The opposite edges stay put, an edge's window keeps its
	 * centre across the edge, and with a fixed ratio the width leads unless only top or bottom
	 * moves. The window shrinks to stay inside the image.
	 */
	private void moveHandle(float x, float y) {
		Rect b = bitmapRect;
		// Dragging the whole window keeps its size and clamps its position. For a 202-wide window
		// in an image running 0 to 320, x = 1000 gives left = min(899, 118) = 118.
		if (pressedHandle == Handle.CENTER) {
			float width = window.width(), height = window.height();
			float left = Math.max(b.left, Math.min(x - width / 2, b.right - width));
			float top = Math.max(b.top, Math.min(y - height / 2, b.bottom - height));
			window.set(left, top, left + width, top + height);
			windowChanged();
			return;
		}
		// A value of -1 moves the left or top edge, +1 moves the right or bottom edge, and 0 means
		// the grip leaves that axis alone.
		int dx = 0, dy = 0;
		switch (pressedHandle) {
		case LEFT: case TOP_LEFT: case BOTTOM_LEFT: dx = -1; break;
		case RIGHT: case TOP_RIGHT: case BOTTOM_RIGHT: dx = 1; break;
		default: break;
		}
		switch (pressedHandle) {
		case TOP: case TOP_LEFT: case TOP_RIGHT: dy = -1; break;
		case BOTTOM: case BOTTOM_LEFT: case BOTTOM_RIGHT: dy = 1; break;
		default: break;
		}
		// The anchor is the opposite edge, or the centre across an axis that the grip leaves.
		float ax = dx < 0 ? window.right : dx > 0 ? window.left : window.centerX();
		float ay = dy < 0 ? window.bottom : dy > 0 ? window.top : window.centerY();
		// The side is the distance from the anchor in the grip's direction. A drag past the anchor
		// yields handleRadius instead of a flipped or negative window.
		float width = dx == 0 ? window.width() : Math.max(dx * (x - ax), handleRadius);
		float height = dy == 0 ? window.height() : Math.max(dy * (y - ay), handleRadius);
		// With a fixed ratio, width leads for any grip that moves horizontally. Only the TOP and
		// BOTTOM grips derive the width from the height.
		if (fixedRatio) {
			if (dx != 0) {
				height = width * aspectRatioY / aspectRatioX;
			} else {
				width = height * aspectRatioX / aspectRatioY;
			}
		}
		// The limit is the room between the anchor and the image's edge. For an axis the grip
		// leaves, it is twice the room on the nearer side, so the window stays centred. Worked
		// example with a 240-square at 40..280 and the RIGHT grip dragged to 200: width = 160 and
		// height = 160, which fit 280 and 2 * 120, so the window becomes 40,40 to 200,200.
		float maxWidth = dx < 0 ? ax - b.left : dx > 0 ? b.right - ax : 2 * Math.min(ax - b.left, b.right - ax);
		float maxHeight = dy < 0 ? ay - b.top : dy > 0 ? b.bottom - ay : 2 * Math.min(ay - b.top, b.bottom - ay);
		// With a fixed ratio, clipping one side scales the other by the same factor. Both checks
		// run, so the result fits on both axes.
		if (width > maxWidth) {
			height = fixedRatio ? height * maxWidth / width : height;
			width = maxWidth;
		}
		if (height > maxHeight) {
			width = fixedRatio ? width * maxHeight / height : width;
			height = maxHeight;
		}
		// The window is rebuilt from the anchor: it lies before the anchor, after it, or centred
		// on it.
		float left = dx < 0 ? ax - width : dx > 0 ? ax : ax - width / 2;
		float top = dy < 0 ? ay - height : dy > 0 ? ay : ay - height / 2;
		window.set(left, top, left + width, top + height);
		windowChanged();
	}
}
