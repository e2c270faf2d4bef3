package com.talbedor.engine.inAppBilling;

/**
 * Receives InAppBilling's codes: 0 billing not reachable, 2 unsupported or not sent, 4 failed,
 * 8 cancelled, 16 restore failed, 32 purchased, 64 restore done.
 */
public interface InAppBillingListener {

	void inAppBillingCallback(int code, String item);
}
