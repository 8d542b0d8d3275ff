/*
 * Holds the shared state and server-fed settings behind IGT_Ad_IntsData: the listener it reports
 * to, the background-screen flag and the interval limits. getAdInfoFromHttp reads a line of
 * space-separated integers from uri on a background thread, and putValuesInPref stores them in the
 * admonthpref preferences that the subclass reads on its next construction. initPreference must
 * run first, since it creates the editor the store uses.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class IGT_Ad_IntsDataHelper {

	/**
	 * Reports ad display and close, background-screen start and close, and a skipped start-up ad.
	 */
	public interface IGT_IntsAdListener {

		public void IntsAdDisplayed();
		public void IntsAdClosed();
		public void IntsBgScrStart();
		public void IntsBgScrClose();
		public void IntsStartUpAdSkiped();

	};

	/**
	 * Static, so one listener serves the whole process; set it before any ad event, since callers
	 * use it without a null check.
	 */
	public static IGT_IntsAdListener igtIntsAdListener;
	
	SharedPreferences adMonthPref;
	SharedPreferences.Editor adMonthEditor;
	private boolean bShowingAdBgScr = false;
	/**
	 * Epoch seconds when the background screen last started.
	 */
	public long intsAdBgScrStartTime = System.currentTimeMillis()/1000;
	
	public final int SKIP_AD_MAX_SECS = 10;

	/**
	 * Minutes between regular ads; the setters below raise values under 2 to 2 and ignore values
	 * of 60 or more.
	 */
	int nDefTimeIntervalMinForNextAd=7;
	int nTimeIntervalMinForNextAd=nDefTimeIntervalMinForNextAd;
	final int nMiniTimeIntervalMinForAds = 2;
	final int nMaxTimeIntervalMinForAds = 60;

	/**
	 * Each key holds an integer, with 0 meaning off for the two flags.
	 */
	String key_startUp = "startUpStatusKey";
	String key_mins = "adIntervalMinsKey";
	String key_exitAd = "exitAdStatusKey";
	
	
	/**
	 * Must be set before the subclass is built, since its constructor starts the fetch.
	 */
	public static String uri;
	
	public void initPreference(Context gameActivityContext)
	{
		if (IGT_Ad_IntsData.isOnOrAboveApi9()) {
			adMonthPref = gameActivityContext.getSharedPreferences(
					"admonthpref", Activity.MODE_PRIVATE);
			adMonthEditor = adMonthPref.edit();
		}
	}
	
	public static void setIgtAdListener(IGT_IntsAdListener listener) {
		igtIntsAdListener = listener;
	}
	
	public boolean getAdBgScreenStatus() {
		return bShowingAdBgScr;
	}

	public boolean setAdBgScreenStatus(boolean bIntsDisplayed) {
		bShowingAdBgScr = bIntsDisplayed;
		return bShowingAdBgScr;
	}
	
	/**
	 * Accepts "start interval" or "start interval exit"; any other count is ignored, and a
	 * non-numeric part throws and is caught. Example: "1 5 0" stores start-up on, 5 minutes, exit
	 * off.
	 */
	public void getAdInfoFromHttp(final Context gameActivityContext)
	{
		System.out.println("thiint in getadinfophp");
		
		if (IGT_Ad_IntsData.isOnOrAboveApi9()) {

			new Thread(new Runnable() {
	    
				      // After call for background.start this run method call
				      public void run() {
				    	  HttpClient httpClient = new DefaultHttpClient();
				    	  HttpGet request = new HttpGet(uri);

				    	  try{
				    		  HttpResponse response = httpClient.execute(request);
				    		  
				    		  HttpEntity getResponseEntity = response.getEntity();
                              
				    		  String responseString =  EntityUtils.toString(getResponseEntity).trim();
				    		  httpClient.getConnectionManager().shutdown();
				    		  
				    		  String [] splitString = responseString.split(" ");
				    		  
				    		  if(splitString.length==2)
				    		  {
				    			  int n1 = Integer.parseInt(splitString[0]);
				    			  int n2 = Integer.parseInt(splitString[1]);
				    			  putValuesInPref(n1,n2);
				    			  
				    		  }
				    		  else if(splitString.length==3)
				    		  {
				    			  
				    			  int n1 = Integer.parseInt(splitString[0]);
				    			  int n2 = Integer.parseInt(splitString[1]);
				    			  int n3 = Integer.parseInt(splitString[2]);
				    			  putValuesInPref(n1,n2,n3);
				    		  }

				    	  }catch (ClientProtocolException e) {

				    		  e.printStackTrace();
				    	  } catch (Exception e) {


				    		  e.printStackTrace();
				    	  }

				      }

				    }).start();
		}
	}
	
	
	/**
	 * Example: n2 of 1 becomes 2 and is stored; n2 of 60 or more stores nothing and keeps the
	 * current interval. Runs on the fetch thread.
	 */
	final void putValuesInPref(int n1, int n2, int n3)
	{
		if(n2<nMiniTimeIntervalMinForAds)
			
		{
			n2 = nTimeIntervalMinForNextAd= 2;
		}
		
		if(n2<nMaxTimeIntervalMinForAds)
		{
			nTimeIntervalMinForNextAd = n2;

		    adMonthEditor.putInt(key_startUp, n1);
		    adMonthEditor.putInt(key_mins, n2);
		    adMonthEditor.putInt(key_exitAd, n3);
		    adMonthEditor.commit();
		    
		    System.out.println("thiinttestvaluefromphp start  "+n1);
			System.out.println("thiinttestvaluefromphp time  "+nTimeIntervalMinForNextAd);
			System.out.println("thiinttestvaluefromphp exit  "+n3);
		}
	}

	/**
	 * Same rules, but the stored exit setting stays as it was.
	 */
	final void putValuesInPref(int n1, int n2)
	{
		if(n2<nMiniTimeIntervalMinForAds)
			
		{
			n2 = nTimeIntervalMinForNextAd= 2;
		}
		
		if(n2<nMaxTimeIntervalMinForAds)
		{
		   nTimeIntervalMinForNextAd = n2;
		   adMonthEditor.putInt(key_startUp, n1);
		   adMonthEditor.putInt(key_mins, n2);
		   adMonthEditor.commit();
		   
			System.out.println("seladtestvaluefromphp"+nTimeIntervalMinForNextAd);
		}
	}

	
}
