/*
 * Runs a two-person chat screen tied to a duel: it finds the duel's QuickBlox group dialog, shows
 * cached and server history in a list with sticky headers, and sends text and image messages, each
 * followed by a push event to the other participant. The screen is entered either with a parcelled
 * Duel, which leads to getUser_2, or with only a chat id from a push, which leads to getDataDuel.
 * Both paths end by fetching, joining or creating the dialog and then attaching the message,
 * typing and status listeners. The dialog, message list, pagination offset and selection state are
 * fields changed from asynchronous callbacks, and public static fields hold the current dialog and
 * the push sender across instances. Live messages that arrive before the first batch is in the
 * adapter are queued and merged later. Long-pressing messages starts an action mode for copying,
 * editing or deleting them, and finish() returns the updated duel and the serialized dialog to the
 * caller.
 */
package com.alterio.ui.messages;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBMessageStatusesManager;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.listeners.QBMessageStatusListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBMessageUpdateBuilder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.users.model.QBUser;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.activeandroid.util.Log;
import com.alterio.app.AlterioApplication;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.DuelsApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelParticipant;
import com.alterio.models.duels.DuelParticipantUser;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.EditCommentDialogFragment;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.duels.ActiveDuelsFragment;
import com.alterio.ui.messages.imagepick.ImagePickHelper;
import com.alterio.ui.messages.imagepick.OnImagePickedListener;
import com.alterio.ui.profile.gallery.ViewGalleryActivity;
import com.alterio.ui.widget.TabUtils;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomEditText;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.ChatsQuickbloxDBHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.QuickBloxHelper;
import com.alterio.utils.SystemPermissionHelper;
import com.alterio.ws.QuickbloxPushes.PushManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements ChatAdapter.OnItemClickListener,
        OnImagePickedListener, ChatAdapter.OnMessageReadedListener {

    /**
     * Also used as the Volley request tag and as the fragment tag for the edit and delete dialogs,
     * besides being the name given to Utils.setNameCurrentActivity.
     */
    public static final String TAG = "ChatActivity";

    @BindView(R.id.toolbar_chat)
    Toolbar mToolbarChat;

    @BindView(R.id.recyclerview_chat)
    EmptyRecyclerView mRecyclerViewComments;

    @BindView(R.id.empty_view_chat_duel)
    LinearLayout mEmptyView;

    @BindView(R.id.conversation_contact_photo)
    CircleImageView mImageViewUser;

    @BindView(R.id.title_toolbar_chat)
    TextView mNameTitleUser;

    /**
     * Second toolbar showing the opponent's online, offline or typing state;
     * setLastAccessUserOnline hides it when no last-seen time is known.
     */
    @BindView(R.id.toolbar_status_chat)
    Toolbar mToolbarStatus;

    @BindView(R.id.text_online)
    CustomTextView mTextStatusChat;

    @BindView(R.id.image_view_status_chat)
    ImageView mImageStatusChat;

    /**
     * This spinner also serves as the list's empty view while messages are expected;
     * loadChatHistory swaps it for mEmptyView once a load returns no messages at all.
     */
    @BindView(R.id.empty_view_chat_duel_loading)
    ProgressBar mEmptyViewLoading;

    @BindView(R.id.edittext_writte_comment)
    CustomEditText mMessageEditText;

    @BindView(R.id.layout_button)
    RelativeLayout mLayoutButtonSendMessage;

    @BindView(R.id.layout_button_send_attachment)
    RelativeLayout mLayoutButtonSendAttachment;

    @BindView(R.id.layout_attachment_preview_container)
    LinearLayout attachmentPreviewContainerLayout;

    @BindView(R.id.imagebutton_send_icon)
    ImageButton mButtonSendMessage;

    // duelos
    private Duel mDuel;
    /**
     * Duel id taken from the push extras and copied into the stub Duel that getDataDuel later
     * replaces with the server's copy.
     */
    private String mIdDuel;
    /**
     * The duel participant whose id differs from the logged user's; registerOpponent takes the
     * name and photo from it.
     */
    private DuelParticipantUser mParticipantDuelOpponent;
    //chat quickblox
    private QBUser mUserLogged;
    /**
     * Starts as a stub built from the participant id and is later replaced by the user QuickBlox
     * returns; the status, push and recipient code checks it for null before use.
     */
    private QBUser mUserOpponent;
    /**
     * The listeners this screen puts on the chat service and on the dialog it shows (kept here
     * too), so onDestroy takes them off again.
     */
    private final ChatMessageListener mChatMessageListener = new ChatMessageListener();
    private QBChatDialogTypingListener mTypingListener;
    private QBMessageStatusListener mStatusListener;
    /**
     * The dialog object the message listener was added to; onDestroy removes the listeners from
     * this one rather than from sQbDialog, which back or up navigation sets to null first.
     */
    private QBChatDialog mQbDialogListened;
    /**
     * These are static, so their values outlive this instance; onCreate fills them from the
     * launching intent, and back or up navigation clears only sQbDialog and sIdChatQuickBloxDuel.
     */
    public static String sIdChatQuickBloxDuel;
    public static String sNameUserSenderPush;
    public static int sIdQuickBloxUserSenderPush;
    public static String sIdUserAlterioSender;
    public static String sIdUserAlterioReceiver;
    public static String sPhotoUserAlterioSender;
    /**
     * The dialog on screen; it often starts as a placeholder built from the dialog id alone and is
     * replaced by the full dialog once the server returns it.
     */
    public static QBChatDialog sQbDialog;
    /**
     * Set from EXTRA_DUEL_POSITION when a Duel is passed, and -1 when that extra is absent.
     */
    public static int sPositionListDuel;

    //adapter
    private ChatAdapter chatAdapter;
    /**
     * Kept so setAdapter can remove the old decoration before adding one for the new adapter;
     * otherwise each rebuild would stack another header decoration on the list.
     */
    private StickyRecyclerHeadersDecoration headersDecoration;
    /**
     * Becomes true when the first batch of messages (cached or from the server) is put in the
     * adapter; until then showMessage queues live messages in unShownMessages.
     */
    private boolean checkAdapterInit;

    /**
     * Holds picked images while they upload; onSendChatClick sends only its uploaded attachments,
     * and only when all of them have finished.
     */
    private AttachmentPreviewAdapter attachmentPreviewAdapter;
    /**
     * Status bar colour saved in onCreate on API 21 and above, so onDestroyActionMode can restore
     * it after the action mode recolours the bar.
     */
    private  int statusBarColor;

    /**
     * Non-null while the selection action bar is shown; onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    /**
     * The list handed to each new ChatAdapter; the delivered and read listener looks up messages
     * here by id and also in the adapter.
     */
    protected List<QBChatMessage> messagesList;
    /**
     * Offset of the next history page. loadChatHistory sends the current value and then adds
     * LIMIT_MESSAGES_PAGE, so successive calls ask for 0, LIMIT, 2×LIMIT; a failed load subtracts
     * the step again.
     */
    private int skipPagination = 0;
    private boolean isMultiSelect = false;
    /**
     * Ids of the messages selected in the action mode; each toggle in multiSelect adds or removes
     * one.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    /**
     * Live messages received before checkAdapterInit was set; created on first use and merged by
     * addDelayedMessagesToAdapter.
     */
    private ArrayList<QBChatMessage> unShownMessages;

    // extras
    public static final String EXTRA_DUEL = ChatActivity.class.getCanonicalName() + "#EXTRA_DUEL";
    /**
     * Extra keys are prefixed with the canonical class name, so they stay apart from the plain
     * string extras read in onCreate.
     */
    public static final String EXTRA_DUEL_POSITION = ChatActivity.class.getCanonicalName() + "#EXTRA_DUEL_POSITION";
    public static final String EXTRA_DIALOG_CHAT_SERIALIZED = ChatActivity.class.getCanonicalName() + "#EXTRA_DIALOG_CHAT_SERIALIZED";

    /**
     * Result for the calling screen, created by updateIdQuickBloxAlterio or by finish, whichever
     * runs first, and returned with RESULT_OK in finish.
     */
    private Intent mIntentToReturnActivity = null;

    /**
     * Set to "1" on every outgoing message.
     */
    private static final String PROPERTY_SAVE_TO_HISTORY = "save_to_history";
    /**
     * Request code given to ImagePickHelper; onImagePicked adds a file to the preview only when
     * this code comes back.
     */
    private static final int REQUEST_CODE_ATTACHMENT = 721;
    //helpers typing online user
    private static final int TypingInterval = 1400;
    /**
     * Created during construction on the main thread and used only by the text watcher, so
     * clearing all its callbacks there drops only the pending typing check; TypingInterval is the
     * 1400 ms delay before that check runs.
     */
    private Handler mHandler = new Handler();
    /**
     * Text seen at the latest edit; the delayed check compares it with the live text to decide
     * whether the user has stopped typing.
     */
    private String mLastTextTyped = "";

    /**
     * Reads the launch extras and chooses a load path: a parcelled Duel goes through getUser_2,
     * and a chat id alone goes through getDataDuel. With neither, nothing is loaded and the
     * loading spinner stays visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Utils.setNameCurrentActivity(TAG);
        setSupportActionBar(mToolbarChat);
        showHomeUpButton(TypeIconHomeAsUp.BACK_WHITE);

        // The colour is saved only on API 21 and above, where the window exposes a status bar
        // colour; the action mode restores it later.
        if(Build.VERSION.SDK_INT>=21) {
            statusBarColor=getWindow().getStatusBarColor();
        }

        // The spinner shows until a load path decides whether there are messages.
        mEmptyViewLoading.setVisibility(View.VISIBLE);

        // Starts the QuickBlox session through QuickBloxHelper when the chat service has no logged
        // user; a failure is logged and the screen goes on without stopping.
        try {
            if(QBChatService.getInstance() == null || QBChatService.getInstance().getUser() == null) {
                QuickBloxHelper.init(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Extras missing from a push intent come back as null, or as 0 for the QuickBlox sender
        // id; later code checks for these values before use.
        if(getIntent() != null) {
            if (getIntent().getParcelableExtra(EXTRA_DUEL) != null) {
                mDuel = getIntent().getParcelableExtra(EXTRA_DUEL);
                // -1 stands for no list position when the caller gave none.
                sPositionListDuel = getIntent().getIntExtra(EXTRA_DUEL_POSITION, -1);
            } else {
                mDuel = null;
            }
            mIdDuel = getIntent().getStringExtra("extra_id_duel");
            sIdChatQuickBloxDuel = getIntent().getStringExtra("extra_chat_id");
            sNameUserSenderPush = getIntent().getStringExtra("extra_name_alterio_sender");
            // 0 means no sender id; sendPush uses this value only when it is positive.
            sIdQuickBloxUserSenderPush = getIntent().getIntExtra("extra_id_quickblox_alterio_sender",0);
            sIdUserAlterioReceiver = getIntent().getStringExtra("extra_receiver_id");
            sIdUserAlterioSender = getIntent().getStringExtra("extra_sender_id");
            sPhotoUserAlterioSender = getIntent().getStringExtra("user_quick_url");
        }

        try {
            initViews();
            if(mDuel != null) {
                // The toolbar shows the other side of the duel: if the logged user is the
                // challenger, the challenged user's name and photo are shown, otherwise the
                // challenger's.
                if(mDuel.getChallenger_id().equals(UserLogged.getUserLogged().getIdUser())) {
                    mNameTitleUser.setText(mDuel.getChallenged().getName());
                    loadImageUserInToolbar(mDuel.getChallenged().getPhoto_thumb());
                } else {
                    mNameTitleUser.setText(mDuel.getChallenger().getName());
                    loadImageUserInToolbar(mDuel.getChallenger().getPhoto_thumb());
                }

                // The duel is already known here, so getUser_2 goes straight to the dialog without
                // fetching the duel again.
                getUser_2();

            } else if(sIdChatQuickBloxDuel != null && !sIdChatQuickBloxDuel.isEmpty()) {
                // A stub Duel carrying only the two ids is enough for getDataDuel, which requests
                // the full duel and meanwhile builds the dialog from the chat id.
                mDuel = new Duel();
                mDuel.setIdDuel(mIdDuel);
                mDuel.setIdQuickbloxChatDialog(sIdChatQuickBloxDuel);
                if(sNameUserSenderPush != null && !sNameUserSenderPush.isEmpty()) {
                    // The push sender's name is the title when present, and the generic chat title
                    // otherwise.
                    mNameTitleUser.setText(sNameUserSenderPush);
                } else {
                    mNameTitleUser.setText(getApplicationContext().getString(R.string.chat_duel_title));
                }
                if(sPhotoUserAlterioSender != null && !sPhotoUserAlterioSender.isEmpty()) {
                    loadImageUserInToolbar(sPhotoUserAlterioSender);
                } else {
                    loadImageUserInToolbar(null);
                }
                getDataDuel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            mNameTitleUser.setText(getResources().getString(R.string.chat_duel_title));
            manageException(e);
        }
    }

    /**
     * A null photo, or one ImageManager reports as the default profile image, shows the local
     * placeholder instead of loading from the network.
     */
    private void loadImageUserInToolbar(String photo) {
        if(photo != null && !ImageManager.hasDefaultImageProfile(photo)) {
            ImageManager.loadImage(photo,
                    mImageViewUser,
                    R.drawable.ic_user_light);
        } else {
            mImageViewUser.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_user_light));
        }
    }

    @Override
    protected void onDestroy() {
        // Each listener is removed only if it was added, because the paths that add it run inside
        // asynchronous callbacks that may never have finished.
        super.onDestroy();
        Utils.setNameCurrentActivity("");
        if (mQbDialogListened != null) {
            mQbDialogListened.removeMessageListrener(mChatMessageListener);
            if (mTypingListener != null) {
                mQbDialogListened.removeIsTypingListener(mTypingListener);
            }
        }
        QBMessageStatusesManager messageStatusesManager = QBChatService.getInstance().getMessageStatusesManager();
        if (mStatusListener != null && messageStatusesManager != null) {
            messageStatusesManager.removeMessageStatusListener(mStatusListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the static dialog and chat id so a later ChatActivity does not reuse them; the
        // push sender fields stay as they are.
        super.onBackPressed();
        sQbDialog = null;
        sIdChatQuickBloxDuel = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation clears the same static state as the back key before finishing.
        if (id == android.R.id.home) {
            sQbDialog = null;
            sIdChatQuickBloxDuel = null;
            finish();
        }
        // Returns false for every item, including home after finish() has been called.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.setNameCurrentActivity(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.setNameCurrentActivity(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.setNameCurrentActivity(TAG);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Utils.setNameCurrentActivity(TAG);
    }

    /**
     * Restarts the screen with the new intent, because onCreate is where the extras are read into
     * the static fields and the load path is chosen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    /**
     * Init Views
     */
    private void initViews() {
        // Takes the session user that QuickBloxHelper holds; getDataDuel and getUser_2 may later
        // replace it with the dialog participant.
        mUserLogged = QuickBloxHelper.sUserQuickBlox;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // Stacking from the end keeps the newest messages at the bottom and in view when the list
        // is shorter than the screen.
        layoutManager.setStackFromEnd(true);
        mRecyclerViewComments.setLayoutManager(layoutManager);
        // The loading spinner is the first empty view; loadChatHistory switches to mEmptyView once
        // it knows the chat has no messages.
        mRecyclerViewComments.setEmptyView(findViewById(R.id.empty_view_chat_duel_loading));
        messagesList = new ArrayList<>();

        mMessageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence string, int start, int before, int count) {
                // Any edit enables the button again after onSendChatClick disabled it; the colour
                // shows whether there is text to send.
                mButtonSendMessage.setEnabled(true);
                changeColorButtonSendMessage(string != null && string.length() > 0);
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Cancels the previous delayed check, so each edit restarts the quiet period.
                mHandler.removeCallbacksAndMessages(null);
                if (editable.length() == 0) {
                    sendIsTyping(false);
                    mLastTextTyped = "";
                } else {
                    sendIsTyping(true);
                    mLastTextTyped = editable.toString();
                }
                // For example, the user types "hi" and stops: the typing notice goes out at once,
                // and 1400 ms later the text still equals "hi", so a stop notice is sent. If the
                // text had changed, this check would have been cancelled and rescheduled.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mLastTextTyped.equals(editable.toString())){
                            sendIsTyping(false);
                        } else {
                            sendIsTyping(true);
                        }
                    }
                }, TypingInterval);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }
        });

        // The button starts grey because the field begins empty; onTextChanged recolours it as
        // soon as text is typed.
        if(mMessageEditText.getText() != null) {
            changeColorButtonSendMessage(false);
        }

        mLayoutButtonSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendChatClick(view);
            }
        });
        mLayoutButtonSendAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendAttachment(view);
            }
        });
        // The attachment listeners keep the send button in step: it stays black while there are
        // attachments or text, and the preview strip is hidden when no attachments remain.
        attachmentPreviewAdapter = new AttachmentPreviewAdapter(
                this,
                new AttachmentPreviewAdapter.OnAttachmentCountChangedListener() {
                    @Override
                    public void onAttachmentCountChanged(int count) {
                        attachmentPreviewContainerLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                        if (count > 0) {
                            changeColorButtonSendMessage(true);
                        } else {
                            if (!TextUtils.isEmpty(mMessageEditText.getText().toString())) {
                                changeColorButtonSendMessage(true);
                            } else {
                                changeColorButtonSendMessage(false);
                            }
                        }
                    }
                },
                new AttachmentPreviewAdapter.OnAttachmentUploadErrorListener() {
                    @Override
                    public void onAttachmentUploadError(QBResponseException e) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                });
        // The preview strip is bound here because the adapter needs the listeners above to exist
        // first.
        AttachmentPreviewAdapterView previewAdapterView = (AttachmentPreviewAdapterView)findViewById(R.id.adapter_view_attachment_preview);
        previewAdapterView.setAdapter(attachmentPreviewAdapter);
    }

    /**
     * recycler group view item on click
     * @param i
     */
    @Override
    public void onItemClick(int i, String idComment) {
        // Taps select or deselect only while multi-select is active; otherwise they are ignored.
        if (isMultiSelect){
            multiSelect(i, idComment);
        }
    }
    /**
     * recycler group view item long press
     * @param i
     */
    @Override
    public void onItemLongPress(int i, String idComment) {
        // The first long press starts a new, empty selection and the action bar; later long
        // presses only toggle the pressed message.
        if (!isMultiSelect) {
            selectedIds = new HashSet<>();
            isMultiSelect = true;

            if (actionMode == null) {
                actionMode = startSupportActionMode(new ActionModeCallBack());
            }
        }

        multiSelect(i, idComment);
    }

    /**
     * Listener on click attachment image
     * @param i
     * @param attachment
     */
    @Override
    public void onClickAttachment(int i, QBAttachment attachment) {
        // Opens the attachment's URL in the full-screen gallery viewer.
        Intent intent = new Intent(getApplicationContext(),
                ViewGalleryActivity.class);
        intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, attachment.getUrl());
        startActivity(intent);
    }

    /**
     * Listener on image picked
     * @param requestCode
     * @param imageFile
     */
    @Override
    public void onImagePicked(int requestCode, File imageFile) {
        // Only picks made with REQUEST_CODE_ATTACHMENT are added to the preview adapter, which
        // uploads them and reports upload errors through the listener set in initViews.
        switch (requestCode) {
            case REQUEST_CODE_ATTACHMENT:
                attachmentPreviewAdapter.add(imageFile);
                break;
        }
    }

    @Override
    public void onImagePickError(int requestCode, Exception e) {
        Toast.makeText(getApplicationContext(),
                getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImagePickClosed(int requestCode) {

    }

    @Override
    public void onMessageReaded(QBChatMessage message) {
        // Records both the current user and the opponent as readers and saves the message to the
        // local store, so the read state survives a reload from cache; getIdsUserLoggedAndOpponent
        // needs mUserOpponent to be set.
        if (message != null) {
            message.setReadIds(getIdsUserLoggedAndOpponent());
            ChatsQuickbloxDBHelper.insertMessage(message);
        }
    }

    /**
     * Disable delete and edit icons if some no current user comments is selected
     * @return boolean
     */
    private boolean shouldShowIconEditAndDelete() {
        // True only when exactly one message is selected and its sender is the current QuickBlox
        // user; with two or more selected, edit and delete are hidden and only copy remains.
        if (selectedIds.size() == 1) {
            int iOwner;
            for (int i = 0; i < chatAdapter.getItemCount(); i++) {
                String idComment = chatAdapter.getItem(i).getId();
                iOwner = chatAdapter.getItem(i).getSenderId();
                if (selectedIds.contains(idComment)) {
                    if (iOwner == QuickBloxHelper.getCurrentUser().getId()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Show modal dialog fragment to edit a user comment
     * @param comment
     */
    public void editCommentConfirmation(final QBChatMessage comment, final int position) {
        if (comment == null && sQbDialog.getDialogId() == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown),
                    Toast.LENGTH_SHORT).show();
            if (actionMode != null) actionMode.finish();
            return;
        }
        // The dialog opens with the current body filled in; onEdit passes the new text together
        // with the dialog id read at that moment.
        EditCommentDialogFragment editCommentDialogFragment = EditCommentDialogFragment.newInstance(
                getString(R.string.comment_edit_title), comment.getBody());
        editCommentDialogFragment.setListener(
                new EditCommentDialogFragment.OnEditCommentDialogFragment() {
                    @Override
                    public void onEdit(String textUpdated) {
                        editComment(comment, textUpdated, sQbDialog.getDialogId(), position);
                        ViewHelper.hideKeyboard(ChatActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        ViewHelper.hideKeyboard(ChatActivity.this);
                        if (actionMode != null) actionMode.finish();
                    }
                }
        );
        // onCancel closes the action mode, and editComment closes it after the update, so the
        // selection ends in both cases.
        editCommentDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void editComment(final QBChatMessage qbChatMessage, final String updatedBody, String dialogId, final
                                                                                            int position) {
        // Besides the new text, the update marks the message as delivered and read on the server.
        QBMessageUpdateBuilder messageUpdateBuilder = new QBMessageUpdateBuilder();
        messageUpdateBuilder.updateText(updatedBody).markDelivered().markRead();
        QuickBloxHelper.updateMessage(qbChatMessage.getId(), dialogId, messageUpdateBuilder,
                new QBEntityCallback() {
                    @Override
                    public void onSuccess(Object result, Bundle params) {
                        sendAnalytics("edit");
                        // The body is changed on the same message object the adapter holds, and
                        // the adapter is notified at the position saved when the action was
                        // chosen.
                        if (chatAdapter == null || qbChatMessage == null) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.comment_edit_error), Toast.LENGTH_SHORT).show();
                        } else {
                            qbChatMessage.setBody(updatedBody);
                            chatAdapter.notifyItemChanged(position, qbChatMessage);
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.comment_edit_ok), Toast.LENGTH_SHORT).show();
                        }
                        if (actionMode != null) actionMode.finish();
                        // The local store is updated after the UI, so a cached reload shows the
                        // edited text.
                        ChatsQuickbloxDBHelper.editMessage(qbChatMessage);
                    }

                    @Override
                    public void onError(QBResponseException responseException) {
                        Crashlytics.logException(responseException);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.comment_edit_error), Toast.LENGTH_SHORT).show();
                        if (actionMode != null) actionMode.finish();
                    }
                }
        );
    }

    /**
     * Show modal dialog to delete a user comment
     * @param comment
     */
    public void removeComment(final QBChatMessage comment, final int position) {
        // A missing message, a missing dialog or position -1 (no selected message found) stops
        // with a toast instead of showing the confirmation.
        if (comment == null || sQbDialog == null || sQbDialog.getDialogId() == null || position == -1) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown),
                    Toast.LENGTH_SHORT).show();
            if (actionMode != null) actionMode.finish();
            return;
        }
        OkCancelDialogFragment okCancelDialogFragment = OkCancelDialogFragment.newInstance(
                getString(R.string.comment_delete_title));
        okCancelDialogFragment.setListener(
                new OkCancelDialogFragment.OnLogoutDialogListener() {
                    @Override
                    public void onAccept() {
                        // Calls the private overload with the message id; the id is resolved
                        // before the dialog opens.
                        removeComment(comment.getId(), position);
                    }

                    @Override
                    public void onCancel() {
                        if (actionMode != null) actionMode.finish();
                    }
                }
        );
        okCancelDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void removeComment(final String idComment, final int position) {
        // Passing true asks QuickBlox to delete the message permanently rather than only for this
        // user.
        QuickBloxHelper.deleteMessage(idComment, true /*make it as forever delete message*/, new QBEntityCallback() {
            @Override
            public void onSuccess(Object result, Bundle params) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.comment_delete_ok), Toast.LENGTH_SHORT).show();
                // The row is removed at the position saved when delete was chosen, and the local
                // store drops the message by id.
                if(chatAdapter != null) {
                    chatAdapter.removeMessage(position);
                }
                if (actionMode != null) actionMode.finish();
                ChatsQuickbloxDBHelper.removeMessage(idComment);
            }
            @Override
            public void onError(QBResponseException responseException) {
                Crashlytics.logException(responseException);
                if (actionMode != null) actionMode.finish();

                // When the failed delete was the last message on screen, the list is cleared and
                // history reloads from offset 0 instead of showing the error toast.
                if (chatAdapter != null && chatAdapter.getItemCount() == 1) {
                    chatAdapter.removeAllItems();
                    skipPagination = 0;
                    loadChatHistory();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.comment_delete_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copy one o several user comments
     */
    private void copyMessage() {
        // With one selection the clipboard gets that message's body alone. With several, the
        // non-null bodies are joined in list order with newlines; for example "hi", an
        // attachment-only message and "ok" give "hi\nok".
        String clipboardText = "";
        sendAnalytics("copy");

        if (selectedIds.size() == 1) {
            for (int i = 0; i < chatAdapter.getItemCount(); i++) {
                QBChatMessage comment = chatAdapter.getItem(i);
                if (selectedIds.contains(comment.getId())) {
                    clipboardText = comment.getBody();
                }
            }
        } else {

            for (int i = 0; i < chatAdapter.getItemCount(); i++) {
                QBChatMessage comment = chatAdapter.getItem(i);
                if (selectedIds.contains(chatAdapter.getItem(i).getId()) && comment.getBody() != null) {

                    if (TextUtils.isEmpty(clipboardText)) {
                        clipboardText = comment.getBody();

                    } else {
                        clipboardText = clipboardText + "\n" + comment.getBody();
                    }
                }
            }
        }

        // The clipboard is written even when no selected message had a body.
        Utils.setClipboard(getApplicationContext(), clipboardText);

        if (actionMode != null) actionMode.finish();
    }

    /**
     * Adjust the ActionMode and add/remove selected comments id to a set
     * @param position
     * @param commentId
     */
    private synchronized void multiSelect(int position, String commentId) {
        // A null id or a missing action mode only refreshes the bar, so stray taps leave the
        // selection unchanged.
        if (commentId == null || actionMode == null) {
            if (actionMode != null) actionMode.invalidate();
            return;
        }

        // Toggle: selecting A and B shows the title "2", tapping A again shows "1", and tapping B
        // again empties the set and ends the action mode.
        if (selectedIds.contains(commentId)) {
            selectedIds.remove(commentId);
        } else {
            selectedIds.add(commentId);
        }

        if (selectedIds.size() > 0) {
            actionMode.setTitle(String.valueOf(selectedIds.size()));
        } else {
            actionMode.setTitle("");
            actionMode.finish();
        }

        // The adapter gets the whole set along with the tapped position so it can redraw the
        // highlighted rows.
        chatAdapter.setSelectedAllIds(position, selectedIds);

        // Checked again because finish() above can run onDestroyActionMode, which sets actionMode
        // to null.
        if (actionMode != null) actionMode.invalidate();
    }

    /**
     * Set chat adapter from list data
     */
    private void setAdapter() {
        // Each call builds a new adapter over the same messagesList and sticks with the current
        // sQbDialog; callers replace the dialog later through setChatDialog.
        chatAdapter = new ChatAdapter(getApplicationContext(), sQbDialog, messagesList);
        chatAdapter.setPaginationHistoryListener(new PaginationListener());
        chatAdapter.setOnItemClickListener(this);
        chatAdapter.setOnMessageReadedListener(this);

        // The old decoration is tied to the old adapter, so it is removed before the new one is
        // attached.
        if (headersDecoration != null) {
            mRecyclerViewComments.removeItemDecoration(headersDecoration);
        }
        headersDecoration = new StickyRecyclerHeadersDecoration(chatAdapter);
        mRecyclerViewComments.addItemDecoration(headersDecoration);
        mRecyclerViewComments.setAdapter(chatAdapter);
    }

    //---CHAT---//
    private void getDataDuel() {
        // Used when only a chat id is known. The duel request runs in the background while the
        // dialog and adapter are built at once from the chat id, so nothing below waits for the
        // duel to arrive.
        DuelsApiServer.getDataDuel(mDuel.getIdDuel(),
                new Response.Listener<BaseModel<Duel>>() {
                    @Override
                    public void onResponse(BaseModel<Duel> mBaseDuel) {
                        // Picks the participant whose id is not the logged user's; with more than
                        // one such participant, the last one wins.
                        if (mBaseDuel != null && mBaseDuel.data != null) {
                            mDuel = mBaseDuel.data;
                            for (int i = 0; i < mDuel.getParticipants().size(); i++) {
                                DuelParticipant duelParticipant = mDuel.getParticipants().get(i);
                                DuelParticipantUser duelParticipantUser = duelParticipant.getDuelParticipantUser();
                                if (!duelParticipantUser.getId().equals(UserLogged.getUserLogged().getIdUser())) {
                                    mParticipantDuelOpponent = duelParticipantUser;
                                    mUserOpponent = new QBUser(mParticipantDuelOpponent.getId(), mParticipantDuelOpponent.getId());
                                }
                            }

                            // Refreshes the opponent from QuickBlox so the last-seen status can be
                            // shown.
                            updateUserOpponent();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        manageException(volleyError);
                        Crashlytics.logException(volleyError);
                    }
                },
                TAG
        );

        // A placeholder dialog holding only the id lets setAdapter and the history calls run
        // before the full dialog is fetched.
        sQbDialog = new QBChatDialog(mDuel.getIdQuickbloxChatDialog());
        setAdapter();

        QuickBloxHelper.getChatDialogById(mDuel.getIdQuickbloxChatDialog(), new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog result, Bundle params) {
                // Once the full dialog arrives, the adapter gets it, messages are marked read, the
                // chat's notification is cleared and the status and message listeners are
                // attached.
                sQbDialog = result;
                chatAdapter.setChatDialog(sQbDialog);
                chatAdapter.markAsReadAllMessages();
                clearNotificationByChatId();
                setListenerDeliveredAndReadedMessages();
                sQbDialog.addMessageListener(mChatMessageListener);
                mQbDialogListened = sQbDialog;

                // Expects the dialog to have at least two occupants, since index 1 is read
                // directly; the helper returns which of them is the logged user and which is the
                // opponent.
                QuickBloxHelper.getParticipantsDialog(
                        new HashSet<>(Arrays.asList(sQbDialog.getOccupants().get(0), sQbDialog.getOccupants().get(1))),
                        new QuickBloxHelper.OnGetParticipantsDialog() {
                            @Override
                            public void OnGetParticipants(QBUser userLogged, QBUser userOpponent) {
                                mUserLogged = userLogged;
                                mUserOpponent = userOpponent;
                                updateIdQuickBloxAlterio();
                                setIsTypingChat();
                                setLastAccessUserOnline(false);
                            }

                            @Override
                            public void OnError(Exception e) {
                                Crashlytics.logException(e);
                                Log.e(TAG, "getting participants group by id");
                                manageException(e);
                            }
                        });

                // Joining is needed before messages can be sent on the dialog; it is skipped when
                // the dialog is already joined.
                if (!sQbDialog.isJoined()) {
                    QuickBloxHelper.joinToDialog(sQbDialog);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                Crashlytics.logException(e);
                Log.e(TAG, "error to get dialog by id");
                manageException(e);
            }
        });
        // If the local store has messages for this dialog, they are shown at once and only
        // messages newer than the last cached one are fetched.
        if (ChatsQuickbloxDBHelper.haveMessagesFromDialog(mDuel.getIdQuickbloxChatDialog())) {
            mEmptyView.setVisibility(View.GONE);
            mEmptyViewLoading.setVisibility(View.VISIBLE);
            mRecyclerViewComments.setEmptyView(mEmptyViewLoading);
            // The offset moves forward by one page because the cached messages count as the first
            // page; with no cached messages it is moved back below.
            skipPagination += QuickBloxHelper.LIMIT_MESSAGES_PAGE;

            // On the first fill the queued live messages are merged as well; later fills only add
            // cached messages.
            if (!checkAdapterInit) {
                checkAdapterInit = true;
                chatAdapter.addList(ChatsQuickbloxDBHelper.getMessagesByDialogId(mDuel.getIdQuickbloxChatDialog()));
                addDelayedMessagesToAdapter();
            } else {
                chatAdapter.addList(ChatsQuickbloxDBHelper.getMessagesByDialogId(mDuel.getIdQuickbloxChatDialog()));
            }

            if(chatAdapter.getItemCount()>0) {
                // The last adapter item is the newest cached message, and the helper fetches the
                // messages that came after it.
                QuickBloxHelper.getMessagesPending(sQbDialog, chatAdapter.getItem(chatAdapter.getItemCount() - 1),
                        new QBEntityCallback<ArrayList<QBChatMessage>>() {
                            @Override
                            public void onSuccess(final ArrayList<QBChatMessage> messages, Bundle bundle) {
                                ChatsQuickbloxDBHelper.insertMessages(messages);

                                if(messages != null && messages.size()>0) {
                                    // The pending messages are reversed before being shown; each
                                    // one goes through showMessage, which appends it and scrolls
                                    // down.
                                    Collections.reverse(messages);
                                    for (QBChatMessage message : messages) {
                                        showMessage(message);
                                    }
                                }
                            }
                            @Override
                            public void onError(QBResponseException e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        });
            } else  {
                // The store reported messages but none reached the adapter, so the offset is
                // restored and the first page loads from the server.
                skipPagination -= QuickBloxHelper.LIMIT_MESSAGES_PAGE;
                loadChatHistory();
            }
        } else {
            loadChatHistory();
        }
    }

    /**
     * Change color of the send message button
     * @param enable
     */
    private void changeColorButtonSendMessage(boolean enable){
        // Black means there is something to send and grey means there is not; a failure is only
        // logged.
        try {
            if(enable) {
                mButtonSendMessage.setColorFilter(getResources().getColor(R.color.black));
            } else {
                mButtonSendMessage.setColorFilter(getResources().getColor(R.color.grey_ash));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * manage exceptions
     *
     * @param e
     */
    private void manageException(Exception e) {
        // VolleyError produces the network toast, QBResponseException the server toast and
        // anything else the generic toast.
        if (e != null) {
            if (e instanceof VolleyError) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            } else if (e instanceof QBResponseException) {
                if (((QBResponseException) e).getHttpStatusCode() != -1) {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.error_server), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null exception also restarts the QuickBlox session through QuickBloxHelper.init.
            Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            QuickBloxHelper.init(AlterioApplication.getContext());
        }
    }

    /**
     * Manage call getUser_2
     */
    private void getUser_2() {
        // Used when a Duel was passed in. It makes sure QuickBlox is started, picks the opponent
        // from the participants, and then takes one of three paths depending on whether there are
        // cached messages and whether the duel has a dialog id.
        if(QBChatService.getInstance() == null || QBChatService.getInstance().getUser() == null) {
            QuickBloxHelper.init(getApplicationContext());
        }

        // The stub user is built from the participant id, passed for both QBUser constructor
        // arguments; later lookups use its login.
        for (int i = 0; i < mDuel.getParticipants().size(); i++) {
            DuelParticipant duelParticipant = mDuel.getParticipants().get(i);
            DuelParticipantUser duelParticipantUser = duelParticipant.getDuelParticipantUser();
            if (!duelParticipantUser.getId().equals(UserLogged.getUserLogged().getIdUser())) {
                mParticipantDuelOpponent = duelParticipantUser;
                mUserOpponent = new QBUser(mParticipantDuelOpponent.getId(), mParticipantDuelOpponent.getId());
            }
        }

        // Cached path: the cached messages show at once, newer ones are fetched, and the full
        // dialog is loaded in the background to attach listeners and join.
        if (ChatsQuickbloxDBHelper.haveMessagesFromDialog(mDuel.getIdQuickbloxChatDialog())) {
            sQbDialog = new QBChatDialog(mDuel.getIdQuickbloxChatDialog());

            mEmptyView.setVisibility(View.GONE);
            mEmptyViewLoading.setVisibility(View.VISIBLE);
            mRecyclerViewComments.setEmptyView(mEmptyViewLoading);
            setAdapter();
            // The cached messages count as the first page, so the server history continues after
            // them.
            skipPagination += QuickBloxHelper.LIMIT_MESSAGES_PAGE;

            if (!checkAdapterInit) {
                checkAdapterInit = true;
                chatAdapter.addList(ChatsQuickbloxDBHelper.getMessagesByDialogId(mDuel.getIdQuickbloxChatDialog()));
                addDelayedMessagesToAdapter();
            } else {
                chatAdapter.addList(ChatsQuickbloxDBHelper.getMessagesByDialogId(mDuel.getIdQuickbloxChatDialog()));
            }

            if(chatAdapter.getItemCount()>0) {
                QuickBloxHelper.getMessagesPending(sQbDialog, chatAdapter.getItem(chatAdapter.getItemCount() - 1),
                        new QBEntityCallback<ArrayList<QBChatMessage>>() {
                            @Override
                            public void onSuccess(final ArrayList<QBChatMessage> messages, Bundle bundle) {
                                ChatsQuickbloxDBHelper.insertMessages(messages);

                                if(messages != null && messages.size()>0) {
                                    Collections.reverse(messages);
                                    for (QBChatMessage message : messages) {
                                        showMessage(message);
                                    }
                                }
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                e.printStackTrace();
                                manageException(e);
                                Crashlytics.logException(e);
                            }
                        });
            } else {
                // The store reported messages but the adapter is empty, so the first page is
                // requested from the server; unlike getDataDuel, the offset is not moved back
                // first.
                loadChatHistory();
            }

            // Cleared right away because the dialog id is already known from the duel.
            clearNotificationByChatId();

            QuickBloxHelper.getChatDialogById(mDuel.getIdQuickbloxChatDialog(), new QBEntityCallback<QBChatDialog>() {
                @Override
                public void onSuccess(QBChatDialog result, Bundle params) {
                    sQbDialog = result;
                    setListenerDeliveredAndReadedMessages();
                    sQbDialog.addMessageListener(mChatMessageListener);
                    mQbDialogListened = sQbDialog;
                    chatAdapter.setChatDialog(sQbDialog);
                    chatAdapter.markAsReadAllMessages();
                    updateIdQuickBloxAlterio();

                    // Joins only when needed; the join result is not waited for, because
                    // sendChatMessage joins by itself when the dialog is not joined.
                    if (!sQbDialog.isJoined()) {
                        QuickBloxHelper.joinToDialog(sQbDialog);
                    }

                    // Expects at least two occupants; the participants returned replace the stub
                    // users used for typing and last-seen status.
                    QuickBloxHelper.getParticipantsDialog(
                            new HashSet<>(Arrays.asList(sQbDialog.getOccupants().get(0), sQbDialog.getOccupants().get(1))),
                            new QuickBloxHelper.OnGetParticipantsDialog() {
                                @Override
                                public void OnGetParticipants(QBUser userLogged, QBUser userOpponent) {
                                    mUserLogged = userLogged;
                                    mUserOpponent = userOpponent;
                                    setIsTypingChat();
                                    setLastAccessUserOnline(false);
                                }

                                @Override
                                public void OnError(Exception e) {
                                    Crashlytics.logException(e);
                                    Log.e(TAG, "getting participants group by id");
                                    manageException(e);
                                }
                            });
                }

                @Override
                public void onError(QBResponseException e) {
                    Crashlytics.logException(e);
                    Log.e(TAG, "error to get dialog by id");
                    manageException(e);
                }
            });
        } else if(!TextUtils.isEmpty(mDuel.getIdQuickbloxChatDialog())) {
            // Dialog id known but nothing cached: history loads at once on the placeholder dialog,
            // while getDialogByIdAndJoin fetches the full dialog and joins it.
            getUserOpponent();
            sQbDialog = new QBChatDialog(mDuel.getIdQuickbloxChatDialog());
            setAdapter();
            loadChatHistory();
            getDialogByIdAndJoin();
        } else {
            // No dialog id: the opponent is looked up by login, and if that fails they are
            // registered first; both paths then look for or create the group dialog.
            QuickBloxHelper.getUserByLogin(mUserOpponent, new QBEntityCallback<QBUser>() {
                @Override
                public void onSuccess(QBUser user, Bundle params) {
                    mUserOpponent = user;
                    LogUtils.LOGD("ok", "user getting ok");
                    getDialogGroupById();
                }

                @Override
                public void onError(QBResponseException e) {
                    LogUtils.LOGD("error", "error getting user");
                    registerOpponent();
                }
            });
        }
    }

    private void getDialogByIdAndJoin() {
        // Fetches the full dialog, joins it and attaches the listeners; history was already
        // requested by getUser_2, so manageDialogAfterJoined is called with false.
        QuickBloxHelper.getChatDialogById(mDuel.getIdQuickbloxChatDialog(), new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog result, Bundle params) {
                Log.d(TAG, "get dialog success");
                sQbDialog = result;
                QuickBloxHelper.joinToDialog(sQbDialog, new QBEntityCallback() {
                    @Override
                    public void onSuccess(Object result, Bundle bundle) {
                        Log.d(TAG, "joined to dialog success");
                        manageDialogAfterJoined(false);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Log.e(TAG, "joined to dialog error");
                        manageException(e);
                    }
                });
                // Without a last-request time the online status cannot be computed, so the
                // opponent is fetched again.
                if(mUserOpponent == null || mUserOpponent.getLastRequestAt() == null) {
                    getUserOpponent();
                }
            }

            @Override
            public void onError(QBResponseException e) {
                Crashlytics.logException(e);
                manageException(e);
            }
        });
    }

    private void getUserOpponent() {
        // Both outcomes update the status bar; if the lookup fails, the bar is hidden unless the
        // old user already had a last-request time.
        QuickBloxHelper.getUserByLogin(mUserOpponent, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle params) {
                mUserOpponent = user;
                setLastAccessUserOnline(false);
                LogUtils.LOGD("ok", "user getting ok");
            }

            @Override
            public void onError(QBResponseException e) {
                LogUtils.LOGD("error", "error getting user");
                setLastAccessUserOnline(false);
            }
        });
    }

    private void registerOpponent() {
        // The opponent is registered with the participant's name as full name and the photo URL as
        // website.
        mUserOpponent.setFullName(mParticipantDuelOpponent.getName());
        mUserOpponent.setWebsite(mParticipantDuelOpponent.getPhoto_thumb());
        QuickBloxHelper.registerUser(mUserOpponent, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle params) {
                mUserOpponent = user;
                // Registration success or failure both continue to getDialogGroupById, so a failed
                // registration still lets the dialog be found by id or name.
                getDialogGroupById();
                LogUtils.LOGD("ok", "opponent register");
            }

            @Override
            public void onError(QBResponseException e) {
                getDialogGroupById();
                LogUtils.LOGD("error", "opponent no register");
                Crashlytics.logException(e);
            }
        });
    }

    private void getDialogGroupByName() {
        // Searches by dialog name, because createGroupDialog names each dialog after the duel id;
        // only the first match is used.
        QBRequestGetBuilder requestGetBuilder = new QBRequestGetBuilder();
        requestGetBuilder.setLimit(1);
        requestGetBuilder.addRule("name", "eq", mDuel.getIdDuel());
        QuickBloxHelper.getChatDialogs(requestGetBuilder, new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle args) {
                try {
                    if (dialogs != null && dialogs.size() > 0) {
                        sQbDialog = dialogs.get(0);
                        joinGroupChat();
                    } else {
                        // No dialog with that name exists, so one is created; null means there is
                        // no text waiting to be sent after the join.
                        createGroupDialog(null);
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    manageException(ex);
                    ex.printStackTrace();
                }
            }
            @Override
            public void onError(QBResponseException errors) {
                Crashlytics.logException(errors);
                LogUtils.LOGD("error",errors.getMessage());
                manageException(errors);
            }
        });
    }

    private void getDialogGroupById() {
        // Looks up by the dialog id first and falls back to the name search when the duel has no
        // id or nothing is found.
        if(!TextUtils.isEmpty(mDuel.getIdQuickbloxChatDialog())) {
            QBRequestGetBuilder requestGetBuilder = new QBRequestGetBuilder();
            requestGetBuilder.setLimit(1);
            requestGetBuilder.addRule("_id", "eq", mDuel.getIdQuickbloxChatDialog());
            QuickBloxHelper.getChatDialogs(requestGetBuilder, new QBEntityCallback<ArrayList<QBChatDialog>>() {
                @Override
                public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle args) {
                    try {
                        if (dialogs != null && dialogs.size() > 0) {
                            sQbDialog = dialogs.get(0);
                        }

                        // sQbDialog can still hold an earlier dialog when the lookup returns
                        // nothing; in that case the earlier dialog is joined.
                        if (sQbDialog != null) {
                            joinGroupChat();
                        } else {
                            getDialogGroupByName();
                        }
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                        ex.printStackTrace();
                        manageException(ex);
                    }
                }

                @Override
                public void onError(QBResponseException errors) {
                    Crashlytics.logException(errors);
                    errors.printStackTrace();
                    manageException(errors);
                }
            });
        } else {
            getDialogGroupByName();
        }
    }

    private void joinGroupChat() {
        DiscussionHistory history = new DiscussionHistory();
        history.setMaxStanzas(0);

        if (sQbDialog != null) {
            // An already joined dialog goes straight to the setup that normally runs after a join.
            if(sQbDialog.isJoined()) {
                manageDialogAfterJoined(true);
                return;
            }

            QuickBloxHelper.joinToDialog(sQbDialog, new QBEntityCallback() {
                @Override
                public void onSuccess(Object result, Bundle dialog) {
                    manageDialogAfterJoined(true);
                }

                @Override
                public void onError(QBResponseException responseException) {
                    manageException(responseException);
                    LogUtils.LOGD("error","error join group");
                    Crashlytics.logException(responseException);
                }
            });
        } else {
            // Reaching here without a dialog shows the generic error and restarts the QuickBlox
            // session through manageException(null).
            manageException(null);
            LogUtils.LOGD("error","error join group");
        }
    }

    /**
     * Common setup after a join: clears the chat notification, adds the message listener, rebuilds
     * the adapter, optionally loads history, then sets status, marks all messages read, and adds
     * the typing and status listeners. Any failure goes to manageException.
     */
    private void manageDialogAfterJoined(boolean loadHistory) {
        try {
            clearNotificationByChatId();
            sQbDialog.addMessageListener(mChatMessageListener);
            mQbDialogListened = sQbDialog;
            // The adapter is rebuilt so it holds the dialog that was just joined; the messages
            // already in messagesList stay.
            setAdapter();

            if (loadHistory) {
                loadChatHistory();
            }

            setLastAccessUserOnline(false);
            // An empty id is passed when there is no dialog, rather than null.
            QuickBloxHelper.markAllMessagesAsRead(sQbDialog != null ? sQbDialog.getDialogId() : "");
            setIsTypingChat();
            setListenerDeliveredAndReadedMessages();
        } catch (Exception exc) {
            manageException(exc);
            Crashlytics.logException(exc);
            exc.printStackTrace();
        }
    }

    /**
     * Send if user is typing a chat message
     */
    private void sendIsTyping(boolean isTyping){
        try{
            // Without a dialog, typing notices are dropped; send failures are only logged, so
            // typing never blocks input.
            if(sQbDialog != null){
                if(isTyping) {
                    sQbDialog.sendIsTypingNotification();
                } else  {
                    sQbDialog.sendStopTypingNotification();
                }
            }
        } catch (XMPPException | SmackException.NotConnectedException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Check if user is typing a message
     */
    private void setIsTypingChat() {
        // Only events from the opponent's id change the status bar: a start shows the typing text
        // in green bold italic, and a stop goes back to the online or offline display.
        QBChatDialogTypingListener typingListener = new QBChatDialogTypingListener() {
            @Override
            public void processUserIsTyping(final String dialogId, final Integer senderId) {
                if (mUserOpponent != null && senderId.equals(mUserOpponent.getId())) {
                    if(mToolbarStatus.getVisibility() == View.GONE) {
                        mToolbarStatus.setVisibility(View.VISIBLE);
                    }
                    mTextStatusChat.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
                    mImageStatusChat.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
                    CustomFontHelper.setCustomFont(mTextStatusChat, "font/roboto/Roboto-BoldItalic.ttf", getApplicationContext());
                    mTextStatusChat.setText(getString(R.string.typing));
                }
            }

            @Override
            public void processUserStopTyping(final String dialogId, final Integer senderId) {
                if (mUserOpponent != null && senderId.equals(mUserOpponent.getId())) {
                    // Passing true treats the stop as fresh activity, so the opponent's
                    // last-request time is set to now and the status reads online.
                    setLastAccessUserOnline(true);
                }
            }
        };
        // The listener is stored only if it was added, so onDestroy removes only a listener that
        // is really registered.
        if (sQbDialog != null) {
            sQbDialog.addIsTypingListener(typingListener);
            mTypingListener = typingListener;
        }
    }

    /**
     * set last access user online
     * @param typing
     */
    private void setLastAccessUserOnline(boolean typing) {
        try {
            // The typing case restores the normal bold font and moves the opponent's last-request
            // time to now before the status is worked out.
            if(typing) {
                CustomFontHelper.setCustomFont(mTextStatusChat, "font/roboto/Roboto-Bold.ttf", getApplicationContext());
                if(mUserOpponent != null) {
                    mUserOpponent.getLastRequestAt().setTime(System.currentTimeMillis());
                }
            }
            mToolbarStatus.setVisibility(View.VISIBLE);
            if(mUserOpponent != null && mUserOpponent.getLastRequestAt() != null) {
                Long timeMilSeconds = mUserOpponent.getLastRequestAt().getTime();
                // Whole hours since the last request, with integer division: 2 h 30 min gives 2
                // and 3 h 59 min gives 3, both online; 4 h 10 min gives 4, offline.
                int hours = (int) ((new Date().getTime() - timeMilSeconds) / (1000*60*60));
                if (hours <= 3) {
                    mTextStatusChat.setText(getString(R.string.chat_status_online));
                    mTextStatusChat.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
                    mImageStatusChat.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.green_wasabi));
                } else {
                    mTextStatusChat.setText(getString(R.string.chat_Status_offline));
                    mTextStatusChat.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry));
                    mImageStatusChat.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.pink_cherry));
                }
            } else  {
                // With no last-seen time, the bar is hidden unless this call came from a typing
                // event.
                if(!typing) {
                    mToolbarStatus.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            // Any failure hides the status bar instead of showing a stale state.
            mToolbarStatus.setVisibility(View.GONE);
        }
    }

    private void updateIdQuickBloxAlterio() {
        // Both the duel id and the dialog id are needed to tell the server which dialog belongs to
        // the duel.
        if(mDuel == null) return;
        if(sQbDialog == null) return;

        DuelsApiServer.updateIdQuickBlox(mDuel.getIdDuel(), sQbDialog.getDialogId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {
                        try {
                            JSONObject item = new JSONObject(string);
                            // The duel is read from the response's data field; the parsed Duel is
                            // put in the result intent under EXTRA_DUEL so the caller receives it.
                            JSONObject itemDataJSON = new JSONObject(item.getString("data"));
                            Duel duel = JacksonMapper.objectOrThrow(itemDataJSON.toString(), Duel.class);

                            if(mIntentToReturnActivity == null) {
                                mIntentToReturnActivity = new Intent();
                            }

                            Bundle bundle = new Bundle();
                            bundle.putParcelable(EXTRA_DUEL, duel);
                            mIntentToReturnActivity.putExtras(bundle);

                            if(duel != null) {
                                // Also replaces the matching duel in the active duels list held by
                                // ActiveDuelsFragment's companion, notifies that row and refreshes
                                // the duels badge; this runs only when that adapter exists and has
                                // rows.
                                if (ActiveDuelsFragment.Companion.getMDuelsAdapter() != null &&
                                        ActiveDuelsFragment.Companion.getMDuelsAdapter().getItemCount() > 0) {
                                    for (int i = 0; i < ActiveDuelsFragment.Companion.getMListDuels().size(); i++) {
                                        Duel duelData = ActiveDuelsFragment.Companion.getMListDuels().get(i);
                                        if (duelData.getIdDuel().equals(duel.getIdDuel())) {
                                            ActiveDuelsFragment.Companion.getMListDuels().set(i, duel);
                                            ActiveDuelsFragment.Companion.getMDuelsAdapter().notifyItemChanged(i, duel);
                                        }
                                    }
                                    TabUtils.refreshBadgeDuelsMenu();
                                }
                            }
                        } catch (JSONException | IOException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Crashlytics.logException(volleyError);
                        LogUtils.LOGD("error","update quickblox id dialog alterio");
                    }
                },
                TAG
        );
    }

    /**
     * Open Activity for select a file to attach
     * @param view
     */
    private void onSendAttachment(View view) {
        // The view is briefly blocked against double taps.
        ViewHelper.blockViewShortTime(view);

        // Picking is refused once more than four attachments are uploaded; with four or fewer,
        // another pick is allowed.
        if(attachmentPreviewAdapter.getUploadedAttachments().size() > 4) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.chat_duel_max_attachments_alert), Toast.LENGTH_SHORT).show();
        } else  {
            new ImagePickHelper().pickAnImage(ChatActivity.this, REQUEST_CODE_ATTACHMENT);
        }
    }

    /**
     * Listener on request permissions
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // After a granted permission the picker is opened again straight from the matching source:
        // gallery for storage, camera for the camera.
        switch (requestCode) {
            case ImagePickHelper.REQUEST_PERMISSION_SAVE_IMAGE:
                if (new SystemPermissionHelper(this).isSaveImagePermissionGranted()) {
                    new ImagePickHelper().pickAnImage(this, ChatActivity.REQUEST_CODE_ATTACHMENT, ImagePickHelper.SOURCE_GALLERY);
                }
                break;
            case ImagePickHelper.REQUEST_PERMISSION_CAMERA:
                if (new SystemPermissionHelper(this).isCameraPermissionGranted()) {
                    new ImagePickHelper().pickAnImage(this, ChatActivity.REQUEST_CODE_ATTACHMENT, ImagePickHelper.SOURCE_CAMERA);
                }
                break;
        }
    }

    /**
     * Validation pending Images to send
     * @param view
     */
    public void onSendChatClick(View view) {
        // Attachments are sent only when every picked image has finished uploading, each as its
        // own message; otherwise a toast says photos are still loading and none are sent.
        int allAttachmentsCount = attachmentPreviewAdapter.getCount();
        Collection<QBAttachment> uploadedAttachments = attachmentPreviewAdapter.getUploadedAttachments();
        if (!uploadedAttachments.isEmpty()) {
            if (uploadedAttachments.size() == allAttachmentsCount) {
                for (QBAttachment attachment : uploadedAttachments) {
                    sendChatMessage(null, attachment);
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.chat_duel_photos_are_still_loading), Toast.LENGTH_SHORT).show();
            }
        }
        // Disabled against repeat taps; send callbacks and the next text edit enable it again.
        mButtonSendMessage.setEnabled(false);
        String text = mMessageEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // Text is sent separately from the attachments and only if it is not empty after
            // trimming.
            sendChatMessage(text, null);
        }
    }

    /**
     * Send chat message
     * @param text
     * @param attachment
     */
    private void sendChatMessage(final String text, final QBAttachment attachment) {
        // Without a network the button is enabled again and nothing is sent.
        if(!ViewHelper.checkNetworkValidAndShowToast(getApplicationContext())){
            mButtonSendMessage.setEnabled(true);
            return;
        }

        // Sending ends any message selection in progress.
        if(actionMode != null) {
            actionMode.finish();
        }

        if(sQbDialog != null) {
            final QBChatMessage chatMessage = new QBChatMessage();

            if (attachment != null) {
                chatMessage.addAttachment(attachment);
            } else {
                chatMessage.setBody(text);
            }
            // The date is in seconds: 12,345 ms from System.currentTimeMillis gives 12.
            chatMessage.setProperty(PROPERTY_SAVE_TO_HISTORY, "1");
            chatMessage.setDateSent(System.currentTimeMillis() / 1000);
            // Markable messages let the other side send back the delivered and read statuses
            // handled in setListenerDeliveredAndReadedMessages.
            chatMessage.setMarkable(true);

            // When the QuickBlox login matches the logged app user, the recipient is the opponent;
            // otherwise mUserLogged itself is set as the recipient.
            if(mUserLogged != null && mUserLogged.getLogin() != null) {
                if(mUserLogged.getLogin().equals(UserLogged.getUserLogged().getIdUser()) && mUserOpponent != null && mUserOpponent.getId() != null) {
                    chatMessage.setRecipientId(mUserOpponent.getId());
                } else {
                    chatMessage.setRecipientId(mUserLogged.getId());
                }
            }

            try {
                // A joined dialog sends at once; on success the sent attachment leaves the
                // preview, or the text field is cleared, and a push goes out.
                if(sQbDialog.isJoined()) {
                    sQbDialog.sendMessage(chatMessage, new QBEntityCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid, Bundle bundle) {
                            if (attachment != null) {
                                attachmentPreviewAdapter.remove(attachment);
                            } else {
                                mMessageEditText.setText("");
                            }
                            sendAnalytics("comment");
                            mButtonSendMessage.setEnabled(true);
                            sendPush(text);
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            mButtonSendMessage.setEnabled(true);
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            Toast.makeText(getApplicationContext(), ""+getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // An unjoined dialog is joined first, and the same message is retried through
                    // this method, which runs all the checks again.
                    QuickBloxHelper.joinToDialog(sQbDialog, new QBEntityCallback() {
                        @Override
                        public void onSuccess(Object o, Bundle bundle) {
                            sendChatMessage(text, attachment);
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            mButtonSendMessage.setEnabled(true);
                            Toast.makeText(getApplicationContext(), ""+getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    });
                }
            } catch (IllegalStateException e) {
                mButtonSendMessage.setEnabled(true);
                Toast.makeText(getApplicationContext(), ""+getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            // With no dialog yet, one is created and only the text is passed on to be sent after
            // the join.
            createGroupDialog(text);
        }

    }

    /**
     * Send push
     * @param text
     */
    private void sendPush(String text) {
        QBEvent qbEvent = new QBEvent();

        try {
            StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
            // A positive push sender id from the intent is the target. Otherwise the target is
            // whichever of mUserLogged and mUserOpponent is not the logged app user.
            if (sIdQuickBloxUserSenderPush != 0 && sIdQuickBloxUserSenderPush > 0){
                userIds.add(sIdQuickBloxUserSenderPush);
            }else {
                if(mUserLogged != null && mUserLogged.getId() != null) {
                    if(!mUserLogged.getLogin().equals(UserLogged.getUserLogged().getIdUser())){
                        userIds.add(mUserLogged.getId());
                    }else {
                        if(mUserOpponent != null && mUserOpponent.getId() != null) {
                            userIds.add(mUserOpponent.getId());
                        }
                    }
                }
            }

            // With no target found, the opponent is fetched again and the push is not sent.
            if(userIds == null || userIds.size() == 0) {
                getUserOpponent();
                return;
            }

            qbEvent.setUserIds(userIds);
            if ("live".equals("live") || "live".equals("qa")) {
                qbEvent.setEnvironment(QBEnvironment.PRODUCTION);
            } else {
                qbEvent.setEnvironment(QBEnvironment.DEVELOPMENT);
            }
            qbEvent.setNotificationType(QBNotificationType.PUSH);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The payload nests the chat fields as a JSON string under data, with type chatGroup and a
        // message made of the sender's name and a localized phrase.
        JSONObject json = new JSONObject();
        try {
            JSONObject dataPush = new JSONObject();
            // The chat id comes from the dialog when there is one, and from the static push chat
            // id otherwise.
            if(sQbDialog == null) {
                if(sIdChatQuickBloxDuel != null) {
                    dataPush.put("chat_id", sIdChatQuickBloxDuel);
                }
            } else {
                dataPush.put("chat_id", sQbDialog.getDialogId());
            }
            dataPush.put("id_duel", mDuel.getIdDuel());
            dataPush.put("text", text);
            dataPush.put("user_quick_id", mUserLogged.getId().toString());
            dataPush.put("sender_id", UserLogged.getUserLogged().getIdUser());

            if(mDuel != null) {
                // The receiver is the duel's other side: the challenged user when the logged user
                // is the challenger, otherwise the challenger.
                if(mDuel.getChallenger_id() != null && mDuel.getChallenger_id().equals(UserLogged.getUserLogged().getIdUser())) {
                    dataPush.put("receiver_id", mDuel.getChallenged().getId());
                } else if (mDuel.getChallenger_id() != null) {
                    dataPush.put("receiver_id", mDuel.getChallenger().getId());
                }
            } else  {
                dataPush.put("receiver_id", sIdUserAlterioReceiver);
            }
            dataPush.put("user_quick_name", UserLogged.getUserLogged().getName());
            dataPush.put("user_quick_url", UserLogged.getUserLogged().getPhoto());
            json.put("data", dataPush.toString());
            json.put("type", "chatGroup");

            json.put("message", UserLogged.getUserLogged().getName() + " " + getString(R.string.text_push_new_message));
            qbEvent.setMessage(json.toString());

            // The result is only logged; a failed push does not affect the message, which was
            // already sent.
            QuickBloxHelper.createEvent(qbEvent, new QBEntityCallback<QBEvent>() {
                @Override
                public void onSuccess(QBEvent qbEvent, Bundle bundle) {
                    LogUtils.LOGD("quickblox","push sent correct");
                }
                @Override
                public void onError(QBResponseException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Send analytics comments ok
     * @param type
     * type between: comment, edit, remove, copy
     */
    private void sendAnalytics(String type) {
        // Maps each action to an analytics action and label; any other type records nothing.
        switch (type) {
            case "comment":
                GATracker.trackEvent(getApplicationContext(),
                        "comment", "comment_duel_chat");
                break;
            case "edit":
                GATracker.trackEvent(getApplicationContext(),
                        "comment_edit", "comment_edit_duel_chat");
                break;
            case "remove":
                GATracker.trackEvent(getApplicationContext(),
                        "comment_remove", "comment_remove_duel_chat");
                break;
            case "copy":
                GATracker.trackEvent(getApplicationContext(),
                        "comment_copy", "comment_copy_duel_chat");
                break;
        }
    }

    /**
     * Create group dialog to users
     */
    private void createGroupDialog(final String text) {
        // Creates a group dialog named after the duel id, which getDialogGroupByName later
        // searches for, with the logged user and the opponent as its two occupants.
        try {
            ArrayList<Integer> occupantsIds = new ArrayList<>();
            occupantsIds.add(mUserLogged.getId());
            occupantsIds.add(mUserOpponent.getId());

            QBChatDialog groupChatDialog = new QBChatDialog();
            groupChatDialog.setName(mDuel.getIdDuel());
            groupChatDialog.setType(QBDialogType.GROUP);
            groupChatDialog.setOccupantsIds(occupantsIds);

            QuickBloxHelper.createDialog(groupChatDialog, new QBEntityCallback<QBChatDialog>() {
                @Override
                public void onSuccess(QBChatDialog dialog, Bundle args) {
                    sQbDialog = dialog;

                    // The server gets the new dialog id before joining, so the duel points at the
                    // dialog even if the join fails.
                    updateIdQuickBloxAlterio();

                    joinToNewGroup(text);
                }
                @Override
                public void onError(QBResponseException e) {
                    LogUtils.LOGD("error","creating group dialog chat");
                    Crashlytics.logException(e);
                    manageException(e);
                }
            });
        } catch (Exception exc) {
            exc.printStackTrace();
            LogUtils.LOGD("error","creating group dialog chat exception");
            Crashlytics.logException(exc);
            manageException(exc);
        }
    }

    /**
     * Join to new group if not exists a dialog group
     * @param text
     */
    private void joinToNewGroup(final String text) {
        DiscussionHistory history = new DiscussionHistory();
        history.setMaxStanzas(0);

        if (sQbDialog != null) {
            // Joins with history limited to zero stanzas, so the server replays no past messages
            // on join; history comes through loadChatHistory instead.
            sQbDialog.join(history, new QBEntityCallback() {
                @Override
                public void onSuccess(Object result, Bundle dialog) {
                    try {
                        setLastAccessUserOnline(false);
                        manageDialogAfterJoined(true);
                        // Text waiting from sendChatMessage is sent only after the join and setup
                        // have finished.
                        if (text != null && !text.isEmpty()) {
                            sendChatMessage(text, null);
                        }
                    } catch (Exception existque) {
                        LogUtils.LOGD("error","error join group");
                        existque.printStackTrace();
                        Crashlytics.logException(existque);
                    }
                }

                @Override
                public void onError(QBResponseException responseException) {
                    LogUtils.LOGD("error","error join group");
                    Crashlytics.logException(responseException);
                    manageException(responseException);
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), ""+getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            LogUtils.LOGD("error","error join group");
        }
    }

    /**
     * Update user opponent online
     */
    private void updateUserOpponent() {
        // Needs a login to look the user up; without one nothing is requested.
        if(mUserOpponent == null || mUserOpponent.getLogin() == null) return;
        QuickBloxHelper.getUserByLogin(mUserOpponent, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle params) {
                mUserOpponent = user;
                setLastAccessUserOnline(false);
                LogUtils.LOGD("ok", "user getting ok");
            }

            @Override
            public void onError(QBResponseException e) {
                Crashlytics.logException(e);
                LogUtils.LOGD("error", "error getting user");
            }
        });
    }

    private boolean isAdapterConnected() {
        return checkAdapterInit;
    }

    /**
     * Before the first batch is in the adapter, messages are queued so that adding the initial
     * list does not drop or reorder them.
     */
    public void showMessage(QBChatMessage message) {
        if (isAdapterConnected()){
            chatAdapter.add(message);
            scrollMessageListDown();
        } else {
            delayShowMessage(message);
        }
    }

    /**
     * Scrolls to the last index of messagesList, the list the adapter was built on.
     */
    private void scrollMessageListDown() {
        mRecyclerViewComments.scrollToPosition(messagesList.size() - 1);
    }

    private void delayShowMessage(QBChatMessage message) {
        if (unShownMessages == null) {
            unShownMessages = new ArrayList<>();
        }
        unShownMessages.add(message);
    }

    /**
     * Queued messages already in the adapter (by equals) are skipped, so a message that arrived
     * live and also came in the first batch shows once.
     */
    private void addDelayedMessagesToAdapter() {
        if (unShownMessages != null && !unShownMessages.isEmpty()) {
            List<QBChatMessage> messagesFromAdapter = chatAdapter.getList();
            for (QBChatMessage msg : unShownMessages) {
                if (!messagesFromAdapter.contains(msg)) {
                    chatAdapter.add(msg);
                }
            }
        }
    }

    private void clearNotificationByChatId() {
        if (sQbDialog != null && !sQbDialog.getDialogId().isEmpty()) {
            // The notification key is the dialog id's hashCode, so the same id string always
            // reaches the same stored push and notification.
            PushManager.deletePush(sQbDialog.getDialogId().hashCode());
            PushManager.clearNotificationById(getApplicationContext(), sQbDialog.getDialogId().hashCode());
        }
    }

    private void loadChatHistory() {
        // The request uses the current offset; the offset is moved one page ahead right after the
        // call, before the reply arrives.
        QuickBloxHelper.loadChatHistory(sQbDialog, skipPagination, true, new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle args) {
                ChatsQuickbloxDBHelper.insertMessages(messages);

                // Each page is reversed before it is added to the adapter.
                Collections.reverse(messages);

                // The first batch replaces the list and merges queued live messages; later pages
                // go through addToList.
                if (!checkAdapterInit) {
                    checkAdapterInit = true;
                    chatAdapter.addList(messages);
                    addDelayedMessagesToAdapter();
                } else {
                    chatAdapter.addToList(messages);
                }

                // With no messages at all, the list shows the empty view instead of the spinner.
                if (chatAdapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyViewLoading.setVisibility(View.GONE);
                    mRecyclerViewComments.setEmptyView(mEmptyView);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mEmptyViewLoading.setVisibility(View.VISIBLE);
                    mRecyclerViewComments.setEmptyView(mEmptyViewLoading);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                // Moves the offset back so the next attempt asks for the same page again; the
                // error is shown only when the list is still empty.
                skipPagination = skipPagination - QuickBloxHelper.LIMIT_MESSAGES_PAGE;
                if (chatAdapter.getItemCount() == 0) {
                    mEmptyViewLoading.setVisibility(View.GONE);
                    manageException(e);
                }
            }
        });

        skipPagination += QuickBloxHelper.LIMIT_MESSAGES_PAGE;
    }

    @Override
    public void finish() {
        // Builds the result only once an adapter exists, keeping any duel that
        // updateIdQuickBloxAlterio already stored in the result intent.
        if (chatAdapter != null) {
            Bundle extras;

            if(mIntentToReturnActivity == null) {
                mIntentToReturnActivity = new Intent();
                extras = new Bundle();
            } else {
                extras = mIntentToReturnActivity.getExtras();
            }

            if(extras == null) {
                extras = new Bundle();
            }

            // The dialog is returned as a serialized string under EXTRA_DIALOG_CHAT_SERIALIZED.
            if (sQbDialog != null) {
                extras.putString(EXTRA_DIALOG_CHAT_SERIALIZED, Utils.getObjectSerialized(sQbDialog));
            }

            mIntentToReturnActivity.putExtras(extras);
        }

        // RESULT_OK is set only when a result intent exists, so leaving before any chat setup
        // returns no result.
        if(mIntentToReturnActivity != null) {
            setResult(RESULT_OK, mIntentToReturnActivity);
        }
        super.finish();
    }

    /**
     * Delivered and read events are ignored when they come from the current user; otherwise the
     * message is found by id in messagesList and in the adapter, marked for both users, redrawn
     * and saved to the local store.
     */
    private void setListenerDeliveredAndReadedMessages() {
        QBMessageStatusesManager messageStatusesManager = QBChatService.getInstance().getMessageStatusesManager();
        QBMessageStatusListener listener = new QBMessageStatusListener() {
            @Override
            public void processMessageDelivered(String sMessageId, String sDialogId, Integer sUserId) {
                if (sUserId.equals(QuickBloxHelper.getCurrentUser().getId())) return;
                int listPosition = getPositionInListMessageById(sMessageId);
                int adapterPosition = getPositionInAdapterMessageById(sMessageId);
                // Updates only when the id is found in both places; -1 in either means the message
                // is not shown.
                if (listPosition != -1 && adapterPosition != -1) {
                    messagesList.get(listPosition).setDeliveredIds(getIdsUserLoggedAndOpponent());
                    chatAdapter.notifyItemChanged(adapterPosition, messagesList.get(listPosition));
                    ChatsQuickbloxDBHelper.insertMessage(messagesList.get(listPosition));
                }
            }
            @Override
            public void processMessageRead(String sMessageId, String sDialogId, Integer sUserId) {
                if (sUserId.equals(QuickBloxHelper.getCurrentUser().getId())) return;
                int listPosition = getPositionInListMessageById(sMessageId);
                int adapterPosition = getPositionInAdapterMessageById(sMessageId);
                if (listPosition != -1 && adapterPosition != -1) {
                    messagesList.get(listPosition).setReadIds(getIdsUserLoggedAndOpponent());
                    chatAdapter.notifyItemChanged(adapterPosition, messagesList.get(listPosition));
                    ChatsQuickbloxDBHelper.insertMessage(messagesList.get(listPosition));
                }
            }
        };
        // The listener is stored only if the manager exists, so onDestroy removes only a
        // registered listener.
        if (messageStatusesManager != null) {
            messageStatusesManager.addMessageStatusListener(listener);
            mStatusListener = listener;
        }
    }

    /**
     * Linear search by message id; -1 when there is no adapter or no match.
     */
    private int getPositionInAdapterMessageById(String sMessageId) {
        if(chatAdapter != null) {
            for (int i = 0; i < chatAdapter.getItemCount(); i++) {
                if (chatAdapter.getItem(i).getId().equals(sMessageId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search over messagesList; -1 when the list is null or has no match.
     */
    private int getPositionInListMessageById(String sMessageId) {
        if(messagesList != null) {
            for (int i = 0; i < messagesList.size(); i++) {
                if (messagesList.get(i).getId().equals(sMessageId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Both ids go into delivered and read marks; mUserOpponent must be set before this is called.
     */
    private Collection<Integer> getIdsUserLoggedAndOpponent() {
        return Arrays.asList(QuickBloxHelper.getCurrentUser().getId(), mUserOpponent.getId());
    }

    //---END CHAT---//

    private class ActionModeCallBack implements ActionMode.Callback {
        /**
         * Inflates the copy, edit and delete menu and, on API 21 and above, recolours the status
         * bar for as long as the selection lasts.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_options_single_comment_icons, menu);
            if(Build.VERSION.SDK_INT>=21) {
                getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.Wasabi));
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Edit and delete are shown only for a single message sent by the current user; the
            // bar is invalidated after each toggle so this runs again.
            menu.findItem(R.id.comment_edit).setVisible(shouldShowIconEditAndDelete());
            menu.findItem(R.id.comment_delete).setVisible(shouldShowIconEditAndDelete());
            return true;
        }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            // Edit and delete use the last selected message in adapter order; if none matches, an
            // empty message with position -1 is passed on.
            QBChatMessage comment;
            int position = -1;
            switch (menuItem.getItemId()) {
                case R.id.comment_copy:
                    copyMessage();
                    return true;
                case R.id.comment_edit:
                    comment = new QBChatMessage();
                    for (int i = 0; i < chatAdapter.getItemCount(); i++) {
                        QBChatMessage auxComment = chatAdapter.getItem(i);
                        if (selectedIds.contains(auxComment.getId())) {
                            position = i;
                            comment = auxComment;
                        }
                    }
                    editCommentConfirmation(comment, position);
                    return true;
                case R.id.comment_delete:
                    comment = new QBChatMessage();
                    for (int i = 0; i < chatAdapter.getItemCount(); i++) {
                        QBChatMessage auxComment = chatAdapter.getItem(i);
                        if (selectedIds.contains(auxComment.getId())) {
                            position = i;
                            comment = auxComment;
                        }
                    }
                    removeComment(comment, position);
                    return true;
                default:
                    return false;
            }
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets every piece of selection state and clears the highlights, whether the mode
            // ended from the bar or from code.
            actionMode = null;
            isMultiSelect = false;
            selectedIds = new HashSet<>();
            chatAdapter.setSelectedIds(selectedIds);

            if(Build.VERSION.SDK_INT>=21) {
                // Restores the colour saved in onCreate.
                getWindow().setStatusBarColor(statusBarColor);
            }
        }
    }

    /**
     * Each live message is shown, stored locally, and its notification cleared, since the chat is
     * already open.
     */
    private class ChatMessageListener extends  QbChatDialogMessageListenerImp {

        @Override
        public void processMessage(String dialogID, QBChatMessage msg, Integer senderID) {
            showMessage(msg);
            ChatsQuickbloxDBHelper.insertMessage(msg);
            clearNotificationByChatId();
        }
    }

    /**
     * Pagination History listener
     */
    private class PaginationListener implements PaginationHistoryListener {

        /**
         * The adapter calls this to ask for the next older page; the offset kept by
         * loadChatHistory decides which page is fetched.
         */
        @Override
        public void downloadMore() {
            loadChatHistory();
        }
    }

}
