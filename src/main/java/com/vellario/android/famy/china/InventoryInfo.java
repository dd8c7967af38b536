/*
 * Holds one owned item record as plain package-private fields, which InventroyAdapter reads to
 * fill an inventory row.
 */
package com.vellario.android.famy.china;

class InventoryInfo {
    int BuySn;
    int GoodsSn;
    int Price;
    /**
     * When true, the adapter hides the rebuy button.
     */
    boolean Expire = false;
    boolean IsOn = false;
    long BuyDate;
    long ValidDate;
    int ValidDay;
    int GroupSn;
    String GroupName;
    int GroupUsn;
    String ItemName;
    String ItemType;
    String ItemDesc;
    String BuyType;
    boolean AutoRebuy;
    boolean Rebuy;
    int ItemSn;
    String ExtraVar1;
    String ExtraVar2;
    String ExtraVar3;
    String ExtraVar4;
    String ExtraVar5;
    String ExtraVar6;
}
