/*
 * Fills charge-history rows from a list of ChargeInfo and reuses recycled views; each row shows
 * the charge date, the total hearts received and the price string.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/* 충전 내역 리스트 */
class ChargeAdapter extends ArrayAdapter<ChargeInfo> {

    ArrayList<ChargeInfo> mArrSrc;
    int mLayout;
    Context mMainCon;

    public ChargeAdapter(Context context, int layout, ArrayList<ChargeInfo> arrSrc) {
        super(context, layout, arrSrc);

        mMainCon = context;
        mArrSrc = arrSrc;
        mLayout = layout;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        View row = convertView;

        // Inflates a row only when none is recycled.
        if (row==null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(mLayout, null);
        }

        TextView txt_buy_date = (TextView)row.findViewById(R.id.txt_buy_date);
        TextView txt_amount = (TextView)row.findViewById(R.id.txt_amount);
        TextView txt_price = (TextView)row.findViewById(R.id.txt_price);

        // RegDate is the charge time, shown with display format code 13.
        txt_buy_date.setText(CommonUtil.setDateToDisp(mMainCon
                ,Long.valueOf(mArrSrc.get(pos).RegDate), 13));
        // The total includes the bonus, so an Amount of 100 with a Bonus of 10 shows 110.
        txt_amount.setText(mMainCon.getString(R.string.item_shop_7, mArrSrc.get(pos).Amount + mArrSrc.get(pos).Bonus));
        // Price is shown as given, with no formatting.
        txt_price.setText(mArrSrc.get(pos).Price);

        return row;
    }

}
