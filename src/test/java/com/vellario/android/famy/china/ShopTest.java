package com.vellario.android.famy.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alipay.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends FamyTest {

	static MainActivity startMain(String name) {
		signUp(name);
		Robolectric.buildActivity(IntroActivity.class).setup();
		return next(MainActivity.class);
	}

	/** Charges hearts through the Alipay stand-in; the test's own PayTask.setNextPaid(paid) decides the payment. */
	static String charge(ShopActivity shop, boolean paid) {
		waitFor(() -> ShopActivity.mAdapterChargeDo != null && shop.mListView.getAdapter() != null);
		touch(shop.findViewById(R.id.btn_charge));
		BillingAlipayActivity billing = next(BillingAlipayActivity.class);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		PayTask.setNextPaid(paid);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(billing::isFinishing);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void chargeHearts() {
		MainActivity main = startMain("Mom");
		touch(main.findViewById(R.id.btn_heart_charge));
		ShopActivity shop = next(ShopActivity.class);
		assertEquals("0 hearts", ShopActivity.mMyHeart.getText().toString());
		assertEquals("The request failed. Please try again.", charge(shop, false));
		ApiComm.resetMemberBalance(shop, Auth.getUsn(shop));
		assertEquals(0, Auth.getBalance(shop));
		assertEquals("110 hearts", charge(shop, true));
		ApiComm.resetMemberBalance(shop, Auth.getUsn(shop));
		assertEquals(110, Auth.getBalance(shop));
		waitFor(() -> ShopActivity.mMyHeart.getText().toString().equals("110 hearts"));
	}
}
