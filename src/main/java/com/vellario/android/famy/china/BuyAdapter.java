/*
 * Fills purchase-history rows from a list of InventoryInfo and reuses recycled views. Each row
 * shows the buy and valid dates, the item name with a prefix for package purchases, an optional
 * group name and an auto-renewal mark.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/* 구매 내역 리스트 */
class BuyAdapter extends ArrayAdapter<InventoryInfo> {

    ArrayList<InventoryInfo> mArrSrc;
    int mLayout;
    Context mMainCon;

    public BuyAdapter(Context context, int layout, ArrayList<InventoryInfo> arrSrc) {
        super(context, layout, arrSrc);

        mMainCon = context;
        mArrSrc = arrSrc;
        mLayout = layout;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        View row = convertView;

        // Inflates only when no recycled row is given; a reused row keeps its old visibility, so
        // each branch below sets visibility explicitly.
        if (row==null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(mLayout, null);
        }

        TextView txt_buy_date = (TextView)row.findViewById(R.id.txt_buy_date);
        TextView txt_item_name = (TextView)row.findViewById(R.id.txt_item_name);
        TextView txt_group_name = (TextView)row.findViewById(R.id.txt_group_name);
        TextView txt_valid_date = (TextView)row.findViewById(R.id.txt_valid_date);
        TextView txt_rebuy = (TextView)row.findViewById(R.id.txt_rebuy);

        // Both timestamps use the same display format code, 13.
        txt_buy_date.setText(CommonUtil.setDateToDisp(mMainCon
                ,Long.valueOf(mArrSrc.get(pos).BuyDate), 13));
        txt_valid_date.setText(CommonUtil.setDateToDisp(mMainCon,
                Long.valueOf(mArrSrc.get(pos).ValidDate), 13));

        // Package purchases get a fixed prefix before the item name.
        if ("PACKAGE".equals(mArrSrc.get(pos).BuyType)) {
            txt_item_name.setText(mMainCon.getString(R.string.famy_string_0052)+mArrSrc.get(pos).ItemName);
        } else {
            txt_item_name.setText(mArrSrc.get(pos).ItemName);
        }

        // A positive GroupUsn takes precedence: the name comes from ApiComm.getMemberInfo, and a
        // null result hides the field.
        if (mArrSrc.get(pos).GroupUsn > 0) {
            MemberInfo member = ApiComm.getMemberInfo(mMainCon, true
                    ,mArrSrc.get(pos).GroupSn ,mArrSrc.get(pos).GroupUsn);
            if (member != null) {
                txt_group_name.setVisibility(View.VISIBLE);
                txt_group_name.setText(member.Name);
            } else {
                txt_group_name.setVisibility(View.GONE);
                txt_group_name.setText("");
            }
        } else if (mArrSrc.get(pos).GroupName!=null && !mArrSrc.get(pos).GroupName.equals("")) {
            // Reached only when there is no positive GroupUsn and GroupName is non-empty.
            txt_group_name.setVisibility(View.VISIBLE);
            txt_group_name.setText(mArrSrc.get(pos).GroupName);
        } else {
            txt_group_name.setVisibility(View.GONE);
            txt_group_name.setText("");
        }

        // 자동 연장으로 구매된 경우
        if (mArrSrc.get(pos).Rebuy) {
            txt_rebuy.setVisibility(View.VISIBLE);
            txt_rebuy.setText(mMainCon.getString(R.string.item_shop_31));
        } else {
            // The field is hidden rather than cleared, since its text is set again whenever it is
            // shown.
            txt_rebuy.setVisibility(View.GONE);
        }

        return row;
    }

}
