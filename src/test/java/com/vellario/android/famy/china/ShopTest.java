package com.vellario.android.famy.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import com.alipay.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends FamyTest {

	static MainActivity startMain(String name) {
		signUp(name);
		Robolectric.buildActivity(IntroActivity.class).setup();
		return next(MainActivity.class);
	}

	/** The list a shop tab shows once it has loaded. */
	@SuppressWarnings("unchecked")
	static <T extends Adapter> T tab(ShopActivity shop, int button, Class<T> type) {
		touch(shop.findViewById(button));
		Adapter[] shown = new Adapter[1];
		waitFor(() -> type.isInstance(shown[0] = shop.mListView.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) shop.mListView.getAdapter()).getWrappedAdapter() : shop.mListView.getAdapter()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (T) shown[0];
	}

	static ShopActivity openShop(MainActivity main) {
		touch(main.findViewById(R.id.menu_shop));
		return next(ShopActivity.class);
	}

	/** Charges hearts through the Alipay stand-in; the test's own PayTask.setNextPaid(paid) decides the payment. */
	static String charge(ShopActivity shop, boolean paid) {
		tab(shop, R.id.btn_charge_list, ChargeDoAdapter.class);
		touch(shop.findViewById(R.id.btn_charge));
		BillingAlipayActivity billing = next(BillingAlipayActivity.class);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		PayTask.setNextPaid(paid);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(billing::isFinishing);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the buy popup of a shop row. */
	static Dialog buyFromShop(ShopActivity shop, int goodsSn) {
		ShopAdapter list = tab(shop, R.id.btn_shop_main, ShopAdapter.class);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItem(i).GoodsSn == goodsSn) list.getView(i, null, shop.mListView).findViewById(R.id.btn_buy).performClick();
		return ShadowDialog.getLatestDialog();
	}

	static String buy(Dialog popup) {
		ShadowToast.reset();
		popup.findViewById(R.id.menu_buy).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static int serverBalance(ShopActivity shop) {
		ApiComm.resetMemberBalance(shop, Auth.getUsn(shop));
		return Auth.getBalance(shop);
	}

	@Test
	public void chargeHearts() {
		MainActivity main = startMain("Mom");
		touch(main.findViewById(R.id.btn_heart_charge));
		ShopActivity shop = next(ShopActivity.class);
		assertEquals("0 hearts", ShopActivity.mMyHeart.getText().toString());
		assertEquals("The request failed. Please try again.", charge(shop, false));
		assertEquals(0, serverBalance(shop));
		assertEquals("110 hearts", charge(shop, true));
		assertEquals(110, serverBalance(shop));
		waitFor(() -> ShopActivity.mMyHeart.getText().toString().equals("110 hearts"));
		ChargeAdapter log = tab(shop, R.id.btn_buy_tab_3, ChargeAdapter.class);
		assertEquals(1, log.getCount());
		assertEquals(100, log.getItem(0).Amount);
	}

	@Test
	public void browseShopInventoryAndLog() {
		ShopActivity shop = openShop(startMain("Mom"));
		ShopAdapter goods = tab(shop, R.id.btn_shop_main, ShopAdapter.class);
		assertEquals(7, goods.getCount());
		assertTrue(texts(shop.findViewById(android.R.id.content)).contains("Goods: 7"));
		tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals("No items.", ((android.widget.TextView) shop.findViewById(R.id.more_list_text)).getText().toString());
		tab(shop, R.id.btn_buy_tab_2, BuyAdapter.class);
		waitFor(() -> ((android.widget.TextView) shop.findViewById(R.id.more_list_text)).getText().toString().equals("No items."));
	}

	@Test
	public void buyAndExtendGroupSlot() {
		ShopActivity shop = openShop(startMain("Mom"));
		assertEquals("You do not have enough hearts.", buy(buyFromShop(shop, 1)));
		charge(shop, true);
		Dialog popup = buyFromShop(shop, 1);
		assertEquals("Extra group was bought.", buy(popup));
		assertEquals(10, serverBalance(shop));
		InventroyAdapter inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals(1, inventory.getCount());
		assertEquals("FUNC_FAMY_ADD", inventory.getItem(0).ItemType);
		assertEquals(2, Auth.getMyItem(shop).FamyAddItem);
		inventory.getView(0, null, shop.mListView).findViewById(R.id.btn_rebuy).performClick();
		assertEquals("You do not have enough hearts.", buy(ShadowDialog.getLatestDialog()));
	}
}
