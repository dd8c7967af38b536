package com.vellario.android.famy.china;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/* 마지막 항목은 타이틀: 선택시 보이고 드롭다운에는 빠진다 */
class TitleSpinnerAdapter extends ArrayAdapter<String> {

	public TitleSpinnerAdapter(Context context, int resource, List<String> items) {
		super(context, resource, items);
	}

	@Override
	public int getCount() {
		return super.getCount() - 1;
	}
}
