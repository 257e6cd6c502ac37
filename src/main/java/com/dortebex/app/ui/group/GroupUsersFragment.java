/*
 * Builds the screen from local state. The elder's name and the user's elder right come from
 * PrefUtil and AccessUtil, and the members come from GroupUsersDao. updateData rebuilds the header
 * text and a new adapter at creation and on each GroupUsersUpdateEvent. The buttons only send API
 * messages and change nothing on screen themselves. changeElder picks its message with the same
 * two checks that choose the button label.
 */
package com.dortebex.app.ui.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.journal.BanElderMessage;
import com.dortebex.app.api.messages.journal.CleanElderMessage;
import com.dortebex.app.api.messages.journal.SetElderMessage;
import com.dortebex.app.api.messages.user.SetUserAccessMessage;
import com.dortebex.app.db.dao.GroupUsersDao;
import com.dortebex.app.db.model.GroupUsers;
import com.dortebex.app.event.GroupUsersUpdateEvent;
import com.dortebex.app.ui.BaseFragment;
import com.dortebex.app.ui.group.groupItem.ChildObj;
import com.dortebex.app.ui.group.groupItem.ParentObj;
import com.dortebex.app.ui.journal.dialogs.InviteUserDialog;
import com.dortebex.app.util.AccessUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The group's members on the group settings screen, by access: the elder sets each member's
 * access; a group without an elder can get one, the elder can step down and the others can ban
 * the elder. The button invites someone by e-mail. Every change comes back as a new users list.
 */
public class GroupUsersFragment extends BaseFragment implements OnShowFabListener {

    public static final String TAG = "GroupUsersFragment";

    private TextView tvElder;
    private TextView tvElderAction;
    private RecyclerView rvUsers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_group_users, container, false);
        tvElder = (TextView) root.findViewById(R.id.tvElder);
        tvElderAction = (TextView) root.findViewById(R.id.tvElderAction);
        rvUsers = (RecyclerView) root.findViewById(R.id.rvUsers);
        rvUsers.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        View fab = root.findViewById(R.id.fab);
        // This fragment is passed as the OnShowFabListener, and its canShowFab always returns
        // true.
        rvUsers.addOnScrollListener(new OnRecyclerViewScrollListenerWithFab(fab, null, this));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInviteUserDialog();
            }
        });
        tvElderAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeElder();
            }
        });

        updateData();
        return root;
    }

    private void updateData() {
        // An empty name means the group has no elder; changeElder uses the same test with the same
        // default.
        String elderName = PrefUtil.getString(getContext(), "groupElderName", "");
        boolean isElder = AccessUtil.isElder(getContext());
        tvElder.setText(elderName.isEmpty() ? getString(R.string.group_users_no_elder) : getString(R.string.group_users_elder, elderName));
        // Three cases: no elder gives the set-elder label, the user being elder gives step down,
        // and another elder gives ban.
        tvElderAction.setText(elderName.isEmpty() ? R.string.group_users_set_elder
                : isElder ? R.string.group_users_clean_elder : R.string.group_users_ban_elder);

        // Sections are created in this order but shown as none, allowed, denied, the order of the
        // list given to the adapter.
        ParentObj allowed = new ParentObj(getString(R.string.group_users_allow));
        ParentObj none = new ParentObj(getString(R.string.group_users_none));
        ParentObj denied = new ParentObj(getString(R.string.group_users_deny));

        GroupUsersDao groupUsersDao = GroupUsersDao.getInstance();
        // Users keep the DAO's sort order inside each section, since they are appended one by one.
        RealmResults<GroupUsers> result = groupUsersDao.getAllStudentsSortByNameAccess();
        for (GroupUsers user : result) {
            // A user without an avatar gets an empty URL rather than null.
            ChildObj childObj = new ChildObj(user.getId(), user.getUserId(), user.getName(), user.getSocialUrl(),
                    user.getAvatar() != null ? user.getAvatar().getUrl() : "", user.getAccess());
            // Any access value other than allow or deny goes to the none section.
            switch (user.getAccess()) {
                case SetUserAccessMessage.ACCESS_STATUS_ALLOW:
                    allowed.addChildItem(childObj);
                    break;
                case SetUserAccessMessage.ACCESS_STATUS_DENY:
                    denied.addChildItem(childObj);
                    break;
                default:
                    none.addChildItem(childObj);
                    break;
            }
        }
        // Closed only after every user has been copied into a ChildObj, because the results are
        // read through this Realm.
        groupUsersDao.closeRealm();

        // isElder also serves as the adapter's canSetAccess, so only the elder sees the access
        // buttons.
        rvUsers.setAdapter(new GroupUsersAdapter(new ArrayList<>(Arrays.asList(none, allowed, denied)), isElder,
                new GroupUsersAdapter.OnAccessSelectListener() {
                    @Override
                    public void onSelect(ChildObj childObj, String access) {
                        LogUtil.d(TAG, "setUserAccess: " + childObj.getUserId() + " " + access);
                        // Nothing changes locally; the member stays in its section until
                        // updateData runs again.
                        Api.sendMessage(new SetUserAccessMessage(childObj.getUserId(), access));
                    }
                }));
    }

    private void changeElder() {
        // Reads the preference again at click time, so the action follows the stored state even if
        // the label is older.
        if (PrefUtil.getString(getContext(), "groupElderName", "").isEmpty()) {
            Api.sendMessage(new SetElderMessage());
        } else if (AccessUtil.isElder(getContext())) {
            Api.sendMessage(new CleanElderMessage());
        } else {
            Api.sendMessage(new BanElderMessage());
        }
    }

    private void showInviteUserDialog() {
        InviteUserDialog inviteUserDialog = new InviteUserDialog();
        inviteUserDialog.setOnSendButtonClickListener(new InviteUserDialog.OnSendButtonClickListener() {
            @Override
            public void onClick(String name, String email) {
                // The address goes into a mailto URI for ACTION_SENDTO, so e-mail apps handle it.
                // The name fills the text template and the subject is fixed.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_user_subject));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_user_text, name));
                startActivity(intent);
            }
        });
        inviteUserDialog.show(getFragmentManager(), InviteUserDialog.TAG);
    }

    @Override
    public boolean canShowFab() {
        return true;
    }

    /**
     * Rebuilds both the header and the list from storage; nothing from the event itself is used.
     */
    public void onEventMainThread(GroupUsersUpdateEvent event) {
        updateData();
    }
}
