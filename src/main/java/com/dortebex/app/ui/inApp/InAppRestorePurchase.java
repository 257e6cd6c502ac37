/*
 * Wraps the in-app billing helper in a headless fragment that restores and buys one-time premium
 * products and subscriptions for its host activity. onCreate builds the helper and hands it to a
 * BaseActivity host. Once setup succeeds, it registers a purchases-updated receiver and queries
 * the inventory, whose listener picks one owned SKU, stores it in preferences and reports through
 * OnRestorePurchaseListener. subscribe and buyPremium start a purchase flow whose result returns
 * through onActivityResult into the helper and then mPurchaseFinishedListener, which saves the
 * bought SKU and notifies both listeners. The callbacks share the flags and the nullable mHelper,
 * and onDestroy nulls mHelper so late callbacks return early.
 */
package com.dortebex.app.ui.inApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.crashlytics.android.Crashlytics;
import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.system.BehaviorStatMessage;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.util.BehaviorStatUtil;
import com.dortebex.app.util.CommercialUtil;
import com.dortebex.app.util.GcmUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.inapppurchase.IabBroadcastReceiver;
import com.dortebex.app.util.inapppurchase.IabHelper;
import com.dortebex.app.util.inapppurchase.IabResult;
import com.dortebex.app.util.inapppurchase.Inventory;
import com.dortebex.app.util.inapppurchase.Purchase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a BaseActivity: setWaitScreen casts getActivity() without a check, so any
 * wait-screen call under another host type throws ClassCastException.
 */
public class InAppRestorePurchase extends Fragment implements IabBroadcastReceiver.IabBroadcastListener {
	public static final String TAG = InAppRestorePurchase.class.getSimpleName();

	/**
	 * One-time SKUs. The inventory and purchase listeners treat both as permanent premium, and
	 * subscribe() never offers either as a subscription to replace.
	 */
	public static final String SKU_PREMIUM = "forever";
	public static final String SKU_SALES_PREMIUM = "forever.sale50";

	/**
	 * Older subscription SKUs. They are still found when restoring from inventory, but the
	 * purchase listener does not save them when bought.
	 */
	public static final String SKU_SUBSCRIBE_MONTH_WITH_2WEEK_TRIAL = "monthly.subscription.14daystrial";
	public static final String SKU_SUBSCRIBE_YEAR = "annual.subscription";
	public static final String SKU_SUBSCRIBE_MONTH = "monthlysubscription";

	/**
	 * Current subscription SKUs; a completed purchase of any of these four is saved as the current
	 * subscription.
	 */
	public static final String SKU_NEW_SUBSCRIBE_MONTH = "newmonthly";
	public static final String SKU_NEW_SUBSCRIBE_YEAR = "newannual";
	public static final String SKU_SALES_SUBSCRIBE_MONTH = "newmonthly.sale50";
	public static final String SKU_SALES_SUBSCRIBE_YEAR = "newannual_sale50";

	/**
	 * Either listener may be null; every call site checks before invoking.
	 */
	private OnRestorePurchaseListener OnPurchaseCompleteListener;
	private OnPurchaseListener OnPurchaseListener;

	public void setOnPurchaseCompleteListener(OnRestorePurchaseListener onPurchaseComplete) {
		this.OnPurchaseCompleteListener = onPurchaseComplete;
	}

	public void setOnPurchaseListener(OnPurchaseListener onPurchaseListener) {
		this.OnPurchaseListener = onPurchaseListener;
	}

	public interface OnRestorePurchaseListener {
		/**
		 * isPremium is true when a recognised purchase completed, or when the inventory query
		 * found any owned SKU, plain subscriptions included.
		 */
		public void onRestore(boolean isPremium);
	}

	public interface OnPurchaseListener {
		/**
		 * Called only from the purchase listener, and only with true.
		 */
		public void onPurchase(boolean isPremium);
	}

	/**
	 * Set only for the two one-time SKUs and never cleared in this class; mAutoRenewEnabled and
	 * mSubscribeSku mirror the purchase picked by the last inventory query.
	 */
	boolean mIsPremium;
	boolean mAutoRenewEnabled = false;
	String mSubscribeSku;
	/**
	 * Set by the setup callback; once true, purchases are refused and onDestroy skips its cleanup.
	 */
	boolean iabSetupFailed = false;

	/**
	 * Passed to both purchase flows; onActivityResult only parses purchase data for this request
	 * code.
	 */
	static final int RC_REQUEST = 10001; // arbitrary code

	// The helper object
	private IabHelper mHelper;

	/**
	 * Setup exceptions are sent to Crashlytics and swallowed, so the fragment still attaches even
	 * when billing could not start.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			initInAppPurchase();
			mHelperRegister();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Runs right after initInAppPurchase, so the host gets a null helper when Play Services were
	 * missing; hosts that are not BaseActivity get nothing.
	 */
	private void mHelperRegister() {
		LogUtil.d(TAG, "mHelperRegister, getActivity(): " + getActivity());
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).setIabHelper(mHelper);
		}
	}

	/**
	 * alert() also calls this with false, so every path that shows a dialog clears the progress
	 * indicator too.
	 */
	private void setWaitScreen(boolean set) {
		if (set)
			((BaseActivity) getActivity()).showProgress(null);
		else
			((BaseActivity) getActivity()).hideProgress();
	}

	/**
	 * Верификация покупки
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Runs after the helper processes the activity result. Failures and rejected payloads only
		// hide the wait screen. The two one-time SKUs set mIsPremium, and the four current
		// subscription SKUs do not. Any other SKU, such as the old ones, is neither saved nor
		// reported. For example, a purchase of newannual_sale50 is saved and both listeners get
		// true, but no analytics end event is sent because the switch has no case for it.
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogUtil.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				setWaitScreen(false);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				setWaitScreen(false);
				return;
			}

			// Both one-time branches run the same steps: thank-you dialog, save, end event, then
			// the listeners after mIsPremium is set.
			if (purchase.getSku().equals(SKU_PREMIUM)) {
				LogUtil.d(TAG, "Purchase is premium upgrade. Congratulating user.");
				alert(getString(R.string.inappMessage_thankForPurchase));

				saveSubscribe(SKU_PREMIUM, purchase.getPurchaseTime(), purchase.getOrderId(), purchase.isAutoRenewing(), purchase.getToken());

				Api.sendMessage(new BehaviorStatMessage(CommercialUtil.CommercialActions.InApp_inapps_forever_end.type));
				mIsPremium = true;

				if (OnPurchaseCompleteListener != null)
					OnPurchaseCompleteListener.onRestore(true);
				if (OnPurchaseListener != null) {
					OnPurchaseListener.onPurchase(true);
				}

			} else if (purchase.getSku().equals(SKU_SALES_PREMIUM)) {
				LogUtil.d(TAG, "Purchase is premium upgrade. Congratulating user.");
				alert(getString(R.string.inappMessage_thankForPurchase));

				saveSubscribe(SKU_SALES_PREMIUM, purchase.getPurchaseTime(), purchase.getOrderId(), purchase.isAutoRenewing(), purchase.getToken());

				Api.sendMessage(new BehaviorStatMessage(CommercialUtil.CommercialActions.InApp_inapps_forever_end.type));
				mIsPremium = true;

				if (OnPurchaseCompleteListener != null)
					OnPurchaseCompleteListener.onRestore(true);
				if (OnPurchaseListener != null)
					OnPurchaseListener.onPurchase(true);

			} else if (purchase.getSku().equals(SKU_NEW_SUBSCRIBE_MONTH) || purchase.getSku().equals(SKU_NEW_SUBSCRIBE_YEAR) || purchase.getSku().equals(SKU_SALES_SUBSCRIBE_MONTH) || purchase.getSku().equals(SKU_SALES_SUBSCRIBE_YEAR)) {
				// The SKU is saved as currentSubscribe, which the next subscribe() call reads to
				// decide which old subscription to replace.
				saveSubscribe(purchase.getSku(), purchase.getPurchaseTime(), purchase.getOrderId(), purchase.isAutoRenewing(), purchase.getToken());

				// Only the two non-sale new SKUs have end events; the sale SKUs match no case.
				switch (purchase.getSku()) {
					case SKU_NEW_SUBSCRIBE_MONTH:
						Api.sendMessage(new BehaviorStatMessage(CommercialUtil.CommercialActions.InApp_subscriptions_buyMonthWithTrial_end.type));
						break;
					case SKU_NEW_SUBSCRIBE_YEAR:
						Api.sendMessage(new BehaviorStatMessage(CommercialUtil.CommercialActions.InApp_subscriptions_buyYear_end.type));
						break;
				}

				if (OnPurchaseCompleteListener != null)
					OnPurchaseCompleteListener.onRestore(true);
				if (OnPurchaseListener != null)
					OnPurchaseListener.onPurchase(true);

				alert(getString(R.string.inappMessage_thankForSubscribe));
			}

			// Reached for recognised and unrecognised SKUs alike, clearing the wait screen left by
			// subscribe or buyPremium.
			setWaitScreen(false);
			LogUtil.d(TAG, "Purchase successful.");
		}
	};

	/**
	 * Запрос описания покупок
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs after setup and on each purchases-updated broadcast. A failed query returns before
		// saving, so preferences keep the last known subscription and the restore listener is not
		// called.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			LogUtil.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				LogUtil.e(TAG, "Failed to query inventory: " + result);
				return;
			}

			LogUtil.d(TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. The developer payload is checked only
			 * for one-time purchases, see verifyDeveloperPayload().
			 */

			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
			LogUtil.d(TAG, "premiumPurchase " + (premiumPurchase != null ? premiumPurchase.toString() : "null"));
			Purchase subscribe2Week = inventory.getPurchase(SKU_SUBSCRIBE_MONTH_WITH_2WEEK_TRIAL);
			LogUtil.d(TAG, "subscribe2Week " + (subscribe2Week != null ? subscribe2Week.toString() : "null"));
			Purchase subscribeMonth = inventory.getPurchase(SKU_NEW_SUBSCRIBE_MONTH);
			LogUtil.d(TAG, "subscribeMonth " + (subscribeMonth != null ? subscribeMonth.toString() : "null"));
			Purchase subscribeYear = inventory.getPurchase(SKU_NEW_SUBSCRIBE_YEAR);
			LogUtil.d(TAG, "subscribeYear " + (subscribeYear != null ? subscribeYear.toString() : "null"));
			Purchase oldSubscribeYear = inventory.getPurchase(SKU_SUBSCRIBE_YEAR);
			LogUtil.d(TAG, "oldSubscribeYear " + (oldSubscribeYear != null ? oldSubscribeYear.toString() : "null"));
			Purchase oldSubscribeMonth = inventory.getPurchase(SKU_SUBSCRIBE_MONTH);
			LogUtil.d(TAG, "oldSubscribeMonth " + (oldSubscribeMonth != null ? oldSubscribeMonth.toString() : "null"));

			Purchase premiumSalePurchase = inventory.getPurchase(SKU_SALES_PREMIUM);
			LogUtil.d(TAG, "premiumSalePurchase " + (premiumSalePurchase != null ? premiumSalePurchase.toString() : "null"));
			Purchase subscribeMonthSale = inventory.getPurchase(SKU_SALES_SUBSCRIBE_MONTH);
			LogUtil.d(TAG, "subscribeMonthSale " + (subscribeMonthSale != null ? subscribeMonthSale.toString() : "null"));
			Purchase subscribeYearSale = inventory.getPurchase(SKU_SALES_SUBSCRIBE_YEAR);
			LogUtil.d(TAG, "subscribeYearSale " + (subscribeYearSale != null ? subscribeYearSale.toString() : "null"));

			// Defaults kept when nothing is owned: the else branch then stores an empty SKU, zero
			// purchase time and empty order id and token.
			String token = "";
			long purchaseTime = 0;
			String orderId = "";
			// The first owned SKU in this chain wins, in this order: forever, forever.sale50, sale
			// month, sale year, newannual, trial month, newmonthly, then the two old SKUs. For
			// example, owning both newmonthly and newannual saves newannual. Only the two one-time
			// branches call verifyDeveloperPayload and set mIsPremium.
			if (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)) {
				mIsPremium = true;
				token = premiumPurchase.getToken();
				purchaseTime = premiumPurchase.getPurchaseTime();
				orderId = premiumPurchase.getOrderId();
				mSubscribeSku = SKU_PREMIUM;
				mAutoRenewEnabled = premiumPurchase.isAutoRenewing();

			} else if (premiumSalePurchase != null && verifyDeveloperPayload(premiumSalePurchase)) {
				mIsPremium = true;
				token = premiumSalePurchase.getToken();
				purchaseTime = premiumSalePurchase.getPurchaseTime();
				orderId = premiumSalePurchase.getOrderId();
				mSubscribeSku = SKU_SALES_PREMIUM;
				mAutoRenewEnabled = premiumSalePurchase.isAutoRenewing();

			} else if (subscribeMonthSale != null) {
				token = subscribeMonthSale.getToken();
				purchaseTime = subscribeMonthSale.getPurchaseTime();
				orderId = subscribeMonthSale.getOrderId();
				mSubscribeSku = SKU_SALES_SUBSCRIBE_MONTH;
				mAutoRenewEnabled = subscribeMonthSale.isAutoRenewing();

			} else if (subscribeYearSale != null) {
				token = subscribeYearSale.getToken();
				purchaseTime = subscribeYearSale.getPurchaseTime();
				orderId = subscribeYearSale.getOrderId();
				mSubscribeSku = SKU_SALES_SUBSCRIBE_YEAR;
				mAutoRenewEnabled = subscribeYearSale.isAutoRenewing();

			} else if (subscribeYear != null) {
				token = subscribeYear.getToken();
				purchaseTime = subscribeYear.getPurchaseTime();
				orderId = subscribeYear.getOrderId();
				mSubscribeSku = SKU_NEW_SUBSCRIBE_YEAR;
				mAutoRenewEnabled = subscribeYear.isAutoRenewing();

			} else if (subscribe2Week != null) {
				token = subscribe2Week.getToken();
				purchaseTime = subscribe2Week.getPurchaseTime();
				orderId = subscribe2Week.getOrderId();
				mSubscribeSku = SKU_SUBSCRIBE_MONTH_WITH_2WEEK_TRIAL;
				mAutoRenewEnabled = subscribe2Week.isAutoRenewing();

			} else if (subscribeMonth != null) {
				token = subscribeMonth.getToken();
				purchaseTime = subscribeMonth.getPurchaseTime();
				orderId = subscribeMonth.getOrderId();
				mSubscribeSku = SKU_NEW_SUBSCRIBE_MONTH;
				mAutoRenewEnabled = subscribeMonth.isAutoRenewing();

			} else if (oldSubscribeYear != null) {
				token = oldSubscribeYear.getToken();
				purchaseTime = oldSubscribeYear.getPurchaseTime();
				orderId = oldSubscribeYear.getOrderId();
				mSubscribeSku = SKU_SUBSCRIBE_YEAR;
				mAutoRenewEnabled = oldSubscribeYear.isAutoRenewing();

			} else if (oldSubscribeMonth != null) {
				token = oldSubscribeMonth.getToken();
				purchaseTime = oldSubscribeMonth.getPurchaseTime();
				orderId = oldSubscribeMonth.getOrderId();
				mSubscribeSku = SKU_SUBSCRIBE_MONTH;
				mAutoRenewEnabled = oldSubscribeMonth.isAutoRenewing();

			} else {
				mSubscribeSku = "";
				mAutoRenewEnabled = false;
			}

			// Overwrites every stored subscription field on each successful query, so a
			// subscription no longer owned is replaced by empty values here.
			saveSubscribe(mSubscribeSku, purchaseTime, orderId, mAutoRenewEnabled, token);

			// A non-empty SKU means something owned was found; the restore listener below gets the
			// same test.
			if (mSubscribeSku.length() > 0) {
				Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_subscribe_exist.action));
			} else {
				Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_subscribe_expired.action));
			}

			if (OnPurchaseCompleteListener != null)
				OnPurchaseCompleteListener.onRestore(mSubscribeSku.length() > 0);
		}
	};

	/**
	 * Запрос страницы покупок
	 *
	 * @param subscribeSku product ID
	 */
	public void subscribe(String subscribeSku) {
		// Checks run in order: missing Play Services, then unsupported subscriptions or a failed
		// setup; each shows a dialog instead of starting a flow.
		if (!GcmUtil.checkPlayServices(getContext())) {
			complain(getString(R.string.inappMessage_playServicesNotInstalled));

		} else if (!mHelper.subscriptionsSupported() || iabSetupFailed) {
			complain(getString(R.string.inappMessage_subscriptionsNotSupported));

		} else {
			setWaitScreen(true);

			String payload = "";

			// The saved SKU is offered as the subscription to replace only when it is non-empty,
			// differs from the requested one, does not contain "trial" and is not a one-time SKU.
			// For example, a stored newmonthly with a request for newannual passes a list holding
			// newmonthly, while a stored forever passes null.
			String currentSubscribe = PrefUtil.getString(getContext(), "currentSubscribe", "");
			List<String> subskus = null;
			if (!TextUtils.isEmpty(currentSubscribe)
					&& !currentSubscribe.equals(subscribeSku)
					&& !currentSubscribe.contains("trial")
					&& !currentSubscribe.equals(SKU_PREMIUM)
					&& !currentSubscribe.equals(SKU_SALES_PREMIUM)) {
				subskus = new ArrayList<>();
				subskus.add(currentSubscribe);
				LogUtil.d(TAG, "Add old subscribeSku: " + currentSubscribe);
			}

			try {
				// The result arrives later through onActivityResult and mPurchaseFinishedListener,
				// which hides the wait screen; "subs" marks the item type as a subscription.
				mHelper.launchPurchaseFlow(getActivity(),
						subscribeSku,
						"subs",
						subskus,
						RC_REQUEST,
						mPurchaseFinishedListener,
						payload);

				// The start event is sent only after the flow launched without an exception; sale
				// SKUs send none.
				switch (subscribeSku) {
					case SKU_NEW_SUBSCRIBE_MONTH:
						Api.sendMessage(new BehaviorStatMessage(CommercialUtil.CommercialActions.InApp_subscriptions_buyMonthWithTrial_start.type));
						break;
					case SKU_NEW_SUBSCRIBE_YEAR:
						Api.sendMessage(new BehaviorStatMessage(CommercialUtil.CommercialActions.InApp_subscriptions_buyYear_start.type));
						break;
				}

			} catch (IabHelper.IabAsyncInProgressException e) {
				// Another helper operation, such as an inventory query, is still running, so no
				// flow is started.
				complain("Error launching purchase flow. Another async operation in progress.");
				setWaitScreen(false);
			}
		}
	}

	/**
	 * Запрос страницы покупок
	 *
	 * @param PREMIUM_SKU product ID
	 */
	public void buyPremium(String PREMIUM_SKU) {
		// An empty SKU or a failed setup shows the same Play Services message as a missing Play
		// Services install.
		if (!GcmUtil.checkPlayServices(getContext()) || iabSetupFailed || PREMIUM_SKU.isEmpty()) {
			complain(getString(R.string.inappMessage_playServicesNotInstalled));

		} else {
			LogUtil.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

			// Payload не используется, см. verifyDeveloperPayload()
			String payload = "";

            /* Теперь собственно, покупка!
			* Вызываем launchPurchaseFlow() и получаем ответ в
			* mPurchaseFinishedListener.
			*/
			setWaitScreen(true);
			try {
				// This overload passes no item type or SKUs to replace, and the forever start
				// event is sent for whichever SKU was given.
				mHelper.launchPurchaseFlow(getActivity(), PREMIUM_SKU, RC_REQUEST,
						mPurchaseFinishedListener, payload);
				Api.sendMessage(new BehaviorStatMessage(CommercialUtil.CommercialActions.InApp_inapps_forever_start.type));

			} catch (IabHelper.IabAsyncInProgressException e) {
				complain("Error launching purchase flow. Another async operation in progress.");
				setWaitScreen(false);
			}
		}
	}

	/**
	 * Writes the five currentSubscribe preferences; the log line calls orderId.length(), so
	 * orderId must not be null.
	 */
	private void saveSubscribe(String subscribeSku, long purchaseDate, String orderId, boolean autoRenewing, String purchaseToken) {
		LogUtil.d(TAG, "save subscribeSku: " + subscribeSku + ", purchaseDate: " + new Date(purchaseDate).toString() + ", orderId: " + orderId + ", orderId.length(): " + orderId.length() + ", autoRenewing: " + autoRenewing);

		PrefUtil.setString(getContext(), "currentSubscribe", subscribeSku);
		PrefUtil.setString(getContext(), "currentSubscribeOrderId", orderId);
		PrefUtil.setString(getContext(), "currentSubscribePurchaseToken", purchaseToken);

		PrefUtil.setLong(getContext(), "currentSubscribePurchaseDate", purchaseDate);
		PrefUtil.setBoolean(getContext(), "currentSubscribeAutoRenewing", autoRenewing);
	}

	/**
	 * Инициализация покупок
	 */
	private void initInAppPurchase() throws Exception {
		// Without Play Services no helper is created and the user is reported as expired, leaving
		// mHelper null.
		if (!GcmUtil.checkPlayServices(getActivity())) {
			Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_subscribe_expired.action));

		} else {
			String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

			/*
			 * Нужно задать свой ключ, взятый из Панели Разработчика. Он
			 * необходим для проверки ответов от Google
			 */
			// компонент для работы с покупками
			mHelper = new IabHelper(getContext(), base64EncodedPublicKey);

			// Дебаг-режим выключен
			mHelper.enableDebugLogging(false);

			// Инициализация. Не забудь его стартонуть, иначе ничего не заработает
			LogUtil.d(TAG, "Starting setup.");
			// Setup is asynchronous; the receiver and the first inventory query start only inside
			// this callback, and only after success.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					LogUtil.d(TAG, "Setup finished.");
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						LogUtil.e(TAG, "Problem setting up in-app billing: " + result);
						// A failed setup registers no receiver, which matches onDestroy skipping
						// the unregister when this flag is set.
						iabSetupFailed = true;
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null) return;

					LogUtil.d(TAG, "Setup successful. Querying inventory.");

					/**
					 * Разрешаем сообщения о покупке мимо стандартного
					 * интерфейса
					 */
					mBroadcastReceiver = new IabBroadcastReceiver(InAppRestorePurchase.this);
					// Catches purchase changes made outside this flow; each broadcast calls
					// receivedBroadcast, which queries the inventory again.
					IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
					getActivity().registerReceiver(mBroadcastReceiver, broadcastFilter);

					/**
					 * Теперь нужно узнать, куплено ли нам чего-нибудь
					 * ранее
					 */
					try {
						// If another operation is running, the first query is skipped with only a
						// stack trace, so nothing is restored until a later broadcast.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Приемник уведомлений об изменении покупок
	 */
	IabBroadcastReceiver mBroadcastReceiver;

	/**
	 * Если на требование разрешить покупку пользователь согласился, ответ
	 * перехватываем здесь
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs revenue for a successful result with this request code, then hands the same result
		// to the helper, which calls mPurchaseFinishedListener.
		LogUtil.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (requestCode == RC_REQUEST && data != null) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == Activity.RESULT_OK) {
				// Пользователь согласился
				try {
					// Malformed purchase data throws JSONException here and only skips the revenue
					// log; the helper still gets the result below.
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					LogUtil.d(TAG, "Bought the: " + sku);
					Amplitude.getInstance().logRevenue(sku, 1, 0.99, purchaseData, dataSignature);
				} catch (JSONException e) {
					LogUtil.e(TAG, "Failed to parse purchase data.");
					e.printStackTrace();
				}
			}
		}

		// With no helper, the result is neither handled nor passed to super.
		if (mHelper != null) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				LogUtil.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}

	/**
	 * Еще один заход проверки. Можно(и нужно!) передать специальный payload для
	 * проверки покупки.
	 *
	 * @return Сейчас всегда true
	 */
	boolean verifyDeveloperPayload(Purchase pp) {
		String payload = pp.getDeveloperPayload();
		LogUtil.d(TAG, "payload: " + payload);
		return true;
	}

	/**
	 * Выводим сообщение об ошибке
	 *
	 * @param message текст ошибки
	 */
	void complain(String message) {
		// Logs the message as an error, then shows it through alert(), which also hides the wait
		// screen.
		LogUtil.e(TAG, "**** Rvuzov Error: " + message);
		alert(message);
	}

	/**
	 * Выводим сообщение на экран
	 *
	 * @param message текст сообщения
	 */
	void alert(String message) {
		// Hides the wait screen first, so every dialog shown through here also ends any pending
		// progress indicator; the dialog is built from getContext(), so the fragment must still be
		// attached.
		setWaitScreen(false);
		AlertDialog.Builder bld = new AlertDialog.Builder(getContext());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		LogUtil.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	/**
	 * Уберем за собой - освобождаем память
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cleanup runs only when Play Services are present and setup did not fail, the same cases
		// in which a receiver may have been registered. disposeWhenFinished lets a running
		// operation end, and nulling mHelper makes pending listeners return early.
		if (GcmUtil.checkPlayServices(getContext()) && !iabSetupFailed) {
			if (mBroadcastReceiver != null) {
				getActivity().unregisterReceiver(mBroadcastReceiver);
			}

			LogUtil.d(TAG, "Destroying helper.");
			if (mHelper != null) {
				mHelper.disposeWhenFinished();
				mHelper = null;
			}
		}
	}

	/**
	 * При изменении покупок заново запрашиваем их список
	 */
	@Override
	public void receivedBroadcast() {
		// Received a broadcast notification that the inventory of items has changed
		LogUtil.d(TAG, "Received broadcast notification. Querying inventory.");
		// Triggered by the purchases-updated receiver; if a query is already running, an error
		// dialog is shown instead of starting a second one.
		try {
			mHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			complain("Error querying inventory. Another async operation in progress.");
		}
	}
}
