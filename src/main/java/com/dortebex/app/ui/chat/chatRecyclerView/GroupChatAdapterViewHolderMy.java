/*
 * Fills a row for a message sent by the current user: its time, delivery status icon, text, one
 * attachment shown as an image or a document tile, and the user's own avatar. setData runs on
 * every bind of a recycled row, so each view it touches is set again from the new message. Taps on
 * the image or document area go through the base class to the adapter. The avatar comes from the
 * current user profile rather than from the message.
 */
package com.dortebex.app.ui.chat.chatRecyclerView;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dortebex.app.R;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.picassoTransformation.CircularTransform;
import com.dortebex.app.util.picassoTransformation.CornerBottomTransform;
import com.dortebex.app.util.picassoTransformation.CornerTopRightTransform;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;

class GroupChatAdapterViewHolderMy extends GroupChatAdapterViewHolder {
    private ProgressBar pbStatus;
    private ImageView ivStatus;
    private TextView tvMessage;
    private RelativeLayout rlImageContainer;
    private ImageView ivData;
    private ImageView ivAvatar;
    private TextView tvTime;
    private LinearLayout llDocContainer;
    private TextView llDocName;
    private ColorGenerator generator = ColorGenerator.MATERIAL;
    private TextDrawable.IShapeBuilder builder = TextDrawable.builder();

    /**
     * Only the image and the document area are registered as click targets, so taps on the text or
     * the time never reach the adapter.
     */
    GroupChatAdapterViewHolderMy(View itemView) {
        super(itemView);

        this.pbStatus = (ProgressBar) itemView.findViewById(R.id.pbStatus);
        this.ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
        this.tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
        this.rlImageContainer = (RelativeLayout) itemView.findViewById(R.id.rlImageContainer);
        this.ivData = (ImageView) itemView.findViewById(R.id.ivData);
        this.ivData.setOnClickListener(this);
        this.ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
        this.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        this.llDocContainer = (LinearLayout) itemView.findViewById(R.id.llDocContainer);
        this.llDocContainer.setOnClickListener(this);
        this.llDocName = (TextView) itemView.findViewById(R.id.llDocName);

        Typeface robotoRegular = FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf");
        tvMessage.setTypeface(robotoRegular);
        tvTime.setTypeface(robotoRegular);
        llDocName.setTypeface(robotoRegular);
    }

    @Override
    public void setData(GroupChatItem message) {
        // The time label shows the time of day when the message falls on today's calendar year and
        // day of year, and the day-and-month form otherwise. A message from the same day last year
        // fails the year test and gets the date.
        Calendar toDay = Calendar.getInstance();
        Calendar currentDay = Calendar.getInstance();
        currentDay.setTime(message.getDate());
        String time = toDay.get(Calendar.YEAR) == currentDay.get(Calendar.YEAR)
                && toDay.get(Calendar.DAY_OF_YEAR) == currentDay.get(Calendar.DAY_OF_YEAR)
                ? TimeUtil.convertMillisToTime(message.getDate().getTime())
                : TimeUtil.convertMillisToDDDotMM(message.getDate().getTime());
        tvTime.setText(time);
        // STATUS_DEFAULT shows the spinner, NOT_SEND the warning icon and SEND the done icon,
        // while RECEIVED and READ hide both. There is no default branch, so any other status
        // leaves both views as the previous bind left them.
        switch (message.getStatus()){
            case GroupChatItem.STATUS_DEFAULT:
                pbStatus.setVisibility(View.VISIBLE);
                ivStatus.setVisibility(View.GONE);
                break;
            case GroupChatItem.STATUS_NOT_SEND:
                pbStatus.setVisibility(View.GONE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.ic_warning_white_24dp);
                break;
            case GroupChatItem.STATUS_SEND:
                pbStatus.setVisibility(View.GONE);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.ic_done_white_24dp);
                break;
            case GroupChatItem.STATUS_RECEIVED:
                pbStatus.setVisibility(View.GONE);
                ivStatus.setVisibility(View.GONE);
                break;
            case GroupChatItem.STATUS_READ:
                pbStatus.setVisibility(View.GONE);
                ivStatus.setVisibility(View.GONE);
                break;
        }
        tvMessage.setText(message.getText());
        tvMessage.setVisibility(message.getText().isEmpty() ? View.GONE : View.VISIBLE);
        // A row with an attachment but neither a path nor a URL falls to the final else and hides
        // both attachment areas, just like a row with no attachment.
        if(message.haveAttachment() &&
                (message.getAttachmentPath() != null || message.getAttachmentUrl() != null)){
            // The attachment counts as an image if either its local path or its URL is accepted by
            // FileUtil.isImage.
            if(FileUtil.isImage(message.getAttachmentPath())
                    || FileUtil.isImage(message.getAttachmentUrl())){
                File file = message.getAttachmentPath() != null ? new File(message.getAttachmentPath()) : null;
                // Both areas are hidden first, and the image area is shown again only when a load
                // is started. An image with no existing file and no URL therefore shows nothing.
                rlImageContainer.setVisibility(View.GONE);
                llDocContainer.setVisibility(View.GONE);
                // The image target is 240 dp wide and that width divided by 1.6 high: at 480 px
                // wide that is 480 by 300, center-cropped to fill it. The transform is
                // CornerBottomTransform when the message has text and CornerTopRightTransform when
                // it has none, both with a 6 dp radius.
                int maxWidth = ImageUtil.convertDpToPixel(240, ivData.getContext());
                int rad = ImageUtil.convertDpToPixel(6, ivData.getContext());
                // A local file that exists on disk is preferred over the URL.
                if(file != null && file.exists()){
                    rlImageContainer.setVisibility(View.VISIBLE);
                    Picasso.with(ivData.getContext())
                            .load(file)
                            .resize(maxWidth, (int) (maxWidth / 1.6))
                            .centerCrop()
                            .transform(message.getText().length() > 0 ? new CornerBottomTransform(0, rad)
                                    : new CornerTopRightTransform(0, rad))
                            .into(ivData);
                } else if(message.getAttachmentUrl() != null && message.getAttachmentUrl().length() > 0){
                    rlImageContainer.setVisibility(View.VISIBLE);
                    Picasso.with(ivData.getContext())
                            .load(message.getAttachmentUrl())
                            .resize(maxWidth, (int) (maxWidth / 1.6))
                            .centerCrop()
                            .transform(message.getText().length() > 0 ? new CornerBottomTransform(0, rad)
                                    : new CornerTopRightTransform(0, rad))
                            .into(ivData);
                }
            } else {
                rlImageContainer.setVisibility(View.GONE);
                llDocContainer.setVisibility(View.VISIBLE);
                // Documents are named from the local path, or from the URL while there is none.
                llDocName.setText(new File(message.getAttachmentPath() != null
                        ? message.getAttachmentPath() : message.getAttachmentUrl()).getName());
            }
        } else {
            rlImageContainer.setVisibility(View.GONE);
            llDocContainer.setVisibility(View.GONE);
        }

        // The avatar always comes from the current user profile, because rows of this type are
        // built only for that user's messages. A value longer than four characters is loaded as an
        // image with a placeholder and a circular crop.
        String avatarUrl = UserProfileManager.getCurrentUserProfile().getAvatar().length() > 0
                ? UserProfileManager.getCurrentUserProfile().getAvatar() : "";

        if(avatarUrl.length() > 4) {
            Picasso.with(ivAvatar.getContext())
                    .load(avatarUrl)
                    .placeholder(R.drawable.ic_default_avatar_27dp)
                    .fit()
                    .centerCrop()
                    .transform(new CircularTransform(0))
                    .into(ivAvatar);
        } else {
            // The tile uses the first letter of the profile name, none for an empty name; the
            // colour is keyed by server user id, so it stays the same for a user across rows.
            String name = UserProfileManager.getCurrentUserProfile().getName();
            ivAvatar.setImageDrawable(builder.buildRound(name.substring(0, Math.min(1, name.length())),
                    generator.getColor(UserProfileManager.getCurrentUserProfile().getServerUserId())));
        }

    }

}
