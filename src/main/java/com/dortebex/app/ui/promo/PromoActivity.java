/*
 * Shows promo cards in a two-column grid and opens a card's link in a browser when it is tapped.
 * onCreate loads the items once from PromoManager, filtered by the subscription flag, into a list
 * that the adapter shares. Taps come back through OnFeedItemClickListener with an adapter position
 * that indexes that same list. Behaviour-stat messages are sent when the list is shown and for
 * each handled click.
 */
package com.dortebex.app.ui.promo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.system.BehaviorStatMessage;
import com.dortebex.app.db.manager.PromoManager;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.promo.chatPromo.PromoItem;
import com.dortebex.app.util.BehaviorStatUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PromoActivity extends BaseActivity implements PromoActivityAdapter.OnFeedItemClickListener {

    private PromoActivityAdapter feedAdapter;
    /**
     * This list is passed to the adapter by reference, so a position reported by the adapter
     * indexes this list directly.
     */
    private ArrayList<PromoItem> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        Toolbar mToolbar = initToolbarForActivity(getString(R.string.activity_feed_title));
        ViewUtil.setBackground(this, (ImageView) findViewById(R.id.ivBG), mToolbar);
        boolean haveSubscribe = PrefUtil.haveSubscribe(this);
        // Which promos are loaded depends on whether the user has a subscription stored in
        // preferences.
        dataList.addAll(PromoManager.getPromoActivityData(haveSubscribe));
        feedAdapter = new PromoActivityAdapter(this, dataList);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns; the adapter relies on this when it gives positions 0 and 1 the first-row
        // top margin.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(feedAdapter);
        // One "shown all" stat is sent per creation of the activity, including re-creation.
        Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.promo_shown_all.action));
    }

    @Override
    public void onFeedItemClick(View view, int position) {
        // Only item type 0 reacts to taps; taps on items of any other type do nothing.
        switch (dataList.get(position).getItemType()) {
            case 0:
                // A null or empty URL makes the tap do nothing, and no click stat is sent.
                if (dataList.get(position).getFeedUrl() != null && !dataList.get(position).getFeedUrl().isEmpty()) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("id", dataList.get(position).getId());
                    // The click stat carries the item's id and is sent before the launch, so it is
                    // recorded even when no app can open the link.
                    Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.promo_clicked.action, extra));
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setData(Uri.parse(dataList.get(position).getFeedUrl()));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
