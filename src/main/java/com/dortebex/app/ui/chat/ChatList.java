/*
 * Shows the user's chats in a vertical list, with a horizontal strip of promo items above it.
 * onCreateView registers the fragment on EventBus and builds both lists, and onDestroyView
 * unregisters it, so registration follows the view's lifetime. ChatUpdate and FileLoadedEvent
 * events and each onResume reload the chat adapter's data, and onResume also cancels the chat
 * notification. A tap on a chat opens ChatActivity with the chat uid. A tap on a promo item either
 * opens its URL in a browser or opens the full promo screen, and promo display and click stats are
 * sent through Api.
 */
package com.dortebex.app.ui.chat;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.system.BehaviorStatMessage;
import com.dortebex.app.db.manager.PromoManager;
import com.dortebex.app.db.model.Chat;
import com.dortebex.app.event.ChatUpdate;
import com.dortebex.app.event.FileLoadedEvent;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.ui.chat.chatList.ChatListAdapter;
import com.dortebex.app.ui.promo.PromoActivity;
import com.dortebex.app.ui.promo.chatPromo.PromoAdapter;
import com.dortebex.app.ui.promo.chatPromo.PromoItem;
import com.dortebex.app.util.BehaviorStatUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.notification.ChatNotification;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Класс описывает список наших чатов.
 */

public class ChatList extends BaseFragment
        implements ChatListAdapter.OnItemClick, PromoAdapter.OnFeedItemClickListener {

    /**
     * Backing list shared with promoAdapter. onFeedItemClick indexes it by the adapter position,
     * so it must stay in step with what the adapter shows.
     */
    private ArrayList<PromoItem> dataList = new ArrayList<>();
    private PromoAdapter promoAdapter;
    private ChatListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new ChatListAdapter(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The same subscription flag goes to both PromoManager calls, so the list and the size
        // check come from the same selection.
        boolean haveSubscribe = PrefUtil.haveSubscribe(getContext());
        // dataList is a field, cleared here so that a recreated view does not append the promo
        // items again.
        dataList.clear();
        dataList.addAll(PromoManager.getChatPromoData(haveSubscribe));
        // extra item that leads to the full promo list
        if (PromoManager.getChatPromoDataSize(haveSubscribe) > 3) {
            dataList.add(new PromoItem());
        }
        LinearLayoutManager feedLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        promoAdapter = new PromoAdapter(ChatList.this, dataList);
        RecyclerView rvFeed = (RecyclerView) view.findViewById(R.id.rvFeed);
        rvFeed.setLayoutManager(feedLayoutManager);
        rvFeed.setAdapter(promoAdapter);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rvFeed.getLayoutParams();
        // With exactly one item the strip takes the width of its content instead of the whole row.
        // With two or more items it spans the parent.
        lp.width = dataList.size() == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        rvFeed.setLayoutParams(lp);

        // An empty list hides the strip entirely, and the shown stat below is sent only when at
        // least one item is present.
        rvFeed.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);

        if (dataList.size() > 0)
            Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.promo_shown_chat.action));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolBarTitle(R.string.fragment_groupChat_title);
        // The data is reloaded on every resume, so changes made while the fragment was not resumed
        // appear.
        adapter.updateData();
        clearNotifications();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View v, int position, Chat chat) {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_UID, chat.getUid());
        startActivity(intent);
    }

    @Override
    public void onFeedItemClick(View view, int position) {
        // The position comes from the promo adapter and indexes dataList directly. An item type
        // other than the two cases does nothing.
        switch (dataList.get(position).getItemType()) {
            case PromoAdapter.VIEW_TYPE_DEFAULT: {
                // A null or empty URL makes the tap a no-op: no stat is sent and nothing is
                // opened.
                if (dataList.get(position).getFeedUrl() != null && !dataList.get(position).getFeedUrl().isEmpty()) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("id", dataList.get(position).getId());
                    Api.sendMessage(new BehaviorStatMessage(BehaviorStatUtil.BehaviorStat.promo_clicked.action, extra));

                    // If no app can handle the browsable view intent, startActivity throws
                    // ActivityNotFoundException. The exception is caught and printed, so the tap
                    // does not crash the screen.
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
            case PromoAdapter.VIEW_TYPE_MORE: {
                startActivity(new Intent(getContext(), PromoActivity.class));
                break;
            }
        }
    }

    /**
     * Cancels only the notification with ChatNotification.NOTIFICATION_ID and leaves other
     * notifications in place.
     */
    private void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ChatNotification.NOTIFICATION_ID);
    }

    /**
     * EventBus delivers each posted ChatUpdate on the main thread, so the adapter can be refreshed
     * directly. Delivery happens only while the fragment is registered, between onCreateView and
     * onDestroyView.
     */
    public void onEventMainThread(ChatUpdate chatUpdate) {
        adapter.updateData();
    }

    /**
     * Same main-thread refresh, triggered when a FileLoadedEvent is posted.
     */
    public void onEventMainThread(FileLoadedEvent fileLoadedEvent) {
        adapter.updateData();
    }

}
