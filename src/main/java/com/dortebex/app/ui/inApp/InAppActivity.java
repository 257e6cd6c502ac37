/*
 * Offers three premium options and runs the chosen purchase through an InAppRestorePurchase
 * fragment. The fragment's OnPurchaseListener and the SubscribeOfferDialog's result callback both
 * record the outcome in getPurchase, set RESULT_OK on success and finish the screen. When the
 * screen is destroyed without a recorded purchase, a close-purchase behavior statistic is sent.
 */
package com.dortebex.app.ui.inApp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.system.BehaviorStatMessage;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.inApp.dialogs.SubscribeOfferDialog;
import com.dortebex.app.util.BehaviorStatUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.LogUtil;

public class InAppActivity extends BaseActivity implements SubscribeOfferDialog.ResultListener {
    public final static String TAG = InAppActivity.class.getSimpleName();

    private InAppRestorePurchase inAppRestorePurchase;
    /**
     * Read in onDestroy to decide whether to report the screen as closed without buying. It stays
     * false when the user leaves before any result.
     */
    boolean getPurchase = false;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp);
        
        ((TextView) findViewById(R.id.tvBg)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf")); 
        ((TextView) findViewById(R.id.tvTask)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvAds)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeMonth)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeMonthCost)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeForever)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeForeverCost)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeYear)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        ((TextView) findViewById(R.id.tvSubscribeYearCost)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
        
        
        
        findViewById(R.id.llSubscribeMonth).setOnClickListener(onViewClickListener);
        findViewById(R.id.llSubscribeForever).setOnClickListener(onViewClickListener);
        findViewById(R.id.llSubscribeYear).setOnClickListener(onViewClickListener);
        findViewById(R.id.tvLater).setOnClickListener(onViewClickListener);
        

        // The listener is set before the fragment is committed, so it is in place for any result
        // the fragment delivers.
        inAppRestorePurchase = new InAppRestorePurchase();
        inAppRestorePurchase.setOnPurchaseListener(new InAppRestorePurchase.OnPurchaseListener() {
            @Override
            public void onPurchase(boolean buy) {
                getPurchase = buy;
                // The screen closes whether or not the purchase succeeded; a purchase answers
                // RESULT_OK to the screen that asked.
                if (buy) setResult(RESULT_OK);
                finish();
            }
        });
        
        // Added with a tag and no container, so the fragment contributes no view to the layout.
        getSupportFragmentManager().beginTransaction().add(inAppRestorePurchase, InAppRestorePurchase.TAG).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Logs, then passes the result to super, which lets the support FragmentActivity forward
        // results to fragments such as the purchase fragment.
        LogUtil.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction without a recorded purchase. Closing after a failed purchase
        // therefore also counts as a close.
        if (!getPurchase) {
            Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_subscribe_closePurchase.action));
        }
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.llSubscribeMonth:
                    // Month and year go through subscribe, and the forever option goes through
                    // buyPremium, each with its own product id string.
                    inAppRestorePurchase.subscribe("newmonthly");
                    break;

                case R.id.llSubscribeForever:
                    inAppRestorePurchase.buyPremium("forever");
                    break;

                case R.id.llSubscribeYear:
                    inAppRestorePurchase.subscribe("newannual");
                    break;

                // Instead of closing, Later opens the offer dialog with this activity as its
                // ResultListener, so the dialog's outcome arrives in result.
                case R.id.tvLater:
                    getSupportFragmentManager().beginTransaction().add(
                            SubscribeOfferDialog.getInstance(0, inAppRestorePurchase, InAppActivity.this, null, null)
                            , SubscribeOfferDialog.TAG).commit();
                    break;

            }
        }
    };

    @Override
    public void result(boolean result) {
        getPurchase = result;
        if (result) setResult(RESULT_OK);
        finish();
    }
}
