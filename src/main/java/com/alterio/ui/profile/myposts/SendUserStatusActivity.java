/*
 * Composes and publishes a status post made of text, an optional feeling picked from a resource
 * list, up to ten image attachments and tagged users, and sends it with
 * RunsFeedApiServer.createUserStatus. Images arrive from the gallery picker, from a shared
 * external image (intent extras loaded through Async_Images) or from re-cropping an existing
 * attachment. Each path resizes or crops the file, then hands it to the attachment adapter once S3
 * credentials are fetched. Fields such as mHeightImage, mWidthImage and mPositionPhotoForEdit
 * carry state between asynchronous callbacks, so they must be set before the step that reads them.
 * A background loop that stops on the volatile mDestroyed flag refreshes the publish button every
 * 500 ms.
 */
package com.alterio.ui.profile.myposts;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.async.EntityCallback;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.io.server.ApiServer;
import com.alterio.io.server.RequestManager;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.manager.newdesign.UsersManagerV2;
import com.alterio.models.CredentialsS3Model;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.dialogs.EmptyEditTextStatusDialogFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.AlterioProgressDialog;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.messages.AttachmentPreviewAdapterView;
import com.alterio.ui.timeline.RunsFeedFragment;
import com.alterio.ui.widget.TagUsersView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.ColorUtil;
import com.alterio.utils.LogUtils;
import com.alterio.utils.s3transferutility.Util;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SendUserStatusActivity extends BaseActivity implements TagUsersView.OnTagUsersViewListener {

    /**
     * Used as the Volley request tag for the publish call, which is cleared by tag in
     * onErrorResponse and onDestroy, and as the tag of the discard dialog.
     */
    public static final String TAG = "SendUserStatusActivity";

    /**
     * These booleans select the hashtag-prefix mode in onCreate. When both are true, the prefix
     * uses the group excellence hashtag while the title uses the global race hashtag.
     */
    public static final String FROM_GLOBAL_RACE = "FROM_GLOBAL_RACE";
    public static final String FROM_GROUP_EXCELLENCE = "FROM_GROUP_EXCELLENCE";
    public static final String EXTRA_HASHTAG_GLOBAL_RACE = "EXTRA_HASHTAG_GLOBAL_RACE";
    public static final String EXTRA_HASHTAG_GROUP_EXCELLENCE = "EXTRA_HASHTAG_GROUP_EXCELLENCE";
    /**
     * These extras prefill the post from an outside share: DATA_EXTERNAL_IMAGE is a Uri string
     * read with Uri.parse. They are read only on a fresh start and only when no "action" extra is
     * present.
     */
    public static final String FROM_EXTERNAL_DATA = "FROM_EXTERNAL_DATA";
    public static final String DATA_EXTERNAL_IMAGE = "DATA_EXTERNAL_IMAGE";
    public static final String DATA_EXTERNAL_TEXT = "DATA_EXTERNAL_TEXT";
    /**
     * These values and the ImageHelper and CropImage codes are routed through the same switch
     * statements in onActivityResult and onRequestPermissionsResult, so each value has to stay
     * distinct.
     */
    public static final int REQUEST_CODE_SEND_USER_STATUS = 6940;
    private static final int REQUEST_CODE_PERMISSIONS_WRITE = 6942;
    private static final int REQUEST_CODE_TAG_RUNATORS = 6941;
    /**
     * Static list of tagged users. onCreate replaces it with a new empty list, the tag screen
     * result refreshes the view from it, publish sends it, and onDestroy clears it in place.
     */
    public static ArrayList<User> sListUsersTagged;
    private static final int REQUEST_CODE_CROP_IMAGE_UPLOADED = 6943;

    @BindView(R.id.button_add_status)
    LinearLayout mButtonAddStatus;
    @BindView(R.id.layout_status_action_selected)
    RelativeLayout mLayoutStatusActionSelected;
    @BindView(R.id.layout_container_editext)
    ScrollView mLayoutContainerEditText;
    @BindView(R.id.title_status_action_selected)
    CustomTextView mTextStatusActionSelected;
    @BindView(R.id.button_change_status_action_selected)
    CustomTextView mButtonChangeActionSelected;
    @BindView(R.id.edit_text_writestatus_activity)
    EditText editTextStatus;
    @BindView(R.id.scroll_view_keyboard)
    ScrollView mScrollViewSocialActions;
    @BindView(R.id.tag_users_view)
    TagUsersView mLayoutTagUsers;
    @BindView(R.id.button_add_picture)
    LinearLayout mButtonAddPicture;

    // layout attachment preview images
    @BindView(R.id.layout_attachment_preview_container)
    LinearLayout attachmentPreviewContainerLayout;

    /**
     * Built lazily by showLoadDialog and reused for every later publish attempt.
     */
    private AlterioProgressDialog mProgressDialog;
    /**
     * Dimensions passed to the adapter by the one-argument uploadImage. The crop result,
     * manageUriPhotoAfterSelected and Async_Images write them before that call.
     */
    private int mHeightImage, mWidthImage;
    private boolean mFromExternalData = false;

    private int[] mEmojis;
    private String[] mActions;
    /**
     * -1 means no feeling is selected. Any other value indexes both mActions and mEmojis, which
     * showListActions loads together so the same index matches an action to its emoji.
     */
    private int mPositionAction = -1;
    private String mTextFromExternalData;
    private Bitmap mBitmapPhotoExternal;
    /**
     * Uri of the externally shared image. Async_Images reads it, and the failure paths set it back
     * to null.
     */
    private Uri mCropImageUri;
    private boolean mFromGlobalRace;
    private boolean mFromGroupExcellence;
    private String mHashtagGlobalRace;
    private String mHashtagGroupExcellence;
    private Util mUtil;
    private TextView publishTextView;

    private AttachmentPreviewAdapter attachmentPreviewAdapter;
    /**
     * Index of the file being resized in the multi-photo chain. It is reset to 0 before each chain
     * starts.
     */
    private int mPhotoPositionManaging = 0;
    /**
     * Together with mOriginalFileToEdit, remembers which attachment a re-crop replaces, because
     * the crop result carries only the new image.
     */
    private int mPositionPhotoForEdit = 0;
    private File mOriginalFileToEdit;
    /**
     * Volatile because the polling thread reads it in its loop condition while onDestroy writes it
     * on the main thread.
     */
    private volatile boolean mDestroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_status);

        setActionBar(R.id.toolbar_write_status);
        showHomeUpButton(TypeIconHomeAsUp.CLOSE_WHITE);

        mScrollViewSocialActions.setEnabled(false);

        mLayoutTagUsers.setListener(this);

        Util.getCredentialsS3(getApplicationContext());

        sListUsersTagged = new ArrayList<>();

        mFromGlobalRace = getIntent().getBooleanExtra(FROM_GLOBAL_RACE, false);
        mFromGroupExcellence = getIntent().getBooleanExtra(FROM_GROUP_EXCELLENCE, false);
        mHashtagGlobalRace = getIntent().getStringExtra(EXTRA_HASHTAG_GLOBAL_RACE);
        mHashtagGroupExcellence = getIntent().getStringExtra(EXTRA_HASHTAG_GROUP_EXCELLENCE);

        mUtil = new Util();

        // The adapter holds the attachment files and reports back through three listeners: count
        // changes, upload errors and taps on a preview.
        attachmentPreviewAdapter = new AttachmentPreviewAdapter(this, new AttachmentPreviewAdapter.OnAttachmentCountChangedListener() {
            @Override
            public void onAttachmentCountChanged(int count) {
                // The preview strip is hidden while there are no attachments and shown as soon as
                // one is added.
                attachmentPreviewContainerLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }
        }, new AttachmentPreviewAdapter.OnAttachmentUploadErrorListener() {
            @Override
            public void onAttachmentUploadError(Exception e) {
                Crashlytics.logException(e);
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        }, new AttachmentPreviewAdapter.OnAttachmentClickListener() {
            @Override
            public void onClickOnAttachment(int positionAttachment, File fileImage) {
                // A tap on a preview whose file no longer exists is ignored. Otherwise the
                // position and file are stored so replaceImage knows which entry to swap.
                if (fileImage.exists()) {

                    mPositionPhotoForEdit = positionAttachment;
                    mOriginalFileToEdit = fileImage;

                    // Crop window and crop result are both held to at least 200 by 200 pixels, and
                    // flipping is turned off.
                    CropImage.ActivityBuilder builder = CropImage.activity(Uri.fromFile(fileImage))
                            .setActivityTitle(null)
                            .setAllowFlipping(false)
                            .setMinCropWindowSize(200, 200)
                            .setMinCropResultSize(200, 200);

                    Intent intentCropImage = builder.getIntent(getApplicationContext());
                    // Uses its own request code so onActivityResult replaces the tapped attachment
                    // instead of adding a new one.
                    startActivityForResult(intentCropImage, REQUEST_CODE_CROP_IMAGE_UPLOADED);
                }
            }
        });
        final AttachmentPreviewAdapterView attachmentPreviewAdapterView = (AttachmentPreviewAdapterView) findViewById(R.id.adapter_view_attachment_preview);
        attachmentPreviewAdapterView.setAdapter(attachmentPreviewAdapter);

        // Polling loop: every 500 ms it posts a runnable to the main thread that recomputes
        // whether publishing is allowed and whether more pictures may be added. It runs until
        // onDestroy sets mDestroyed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mDestroyed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Publishing is allowed when there is text, at least one attachment,
                            // or a selected feeling; onBackPressed uses the same test. Otherwise
                            // the button is drawn at 40% white and made unclickable.
                            if ((editTextStatus.getText().toString().length() > 0 || (attachmentPreviewAdapter != null && attachmentPreviewAdapter.getCount() > 0)) || mPositionAction != -1) {
                                publishTextView.setTextColor(getResources().getColor(R.color.white));
                                publishTextView.setClickable(true);
                            } else {
                                publishTextView.setTextColor(ColorUtil.getColorWithOpacity(ContextCompat.getColor(getApplicationContext(), R.color.white), 40));
                                publishTextView.setClickable(false);
                            }


                            if (attachmentPreviewAdapter != null) {
                                // Caps attachments at ten. With 9 attachments the add button is
                                // visible; with 10 it is hidden.
                                if (attachmentPreviewAdapter.getCount() >= 10) {
                                    mButtonAddPicture.setVisibility(View.GONE);
                                } else {
                                    mButtonAddPicture.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mButtonAddPicture.setVisibility(View.GONE);
                            }
                        }
                    });
                    // An interrupted sleep is logged and the loop simply continues with the next
                    // pass.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // initViews creates publishTextView. The runnables posted by the polling thread run on the
        // main thread only after onCreate returns, so they already find it set.
        initViews();

        // Listener for button Add Status
        mButtonAddStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATracker.trackEvent(getApplicationContext(), "post_status_button_press",new HashMap<String,String>());

                showListActions();
            }
        });

        // change status
        mButtonChangeActionSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATracker.trackEvent(getApplicationContext(), "post_status_button_press",new HashMap<String,String>());
                showListActions();
            }
        });

        // Hashtag mode: the post starts with the hashtag and a space, and that prefix cannot be
        // edited.
        if (mFromGlobalRace || mFromGroupExcellence) {
            // String concatenation turns a missing hashtag extra into the text "null " as the
            // prefix.
            final String PREFIX = mFromGroupExcellence ? mHashtagGroupExcellence + " " : mHashtagGlobalRace + " ";
            editTextStatus.setText(PREFIX);
            // Moves the cursor to the end so typing starts after the prefix.
            Selection.setSelection(editTextStatus.getText(), editTextStatus.getText().length());

            // Keeps the prefix fixed. For an edit starting inside it, the filter returns the text
            // already there, so a deletion is undone and an insertion becomes empty. Returning
            // null accepts the edit. Example: for a 6-character prefix, typing at offset 3 changes
            // nothing, while typing at offset 8 is kept.
            editTextStatus.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                           int dend) {
                    if (dstart < PREFIX.length())
                        return dest.subSequence(dstart, dend);
                    return null;
                }
            }});
            // The title names the hashtag, choosing the global race one whenever that flag is set.
            setTitle(getString(R.string.title_page_write_status_in, (mFromGlobalRace ? mHashtagGlobalRace : mHashtagGroupExcellence)));

        } else {
            setTitle(getString(R.string.add_post));
        }

        // The watcher looks only at the text length. When attachments or a feeling exist but the
        // text is empty, the polling loop restores the enabled state within 500 ms.
        editTextStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    publishTextView.setTextColor(getResources().getColor(R.color.white));
                    publishTextView.setClickable(true);
                } else {
                    publishTextView.setTextColor(ColorUtil.getColorWithOpacity(ContextCompat.getColor(getApplicationContext(), R.color.white), 40));
                    publishTextView.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mButtonAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATracker.trackEvent(getApplicationContext(), "post_photo_button_press",new HashMap<String,String>());
                // The picker opens only after a TransferUtility is obtained. On failure, a
                // VolleyError shows the network message and any other error shows the generic
                // message.
                mUtil.getTransferUtility(getApplicationContext(), new EntityCallback<TransferUtility>() {
                    @Override
                    public void onSuccess(TransferUtility transferUtility, @NotNull Bundle args) {
                        // Passes the current attachments to the picker, which receives the
                        // existing selection.
                        ImageHelper.selectImageNewMethod(SendUserStatusActivity.this, attachmentPreviewAdapter.getArrayImages());
                    }

                    @Override
                    public void onError(@NotNull Exception error) {
                        Crashlytics.logException(error);
                        Toast.makeText(getApplicationContext(), error instanceof VolleyError ? getString(R.string.error_network) : getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        // Launch extras are handled only on a fresh start, so a recreated activity does not reopen
        // the picker or reload shared data.
        if (savedInstanceState == null) {
            String extraAction = getIntent().getStringExtra("action");
            if (extraAction != null && !extraAction.isEmpty()) {
                // Each recognised action returns early. That skips the external-data handling
                // below, but every listener has already been set up.
                switch (extraAction) {
                    case "uploadPhoto":
                        ImageHelper.selectImageNewMethod(SendUserStatusActivity.this, attachmentPreviewAdapter.getArrayImages());
                        return;
                    case "feeling":
                        showListActions();
                        return;
                    case "openKeyBoard":
                        try {
                            // Asks for the soft keyboard to be shown when the window gets focus.
                            // Failures are only logged.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        return;
                }
            }

            // Shared text and image extras are stored in fields so the image can still be loaded
            // after a permission prompt.
            mFromExternalData = getIntent().getBooleanExtra(FROM_EXTERNAL_DATA, false);
            mTextFromExternalData = getIntent().getStringExtra(DATA_EXTERNAL_TEXT);
            if (getIntent().getStringExtra(DATA_EXTERNAL_IMAGE) != null)
                mCropImageUri = Uri.parse(getIntent().getStringExtra(DATA_EXTERNAL_IMAGE));
        }

        // After recreation mFromExternalData keeps its default of false, so this block runs only
        // on the fresh-start path.
        if (mFromExternalData) {
            if (mTextFromExternalData != null) // manage text
                editTextStatus.setText(mTextFromExternalData);

            // manage photo in async task
            if (mCropImageUri != null) {

                // Without write permission the load is deferred. onRequestPermissionsResult starts
                // Async_Images with the stored mCropImageUri once the permission is granted.
                if (ImageHelper.hasPermissions(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new Async_Images().execute(mCropImageUri);
                } else {
                    ImageHelper.requestPermissionWriteExternal(this, REQUEST_CODE_PERMISSIONS_WRITE);
                }
            }
        }
    }

    /**
     * Second half of the external share flow. It saves the resized bitmap, waits for a
     * TransferUtility, then adds the file with the dimensions Async_Images took from the bitmap.
     * Without a bitmap it does nothing.
     */
    private void managePhotoReceivedFromExternal() {
        if (mBitmapPhotoExternal == null)
            return;

        // The saved name adds a prefix and a suffix to the original file name. Example: a shared
        // path ending in IMG_1.png is saved as resized_IMG_1.png.jpg.
        ImageHelper.saveToInternalStorage(getApplicationContext(), mBitmapPhotoExternal, "resized" +
                "_" + new File(mCropImageUri.getPath()).getName() + ".jpg", new EntityCallback<String>() {
            @Override
            public void onSuccess(final String pathImageResized, @NotNull Bundle args) {
                mUtil.getTransferUtility(getApplicationContext(), new EntityCallback<TransferUtility>() {
                    @Override
                    public void onSuccess(TransferUtility transferUtility, @NotNull Bundle args) {
                        File fileImageResized = new File(pathImageResized);
                        uploadImage(fileImageResized);
                    }

                    @Override
                    public void onError(@NotNull Exception error) {
                        // A TransferUtility failure clears only the bitmap and keeps
                        // mCropImageUri; a save failure below clears both.
                        mBitmapPhotoExternal = null;
                        Crashlytics.logException(error);
                        Toast.makeText(getApplicationContext(), error instanceof VolleyError ? getString(R.string.error_network) : getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(@NotNull Exception error) {
                mBitmapPhotoExternal = null;
                mCropImageUri = null;
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds the feeling list on every call from two parallel resource arrays. Each label is
     * shown as emoji, space, action.
     */
    private void showListActions() {
        try {
            mActions = getResources().getStringArray(R.array.actions_user_status);
            mEmojis = getResources().getIntArray(R.array.actions_users_emojis);
            String[] actions = new String[mActions.length];

            if (mActions != null && mActions.length > 0) {
                for (int i = 0; i < mActions.length; i++) {
                    // Reads mEmojis at the same index as mActions. If the emoji array is shorter,
                    // the exception falls into the outer catch and no dialog appears.
                    String actionWithEmiji = getEmijoByUnicode(mEmojis[i]) + " " + mActions[i];
                    actions[i] = actionWithEmiji;
                }
            }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Custom);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setItems(actions, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The last entry acts as the close choice. It clears the selection, shows the
                    // add button again and hides the selected-feeling bar.
                    if (i == mActions.length - 1) {
                        // it was close
                        mButtonAddStatus.setVisibility(View.VISIBLE);
                        mPositionAction = -1;
                        mLayoutStatusActionSelected.setVisibility(View.GONE);
                    } else {
                        mPositionAction = i;
                        mLayoutStatusActionSelected.setVisibility(View.VISIBLE);
                        // The selected feeling is shown as emoji, " - ", action. The text sent on
                        // publish puts the action before the emoji.
                        mTextStatusActionSelected.setText(getEmijoByUnicode(mEmojis[i]) + " - " + mActions[i]);
                        mButtonAddStatus.setVisibility(View.GONE);
                    }
                }
            });

            // The negative button has no listener, so it only dismisses the dialog and leaves the
            // current selection unchanged.
            dialogBuilder.setNegativeButton(getResources().getString(R.string.button_import_runs_close), null);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Turns a Unicode code point into a String. A supplementary code point such as 0x1F600 becomes
     * a two-char surrogate pair, and an invalid code point makes Character.toChars throw
     * IllegalArgumentException.
     */
    public String getEmijoByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    @Override
    public void onBackPressed() {
        // If there is any unsent content, the user must confirm through the discard dialog before
        // leaving. Tagged users alone are not checked here, although the toolbar home button
        // checks them.
        if (editTextStatus.getText().length() > 0 || (attachmentPreviewAdapter != null && attachmentPreviewAdapter.getCount() > 0) || mPositionAction != -1) {
            showDialogEmptyData();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The publish control is a plain TextView used as the item's action view. It starts
     * unclickable at 40% white until the polling loop or the text watcher enables it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        publishTextView.setText(getString(R.string.button_post_status));
        publishTextView.setClickable(false);
        publishTextView.setTextColor(ColorUtil.getColorWithOpacity(ContextCompat.getColor(getApplicationContext(), R.color.white), 40));
        publishTextView.setOnClickListener(onPublishStatus);
        publishTextView.setPadding(5, 0, 20, 0);
        publishTextView.setTypeface(null, Typeface.BOLD);
        publishTextView.setTextSize(14);
        // The menu item exists to host publishTextView. SHOW_AS_ACTION_ALWAYS keeps it in the
        // toolbar instead of the overflow menu.
        MenuItem item = menu.add(0, 5, 1, R.string.other_compare_user);
        item.setActionView(publishTextView);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Publish flow: check content and network, build the sentence, send it with the adapter's
     * uploaded URLs and the tagged users, then finish with a result or show an error dialog.
     */
    View.OnClickListener onPublishStatus = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            GATracker.trackEvent(getApplicationContext(), "publish_post",new HashMap<String,String>());
            // Guards against double submits: the view is blocked for a short time and the control
            // stays disabled until the request answers or the network check fails.
            ViewHelper.blockViewShortTime(v);

            publishTextView.setEnabled(false);
            if (editTextStatus.getText().toString().length() > 0 || (attachmentPreviewAdapter != null && attachmentPreviewAdapter.getCount() > 0) || mPositionAction != -1) {

                // With no network an alert is shown and the control is enabled again, so the user
                // can retry.
                if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                    publishTextView.setEnabled(true);
                    return;
                }

                // Builds the sentence. With text and a feeling: text, " - ", action, space, emoji.
                // With a feeling only: action, space, emoji. Otherwise the raw text. Example: text
                // "Easy 5k" with feeling index 2 gives "Easy 5k - " plus mActions[2], a space and
                // that emoji.
                final String statusSentence = mPositionAction != -1 ? (editTextStatus.getText().length() > 0 ? editTextStatus.getText().toString() + " - " + mActions[mPositionAction] + " " + getEmijoByUnicode(mEmojis[mPositionAction]) : mActions[mPositionAction] + " " + getEmijoByUnicode(mEmojis[mPositionAction])) : editTextStatus.getText().toString();
                showLoadDialog();

                // The adapter supplies the attachment URLs. The request is tagged with TAG so it
                // can be cancelled.
                RunsFeedApiServer.createUserStatus(statusSentence, attachmentPreviewAdapter.getUrls(), sListUsersTagged, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {

                                    if (mFromGlobalRace) {
                                        GATracker.trackEvent(getApplicationContext(), "post_global_races",new HashMap<String,String>());
                                    } else if (mFromGroupExcellence) {
                                        GATracker.trackEvent(getApplicationContext(), "post_excellence_group",new HashMap<String,String>());
                                    }

                                    sendAnalyticsTag(sListUsersTagged != null && sListUsersTagged.size() > 0);
                                    // The photo event fires only for more than one image; a single
                                    // image counts as false.
                                    sendAnalyticsPhotos(attachmentPreviewAdapter != null && attachmentPreviewAdapter.getArrayImages().size() > 1);

                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_status_update_correct), Toast.LENGTH_LONG).show();
                                    hideLoadDialog();
                                    publishTextView.setEnabled(true);
                                    UsersManagerV2.clearIdsInviteRunatorsGroup();
                                    // The rating pop-up extra is returned only when the post has
                                    // attachments, the user has more than one status, the server
                                    // flag is set and the preference is not yet set. Every other
                                    // branch returns a plain RESULT_OK.
                                    if (attachmentPreviewAdapter != null && attachmentPreviewAdapter.getCount() > 0) {
                                        if (UserLogged.getUserLogged().getUserStatusCount() > 1) {
                                            if (UserLogged.getUserLogged().isShow_rate_app_popup() && !AppPreferences.isPopUpValoreApp()) {
                                                Intent intent = new Intent();
                                                Bundle b = new Bundle();
                                                b.putBoolean("showPopUpRatingApp", true);
                                                intent.putExtras(b);
                                                setResult(RESULT_OK, intent);
                                            } else {
                                                setResult(RESULT_OK);
                                            }
                                        } else {
                                            setResult(RESULT_OK);
                                        }
                                    } else {
                                        setResult(RESULT_OK);
                                    }
                                    finish();
                                } catch (Exception e) {
                                    hideLoadDialog();
                                    Crashlytics.logException(e);
                                    publishTextView.setEnabled(true);
                                    e.printStackTrace();
                                    ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
                                    dialog.show(getSupportFragmentManager(), WarningDialogFragment.TAG);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure the pending request is cleared and the control
                                // re-enabled. A lost connection shows only the network alert, and
                                // any other failure shows the generic error dialog.
                                ApiServer.clearRequest(TAG);
                                Crashlytics.logException(error);
                                publishTextView.setEnabled(true);
                                LogUtils.LOGE(TAG, "Error send status ", error);
                                if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                                    hideLoadDialog();
                                    return;
                                }
                                hideLoadDialog();
                                ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong));
                                dialog.show(getSupportFragmentManager(), WarningDialogFragment.TAG);
                            }
                        },
                        TAG);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the back button, this check also counts tagged users. Returning before
                // super keeps the base class from handling home while the dialog is shown.
                if (editTextStatus.getText().toString().length() > 0 || (attachmentPreviewAdapter != null && attachmentPreviewAdapter.getCount() > 0) || mPositionAction != -1 || (sListUsersTagged != null && sListUsersTagged.size() > 0)) {
                    showDialogEmptyData();
                    return false;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the tag event only when at least one user is tagged.
     */
    private void sendAnalyticsTag(boolean isTagged) {
        if (isTagged) {
            GATracker.trackEvent(getApplicationContext(), "tag",new HashMap<String,String>());
        }
    }

    /**
     * Sends the photo event only for posts with two or more images.
     */
    private void sendAnalyticsPhotos(boolean isMoreThanOnePhoto) {
        if (isMoreThanOnePhoto) {
            GATracker.trackEvent(getApplicationContext(), "publish_more_than_one_photo",new HashMap<String,String>());
        }
    }

    /**
     * Init all views of the screen.
     */
    private void initViews() {

        // Created with the application context. It must exist before onCreateOptionsMenu, the text
        // watcher and the polling loop touch it.
        publishTextView = new TextView(getApplicationContext());
        mLayoutTagUsers.setUser(UserLogged.getUserLogged());

        try {
            // manage the hint in the edit text
            if (RunsFeedFragment.sStatusSentence != null && RunsFeedFragment.sStatusSentence.getText() != null) {
                editTextStatus.setHint(RunsFeedFragment.sStatusSentence.getText());
            } else {
                editTextStatus.setHint(getString(R.string.text_card_write_status));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            editTextStatus.setHint("" + getResources().getString(R.string.text_card_write_status));
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Read permission opens the gallery picker. Write permission resumes the external image
        // load. A denial or an empty result shows the permissions toast.
        switch (requestCode) {
            case ImageHelper.REQUEST_READ_PERMISSION:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPictureFromGallery();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_permissions_alert), Toast.LENGTH_SHORT).show();
                }

                break;

            case REQUEST_CODE_PERMISSIONS_WRITE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the mCropImageUri stored in onCreate, so that field must still hold the
                    // shared image.
                    new Async_Images().execute(mCropImageUri);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_permissions_alert), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Opens the picker with the current attachments so they appear as already selected.
     */
    private void getPictureFromGallery() {
        ImageHelper.startImagePickerFromActivity(this, attachmentPreviewAdapter.getArrayImages());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each result by request code: re-crop of an attachment, crop of a new single
        // photo, multi-selection from the picker, and return from the tag screen.
        switch (requestCode) {
            case REQUEST_CODE_CROP_IMAGE_UPLOADED:
                // A cancelled crop is handled the same way: a null result does nothing, and a
                // non-null result is measured and then replaces the attachment at
                // mPositionPhotoForEdit.
                if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);

                    if (result != null) {
                        final Uri mUriImageCropped = result.getUri();
                        ImageHelper.getSizeBitmap(getApplicationContext(), mUriImageCropped, new ImageHelper.OnGetSizeImageListener() {
                            @Override
                            public void onGetSizeImage(int height, int width) {
                                try {
                                    // Converts the content Uri to a file path. Any exception here
                                    // shows the upload-photo error and leaves the attachment
                                    // unchanged.
                                    String pathFile = Util.getPath(getApplicationContext(), mUriImageCropped);
                                    File fileImage = new File(pathFile);

                                    replaceImage(fileImage, height, width);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                }
                break;

            // Crop of a newly picked single photo, started from manageUriPhotoAfterSelected. The
            // cropped file is added as a new attachment.
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                try {
                    if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);

                        if (result != null) {
                            final Uri mUriImageCropped = result.getUri();
                            ImageHelper.getSizeBitmap(getApplicationContext(), mUriImageCropped, new ImageHelper.OnGetSizeImageListener() {
                                @Override
                                public void onGetSizeImage(int height, int width) {
                                    try {
                                        // Overwrites the pre-crop dimensions with the measured
                                        // cropped size, because the one-argument uploadImage reads
                                        // these fields.
                                        mHeightImage = height;
                                        mWidthImage = width;
                                        String pathFile = Util.getPath(getApplicationContext(), mUriImageCropped);
                                        File fileImage = new File(pathFile);

                                        uploadImage(fileImage);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)

                    {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
                break;

            // image picker result
            case ImageHelper.REQUEST_PHOTO_SELECTED:
                if (resultCode == RESULT_OK) {
                    try {
                        List<Image> images = ImagePicker.getImages(data);

                        // Two or more images skip cropping: each one is resized and added in turn
                        // by the chained manageListPhotosSelected.
                        if (images.size() > 1) {
                            ArrayList<File> files = new ArrayList<>();
                            for (Image image : images) {
                                files.add(new File(image.getPath()));
                            }
                            mPhotoPositionManaging = 0;

                            manageListPhotosSelected(files);
                        } else {
                            // A single image goes through cropping. An empty list makes get(0)
                            // throw into the catch, which shows the generic error.
                            String imagePath = images.get(0).getPath();

                            if (imagePath == null) {
                                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            File fileImage = new File(imagePath);
                            manageUriPhotoAfterSelected(fileImage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case REQUEST_CODE_TAG_RUNATORS:
                try {
                    // The result intent is not read. The view is refreshed from the static
                    // sListUsersTagged instead.
                    mLayoutTagUsers.setListUsersTagged(sListUsersTagged);

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                break;
        }

    }

    ///////// MANAGE IMAGES ///////////

    private void manageListPhotosSelected(final ArrayList<File> photosFiles) {

        // Processes one file, then calls itself again for the next index. Example with 3 files:
        // indices 0, 1 and 2 are handled, and after the third the index is 3, which is not below
        // 3, so the chain stops.
        manageListPhotosSelected(photosFiles.get(mPhotoPositionManaging), new onImageReady() {
            @Override
            public void onImageReady() {
                mPhotoPositionManaging++;
                if (mPhotoPositionManaging < photosFiles.size()) {
                    manageListPhotosSelected(photosFiles);
                }
            }

            @Override
            public void onError(Exception e) {
                Crashlytics.logException(e);
                Toast.makeText(getApplicationContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                // A failed resize is reported and skipped, so the remaining photos are still
                // processed.
                mPhotoPositionManaging++;
                if (mPhotoPositionManaging < photosFiles.size()) {
                    manageListPhotosSelected(photosFiles);
                }
            }
        });
    }

    private void manageListPhotosSelected(File photoFile, final onImageReady callback) {

        ImageHelper.resizeImageAndSaveInInternalFolder(photoFile, getApplicationContext(), new ImageHelper.OnResizeImageAndSaveListener() {
            @Override
            public void onImageSavedAndResized(final String pathImageResized, final int heightPhotoResized, final int widthPhotoResized) {

                // The callback fires before the upload call, so the next resize starts without
                // waiting for this file's credentials and add.
                callback.onImageReady();
                File fileImage = new File(pathImageResized);

                uploadImage(fileImage, heightPhotoResized, widthPhotoResized);
            }

            @Override
            public void onError(@NotNull Exception error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Adds the file with mHeightImage and mWidthImage, so callers must set those fields first. The
     * file reaches the adapter only after the S3 credentials call succeeds.
     */
    private void uploadImage(final File fileImage) {
        Util.getCredentialsS3Callback(getApplicationContext(), new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(CredentialsS3Model model, @NotNull Bundle args) {
                attachmentPreviewAdapter.add(fileImage, mHeightImage, mWidthImage);
            }

            @Override
            public void onError(@NotNull Exception error) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as the other overload, but with explicit dimensions, so nothing depends on the shared
     * fields.
     */
    private void uploadImage(final File fileImage, final int heightPhotoResized, final int widthPhotoResized) {
        Util.getCredentialsS3Callback(getApplicationContext(), new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(CredentialsS3Model model, @NotNull Bundle args) {
                attachmentPreviewAdapter.add(fileImage, heightPhotoResized, widthPhotoResized);
            }

            @Override
            public void onError(@NotNull Exception error) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Swaps the attachment at mPositionPhotoForEdit for the cropped file. Those fields come from
     * the most recent tap on a preview.
     */
    private void replaceImage(final File fileImage, final int heightPhotoResized, final int widthPhotoResized) {
        Util.getCredentialsS3Callback(getApplicationContext(), new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(CredentialsS3Model model, @NotNull Bundle args) {
                attachmentPreviewAdapter.replace(mPositionPhotoForEdit, mOriginalFileToEdit, fileImage, heightPhotoResized, widthPhotoResized);
            }

            @Override
            public void onError(@NotNull Exception error) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Single-photo path: resize into the app's internal folder, then open the cropper. The crop
     * result arrives under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void manageUriPhotoAfterSelected(File photoFile) {
        if (photoFile == null) {
            return;
        }

        ImageHelper.resizeImageAndSaveInInternalFolder(photoFile, getApplicationContext(), new ImageHelper.OnResizeImageAndSaveListener() {
            @Override
            public void onImageSavedAndResized(String pathImageResized, int heightPhotoResized, int widthPhotoResized) {
                try {
                    File fileImage = new File(pathImageResized);
                    CropImage.activity(Uri.fromFile(fileImage))
                            .setActivityTitle(null)
                            .setAllowFlipping(false)
                            .setMinCropWindowSize(200, 200)
                            .setMinCropResultSize(200, 200)
                            .start(SendUserStatusActivity.this);

                    // These are the resized dimensions. The crop result later replaces them with
                    // the measured cropped size before the upload.
                    mHeightImage = heightPhotoResized;
                    mWidthImage = widthPhotoResized;

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(@NotNull Exception error) {
                error.printStackTrace();
                Crashlytics.logException(error);
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    ///////// END MANAGE IMAGES ///////////


    public interface onImageReady {
        /**
         * Reports that one file in a multi-photo chain has been resized, so the next file can
         * start.
         */
        void onImageReady();

        void onError(Exception e);
    }


    ///////// MANAGE DIALOG ///////////
    private void showLoadDialog() {
        // Posted to the main thread so it can be called from network callbacks. It is skipped
        // while finishing, so no dialog is attached to a closing window.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog == null) {
                        mProgressDialog = AlterioProgressDialog.build(SendUserStatusActivity.this);
                    }

                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                }
            });
        }
    }

    private void hideLoadDialog() {
        // Dismisses only a dialog that already exists, and is also skipped while the activity is
        // finishing.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            });

        }
    }
    ///////// END MANAGE DIALOG ///////////

    @Override
    protected void onDestroy() {
        // Stops the polling loop on its next pass. The loop can still post one last runnable
        // before it notices the flag.
        mDestroyed = true;
        // Drops the pending publish request registered under TAG, so its callbacks do not run on
        // this finished screen.
        RequestManager.clearRequest(TAG);
        if (sListUsersTagged != null)
            sListUsersTagged.clear();

        // The invite ids are cleared here and also after a successful publish.
        UsersManagerV2.clearIdsInviteRunatorsGroup();
        super.onDestroy();
    }

    private void showDialogEmptyData() {
        EmptyEditTextStatusDialogFragment emptyEditTextStatusDialogFragment = EmptyEditTextStatusDialogFragment.newInstance(getResources().getString(R.string.status_dialog_text));
        emptyEditTextStatusDialogFragment.setListener(new EmptyEditTextStatusDialogFragment.OnCloseActivityWriteStatus() {
            @Override
            public void onClose() {
                // Calls the base class finish when the user confirms discarding the draft.
                SendUserStatusActivity.super.finish();
            }
        });
        // This dialog is shown with the framework fragment manager, while the error dialogs use
        // the support fragment manager.
        emptyEditTextStatusDialogFragment.show(getFragmentManager(), TAG);
    }

    @Override
    public void OnClickListener() {
        GATracker.trackEvent(getApplicationContext(), "post_tag_alterio_button_press",new HashMap<String,String>());
        Intent i = new Intent(getApplicationContext(), TagRunatorsActivity.class);
        i.putExtra("screen", "SEND_USER_STATUS");
        startActivityForResult(i, REQUEST_CODE_TAG_RUNATORS);
    }


    /**
     * Loads a shared image: the constructor shows the loading dialog, the background step returns
     * the Uri unchanged, and onPostExecute resizes it and then calls
     * managePhotoReceivedFromExternal.
     */
    class Async_Images extends AsyncTask<Uri, Void, Uri> {

        public Async_Images() {
            // Runs on the thread that creates the task, which is the main thread in both places
            // that create it.
            showDialog(getString(R.string.loading_image), true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Uri doInBackground(Uri... params) {

            // Only the first Uri is used and returned unchanged; the resizing happens later in
            // onPostExecute.
            return params[0];
        }

        // after background process is completed, this method runs on
        // main thread. It will receive the result from background thread
        @Override
        protected void onPostExecute(Uri uriImageRecived) {

            // A cancelled task is treated like a missing Uri: the dialog is dismissed and the
            // upload-photo error is shown.
            if (isCancelled()) {
                uriImageRecived = null;
            }

            if (uriImageRecived == null) {
                dismissDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();

            } else {
                // resize bitmap
                ImageHelper.resizeBitmap(uriImageRecived, getApplicationContext(), new EntityCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap, @NotNull Bundle args) {
                        // The dialog closes before saving, and the bitmap's size becomes the
                        // dimensions later passed to uploadImage.
                        dismissDialog();
                        mBitmapPhotoExternal = bitmap;

                        mHeightImage = mBitmapPhotoExternal.getHeight();
                        mWidthImage = mBitmapPhotoExternal.getWidth();

                        managePhotoReceivedFromExternal();
                    }

                    @Override
                    public void onError(@NotNull Exception error) {
                        dismissDialog();
                        // Clears both the bitmap and the Uri, so the shared image is not retried.
                        mBitmapPhotoExternal = null;
                        mCropImageUri = null;
                        Toast.makeText(getApplicationContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

}
