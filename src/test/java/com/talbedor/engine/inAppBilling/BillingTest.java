/*
 * Checks how purchase results from the store's billing service and from the Samsung callback reach
 * the engine as micropaymantsCallback codes. launch binds a MarketBillingService for the store,
 * and PaidStore replaces it with one that answers a purchase as paid. Re-running initialize makes
 * InAppBilling bind whatever store is bound then. An unbindable store leaves billing unsupported,
 * and a purchase then shows a dialog whose positive button finishes the activity.
 */
package com.talbedor.engine.inAppBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.talbedor.engine.App;
import com.talbedor.engine.EngineCalls;
import com.talbedor.speedball2.RunGame;
import com.talbedor.speedball2.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineCalls.class)
public class BillingTest {
    private Start activity;

    /** A store whose player pays: the purchase is done and the item is owned. */
    private static class PaidStore extends MarketBillingService {
        /**
         * Needs a Context because it broadcasts the purchase state change through it.
         */
        PaidStore(Context context) {
            super(context);
        }

        @Override
        protected void purchase(Bundle request, long requestId) {
            // The request is answered OK first. A purchase-state broadcast to the requesting
            // package follows, with signed data naming the requested item and purchaseState 0.
            respond(request, requestId, RESULT_OK);
            mContext.sendBroadcast(new Intent(Consts.ACTION_PURCHASE_STATE_CHANGED)
                    .setPackage(request.getString(Consts.BILLING_REQUEST_PACKAGE_NAME))
                    .putExtra(Consts.INAPP_SIGNED_DATA, "{\"orders\":[{\"productId\":\""
                            + request.getString(Consts.BILLING_REQUEST_ITEM_ID) + "\",\"purchaseState\":0,\"purchaseTime\":1}]}"));
        }
    }

    @Before
    public void startGame() throws Exception {
        activity = RunGame.launch(true).get();
        // Drops the callbacks made during launch, so each test sees only its own.
        EngineCalls.calls.clear();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUnpaidStoreCancelsAPurchaseAndRestoresNothing() {
        // The store bound at launch does not pay. Two purchases and a restore must give exactly
        // two callbacks: code 8 for sword and code 64 with a null item for the restore.
        InAppBilling billing = InAppBilling.getInstance();
        assertTrue(billing.inAppBillingSupported());
        billing.onStop();
        billing.purchaseItem("sword", null);
        idle();
        billing.onResume();
        billing.purchaseItem("sword", "player 1");
        idle();
        billing.purchaseRestore();
        idle();
        assertEquals(Arrays.asList("micropaymantsCallback 8 sword", "micropaymantsCallback 64 null"), EngineCalls.calls);
    }

    @Test
    public void aPaidPurchaseReachesTheEngineAsPurchased() {
        // The paid store is bound before initialize, so InAppBilling binds it in place of the
        // launch store.
        RunGame.bindStore(new PaidStore(activity));
        InAppBilling.getInstance().initialize(activity, App.instance);
        InAppBilling.getInstance().purchaseItem("sword", null);
        idle();
        assertEquals(Arrays.asList("micropaymantsCallback 32 sword"), EngineCalls.calls);
    }

    @Test
    public void withoutTheStoreBillingIsUnsupportedAndAPurchaseEndsTheGame() {
        // With the store action unbindable, initialize must report code 0 and a purchase code 2
        // for sword.
        shadowOf(activity.getApplication()).declareActionUnbindable(Consts.MARKET_BILLING_SERVICE_ACTION);
        InAppBilling.getInstance().initialize(activity, App.instance);
        assertFalse(InAppBilling.getInstance().inAppBillingSupported());
        InAppBilling.getInstance().purchaseItem("sword", null);
        assertEquals(Arrays.asList("micropaymantsCallback 0 null", "micropaymantsCallback 2 sword"), EngineCalls.calls);

        // The positive button of the dialog that follows must finish the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void samsungPurchasesReachTheEngineWithTheProduct() {
        // The item comes from App.PID, not from the callback. The results 0, 100 and 7 are
        // expected to map to 32, 8 and 4.
        App.PID = "gem";
        activity.onPurchaseItemFinished(1, 0, null);
        activity.onPurchaseItemFinished(2, 100, null);
        activity.onPurchaseItemFinished(3, 7, null);
        assertEquals(Arrays.asList("micropaymantsCallback 32 gem", "micropaymantsCallback 8 gem",
                "micropaymantsCallback 4 gem"), EngineCalls.calls);
    }
}
