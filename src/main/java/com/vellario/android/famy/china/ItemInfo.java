/*
 * Holds one item's owner Usn, name, validity time and BuySn.
 */
package com.vellario.android.famy.china;

class ItemInfo {
    int Usn;
    String ItemName;
    long ValidDate;
    int BuySn;
}
