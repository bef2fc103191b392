/*
 * Collects static helpers for a merchant-side Android app. They turn device and transaction codes
 * into display labels and keep one shared stack of activities. They show dialogs that check a
 * merchant's onboarding status and open the matching screen, and run a chain of asynchronous
 * requests that fetches the required onboarding items and opens the next onboarding step. They
 * also build file paths, format dates, and sign and encrypt request strings in chunks. State lives
 * in static fields shared by every caller: the activity stack, the current dialogs, one cached
 * progress dialog, and the last fetched item lists and bundle. Network helpers post through
 * OkHttpClientManager and start their next step from inside the callbacks, so the order of a
 * request chain is fixed by the callbacks rather than by the caller.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.ChoseMerchantTypeAct;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.IntoRegActivity2;
import com.albeza.albeza_shop.activity.IntoStep2Activity2;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.HappyDialog;
import com.albeza.albeza_shop.view.HappyRetuanDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllUtils {

	/**
	 * Item lists parsed by getRequireItem and getRequireItemNew. ariList is also persisted through
	 * SPUtils under the key "ariList", while prayerList only travels onward inside mBundle.
	 */
	private static List<PhotoInfo.Body> ariList;
	private static List<PhotoInfo.Body> prayerList;
	/**
	 * Onboarding record that the require-item steps load from SPUtils, update with agent number,
	 * parent node, bpId and pasmNo, and save back.
	 */
	private static IntoInfo intoInfo;
	/**
	 * Extras for IntoStep2Activity2. Each require-item request resets it to null first, so a
	 * prayerList from an earlier response is never forwarded when the new response has none.
	 */
	private static Bundle mBundle;
	/**
	 * Created lazily by getStack. addActivity pushes onto it and finishActivity drains it.
	 */
	private static Stack<Activity> stack;//所有的activity压栈集合
	/**
	 * Holds the most recently built dialog of each kind. Click handlers read these fields at click
	 * time, so a newer call replaces the dialog that an older handler dismisses.
	 */
	public static HappyDialog dialog;
	public static HappyRetuanDialog happyRetuanDialog;
/**
 * Shared by showDialogApplyDevice and showOptimizeExamDialog, each of which assigns a fresh
 * CustomDialog before showing it, so callbacks from an earlier dialog dismiss the newest one.
 */
public static CustomDialog mCustonDialog;

	/**
	 * 根据设备型号 KSN号 显示设备蓝牙名称
	 * @param deviceModel
	 * @param mKsn
	 * @return
	 */
	public static String getShowDeviceName(String deviceModel, String mKsn) {
		// Takes the last ten characters of the KSN, appends them to the model and maps the result
		// through the one-argument overload. mKsn must have at least ten characters or substring
		// throws. Example: model "M188" with a KSN ending in "0123456789" gives "M1880123456789",
		// which becomes the app_old_name string followed by "0123456789".
		String str = "";
		String str2 = mKsn.substring(mKsn.length()-10, mKsn.length());
		str += str2;
		str = deviceModel + str;
		return AllUtils.getShowDeviceName(str);
	}
	/**
	 * 根据蓝牙名称显示设备名称
	 * @param bluetoothName
	 * @return
	 */
	public static String getShowDeviceName(String bluetoothName) {
		// The prefixes are tested in this order and only the first match is rewritten. The first
		// three use startsWith, the last three use contains anywhere in the name. replace swaps
		// every occurrence of the code for the app_old_name resource plus a suffix, and names
		// matching none come back unchanged.
		if(bluetoothName.startsWith("M188")){//M188
			bluetoothName = bluetoothName.replace("M188", MyApplication.getInstance().getResources().getString(R.string.app_old_name));
		} else if(bluetoothName.startsWith("TY63250")){//TY63250
			bluetoothName = bluetoothName.replace("TY63250", MyApplication.getInstance().getResources().getString(R.string.app_old_name)+"T");
		} else if(bluetoothName.startsWith("TY633")){//TY633
			bluetoothName = bluetoothName.replace("TY633", MyApplication.getInstance().getResources().getString(R.string.app_old_name)+"T-NFC");
		} else if(bluetoothName.contains("ME15")){//ME15
			bluetoothName = bluetoothName.replace("ME15", MyApplication.getInstance().getResources().getString(R.string.app_old_name)+"X");
		} else if(bluetoothName.contains("P27")){//P27
			bluetoothName = bluetoothName.replace("P27", MyApplication.getInstance().getResources().getString(R.string.app_old_name)+"D");
		} else if(bluetoothName.contains("M198")){//M198
			bluetoothName = bluetoothName.replace("M198", MyApplication.getInstance().getResources().getString(R.string.app_old_name)+"B");
		}

		return bluetoothName;
	}
	/**
	 * Sorts the list in place by ascending id with a bubble sort and returns the same list object;
	 * null comes back as null. A swap removes the element and reinserts it one slot later.
	 * Example: ids [3,1,2] become [1,3,2] at j=0, then [1,2,3] at j=1.
	 */
	public static List<FinanceInfo> orderByFinanceDESC(List<FinanceInfo> financelist) {
		if (financelist == null) {
			return financelist;
		}
		int size = financelist.size();
		// After pass i the i+1 largest ids already sit at the end, so the inner bound shrinks by i
		// each pass.
		for (int i = 0; i < size-1;i++){
			for (int j = 0; j <size-i-1 ; j++) {
				if(financelist.get(j).getId()>financelist.get(j+1).getId()){
					FinanceInfo b =financelist.get(j);
					financelist.remove(j);
					financelist.add(j+1,b);
				}
			}
		}
		return financelist;
	}
	
	
	/** 获取堆栈单例对象 */
	public static Stack<Activity> getStack(){
		// Double-checked lazy creation. The second null test, inside the lock, keeps two threads
		// that both passed the first test from each creating a stack.
		if(stack == null){
			synchronized (AllUtils.class) {
				if(stack == null) 
					stack = new Stack<Activity>();
			}
		}
		return stack;
	}
	
	/** 添加Activity到堆栈 */
	public static void addActivity(Activity activity) {
		stack = getStack();
		stack.push(activity);
	}
	/**结束所有Activity*/
	public static void finishActivity(){
		// Pops and finishes activities until the stack is empty, so afterwards it holds nothing
		// and later addActivity calls start from an empty stack.
		stack = getStack();
		while (!stack.isEmpty()) {
			stack.pop().finish();
		}
	}
	
	public static void showDialog(final Context mContext) {
		final CommomDialog dialog = CommomDialog.with(mContext);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("温馨提示");

		// The registration path is taken when there is no recommended source and perAgent is
		// anything but "1", including empty. Otherwise the positive button fetches the required
		// items through getSuperPushSnNew.
		if(TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource()) && (TextUtils.isEmpty(UserData.getUserDataInSP().getPerAgent()) || !TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1"))){
			dialog.setMessage("您还未完善资料，请先完善资料");
			dialog.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
				@Override
				public void onPositiveClick(View v) {
					ScreenSwitch.switchActivity(mContext, IntoRegActivity2.class, null,-1);
				}

				@Override
				public void onNegativeClick(View v) {

				}
			});
		}else{
			// Falls back to the default completion prompt when no super-push message is stored.
			dialog.setMessage(!TextUtils.isEmpty(UserData.getUserDataInSP().getSuperPushMsg()) ? UserData.getUserDataInSP().getSuperPushMsg() : "您还未完善资料，请先完善资料");
			dialog.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
				@Override
				public void onPositiveClick(View v) {
					AllUtils.getSuperPushSnNew(mContext);
				}

				@Override
				public void onNegativeClick(View v) {

				}
			});
		}

		dialog.show();
	}

	/**
	 * 获取超级推荐码需要提供的资料项
	 * @param mContext
	 */
	public static void getSuperPushSnNew(Context mContext) {
		// Starts the require-item request straight from the stored agent number, parent node and
		// super-push bpId, skipping the lookup chain of getSuperPushSn. It passes "-1" as pasmNo,
		// which getRequireItemNew writes into the IntoInfo record.
		getRequireItemNew(UserData.getUserDataInSP().getAgentNo(), UserData.getUserDataInSP().getParentNode(), UserData.getUserDataInSP().getSuperPushBpId(), "-1", mContext);
	}

	public static void showDialogApplyDevice(final Context mContext,String msg){
		// Replaces the shared mCustonDialog with a dialog showing msg. Its positive button opens
		// ApplyDeviceActivity and the cancel listener runs no code of its own.
		mCustonDialog = new CustomDialog(mContext);
		mCustonDialog.setCancelable(true);
		mCustonDialog.setCanceledOnTouchOutside(false);
		mCustonDialog.setTitles("尊敬的用户您好：", 3);
		mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Concatenating with "" turns a null msg into the text "null" instead of passing null on.
		mCustonDialog.setMessage(3,""+msg);
		mCustonDialog.setPositiveButton("申请机具", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenSwitch.switchActivity(mContext, ApplyDeviceActivity.class,
						null, -1);
			}
		});
		if (mCustonDialog != null) {
			mCustonDialog.show();
		}
	}
	public static void showExamDialog(final Context mContext,
			final String merStatus) {
		// Chooses the message and positive action by merStatus. "3" queries the status again and
		// routes to merchant-type choice or the collection-service screen. "-1" opens the
		// collection-service screen. Any other value queries the status again and saves it.
		final CommomDialog commomDialog = CommomDialog.with(mContext);
		// 设置CommomDialog的标题是否可见,当传入参数为true时标题可见
		commomDialog.setTitleVisible(true);
		commomDialog.setCancelable(true);
		commomDialog.setTitle("温馨提示");
		// 设置CommomDialog的单击事件外部是否可以取消该Dialog，当点击外部的时候消失该dialog
		commomDialog.setCanceledOnTouchOutside(true);
		// 设置CommomDialog的提示信息
		if ("3".equals(merStatus)) {
			commomDialog.setMessage("进件失败，请重新修改资料!");
			commomDialog.setPositiveButton("修改资料");
			commomDialog
					.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
						@Override
						public void onPositiveClick(View v) {
							if ("3".equals(merStatus)) {
								// Requests the current merchant status with the stored merchant
								// number. The dialog is dismissed in both the error and the
								// response callback.
								Map<String, String> params = ApiUtil
										.getParams();
								params.put("merchantNo", UserData
										.getUserDataInSP().getMerchantNo());
								OkHttpClientManager
										.postAsyn(
												ApiUtil.get_mer_status_url,
												params,
												new OkHttpClientManager.ResultCallback<String>() {
													@Override
													public void onError(
															Request request,
															Exception e) {
														commomDialog.dismiss();
													}

													@Override
													public void onResponse(
															final String response) {
														commomDialog.dismiss();
														LogUtils.d("getMerStatusApi ："
																+ "response = "
																+ response);
														try {
															MerStatusModel mer = new Gson()
																	.fromJson(
																			response,
																			MerStatusModel.class);
															if (!mer.getHeader()
																	.getSucceed()) {
																Toast
																		.makeText(
																				mContext,
																				mer.getHeader()
																						.getErrMsg(),
																				Toast.LENGTH_SHORT)
																		.show();
															} else {

																// When modifyMerchantTypeStatus is "1", the
																// merchant's type, agent number, bpId, lawyer and ID
																// number go to ChoseMerchantTypeAct. Any other
																// value, null included, opens
																// CollectionServeActivity.
																String modifyMerchantType = mer
																		.getBody()
																		.getModifyMerchantTypeStatus();
																if (TextUtils
																		.equals(
																				"1",
																				modifyMerchantType)) {
																	Bundle bundle = new Bundle();
																	bundle
																			.putString(
																					"merchantType",
																					mer
																							.getBody()
																							.getMerchantType());
																	bundle
																			.putString(
																					"agentNo",
																					mer
																							.getBody()
																							.getAgentNo());
																	bundle
																			.putString(
																					"bpId",
																					mer
																							.getBody()
																							.getBpId());
																	bundle
																			.putString(
																					"lawyer",
																					mer
																							.getBody()
																							.getLawyer());
																	bundle
																			.putString(
																					"idCardNo",
																					mer
																							.getBody()
																							.getIdCardNo());
																	ScreenSwitch
																			.switchActivity(
																					mContext,
																					ChoseMerchantTypeAct.class,
																					bundle, -1);
																} else {
																	ScreenSwitch
																			.switchActivity(
																					mContext,
																					CollectionServeActivity.class,
																					null, -1);
																}

															}
														} catch (Exception e) {
															// A parse or navigation failure is only printed,
															// since the dialog was already dismissed at the top
															// of onResponse.
															e
																	.printStackTrace();
														}
													}
												});
							}
						}

						@Override
						public void onNegativeClick(View v) {
						}
					});
		} else if ("-1".equals(merStatus)) {
			commomDialog.setMessage("您还没有业务产品，如需申请按'我的'>收款服务>"
					+ "申请新的业务产品");
			// Only the positive button is visible in this branch and the next.
			commomDialog.setNegativeVisible(false);
			commomDialog
					.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
						@Override
						public void onPositiveClick(View v) {
							ScreenSwitch.switchActivity(mContext,
									CollectionServeActivity.class, null, -1);

							commomDialog.dismiss();
						}

						@Override
						public void onNegativeClick(View v) {
						}
					});
		} else {
			commomDialog.setMessage("您的进件资料还未审核通过，请等待");
			commomDialog.setNegativeVisible(false);
			commomDialog
					.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
						@Override
						public void onPositiveClick(View v) {
							// Refreshes the stored merchant status. On a server-reported failure
							// the toast is shown and the early return skips the dismiss below,
							// leaving the dialog open. Success and caught exceptions both fall
							// through to dismiss.
							Map<String, String> params = ApiUtil.getParams();
							params.put("merchantNo", UserData.getUserDataInSP()
									.getMerchantNo());
							OkHttpClientManager.postAsyn(
									ApiUtil.get_mer_status_url, params,
									new OkHttpClientManager.ResultCallback<String>() {
										@Override
										public void onError(Request request,
												Exception e) {
										commomDialog.dismiss();
										}

										@Override
										public void onResponse(String response) {
											LogUtils.d("getMerStatusApi ："
													+ "response = " + response);
											try {
												MerStatusModel mer = new Gson()
														.fromJson(response,
																MerStatusModel.class);
												if (!mer.getHeader()
														.getSucceed()) {
													Toast
															.makeText(
																	mContext,
																	mer
																			.getHeader()
																			.getErrMsg(),
																	Toast.LENGTH_SHORT)
															.show();
													return;
												} else {
													UserData userData = UserData
															.getUserDataInSP();
													// The new status is written into UserData and
													// persisted with saveUserInfo.
													userData.setMerStatus(mer
															.getBody()
															.getStatus());
													userData.saveUserInfo();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											commomDialog.dismiss();
										}
									});
						}

						@Override
						public void onNegativeClick(View v) {
						}
					});
		}
		commomDialog.show();
	}
	public static void showOptimizeExamDialog(final Context mContext,final String merStatus,final ShowExamDialogListener listener) {
		// Same routing as showExamDialog but built on the shared CustomDialog. In the pending
		// branch it also passes the refreshed status to listener and stores the VIP display flag.
		mCustonDialog = new CustomDialog(mContext);
		mCustonDialog.setCancelable(true);
		mCustonDialog.setCanceledOnTouchOutside(true);
		if ("3".equals(merStatus)) {
			mCustonDialog.setMessage("进件失败，请重新修改资料!");
			mCustonDialog
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ("3".equals(merStatus)) {
								Map<String, String> params = ApiUtil
										.getParams();
								params.put("merchantNo", UserData
										.getUserDataInSP().getMerchantNo());
								// Same status query and routing as the "3" branch of
								// showExamDialog. The shared dialog is dismissed on both error and
								// response.
								OkHttpClientManager
										.postAsyn(
												ApiUtil.get_mer_status_url,
												params,
												new OkHttpClientManager.ResultCallback<String>() {
													@Override
													public void onError(
															Request request,
															Exception e) {
														mCustonDialog.dismiss();
													}

													@Override
													public void onResponse(
															final String response) {
														mCustonDialog.dismiss();
														LogUtils.d("getMerStatusApi ："
																+ "response = "
																+ response);
														try {
															MerStatusModel mer = new Gson()
																	.fromJson(
																			response,
																			MerStatusModel.class);
															if (!mer.getHeader()
																	.getSucceed()) {
																Toast
																		.makeText(
																				mContext,
																				mer.getHeader()
																						.getErrMsg(),
																				Toast.LENGTH_SHORT)
																		.show();
															} else {

																String modifyMerchantType = mer
																		.getBody()
																		.getModifyMerchantTypeStatus();
																if (TextUtils
																		.equals(
																				"1",
																				modifyMerchantType)) {
																	Bundle bundle = new Bundle();
																	bundle
																			.putString(
																					"merchantType",
																					mer
																							.getBody()
																							.getMerchantType());
																	bundle
																			.putString(
																					"agentNo",
																					mer
																							.getBody()
																							.getAgentNo());
																	bundle
																			.putString(
																					"bpId",
																					mer
																							.getBody()
																							.getBpId());
																	bundle
																			.putString(
																					"lawyer",
																					mer
																							.getBody()
																							.getLawyer());
																	bundle
																			.putString(
																					"idCardNo",
																					mer
																							.getBody()
																							.getIdCardNo());
																	ScreenSwitch
																			.switchActivity(
																					mContext,
																					ChoseMerchantTypeAct.class,
																					bundle, -1);
																} else {
																	ScreenSwitch
																			.switchActivity(
																					mContext,
																					CollectionServeActivity.class,
																					null, -1);
																}

															}
														} catch (Exception e) {
															e
																	.printStackTrace();
														}
													}
												});
							}
						}
					});
			mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else if ("-1".equals(merStatus)) {
			// Single-button variant. The button opens CollectionServeActivity and then dismisses
			// the dialog.
			mCustonDialog.setMessage("商户没有收款服务，请申请");
			mCustonDialog
					.setOneButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ScreenSwitch.switchActivity(mContext,
									CollectionServeActivity.class, null, -1);
							mCustonDialog.dismiss();

						}
					});
		} else {
			mCustonDialog.setMessage("您的进件资料还未审核通过，请等待");
			mCustonDialog
					.setOneButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Pending branch. On success the status is stored, handed to listener,
							// the VIP display flag is stored, everything is saved, and the dialog
							// is dismissed. A server-reported failure shows its message and
							// returns before the dismiss.
							Map<String, String> params = ApiUtil.getParams();
							params.put("merchantNo", UserData.getUserDataInSP()
									.getMerchantNo());
							OkHttpClientManager.postAsyn(
									ApiUtil.get_mer_status_url, params,
									new OkHttpClientManager.ResultCallback<String>() {
										@Override
										public void onError(Request request,
															Exception e) {
											mCustonDialog.dismiss();
										}

										@Override
										public void onResponse(String response) {
											LogUtils.d("getMerStatusApi ："
													+ "response = " + response);
											MerStatusModel mer = new Gson()
													.fromJson(response,
															MerStatusModel.class);
											if (!mer.getHeader().getSucceed()) {
												Toast.makeText(mContext, mer.getHeader().getErrMsg(),Toast.LENGTH_SHORT).show();
												return;
											} else {
												UserData userData = UserData.getUserDataInSP();
												userData.setMerStatus(mer.getBody()
														.getStatus());
												// listener is called only here, so it must be
												// non-null whenever merStatus is neither "3" nor
												// "-1". The other branches never touch it.
												listener.Listener(mer.getBody().getStatus());
												userData.setVipShow(mer.getBody().getVipYxShow());
												userData.saveUserInfo();
											}
											mCustonDialog.dismiss();
										}
									});
						}
					});
		}
		mCustonDialog.show();
	}

	/**
	 * Callback for showOptimizeExamDialog. It receives the merchant status just returned by the
	 * server.
	 */
	public interface ShowExamDialogListener{
		void Listener(String status);
	}

	public static void showHappySendDialog(final Context mContext,final String froMoney,String content) {
		// Confirm opens ConnectDeviceActivity with intent_flag "connect_happy_send" and the frozen
		// amount, then dismisses. The agreement action opens happy_send_agreement in
		// WebViewActivity and leaves the dialog up. Cancel only dismisses.
		dialog = new HappyDialog(mContext);
		dialog.setCancelable(true);
		dialog.setContent(content);
		dialog.setClicklistener(new HappyDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				Bundle mBundle = new Bundle();
				mBundle.putString("intent_flag",
						"connect_happy_send");
				mBundle.putString("frozen_money",froMoney);//冻结溢价费

				ScreenSwitch.switchActivity(
						mContext,
						ConnectDeviceActivity.class,mBundle, -1);
				dialog.dismiss();
			}
			@Override
			public void doAgree() {
				Bundle mBundle = new Bundle();
				mBundle.putString("url", ApiUtil.happy_send_agreement);
				ScreenSwitch.switchActivity(mContext,
						WebViewActivity.class, mBundle, -1);
			}
			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static void showHappyRetuanDialog(final Context mContext,final String froMoney,final String content) {
		// Mirrors showHappySendDialog with intent_flag "connect_happy_returns". Its agreement URL
		// comes from the app_xy_hlf string resource.
		happyRetuanDialog = new HappyRetuanDialog(mContext);
		happyRetuanDialog.setCancelable(true);
		happyRetuanDialog.setContent(content);
		happyRetuanDialog.setClicklistener(new HappyRetuanDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				Bundle mBundle = new Bundle();
				mBundle.putString("intent_flag",
						"connect_happy_returns");
				mBundle.putString("frozen_money",froMoney);//冻结溢价费

				ScreenSwitch.switchActivity(
						mContext,
						ConnectDeviceActivity.class,mBundle, -1);
				happyRetuanDialog.dismiss();
			}

			@Override
			public void doCancel() {
				happyRetuanDialog.dismiss();
			}

			@Override
			public void doAgree() {
				Bundle mBundle = new Bundle();
				mBundle.putString("url", mContext.getString(R.string.app_xy_hlf));
				ScreenSwitch.switchActivity(mContext,
						WebViewActivity.class, mBundle, -1);
			}
		});
		happyRetuanDialog.show();
	}

	/**
	 * One progress dialog is cached for the whole app. It is built on first use with that call's
	 * Context, and its text if given, then reused until clearProgressDialog drops it.
	 */
	protected static CustomDialog progressDialog;

	 public static void showProgressDialog(final Context mContext) {
		 // A dialog is built only when none is cached, so later calls' Context is ignored. Showing
		 // is skipped while already visible, so nested calls in a request chain do not stack
		 // dialogs.
		 if(progressDialog == null){
			progressDialog = DialogUtil.getHorizontalProgressDialog(mContext);
			progressDialog.setCancelable(false);
		}
		if(progressDialog != null && !progressDialog.isShowing()){
			progressDialog.show();
		}
	 }
	 public static void showProgressDialog(final Context mContext,String string) {
		 if(progressDialog == null){
			 // The text takes effect only when the dialog is created. An already cached dialog
			 // keeps its earlier text.
			 progressDialog = DialogUtil.getHorizontalProgressDialog(mContext,string);
			 progressDialog.setCancelable(false);
		 }
		 if(progressDialog != null && !progressDialog.isShowing()){
			 progressDialog.show();
		 }
	 }
		public static void clearProgressDialog() {
				// Drops the reference without dismissing it, so the next show call builds a new
				// dialog, for example for a new Context.
				AllUtils.progressDialog = null;
		}

	 public static void dismissProgressDialog() {
		// Dismisses only a visible dialog and keeps the instance cached for reuse.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	 }

	 /**
	  * 获取商户超级推荐码对应的BpID
	  * @param mContext
	  */
	 public static void getSuperPushSn(final Context mContext) {
		 // First of three chained requests. The super code lookup yields a pasmNo, getSuperBpId
		 // turns it into a bpId, and getRequireItem fetches the items and opens the onboarding
		 // step. On success this dialog is not dismissed here; the next step's show call finds it
		 // already visible.
		 showProgressDialog(mContext,"获取数据中,请稍等");
		 Map<String, String> params = ApiUtil.getParams();
		 params.put("userId", UserData.getUserDataInSP().getUserId());
		 OkHttpClientManager.postAsyn(ApiUtil.super_jh_code, params,
				 new OkHttpClientManager.ResultCallback<String>() {
					 @Override
					 public void onError(Request request, Exception e) {
						 dismissProgressDialog();
						 Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
					 }

					 @Override
					 public void onResponse(String response) {
						 JsonHeader header = new Gson().fromJson(response,JsonHeader.class);
						 if (!header.getHeader().getSucceed()) {
							 Toast.makeText(mContext,
									 header.getHeader().getErrMsg(),
									 Toast.LENGTH_SHORT).show();
						 }else{
							 try {
								 // Reads body.pasmNo from the raw JSON. A missing field throws
								 // JSONException, which is only printed.
								 String pasmNo = new JSONObject(response).getJSONObject("body").getString("pasmNo");
								 getSuperBpId(pasmNo, mContext);
							 } catch (JSONException e) {
								 e.printStackTrace();
							 }
						 }
					 }
				 });
	 }
	 /**
	  * 获取返现码对应的BpId
	  * @param mContext
	  */
	 private static void getSuperBpId(final String pasmNo,final Context mContext) {
		 showProgressDialog(mContext);
		 Map<String, String> params1 = ApiUtil.getParams();
		 // Asks for products of bpType "0", page "1", for this pasmNo.
		 params1.put("bpType", "0");
		 params1.put("p", "1");
		 params1.put("pasmNo", pasmNo);
		 OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params1,
				 new OkHttpClientManager.ResultCallback<String>() {
					 @Override
					 public void onError(Request request, Exception e) {
						 dismissProgressDialog();
						 Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
					 }

					 @Override
					 public void onResponse(final String response) {
						 dismissProgressDialog();
						 if (response == null) return;
						 Log.d("simple", " simple: " + response);
						 System.out.println(" simple: " + response);
						 try {
							 JSONObject json = new JSONObject(response);
							 JSONObject jsonHeader = json.getJSONObject("header");
							 boolean succeed = jsonHeader.getBoolean("succeed");
							 if (succeed) {
								 JSONObject jsonBody = json.getJSONObject("body");
								 String agentNo = jsonBody.getString("agentNo");
								 String parentNode = jsonBody.getString("parentNode");
								 JSONObject jsonRes = jsonBody.getJSONObject("res");
								 // Continues only when res.content holds exactly one product. Zero
								 // or several entries show get_bpId_error and stop. The single
								 // entry's integer bp_id is passed on as a string.
								 JSONArray jsonArray = jsonRes.getJSONArray("content");
								 //只有超级推荐码对应的产品信息有1个
								 if(jsonArray.length()!=1){
									 Toast.makeText(mContext, mContext.getResources().getString(R.string.get_bpId_error), Toast.LENGTH_SHORT).show();
								 }else{
									 JSONObject jsonObject = jsonArray.getJSONObject(0);
									 int bp_id = jsonObject.getInt("bp_id");
									 getRequireItem(agentNo, parentNode, "" + bp_id,pasmNo, mContext);
								 }
							 } else {
								 String errMsg = jsonHeader.getString("errMsg");
								 Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
							 }
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
					 }
				 });

	 }

	 /**
	  * 获取超级推荐码，需要提供的资料项
	  * @param agentNo
	  * @param parentNode
	  * @param bp_id
	  * @param mContext
	  */
	 private static void getRequireItem(final String agentNo,final String parentNode,final String bp_id,final String pasmNo,final Context mContext) {
		 // Cleared before the request so a bundle from an earlier call cannot reach the next
		 // screen.
		 mBundle = null;
		 showProgressDialog(mContext);
		 Map<String, String> params2 = ApiUtil.getParams();
		 params2.put("agentNo", agentNo);
		 params2.put("bpId", bp_id);
		 OkHttpClientManager.postAsyn(
				 ApiUtil.get_require_item, params2,
				 new OkHttpClientManager.ResultCallback<String>() {
					 @Override
					 public void onError(Request request, Exception e) {
						 dismissProgressDialog();
						 Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
					 }

					 @Override
					 public void onResponse(String response) {
						 dismissProgressDialog();
						 try {
							 LogUtils.d("response = " + response);
							 if (response == null)
								 return;
							 JSONObject json = new JSONObject(response);
							 JSONObject jsonHeader = json.getJSONObject("header");
							 if (!jsonHeader.getBoolean("succeed")) {
								 Toast.makeText(mContext, jsonHeader.getString("errMsg"), Toast.LENGTH_SHORT).show();
							 } else {
								 JSONObject jsonBody = json.getJSONObject("body");
								 //保存资料项
								 JSONArray jsonArrayari = jsonBody.getJSONArray("ariList");
								 int length = jsonArrayari.length();
								 // Any previously saved ariList is removed first. When the new
								 // ariList is empty, nothing stays saved under that key.
								 List carr = SPUtils.getList("ariList");
								 if (carr != null && carr.size() > 0) {
									 SPUtils.removeList(carr.size(), "ariList");
								 }
								 if (jsonArrayari != null && jsonArrayari.length() != 0) {
									 TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
									 };
									 // Gson maps the array into PhotoInfo.Body objects using the
									 // generic type captured by the TypeToken.
									 carr = new Gson().fromJson(jsonArrayari.toString(), typeToken.getType());
									 ariList = (List<PhotoInfo.Body>) carr;
									 SPUtils.saveList("ariList", ariList);
								 }

								 //保存附件项
								 JSONArray jsonArray = jsonBody.getJSONArray("prayerList");
								 //判断是否有附件
								 if (jsonArray != null && jsonArray.length() != 0) {
									 TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
									 };
									 prayerList = new Gson().fromJson(jsonArray.toString(), typeToken.getType());
									 Log.d("prayer", "prayerList1 --> " + prayerList.size());
									 // The bundle is created only when prayerList has entries.
									 // Without them, IntoStep2Activity2 is opened with a null
									 // bundle.
									 mBundle = new Bundle();
									 mBundle.putSerializable("prayerList", (Serializable) prayerList);
								 }
								 //保存基本资料
								 intoInfo = SPUtils.getIntoInfo();
								 if (intoInfo == null) intoInfo = new IntoInfo();

								 intoInfo.setAgentNo(agentNo);
								 intoInfo.setParentNode(parentNode);
								 intoInfo.setBpId(bp_id);
								 intoInfo.setSnOrPasmNo(1,pasmNo);
								 SPUtils.saveIntoInfo(intoInfo);
								 ScreenSwitch.switchActivity(mContext, IntoStep2Activity2.class, mBundle, -1);
							 }
						 } catch (Exception e) {
							 e.printStackTrace();
							 // Any JSON or mapping failure in the success path shows
							 // exception_getdata after printing the trace.
							 Toast.makeText(mContext, mContext.getResources().getString(R.string.exception_getdata), Toast.LENGTH_SHORT).show();
						 }
					 }
				 });

	 }
	 /**
	  * 获取超级推荐码，需要提供的资料项
	  * @param agentNo
	  * @param parentNode
	  * @param bp_id
	  * @param mContext
	  */
	 private static void getRequireItemNew(final String agentNo,final String parentNode,final String bp_id,final String pasmNo,final Context mContext) {
		 // Same request and storage steps as getRequireItem. It is reached from getSuperPushSnNew
		 // with stored values rather than through the three-request chain.
		 mBundle = null;
		 showProgressDialog(mContext);
		 Map<String, String> params2 = ApiUtil.getParams();
		 params2.put("agentNo", agentNo);
		 params2.put("bpId", bp_id);
		 OkHttpClientManager.postAsyn(
				 ApiUtil.get_require_item, params2,
				 new OkHttpClientManager.ResultCallback<String>() {
					 @Override
					 public void onError(Request request, Exception e) {
						 dismissProgressDialog();
						 Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
					 }

					 @Override
					 public void onResponse(String response) {
						 dismissProgressDialog();
						 try {
							 LogUtils.d("response = " + response);
							 if (response == null)
								 return;
							 JSONObject json = new JSONObject(response);
							 JSONObject jsonHeader = json.getJSONObject("header");
							 if (!jsonHeader.getBoolean("succeed")) {
								 Toast.makeText(mContext, jsonHeader.getString("errMsg"), Toast.LENGTH_SHORT).show();
							 } else {
								 JSONObject jsonBody = json.getJSONObject("body");
								 //保存资料项
								 JSONArray jsonArrayari = jsonBody.getJSONArray("ariList");
								 int length = jsonArrayari.length();
								 // Same replace-then-save handling of ariList as in
								 // getRequireItem, so an empty new list leaves nothing saved.
								 List carr = SPUtils.getList("ariList");
								 if (carr != null && carr.size() > 0) {
									 SPUtils.removeList(carr.size(), "ariList");
								 }
								 if (jsonArrayari != null && jsonArrayari.length() != 0) {
									 TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
									 };
									 carr = new Gson().fromJson(jsonArrayari.toString(), typeToken.getType());
									 ariList = (List<PhotoInfo.Body>) carr;
									 SPUtils.saveList("ariList", ariList);
								 }

								 //保存附件项
								 JSONArray jsonArray = jsonBody.getJSONArray("prayerList");
								 //判断是否有附件
								 if (jsonArray != null && jsonArray.length() != 0) {
									 TypeToken<List<PhotoInfo.Body>> typeToken = new TypeToken<List<PhotoInfo.Body>>() {
									 };
									 prayerList = new Gson().fromJson(jsonArray.toString(), typeToken.getType());
									 Log.d("prayer", "prayerList1 --> " + prayerList.size());
									 mBundle = new Bundle();
									 mBundle.putSerializable("prayerList", (Serializable) prayerList);
								 }
								 //保存基本资料
								 intoInfo = SPUtils.getIntoInfo();
								 if (intoInfo == null) intoInfo = new IntoInfo();

								 intoInfo.setAgentNo(agentNo);
								 intoInfo.setParentNode(parentNode);
								 intoInfo.setBpId(bp_id);
								 intoInfo.setSnOrPasmNo(1,pasmNo);
								 SPUtils.saveIntoInfo(intoInfo);
								 ScreenSwitch.switchActivity(mContext, IntoStep2Activity2.class, mBundle, -1);
							 }
						 } catch (Exception e) {
							 e.printStackTrace();
							 Toast.makeText(mContext, mContext.getResources().getString(R.string.exception_getdata), Toast.LENGTH_SHORT).show();
						 }
					 }
				 });

	 }


	 /**
	  * 获取交易的付款方式  结算方式，1收款，2提现，3代付，4代扣
	  *
	  * @param settleType       结算分类 1-收款，2-提现，3-代付，4-代扣
	  * @param withdrawLodge    收款类型，当settleType为 1的时候0:即时收款,1:普通收款
	  * @return
	  */
	 public static String payMethod(String settleType, String withdrawLodge) {
		 // A switch on a null String throws NullPointerException, so settleType must be non-null.
		 // Unknown codes return null. Example: ("1","0") gives "实时出款" and ("3", anything) gives
		 // "T1结算".
		 switch (settleType) {
			 case "1": // 收款
				 if ("0".equals(withdrawLodge)) {
					 return "实时出款";
				 } else if ("1".equals(withdrawLodge)) {
					 return "普通出款";
				 } else {
					 return "其他出款";
				 }

			 case "2": // 提现
				 return "手工提现";
			 case "3": // 代付
			 case "4": // 代扣
				 return "T1结算";

			 default:
				 return null;
		 }
	 }

	 /**
	  * 交易的结算状态  -状态 0未结算，1已结算，2结算中，3结算失败
	  *
	  * @param status
	  * @return
	  */
	 public static String settleStatus(String status) {
		 // Null or empty counts as unsettled. Any code outside 0 to 3 gives "其他".
		 if ("1".equals(status)) {
			 return "已结算";
		 } else if ("0".equals(status) || TextUtils.isEmpty(status)) {
			 return "未结算";
		 } else if ("2".equals(status)) {
			 return "结算中";
		 } else if ("3".equals(status)) {
			 return "结算失败";
		 } else {
			 return "其他";
		 }
	 }


	 /**
	  * 收款类型加类型
	  * @param settleType  结算方式，1收款，2提现，3代付，4代扣
	  * @param payType  收款方式 1刷卡,2支付宝,3微信,4快捷
	  * @param withdrawLodge 收款类型，当settleType为 1的时候0:即时收款,1:普通收款
	  * @return
	  */
	 public static String collectionMethod(String settleType,String payType, String withdrawLodge) {
		 // For settleType "1" the channel label from collectionPayMethod is prefixed to the
		 // receipt type. Example: ("1","1","1") gives "刷卡普通收款". Other settleTypes follow
		 // payMethod's labels, and null settleType throws.
		 switch (settleType) {
			 case "1": //收款
				 if ("0".equals(withdrawLodge)) {
					 return collectionPayMethod(payType)+"即时收款";
				 } else if ("1".equals(withdrawLodge)) {
					 return collectionPayMethod(payType)+"普通收款";
				 } else {
					 return collectionPayMethod(payType)+"收款";
				 }

			 case "2": // 提现
				 return "手工提现";
			 case "3": // 代付
			 case "4": // 代扣
				 return "T1结算";

			 default:
				 return null;
		 }
	 }
	 public static String collectionMethod(String payType, String withdrawLodge) {
		 // Same result as the settleType "1" case of the three-argument overload, with no
		 // settlement check.
		 if ("0".equals(withdrawLodge)) {
			 return collectionPayMethod(payType)+"即时收款";
		 } else if ("1".equals(withdrawLodge)) {
			 return collectionPayMethod(payType)+"普通收款";
		 } else {
			 return collectionPayMethod(payType)+"收款";
		 }
	 }


	 private static String collectionPayMethod(String paymethod) {
		 // Maps channel codes "1" to "4" to labels. Unknown or null codes give an empty label, so
		 // collectionMethod("9","0") yields just "即时收款".
		 if ("1".equals(paymethod)) {
			 return "刷卡";
		 } else if ("2".equals(paymethod)) {
			 return "支付宝";
		 } else if ("3".equals(paymethod)) {
			 return "微信";
		 } else if ("4".equals(paymethod)) {
			 return "快捷";
		 }
		 return "";
	 }



	 /**
	  * 收款交易状态
	  *
	  * @param status SUCCESS 交易成功;FAILED 交易失败;INIT 初始化;REVERSED 已冲正;
	  *               REVOKED 已撤销;SETTLE 已结算;OVERLIMIT 超额;REFUND 已退款;COMPLETE 已完成;CLOSED 关闭
	  * @return
	  */
	 public static String collectionStatus(String status) {
		 // Exact, case-sensitive matches. A null or unmatched status gives "其他".
		 if ("SUCCESS".equals(status)) {
			 return "交易成功";
		 } else if ("FAILED".equals(status)) {
			 return "交易失败";
		 } else if ("INIT".equals(status)) {
			 return "初始化";
		 } else if ("REVERSED".equals(status)) {
			 return "已冲正";
		 } else if ("REVOKED".equals(status)) {
			 return "已撤销";
		 } else if ("SETTLE".equals(status)) {
			 return "已结算";
		 } else if ("OVERLIMIT".equals(status)) {
			 return "超额";
		 } else if ("REFUND".equals(status)) {
			 return "已退款";
		 } else if ("COMPLETE".equals(status)) {
			 return "已完成";
		 } else if ("CLOSED".equals(status)) {
			 return "关闭";
		 } else {
			 return "其他";
		 }
	 }
	 /**
	  * 判断SDCard是否存在[当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	  */
	 public static boolean sdCardIsExit() {
		 // Only MEDIA_MOUNTED counts as present. Read-only or removed storage returns false.
		 return Environment.getExternalStorageState().equals(
				 Environment.MEDIA_MOUNTED);
	 }

	 /**
	  * 获取SD卡根目录路径，不存在时返回null
	  */
	 public static String getSDCardPath() {
		 boolean exist = sdCardIsExit();
		 String sdpath = null;
		 if (exist) {
			 // The trailing "/" lets callers append a relative path directly. null is returned
			 // when storage is not mounted.
			 sdpath = Environment.getExternalStorageDirectory().toString() + "/";
		 }

		 return sdpath;
	 }
	 /**
	  * 在SD卡上创建目录
	  *
	  * @param dirPath
	  * @return 根据给定的路径创建目录，返回创建文件夹
	  */
	 public static String creatDir2SDCard(String dirPath) {

		 File dir = new File(dirPath);
		 // 如果不存在这个路径就创建
		 if (!dir.exists()) {
			 // The mkdirs result is not checked, and dirPath is returned unchanged either way.
			 dir.mkdirs();
		 }

		 return dirPath;
	 }
	 /**
	  * 判断是否为空或空白字符串
	  */
	 public static boolean isBlank(final String string) {
		 // Null, empty or all-whitespace input gives true. The loop returns false at the first
		 // non-whitespace character: " \t" gives true, " a" gives false.
		 if (string != null && string.length() != 0) {
			 int lenth = string.length();
			 for (int i = 0; i < lenth; ++i) {
				 if (!Character.isWhitespace(string.charAt(i))) {
					 return false;
				 }
			 }
		 }
		 return true;
	 }
	 /**
	  * 在SD上创建文件
	  *
	  * @param filePath
	  * @return 根据给定的路径创建文件，返回创建文件
	  * @throws IOException
	  */
	 public static String creatFile2SDCard(String filePath) throws IOException {

		 // Splits the path into directory and file name, makes sure the directory exists, and
		 // creates the file if absent. When the last segment has no dot, the file name is empty
		 // and the returned path is the directory itself, so no file is created.
		 String tempFilePath = creatDir2SDCard(getFileDir(filePath))
				 + getFileName(filePath);
		 File file = new File(tempFilePath);

		 if (!file.exists()) {
			 file.createNewFile();
		 }
		 return tempFilePath;
	 }
	 /**
	  * Paths already under the SD root only lose their file name. Other paths are treated as
	  * relative to the root and prefixed with it, so "logs/a.txt" becomes root + "logs/". Storage
	  * must be mounted: otherwise getSDCardPath is null and startsWith(null) throws
	  * NullPointerException. replace removes every occurrence of the name, not only the last
	  * segment.
	  */
	 private static String getFileDir(String filePath) {
		 //绝对路径说明
		 if(filePath.startsWith(getSDCardPath()))
			 return filePath.replace(getFileName(filePath), "");
		 //相对路径说明相对SD卡根路径
		 return getSDCardPath() + filePath.replace(getFileName(filePath), "");
	 }
	 private static String getFileName(String filePath) {
		 // Returns the text after the last "/" only if it contains a dot, else "". "x/y/b.log"
		 // gives "b.log", while "x/y/z" and "b.log" without any slash give "".
		 int tempFileNameIndex = filePath.lastIndexOf("/");
		 String fileName = "";
		 if(tempFileNameIndex == -1){
			 fileName = "";
		 } else {
			 fileName = filePath.substring(tempFileNameIndex + 1);
		 }
		 if(!fileName.contains("."))
			 fileName = "";
		 return fileName;
	 }
	 /**
	  * 获取日期格式
	  *
	  * @param time
	  * @return
	  */
	 public static String getFormatTime(String time) {
		 // Expects text starting "yyyy-MM-dd HH:mm" with at least 16 characters; null or shorter
		 // input returns "". If the date part is today, yesterday or the day before, the result is
		 // that day's word, two spaces and HH:mm from positions 11 to 16. Otherwise a current-year
		 // time keeps its first 11 characters, and older times keep their first 16.
		 String formatTime = "";
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 // 昨天前天
		 Calendar c = Calendar.getInstance();
		 // Going back two days and then forward one gives the day before yesterday and yesterday
		 // from a single Calendar.
		 c.add(Calendar.DAY_OF_YEAR, -2);
		 String beforeYesterdayTime = sdf.format(c.getTime()).toString();
		 c.add(Calendar.DAY_OF_YEAR, 1);
		 String yesterdayTime = sdf.format(c.getTime()).toString();
		 // 今天
		 Calendar c1 = Calendar.getInstance();
		 String todayTime = sdf.format(c1.getTime()).toString();
		 // 今年
		 String yearTime = String.valueOf(Calendar.getInstance().get(
				 Calendar.YEAR));
		 if (time != null && time.length() >= 16) {
			 formatTime = time.substring(0, 16);

			 String date = time.substring(0, 10);
			 String year = time.substring(0, 4);

			 if (todayTime.equals(date)) {
				 formatTime = "今天  " + time.substring(11, 16);
			 } else if (yesterdayTime.equals(date)) {
				 formatTime = "昨天  " + time.substring(11, 16);
			 } else if (beforeYesterdayTime.equals(date)) {
				 formatTime = "前天  " + time.substring(11, 16);
			 } else if (yearTime.equals(year)) {
				 formatTime = time.substring(0, 11);
			 }
		 }
		 return formatTime;
	 }
	 public static String setReqParam(String temp, Map<String, String> reqaram ){
		 String result = "";
		 String[] yuanShiArr;
		 // Appends "sign=" plus the MD5 of temp without its final character, so temp must be
		 // non-empty.
		 temp += "sign="+Md5.encode(temp.substring(0,  (temp.length() - 1)));
		 int allDataSize = temp.length(); // 总长度
		 // Splits the signed string into 117-character pieces, with the last piece taking the
		 // rest. Example: 250 characters give 250/117 = 2 with remainder 16, so 3 pieces covering
		 // [0,117), [117,234) and [234,250).
		 int forSize = allDataSize / 117; // 分段个数，每段117个字符
		 LogUtils.d("forSize="+forSize);
		 int shangshu = allDataSize % 117;
		 LogUtils.d("allDataSize % 117="+shangshu);
		 if (shangshu > 0){
			 forSize += 1;
		 }
		 LogUtils.d("forSize2="+forSize);
		 yuanShiArr = new String[forSize];
		 String[] dataArr = new String[forSize];
		 String tempResult = "";
		 for (int i = 0; i < dataArr.length; i++) {
			 if (i == dataArr.length - 1){
				 yuanShiArr[i] = temp.substring(117 * i, allDataSize);
			 } else {
				 yuanShiArr[i] = temp.substring(117 * i, 117
						 * (i + 1));
			 }
			 try {
				 // Each piece is RSA-encrypted and then Base64-encoded. An exception here is only
				 // printed.
				 dataArr[i] = Base64.encode(EncRSA.EncPass(yuanShiArr[i]));
			 } catch (Exception e) {
				 e.printStackTrace();
			 }

			 // The first piece is written bare and each later piece is prefixed with "&data=",
			 // giving "P0&data=P1&data=P2".
			 if (i == 0) {
				 tempResult = dataArr[0];
			 } else {
				 tempResult += "&data=" + dataArr[i];
			 }
		 }

		 LogUtils.d("tempResult="+tempResult);
		 result = tempResult;
		 return result;
	 }
	 /**
	  * 将请求参数排序
	  *
	  * @param reqParam
	  * @param signKey
	  * @return
	  */
	 public static String sortASCIISign(Map<String, String> reqParam, String signKey) {
		 StringBuffer reqParamString = new StringBuffer();
		 Map<String, String> sortParams = new TreeMap<String, String>();

		 // Null or empty values are dropped, and the TreeMap orders the keys in natural String
		 // order. Example: {b=2, a=1, c=""} with key K gives "a=1&b=2&key=K", which is MD5-hashed
		 // and upper-cased.
		 for (String temp : reqParam.keySet()) {
			 if (!TextUtils.isEmpty(reqParam.get(temp))) {
				 sortParams.put(temp, reqParam.get(temp));
			 }
		 }
		 Iterator<String> iter = sortParams.keySet().iterator();
		 while (iter.hasNext()) {
			 String temp = iter.next();
			 reqParamString.append(temp).append("=").append(sortParams.get(temp)).append("&");
		 }
		 reqParamString.append("key=").append(signKey);
		 String signMd5 = Md5.encode(reqParamString.toString()).toUpperCase();
		 LogUtils.d("MD5后的数据：" + signMd5);
		 return signMd5;
	 }
	 /**
	  * 是否有三位密钥
	  * @param diviDevice 设备型号
	  * @return
	  */
	 public static boolean isHavePwdKey(String diviDevice){
		 // Exact matches against eleven model codes only, so a longer name such as "TY633" gives
		 // false and null gives false.
		 return "TY".equals(diviDevice) || "ME30".equals(diviDevice) || "M368".equals(diviDevice)|| "P84".equals(diviDevice)
				 || "G30".equals(diviDevice) || "AF60".equals(diviDevice) || "K205".equals(diviDevice) || "M7".equals(diviDevice)
				 || "WM31".equals(diviDevice) || "M35".equals(diviDevice)|| "ME32".equals(diviDevice);
	 }
	 /**
	  * 是否显示在线客服
	  * @param mContext
	  * @return
	  */
	 public static boolean isHaveOnlineCustomer(Context mContext){
		 // This and the next four flags all return true for every package except one specific
		 // package name.
		 return !(mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb")
		 );
	 }
	 /**
	  * 是否有购买管理家
	  * @param mContext
	  * @return
	  */
	 public static boolean isHaveGLJ(Context mContext){
		 return !(mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb")
		 );
	 }
	 /**
	  * 是否有充话费流量
	  * @param mContext
	  * @return
	  */
	 public static boolean isHaveCJJF(Context mContext){
		 return !(mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb")
		 );
	 }
	 /**
	  * 是否有购买管理家
	  * @param mContext
	  * @return
	  */
	 public static boolean isHaveBuyGLJ(Context mContext){
		 return !(mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb")
		 );
	 }
	 /**
	  * 管理家是否有报名
	  * @param mContext
	  * @return
	  */
	 public static boolean isHaveGLJSign(Context mContext){
		 return !(mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb")
		 );
	 }
	 /**
	  * 是否spos应用
	  * @param mContext
	  * @return
	  */
	 public static boolean isSposOen(Context mContext){
		 // True only when the package name equals this one exact value.
		 return mContext.getPackageName().equals("com.albeza.albeza_shop_spos")
				 ;
	 }
	 public static boolean isStatusNormal(Context mContext){
		 // "4" is the only status treated as normal. Otherwise a merchant with no merchant number
		 // gets the completion prompt from showDialog, one with a number gets showExamDialog for
		 // its status, and false is returned at once while the dialog stays up.
		 if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {

			 if(TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
				 showDialog(mContext);
			 }else{

				 showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
			 }
			 return false;
		 }else{
			 return true;
		 }
	 }
	 public static boolean isNormal(){
		 // Same "4" check as isStatusNormal, without showing any dialog.
		 if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {

			 return false;
		 }else{
			 return true;
		 }
	 }

}
