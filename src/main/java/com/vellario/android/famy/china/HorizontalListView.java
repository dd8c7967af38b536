package com.vellario.android.famy.china;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/* 가로 리스트 : 아이템을 왼쪽부터 놓고 터치로 가로 스크롤 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter mAdapter;
	boolean mDataChanged = false;
	int mScrollX = 0;
	int mMaxX = 0;
	GestureDetector mGesture;

	DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mScrollX = Math.max(0, Math.min(mMaxX, mScrollX + (int) distanceX));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for(int i=0; i<getChildCount(); i++) {
					View child = getChildAt(i);
					if(e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if(mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if(mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 아이템이 터치를 받아도 스크롤과 클릭은 여기서 처리
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(mAdapter == null) return;

		if(mDataChanged) {
			View[] old = new View[getChildCount()];
			for(int i=0; i<old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			for(int i=0; i<mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if(params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
			mDataChanged = false;
		}

		int width = 0;
		for(int i=0; i<getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
			width += child.getMeasuredWidth();
		}
		mMaxX = Math.max(0, width - (right - left));
		mScrollX = Math.min(mScrollX, mMaxX);

		int x = -mScrollX;
		for(int i=0; i<getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}
}
