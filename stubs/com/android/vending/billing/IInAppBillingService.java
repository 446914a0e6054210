// Stand-in for the Play Store's in-app billing service interface (IInAppBillingService), written for this project.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /**
     * An in-process billing service that sells nothing: every asked item has a price (PRICE), none
     * is owned, and getBuyIntent answers BILLING_UNAVAILABLE (3). Nothing is bound to it unless a
     * test registers an instance for the billing bind intent.
     */
    class Stub extends Binder implements IInAppBillingService {

        public static final String PRICE = "$0.99";
        private static final List<String> owned = new CopyOnWriteArrayList<String>();

        public static IInAppBillingService asInterface(IBinder binder) {
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
        }

        /** For tests only: getPurchases lists sku as owned from now on; null clears the list. */
        public static void setOwnedForTest(String sku) {
            if (sku == null)
                owned.clear();
            else
                owned.add(sku);
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("productId", sku);
                item.put("type", type);
                item.put("price", PRICE);
                item.put("title", sku);
                item.put("description", "");
                details.add(new JSONObject(item).toString());
            }
            Bundle answer = answer(0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return answer(3);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<String>(owned);
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (String sku : items) {
                Map<String, Object> purchase = new HashMap<String, Object>();
                purchase.put("productId", sku);
                purchase.put("packageName", packageName);
                purchase.put("purchaseState", 0);
                data.add(new JSONObject(purchase).toString());
                signatures.add("");
            }
            Bundle answer = answer(0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        private static Bundle answer(int responseCode) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", responseCode);
            return answer;
        }
    }
}
