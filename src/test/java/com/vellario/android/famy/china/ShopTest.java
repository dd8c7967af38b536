/*
 * Tests the heart shop: charging hearts through Alipay's PayTask, buying group and member slots,
 * member items, lost-device protection and packages, renewal, the review event and the slot
 * limits. Helpers open the shop and switch tabs, waiting until the tab's adapter has loaded. They
 * charge a chosen amount with a chosen payment outcome, and buy from a shop row or a popup while
 * capturing the toast. serverBalance reloads the hearts from the server, and each asserted balance
 * is the charged hearts minus the prices. By the asserts, a charge of 100 yields 110 hearts, 300
 * yields 340 and 500 yields 580.
 */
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
		MainActivity main = next(MainActivity.class);
		// Waits until the member bar takes clicks and the group list is stored, since later
		// helpers use the first group.
		waitFor(() -> main.mListMember.getOnItemClickListener() != null && ApiComm.getFamilyGroup(main).size() > 0);
		return main;
	}

	/** The list a shop tab shows once it has loaded. */
	@SuppressWarnings("unchecked")
	static <T extends Adapter> T tab(ShopActivity shop, int button, Class<T> type) {
		tap(shop.findViewById(button));
		Adapter[] shown = new Adapter[1];
		// A list with header views wraps its adapter in HeaderViewListAdapter, so the wrapped one
		// is type-checked. The wait ends only when the new tab's adapter shows, not the previous
		// tab's.
		waitFor(() -> type.isInstance(shown[0] = shop.mListView.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) shop.mListView.getAdapter()).getWrappedAdapter() : shop.mListView.getAdapter()));
		// Idling the looper binds the adapter's data before the caller reads it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (T) shown[0];
	}

	static ShopActivity openShop(MainActivity main) {
		tap(main.findViewById(R.id.menu_shop));
		return next(ShopActivity.class);
	}

	/** Charges hearts through the Alipay stand-in; the test's own PayTask.setNextPaid(paid) decides the payment. */
	static String charge(ShopActivity shop, boolean paid) {
		return charge(shop, paid, 100);
	}

	static String charge(ShopActivity shop, boolean paid, int amount) {
		ChargeDoAdapter products = tab(shop, R.id.btn_charge_list, ChargeDoAdapter.class);
		for (int i = 0; i < products.getCount(); i++)
			if (products.getItem(i).Amount == amount) products.getView(i, null, shop.mListView).performClick();
		tap(shop.findViewById(R.id.btn_charge));
		BillingAlipayActivity billing = next(BillingAlipayActivity.class);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// setNextPaid must come before the confirm click, since the click starts the payment.
		PayTask.setNextPaid(paid);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(billing::isFinishing);
		// A paid charge replaces the charge list adapter, which marks the reload after payment; an
		// unpaid one has no reload to wait for.
		if (paid) waitFor(() -> ShopActivity.mAdapterChargeDo != products);
		// The toast is the result: the new balance when paid, the failure text when not.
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
		// Resetting the toast lets the wait see only this purchase's toast.
		ShadowToast.reset();
		popup.findViewById(R.id.menu_buy).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Another member signs up on his own phone and joins this member's first group by its invite link. */
	static int joinMyGroup(String name) throws Exception {
		org.json.JSONObject other = join(name);
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// The other member accepts with my usn as inviter and my first group's serial, both sent
		// as strings.
		call(other.getString("session"), "set_group_member_accept", "app_info", Auth.getAppInfo(app), "group_sn", "" + ApiComm.getFamilyGroup(app).get(0).GroupSn, "invite_usn", "" + Auth.getUsn(app));
		return other.getInt("usn");
	}

	/** Mom's main screen once Dad has joined her group, with Dad chosen on the member bar. */
	static MainActivity startMainWithDad() throws Exception {
		MainActivity main = startMain("Mom");
		int dad = joinMyGroup("Dad");
		// Five seconds are idled so the join push can refresh the member bar before its count is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		waitFor(() -> main.mAdapterMember.getCount() == 2);
		// Position 1 is the second member on the bar, which the assert confirms is Dad.
		main.mListMember.performItemClick(null, 1, 1);
		assertEquals(dad, main.mUsn);
		return main;
	}

	/** Chooses the first item (an extra group) in the package screen and adds it. */
	static void addToPackage(PackageItemActivity pack) {
		pack.mSpinnerItemSelect.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pack.findViewById(R.id.menu_add_item).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static int serverBalance(android.content.Context shop) {
		// The balance is reloaded from the server first, so the cached value read next matches the
		// server.
		ApiComm.resetMemberBalance(shop, Auth.getUsn(shop));
		return Auth.getBalance(shop);
	}

	@Test
	public void chargeHearts() {
		MainActivity main = startMain("Mom");
		tap(main.findViewById(R.id.btn_heart_charge));
		ShopActivity shop = next(ShopActivity.class);
		assertEquals("0 hearts", ShopActivity.mMyHeart.getText().toString());
		// An unpaid charge fails and leaves the balance at 0.
		assertEquals("The request failed. Please try again.", charge(shop, false));
		assertEquals(0, serverBalance(shop));
		assertEquals("110 hearts", charge(shop, true));
		assertEquals(110, serverBalance(shop));
		waitFor(() -> ShopActivity.mMyHeart.getText().toString().equals("110 hearts"));
		ChargeAdapter log = tab(shop, R.id.btn_buy_tab_3, ChargeAdapter.class);
		assertEquals(1, log.getCount());
		// The log keeps the charged amount of 100, not the 110 hearts credited.
		assertEquals(100, log.getItem(0).Amount);
	}

	@Test
	public void browseShopInventoryAndLog() {
		ShopActivity shop = openShop(startMain("Mom"));
		ShopAdapter goods = tab(shop, R.id.btn_shop_main, ShopAdapter.class);
		// The main tab lists seven goods, and the header text shows the same count.
		assertEquals(7, goods.getCount());
		assertTrue(texts(shop.findViewById(android.R.id.content)).contains("Goods: 7"));
		tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals("No items.", ((android.widget.TextView) shop.findViewById(R.id.more_list_text)).getText().toString());
		tab(shop, R.id.btn_buy_tab_2, BuyAdapter.class);
		// The log tab loads after the switch, so its empty text is awaited.
		waitFor(() -> ((android.widget.TextView) shop.findViewById(R.id.more_list_text)).getText().toString().equals("No items."));
	}

	@Test
	public void buyAndExtendGroupSlot() {
		ShopActivity shop = openShop(startMain("Mom"));
		// Goods 1 costs more than an empty balance; after one charge of 110 it leaves 10, so its
		// price is 100.
		assertEquals("You do not have enough hearts.", buy(buyFromShop(shop, 1)));
		charge(shop, true);
		Dialog popup = buyFromShop(shop, 1);
		assertEquals("Extra group was bought.", buy(popup));
		assertEquals(10, serverBalance(shop));
		InventroyAdapter inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals(1, inventory.getCount());
		assertEquals("FUNC_FAMY_ADD", inventory.getItem(0).ItemType);
		// FamyAddItem goes from 1 to 2 with one extra group.
		assertEquals(2, Auth.getMyItem(shop).FamyAddItem);
		inventory.getView(0, null, shop.mListView).findViewById(R.id.btn_rebuy).performClick();
		// A rebuy from the inventory needs another 100 hearts, and the 10 left are too few.
		assertEquals("You do not have enough hearts.", buy(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void buyAndExtendMemberSlot() {
		MainActivity main = startMain("Mom");
		ShopActivity shop = openShop(main);
		assertEquals("You do not have enough hearts.", buy(buyFromShop(shop, 2)));
		assertEquals("580 hearts", charge(shop, true, 500));
		assertEquals("Extra member was bought.", buy(buyFromShop(shop, 2)));
		// An extra member costs 50: 580 - 50 = 530, then 480 after the rebuy.
		assertEquals(530, serverBalance(shop));
		int group = ApiComm.getFamilyGroup(shop).get(0).GroupSn;
		// One extra member raises the group's member limit to 4.
		assertEquals(4, ApiComm.getMemberMaxCount(group));
		InventroyAdapter inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals("FUNC_FAMY_MEMBER_ADD", inventory.getItem(0).ItemType);
		long valid = inventory.getItem(0).ValidDate;
		inventory.getView(0, null, shop.mListView).findViewById(R.id.btn_rebuy).performClick();
		assertEquals("Extra member was bought.", buy(ShadowDialog.getLatestDialog()));
		assertEquals(480, serverBalance(shop));
		inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals(1, inventory.getCount());
		// The rebuy extends the same inventory row instead of adding one: 30 days are 30 ×
		// 86,400,000 ms.
		assertEquals(30 * 86400000L, inventory.getItem(0).ValidDate - valid);
	}

	@Test
	public void buyAndChangeArrivalNotice() throws Exception {
		MainActivity main = startMainWithDad();
		int dad = main.mUsn;
		main.findViewById(R.id.menu_notify_location).performClick();
		// Without hearts the buy fails with a toast, and the popup's charge button then opens the
		// shop.
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_buy).performClick();
		assertEquals("You do not have enough hearts.", ShadowToast.getTextOfLatestToast());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_charge));
		ShopActivity shop = next(ShopActivity.class);
		charge(shop, true);
		main.findViewById(R.id.menu_notify_location).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_buy).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The first popup's buy opens a second dialog; after idling, that dialog is the one bought
		// from.
		assertEquals("Arrival notice was bought.", buy(ShadowDialog.getLatestDialog()));
		// The arrival notice costs 50: 110 - 50 = 60.
		assertEquals(60, serverBalance(shop));
		InventroyAdapter inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals("FUNC_AUTO_NOTIFY_LOCATION", inventory.getItem(0).ItemType);
		assertEquals(dad, inventory.getItem(0).GroupUsn);
		// ExtraVar1 holds the start time setting: 8 after buying, and 6 after spinner position 6
		// is chosen below.
		assertEquals("8", inventory.getItem(0).ExtraVar1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		main.findViewById(R.id.menu_notify_location).performClick();
		Dialog modify = ShadowDialog.getLatestDialog();
		((android.widget.Spinner) modify.findViewById(R.id.spinner_time_start)).setSelection(6);
		ShadowToast.reset();
		modify.findViewById(R.id.menu_save).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Item settings saved.", ShadowToast.getTextOfLatestToast());
		assertEquals("6", ApiComm.getInventoryInfo(shop, "FUNC_AUTO_NOTIFY_LOCATION", 0, dad).ExtraVar1);
	}

	@Test
	public void buyLocationHistory() throws Exception {
		MainActivity main = startMainWithDad();
		int dad = main.mUsn;
		main.findViewById(R.id.btn_location_history).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_buy).performClick();
		assertEquals("You do not have enough hearts.", ShadowToast.getTextOfLatestToast());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_charge));
		ShopActivity shop = next(ShopActivity.class);
		charge(shop, true);
		main.findViewById(R.id.btn_location_history).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_buy).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Location history was bought.", buy(ShadowDialog.getLatestDialog()));
		// Location history costs 30, so 110 - 30 = 80; the member's kept days then become 10.
		assertEquals(80, serverBalance(shop));
		InventroyAdapter inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals("FUNC_EXPAND_LOCATION_HISTORY", inventory.getItem(0).ItemType);
		assertEquals(dad, inventory.getItem(0).GroupUsn);
		assertEquals(10, ApiComm.getMemberInfo(shop, true, main.mGroupSn, dad).LocationDays);
	}

	@Test
	public void buyAndTurnOnRealtimeLocation() throws Exception {
		MainActivity main = startMainWithDad();
		int dad = main.mUsn;
		main.findViewById(R.id.menu_realtime_location).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_buy).performClick();
		assertEquals("You do not have enough hearts.", ShadowToast.getTextOfLatestToast());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_charge));
		ShopActivity shop = next(ShopActivity.class);
		charge(shop, true);
		main.findViewById(R.id.menu_realtime_location).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_buy).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Real-time location was bought.", buy(ShadowDialog.getLatestDialog()));
		// Real-time location costs 100, leaving 10.
		assertEquals(10, serverBalance(shop));
		InventroyAdapter inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals("FUNC_REALTIME_LOCATION", inventory.getItem(0).ItemType);
		assertEquals(dad, inventory.getItem(0).GroupUsn);
		main.findViewById(R.id.menu_realtime_location).performClick();
		Dialog modify = ShadowDialog.getLatestDialog();
		tap(modify.findViewById(R.id.realtime_location_on));
		ShadowToast.reset();
		modify.findViewById(R.id.menu_save).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Item settings saved.", ShadowToast.getTextOfLatestToast());
		// Saving with realtime_location_on sets LocationRealtime in the server's member info.
		assertTrue(ApiComm.getMemberInfo(shop, true, main.mGroupSn, dad).LocationRealtime);
	}

	@Test
	public void buyLostDeviceProtection() {
		MainActivity main = startMain("Mom");
		quickMenu(main, R.id.quick_device_lost);
		DeviceLostActivity lost = next(DeviceLostActivity.class);
		tap(lost.findViewById(R.id.btn_go_buy));
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_buy).performClick();
		assertEquals("You do not have enough hearts.", ShadowToast.getTextOfLatestToast());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_charge));
		ShopActivity shop = next(ShopActivity.class);
		charge(shop, true);
		tap(lost.findViewById(R.id.btn_go_buy));
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_buy).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Lost device protection was bought.", buy(ShadowDialog.getLatestDialog()));
		// Protection costs 30 and is tied to my own usn rather than a chosen member.
		assertEquals(80, serverBalance(shop));
		InventroyAdapter inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals("FUNC_PROTECT_DEVICE_LOST", inventory.getItem(0).ItemType);
		assertEquals(Auth.getUsn(shop), inventory.getItem(0).GroupUsn);
	}

	@Test
	public void buyPackage() {
		ShopActivity shop = openShop(startMain("Mom"));
		buyFromShop(shop, 13);
		PackageItemActivity pack = next(PackageItemActivity.class);
		waitFor(() -> pack.mSpinnerItemSelect.getAdapter() != null);
		pack.findViewById(R.id.menu_add_item).performClick();
		// Adding with no item chosen is refused.
		assertEquals("Please choose an item.", alert());
		addToPackage(pack);
		// With no hearts yet, the package allows 0 items.
		assertEquals("Mom already has the maximum of 0 items.", alert());
		pack.findViewById(R.id.menu_buy).performClick();
		assertEquals("Please add items to the package first.", alert());
		assertEquals("340 hearts", charge(shop, true, 300));
		addToPackage(pack);
		pack.findViewById(R.id.menu_buy).performClick();
		// One item is below the package minimum of 5.
		assertEquals("Choose at least 5 items for the package.", alert());
		for (int i = 0; i < 4; i++) addToPackage(pack);
		// Adding the same item again raises BuyCount on one row instead of adding rows, up to 5.
		assertEquals(5, PackageItemActivity.mAdapterItemList.getItem(0).BuyCount);
		ShadowToast.reset();
		pack.findViewById(R.id.menu_buy).performClick();
		waitFor(pack::isFinishing);
		assertEquals("Package was bought.", ShadowToast.getTextOfLatestToast());
		// The package of five extra groups costs 300: 340 - 300 = 40, and FamyAddItem goes from 1
		// to 6.
		assertEquals(40, serverBalance(shop));
		assertEquals(6, Auth.getMyItem(shop).FamyAddItem);
		assertEquals(1, Auth.getMyItem(shop).PackageItem);
	}

	@Test
	public void renewItemAndTurnOffAutoRenewal() {
		ShopActivity shop = openShop(startMain("Mom"));
		charge(shop, true);
		Dialog popup = buyFromShop(shop, 4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Lost device protection was bought.", buy(popup));
		InventroyAdapter inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		android.view.View row = inventory.getView(0, null, shop.mListView);
		// A bought item starts with auto renewal on.
		assertEquals("Auto renewal: on", ((android.widget.TextView) row.findViewById(R.id.txt_auto_rebuy)).getText().toString());
		row.findViewById(R.id.txt_auto_rebuy).performClick();
		Dialog rebuy = ShadowDialog.getLatestDialog();
		((android.widget.CheckBox) rebuy.findViewById(R.id.check_auto_rebuy)).setChecked(false);
		ShadowToast.reset();
		rebuy.findViewById(R.id.menu_save).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Auto renewal changed for Lost device protection.", ShadowToast.getTextOfLatestToast());
		inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals(false, inventory.getItem(0).AutoRebuy);
		long valid = inventory.getItem(0).ValidDate;
		inventory.getView(0, null, shop.mListView).findViewById(R.id.btn_rebuy).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Lost device protection was bought.", buy(ShadowDialog.getLatestDialog()));
		// Two buys of 30 from 110 leave 50, even with auto renewal off; the rebuy adds 30 days to
		// ValidDate.
		assertEquals(50, serverBalance(shop));
		inventory = tab(shop, R.id.btn_buy_list, InventroyAdapter.class);
		assertEquals(30 * 86400000L, inventory.getItem(0).ValidDate - valid);
	}

	@Test
	public void reviewCreditsHeartsOnceAndWebEventNone() throws Exception {
		signUp("Mom");
		Robolectric.buildActivity(MainLauncher.class, new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("famy://launcher?action=review"))).setup();
		ReviewActivity review = next(ReviewActivity.class);
		review.findViewById(R.id.menu_go_review).performClick();
		assertTrue(review.isFinishing());
		assertEquals("http://api.service.example/gate.php", shadowOf(review).getNextStartedActivity().getDataString());
		// Going to review already credited the review event, so a second request for it is
		// rejected as DUPLICATE.
		assertEquals("DUPLICATE", call(Auth.getSessionKey(review), "set_event_heart_add", "event", "FAMY_REVIEW_EVENT").getString("code"));
		JavaScriptInterface page = new JavaScriptInterface(review, review, null, "http://api.appserver.example");
		// The page event is run twice: the first thanks the member and the second is refused. The
		// final balance of 10 is the review's credit, so the page event adds none.
		page.execAPI("EVENT_20131105_001");
		waitFor(() -> alert().equals("Thank you for taking part."));
		page.execAPI("EVENT_20131105_001");
		assertEquals("You have already taken part in this event.", alert());
		assertEquals(10, serverBalance(review));
	}

	@Test
	public void groupAndMemberSlotLimits() {
		ShopActivity shop = openShop(startMain("Mom"));
		// Three charges of 500 give 3 × 580 = 1740 hearts.
		for (int i = 0; i < 3; i++) charge(shop, true, 500);
		// Nine extra groups on top of the one a member starts with reach the limit of 10.
		for (int i = 0; i < 9; i++) assertEquals("Extra group was bought.", buy(buyFromShop(shop, 1)));
		buyFromShop(shop, 1);
		assertEquals("You can have at most 10 groups.", alert());
		// Seven extra members raise the first group's limit from 3 to 10.
		for (int i = 0; i < 7; i++) assertEquals("Extra member was bought.", buy(buyFromShop(shop, 2)));
		buyFromShop(shop, 2).findViewById(R.id.menu_buy).performClick();
		assertEquals("The group Mom can have at most 10 members.", alert());
		// 1740 - 9 × 100 - 7 × 50 = 490 hearts remain; the refused purchases cost nothing.
		assertEquals(1740 - 900 - 350, serverBalance(shop));
	}
}
