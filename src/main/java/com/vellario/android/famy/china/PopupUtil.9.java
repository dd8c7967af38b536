package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import java.util.Date;

@SuppressLint("NewApi")
public final class PopupUtil {
	/**
	 * Every task below shares these two fields. The caller must assign the popup to mDialog and
	 * the spinner to mProgress before calling execute(), because onPostExecute dismisses them
	 * directly. Only one popup and one spinner can be tracked at a time.
	 */
	static Dialog mDialog;
	static ProgressDialog mProgress;
	
	// 분실장치 신고접수하기 BACK-END TASK
		static class doRequestLostDeviceAsyncTask extends AsyncTask<Context, Void, String[]> {
			Context mContext;
			ApiResult mResult;
			
			@Override
	        protected String[] doInBackground(Context... info) {
				mContext = info[0];
				
				// The request text comes from a string resource formatted with the signed-in
				// user's name.
				mResult = ApiComm.sendRequestLostDevice(mContext, mContext.getString(R.string.item_shop_158, Auth.getName(mContext)));
				
				// The return value is unused. onPostExecute reads mResult, which was set on the
				// worker thread; AsyncTask makes that write visible on the UI thread.
				return null;
			}
			
			@Override
			protected void onPostExecute(String[] result)
			{
				// The spinner is closed first, whatever the result, before the confirmation alert
				// opens.
				mProgress.dismiss();
				
				new AlertDialog.Builder(mContext)
		    		.setTitle(mContext.getString(R.string.Common_Alert))
		    		.setMessage(mContext.getString(R.string.item_shop_155))
		    		.setPositiveButton(mContext.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
		    		{
		    			public void onClick(DialogInterface dialog, int which) 
		    			{
		    				
		    			}
		    		})
		    		.show();
				
				super.onPostExecute(result);
			}
		}
	
	// 분실장치 운영자 신고접수하기 BACK-END TASK
		static class doReportLostDeviceAsyncTask extends AsyncTask<Context, Void, String[]> {
			Context mContext;
			ApiResult mResult;
			
			@Override
	        protected String[] doInBackground(Context... info) {
				mContext = info[0];
				
				// The report is filed under the fixed category "LOST_DEVICE". The body uses a <br>
				// tag as its line break and names the user with their usn.
				mResult = ApiComm.sendCustomerReport(mContext, Auth.getUsn(mContext), "LOST_DEVICE",
							// TITLE
							"[분실폰] 운영자 신고 접수",
							
							// BODY
							"[분실폰] 운영자 신고 접수<br>- " + Auth.getName(mContext) + "(" + Auth.getUsn(mContext) + ")"
						);
				
				return null;
			}
			
			@Override
			protected void onPostExecute(String[] result)
			{
				mProgress.dismiss();
				
				new AlertDialog.Builder(mContext)
		    		.setTitle(mContext.getString(R.string.Common_Alert))
		    		.setMessage(mContext.getString(R.string.item_shop_156))
		    		.setPositiveButton(mContext.getString(R.string.Common_OK), new DialogInterface.OnClickListener()
		    		{
		    			public void onClick(DialogInterface dialog, int which) 
		    			{
		    				
		    			}
		    		})
		    		.show();
				
				super.onPostExecute(result);
			}
		}
			
	/**
	 * This task buys the lost-device protection item. On success it refreshes the session, then
	 * reloads family group info, then shows a toast, broadcasts, and closes the popup.
	 */
	static class doBuyItemProtectDeviceLostAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);
			
			mResult = ApiComm.setBuyProtectDeviceLostItem(mItemBuyInfo.MainCon, mItemBuyInfo.Action, mItemBuyInfo.BuySn, 
					mItemBuyInfo.BuyCount, mItemBuyInfo.AutoRebuy, mItemBuyInfo.GroupSn, mItemBuyInfo.GroupUsn, mItemBuyInfo.Message);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			mProgress.dismiss();
			
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
				// 구매 완료 처리
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));
				
				MessageInfo info = new MessageInfo();
	 			info.MessageType = 40001;
	 			
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			
				// The popup is closed only on success. After a failure it stays open with the
				// toast, so the user can retry from it.
				mDialog.dismiss();
			}
			else
			{
				// Only the LOW_HEART code gets its own message. Every other failure code shows the
				// generic purchase-failed text.
				if(mResult.Code.equals("LOW_HEART"))
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				}
				else
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * This task buys the real-time location item. It sends the schedule fields ExtraVar1 to
	 * ExtraVar4 together with the is_realtime flag.
	 */
	static class doBuyItemRealtimeLocationAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			RealtimeLocationInfo realtime_info = new RealtimeLocationInfo();
			String is_realtime = "N";
			
			// ExtraVar1 must not be null. Only the exact value "Y" turns the schedule on; any
			// other value, including "y", turns it off.
			if(mItemBuyInfo.ExtraVar1.equals("Y"))
			{
				realtime_info.RealtimeSchedule = true;
			}
			else
			{
				realtime_info.RealtimeSchedule = false;
			}
			
			// ExtraVar2 to ExtraVar6 must hold decimal numbers. Otherwise the parse throws inside
			// doInBackground and the request is never sent.
			realtime_info.RealtimeStart = Long.parseLong(mItemBuyInfo.ExtraVar5);
			realtime_info.RealtimeEnd = Long.parseLong(mItemBuyInfo.ExtraVar6);
			
			realtime_info.RealtimeScheduleWeekday = Integer.parseInt(mItemBuyInfo.ExtraVar2);
			realtime_info.RealtimeScheduleStart = Integer.parseInt(mItemBuyInfo.ExtraVar3);
			realtime_info.RealtimeScheduleEnd = Integer.parseInt(mItemBuyInfo.ExtraVar4);
			// The validity window is 30 days from now, in milliseconds: 1000L*60*60*24*30 =
			// 2,592,000,000. The L keeps the product in long. As int it would pass 2,147,483,647
			// and wrap to a negative value.
			realtime_info.RealtimeValidDate = new Date().getTime() + (1000L * 60 * 60 * 24 * 30);
			
			// is_realtime is worked out on the device from the schedule built above. The server
			// gets "Y" only if that schedule counts as valid now.
			if(LocationService.isValidRealtimeLocation(mItemBuyInfo.MainCon, realtime_info))
			{
				is_realtime = "Y";
			}
			
			// 실시간 위치 조회 구매요청
			mResult = ApiComm.setBuyRealtimeLocationItem(mItemBuyInfo.MainCon, mItemBuyInfo.Action, mItemBuyInfo.BuySn, 
					mItemBuyInfo.BuyCount, mItemBuyInfo.AutoRebuy, mItemBuyInfo.GroupSn, mItemBuyInfo.GroupUsn, is_realtime,
					mItemBuyInfo.ExtraVar1, mItemBuyInfo.ExtraVar2, mItemBuyInfo.ExtraVar3, mItemBuyInfo.ExtraVar4);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			mProgress.dismiss();
			
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
	 			// 구매 완료 처리
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));
	 			
	 			// 실시간 위치 조회 아이템 구매에 따라 실시간 위치 변경 시 설정 값 업데이트 처리
	 			if(mItemBuyInfo.GroupUsn == Auth.getUsn(mItemBuyInfo.MainCon))
	 			{
	 				// Local real-time settings are reloaded only when the purchased item targets
	 				// the signed-in user.
	 				LocationService.setRealtimeLocationSettings(mItemBuyInfo.MainCon);
	 			}
	 			
				MessageInfo info = new MessageInfo();
	 			// The real-time location tasks broadcast 50012, while the other item tasks
	 			// broadcast 40001, so receivers can tell them apart.
	 			info.MessageType = 50012;
	 			
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			
				mDialog.dismiss();
			}
			else
			{
				if(mResult.Code.equals("LOW_HEART"))
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				}
				else
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}
			
			super.onPostExecute(result);
		}
	}
		
	static class doBuyItemNotifyLocationAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);
			
			mResult = ApiComm.setBuyLocationNotifyItem(mItemBuyInfo.MainCon, mItemBuyInfo.Action, mItemBuyInfo.BuySn, 
					mItemBuyInfo.BuyCount, mItemBuyInfo.AutoRebuy, mItemBuyInfo.GroupSn, mItemBuyInfo.GroupUsn, 
					mItemBuyInfo.ExtraVar1, mItemBuyInfo.ExtraVar2, mItemBuyInfo.ExtraVar3, mItemBuyInfo.ExtraVar4);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			mProgress.dismiss();
			
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
				// 구매 완료 처리
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_59, mItemBuyInfo.ItemName));
				
				MessageInfo info = new MessageInfo();
	 			info.MessageType = 40001;
	 			
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			
				mDialog.dismiss();
			}
			else
			{
				if(mResult.Code.equals("LOW_HEART"))
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_58));
				}
				else
				{
					CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				}
			}
			
			super.onPostExecute(result);
		}
	}
	
	static class doMoveMemberAddItemAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			// Moving a member-add item needs only BuySn and the target GroupSn. The success toast
			// shows the caller-supplied Message text.
			mResult = ApiComm.setMemberAddItemMove(mItemBuyInfo.MainCon, mItemBuyInfo.BuySn, mItemBuyInfo.GroupSn);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			mProgress.dismiss();
			
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
				// 이동 완료 메시지 표시
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.Message);
				
				MessageInfo info = new MessageInfo();
	 			info.MessageType = 40001;
				CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			
				mDialog.dismiss();
			}
			else
			{
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.Common_Error_1));
			}
			
			super.onPostExecute(result);
		}
	}
	
	static class doModifyItemRebuyAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			// DEBUG
			CommonUtil.setLog("background task [doModifyItemRebuyAsyncTask] : " + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.AutoRebuy);
			
			// 자동구매 여부 변경
			mResult = ApiComm.setModifyItemRebuy(mItemBuyInfo.MainCon, mItemBuyInfo.BuySn, mItemBuyInfo.AutoRebuy);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			mProgress.dismiss();
			
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
				// 자동구매 설정 변경 완료
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_89, mItemBuyInfo.ItemName));
				
				// BROADCAST
				MessageInfo info = new MessageInfo();
	 			info.MessageType = 40001;
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
				mDialog.dismiss();
			}
			else
			{
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
			}
			
			super.onPostExecute(result);
		}
	}
	
	// 실시간 위치 수정
	static class doModifyItemRealtimeLocationAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			String is_realtime = "N";
			
			// IsOn maps to "Y" or "N" in the edit request.
			if(mItemBuyInfo.IsOn)
			{
				is_realtime = "Y";
			}
			
			// DEBUG
			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + is_realtime + "/" + mItemBuyInfo.Action + "/" + 
								mItemBuyInfo.BuySn + "/" + mItemBuyInfo.ExtraVar1 + "/" + mItemBuyInfo.ExtraVar2 + "/" + mItemBuyInfo.ExtraVar3 + "/" + mItemBuyInfo.ExtraVar4);
			
			// 실시간 위치 조회 수정요청
			mResult = ApiComm.setModifyRealtimeLocationItem(mItemBuyInfo.MainCon, mItemBuyInfo.BuySn, mItemBuyInfo.GroupUsn, is_realtime,
					mItemBuyInfo.ExtraVar1, mItemBuyInfo.ExtraVar2, mItemBuyInfo.ExtraVar3, mItemBuyInfo.ExtraVar4,
					mItemBuyInfo.ExtraVar5, mItemBuyInfo.ExtraVar6);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);

	 			// 현재 나의 실시간 탐색정보가 수정된 경우
	 			if(Auth.getUsn(mItemBuyInfo.MainCon) == mItemBuyInfo.GroupUsn)
	 			{
	 				// The settings are reloaded before the validity check so that the start or
	 				// stop decision comes after this edit.
	 				LocationService.setRealtimeLocationSettings(mItemBuyInfo.MainCon);
	 				
	 				if(LocationService.isValidRealtimeLocation(mItemBuyInfo.MainCon, null))
		 			{
		 				LocationService.startRealtimeLocation(mItemBuyInfo.MainCon);
		 			}
		 			else
		 			{
		 				LocationService.endRealtimeLocation(mItemBuyInfo.MainCon);
		 			}
	 			}
	 			else
	 			{
	 				// This toast appears only when another member's item was edited. Editing your
	 				// own item shows none and starts or stops tracking instead.
	 				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_105));
	 			}
	 			
	 			MessageInfo info = new MessageInfo();
	 			info.MessageType = 50012;
	 			
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			
	 			// Here the spinner stays up until session refresh, group reload and tracking start
	 			// or stop have finished, in both outcomes.
	 			mProgress.dismiss();
				mDialog.dismiss();
			}
			else
			{
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				mProgress.dismiss();
			}
			
			super.onPostExecute(result);
		}
	}
	
	static class doModifyItemNotifyLocationAsyncTask extends AsyncTask<ItemBuyInfo, Void, String[]> {
		ItemBuyInfo mItemBuyInfo;
		ApiResult mResult;
		
		@Override
        protected String[] doInBackground(ItemBuyInfo... info) {
			mItemBuyInfo = info[0];
			
			// DEBUG
			CommonUtil.setLog("background task [doBuyItemGroupAddAsyncTask] : " + mItemBuyInfo.Action + "/" + mItemBuyInfo.BuySn + "/" + mItemBuyInfo.BuyCount + "/" + mItemBuyInfo.AutoRebuy);
			
			mResult = ApiComm.setModifyLocationNotifyItem(mItemBuyInfo.MainCon, mItemBuyInfo.BuySn, mItemBuyInfo.AutoRebuy, 
					mItemBuyInfo.GroupSn, mItemBuyInfo.GroupUsn, mItemBuyInfo.ExtraVar1, mItemBuyInfo.ExtraVar2,
					mItemBuyInfo.ExtraVar3, mItemBuyInfo.ExtraVar4);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			if(mResult.IsOk)
			{
				// 통합세션 변경처리
	 			Auth.RefreshSession(mItemBuyInfo.MainCon, "UPDATE");
	 			// 패밀리 그룹정보 저장
	 			ApiComm.setMyFamilyGroup(mItemBuyInfo.MainCon);
				// 이용권 설정 수정 완료
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_105));

				MessageInfo info = new MessageInfo();
	 			info.MessageType = 40001;
	 			
	 			CommonUtil.sendBroadcastMessage(mItemBuyInfo.MainCon, info);
	 			mProgress.dismiss();
				mDialog.dismiss();
			}
			else
			{
				CommonUtil.setToastMessage(mItemBuyInfo.MainCon, mItemBuyInfo.MainCon.getString(R.string.item_shop_60));
				mProgress.dismiss();
			}
			
			super.onPostExecute(result);
		}
	}
}
