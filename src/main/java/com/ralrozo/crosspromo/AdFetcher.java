/*
 * Downloads an ad list from a URL on a background thread, fetches each ad's image, and hands the
 * results to the owning CrossPromo. The response text is split on <BR>: the first segment is a
 * header holding display settings and a list timestamp, and each later segment describes one ad.
 * Settings go into CrossPromo fields and its preferences, ads are written through saveAds, and the
 * current ad is reloaded with loadAds. The finally block clears the owner's loading flag whatever
 * the outcome, so drawing and readiness checks can resume.
 */
package com.ralrozo.crosspromo;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class AdFetcher implements Runnable {

	final CrossPromo crossPromo;
	private final String url;

	AdFetcher(CrossPromo promo, String u)
	{
		crossPromo = promo;
		url = u;
	}
	
	@SuppressWarnings("unchecked")
	public void run() {
		try {
			boolean headerPresent=false;
			ArrayList ads = new ArrayList();
			ads.clear();
			DefaultHttpClient httpclient = new DefaultHttpClient();			
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpclient.execute(httpget);
			// A missing response or any status other than 200 ends the run without touching the
			// stored ads; the finally block still clears loading.
			if(response == null || response.getStatusLine().getStatusCode() != 200)
			{	
				httpclient.getConnectionManager().shutdown();
				return;
			}	
			HttpEntity entity = response.getEntity();	
			String adParams = EntityUtils.toString(entity);
			httpclient.getConnectionManager().shutdown();
			if(adParams.length()>0)
			{
				
				// For example, the body "T 3 14 2.5<BR>img1 link1 40 pkg1" yields one header
				// segment and one ad segment.
				String []params = adParams.split("<BR>");
				if(params.length!=0)
				{	
					// Header line: timestamp, days before showing, history days, launches per day
					String[]headers = params[0].split(" ");
					// A header with fewer than four space-separated fields is ignored, and segment
					// zero is still never read as an ad. A non-numeric value throws, and the outer
					// catch aborts the whole run.
					if(headers.length>=4)
					{
						headerPresent=true;
						crossPromo.numDaysToShowAd = Integer.parseInt(headers[1]);
						crossPromo.numDaysHistory = Integer.parseInt(headers[2]);
						crossPromo.numLaunchesPerDay = Float.parseFloat(headers[3]);
						crossPromo.crossPromoEditor.putInt("numdays_toshowad", crossPromo.numDaysToShowAd);
						crossPromo.crossPromoEditor.putInt("numdays_history", crossPromo.numDaysHistory);
						crossPromo.crossPromoEditor.putFloat("numlaunches_perday", crossPromo.numLaunchesPerDay);
						crossPromo.crossPromoEditor.commit();
						
						// An unchanged timestamp means the stored ads are current, so no images
						// are downloaded again and only the current ad is reloaded.
						if(crossPromo.unixTimestamp.equals(headers[0]))
						{
							crossPromo.loadAds(crossPromo.c);
							return;
						}
						else
						{
							crossPromo.unixTimestamp=headers[0];
						}
				
					}
					}

				
				for(int i=1;i<params.length;i++)  												
				{
						String[]fields;
					fields = params[i].split(" ");
					// The fields are image URL, link, weight and package, and shorter lines are
					// dropped. For example, "img1 link1 40 pkg1" gives pkg1 a weight of 40.
					if(fields.length>=4)
					{
						String adImageUrl = fields[0];
						String adLinkUrl = fields[1];
						int per = Integer.parseInt(fields[2]);
						String pack = fields[3];
						AdEntry adEntry = new AdEntry(adLinkUrl,adImageUrl,null,per,pack);
						ads.add(adEntry);
					}

				}
				// When no ad line parses, every promoted app is marked as installed.
				if(ads.size()>0)
				{
					crossPromo.allAppsInstalled = false;
				}
				else
				{
					crossPromo.allAppsInstalled = true;
				}
				crossPromo.adsPrefsEditor.putBoolean("is_all_apps_installed", crossPromo.allAppsInstalled);
				crossPromo.adsPrefsEditor.commit();
				for(int i=0;i<ads.size();i++ )
				{
					AdEntry adEntry = (AdEntry) ads.get(i);

					// Each image is fetched separately. A failure is only logged and leaves
					// imageBytes null, and saveAds later skips that ad.
					try {
	                	DefaultHttpClient client = new DefaultHttpClient();                       
	                	HttpGet get = new HttpGet(adEntry.imageUrl);
	                	HttpResponse responseImg = client.execute(get);
	                	StatusLine status = responseImg.getStatusLine();
	                	if(status.getStatusCode()== 200)
	                	{
	                		HttpEntity he = responseImg.getEntity();
	                        byte[] bytes = EntityUtils.toByteArray(he);
	                        if (bytes.length>0) {
								adEntry.imageBytes = bytes;
	                        }
	            }		
	                	client.getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}                           			

				}
			}
			// Also reached when the body is empty; saveAds returns at once for an empty list.
			crossPromo.saveAds(crossPromo.c,ads);
			// The timestamp is stored only when a header was parsed, and the next fetch compares
			// against it.
			if(headerPresent)
			{
				crossPromo.adsPrefsEditor.putString("ads_unix_timestamp", crossPromo.unixTimestamp);
				crossPromo.adsPrefsEditor.commit();
			}
			crossPromo.loadAds(crossPromo.c);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			crossPromo.loading = false;
		}
	}

}
