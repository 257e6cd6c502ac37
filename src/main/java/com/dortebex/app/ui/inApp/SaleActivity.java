/*
 * Shows the discounted versions of the three premium options and buys the chosen one through an
 * InAppRestorePurchase fragment. A purchase result from the fragment sets havePurchase, sends a
 * discount-complete statistic on success and finishes the screen. onDestroy sends a
 * discount-incomplete statistic whenever havePurchase is still false. Here Later simply finishes,
 * so leaving without buying reaches onDestroy with the flag unset.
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
import com.dortebex.app.util.BehaviorStatUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.LogUtil;

public class SaleActivity extends BaseActivity {
    public final static String TAG = InAppActivity.class.getSimpleName();

    private InAppRestorePurchase inAppRestorePurchase;
    /**
     * True only after the fragment reports a successful purchase, and onDestroy chooses which
     * statistic to send from it.
     */
    private boolean havePurchase = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sales);

        ((TextView) findViewById(R.id.tvTitle)).setTypeface(FontUtil.getFont(this, "fonts/IntroRegular.ttf"));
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
        

        inAppRestorePurchase = new InAppRestorePurchase();
        // Success is reported only as a behavior statistic. No activity result is set, so a caller
        // using startActivityForResult receives RESULT_CANCELED either way.
        inAppRestorePurchase.setOnPurchaseListener(new InAppRestorePurchase.OnPurchaseListener() {
            @Override
            public void onPurchase(boolean buy) {
                
                havePurchase = buy;
                if (buy) {
                    Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_discount_complete.action));

                }
                finish();
            }
        });
        
        // Committed after the listener is set, and added without a container, so the fragment adds
        // no view.
        getSupportFragmentManager().beginTransaction().add(inAppRestorePurchase, InAppRestorePurchase.TAG).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // A failed purchase also leaves havePurchase false, so it counts as incomplete, just like
        // Later or back.
        super.onDestroy();
        
        if (!havePurchase) {
            Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.mtz_discount_incomplete.action));
        }
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.llSubscribeMonth:
                    // Makes the same subscribe and buyPremium calls as the regular offer, but with
                    // the sale product ids.
                    inAppRestorePurchase.subscribe("newmonthly.sale50");
                    break;

                case R.id.llSubscribeForever:
                    inAppRestorePurchase.buyPremium("forever.sale50");
                    break;

                case R.id.llSubscribeYear:
                    inAppRestorePurchase.subscribe("newannual_sale50");
                    break;

                case R.id.tvLater:
                    // Finishing here leads straight to onDestroy, which reports the discount as
                    // incomplete.
                    finish();
                    break;
            }
        }
    };
}
