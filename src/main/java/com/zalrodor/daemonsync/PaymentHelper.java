/*
 * Wraps an in-app billing service binder: it queries product details and purchases for two fixed
 * product IDs and starts purchases on worker threads. The constructor builds the ID bundle once,
 * and every query reuses it. GetSkuDetails first hands the response code to the supplied receiver,
 * then passes a successful bundle to SkuDetailsRunnable on a new thread and logs any other code.
 * TryBuy delegates to BuyRunnable; GetPurchases returns the purchased item list only on success.
 */
package com.zalrodor.daemonsync;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.zalrodor.daemonsync.commons.BillingResponseCode;

import java.util.ArrayList;

import unnamed.SkuDetailsRunnable;
import unnamed.BuyRunnable;

public class PaymentHelper {

   /**
    * Action of the intent passed straight to receiver.onReceive in GetSkuDetails; it is not
    * broadcast.
    */
   public static final String RESPONSE_ACTION = "paymentResponseAction";
   public static final int ACTIVITY_REQUEST_CODE = 1234;
   public static final String ID_SEND_TO_DEVICE = "send_to_device.paid";
   public static final String ID_CUSTOM_FOLDER = "custom_folders.paid";
   public static final String PAYMENT_ITEMS_INITED_ACTION = "paymentItemsInitedAction";
   public static final String INTENT_VALUE_PURCHASABLE_ITEMS = "purchasableItemsList";
   public static final String DEVELOPER_PAYLOAD = "dfsdfsdfsdf";
   /**
    * Billing API version passed to every call on billingService.
    */
   public static final int SUPPORTED_API_VERSION = 3;
   BroadcastReceiver receiver;
   Bundle itemIdBundle = new Bundle();
   public Context context;
   public IInAppBillingService billingService;

   public ArrayList purchases = new ArrayList();

   public PaymentHelper(Context context, BroadcastReceiver receiver, IInAppBillingService inAppBillingService) {
      this.context = context;
      this.billingService = inAppBillingService;
      this.receiver = receiver;
      ArrayList<String> idList = new ArrayList<String>();
      idList.add(ID_SEND_TO_DEVICE);
      idList.add(ID_CUSTOM_FOLDER);
      // The product IDs go under the ITEM_ID_LIST key that getSkuDetails reads from this bundle.
      itemIdBundle.putStringArrayList("ITEM_ID_LIST", idList);
   }

   /**
    * The response code is delivered to the receiver synchronously on the calling thread, under the
    * "responseCode" extra, before any worker starts. The full bundle is returned whatever the code
    * was.
    */
   public Bundle GetSkuDetails() throws RemoteException {
      Bundle skuDetailsBundle = billingService.getSkuDetails(SUPPORTED_API_VERSION, context.getPackageName(), "inapp", itemIdBundle);
      int responseCode = skuDetailsBundle.getInt("RESPONSE_CODE");
      BillingResponseCode code = BillingResponseCode.getById(responseCode);
      StringBuilder debugString = new StringBuilder();
      debugString.append("responseCode -- ").append(code);
      Intent returnResult = new Intent(RESPONSE_ACTION);
      returnResult.putExtra("responseCode", code.getValue());
      if(receiver != null){
         receiver.onReceive(context, returnResult);
      }
      // Only an OK result starts a thread; every other code is just logged, and unlisted codes log
      // the request-timeout title.
      switch(code){
         case BILLING_RESPONSE_RESULT_OK:
            Thread thread = new Thread(new SkuDetailsRunnable(this, skuDetailsBundle));
            thread.start();
            break;
         case BILLING_RESPONSE_RESULT_USER_CANCELED:
            Log.e("!!!!!!!!!!!!!!!!!!!",context.getString(R.string.BILLING_RESPONSE_RESULT_USER_CANCELED));
            break;
         case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
            Log.e("!!!!!!!!!!!!!!!!!!!",context.getString(R.string.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE));
            break;
         case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
            Log.e("!!!!!!!!!!!!!!!!!!!",context.getString(R.string.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
            break;
         case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
            Log.e("!!!!!!!!!!!!!!!!!!!",context.getString(R.string.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE));
            break;
         case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
            Log.e("!!!!!!!!!!!!!!!!!!!",context.getString(R.string.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR));
            break;
         case BILLING_RESPONSE_RESULT_ERROR:
            Log.e("!!!!!!!!!!!!!!!!!!!",context.getString(R.string.BILLING_RESPONSE_RESULT_ERROR));
            break;
         case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
            Log.e("!!!!!!!!!!!!!!!!!!!",context.getString(R.string.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED));
            break;
         case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
            Log.e("!!!!!!!!!!!!!!!!!!!",context.getString(R.string.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED));
            break;
         default:
            Log.e("!!!!!!!!!!!!!!!!!!!",context.getString(R.string.notifrequesttimeout_title));

      }
      return skuDetailsBundle;
   }

   /**
    * Returns at once; the purchase runs on its own thread.
    */
   public void TryBuy(Activity activity, String sku) {
      Thread thread = new Thread(new BuyRunnable(this, sku, activity));
      thread.start();
   }

   public ArrayList GetPurchases() throws RemoteException {
      // Any non-OK response yields null rather than an empty list, so callers must handle null
      // separately.
      Bundle bundle = billingService.getPurchases(SUPPORTED_API_VERSION, context.getPackageName(), "inapp", null);
      return bundle.getInt("RESPONSE_CODE") == BillingResponseCode.BILLING_RESPONSE_RESULT_OK.getValue() ? bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST") : null;
   }

}
