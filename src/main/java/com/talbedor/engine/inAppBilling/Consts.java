/*
 * Holds the intent actions, the extra keys, the bundle keys and the two code enums that the
 * billing classes share with the store. Both enums are decoded by position, so their order must
 * match the integers the store sends.
 */
package com.talbedor.engine.inAppBilling;

/**
 * Names and codes of the store's billing protocol.
 */
public class Consts {

	public enum ResponseCode {
		/**
		 * Order defines the integer code. 0 is RESULT_OK and 6 is RESULT_ERROR, so reordering
		 * changes how every response is read.
		 */
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		public static ResponseCode valueOf(int index) {

			// An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
			return values()[index];
		}
	}

	public enum PurchaseState {
		/**
		 * 0 means purchased, 1 canceled and 2 refunded.
		 */
		PURCHASED, CANCELED, REFUNDED;

		public static PurchaseState valueOf(int index) {

			return values()[index];
		}
	}

	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";

	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";
}
