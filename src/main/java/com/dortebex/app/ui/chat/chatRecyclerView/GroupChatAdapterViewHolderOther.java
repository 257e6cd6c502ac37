/*
 * Fills a row for a message from another user: its time, author label, text, one attachment as an
 * image or a document tile, and the sender's avatar. Unlike the own-message row, it decides image
 * versus document from the attachment URL only, loads images from that URL, and looks up document
 * names in FileDao by URL. setData runs on every bind of a recycled holder, so it sets the
 * attachment containers' visibility on each path.
 */
package com.dortebex.app.ui.chat.chatRecyclerView;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.dortebex.app.R;
import com.dortebex.app.db.dao.FileDao;
import com.dortebex.app.ui.chat.ChatMessageHelper;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.picassoTransformation.CircularTransform;
import com.dortebex.app.util.picassoTransformation.CornerBottomTransform;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;

class GroupChatAdapterViewHolderOther extends GroupChatAdapterViewHolder {
    private LinearLayout llMessageContainer;
    private TextView tvAuthor;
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
     * The author label uses the medium-weight font and the other labels the regular one. Only the
     * image and the document area react to taps.
     */
    GroupChatAdapterViewHolderOther(View itemView) {
        super(itemView);

        this.llMessageContainer = (LinearLayout) itemView.findViewById(R.id.llMessageContainer);
        this.tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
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
        Typeface robotoMedium = FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Medium.ttf");
        tvAuthor.setTypeface(robotoMedium);
        tvMessage.setTypeface(robotoRegular);
        tvTime.setTypeface(robotoRegular);
        llDocName.setTypeface(robotoRegular);
    }

    @Override
    public void setData(GroupChatItem message) {
        // Same rule as the own-message row: messages from today show the time of day, older ones
        // the day-and-month form.
        Calendar toDay = Calendar.getInstance();
        Calendar currentDay = Calendar.getInstance();
        currentDay.setTime(message.getDate());
        String time = toDay.get(Calendar.YEAR) == currentDay.get(Calendar.YEAR)
                && toDay.get(Calendar.DAY_OF_YEAR) == currentDay.get(Calendar.DAY_OF_YEAR)
                ? TimeUtil.convertMillisToTime(message.getDate().getTime())
                : TimeUtil.convertMillisToDDDotMM(message.getDate().getTime());
        tvTime.setText(time);
        // Only the part before the first '@' is kept, with the '@' added back: "abc@host" shows as
        // "abc@", and a name with no '@' shows whole. A name ending in '@', such as "abc@", splits
        // into a single part because split drops trailing empty strings, so it also shows whole.
        String[] authorArray = message.getUserName().split("@");
        String authorName = authorArray.length > 1 ? authorArray[0]+"@" : message.getUserName();
        tvAuthor.setText(authorName);
        tvMessage.setText(message.getText());
        // Empty text hides the text view, while the author label is always shown.
        tvMessage.setVisibility(message.getText().isEmpty() ? View.GONE : View.VISIBLE);
        // The attachment branch needs at least one of path or URL; otherwise both attachment areas
        // are hidden below.
        if(message.haveAttachment() &&
                (message.getAttachmentPath() != null || message.getAttachmentUrl() != null)){
            // The image is loaded from the URL even when a local path exists. It always uses
            // CornerBottomTransform, at 240 dp wide by that width divided by 1.6 high.
            if(FileUtil.isImage(message.getAttachmentUrl())){
                int maxWidth = ImageUtil.convertDpToPixel(240, ivData.getContext());
                int rad = ImageUtil.convertDpToPixel(6, ivData.getContext());
                Picasso.with(ivData.getContext())
                        .load(message.getAttachmentUrl())
                        .resize(maxWidth, (int) (maxWidth / 1.6))
                        .centerCrop()
                        .transform(new CornerBottomTransform(0, rad))
                        .into(ivData);
                rlImageContainer.setVisibility(View.VISIBLE);
                llDocContainer.setVisibility(View.GONE);
            } else {
                rlImageContainer.setVisibility(View.GONE);
                llDocContainer.setVisibility(View.GONE);
                if(message.getAttachmentUrl() != null) {
                    // The document name is taken from the file record stored for this URL; with no
                    // record, neither the image nor the doc views are shown.
                    String docFileNameOrPath = FileDao.getInstance().getPathByUrl(message.getAttachmentUrl());
                    if(docFileNameOrPath != null) {
                        File docFile = new File(docFileNameOrPath);
                        rlImageContainer.setVisibility(View.GONE);
                        llDocContainer.setVisibility(View.VISIBLE);
                        // The label is the file's own name when that file exists on disk, and
                        // otherwise the stored string exactly as FileDao returned it.
                        llDocName.setText(docFile.exists() ? docFile.getName() : docFileNameOrPath );
                    }
                }
            }
        } else {
            rlImageContainer.setVisibility(View.GONE);
            llDocContainer.setVisibility(View.GONE);
        }
        // The helper message, recognised by its id, always gets the bundled chat_helper drawable
        // as its avatar instead of a user image.
        if(message.getId().equals(ChatMessageHelper.HELPER_MESSAGE_ID)) {
            Picasso.with(ivAvatar.getContext())
                    .load(R.drawable.chat_helper)
                    .fit()
                    .centerCrop()
                    .transform(new CircularTransform(0))
                    .into(ivAvatar);
        } else {
            // A null avatar URL is treated as empty. Only URLs longer than four characters are
            // loaded, with a placeholder shown while the load is pending.
            String avatarUrl = message.getUserAvatarUrl() != null ? message.getUserAvatarUrl() : "";
            if (avatarUrl.length() > 4) {
                Picasso.with(ivAvatar.getContext())
                        .load(avatarUrl)
                        .placeholder(R.drawable.ic_default_avatar_27dp)
                        .fit()
                        .centerCrop()
                        .transform(new CircularTransform(0))
                        .into(ivAvatar);
            } else {
                // Fallback tile: first letter of the user name (none for an empty name) and a colour
                // keyed by user id; a load still pending for the row's earlier author is cancelled.
                Picasso.with(ivAvatar.getContext()).cancelRequest(ivAvatar);
                ivAvatar.setImageDrawable(builder.buildRound(
                        message.getUserName().substring(0, Math.min(1, message.getUserName().length())),
                        generator.getColor(message.getUserId())));
            }
        }
    }
}
