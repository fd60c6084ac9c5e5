// Stand-in for the Play Store's billing service: it sells the products it is given at their prices,
// and owns none of them (unpaid).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class StandInStore extends IInAppBillingService.Stub {

	static final int OK = 0;
	static final int ITEM_UNAVAILABLE = 4;
	static final int ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Map<String, String> prices = new LinkedHashMap<>();
	protected final Set<String> owned = new LinkedHashSet<>();

	public StandInStore(Context context) {
		this.context = context;
	}

	public StandInStore sell(String sku, String price) {
		prices.put(sku, price);
		return this;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (prices.containsKey(sku)) {
				details.add(new JSONObject(Map.of("productId", sku, "price", prices.get(sku))).toString());
			}
		}
		Bundle answer = answer(OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!prices.containsKey(sku)) {
			return answer(ITEM_UNAVAILABLE);
		}
		Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
				.setPackage("com.android.vending")
				.putExtra("productId", sku)
				.putExtra("price", prices.get(sku));
		Bundle answer = answer(OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> items = new ArrayList<>(owned);
		ArrayList<String> data = new ArrayList<>();
		ArrayList<String> signatures = new ArrayList<>();
		for (String sku : items) {
			// Purchase data holds only productId and purchaseToken; the Play Store's also carries
			// order id, purchase time, state and payload.
			data.add(new JSONObject(Map.of("productId", sku, "purchaseToken", token(packageName, sku))).toString());
			// Empty here, where the Play Store returns a signature of each purchase's data.
			signatures.add("");
		}
		Bundle answer = answer(OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (String sku : owned) {
			if (token(packageName, sku).equals(purchaseToken)) {
				owned.remove(sku);
				return OK;
			}
		}
		return ITEM_NOT_OWNED;
	}

	private static String token(String packageName, String sku) {
		return "inapp:" + packageName + ":" + sku;
	}

	private static Bundle answer(int responseCode) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}
}
