/*
 * A bar over 0..maxValue with two thumbs that mark a slice and an optional red marker at the
 * playing position. Values map linearly to x across the width, inset by one thumb radius at each
 * end. Drags and the two setters both update a thumb and report the pair through the listener.
 * While sliceBlocked is set, touches are refused.
 */
package pe.talrolor.videocrop.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..max with two thumbs that set a slice, and a marker at the playing position.
 */
public class VideoSliceSeekBar extends View {

	public interface SeekBarChangeListener {
		/**
		 * Called after every change, whether it came from a setter or from a drag.
		 */
		void onRangeChanged(long left, long right);
	}

	/**
	 * Records which thumb, if any, the current gesture is moving.
	 */
	private static final int NO_THUMB = 0, LEFT_THUMB = 1, RIGHT_THUMB = 2;

	private int maxValue = 100;
	private int leftProgress, rightProgress;
	/**
	 * Uses the same 0..maxValue scale as the thumbs and is drawn only while videoProgressShown is
	 * set.
	 */
	private long videoProgress;
	private boolean videoProgressShown;
	private boolean sliceBlocked;
	private int pressedThumb = NO_THUMB;
	private SeekBarChangeListener listener;
	private float thumbRadius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setLeftProgress(int progress) {
		// Clamped only to 0..maxValue. The order against the other thumb is kept only while
		// dragging.
		leftProgress = Math.max(0, Math.min(progress, maxValue));
		rangeChanged();
	}

	public void setRightProgress(int progress) {
		rightProgress = Math.max(0, Math.min(progress, maxValue));
		rangeChanged();
	}

	/**
	 * Stored as an int and widened to long on the way out.
	 */
	public long getLeftProgress() {
		return leftProgress;
	}

	public long getRightProgress() {
		return rightProgress;
	}

	/**
	 * While blocked the thumbs don't move.
	 */
	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	/**
	 * The marker stays visible after this call until stopVideoProgress hides it.
	 */
	public void setVideoProgress(long progress) {
		videoProgress = progress;
		videoProgressShown = true;
		invalidate();
	}

	public void stopVideoProgress() {
		videoProgressShown = false;
		invalidate();
	}

	private void rangeChanged() {
		if (listener != null) {
			listener.onRangeChanged(leftProgress, rightProgress);
		}
		invalidate();
	}

	private float toX(long value) {
		// Worked example: with a width of 224, a radius of 12 and maxValue 100, value 25 maps to
		// 12 + 200 * 25 / 100 = 62. The max(…, 1) keeps a maxValue of 0 from dividing by zero.
		return thumbRadius + (getWidth() - 2 * thumbRadius) * value / Math.max(maxValue, 1);
	}

	private int toValue(float x) {
		// This reverses toX. The fraction is clamped to 0..1, so a drag past either end sticks at
		// 0 or maxValue, and x = 62 rounds back to 25.
		float fraction = (x - thumbRadius) / (getWidth() - 2 * thumbRadius);
		return Math.round(Math.max(0, Math.min(fraction, 1)) * maxValue);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(Color.GRAY);
		// The grey track runs from the centre of the lowest thumb position to the centre of the
		// highest.
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(Color.rgb(0, 150, 136));
		canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
		canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
		canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
		if (videoProgressShown) {
			paint.setColor(Color.RED);
			canvas.drawLine(toX(videoProgress), 0, toX(videoProgress), getHeight(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Refusing ACTION_DOWN here means no later event of the gesture reaches this view.
		if (sliceBlocked) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float toLeft = Math.abs(x - toX(leftProgress));
			float toRight = Math.abs(x - toX(rightProgress));
			// A touch more than two radii away from both thumbs is refused.
			if (Math.min(toLeft, toRight) > 2 * thumbRadius) {
				return false;
			}
			// Of two thumbs at one spot, the one that can move that way is taken.
			pressedThumb = toLeft < toRight || (toLeft == toRight && x < toX(leftProgress))
					? LEFT_THUMB : RIGHT_THUMB;
			return true;
		case MotionEvent.ACTION_MOVE:
			// One thumb can't pass the other.
			if (pressedThumb == LEFT_THUMB) {
				// Each thumb stops at the other one, so the left value never exceeds the right
				// during a drag.
				leftProgress = Math.min(toValue(x), rightProgress);
				rangeChanged();
			} else if (pressedThumb == RIGHT_THUMB) {
				rightProgress = Math.max(toValue(x), leftProgress);
				rangeChanged();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing clears the thumb, so a later move event without a new down changes
			// nothing.
			pressedThumb = NO_THUMB;
			return true;
		}
		return false;
	}
}
