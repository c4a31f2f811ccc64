/*
 * Reports whether an active network exists and is connected; a missing network or any exception
 * while querying yields false.
 */
package com.tms.paperbasketball.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
	public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = null;
		try {
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivity.getActiveNetworkInfo();
		} catch (Exception ex) {
			ex.getMessage();
		}
        return info != null && info.isConnected();
    }
}
