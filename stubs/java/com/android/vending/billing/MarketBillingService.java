package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the store's billing service, answering as the store answers a player who pays
 * nothing: billing is supported, every purchase is cancelled by the user, and a restore is done
 * with nothing owned. It takes each request at once and answers it later by the store's broadcast
 * to the asking package.
 */
public class MarketBillingService extends IMarketBillingService.Stub {
    protected static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    protected final Context mContext;
    private long mNextRequestId = 1;

    public MarketBillingService(Context context) {
        mContext = context;
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        String method = request.getString("BILLING_REQUEST");
        if (!"CHECK_BILLING_SUPPORTED".equals(method)) {
            long requestId = mNextRequestId++;
            response.putLong("REQUEST_ID", requestId);
            if ("REQUEST_PURCHASE".equals(method)) {
                purchase(request, requestId);
            } else {
                respond(request, requestId, RESULT_OK);
            }
        }
        return response;
    }

    /**
     * The player cancels.
     */
    protected void purchase(Bundle request, long requestId) {
        respond(request, requestId, RESULT_USER_CANCELED);
    }

    protected void respond(Bundle request, long requestId, int responseCode) {
        mContext.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
                .setPackage(request.getString("PACKAGE_NAME"))
                .putExtra("request_id", requestId)
                .putExtra("response_code", responseCode));
    }
}
