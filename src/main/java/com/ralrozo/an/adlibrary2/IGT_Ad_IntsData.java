/*
 * Schedules, loads and shows interstitial ads through one shared instance made by
 * createIntsDataObj. The constructor reads the server-fed settings from preferences, starts a
 * background fetch for new ones, and sets timeToShowNextAdInSecs, an epoch-second deadline that
 * isTimeToShowAd checks against the clock. infoAdMobMedInts must run next: it configures AdColony,
 * builds the AdMob interstitial and its request, and creates a Handler that maps message codes 1,
 * 2 and 3 to show-or-load, load and exit-ad calls. Ad callbacks and the skip path then move the
 * deadline and report to the static igtIntsAdListener, which must be set before any ad event.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralrozo.an.adpanel.AdPanelData;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;

public class IGT_Ad_IntsData extends IGT_Ad_IntsDataHelper
{

	/**
	 * Global switch: when false no interstitial is built or loaded and the start-up flags are
	 * cleared; setup failure turns it off.
	 */
	public static boolean bShowIntsAd = true;
	/**
	 * One interstitial used by every path below; it stays null until infoAdMobMedInts runs with
	 * bShowIntsAd true.
	 */
	static InterstitialAd adMobMedInts;
    AdRequest adReq;
	/**
	 * Key in the LASTAD_PREF file for the wall-clock milliseconds of the last ad shown or
	 * requested at start-up.
	 */
	private String key_lastAdMS = "KEY_LASTADMS";

	private boolean bShowStartUpAd = false;
	private boolean bShowExitAd =false;
	
	/**
	 * While true, the next showOrLoadAdMobMedInts requests a start-up ad instead of following the
	 * schedule, then clears it.
	 */
	public boolean bShowFirstAdOnAppOpen = false;
	
	/**
	 * True from the start-up load request until its onAdLoaded, so only that load marks the
	 * start-up ad ready.
	 */
	public boolean bShowFirstAdOnOpenTriggered = false;
	public boolean bSkipButClicked = false;
	
	/**
	 * Set by onAdLoaded for the start-up ad unless the user skipped; lets one show bypass the
	 * deadline check.
	 */
	public boolean bStarupAdReadyToShow = false;
	
	public long lastAdShownMS;
	
	public boolean getStartUpAdStatus()
	{
		return bShowStartUpAd;
	}
	
	
	Handler intsViewHandler;

	public boolean isAdObjInstantiated = false;

	/**
	 * Epoch seconds at or after which a regular ad may show.
	 */
	public long timeToShowNextAdInSecs = System.currentTimeMillis()/1000;

	public static IGT_Ad_IntsData intsData=null;

	Context gameActivityContext;
	/**
	 * Launch time in epoch seconds; a value later than the clock is treated as the clock having
	 * gone back.
	 */
	public static long currentAppLaunchTime = System.currentTimeMillis()/1000;

	
	private IGT_Ad_IntsData(Context context_) {
		gameActivityContext = context_;
		currentAppLaunchTime = System.currentTimeMillis()/1000;
    	// Preferences must be opened before updateValuesFromPref reads adMonthPref.
    	initPreference(gameActivityContext);
		
	    System.out.println("thiint updating value from pref");
	    updateValuesFromPref();
	    
		// The fetch runs on its own thread, so the flags used below come from the preferences
		// already read; the fetched interval can still replace nTimeIntervalMinForNextAd later.
		getAdInfoFromHttp(gameActivityContext);

    	SharedPreferences pref = context_.getSharedPreferences("LASTAD_PREF", Activity.MODE_PRIVATE);
    	// The default puts the last ad two minutes in the past, so a first launch never counts as
    	// having just shown one.
    	long defaultLastAdMS = System.currentTimeMillis() - 2*60*1000;
        lastAdShownMS = pref.getLong(key_lastAdMS, defaultLastAdMS);
        
		bShowFirstAdOnOpenTriggered =false;
		bSkipButClicked = false;

		if(bShowStartUpAd)
		{
   	     // Example: a last ad stored 20 seconds ago gives 20 < 30, so the start-up ad is dropped
   	     // and the first regular ad waits 120 seconds; 31 seconds ago keeps it.
   	     long thisShowTime= System.currentTimeMillis()/1000;
   	     
   	    // an ad was shown very recently, so skip the start-up ad
   	    if(thisShowTime-lastAdShownMS/1000<30)
   	    {
   	    	timeToShowNextAdInSecs=  addWithCurrentTime(120);
   	    	bShowStartUpAd = false;
   	    	bShowFirstAdOnAppOpen = false;
   	    }
   	    else
   	    {
   	     // A deadline three minutes in the past makes isTimeToShowAd true at once.
   	     timeToShowNextAdInSecs=  addWithCurrentTime(-180);
   	    }
		}
		else
		{
		
			// Example: with the default 7 minutes the first regular ad is due 420 seconds after
			// launch.
			timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd*60);
		}

		setAdBgScreenStatus(false);

    }

	/**
	 * A stored 0 means off and any other number on; below API 9 no preferences exist, so the
	 * start-up ad is off and the default interval applies.
	 */
	private void updateValuesFromPref() {
	    
		if (isOnOrAboveApi9()) {
		   
	    	bShowStartUpAd = !(adMonthPref.getInt(key_startUp, 0)==0);
		    bShowExitAd = !(adMonthPref.getInt(key_exitAd, 0)==0);
	    
	    //if app opened for the first time, make show
	    bShowFirstAdOnAppOpen=bShowStartUpAd;
	    if (!bShowIntsAd) {
	    	bShowFirstAdOnAppOpen = false;
	    	bShowStartUpAd = false;
	    }
	    nTimeIntervalMinForNextAd = adMonthPref.getInt(key_mins, nDefTimeIntervalMinForNextAd);
	    // Example: a stored interval of 1 is below the 2-minute minimum and becomes 2.
	    if(nTimeIntervalMinForNextAd<nMiniTimeIntervalMinForAds)
		{
	    	nTimeIntervalMinForNextAd = 2;
		}
	    
	    System.out.println("thiadtestvaluefrompref"+bShowStartUpAd+"-"+nTimeIntervalMinForNextAd+"-"+bShowExitAd);
	    
		}
		else
		{
			
			bShowStartUpAd = false;
			bShowFirstAdOnAppOpen = false;
			nTimeIntervalMinForNextAd= nDefTimeIntervalMinForNextAd;
		}
	}

	/**
	 * Replaces any earlier instance; getIntsDataObj returns null until this runs.
	 */
	public static void createIntsDataObj(Context context) {
		intsData = new IGT_Ad_IntsData(context);
	}

	
	AdPanelData panelDataV3;	
	/**
	 * onAdLeftApplication reads this panel, so it must exist before an ad can send the user out of
	 * the app.
	 */
	public void createPanelobjV3(Context activityC, int iGoogleAds, RelativeLayout mainLayout,String admobPubId)
	{
		panelDataV3 = new AdPanelData(activityC,iGoogleAds,mainLayout, admobPubId);
	}
	
	public AdPanelData getPanelDataObjV3()
	{
		return panelDataV3;
	}

	public static IGT_Ad_IntsData getIntsDataObj()
	{
		return intsData;
	}

	/**
	 * GINGERBREAD is API level 9.
	 */
	public static boolean isOnOrAboveApi9()
	{
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= android.os.Build.VERSION_CODES.GINGERBREAD)
        {
        	return true;
        }

        return false;
	}

	/**
	 * mainContext must be an Activity, as it is cast. Until this finishes without an exception,
	 * isAdObjInstantiated stays false and the handler-based calls do nothing; any exception also
	 * turns bShowIntsAd off for the process.
	 */
	public void infoAdMobMedInts(Context mainContext, String sAdUnitId, String ACAppID, String zoneID1, String zoneID2)  {
		try {
			isAdObjInstantiated = false;
			IGT_Ad_RewardVideoAdManager.ZONE_ID = zoneID2;
			 String storeNm="google";
			 
			 String appVersion;
			    try {
			        PackageManager manager = mainContext.getPackageManager();
			        PackageInfo info = manager.getPackageInfo(
			                mainContext.getPackageName(), 0);
			         appVersion = "version:" + info.versionName+",store:"+storeNm;
			    } catch (NameNotFoundException e) {
			        e.printStackTrace();
			        appVersion = "version:1.0.0:store:"+storeNm;
			    }

			// These checks are not exclusive: with both zones and the app id non-null,
			// AdColony.configure runs three times, with two zones, one zone, then none.
			if(zoneID2!=null)
			  {
					    	AdColony.configure((Activity)mainContext,
					                appVersion,
					                ACAppID,
					                zoneID1,zoneID2
					               );
			  }
			if(zoneID1!=null)
			    {
			      AdColony.configure((Activity)mainContext,
			                appVersion,
			                ACAppID, 
			                zoneID1 
			               );

			    }
			if(ACAppID!=null)
			    {
			    	 AdColony.configure((Activity)mainContext,
			                 appVersion,
			                 ACAppID 
			                );

			    }
			 
			if (bShowIntsAd) {
				adMobMedInts = new InterstitialAd((Activity) mainContext);
				adMobMedInts.setAdUnitId(sAdUnitId);


				// Set before AdColonyBundleBuilder.build so the bundle in the request carries this
				// zone.
				if(zoneID1!=null)
				AdColonyBundleBuilder.setZoneId(zoneID1);


                // The same request object is reused for every later load.
                adReq = new AdRequest.Builder()
                        .addNetworkExtrasBundle(
                                AdColonyAdapter.class,
                                AdColonyBundleBuilder.build()).build();


				adMobMedInts.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded()
					{
		                 android.util.Log.d("Ads", "onAdLoaded");
		                 // Only the load started by the start-up path counts; later loads leave
		                 // the start-up flags alone.
		                 if(bShowFirstAdOnOpenTriggered)
		                 {
		                	 bShowFirstAdOnOpenTriggered = false;

		                	 bShowFirstAdOnAppOpen = false;
		                	 if((!bSkipButClicked))
		                	 {
		                		 bStarupAdReadyToShow=true;
		                	 }
		                	 bSkipButClicked = false;
		                	 
		                	
		                	 // The interval restarts from when the start-up ad became available.
		                	 timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd*60);
		                 }

						super.onAdLoaded();
					}
					
					
					@Override
					public void onAdClosed() {
						
						// After a close the next load is queued, so an ad is ready for the next
						// show.
						igtIntsAdListener.IntsAdClosed();
						
						setAdBgScreenStatus(false);
						super.onAdClosed();
						loadIntsByHandler();
					}

					@Override
					public void onAdOpened() {

						super.onAdOpened();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {

						super.onAdFailedToLoad(errorCode);
					}
					@Override
					public void onAdLeftApplication() {
						// With the panel's bSkipCloseOnLeave set, leaving the app is not reported
						// as a close.
						if(!getIntsDataObj().getPanelDataObjV3().bSkipCloseOnLeave)
						{
							igtIntsAdListener.IntsAdClosed();
						}
						setAdBgScreenStatus(false);
						super.onAdLeftApplication();
					}




				});
				// A Handler made with no looper binds to the thread running this method, so queued
				// calls run there whatever thread sent them.
				intsViewHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {

						if (msg.what == 1) {

							showOrLoadAdMobMedInts();

						}
						if (msg.what == 2) {

							loadAdmobMedInts();
						}
						if (msg.what == 3) {
							showExitAd();
						}
					}
				};

				isAdObjInstantiated =true;
			}
			
		} catch (Exception e) {
			isAdObjInstantiated = false;
			bShowIntsAd = false;
			e.printStackTrace();
		}
	}

	/**
	 * commit writes synchronously; the constructor reads this value on the next launch for its
	 * 30-second check.
	 */
	private void putLastAdShownTimeInPref() {
        SharedPreferences pref = gameActivityContext.getSharedPreferences("LASTAD_PREF", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edtr =pref.edit();
        edtr.putLong(key_lastAdMS, System.currentTimeMillis());
        edtr.commit();
	}



	/**
	 * Code 2 makes the handler call loadAdmobMedInts.
	 */
	public void loadIntsByHandler() {
		
		if (isAdObjInstantiated && bShowIntsAd){

			Message message = new Message();
			message.what =2;
			if (intsViewHandler != null)
				intsViewHandler.sendMessage(message);
		}

	}

	public void loadAdmobMedInts() {

		
		if (bShowIntsAd && isAdObjInstantiated) {
			
	        String deviceId = "e9c19fc546e754a3773d40aa86498078";
	        AdSettings.addTestDevice(deviceId);
	
			adMobMedInts.loadAd(adReq);
		}
	}

	/**
	 * Code 1 makes the handler call showOrLoadAdMobMedInts.
	 */
	public void showOrLoadIntsByHandler() {
		if (isAdObjInstantiated){

			Message message = new Message();
			message.what =1;
			if (intsViewHandler != null)
				intsViewHandler.sendMessage(message);
		}
	}

	/**
	 * Code 3 makes the handler call showExitAd.
	 */
	public void showIntsByHandler() {

		if (isAdObjInstantiated ){

			Message message = new Message();
			message.what =3;
			if (intsViewHandler != null)
				intsViewHandler.sendMessage(message);
		}
	}
	/**
	 * Shows only an ad already loaded and only with the exit setting on; it never starts a load.
	 */
	public void showExitAd()
	{
		if(isAdObjInstantiated)
		{
			if(bShowExitAd && adMobMedInts!=null && adReq!=null)
			{
				if(adMobMedInts.isLoaded())
						{
							adMobMedInts.show();
						}
			}
		}
	}

	/**
	 * On the call after a start-up setting it only requests a load and shows the background
	 * screen; otherwise it shows a loaded ad when due or when the start-up ad is ready, and loads
	 * one when none is loaded.
	 */
	public void showOrLoadAdMobMedInts() {

		if (bShowIntsAd && isAdObjInstantiated) {
		      
		      // Example: if the clock went back below the launch time, the deadline is put
		      // (interval + 5) minutes in the past, 12 minutes for the default 7, so the next
		      // loaded ad shows at once.
		      if (currentAppLaunchTime > System.currentTimeMillis()/1000) {
		      
		        timeToShowNextAdInSecs = System.currentTimeMillis()/1000 - (nTimeIntervalMinForNextAd+5)*60 ;   
		        currentAppLaunchTime = System.currentTimeMillis()/1000;
		        
		      
		      }
		  if (adMobMedInts != null && adReq !=null){
	          
	          // show intsial ad on app open
	          if( bShowFirstAdOnAppOpen){
	                bShowFirstAdOnAppOpen = false; 
	               
	        		String deviceId = "e9c19fc546e754a3773d40aa86498078";
	        		AdSettings.addTestDevice(deviceId);
	        	 
	        		adMobMedInts.loadAd(adReq);
	               // The ad is not shown here; onAdLoaded uses this flag to mark it ready for a
	               // later call.
	               bShowFirstAdOnOpenTriggered = true;
	               
	               putLastAdShownTimeInPref();
	               
	               timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd*60);
	               bSkipButClicked = false;
	               
	               // The background screen starts once; intsAdBgScrStartTime records when, in
	               // epoch seconds.
	               if(!getAdBgScreenStatus())
	               {
	                       igtIntsAdListener.IntsBgScrStart();
	                       intsAdBgScrStartTime = System.currentTimeMillis()/1000;
	                       setAdBgScreenStatus(true);
	               }
	          }else{         
	                android.util.Log.d("Ads", "onAdLoaded"+adMobMedInts.isLoaded());
	                 if (adMobMedInts.isLoaded()) {
	                       // A ready start-up ad shows even before the deadline, and the flag is
	                       // cleared so that happens once.
	                       if (isTimeToShowAd()||bStarupAdReadyToShow) {
	            
	                             if(bStarupAdReadyToShow) bStarupAdReadyToShow = false;
	                        
	                             
	                             adMobMedInts.show();
	                             igtIntsAdListener.IntsAdDisplayed();
	                             
	                             timeToShowNextAdInSecs = addWithCurrentTime(nTimeIntervalMinForNextAd*60);
	                            
	                             putLastAdShownTimeInPref();
	                       }
	                 }
	                 else
	                 {
	            		     String deviceId = "e9c19fc546e754a3773d40aa86498078";
	            		     AdSettings.addTestDevice(deviceId);
	             	 
	            		     adMobMedInts.loadAd(adReq);
	                 }
	                 
	                 
	          }
	      }
	   }
	}

	/**
	 * A network that is still connecting counts as available; no active network gives false.
	 */
	public boolean hasInternetConn() {
		ConnectivityManager connect = (ConnectivityManager) gameActivityContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo active_info = connect.getActiveNetworkInfo();

		if (active_info != null && active_info.isConnectedOrConnecting()) {
			return true;
		} else {

			return false;
		}

	}

	/**
	 * Returns now in epoch seconds plus the delta; a negative delta gives a time in the past.
	 */
	final long addWithCurrentTime(int deltaSeconds)
	{
		return (System.currentTimeMillis()/1000+deltaSeconds);
	}

	/**
	 * Example: deadline 1000 and now 1000 give 0, so the ad is due.
	 */
	protected boolean isTimeToShowAd()
	{

		long deltaSeconds = timeToShowNextAdInSecs - System.currentTimeMillis()/1000;
		
		
		if(deltaSeconds<=0) return true;
		
		return false;

	}

	/**
	 * The skip flag makes a later onAdLoaded withhold the start-up ad, and the deadline moves 30
	 * seconds out. If the start-up ad is already loaded it is still shown through the handler;
	 * otherwise the skip is reported and a normal load queued.
	 */
	public void IntsSkipButClicked(boolean b)
	{
		bShowFirstAdOnAppOpen = false;

		igtIntsAdListener.IntsBgScrClose();
		setAdBgScreenStatus(false);

		bSkipButClicked = true;

		timeToShowNextAdInSecs = addWithCurrentTime(30);
		if (bShowIntsAd && bStarupAdReadyToShow)
		{
		  showOrLoadIntsByHandler();
		}else{
		  igtIntsAdListener.IntsStartUpAdSkiped();
		  loadIntsByHandler();               
		}
	}
	
	/**
	 * These lifecycle forwarders cast ctx to Activity and pass it to Chartboost.
	 */
	public void ad_Ints_OnStart(Context ctx)
    {
      Chartboost.onStart((Activity) ctx);
    }

	public void ad_Ints_OnStop(Context ctx)
    {        
      Chartboost.onStop((Activity) ctx);
    }
	
	public void ad_Ints_Destroy(Context ctx)
    {        
      Chartboost.onDestroy((Activity) ctx);
    }
	
	/**
	 * Pause and resume also pause and resume AdColony.
	 */
	public void ad_Ints_OnPause(Context ctx)
    {        
      Chartboost.onPause((Activity) ctx);
	  AdColony.pause();
    }
	
	public void ad_Ints_OnResume(Context ctx)
    {
      Chartboost.onResume((Activity) ctx);  
	  AdColony.resume((Activity)ctx);
	  
    }
	
	
}
