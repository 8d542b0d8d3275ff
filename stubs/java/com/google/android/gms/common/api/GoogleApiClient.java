// Stand-in for the Google Play services class GoogleApiClient: the sign-in stand-in that
// PlayServicesCheck.getApiClient() returns and the Play Games intents take. connect() "signs in"
// at once, with no network. Not the real library.
package com.google.android.gms.common.api;

public class GoogleApiClient {

	private boolean connected;

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
