package pe.talrolor.videocrop.cropwindow.handle;

/**
 * The grips of the crop window: four corners, four edges, and the whole window.
 */
public enum Handle {
	/**
	 * CENTER moves the whole window; the others resize it.
	 */
	TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
}
