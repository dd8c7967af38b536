/*
 * Lists the heart packages on sale, with grouped amounts, the bonus as an extra amount and as a
 * percentage, and a highlight on the chosen row. The selection lives in the static
 * ShopActivity.mSelectedCharge, so it is shared with that activity and outlives any one adapter
 * instance.
 */
package com.vellario.android.famy.china;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/* 하트 충전 상품 리스트: 터치한 상품이 ShopActivity.mSelectedCharge 가 된다 */
class ChargeDoAdapter extends ArrayAdapter<ChargeInfo> {

    ArrayList<ChargeInfo> mArrSrc;
    int mLayout;
    Context mMainCon;

    public ChargeDoAdapter(Context context, int layout, ArrayList<ChargeInfo> arrSrc) {
        super(context, layout, arrSrc);

        mMainCon = context;
        mArrSrc = arrSrc;
        mLayout = layout;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row==null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(mLayout, null);
        }

        TextView txt_amount = (TextView)row.findViewById(R.id.txt_amount);
        TextView txt_discount_rate = (TextView)row.findViewById(R.id.txt_discount_rate);
        TextView txt_remarks = (TextView)row.findViewById(R.id.txt_remarks);
        TextView txt_price = (TextView)row.findViewById(R.id.txt_price);

        ChargeInfo info = mArrSrc.get(pos);
        // Groups thousands, so 12000 becomes "12,000".
        DecimalFormat formatter = new DecimalFormat("###,###");

        txt_amount.setText(mMainCon.getString(R.string.item_shop_7, formatter.format(info.Amount)));
        txt_price.setText(info.Price);

        // 보너스 하트와 그 비율
        if (info.Bonus > 0 && info.Amount > 0) {
            txt_discount_rate.setVisibility(View.VISIBLE);
            txt_remarks.setVisibility(View.VISIBLE);
            // The Amount > 0 check avoids division by zero; integer division truncates, so Bonus
            // 15 on Amount 100 shows 15% and Bonus 1 on Amount 3 shows 33%.
            txt_discount_rate.setText((info.Bonus * 100 / info.Amount) + "%");
            txt_remarks.setText("+" + mMainCon.getString(R.string.item_shop_7, formatter.format(info.Bonus)));
        } else {
            txt_discount_rate.setVisibility(View.GONE);
            txt_remarks.setVisibility(View.GONE);
        }

        // The selected row gets a translucent black background; other rows are set transparent
        // explicitly because rows are recycled.
        if (pos == ShopActivity.mSelectedCharge) {
            row.setBackgroundColor(Color.parseColor("#30000000"));
        } else {
            row.setBackgroundColor(Color.parseColor("#00000000"));
        }

        row.setClickable(true);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged redraws every row, which clears the highlight on the
                // previously chosen one.
                ShopActivity.mSelectedCharge = pos;
                notifyDataSetChanged();
            }
        });

        return row;
    }

}
