package com.branerel.sweet;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static com.branerel.sweet.Launch.REMOVE_ADS;
import static com.branerel.sweet.SweetBabyDayCareAndroidUpdate.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.StandInStore;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/** Only a test makes the store own a product. */
	static class TestStore extends StandInStore {
		/**
		 * Sells only REMOVE_ADS at "0.99", so readsRemoveAdsPrice finds that price and a buy of
		 * any other SKU gets ITEM_UNAVAILABLE.
		 */
		TestStore() {
			super(RuntimeEnvironment.getApplication());
			sell(REMOVE_ADS, "0.99");
		}

		void own(String sku) {
			// owned is what getPurchases reports, so after this isProductPurchased turns true and
			// consumePurchase accepts the SKU's token.
			owned.add(sku);
		}
	}

	/**
	 * JUnit makes a new GameTest for each test, so every test starts with a store that owns
	 * nothing.
	 */
	private final TestStore store = new TestStore();
	private ActivityController<? extends Activity> controller;
	private SweetBabyDayCareAndroidUpdate game;
	private View banner;

	@Before
	public void startGame() throws Exception {
		// showratingdialogue is a static field and can outlive one test once four minutes are
		// idled, so it is set back to false before each launch; otherwise
		// ratingDialogueWaitsFourMinutesAndEndsOnceRated could get a dialogue on its first call.
		Field rating = SweetBabyDayCareAndroidUpdate.class.getDeclaredField("showratingdialogue");
		rating.setAccessible(true);
		rating.set(null, false);
		controller = Launch.start(store);
		game = (SweetBabyDayCareAndroidUpdate) controller.get();
		// Child 0 is the frame that Cocos2dxActivity.onCreate sets as content; the banner is the
		// second child.
		banner = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
	}

	private static List<String> logs(String tag) {
		// Messages of one tag, in the order they were logged during this test.
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static void idleMinutes(int minutes) {
		// Advances the paused main looper's clock, running every posted or delayed task that falls
		// due in that time.
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	private static AlertDialog click(int button) {
		// Clicks on the dialogue shown last, then idles so work posted by its click handler runs
		// before the caller checks; the dialogue is returned for checks of its buttons or state.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
		return dialog;
	}

	private IntentSenderRequest buyRequest() {
		// The last startIntentSenderForResult made by the activity; it stays the same object while
		// no new purchase is started.
		return shadowOf(game).getLastIntentSenderRequest();
	}

	@Test
	public void startsTheGame() {
		assertEquals("AdView", banner.getClass().getSimpleName());
		// Launched hidden; only ShowBanner makes it visible.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		List<String> log = ShadowLog.getLogs().stream().map(item -> item.msg).collect(Collectors.toList());
		assertTrue(log.containsAll(List.of("engine view up", "bridge started for SweetBabyDayCareAndroidUpdate",
				"interstitial YOUR_ADMOB_INTERSTITIAL_UNIT_ID loaded", "started with app id YOUR_CHARTBOOST_APP_ID",
				"delegate set", "collection enabled = true", "connected to billing service")));
		// Launch already idled the looper once, so four more minutes reach the delayed task that
		// enables the rating dialogue.
		idleMinutes(4);
		assertEquals(List.of("enabling rating dialogue........."), logs("EnableRatingDialgue"));
	}

	@Test
	public void sendsAnalyticsEvent() {
		// Logged only because the game turned collection on at launch; the stub drops events
		// otherwise.
		SendAnalyticsInfo("bath_scene");
		assertTrue(logs("FirebaseAnalytics").contains("event bath_scene"));
	}

	@Test
	public void showsAndHidesBanner() {
		ShowBanner();
		assertEquals(View.VISIBLE, banner.getVisibility());
		HideBanner();
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void showsInterstitialWhenLoadedElseLoadsIt() {
		// Trace: launch idled once (1 loaded); this call shows it (1 shown) and a new load is
		// posted; the second call finds nothing loaded and posts another; idling runs both (3
		// loaded); the third call shows one (2 shown), and any load it posts is never run.
		ShowInterstitial();
		ShowInterstitial(); // the next one is still loading
		shadowOf(getMainLooper()).idle();
		ShowInterstitial();
		List<String> ads = logs("Ads");
		assertEquals(2, ads.stream().filter(msg -> msg.endsWith("shown")).count());
		assertEquals(3, ads.stream().filter(msg -> msg.endsWith("loaded")).count());
	}

	@Test
	public void showsChartboostAtLocation() {
		ShowChartboost("Main Menu");
		// The display only appears after an idle, so ShowChartboost posts its work to the main
		// thread.
		shadowOf(getMainLooper()).idle();
		assertTrue(logs("ChartboostSDK").contains("interstitial displayed at Main Menu"));
		// "ChartboostSDK" is the stub's tag, "Chartboost" the one the game's delegate logs under;
		// the sublist skips that tag's first entry and expects the three callbacks in the stub's
		// order.
		assertEquals(List.of("didCacheInterstitial", "shouldDisplayInterstitial", "didDisplayInterstitial"), logs("Chartboost").subList(1, 4));
	}

	@Test
	public void forwardsLifecycleAndUnbindsBilling() {
		game.onBackPressed();
		controller.pause().stop().destroy();
		// Entry 0 of the stub's tag is "started with app id", logged before onCreate, so the
		// sublist starts at 1.
		assertEquals(List.of("onCreate", "logging level ALL", "delegate set", "onStart", "onResume", "onBackPressed", "onPause", "onStop", "onDestroy"),
				logs("ChartboostSDK").subList(1, 10));
		// The billing connection bound at launch is the single one unbound by destroy.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void savesPictureToGallery() throws Exception {
		addImageToGallery(picture());
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SweetBabyDayCare").listFiles();
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		// The first two bytes are the JPEG start marker, so the PNG given was written again as
		// JPEG.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
		assertEquals(List.of(saved[0].getPath()), List.copyOf(ShadowMediaScannerConnection.getSavedPaths()));
		TimeZone zone = TimeZone.getDefault(); // a minute later, same second
		// Moving the default zone's offset by 60,000 ms shifts local time by one minute without
		// waiting; a second file then shows that the name follows the local minute, and the zone
		// is restored in finally so no other test sees the shift.
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 60_000, "minute on"));
		try {
			addImageToGallery(picture());
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals(2, saved[0].getParentFile().list().length);
	}

	@Test
	public void logsPictureThatCannotBeWritten() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		new File(dcim, "SweetBabyDayCare").createNewFile(); // a file where the folder should be
		addImageToGallery(picture());
		// The plain file makes writing into the folder fail; the error names the planned path, and
		// nothing reaches the media scanner.
		assertTrue(logs("ExternalStorage").get(0).startsWith("Error writing " + dcim + "/SweetBabyDayCare/"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	private static String picture() throws Exception {
		// A blank 4 by 4 PNG in the cache folder; addImageToGallery takes its path, not a bitmap.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png.getPath();
	}

	@Test
	public void readsRemoveAdsPrice() throws Exception {
		getStoreProductsinfo();
		// The price comes from the DETAILS_LIST that StandInStore.getSkuDetails returns for the
		// sold SKU.
		assertTrue(logs("IAB").contains("remove ad price = 0.99"));
	}

	@Test
	public void productIsPurchasedOnlyWhenOwned() {
		assertFalse(isProductPurchased(REMOVE_ADS));
		// Ownership changed after the first query is seen at once, so isProductPurchased asks the
		// store on each call.
		store.own(REMOVE_ADS);
		assertTrue(isProductPurchased(REMOVE_ADS));
	}

	@Test
	public void buyStartsStorePurchaseForResult() throws Exception {
		BuyProduct(REMOVE_ADS);
		// The purchase goes out with request code 1001, the same code onActivityResult is tested
		// with below.
		assertEquals(1001, buyRequest().requestCode);
		// Sending the PendingIntent from getBuyIntent starts the store's purchase screen, with the
		// action and productId that StandInStore put in it.
		buyRequest().send();
		Intent purchase = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.vending.billing.PURCHASE", purchase.getAction());
		assertEquals(REMOVE_ADS, purchase.getStringExtra("productId"));
	}

	@Test
	public void purchaseResultReachesNativeGameUnlessBad() {
		// Purchase data that is not JSON is logged under "IAB" and never forwarded; only the valid
		// second result reaches the "cocos2dcpp" log.
		game.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
		assertTrue(logs("IAB").contains("Failed to parse purchase data."));
		game.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + REMOVE_ADS + "\"}"));
		assertEquals(List.of("item purchased: " + REMOVE_ADS), logs("cocos2dcpp"));
	}

	@Test
	public void consumesOnlyOwnedProduct() throws Exception {
		// ConsumeProduct is private static, so it is reached by reflection.
		Method consume = SweetBabyDayCareAndroidUpdate.class.getDeclaredMethod("ConsumeProduct", String.class);
		consume.setAccessible(true);
		// Nothing is owned yet, so no token matches and no success is logged.
		consume.invoke(null, REMOVE_ADS);
		assertFalse(logs("IAB").contains("consumption was success u can buy it again"));
		store.own(REMOVE_ADS);
		consume.invoke(null, REMOVE_ADS);
		assertTrue(logs("IAB").contains("consumption was success u can buy it again"));
		// A successful consume removes the SKU from the store's owned set, so it counts as not
		// purchased again.
		assertFalse(isProductPurchased(REMOVE_ADS));
	}

	@Test
	public void purchaseDialogueBuysUnlessOwnedRestoresAndCancels() {
		ShowPurchaseDialogue("Remove ads", "No more ads", REMOVE_ADS);
		// Positive buys while not owned; the same dialogue also offers RESTORE as its neutral
		// button.
		assertEquals("RESTORE", click(BUTTON_POSITIVE).getButton(BUTTON_NEUTRAL).getText());
		IntentSenderRequest bought = buyRequest();
		assertEquals(1001, bought.requestCode);

		store.own(REMOVE_ADS);
		ShowPurchaseDialogue("Remove ads", "No more ads", REMOVE_ADS);
		click(BUTTON_POSITIVE);
		// Once owned, positive starts no new purchase: the last request is still the earlier one.
		assertSame(bought, buyRequest());

		ShowPurchaseDialogue("Remove ads", "No more ads", REMOVE_ADS);
		click(BUTTON_NEUTRAL);
		assertEquals(List.of("restore purchases asked"), logs("cocos2dcpp"));

		ShowPurchaseDialogue("Remove ads", "No more ads", REMOVE_ADS);
		// Negative only dismisses the dialogue.
		assertFalse(click(BUTTON_NEGATIVE).isShowing());
	}

	@Test
	public void ratingDialogueWaitsFourMinutesAndEndsOnceRated() {
		ShowRatingDialogue("Rate us", "Like the game?", "Yes", "Later");
		// Before the four-minute task has run, the call shows no dialogue at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idleMinutes(4);
		ShowRatingDialogue("Rate us", "Like the game?", "Yes", "Later");
		assertEquals("Later", click(BUTTON_NEGATIVE).getButton(BUTTON_NEGATIVE).getText());
		// "Later" opens nothing; after four more minutes the dialogue is offered again.
		assertNull(shadowOf(game).getNextStartedActivity());

		idleMinutes(4);
		ShowRatingDialogue("Rate us", "Like the game?", "Yes", "Later");
		AlertDialog dialog = click(BUTTON_POSITIVE);
		// The positive button opens the game's Play Store page and records rated = true in the
		// "ratinginfo" preferences.
		assertEquals("https://play.google.com/store/apps/details?id=com.branerel.sweet", shadowOf(game).getNextStartedActivity().getDataString());
		assertTrue(game.getSharedPreferences("ratinginfo", 0).getBoolean("rated", false));

		idleMinutes(4);
		ShowRatingDialogue("Rate us", "Like the game?", "Yes", "Later");
		// Once rated, no new dialogue is built: the latest is still the one clicked.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void randomIsFromZeroToBelowOne() {
		// A hundred draws, each checked to lie from 0 up to but not including 1.
		for (int i = 0; i < 100; i++) {
			float random = getRandomZerotoOne();
			assertTrue(random >= 0 && random < 1);
		}
	}
}
