/*
 * Shows one promoted app's image in a fixed rectangle on a Canvas and opens its link, choosing
 * among apps not installed on the device. Construction records a launch and derives launchRate.
 * start2 must run first: draw, isAdReady, updateShouldShow and openAdLink do nothing useful until
 * it sets initialised, the context, the bounds and the preferences. start2 either starts an
 * AdFetcher, at most once an hour, or loads from the SQLite table at once. AdFetcher and loadAds
 * then share this object's fields, the loading flag and the static currentAd. An ad appears only
 * after the install age reaches numDaysToShowAd and launchRate stays at or below
 * numLaunchesPerDay.
 */
package com.ralrozo.crosspromo;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class CrossPromo {
    private boolean adsStarted=false;
    private SharedPreferences adsPrefs;
    SharedPreferences.Editor adsPrefsEditor;
    private SharedPreferences crossPromoPrefs;
    SharedPreferences.Editor crossPromoEditor;
	private long lastLoadedTime;
	/**
	 * Ad count from the last save. drawAd and isAdReady loop this many times, and pickPackage
	 * draws only when it exceeds 1 or no ad is current.
	 */
	private int tableLength;
	boolean allAppsInstalled;
	private int adX ;
	private int adY ;
	private int adWidth ;
	private int adHeight ;
	Context c;
	/**
	 * Sum of the table's weights, filled lazily by computeTotalPercent; it is the bound of the
	 * random draw in pickPackage.
	 */
	private int totalPercent=0 ;
	
	private Paint paint ;
	private float cornerRadius;
	private String adsUrl;
	/**
	 * True while an AdFetcher runs; draw and isAdReady stay inactive until it is cleared.
	 */
	boolean loading=false ;
	/**
	 * Package names that match the filters in start2; loadAds avoids picking these.
	 */
	private ArrayList installedPackages = new ArrayList();
	Random random = new Random();
    /**
     * Static, so every instance shares it; updateLaunchRate sets it to average launches per day.
     */
    public static float launchRate;
    float numLaunchesPerDay;
    int numDaysToShowAd;
    int numDaysHistory;
    private boolean shouldShow=false;
    private boolean initialised=false;
	private Rect srcRect;
	private RectF dstRect;
	private long installTime;
	/**
	 * Stamp of the stored ad list, which AdFetcher compares against the first header field.
	 */
	String unixTimestamp;
		
	/**
	 * Loads the thresholds with defaults of 1 launch per day and 7 days each. It stores the
	 * first-run time when none exists and counts this construction as one launch.
	 */
	public CrossPromo(Context context) {
		super();
		crossPromoPrefs = context.getSharedPreferences("CrossPromo", Context.MODE_PRIVATE);
		crossPromoEditor = crossPromoPrefs.edit();
		numLaunchesPerDay =crossPromoPrefs.getFloat("numlaunches_perday",1);
		numDaysToShowAd=crossPromoPrefs.getInt("numdays_toshowad",7);
		numDaysHistory  = crossPromoPrefs.getInt("numdays_history", 7);
		installTime=crossPromoPrefs.getLong("InitialGameInstallTime", 0);
		srcRect = new Rect();
		dstRect = new RectF();
		if(installTime==0)
		{
		installTime=System.currentTimeMillis();
		crossPromoEditor.putLong("InitialGameInstallTime",installTime);
		crossPromoEditor.commit();
		}
		launchRate=0;
		shouldShow=false;
		initialised=false;
		updateLaunchRate();

	}

	// Records this launch and computes the average number of launches per day
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private float updateLaunchRate() {		
		// Stamps are millisecond values joined by ~, and the literal NULL marks that none exist
		// yet.
		String launchTimeStamps = crossPromoPrefs.getString("LaunchTimeStamps", "NULL");
		if(launchTimeStamps.equalsIgnoreCase("NULL"))
		{
			launchTimeStamps=""+System.currentTimeMillis();
		}
		else
		{
			launchTimeStamps+="~"+System.currentTimeMillis();		
		}
		launchTimeStamps = pruneTimestamps(launchTimeStamps);
		crossPromoEditor.putString("LaunchTimeStamps", launchTimeStamps);
		crossPromoEditor.commit();
		String[] launchTimes = launchTimeStamps.split("~");
		int numLaunches = launchTimes.length;

		 long first=0,last=0;
		 try
		 {        
		 	if (launchTimes.length>1){
		  		first = Long.parseLong(launchTimes[0]);
		  		last = Long.parseLong(launchTimes[launchTimes.length-1]);	
		  		// Start of the window: with numDaysHistory 7 it lies 604,800,000 ms before the
		  		// latest launch.
		  		long threshold = last - numDaysHistory*24*60*60*1000L;	        
		  		int numPrecedingLaunches=0;
		  		for (int i=0;i<launchTimes.length;i++){
		  			long launchTIme = Long.parseLong(launchTimes[i]);
		  			if (launchTIme>=threshold && launchTIme<=last){
		  				numPrecedingLaunches++;
		  			}
		  		}
		  		launchRate= (24f*60f*60f*1000f)/((last - first)/((float)numLaunches-1f));	
		  	    // When the window starts after install, the rate is launches in the window divided
		  	    // by the window's days, e.g. 3 / 7 ≈ 0.43. Otherwise it divides by whole days
		  	    // since install, at least 1, so 3 launches on day zero give 3.
		  	    if(threshold>installTime)
		  	    {
		  	    	launchRate = ((float)numPrecedingLaunches)/((float)numDaysHistory);
		  	    }
			  	    else
		  	    {
		  	    	int numDaysInstalled = ((int) ((System.currentTimeMillis() - installTime) / (24*60*60*1000)));
		  	    	if(numDaysInstalled<1)
		  	    		numDaysInstalled=1;
		  	    	launchRate = ((float)numPrecedingLaunches)/((float)numDaysInstalled);
		  	    }
		 	}
		  	else
		  	{
		  		// A single recorded launch counts as one per day.
		  		launchRate=1;
		  	}
		  	// A numDaysHistory of 0 divides by zero, giving Infinity or NaN, which is reset to 0
		  	// here.
		  	if(Float.isInfinite(launchRate)|| Float.isNaN(launchRate) )
		  	{      	
		  		launchRate=0;
		  	}         	
	    }
	    catch( Exception e)
	    {
	    	// A malformed stamp aborts the computation, and launchRate keeps whatever it held at
	    	// that point.
	    	e.printStackTrace();
	    }
		  return launchRate;
	}
	
	

		/**
		 * Drops only the oldest stamp, and only when the span from oldest to newest reaches
		 * numDaysHistory days, so the list shrinks by at most one entry per launch. A non-numeric
		 * stamp makes it return the input unchanged.
		 */
		private String pruneTimestamps(String launchTimeStamps) {
			String[] launchTimes = launchTimeStamps.split("~");
			if (launchTimes.length>1){				
  		  		long first;
				try {
					first = Long.parseLong(launchTimes[0]);			
	  		  		long last = Long.parseLong(launchTimes[launchTimes.length-1]);				  		  		
	  		  		if (last - first >= (numDaysHistory * 24*60*60*1000L)){
	  		  			launchTimeStamps = launchTimeStamps.replaceFirst(launchTimes[0] + "~", "");
	  		  		}
				} catch (Exception e) {
					e.printStackTrace();
				}  							
			}
			return launchTimeStamps;
	}
		
	/**
	 * Order matters here: c is assigned before dropAdsTable uses it, and adsPrefsEditor before
	 * removeInstalledAds writes through it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void start2(Context context,  int x, int y, int w,
				int h, String url , float cornerR) {
		currentAd = null;
		loading=false;
		totalPercent=0;

		initialised=true;
		adX = x ;
		adY = y ;
		adWidth = w ;
		adHeight = h ;
		c = context;
		dropAdsTable();
		cornerRadius = cornerR ;
		this.adsStarted = false;
		this.shouldShow=false;
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
        adsUrl = url;
        adsPrefs =  context.getSharedPreferences("adsPref",
		Context.MODE_PRIVATE);
        adsPrefsEditor = adsPrefs.edit();
    	// Apps whose package contains either filter string are recorded as installed, so they are
    	// not picked.
    	List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for (Iterator<ApplicationInfo> iterator = packages.iterator(); iterator.hasNext();)
		{
			ApplicationInfo packageInfo = (ApplicationInfo) iterator.next();

			String pack = packageInfo.packageName;
			if(pack.contains("ralrozo") || pack.contains("igt"))
				installedPackages.add(pack);

		}
		c = context;
		lastLoadedTime = adsPrefs.getLong("ads_last_loaded_time", 0);
		tableLength = adsPrefs.getInt("ads_table_length", 0);
		allAppsInstalled = adsPrefs.getBoolean("is_all_apps_installed", false);
		unixTimestamp = adsPrefs.getString("ads_unix_timestamp", "0");
		// Stored ads for installed apps are deleted before anything is chosen.
		removeInstalledAds(installedPackages);
		logAdsTable(context);
		long curTime = System.currentTimeMillis();

		// A fetch starts when more than 3,600,000 ms (one hour) have passed since the last one.
		// The time is saved as soon as the thread starts, so a failed fetch still waits an hour
		// before the next try.
		if(curTime-lastLoadedTime>(60*60*1000))
		{
			loading=true;
			startFetch(adsUrl,w,h);
			lastLoadedTime =  System.currentTimeMillis();
			adsPrefsEditor.putLong("ads_last_loaded_time", lastLoadedTime);
			adsPrefsEditor.commit();
			
		}
		else
		{
			loadAds(context);
		}
	}
	
	/**
	 * Removes a table in a different database file from the one that loadAds and saveAds use;
	 * errors are only logged.
	 */
	private void dropAdsTable() {
		SQLiteDatabase myDB = null;
		try {
			myDB = c.openOrCreateDatabase("igt_Ads_DataBase_v2",
					Context.MODE_PRIVATE, null);
			myDB.execSQL("DROP TABLE IF EXISTS 'igt_ads_table_v2'");

		} catch (SQLException e) {
			System.err.println("----------inside drop table exception "
					+ e.toString());
		} finally {
			if (myDB != null)
				myDB.close();
		}
	}

	/**
	 * dstRect is updated at once, so the bitmap already loaded is stretched into the new rectangle
	 * on the next draw.
	 */
	public void setBounds(int newX, int newY, int newWidth, int newHeight) {
		adX = newX;
		adY = newY;
		adWidth = newWidth;
		adHeight = newHeight;
		dstRect.left = adX;
		dstRect.top = adY;
		dstRect.bottom = adY + adHeight;
		dstRect.right = adX + adWidth;
	}
	
	/**
	 * Draws nothing until updateShouldShow has set shouldShow, or while a fetch is in progress.
	 */
	public void draw(Canvas canvas) {
		if(shouldShow )
		{
		if(!loading)	
			drawAd(canvas);
		}
	}
	/**
	 * Checks install age first (7 days is 604,800,000 ms), then requires launchRate at most
	 * numLaunchesPerDay. Once shouldShow is true it is not checked again until start2 resets it.
	 */
	public void updateShouldShow()
	{
		if(!initialised)
		{
			System.err.println("Cross Promo Not Initialised");
		}
		else
		{
		if(!shouldShow)
		{
		long curTime = System.currentTimeMillis();
			
		if(curTime - installTime < (numDaysToShowAd*24*60*60*1000L))
		{
			this.shouldShow=false;
		}
		else{
		if(launchRate>numLaunchesPerDay)
		{
			this.shouldShow=false;
		}
		else
		{
			this.shouldShow=true;

		}
			}
		}
		}
	}
	

	/**
	 * Opens the current ad's link with an ACTION_VIEW intent; a missing handler is only logged.
	 */
	public void openAdLink() {
		if(!initialised)
		{
			System.err.println("Cross Promo Not Initialised");
		}
		else
		{
		if (currentAd != null) {
			String url = currentAd.adLink;
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
			launchBrowser.setData(Uri.parse(url));
			try {
				c.startActivity(launchBrowser);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		}
	}
 
	/**
	 * When no ad is current, it calls loadAds up to tableLength times. As soon as an ad is
	 * current, it draws that bitmap from srcRect into dstRect and stops.
	 */
	private void drawAd(Canvas canvas) {

			if (tableLength > 0 ) {
				for (int i = 0; i < tableLength; i++) {
					if (currentAd != null) {
						if (paint != null)
							canvas.drawBitmap(currentAd.image, srcRect, dstRect,
									paint);
						break;
					} else {
						loadAds(c);
					}
				}
			}		
	}
	/**
	 * Static, so one current ad is shared by every instance and outlives any single CrossPromo.
	 */
	static AdEntry currentAd;
	/**
	 * Applies the same rules as updateShouldShow but without latching. Returns true only when a
	 * current ad has a decoded image and no fetch is running.
	 */
	public boolean isAdReady() {
		boolean retBool=false;

		if(!initialised)
		{
			System.err.println("Cross Promo Not Initialised");
		}
		else
		{
			long curTime = System.currentTimeMillis();
			if(curTime - installTime < (numDaysToShowAd*24*60*60*1000L))
			{
				retBool=false;
			}
			else
			{
				if(launchRate>numLaunchesPerDay)
				{
					retBool=false;
				}
				else
				{
					for (int i = 0; i < tableLength; i++) {

						if (currentAd != null) {
							if (currentAd.image != null) {
								retBool = true;
								break;
							}
						} else {
							loadAds(c);
						}
					}
				}
			}

			if(loading)
				retBool= false;
		}
		return retBool;
	}

	// Weighted random choice of a package, using each ad's percentage as its weight
	private String pickPackage(List<AdEntry> ads) {
		// With weights 50, 30 and 20 after sorting, a draw of 0 to 49 picks the first, 50 to 79
		// the second and 80 to 99 the third. An empty table leaves totalPercent at 0, so nextInt
		// throws and loadAds catches it. A draw beyond the list's weights returns an empty string.
		String pack = "";
    	if (tableLength > 1 || currentAd==null) {
			if (totalPercent == 0) {
				computeTotalPercent(c);
			}
			int nextPercentage = random.nextInt(totalPercent);
			int iterSum = 0;

			if (ads.size() > 1) {
				Collections.sort(ads, new AdEntryComparator());
			}

			for (int i = 0; i < ads.size(); i++) {
				if (nextPercentage >= iterSum
						&& nextPercentage < ads.get(i).percentage + iterSum) {
					pack = ads.get(i).packageName;
					break;
				}
				iterSum = iterSum + ads.get(i).percentage;
			}

		}
    	else
    	{
    		pack = currentAd.packageName;
    	}

    	return pack;
    }
	
	/**
	 * Runs AdFetcher on a new thread, which reports back through this object's fields.
	 */
	private void startFetch(String adUrl, int w, int h) {
		
        new Thread(new AdFetcher(this, adUrl)).start();

	}
 
	private boolean isInstalled(String packageName) {
    	return installedPackages.contains(packageName);
    }
	
	private void setCurrentAd(AdEntry ad) {
		currentAd = ad;
	}
	
	/**
	 * Reads every weight, picks a package, then loads that single row and makes it current. Up to
	 * 30 picks are tried to avoid installed packages and, when an ad is current, the same package
	 * again; after 30 tries the last pick is used anyway. If no row matches, currentAd is left as
	 * it was.
	 */
	public void loadAds(Context c) {
		SQLiteDatabase myDB = null;
		Cursor adTable = null;
		ArrayList<AdEntry> ads = new ArrayList<AdEntry>();
		ads.clear();
		try {
			myDB = c.openOrCreateDatabase("igt_CrossPromo_DataBase",
					Context.MODE_PRIVATE, null);
			adTable = myDB
					.rawQuery(
							"SELECT percentage , package FROM "
									+ "igt_CrossPromo_table", null);
			if (adTable != null) {
				if (adTable.moveToFirst()) {
					do {
						AdEntry adEntry = new AdEntry();
						adEntry.packageName = adTable.getString(adTable
								.getColumnIndex("package"));
						adEntry.percentage = adTable.getInt(adTable
								.getColumnIndex("percentage"));	
						ads.add(adEntry);
					} while (adTable.moveToNext());
				}
				adTable.close();
			}
			String nextPackage = "";
			int tries = 0;

				if (currentAd == null) {

					do {
						nextPackage = pickPackage(ads);
						tries++;
					} while (isInstalled(nextPackage) && tries < 30);

				} else {
					String prevPack = currentAd.packageName;
					do {
						nextPackage = pickPackage(ads);
						tries++;
					} while ((isInstalled(nextPackage) ||
					nextPackage.equals(prevPack)) && tries < 30);
				}
			
			adTable = myDB.rawQuery("SELECT * FROM "
					+ "igt_CrossPromo_table " + " WHERE package "
					+ " = ?", new String[] { nextPackage });

			if (adTable != null) {
				if (adTable.moveToFirst()) {
					AdEntry adEntry = new AdEntry();
					adEntry.packageName = adTable.getString(adTable
							.getColumnIndex("package"));
					adEntry.percentage = adTable.getInt(adTable
							.getColumnIndex("percentage"));
					adEntry.adLink = adTable.getString(adTable
							.getColumnIndex("ad_link"));
					
					byte[] temp = adTable.getBlob(adTable
							.getColumnIndex("image"));

					Bitmap bmInflatedImage = BitmapFactory.decodeByteArray(temp, 0,
							temp.length);
					// An image larger than the bounds in either dimension is scaled to exactly
					// adWidth by adHeight, which may change its aspect ratio. Smaller images are
					// kept as they are and stretched by drawBitmap.
					if(bmInflatedImage.getWidth()>adWidth || bmInflatedImage.getHeight()>adHeight)
					{
						bmInflatedImage = Bitmap.createScaledBitmap(bmInflatedImage, adWidth, adHeight, true);
					}
					srcRect.left = 0;
					srcRect.top = 0;
					srcRect.bottom = bmInflatedImage.getHeight();
					srcRect.right = bmInflatedImage.getWidth();
					dstRect.left = adX;
					dstRect.top = adY;
					dstRect.bottom = adY + adHeight;
					dstRect.right = adX + adWidth;
					adEntry.image = roundCorners(bmInflatedImage, cornerRadius);
					setCurrentAd(adEntry);
				}
				adTable.close();
			}
		} catch (Exception e) {
			// Any failure, including a missing table, is only logged and leaves currentAd
			// unchanged.
			System.err.println("---------inside show table exception:" + e.toString());
		}
		finally {
			if (adTable != null)
				adTable.close();
			if (myDB != null) {
				myDB.close();
			}
		}
	}
	
	/**
	 * Paints an opaque rounded rectangle of radius mRadius, then draws the source with SRC_IN so
	 * its pixels survive only inside that shape. The corners of the new ARGB_8888 bitmap stay
	 * transparent.
	 */
	public static Bitmap roundCorners(Bitmap bitmap, float mRadius) {
        Bitmap inputBitmap = bitmap;
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        final int color = 0xff424242;
        Rect rect = new Rect(0,0,inputBitmap.getWidth(),inputBitmap.getHeight());
        RectF rectF = new RectF(rect);
 
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inputBitmap, rect, rect, paint);
        return outputBitmap;
    }

  
	
	/**
	 * Replaces every stored row with the ads that have image bytes. An empty list returns before
	 * the database is opened, so the old ads stay.
	 */
	void saveAds(Context c,List<AdEntry> ads) {
		if (ads.size() < 1)
			return;
		SQLiteDatabase myDB = null;

		try {
			String[] col_names = new String[] { "percentage", "package",
					"ad_link", "image" };
			
			myDB = c.openOrCreateDatabase("igt_CrossPromo_DataBase",
					Context.MODE_PRIVATE, null);
			myDB.execSQL("CREATE TABLE IF NOT EXISTS " + "igt_CrossPromo_table "
					+ " (" + col_names[0] + " INT, " + col_names[1] + " VARCHAR, "
					+ col_names[2] + " VARCHAR, " + col_names[3] + " BLOB )");
			myDB.delete("igt_CrossPromo_table", null, null);
			for (int i = 0; i < ads.size(); i++) {

				byte[] imgByte = ads.get(i).imageBytes;
				if (imgByte != null && imgByte.length > 0) {

					ContentValues cv = new ContentValues();

					cv.put(col_names[0], ads.get(i).percentage);
					cv.put(col_names[1], ads.get(i).packageName);
					cv.put(col_names[2], ads.get(i).adLink);
					cv.put(col_names[3], imgByte);
					myDB.insert("igt_CrossPromo_table", null, cv);
				}
			}
			// This count includes ads skipped because they had no image.
			adsPrefsEditor.putInt("ads_table_length", ads.size());
			adsPrefsEditor.commit();	
			tableLength = ads.size();
		} catch (Exception e) {

			System.err.println("----------inside Write exception..:" + e.toString());

		}
		
		finally {
			if (myDB != null)
			myDB.close();
		}
		
		logAdsTable(c);
		
		// Runs after every save, so freshly fetched ads for installed apps are removed.
		removeInstalledAds(installedPackages);
	}

	/**
	 * Prints each stored package and its weight to standard output; failures are only logged.
	 */
	private void logAdsTable(Context c) {
		SQLiteDatabase myDB = null;
		try {
			myDB = c.openOrCreateDatabase("igt_CrossPromo_DataBase",
					Context.MODE_PRIVATE, null);
			Cursor c1 = myDB.rawQuery("SELECT * FROM " + "igt_CrossPromo_table",
					null);
			System.out.println("------- Show Table " + c1.getCount());
			if (c1 != null) {
				if (c1.moveToFirst()) {
					do {
						String adPackage = c1.getString(c1
								.getColumnIndex("package"));
						int percentage = c1.getInt(c1
								.getColumnIndex("percentage"));
						
						System.out.println("---------Ads Table " + adPackage
								+ "   :" + percentage);
					} while (c1.moveToNext());
				}
				c1.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.err
					.println("---------inside show table exception:" + e.toString());
		}
		finally {
			if (myDB != null)
				myDB.close();
		}
	}
	/**
	 * Sums all weights, so 50, 30 and 20 give 100. An empty or missing table leaves the previous
	 * total in place.
	 */
	private void computeTotalPercent(Context c) {
		SQLiteDatabase myDB = null;
		try {
			myDB = c.openOrCreateDatabase("igt_CrossPromo_DataBase",
					Context.MODE_PRIVATE, null);
			Cursor c1 = myDB.rawQuery("SELECT * FROM " + "igt_CrossPromo_table",
					null);
			if (c1 != null) {
				if (c1.moveToFirst()) {
					totalPercent = 0;
					do {
						totalPercent += c1.getInt(c1
								.getColumnIndex("percentage"));
					} while (c1.moveToNext());
				}
				c1.close();
			}

		} catch (Exception e) {
			System.err.println("---------inside totalPercent exception:" + e.toString());
		}
		finally {
			if (myDB != null)
				myDB.close();
		}
	}

	/**
	 * Rows are keyed by package in a map, so duplicate packages collapse to one entry. Rows for
	 * installed packages are deleted, and when none remain, allAppsInstalled is set and persisted.
	 * The remaining count goes to ads_table_length, but the tableLength field is not changed here.
	 */
	private void removeInstalledAds(ArrayList installedPackages)
	{
		SQLiteDatabase myDB = null;
		try {

			HashMap<String,Integer> hashAdsList = new HashMap<String,Integer>();
			myDB = c.openOrCreateDatabase("igt_CrossPromo_DataBase",
					Context.MODE_PRIVATE, null);
			Cursor c1 = myDB.rawQuery("SELECT package,percentage FROM " + "igt_CrossPromo_table",
					null);
			if (c1 != null) {
				if (c1.moveToFirst()) {
					do {
						hashAdsList.put(c1.getString(c1.getColumnIndex("package")), c1.getInt(c1.getColumnIndex("percentage")));
					} while (c1.moveToNext());
				}
				c1.close();
			}
			ArrayList keyList = new ArrayList();
			for (Iterator iterator = hashAdsList.keySet().iterator(); iterator.hasNext();) {
				String pack = (String) iterator.next();

				if(installedPackages.contains(pack))
				{
					keyList.add(pack);
				}
			}
			int removedPercent=0;
			for(int i=0;i<keyList.size();i++)
			{
				myDB.delete("igt_CrossPromo_table", "package=?", new String[] { (String) keyList.get(i) });
				removedPercent+=hashAdsList.get(keyList.get(i));
				hashAdsList.remove(keyList.get(i));
			}
			Set set = hashAdsList.keySet();
			if(set.size()==0)
			{
			adsPrefsEditor.putBoolean("is_all_apps_installed",true);
			adsPrefsEditor.commit();
			allAppsInstalled=true;
			}

			adsPrefsEditor.putInt("ads_table_length", set.size());
			adsPrefsEditor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (myDB != null)
				myDB.close();
		}
		logAdsTable(c);
	}
	
	public void adjustCurrentPercent(float adjustFactor)
	{
		if(currentAd!=null)
		{
			adjustPercent(currentAd.packageName,adjustFactor);
		}
	}

	/**
	 * Divides the package's weight by adjustFactor and truncates, with a floor of 1: 40 with
	 * factor 2 becomes 20, and 1 with factor 3 stays 1. Factors below 1 raise the weight. The
	 * total is recomputed afterwards, so the next draw uses the new weights.
	 */
	private void adjustPercent(String packageName,float adjustFactor)
	{
		SQLiteDatabase myDB = null;
		try {

			myDB = c.openOrCreateDatabase("igt_CrossPromo_DataBase",
					Context.MODE_PRIVATE, null);
			Cursor c1 = myDB.rawQuery("SELECT package,percentage FROM " + "igt_CrossPromo_table",
					null);
			int currentPercentage;
			String packageCurrent;
			if (c1 != null) {
				if (c1.moveToFirst()) {
					do {
						currentPercentage=c1.getInt(c1.getColumnIndex("percentage"));
						packageCurrent=c1.getString(c1.getColumnIndex("package"));
						if(packageName.equals(packageCurrent))
						{
							currentPercentage=(int)(currentPercentage/adjustFactor);
							if(currentPercentage<=0)
								currentPercentage=1;
							ContentValues entryValue = new ContentValues();
							String[] whereArgs = new String[]{packageName};
							entryValue.put("percentage",currentPercentage );
							myDB.update("igt_CrossPromo_table", entryValue, "package=?", whereArgs);
							break;
						}
					} while (c1.moveToNext());
				}
				c1.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (myDB != null)
				myDB.close();
		}
		logAdsTable(c);
		computeTotalPercent(c);
	}


	
}
