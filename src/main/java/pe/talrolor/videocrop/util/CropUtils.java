package pe.talrolor.videocrop.util;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;

import pe.talrolor.videocrop.cropwindow.CropOverlayView;
import pe.talrolor.videocrop.cropwindow.handle.Handle;

/**
 * Touch hit testing and drag offsets for the crop window.
 */
public class CropUtils {
	/**
		 * Converts 24dp to a pixel value.
		 */
		public static float dpToPx(Context context) {
			// We want the size of our handles to be exactly 24 dp.
	        float sizeInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                24,
	                context.getResources().getDisplayMetrics());

	        return sizeInPx;
		}

		/**
		 * Returns the selected edge or corner or center (entire rectangle) by
		 * comparing the x,y coordinates with the crop window.
		 * 
		 * @param x
		 *            the x coordinate of the touch point
		 * @param y
		 *            the y coordinate of the touch point
		 * @return the drag handle that is currently pressed, null if no drag
		 *         handle is currently pressed
		 */
		public static  Handle getTouchedHandle(float x, float y,
				float left,float top,float right,float bottom ,float handleRadius) {
			Handle touchedHandle = null;



			if (isNearPoint(x, y, left, top, handleRadius)) {
				touchedHandle = Handle.TOP_LEFT;

			} else if (isNearPoint(x, y, right, top, handleRadius)) {
				touchedHandle = Handle.TOP_RIGHT;

			} else if (isNearPoint(x, y, left, bottom, handleRadius)) {
				touchedHandle = Handle.BOTTOM_LEFT;

			} else if (isNearPoint(x, y, right, bottom, handleRadius)) {
				touchedHandle = Handle.BOTTOM_RIGHT;

			  } else if ((isInsideRect(x, y, left, top, right, bottom)) && (isNotFixedRatio())) {

				touchedHandle = Handle.CENTER;

			} else if (isOnHorizontalEdge(x, y, left, right, top, handleRadius)) {
				touchedHandle = Handle.TOP;

			} else if (isOnHorizontalEdge(x, y, left, right,  bottom, handleRadius)) {
				touchedHandle = Handle.BOTTOM;

			} else if (isOnVerticalEdge(x, y, left, top, bottom, handleRadius)) {
				touchedHandle = Handle.LEFT;

			} else if (isOnVerticalEdge(x, y, right, top, bottom, handleRadius)) {
				touchedHandle = Handle.RIGHT;
				
			} else if ((isInsideRect(x, y, left, top, right, bottom)) && (!isNotFixedRatio())) {

				touchedHandle = Handle.CENTER;

			}

			return touchedHandle;
		}
		/**
		 * Reads static state from CropOverlayView at each call.
		 */
		private static boolean isNotFixedRatio() {

			return (!CropOverlayView.isFixedRatio());
		}

		// private helper functions

		/**
		 * Detects if the x, y coordinate is inside or outside the crop window.
		 * 
		 * @param x
		 *            the x coordinate of touch point
		 * @param y
		 *            the y coordinate of touch point
		 * @return true if the coordinate is inside the 'cropable' area, false
		 *         otherwise
		 */

		private static boolean isInsideRect(float x, float y,
				float left,float top,float right,float bottom) {

			// The bounds are strict, so a point exactly on the border is not inside.
			return x > left && x < right && y > top && y < bottom;
		}

		/**
		 * Determines if the specified coordinate is in the target touch zone for
		 * a handle.
		 * 
		 * @param x
		 * @param y
		 * @param handleX
		 * @param handleY
		 * @return true if the touch point is in the target touch zone, false
		 *         otherwise
		 */
		private static boolean isNearPoint(float x, float y,
				float handleX, float handleY, float handleRadius) {
			// The zone is a square of side twice the radius with inclusive bounds, not a circle.
			return Math.abs(x - handleX) <= handleRadius
					&& Math.abs(y - handleY) <= handleRadius;
		}

		private static boolean isOnHorizontalEdge(float x, float y,
				float left, float right , float edgeY, float handleRadius) {
			// x must lie strictly between the corners, while y may be within the radius on either
			// side of the edge.
			return x > left && x < right && Math.abs(y - edgeY) <= handleRadius;
		}

		private static boolean isOnVerticalEdge(float x, float y,
				float edgeX, float top , float bottom, float handleRadius) {
			return Math.abs(x - edgeX) <= handleRadius && y > top && y < bottom;
		}


		
		
	/**
	 * Get the results for movement on the selected handle.
	 */
	public static  Pair<Float, Float> getDistanceOffset(Handle handle, float x, float y,
			float left,float top,float right,float bottom) {
		// Offset is the grabbed handle's position minus the touch point, so adding it to later
		// touches keeps the handle where it started relative to the finger. For example, left 100
		// touched at 110 gives offsetX -10. Edge handles leave the other axis at 0.
		if (handle == null) {
	        return null;
	    }else{
		     float offsetX=0,offsetY=0;
		
		// Switch on types of drags
		switch (handle) {

		// Edges
		case LEFT:
			offsetX = left - x;
			break;
		case RIGHT:
			offsetX = right - x;
			break;
		case TOP:
			offsetY = top - y;
			break;
		case BOTTOM:
			offsetY = bottom - y;
			break;

		// Corners
		case TOP_LEFT:
			offsetX = left - x;
			offsetY = top - y;
			break;
		case TOP_RIGHT:
			offsetX = right - x;
			offsetY = top - y;
			break;
		case BOTTOM_LEFT:
			offsetX = left - x;
			offsetY = bottom - y;
			break;
		case BOTTOM_RIGHT:
			offsetX = right - x;
			offsetY = bottom - y;
			break;

		// Center recenters
		case CENTER:
			// The centre offset is measured from the middle of the rectangle. For a rectangle
			// spanning 0 to 200 touched at 150, offsetX is -50.
			offsetX = (right + left) / 2 - x;
			offsetY = (top + bottom) / 2 - y;
			break;
		}
	
		return new Pair<Float, Float>(offsetX,offsetY);}
	}
	
}
