/*
 * Stand-in for the Alipay payment SDK that BillingAlipayActivity calls, written from this
 * project's needs (no Alipay SDK here). There is no payment service: pay() answers "unpaid".
 * Only a test's own call to setNextPaid(true) makes the next pay() answer "paid".
 */
package com.alipay;

import android.app.Activity;

public class PayTask {
	private static boolean sNextPaid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = sNextPaid ? "paid" : "unpaid";
			sNextPaid = false;
			return result;
		}
	}

	public static synchronized void setNextPaid(boolean paid) {
		sNextPaid = paid;
	}
}
