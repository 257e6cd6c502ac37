/*
 * Shows one chat's conversation and lets the user send text, photos and documents into it.
 * ChatMessagesDao fills messagesList, which GroupChatAdapter renders, and pull-to-refresh adds
 * older pages of MESSAGE_LIST_SIZE at the top. Attachments picked through the popup come back in
 * onActivityResult and are staged in imagesList or documentsList. sendMessage turns each staged
 * file into a stored ChatMessages row plus a FileUploaderItem for FileUploader, or sends a plain
 * text message through Api. Camera photos are rotated or resized on background tasks while
 * canSendMessage blocks sending, and the onEventMainThread handlers merge incoming messages,
 * acknowledgements and downloaded files into the same list.
 */
package com.dortebex.app.ui.chat;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.amplitude.api.Amplitude;
import com.dortebex.app.R;
import com.dortebex.app.RVuzovApp;
import com.dortebex.app.api.Api;
import com.dortebex.app.api.messages.groupChat.GroupChatText;
import com.dortebex.app.api.messages.teacherChat.TeacherChatText;
import com.dortebex.app.db.dao.ChatDao;
import com.dortebex.app.db.dao.ChatMessagesDao;
import com.dortebex.app.db.manager.UserProfileManager;
import com.dortebex.app.db.model.Chat;
import com.dortebex.app.db.model.ChatMessages;
import com.dortebex.app.db.model.UserProfile;
import com.dortebex.app.event.ChatMessageAckEvent;
import com.dortebex.app.event.FileLoadedEvent;
import com.dortebex.app.event.FileUploadedEvent;
import com.dortebex.app.event.NotificationEvent;
import com.dortebex.app.event.ReceiveChatMessageEvent;
import com.dortebex.app.ui.BaseActivity;
import com.dortebex.app.ui.chat.attachedDocumentRecyclerView.AttachedDocumentsAdapter;
import com.dortebex.app.ui.chat.attachedDocumentRecyclerView.AttachedImagesAdapter;
import com.dortebex.app.ui.chat.chatRecyclerView.GroupChatAdapter;
import com.dortebex.app.ui.chat.chatRecyclerView.GroupChatItem;
import com.dortebex.app.ui.chat.fileLoaders.FileUploader;
import com.dortebex.app.ui.chat.fileLoaders.FileUploaderItem;
import com.dortebex.app.ui.widget.CustomSwipeRefreshLayout;
import com.dortebex.app.util.AnalyticsUtil;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.DeviceUtil;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.Screens;
import com.dortebex.app.util.ViewUtil;
import com.dortebex.app.util.notification.ChatNotification;

import io.realm.RealmList;

import java.io.File;
import java.util.ArrayList;

/**
 * Serves as its own listener for taps on chat items, for swipe refresh and for removals in both
 * attachment lists, so those adapters call straight back into the methods below.
 */
public class ChatActivity extends BaseActivity implements GroupChatAdapter.OnActionListener, SwipeRefreshLayout.OnRefreshListener, AttachedImagesAdapter.OnItemRemoveListener, AttachedDocumentsAdapter.OnItemRemoveListener {
    public static final String TAG = "ChatActivity";

    /**
     * Key of the intent extra that carries the uid of the chat to open; onCreate reads it into
     * chatUid.
     */
    public static final String EXTRA_CHAT_UID = "extraUid";
    /**
     * Kind codes passed in FileUploaderItem and switched on in the FileLoadedEvent handler, where
     * images and documents take the same update path.
     */
    public static final int LOADING_TYPE_AVATAR = 0;
    public static final int LOADING_TYPE_IMAGES = 1;
    public static final int LOADING_TYPE_DOCUMENTS = 2;

    /**
     * Page size for both the first load and each swipe-to-refresh load of older messages.
     */
    public static final int MESSAGE_LIST_SIZE = 50;

    /**
     * Largest document accepted from the picker: 3072000 bytes, which is 3000 KiB. A file of
     * exactly this length still passes, because the check uses <=.
     */
    private static final long MAX_DOCUMENT_SIZE = 3072000L; // in bytes

    private String chatUid;

    private AttachedImagesAdapter imagesAdapter;
    private AttachedDocumentsAdapter documentsAdapter;

    private EditText messageET;
    private ImageButton sendIVButton;
    private Toolbar toolbar;

    private CustomSwipeRefreshLayout mSwipeLayout;

    private PopupMenu attachPopup;

    private LinearLayout llDocRVContainer;
    private RecyclerView recyclerView;
    private RecyclerView imagesRecyclerView;
    private Uri mImageCaptureUri;
    /**
     * Request codes that onActivityResult switches on to tell the gallery, camera and document
     * pickers apart.
     */
    private final int RQ_C_GALLERY = 0;
    private final int RQ_C_CAMERA = 1;
    private final int RQ_C_FILE = 2;
    private GroupChatAdapter adapter;
    /**
     * Items rendered by adapter, oldest first. The DAO fills it in place, and the send and event
     * methods append to it or insert into it.
     */
    private ArrayList<GroupChatItem> messagesList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Last visible adapter position as of the latest scroll, and -1 before any scroll. The layout
     * listener uses it to decide whether a shrinking list should stay pinned to the newest
     * message.
     */
    private int lastVisibleItemPosition = -1;
    /**
     * Staged photos from the gallery and the camera, shown in the horizontal strip. sendMessage
     * sends each one and removeAllFiles empties the list.
     */
    private ArrayList<Uri> imagesList = new ArrayList<>();
    /**
     * Staged documents from the file picker, shown in llDocRVContainer. They do not affect the
     * send button state.
     */
    private ArrayList<Uri> documentsList = new ArrayList<>();


    //flag, that blocks sending while a captured photo is being checked, rotated and saved
    private boolean canSendMessage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The camera's file is kept across a recreation while the camera app is open.
        if (savedInstanceState != null)
            mImageCaptureUri = savedInstanceState.getParcelable("imageCaptureUri");
        // chatUid scopes the read marking here, the title lookup, the page loads and the filter on
        // incoming messages.
        chatUid = getIntent().getStringExtra(EXTRA_CHAT_UID);
        ChatMessagesDao.getInstance().setAllRead(chatUid);

        toolbar = initToolbarForActivity("");
        // The back arrow marks the chat read again before closing, so messages that arrived while
        // the screen was open are covered too.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMessagesDao.getInstance().setAllRead(chatUid);
                finish();
            }
        });

        ViewUtil.setWindowBackground(getWindow(), this, toolbar);

        messageET = (EditText) findViewById(R.id.etText);
        messageET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a non-empty edit refreshes the send button. Clearing the field leaves the
                // button in whatever state it already had.
                if (s.length() > 0) {
                    setSendButtonStatus();
                }
            }

        });

        // While the field has focus its hint is blanked and the etLine underline is shown; losing
        // focus restores the hint and hides the line.
        messageET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    messageET.setHint("");
                    findViewById(R.id.etLine).setVisibility(View.VISIBLE);
                } else {
                    messageET.setHint(getString(R.string.chat_writeText));
                    findViewById(R.id.etLine).setVisibility(View.INVISIBLE);
                }
            }
        });

        // Horizontal strip of staged photos. Its removal callback arrives in onRemove.
        imagesAdapter = new AttachedImagesAdapter(imagesList);
        imagesAdapter.setOnItemRemoveListener(ChatActivity.this);
        imagesRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager imagesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagesRecyclerView.setLayoutManager(imagesLayoutManager);
        imagesRecyclerView.setAdapter(imagesAdapter);

        llDocRVContainer = (LinearLayout) findViewById(R.id.llDocRVContainer);
        // Vertical list of staged documents. Its removal callback arrives in onDocumentRemove.
        documentsAdapter = new AttachedDocumentsAdapter(documentsList, this);
        RecyclerView documentsRecyclerView = (RecyclerView) findViewById(R.id.rvDocuments);
        LinearLayoutManager documentsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        documentsRecyclerView.setLayoutManager(documentsLayoutManager);
        documentsRecyclerView.setAdapter(documentsAdapter);

        sendIVButton = (ImageButton) findViewById(R.id.ibSend);

        // Both buttons share onControlButtonClickListener, which dispatches by view id.
        findViewById(R.id.ibAttachFile).setOnClickListener(onControlButtonClickListener);
        sendIVButton.setOnClickListener(onControlButtonClickListener);

        // The popup is anchored to the attach button and offers camera, gallery and document
        // sources.
        initAttachPopup(findViewById(R.id.ibAttachFile));

        mSwipeLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.accentColor, R.color.primaryColor, R.color.primaryDarkColor, R.color.accentColor);

        adapter = new GroupChatAdapter(this, messagesList);
        adapter.setOnActionListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Pull-to-refresh is enabled only while the first item is on screen, so the swipe
            // loads older messages only from the top of the list.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                mSwipeLayout.setEnabled(layoutManager.findFirstVisibleItemPosition() == 0);

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom edge moves up, for example as the keyboard opens, the
                // check runs 100 ms later. It re-scrolls only if the user was on the last item.
                // With 30 messages and lastVisibleItemPosition 29 it scrolls to 29; at 20 nothing
                // moves.
                if (bottom < oldBottom) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lastVisibleItemPosition == (messagesList.size() - 1)) {
                                layoutManager.scrollToPosition(messagesList.size() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });


        // Loads the newest page and scrolls to its last item before the screen is shown.
        loadMessagesList();

        // Dismisses the chat notification, since its messages are now on screen.
        clearNotifications();


    }

    @Override
    public void onResume() {
        super.onResume();

        // getChatByUid has to find the chat, because its type is read without a null check. Group
        // chats get a fixed title, and every other type, including unknown ones, shows the chat's
        // name.
        Chat chat = ChatDao.getInstance().getChatByUid(chatUid);
        String title = "";
        switch (chat.getType()) {
            case "group":
                title = getString(R.string.ChatListItem_group);
                break;
            case "teacher":
                title = chat.getName();
                break;
            case "personal":
                title = chat.getName();
                break;
            default:
                title = chat.getName();
                break;
        }

        toolbar.setTitle(title);
        toolbar.setSubtitle(null);

        // Both analytics calls run on every resume, not only on the first open.
        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.chat_screen_open.type);
        RVuzovApp.getContext().sentScreen(Screens.groupChat.type);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it, a recreation while the camera is open
        // would leave mImageCaptureUri null when the result arrives.
        outState.putParcelable("imageCaptureUri", mImageCaptureUri);
    }

    @Override
    public void onRefresh() {
        // A swipe gesture always means loading older messages; loadMoreMessage also stops the
        // spinner.
        loadMoreMessage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("ChatMessages", "ChatMessages#onActivityResult");

        // Only RESULT_OK results are handled. A cancelled pick leaves the staging lists and the
        // send button unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RQ_C_GALLERY: {
                    LogUtil.d("ChatMessages", "RQ_C_GALLERY");

                    if (data.getData() == null) return;

                    Uri photoFromGaleryUri = Uri.fromFile(new File(FileUtil.getNewFileName()));

                    try {
                        FileUtil.copyInputToOutputStream(getContentResolver().openInputStream(data.getData()), getContentResolver().openOutputStream(photoFromGaleryUri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogUtil.d("ChatMessages", "mSelectImageUri: " + photoFromGaleryUri.toString());
                    LogUtil.d("ChatMessages", "FileUtil.getFileExt: " + FileUtil.getFileExt(new File(photoFromGaleryUri.toString()).getName()));

                    addImage(photoFromGaleryUri);
                    break;
                }

                // The camera photo is read from mImageCaptureUri, where EXTRA_OUTPUT told the
                // camera app to write; the result intent is not used. checkRotate true makes
                // photoFromCamera correct the orientation.
                case RQ_C_CAMERA: {
                    LogUtil.d("ChatMessages", "RQ_C_CAMERA");

                    LogUtil.d("ChatMessages", "mSelectImageUri: " + mImageCaptureUri.toString());
                    LogUtil.d("ChatMessages", "FileUtil.getFileExt: " + FileUtil.getFileExt(new File(mImageCaptureUri.toString()).getName()));

                    photoFromCamera(mImageCaptureUri, true);
                    break;
                }

                case RQ_C_FILE: {
                    LogUtil.d("ChatMessages", "RQ_C_FILE");
                    Uri selectFileUri = data.getData();

                    if (selectFileUri == null) break;

                    LogUtil.d("ChatMessages", "mSelectFileUri: " + selectFileUri.toString());

                    // The picked Uri is resolved to a filesystem path so that its existence and
                    // length can be checked. Only existing files up to MAX_DOCUMENT_SIZE are
                    // staged; otherwise a toast names the reason.
                    File docFile = new File(FileUtil.getPath(this, selectFileUri));
                    LogUtil.d("ChatMessages", "docFile.getPath(): " + docFile.getPath());

                    if (docFile.exists()) {
                        if (docFile.length() <= MAX_DOCUMENT_SIZE)
                            addDocument(Uri.fromFile(docFile));
                        else {
                            Toast.makeText(this, R.string.group_chat_fragment_warning_file_tooLarge, Toast.LENGTH_LONG).show();
                            LogUtil.d("ChatMessages", "file too large");
                        }
                    } else {
                        Toast.makeText(this, R.string.group_chat_fragment_warning_file_notFound, Toast.LENGTH_LONG).show();
                        LogUtil.d("ChatMessages", "file not found");
                    }

                    break;
                }
            }

            // Runs after every handled result, including a document that was rejected.
            setSendButtonStatus();

        }
    }

    @Override
    public void showDoc(String path) {
        LogUtil.d("ChatMessages", "path: " + path);

        String extension = FileUtil.getFileExt(path);

        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null)
            mimeType = "*/*";
        newIntent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("ChatMessages", "can't start activity");
        }
    }

    @Override
    public void showImage(String path, String url) {
        Intent intent = new Intent(ChatActivity.this, SimpleImageViewer.class);
        intent.putExtra(SimpleImageViewer.EXTRA_IMAGE_PATH, path);
        intent.putExtra(SimpleImageViewer.EXTRA_IMAGE_URL, url);
        startActivity(intent);
    }

    @Override
    public void notLoading(String url) {
        LogUtil.d("ChatMessages", "url: " + url);

        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemove(int position, int totalCount) {
        LogUtil.d("ChatMessages", "position: " + position);
        LogUtil.d("ChatMessages", "totalCount: " + totalCount);

        if (totalCount == 0)
            imagesRecyclerView.setVisibility(View.GONE);
        setSendButtonStatus();
    }

    /**
     * Stages a photo, shows the strip and re-evaluates the send button. A null Uri is ignored.
     */
    private void addImage(Uri uri) {
        if (uri == null) return;

        imagesList.add(uri);
        imagesAdapter.notifyDataSetChanged();

        imagesRecyclerView.setVisibility(View.VISIBLE);
        setSendButtonStatus();
    }

    /**
     * Stages a document and shows its container. The button refresh at the end does not depend on
     * documentsList.
     */
    private void addDocument(Uri uri) {
        if (uri == null) return;

        documentsList.add(uri);
        documentsAdapter.notifyDataSetChanged();

        llDocRVContainer.setVisibility(View.VISIBLE);
        setSendButtonStatus();
    }

    /**
     * Same as addImage but without touching the send button, so the state that photoFromCamera
     * just set stays in place while the photo is processed.
     */
    private void addFileWithoutSend(Uri uri) {
        if (uri == null) return;

        imagesList.add(uri);
        imagesAdapter.notifyDataSetChanged();

        imagesRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the processed photo in place of the camera original at the same strip position; every
     * equal entry is replaced. If imagesList is empty, newUri is appended instead. If the list is
     * non-empty and has no match, nothing is added. Equal Uris return early, which is the
     * unrotated case from saveImage.
     */
    private void replaceFile(Uri oldUri, Uri newUri) {
        if (oldUri == null) return;
        if (newUri == null) return;

        if (oldUri.equals(newUri)) return;

        if (imagesList.size() > 0) {
            for (Uri uri : imagesList)
                LogUtil.d("ChatMessages", "uri: " + uri.getPath());

            for (int i = 0; i < imagesList.size(); i++) {
                if (imagesList.get(i).equals(oldUri)) {
                    LogUtil.d("ChatMessages", "Ya, find it");
                    imagesList.remove(i);
                    imagesList.add(i, newUri);
                }
            }

            for (Uri uri : imagesList)
                LogUtil.d("ChatMessages", "uri: " + uri.getPath());
        } else {
            imagesList.add(newUri);
        }

        imagesAdapter.notifyDataSetChanged();
        imagesRecyclerView.setVisibility(View.VISIBLE);
        setSendButtonStatus();
    }

    /**
     * Empties both staging lists and hides both containers. The send button is left to the caller.
     */
    private void removeAllFiles() {
        imagesList.clear();
        imagesAdapter.notifyDataSetChanged();
        imagesRecyclerView.setVisibility(View.GONE);

        documentsList.clear();
        documentsAdapter.notifyDataSetChanged();
        llDocRVContainer.setVisibility(View.GONE);
    }

    /**
     * The button is inactive only when there is no text and either no staged photo or a photo
     * still processing. For example, empty text with one image and canSendMessage true gives
     * active; the same state while processing gives inactive.
     */
    private void setSendButtonStatus() {
        if (getText().isEmpty() && (imagesList.size() <= 0 || !canSendMessage))
            setInactiveSendButton();
        else
            setActiveSendButton();
    }

    private void setActiveSendButton() {
    }

    private void setInactiveSendButton() {
    }

    private void sendMessage() {
        UserProfile userProfile = UserProfileManager.getCurrentUserProfile();
        // Nothing is sent without a current profile or while a camera photo is processing. The
        // button state is still refreshed at the end.
        if (userProfile != null && canSendMessage) {
            // Each staged file becomes its own message, images first and then documents. The
            // message type comes from FileUtil.isImage on the path, not from the list it was
            // staged in. All uploads are handed to FileUploader in a single call.
            if (imagesList.size() > 0 || documentsList.size() > 0) {
                ArrayList<FileUploaderItem> files = new ArrayList<>();
                for (Uri uri : imagesList) {
                    if (FileUtil.isImage(uri.getPath())) {
                        files.add(sendImageMessage(userProfile, uri));
                    } else {
                        files.add(sendDocMessage(userProfile, uri));
                    }
                    // The field is cleared after the first file. Only the first attachment message
                    // carries the typed text; later ones get an empty string.
                    clearEditText();
                }

                for (Uri uri : documentsList) {
                    if (FileUtil.isImage(uri.getPath())) {
                        files.add(sendImageMessage(userProfile, uri));
                    } else {
                        files.add(sendDocMessage(userProfile, uri));
                    }
                    clearEditText();
                }

                FileUploader.upload(files);
            } else if (!getText().isEmpty())
                sendTextMessage(userProfile);

            removeAllFiles();
            clearEditText();
        }
        setSendButtonStatus();
    }

    /**
     * Builds a pending document message, stores it, and appends its list item. The attachment
     * holds only the local path as its name and no url yet. The returned item carries that
     * attachment's id and path, tagged LOADING_TYPE_DOCUMENTS, for FileUploader.
     */
    private FileUploaderItem sendDocMessage(UserProfile userProfile, Uri docUri) {
        ChatMessages msg = new ChatMessages();
        msg.setId(DbUtil.getNewUid());
        // Time is stored in whole seconds since the epoch, cast to int; for example, 12345678 ms
        // becomes 12345.
        msg.setTime((int) (System.currentTimeMillis() / 1000L));
        msg.setText(getText());
        msg.setGroup(userProfile.getGroup());
        msg.setUserId(userProfile.getServerUserId());
        // The display name falls back to the email when the profile name is empty. A null name
        // would throw here.
        msg.setUserName(userProfile.getName().isEmpty() ? userProfile.getEmail() : userProfile.getName());
        // Status 0 marks the message as not yet acknowledged. ChatMessageAckEvent later overwrites
        // the status on the list item.
        msg.setStatus(0);
        msg.setParent(ChatDao.getInstance().getChatByUid(chatUid));

        com.dortebex.app.db.model.File docFile = new com.dortebex.app.db.model.File();
        docFile.setId(DbUtil.getNewUid());
        docFile.setName(docUri.getPath());
        RealmList<com.dortebex.app.db.model.File> attachmentRealmList = new RealmList<>();
        attachmentRealmList.add(docFile);
        msg.setAttachments(attachmentRealmList);

        // The sender avatar is wrapped as a one-element list holding only a url, the shape the
        // ChatMessages model expects.
        com.dortebex.app.db.model.File userAvatarFile = new com.dortebex.app.db.model.File();
        userAvatarFile.setId(DbUtil.getNewUid());
        userAvatarFile.setUrl(userProfile.getAvatar());
        RealmList<com.dortebex.app.db.model.File> userAvatarRealmList = new RealmList<>();
        userAvatarRealmList.add(userAvatarFile);
        msg.setUserAvatar(userAvatarRealmList);

        // The message is stored before the UI item is built from it.
        ChatMessagesDao.getInstance().addNewMessage(msg);

        GroupChatItem newItem = GroupChatItem.newChatItem(msg);
        if (newItem != null) {
            // Without a network connection the item is shown as not sent right away. newChatItem
            // may return null, and then nothing is appended.
            newItem.setStatus(DeviceUtil.hasNetworkConnection() ? GroupChatItem.STATUS_DEFAULT : GroupChatItem.STATUS_NOT_SEND);
            messagesList.add(newItem);
        }

        adapter.notifyDataSetChanged();
        // Jumps to the newest item so the user sees the message they just sent.
        recyclerView.scrollToPosition(messagesList.size() - 1);

        return new FileUploaderItem(docFile.getId(), docFile.getName(), LOADING_TYPE_DOCUMENTS);
    }

    /**
     * Same construction as sendDocMessage, but tagged LOADING_TYPE_IMAGES and logged as a
     * photo-sent analytics event.
     */
    private FileUploaderItem sendImageMessage(UserProfile userProfile, Uri imageUri) {
        ChatMessages msg = new ChatMessages();
        msg.setId(DbUtil.getNewUid());
        msg.setTime((int) (System.currentTimeMillis() / 1000L));
        msg.setText(getText());
        msg.setGroup(userProfile.getGroup());
        msg.setUserId(userProfile.getServerUserId());
        msg.setUserName(userProfile.getName().isEmpty() ? userProfile.getEmail() : userProfile.getName());
        msg.setStatus(0);
        msg.setParent(ChatDao.getInstance().getChatByUid(chatUid));

        com.dortebex.app.db.model.File imageFile = new com.dortebex.app.db.model.File();
        imageFile.setId(DbUtil.getNewUid());
        imageFile.setName(imageUri.getPath());
        RealmList<com.dortebex.app.db.model.File> attachmentRealmList = new RealmList<>();
        attachmentRealmList.add(imageFile);
        msg.setAttachments(attachmentRealmList);

        com.dortebex.app.db.model.File userAvatarFile = new com.dortebex.app.db.model.File();
        userAvatarFile.setId(DbUtil.getNewUid());
        userAvatarFile.setUrl(userProfile.getAvatar());
        RealmList<com.dortebex.app.db.model.File> userAvatarRealmList = new RealmList<>();
        userAvatarRealmList.add(userAvatarFile);
        msg.setUserAvatar(userAvatarRealmList);

        ChatMessagesDao.getInstance().addNewMessage(msg);

        GroupChatItem newItem = GroupChatItem.newChatItem(msg);
        if (newItem != null) {
            newItem.setStatus(DeviceUtil.hasNetworkConnection() ? GroupChatItem.STATUS_DEFAULT : GroupChatItem.STATUS_NOT_SEND);
            messagesList.add(newItem);
        }

        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(messagesList.size() - 1);

        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.chat_photo_sent.type);

        return new FileUploaderItem(imageFile.getId(), imageFile.getName(), LOADING_TYPE_IMAGES);
    }

    /**
     * Builds, stores and displays a text-only message with no attachments, then pushes it to the
     * server according to its chat type.
     */
    private void sendTextMessage(UserProfile userProfile) {
        ChatMessages msg = new ChatMessages();
        msg.setId(DbUtil.getNewUid());
        msg.setTime((int) (System.currentTimeMillis() / 1000L));
        msg.setText(getText());
        msg.setGroup(userProfile.getGroup());
        msg.setUserId(userProfile.getServerUserId());
        msg.setUserName(userProfile.getName().isEmpty() ? userProfile.getEmail() : userProfile.getName());
        msg.setStatus(0);
        msg.setParent(ChatDao.getInstance().getChatByUid(chatUid));

        com.dortebex.app.db.model.File userAvatarFile = new com.dortebex.app.db.model.File();
        userAvatarFile.setId(DbUtil.getNewUid());
        userAvatarFile.setUrl(userProfile.getAvatar());
        RealmList<com.dortebex.app.db.model.File> userAvatarRealmList = new RealmList<>();
        userAvatarRealmList.add(userAvatarFile);
        msg.setUserAvatar(userAvatarRealmList);

        ChatMessagesDao.getInstance().addNewMessage(msg);

        GroupChatItem newItem = GroupChatItem.newChatItem(msg);
        if (newItem != null) {
            newItem.setStatus(DeviceUtil.hasNetworkConnection() ? GroupChatItem.STATUS_DEFAULT : GroupChatItem.STATUS_NOT_SEND);
            messagesList.add(newItem);
        }

        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(messagesList.size() - 1);

        // The empty-string fallback covers an avatar list with no entries. Just above, the list is
        // filled with one entry.
        String avatarUrl = msg.getUserAvatar().size() > 0 ? msg.getUserAvatar().get(0).getUrl() : "";

        // Teacher chats go through Api.saveMessage, which also receives the chat uid. Group chats
        // go through Api.sendMessage without it. Other types, such as personal, reach neither
        // call.
        switch (msg.getParent().getType()) {
            case "teacher":
                LogUtil.d("ChatMessages", "Send text TYPE_TEACHER");

                Api.saveMessage(new TeacherChatText(msg.getId(), msg.getParent().getUid(), msg.getTime(), msg.getText(), msg.getUserId(), msg.getUserName(), avatarUrl, msg.getGroup()));
                break;
            case "group":
                LogUtil.d("ChatMessages", "Send text TYPE_GROUP");

                Api.sendMessage(new GroupChatText(msg.getId(), msg.getTime(), msg.getText(), msg.getUserId(), msg.getUserName(), avatarUrl, msg.getGroup()));
                break;
        }

        Amplitude.getInstance().logEvent(AnalyticsUtil.AmplitudeEventType.chat_message_sent.type);
    }

    private View.OnClickListener onControlButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id: the attach button opens the popup and the send button sends.
            switch (v.getId()) {
                case R.id.ibAttachFile:
                    attachPopup.show();
                    break;

                case R.id.ibSend:
                    sendMessage();
                    break;
            }
        }
    };

    private void initAttachPopup(View view) {
        attachPopup = new PopupMenu(this, view);
        attachPopup.getMenuInflater().inflate(R.menu.group_chat_attach_popup_menu, attachPopup.getMenu());

        attachPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Unmatched items return false, which leaves the click unconsumed.
                boolean result = false;
                switch (item.getItemId()) {
                    case R.id.menu_add_photo_from_camera:
                        getPhotoFromCamera();
                        result = true;
                        break;

                    case R.id.menu_add_photo_from_gallery:
                        getPhotoFromGallery();
                        result = true;
                        break;

                    case R.id.menu_add_document:
                        getDocument();
                        result = true;
                        break;
                }

                return result;
            }
        });
    }

    private void getPhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh file is assigned and passed as EXTRA_OUTPUT, and the Uri is kept in the field
        // for onActivityResult. If no camera app exists, the exception is only printed, and the
        // field still holds the new Uri.
        mImageCaptureUri = Uri.fromFile(new File(FileUtil.getNewFileName()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, RQ_C_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void getPhotoFromGallery() {
        LogUtil.d("ChatMessages", "getPhotoFromGallery()");

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_photo_hint)), RQ_C_GALLERY);
    }

    private void getDocument() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // If an activity resolves this custom PICK_DATA action, the chooser opens with it and
        // offers the generic openable picker as an extra choice. Otherwise only the generic picker
        // is shown.
        Intent sIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        sIntent.putExtra("CONTENT_TYPE", "*/*");
        sIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooserIntent;
        if (getPackageManager().resolveActivity(sIntent, 0) != null) {
            chooserIntent = Intent.createChooser(sIntent, getString(R.string.group_chat_fragment_select_document));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        } else {
            chooserIntent = Intent.createChooser(intent, getString(R.string.group_chat_fragment_select_document));
        }

        try {
            // If neither picker can start, the exception is ignored without any message.
            startActivityForResult(chooserIntent, RQ_C_FILE);
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    private String getText() {
        // Returns an empty string while the field does not exist yet, so the send helpers always
        // get non-null text.
        return (messageET != null ? messageET.getText().toString() : "");
    }

    private void clearEditText() {
        if (messageET != null)
            messageET.setText("");
    }

    private void loadMoreMessage() {
        // The DAO adds up to 50 older messages to messagesList, and delta counts how many arrived.
        // Scrolling to delta with a 150 px offset keeps the former first message in place. With 50
        // items and 20 added, delta is 20 and the old first item is now at position 20. The
        // spinner is stopped even when nothing was added.
        int delta = messagesList.size();
        ChatMessagesDao.getInstance().loadMoreMessages(messagesList, MESSAGE_LIST_SIZE, chatUid);
        delta = messagesList.size() - delta;
        if (delta > 0) {
            adapter.notifyDataSetChanged();
            layoutManager.scrollToPositionWithOffset(delta, 150); // keep the previously first message in view, offset in px
        }
        mSwipeLayout.setRefreshing(false);
    }

    public void loadMessagesList() {
        LogUtil.d("ChatMessages", "ChatActivity#loadMessagesList");

        // Fills messagesList with the newest page and scrolls to its last item. onCreate calls it
        // once, before the layout listener can act.
        ChatMessagesDao.getInstance().loadMessagesList(messagesList, MESSAGE_LIST_SIZE, chatUid);
        LogUtil.d("ChatMessages", "messagesList.size(): " + messagesList.size());
        adapter.notifyDataSetChanged();

        recyclerView.scrollToPosition(messagesList.size() - 1);
    }

    /**
     * Only logs the uploaded file's id, url and path. The list is not changed here.
     */
    public void onEventMainThread(FileUploadedEvent event) {
        LogUtil.d("ChatMessages", "ChatActivity#FileUploadedEvent");
        LogUtil.d("ChatMessages", "ChatActivity#FileUploadedEvent#getFileId(): " + event.getFileId());
        LogUtil.d("ChatMessages", "ChatActivity#FileUploadedEvent#getFileUrl(): " + event.getFileUrl());
        LogUtil.d("ChatMessages", "ChatActivity#FileUploadedEvent#getFilePath(): " + event.getFilePath());
    }

    public void onEventMainThread(FileLoadedEvent event) {
        LogUtil.d("ChatMessages", "ChatActivity#FileLoadedEvent");

        // Avatars are matched by exact url against every item. Images and documents are patched
        // through updateAttachmentByUrl on every item. Each event redraws the list and jumps to
        // the newest message.
        switch (event.getType()) {
            case LOADING_TYPE_AVATAR:
                for (GroupChatItem item : messagesList)
                    if (item.getUserAvatarUrl().equals(event.getFileUrl()))
                        item.setUserAvatarPath(event.getFilePath());

                break;
            case LOADING_TYPE_IMAGES:
                for (GroupChatItem item : messagesList)
                    item.updateAttachmentByUrl(event.getFileUrl(), event.getFilePath());
                break;
            case LOADING_TYPE_DOCUMENTS:
                for (GroupChatItem item : messagesList)
                    item.updateAttachmentByUrl(event.getFileUrl(), event.getFilePath());
                break;
        }

        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(messagesList.size() - 1);
    }

    public void onEventMainThread(ReceiveChatMessageEvent event) {
        LogUtil.d("ChatMessages", "ChatActivity#ReceiveChatMessageEvent");

        ChatMessages msg = event.getMsg();

        if (msg == null) return;
        // Messages for other chats are dropped. event.getChatUid() must be non-null for this
        // comparison.
        if (!event.getChatUid().equals(chatUid)) return;

        boolean pasted = false;
        // Inserts by time: the loop scans adjacent pairs for a strict gap that msg fits into.
        // Equal times, or times outside the range, append at the end. With times 10, 20, 30, a new
        // 25 goes to index 2, while a new 20 or 5 is appended after 30. With fewer than two items
        // the loop does not run.
        for (int i = 0; i < (messagesList.size() - 1) && !pasted; i++) {
            if (messagesList.get(i).getTime() < msg.getTime() && msg.getTime() < messagesList.get(i + 1).getTime()) {
                pasted = true;
                GroupChatItem newItem = GroupChatItem.newChatItem(msg);
                if (newItem != null)
                    messagesList.add(i + 1, newItem);
            }
        }

        if (!pasted) {
            GroupChatItem newItem = GroupChatItem.newChatItem(msg);
            if (newItem != null)
                messagesList.add(newItem);
        }

        adapter.notifyDataSetChanged();
        // The list follows the new message only if the former last item was visible; after one
        // insertion that item sits at size - 2.
        if (layoutManager.findLastVisibleItemPosition() == messagesList.size() - 2)
            layoutManager.scrollToPosition(messagesList.size() - 1);

        // Marks incoming messages read at once, because the chat is open.
        ChatMessagesDao.getInstance().setAllRead(chatUid);

    }

    public void onEventMainThread(ChatMessageAckEvent event) {
        LogUtil.d("ChatMessages", "ChatActivity#ChatMessageAckEvent");

        boolean exit = false;
        // Scans from the newest item and stops at the first id match. Unknown ids change nothing,
        // but the list is still redrawn and scrolled.
        for (int i = messagesList.size() - 1; i >= 0 && !exit; i--)
            if (messagesList.get(i).getId().equals(event.getId())) {
                messagesList.get(i).setStatus(event.getStatus());
                exit = true;
            }

        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(messagesList.size() - 1);
    }

    public void onEventMainThread(NotificationEvent event) {
        LogUtil.d("ChatMessages", "ChatActivity#NotificationEvent");

        // Only the chat notification id is cleared, so it disappears again while this screen is
        // open.
        if (event.getNotificationId() == ChatNotification.NOTIFICATION_ID)
            clearNotifications();
    }

    private void clearNotifications() {
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(ChatNotification.NOTIFICATION_ID);
    }

    /**
     * Stages the photo at once and blocks sending. On a pool thread it takes the rotation
     * ImageUtil reports when checkRotate is set. Any positive rotation yields a rotated bitmap;
     * otherwise a resized one is used. rotated tells saveImage whether to write a new file.
     */
    private void photoFromCamera(final Uri uri, final boolean checkRotate) {
        // Sending is blocked until saveImage's onPostExecute, or until no bitmap came back.
        canSendMessage = false;
        setInactiveSendButton();

        addFileWithoutSend(uri);

        new AsyncTask<Void, Void, BitmapObject>() {

            @Override
            protected BitmapObject doInBackground(Void... params) {
                boolean rotated = false;
                Bitmap initBitmap = null;
                if (checkRotate) {
                    int rotation = ImageUtil.neededRotation(uri.getPath());

                    if (rotation > 0) {
                        rotated = true;
                        initBitmap = ImageUtil.rotateImage(ChatActivity.this, uri, rotation);
                    }
                }

                // The resized bitmap is also the fallback when rotateImage returns null, and in
                // that case rotated stays true.
                Bitmap bitmap = initBitmap != null ? initBitmap : ImageUtil.getResizeBitmap(uri, ChatActivity.this);

                BitmapObject bitmapObject = new BitmapObject();
                bitmapObject.bitmapForSave = bitmap;
                bitmapObject.rotated = rotated;

                return bitmapObject;
            }

            @Override
            protected void onPostExecute(BitmapObject bitmaps) {

                // A null bitmap skips saveImage entirely and sending is allowed again here.
                if (bitmaps.bitmapForSave != null)
                    saveImage(bitmaps.bitmapForSave, bitmaps.rotated, uri);
                else
                    canSendMessage = true;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDocumentRemove(int position) {
        if (documentsList.size() > position) {
            documentsList.remove(position);
            documentsAdapter.notifyDataSetChanged();
            llDocRVContainer.setVisibility(documentsList.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A rotated photo is written to a fresh file, the camera original is deleted, and replaceFile
     * swaps the strip entry. An unrotated photo returns the original Uri, so replaceFile returns
     * early and the resized bitmap is not written. In both cases sending is re-enabled afterwards.
     */
    private void saveImage(final Bitmap bitmap, final boolean needToSave, final Uri uri) {
        new AsyncTask<Void, Void, Uri>() {

            @Override
            protected Uri doInBackground(Void... params) {
                Uri newUri;
                if (needToSave) {
                    newUri = Uri.parse("file://" + ImageUtil.saveBitmapToFile(FileUtil.getNewFileName(), bitmap));

                    deletePhotoFromDisk(uri.toString());
                } else
                    newUri = uri;

                return newUri;
            }

            @Override
            protected void onPostExecute(Uri newUri) {
                if (newUri != null) {
                    replaceFile(uri, newUri);
                }
                canSendMessage = true;
                setSendButtonStatus();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses the Uri string back to a filesystem path. Returns true only if an existing file was
     * deleted, and false when the file was absent.
     */
    private boolean deletePhotoFromDisk(String uri) {
        boolean deleted = false;

        File file = new File(Uri.parse(uri).getPath());
        if (file.exists()) {
            deleted = file.delete();
        }

        return deleted;
    }

    /**
     * Carries the bitmap and the rotation flag from doInBackground to onPostExecute in a single
     * return value.
     */
    private class BitmapObject {
        Bitmap bitmapForSave;
        boolean rotated;
    }
}
