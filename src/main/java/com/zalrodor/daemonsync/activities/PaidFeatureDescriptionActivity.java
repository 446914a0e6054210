/*
 * Shows the description screen for a paid feature and runs its in-app purchase. onCreate reads the
 * feature type from the launching intent, binds the in-app billing service, registers a receiver
 * for the payment-items-inited broadcast and picks the layout; the purchase button gets its click
 * listener only while the download restriction is still on. The purchase result comes back through
 * onActivityResult, which parses the purchase JSON, turns the restriction setting off for the
 * send-to-device product, shows an alert and logs analytics events. onDestroy undoes the
 * registration and binding made in onCreate, and static accessors hand private fields to the
 * separate listener and receiver classes.
 */
package com.zalrodor.daemonsync.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.zalrodor.daemonsync.DTMediaSyncApp;
import com.zalrodor.daemonsync.PaymentHelper;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.models.PaidFeatureType;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BillingServiceConnection;
import unnamed.PurchaseAlertListener;
import unnamed.BillingReceiver;
import unnamed.RestrictionButtonClickListener;
import unnamed.NavigationClickListener;
import unnamed.ItemsInitedReceiver;

public class PaidFeatureDescriptionActivity extends Activity {
    /**
     * Key of the int extra that holds a PaidFeatureType value; onCreate reads it and the
     * PendingIntent factory below writes it.
     */
    public static final String FEATURE_TYPE_EXTRA = "featureTypeExtra";
    public IInAppBillingService billingService;
    public PaymentHelper paymentHelper;
    public ArrayList paymentItems;
    DTMediaSyncApp app;
    Tracker tracker;
    /**
     * The same connection object passed to bindService in onCreate must be passed to unbindService
     * in onDestroy, so it is created once per activity instance.
     */
    ServiceConnection billingConnection = new BillingServiceConnection(this);
    private BroadcastReceiver itemsInitedReceiver;
    /**
     * Assigned only in the DOWNLOAD_RESTRICTION case of onCreate and stays null for any other
     * feature type.
     */
    private String restrictedProductId;
    private BroadcastReceiver billingReceiver;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for any other request code are ignored.
        if (requestCode == PaymentHelper.ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                intent.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                intent.getStringExtra("INAPP_DATA_SIGNATURE");

                try {
                    // A malformed payload or one without productId throws JSONException, which is
                    // caught below, so neither the settings change nor the Bought event happens.
                    JSONObject jo = new JSONObject(purchaseData);
                    String productId = jo.getString("productId");

                    // Any other product id skips the settings change and the alert but still
                    // reaches the Bought event below.
                    if (productId.equals(PaymentHelper.ID_SEND_TO_DEVICE)){
                        Settings.setIsDownloadRestricionEnabled(this, false);
                        Utils.ShowOkAlert(this, getString(R.string.purchase_alert_title), getString(R.string.purchase_alert_text), new PurchaseAlertListener(this));
                    }
                    if (tracker!=null)
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Payment").setAction("Bought").setLabel(productId).build());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if (resultCode== Activity.RESULT_CANCELED){
                if (tracker!=null)
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Payment").setAction("Cancelled").build());
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingReceiver = new BillingReceiver(this);

        Intent i = getIntent();
        // When the extra is missing, the default UNSPECIFIED value is used, and the switch below
        // then finishes the activity.
        PaidFeatureType featureType = PaidFeatureType.getById(i.getIntExtra(FEATURE_TYPE_EXTRA, PaidFeatureType.UNSPECIFIED.getValue()));

        app = (DTMediaSyncApp)getApplication();
        tracker = app.getDefaultTracker();

        // The explicit package makes this an explicit intent, which Android requires for
        // bindService, and limits the binding to the com.android.vending package.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

        IntentFilter itemsInitedIntentFilter = new IntentFilter();
        itemsInitedIntentFilter.addAction(PaymentHelper.PAYMENT_ITEMS_INITED_ACTION);
        itemsInitedReceiver = new ItemsInitedReceiver(this);
        registerReceiver(itemsInitedReceiver, itemsInitedIntentFilter);

        switch (featureType){
            case DOWNLOAD_RESTRICTION:
                restrictedProductId = PaymentHelper.ID_SEND_TO_DEVICE;
                setContentView(R.layout.activity_paid_feature_download_restriction_layout);
                ImageButton paymentButton = (ImageButton) findViewById(R.id.payment_image_button);
                TextView priceTV = (TextView) findViewById(R.id.payment_button_label_textview);
                // The button gets its listener only while the restriction is still enabled; once
                // it has been paid for, INVISIBLE hides the button but keeps its layout space, and
                // the label shows the already-paid text instead of a price.
                if (Settings.getIsDownloadRestrictionEnabled(this)){
                    paymentButton.setOnClickListener(new RestrictionButtonClickListener(this));
                }
                else {
                    paymentButton.setVisibility(View.INVISIBLE);
                    priceTV.setText(getString(R.string.congrats_already_paid_label));
                }
                break;
            case UNSPECIFIED:
                finish();
                break;
            default:
                break;
        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is assigned just before registerReceiver in onCreate, so a non-null field
        // means there is a registration to undo.
        if (itemsInitedReceiver!=null){
            unregisterReceiver(itemsInitedReceiver);
        }
        if (billingService!=null){
            unbindService(billingConnection);
        }
    }

    public static PendingIntent getLaunchPaidFeatureDescriptionActivityIntent(Context context){
        Intent i = new Intent(context, PaidFeatureDescriptionActivity.class);
        i.putExtra(PaidFeatureDescriptionActivity.FEATURE_TYPE_EXTRA, PaidFeatureType.DOWNLOAD_RESTRICTION.getValue());
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls return the same
        // PendingIntent with its extras replaced rather than adding a second one.
        return PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /* Accessors used by the listener and receiver classes */
    public static BroadcastReceiver getBillingReceiver(PaidFeatureDescriptionActivity paidFeatureDescriptionActivity) {
        return paidFeatureDescriptionActivity.billingReceiver;
    }

    public static BroadcastReceiver getItemsInitedReceiver(PaidFeatureDescriptionActivity paidFeatureDescriptionActivity) {
        return paidFeatureDescriptionActivity.itemsInitedReceiver;
    }

    public static String getRestrictedProductId(PaidFeatureDescriptionActivity paidFeatureDescriptionActivity) {
        return paidFeatureDescriptionActivity.restrictedProductId;
    }
}
