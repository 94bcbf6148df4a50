/*
 * Asks the system ConnectivityManager whether there is an active network and whether it is
 * connected. When there is no active network the call returns null, which counts as offline.
 */
package pe.talrolor.videocrop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
	Context context;

	public NetworkChecker(Context context) {
		this.context = context;
	}

	/**
	 * True when the device has a connected network.
	 */
	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
