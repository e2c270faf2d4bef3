/*
 * Sends each store response-code broadcast and each purchase-state broadcast to ResponseHandler.
 * Any other action is ignored.
 */
package com.talbedor.engine.inAppBilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the store's broadcasts and hands them to ResponseHandler.
 */
public class BillingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {

		String action = intent.getAction();
		if (Consts.ACTION_RESPONSE_CODE.equals(action)) {
			// A missing code becomes RESULT_ERROR. A missing id becomes -1, which ResponseHandler
			// drops unless a request is stored under that id.
			ResponseHandler.responseCodeReceived(intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1),
					Consts.ResponseCode.valueOf(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE,
							Consts.ResponseCode.RESULT_ERROR.ordinal())));
		} else if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
			ResponseHandler.purchaseStateChanged(intent.getStringExtra(Consts.INAPP_SIGNED_DATA));
		}
	}
}
