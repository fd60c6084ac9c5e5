/*
 * Hosts a Cocos2d-x game activity and gives the native game static entry points for ads,
 * analytics, in-app billing, saving images to the gallery, and rating and purchase dialogs.
 * onCreate stores the activity in the static field me, builds a hidden top banner, preloads an
 * interstitial, starts Chartboost, configures Firebase Analytics and binds to the Play billing
 * service, so every static helper depends on onCreate having run first. Static helpers that touch
 * views post their work through me.runOnUiThread, so callers need not be on the UI thread. A
 * purchase runs from ShowPurchaseDialogue through isProductPurchased and BuyProduct to
 * onActivityResult, which passes the product id back to native code.
 */
package com.branerel.sweet;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.vending.billing.IInAppBillingService;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wenbin.ApplovinX.ApplovinXBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SweetBabyDayCareAndroidUpdate extends Cocos2dxActivity {

	static
	{
		// Runs when the class is initialized, so the native library is loaded before either native
		// method declared below can be called.
		System.loadLibrary("cocos2dcpp");
	}
	/**
	 * Set only in onCreate; the static helpers dereference it, so the game must not call them
	 * before the activity is created.
	 */
	private static Cocos2dxActivity me;


	private static String LastScreenName="";
	private static FirebaseAnalytics Analyticsinstance;
	/**
	 * Created once by createbannerAdd and shared by ShowBanner and HideBanner, which only toggle
	 * its visibility.
	 */
	private static AdView bannerview; 
	/**
	 * One instance is reused for the app's lifetime; ShowInterstitial requests a new ad on it
	 * after every call.
	 */
	private static InterstitialAd interstitial ;
	
	/**
	 * Null until onServiceConnected runs and again after a disconnect; the billing helpers call it
	 * directly, so they need a live connection.
	 */
	static IInAppBillingService mService = null;
	/**
	 * Stays 0.0 until getStoreProductsinfo parses the store's price string for the remove-ads
	 * product.
	 */
	private static float removeAdprice = 0.0f;
	private static String removAdsproductid = "com.sweetbabydaycarestory1.removeadsfullversion";
	
	/**
	 * Starts false and becomes true only when the delayed task posted by EnableRatingDialgue
	 * fires; ShowRatingDialogue clears it and re-arms the timer.
	 */
	private static boolean showratingdialogue=false;


	// iab code begin
	ServiceConnection mServiceConn = new ServiceConnection() {
		// Clearing mService here also makes onDestroy skip unbindService after the connection is
		// lost.
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			Log.d("IAB", "did not connected to billing service");
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("IAB", "connected to billing service");
			// Wraps the binder in a proxy, so every later billing call is a cross-process call
			// into the store app.
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	// iab code end

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base Cocos2dx setup must run first so that addContentView in createbannerAdd layers
		// the banner over the existing game view.
		super.onCreate(savedInstanceState);

		// Must be assigned before createbannerAdd, which adds its view through me.
		me = this;
		
		ApplovinXBridge.initApplovinXBridge(this);
		

		createbannerAdd();
		// onCreate runs on the UI thread, so runOnUiThread executes HideBanner's task at once; the
		// banner keeps loading but stays invisible until ShowBanner.
		HideBanner();

		//init and load interstitial add
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build();	
		interstitial.loadAd(adRequest);


		//starting Chart boost
		
		String appid = "YOUR_CHARTBOOST_APP_ID";
		String appsignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

		// The SDK is started before its lifecycle onCreate and delegate registration, the order
		// these three calls follow.
		Chartboost.startWithAppId(me,appid, appsignature);

		Chartboost.onCreate(this);
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		Chartboost.setDelegate(chartboostaddlistner);


		//init firebase here for analysis
		Analyticsinstance = FirebaseAnalytics.getInstance(this);
		Analyticsinstance.setAnalyticsCollectionEnabled(true);
		// Both values are in milliseconds: a session counts after 5 s of activity and ends after
		// 10 s in the background.
		Analyticsinstance.setMinimumSessionDuration(5000);
		Analyticsinstance.setSessionTimeoutDuration(10000);

		// iab code
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the bind intent to the store package makes it explicit, as bindService
		// requires for service intents on Android 5.0 and later.
		serviceIntent.setPackage("com.android.vending");
		// Binding is asynchronous, so mService is still null when onCreate returns.
		bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
		
		// initialize rating dialogue
		EnableRatingDialgue();
		
	}



	private void createbannerAdd(){

		// FILL_PARENT has the same value as MATCH_PARENT, so the banner spans the full width and
		// wraps its height.
		FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams (
			    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
				bannerview = new AdView(this);
				bannerview.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
				// SMART_BANNER fits the ad's width to the screen width and picks its height from
				// the screen size.
				bannerview.setAdSize(AdSize.SMART_BANNER);
				adParams.gravity=Gravity.CENTER|Gravity.TOP;
				AdRequest Request = new AdRequest.Builder().build();
				bannerview.loadAd(Request);


				AdListener bannerlistner = new AdListener(){			 
					@Override
					public void onAdLoaded(){
						super.onAdLoaded();
						Log.d("adbmob banner", "banner has loaded ***************************");
						// Raised above the game surface whenever a new ad arrives, even while the
						// banner is hidden.
						bannerview.bringToFront();

					}

					@Override
					public void onAdFailedToLoad(int errorCode){
						super.onAdFailedToLoad(errorCode);
						Log.d("adbmob banner","failed to load banner with error code = "+errorCode);
					}
				};
		
				bannerview.setAdListener(bannerlistner);

		// addContentView stacks the banner as another layer instead of replacing the game view.
		me.addContentView(bannerview,adParams);
	}




	public static void SendAnalyticsInfo(String info){

		// A null bundle logs the event with no parameters, so info becomes the event name and must
		// meet Firebase's naming rules.
		Analyticsinstance.logEvent(info, null);
	}

	/**
	 * Whether or not an ad was ready, a new request is issued, so a missed call primes the next
	 * one; after show(), loading on the same object fetches the next ad while the current one is
	 * on screen.
	 */
	public static void ShowInterstitial(){
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(interstitial.isLoaded()){
					interstitial.show();
					AdRequest adRequest = new AdRequest.Builder().build();	
					interstitial.loadAd(adRequest);
				}else{

					AdRequest adRequest = new AdRequest.Builder().build();	
					interstitial.loadAd(adRequest);
				}

			}
		});

	}




	public static void ShowBanner(){

		me.runOnUiThread(new Runnable() {

			public void run() {


				bannerview.bringToFront();
				bannerview.setVisibility(View.VISIBLE);

				Log.d("adbmob banner", "showing banner here..............");
				// isShown also requires every ancestor to be visible and the view attached, so the
				// else branch only logs and sends no request.
				if(bannerview.isShown()){
					bannerview.setVisibility(View.VISIBLE);

				}else{

					Log.d("adbmob banner","banner is not showing sending request again.........................");

				}

			}
		});

	}

	public static void HideBanner(){

		me.runOnUiThread(new Runnable() {

			public void run() {

				Log.d("admob banner","hiding banner here ..............");
				// INVISIBLE keeps the view's layout space and its loaded ad, so ShowBanner can
				// reveal it without reloading.
				bannerview.setVisibility(View.INVISIBLE);

			}
		});
	}


	// saves the image at fullFilename as a jpeg in the DCIM/SweetBabyDayCare folder
	public static void addImageToGallery(final String fullFilename){
		// Does nothing when no activity has been created yet.
		if(me!=null){

			Calendar c = Calendar.getInstance(); 
			int sec = c.get(Calendar.SECOND);
			int min = c.get(Calendar.MINUTE);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int date = c.get(Calendar.DATE);
			// Calendar.MONTH is zero-based, so adding one gives 1 to 12.
			int month = c.get(Calendar.MONTH) + 1;
			int year = c.get(Calendar.YEAR);

			// Builds a 14-digit yyyyMMddHHmmss name; two saves within the same second get the same
			// name and the later one overwrites the earlier file.
			String datetime = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d", year, month, date, hour, min, sec);

			final String newFilename = datetime+".jpg"; 


			File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+ "/SweetBabyDayCare/");

			final File file = new File(path, newFilename);
			try{
				
				// mkdirs returns false if the folder already exists; if it could not be created,
				// the FileOutputStream below throws FileNotFoundException, which the IOException
				// catch handles.
				path.mkdirs();
				
				OutputStream fOut = new FileOutputStream(file);
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(fullFilename);
					// Re-encodes whatever image format the source file has as JPEG at quality 85
					// out of 100.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
					fOut.flush();
				} finally {
					// Runs in finally, so the stream is closed even when decoding or compressing
					// throws.
					fOut.close();
				}

				me.runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});


				// Asks the media scanner to index the new file so that gallery apps list it.
				MediaScannerConnection.scanFile(me.getApplicationContext(), new String[]{file.toString()}, new String[]{"image/*"},
						new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri){
					}
				});


			}catch(IOException e)
			{

				Log.w("ExternalStorage", "Error writing " + file, e);

					}
			
			
			
		}
	}
	
	




	@Override
	protected void onStart() {
		super.onStart();

		// Each lifecycle override calls super first and then forwards the same event to
		// Chartboost, which needs every stage to manage its ads.
		Chartboost.onStart(me);
	}



	@Override
	protected void onStop() {
		super.onStop();

		Chartboost.onStop(me);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Chartboost.onResume(me);
	}

	@Override
	public void onBackPressed() {
		// If an interstitial is on screen, close it.
		super.onBackPressed();
		Chartboost.onBackPressed();
	}



	@Override
	protected void onPause() {
		super.onPause();

		Chartboost.onPause(me);
	}

	public static void ShowChartboost(final String Screen) {
		me.runOnUiThread(new Runnable() {
			public void run() {

				// Runs on the UI thread here, so this Handler posts to the main looper.
				Handler handler = new Handler();

				// A zero delay still queues the show as a new message, so it runs after the
				// current UI task finishes; Screen is the location passed back to the delegate's
				// callbacks.
				handler.postDelayed(new Runnable() {
					public void run() {

						Log.d("Chartboost", "showing chartboost here from java......");

						Chartboost.showInterstitial(Screen);
					}
				}, 0);		
			}
		});

	}



	@Override
	public void onDestroy() {
		super.onDestroy();

		Chartboost.onDestroy(me);
		// iab code
		if (mService != null){
			// Unbinds only while a connection exists; mService is null if the bind never completed
			// or the service disconnected.
			unbindService(mServiceConn);
		}
	}


	//ChartBoost Add listner
	ChartboostDelegate chartboostaddlistner = new ChartboostDelegate() {



		@Override
		public void didCacheInterstitial(String location) {

			Log.d("Chartboost","didCacheInterstitial");
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			
			Log.d("Chartboost","didFailToLoadInterstitial");
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			Log.d("Chartboost","shouldDisplayInterstitial");
			// Returning true lets every interstitial the game requests be displayed.
			return true;
		}

		@Override
		public void didDisplayInterstitial(String location) {
			Log.d("Chartboost","didDisplayInterstitial");
			


		}



	};

	/**
	 * Implemented in the cocos2dcpp library; the first is called after a successful purchase, the
	 * second when RESTORE is tapped.
	 */
	private static native void nativeonitemPurchased(String productid);
	private static native void nativeRestorePurchases();




	//iab code begin
	static void getStoreProductsinfo() throws JSONException {

		// Queries the store for the remove-ads product alone, using billing API version 3 and the
		// "inapp" item type.
		ArrayList <String> productsArr = new ArrayList<String>();
		productsArr.add(removAdsproductid);


		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", productsArr);
		Bundle skuDetails = null;

		try {
			skuDetails = mService.getSkuDetails(3,me.getPackageName(), "inapp", querySkus);
		} catch (RemoteException e) {
			Log.d("IAB", "can not get sku details ");
			e.printStackTrace();
		}
		// A value the store never returns, so a RemoteException or a null bundle skips parsing;
		// only response 0 reads the details list.
		int response = -11;
		if (skuDetails != null){
			Log.d("IAB", "sku details is not null ");

			response = skuDetails.getInt("RESPONSE_CODE");
		}


		if (response == 0) {
			Log.d("IAB", "getting response list ");

			ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

			for (String thisResponse : responseList) {
				Log.d("IAB", "getting product id from responseList ");

				// Each entry is one product's details as a JSON string with productId and price
				// fields.
				JSONObject object = new JSONObject(thisResponse);
				String productid = object.getString("productId");
				String price = object.getString("price");
				if(productid.equals(removAdsproductid)){

					removeAdprice = Float.parseFloat(price);
					
					Log.d("IAB", "remove ad price = "+removeAdprice);
					Log.d("IAB", "user has already purchase this item = " + productid);
					
				}


			}
		}
	}

	// In App Purchases methods

	public static void BuyProduct(String productid ) throws RemoteException{

		String developerpayload = "";

		// The returned bundle holds a BUY_INTENT PendingIntent that opens the store's purchase
		// screen.
		Bundle buyIntentBundle = mService.getBuyIntent(3, me.getPackageName(), productid, "inapp", developerpayload);

		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

		try {
			// Request code 1001 must match the check in onActivityResult; the three zeros are
			// flagsMask, flagsValues and extraFlags.
			me.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
					
					0, 0,
					0);
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}


	}

	// item product consumption
	private static void ConsumeProduct(String Productid) {

		try {

			int response = mService.consumePurchase(3, me.getPackageName(), "inapp:"+me.getPackageName()+ ":" + Productid);

			if(response == 0)
			{
				Log.d("IAB", "consumption was success u can buy it again");

			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		// Only the result of the purchase screen started by BuyProduct is handled; other request
		// codes are ignored.
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			// On RESULT_OK the product id is read from the purchase JSON and forwarded to native
			// code; a parse failure is only logged, so the game is not told.
			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String productid = jo.getString("productId");

					Log.d("IAB", "You have bought the " + productid + ". Excellent choice, adventurer!");

					// send data to game now
					OnitemPurchased(productid);

				}
				catch (JSONException e) {
					Log.d("IAB", "Failed to parse purchase data.");
					e.printStackTrace();
				}
			}
		}

	}


	// send productid to the native game code
	private void OnitemPurchased(String productid){
		nativeonitemPurchased(productid);
	}





	public static boolean isProductPurchased(String productid){

		boolean ispurchased = false;
		try {
			// Lists owned "inapp" items; a null continuation token asks for the first page only.
			Bundle activeProducts = mService.getPurchases(3, me.getPackageName(), "inapp", null);
			int response = activeProducts.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> ownedSkus = activeProducts.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String>  purchaseDataList = activeProducts.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String>  signatureList = activeProducts.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				String continuationToken = activeProducts.getString("INAPP_CONTINUATION_TOKEN");



				if(ownedSkus!=null){

					// The three lists are parallel, so index i refers to the same purchase in
					// each; only the product id is compared.
					for (int i = 0; i < purchaseDataList.size(); ++i) {
						String purchaseData = purchaseDataList.get(i);
						String signature = signatureList.get(i);
						String mproductid = ownedSkus.get(i);

						if(mproductid.equals(productid)){
							ispurchased = true;
							Log.d("IAB", "we have already purchased this item  = " + productid);
						}
					}
				}
				

				// if continuationToken != null, call getPurchases again 
				// and pass in the token to retrieve more items
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.d("IAB", "error while checking product purchased error  = " + e);
		}


		if(!ispurchased){
			Log.d("IAB", "not purchased this item  = " + productid);

		}


		// False when the item is not owned, when the response code is not 0, or when the binder
		// call throws.
		return ispurchased;
	}


	

	public static void ShowRatingDialogue(final String title,final String msg,final String yesbtn,final String nobtn){
		
		//check if user already rated game dont show rating dialogue
		SharedPreferences sp = me.getSharedPreferences("ratinginfo", MODE_PRIVATE);
		boolean israted = sp.getBoolean("rated", false);
		
		// Shows only when the player has never accepted and the four-minute timer has armed the
		// flag.
		if(!israted && showratingdialogue){
			
			me.runOnUiThread(new Runnable() {
				public void run() {
					
					Log.d("rate dialogue", "showing rating dialogue.............");
					
					// Clearing the flag and restarting the timer means another dialog can appear
					// no sooner than 240000 ms after this one.
					showratingdialogue = false;
					EnableRatingDialgue();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(me, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					builder.setTitle(title);
					builder.setMessage(msg);
					builder.setCancelable(false);

					builder.setPositiveButton(yesbtn, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							
							String packagename = getContext().getPackageName();
							openURL("https://play.google.com/store/apps/details?id=" + packagename);
							
							// Only the positive button persists rated=true; commit writes
							// synchronously, so later calls see it at once. The negative button
							// leaves it unset, so the dialog can come back.
							SharedPreferences sp = me.getSharedPreferences("ratinginfo", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("rated", true);
							editor.commit();
						}
					});

					builder.setNegativeButton(nobtn, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							
						}
					});

					builder.show();

				}
			});
			
		}
		
	}
	
	public static void ShowPurchaseDialogue(final String title,final String msg,final String productid){



		me.runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(me, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder.setTitle(title);
				builder.setMessage(msg);
				// Not cancelable, so the player must choose BUY, RESTORE or CANCEL.
				builder.setCancelable(false);

				builder.setPositiveButton("BUY", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {


						Log.d("Purchase Dialogue","buy tapped");

						// Checks ownership synchronously inside the click handler, so the purchase
						// screen opens only for items the store does not list as owned.
						if(!isProductPurchased(productid)){
							try {


								BuyProduct(productid);
							} catch (Exception ex) {
								Log.d("IAB", "error while buying " + ex.toString());
							}
						}

					}
				});
				
				builder.setNeutralButton("RESTORE", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						Log.d("Purchase Dialogue","restore tapped");
						
						nativeRestorePurchases();
						
					}
				});

				builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Log.d("Purchase Dialogue","cancel tapped");

					}
				});

				builder.show();


			}
		});



	}
	
	

	public static float getRandomZerotoOne(){

		Random random = new Random();
		// Returns a float in the range [0, 1) from a newly created Random on each call.
		return random.nextFloat();


	}
	
	private static void EnableRatingDialgue(){
		
		
		// The Handler binds to the calling thread's looper; both callers, onCreate and the rating
		// dialog task, run on the UI thread.
		new Handler().postDelayed(new Runnable() {
		
			@Override
		    public void run() {
				
				Log.d("EnableRatingDialgue", "enabling rating dialogue.........");
				showratingdialogue = true;
		    }
		}, 240000);   //4 min from now
		
	}






}
