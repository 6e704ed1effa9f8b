/*
 * Static helper that asks ConnectivityManager for the active network; having no active network
 * counts as not connected.
 */
package com.dorrelin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil
{
	/**
	 * @return true if the active network is connected
	 */
	public static boolean isConnected(Context context)
	{
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
			.getActiveNetworkInfo();
		
		return network != null && network.isConnected();
	}
}
