/*
 * Builds and submits the form for a new group: name, description, a privacy level from a spinner,
 * an optional place and an optional photo. Listeners write the user's choices into shared fields,
 * getDataFromEditTexts validates and copies the text fields, and createGroup posts them all to the
 * groups API. On success the invite screen opens for a result, and its return leads to the group
 * detail screen. The photo goes through four steps: picker, resize, crop and measure, then an S3
 * upload whose public URL ends up in mPhotosGroup. The place goes through an autocomplete pick and
 * a background Places details lookup that writes "city, country" into mLocation, which createGroup
 * later splits.
 */
package com.alterio.ui.groups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.esafirm.imagepicker.features.ImagePicker;
import com.alterio.R;
import com.alterio.async.EntityCallback;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.io.server.RequestManager;
import com.alterio.models.CredentialsS3Model;
import com.alterio.models.ObjectLocation;
import com.alterio.models.PlaceAPI;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.dialogs.HelpCreateGroup;
import com.alterio.ui.messages.ResourceUtils;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.tutorial.PlacesAutoCompleteAdapter;
import com.alterio.ui.widget.text.CustomButton;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.s3transferutility.Util;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the group creation form; the host activity must implement OnCreateGroupListener,
 * because every form change is reported through it.
 */
public class CreateGroupFragment extends BaseFragment {

    /**
     * Besides serving as the log tag, this value tags the Volley request in createGroup, and
     * onDestroy uses it to clear pending requests.
     */
    public static final String TAG = "CreateGroupFragment";
    /**
     * Request code for the invite screen; when it returns, with any result code, onActivityResult
     * opens the detail of the created group and finishes the host activity.
     */
    public static final int REQUEST_RETURN_INVITE_RUNATORS = 12121;

    /**
     * Assigned in onAttach from the host context; all text, spinner, location and photo listeners
     * call it.
     */
    private OnCreateGroupListener mCallback;

    @BindView(R.id.button_create_group)
    Button mButtonCreateGroup;
    @BindView(R.id.edittext_name_group)
    EditText mEditTextNameGroup;
    @BindView(R.id.edittext_description_group)
    EditText mEditTextDescriptionGroup;
    @BindView(R.id.spinner_number_participants)
    Spinner mSpinnerNumberParticipants;
    @BindView(R.id.radio_group_location_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.autocompletettextview_location_create_group)
    AutoCompleteTextView autoCompleteTextViewLocation;
    @BindView(R.id.layout_location_group)
    RelativeLayout mLayoutLocationGroup;
    @BindView(R.id.button_help_create_group)
    ImageView imageOpenHelpCreateGroup;
    @BindView(R.id.button_uploadImage)
    CustomButton mButtonUploadImage;
    @BindView(R.id.imageGroup)
    ImageView mImageGroup;
    @BindView(R.id.button_delete_imageGroup)
    CustomTextView mDeleteImage;
    @BindView(R.id.progress_bar_media_create_group)
    ProgressBar mProgressBarUploadImage;
    @BindView(R.id.layout_slug_group)
    LinearLayout mLayoutPrivacyGroup;
    /**
     * Code input, shown only when the secret option is chosen; getDataFromEditTexts checks its
     * format before it is copied into mStringCodeGroup.
     */
    @BindView(R.id.edit_text_slug)
    EditText mEditTextCodeGroup;

    private String mStringName;
    private String mStringDescription;
    /**
     * Holds "public", "private" or "secret", set by mSelectedSpinnerListener; the analytics switch
     * in createGroup matches these exact strings, so any other value logs no event.
     */
    private String mStringPrivacy;
    /**
     * Sent as the group code; reset to "" when public or private is picked, and set only after the
     * secret-code checks pass.
     */
    private String mStringCodeGroup;
    /**
     * Reset to "" in onViewCreated and passed to the server as is by createGroup.
     */
    private String mStringRegion;
    private String mStringCountry;
    private String mStringCity;
    /**
     * Place id of the chosen suggestion, read from the background thread when the details URL is
     * built.
     */
    private String mStringIdPlace;
    /**
     * "city, country" built by getTranslationPlace; set to null when a lookup starts and left null
     * if the lookup fails.
     */
    private String mStringPlaceTranslation;
    /**
     * Location text that createGroup splits at the comma; it comes from the lookup result or from
     * the autocomplete tag, and is emptied when the no-location option is picked.
     */
    private String mLocation;
    /**
     * True while the location option is selected; validation then requires text in the
     * autocomplete field.
     */
    private boolean mLocationNecessary;
    /**
     * True only while the secret option is selected; it turns on the code format checks.
     */
    private boolean mCodeGroupNecessary;
    /**
     * Set from a successful create response; later passed to the detail screen after the invite
     * screen returns.
     */
    private Group mGroupCreated;
    /**
     * Image height and width are first set from the resize step and then replaced by the measured
     * size of the cropped image; both are embedded in the photo URL.
     */
    private int mHeightImage;
    private int mWidthImage;
    /**
     * Holds at most one URL, because each completed upload clears it before adding; stays null
     * until the first upload completes, and createGroup sends it even when null.
     */
    private ArrayList<String> mPhotosGroup;
    /**
     * Points in turn at the picked file, its resized copy and then the crop result.
     */
    private Uri mCropImageUri;
    /**
     * Replaced with a new non-cancelable dialog on each create click, and dismissed by both
     * response handlers.
     */
    private ProgressDialog mDialog;

    /**
     * Request code for GetExcellenceActivity; its result is used only for tracking.
     */
    private static final int REQUEST_CODE_GET_EXCELLENCE = 5555;

    // imagePicker
    private Util mUtil;
    /**
     * Set in editPhoto before the picker opens; uploadImage uses it, so an upload needs that step
     * to have succeeded first.
     */
    private TransferUtility mTransferUtility;

    /**
     * Takes no arguments; all state is set up in onViewCreated.
     */
    public static CreateGroupFragment newInstance() {
        return new CreateGroupFragment();
    }

    /**
     * Casts the context once; a host that does not implement the interface makes attaching fail
     * with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (OnCreateGroupListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException("OnCreateGroupListener not implemented in activity");
        }
    }

    /**
     * Wires every listener and resets the text fields to "", so that createGroup can trim them
     * without null checks.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // HEADER
        setTitle(getString(R.string.create_group));
        // Keeps the soft keyboard closed when the form first shows.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // ImagePicker
        mUtil = new Util();

        // Makes sure mDialog is never null before the first create click, which replaces it.
        mDialog = new ProgressDialog(getContext());

        // GA tracking
        GATracker.trackScreen(getActivity(), "Create_Group");

        // These resets come before the spinner is initialised, so privacy values written by the
        // spinner listener are not overwritten.
        mStringName = "";
        mStringDescription = "";
        mStringCountry = "";
        mStringCity = "";
        mStringRegion = "";
        mStringPrivacy = "";
        mStringCodeGroup = "";
        mLocationNecessary = false;
        mCodeGroupNecessary = false;

        // Attaches the privacy adapter and mSelectedSpinnerListener, which sets mStringPrivacy and
        // the code field visibility.
        initializeSpinnerPrivacyGroup();
        // create group
        mButtonCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network check fails, nothing else runs and the button stays clickable.
                if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
                    return;
                }
                // Disabled so a second tap cannot send a second request; each failure path below
                // and in the error listener enables it again, while success leaves it off.
                mButtonCreateGroup.setClickable(false);
                // loading
                mDialog = ProgressDialog.show(getContext(),null, getString(R.string.creating_group));
                // Non-cancelable, so the user cannot close it and tap create again while the
                // request is pending.
                mDialog.setCancelable(false);
                // get data from edit texts
                boolean hasAllData = getDataFromEditTexts();
                // On a validation failure getDataFromEditTexts has already shown its Snackbar, so
                // only the button and the dialog need to be restored here.
                if(hasAllData){
                    createGroup();
                } else {
                    mButtonCreateGroup.setClickable(true);
                    mDialog.dismiss();
                }
            }
        });

        // button cancel
        view.findViewById(R.id.button_cancel_create_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through the activity's back handling rather than finishing the
                // activity directly.
                getActivity().onBackPressed();
            }
        });

        // button help
        imageOpenHelpCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // block view
                ViewHelper.blockViewShortTime(view);
                // open help
                HelpCreateGroup dialogFragment = HelpCreateGroup.newInstance();
                dialogFragment.show(getFragmentManager(), HelpCreateGroup.TAG);
            }
        });

        // Switches between two radio options; only the location option makes a location required.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.dont_have_location_specific) {
                    mLocationNecessary = false;
                    // Hiding the location section also clears mLocation, so createGroup sends an
                    // empty city and country.
                    mLayoutLocationGroup.setVisibility(View.GONE);
                    mLocation = "";
                } else if (checkedId == R.id.have_location_specific) {
                    mLocationNecessary = true;
                    mLayoutLocationGroup.setVisibility(View.VISIBLE);
                    // Attaches the adapter again each time the option is picked, and copies any
                    // earlier pick stored in the view's tag back into mLocation.
                    initializeAutoComplete();
                }
            }
        });

        // The upload button and the preview image (below) both start the same photo flow.
        mButtonUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPhoto();
            }
        });

        mDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteImage();
            }
        });

        mImageGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPhoto();
            }
        });

        mEditTextNameGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // An emptied field reports false only when no other text or photo remains in the
            // form.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text means the form has changes; the empty case asks hasFormContent, so the
                // host is not told the form is clean while another field or a photo still has
                // content.
                if (charSequence.length() > 0) {
                    mCallback.onChangesInCreateGroup(true);
                } else {
                    mCallback.onChangesInCreateGroup(hasFormContent());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEditTextDescriptionGroup.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same rule as the name field: empty text reports hasFormContent instead of false.
                if (charSequence.length() > 0) {
                    mCallback.onChangesInCreateGroup(true);
                } else {
                    mCallback.onChangesInCreateGroup(hasFormContent());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * This method call the api to create a group
     */
    private void createGroup() {
        // Trims the cached name and description; validation only checked that they were not empty.
        mStringName = mStringName.trim();
        mStringDescription = mStringDescription.trim();
        // City and country are cleared on every call, so a location removed since an earlier
        // attempt is not sent again.
        mStringCity = "";
        mStringCountry = "";
        // if the group has a location, split it into city and country
        if (mLocation != null && !mLocation.isEmpty()) {
            // Only the first two comma parts are used: "Lyon, France" gives city "Lyon" and
            // country "France", with the country trimmed but the city not. ", France" gives an
            // empty city. Text without a comma leaves both empty.
            String[] stringPlace = mLocation.split(",");
            if (stringPlace.length > 1) {
                mStringCity = stringPlace[0];
                mStringCountry = stringPlace[1];
                mStringCountry = mStringCountry.trim();
            }
        }

        // Posts the logged-in user's id with every form value; the request is tagged with TAG so
        // onDestroy can clear it.
        GroupsApiServer.createGroup(UserLogged.getUserLogged().getIdUser(),
                mStringName, mStringDescription,
                mPhotosGroup, mStringCountry,
                mStringCity, mStringRegion, mStringPrivacy, mStringCodeGroup, new Response.Listener<BaseModel<Group>>() {
                    @Override
                    public void onResponse(BaseModel<Group> groupBaseModel) {
                        try {
                            // The fragment may have been detached while the request was pending;
                            // returning here avoids getString and getView on a detached fragment.
                            if (!isAdded()) return;
                            mDialog.dismiss();
                            // A response with no data counts as a failure: show the generic error
                            // and enable the button again.
                            if (groupBaseModel.data == null) {
                                Snackbar.make(getView(), getString(R.string.create_group_error), Snackbar.LENGTH_SHORT).show();
                                mButtonCreateGroup.setClickable(true);
                                return;
                            }
                            mGroupCreated = groupBaseModel.data;
                            // Tracks completion by privacy level; an empty or unknown value falls
                            // through and logs nothing.
                            switch (mStringPrivacy){
                                case "public":
                                    GATracker.trackEvent(getContext(), "press_create_group_completed", "public_group");
                                    break;
                                case "private":
                                    GATracker.trackEvent(getContext(), "press_create_group_completed", "private_group");
                                    break;
                                case "secret":
                                    GATracker.trackEvent(getContext(), "press_create_group_completed", "secret_group");
                                    break;
                            }

                            // Opens the invite screen as admin, for a result;
                            // REQUEST_RETURN_INVITE_RUNATORS carries the flow on to the detail
                            // screen.
                            Intent intent = new Intent(getActivity(), InviteRunatorsGroupActivity.class);
                            intent.putExtra(InviteRunatorsGroupActivity.ARGS_ID_GROUP, mGroupCreated.idGroup);
                            intent.putExtra(InviteRunatorsGroupActivity.ARGS_IS_ADMIN, true);
                            intent.putExtra(InviteRunatorsGroupActivity.ARGS_TITLE, mGroupCreated.name);
                            startActivityForResult(intent, REQUEST_RETURN_INVITE_RUNATORS);

                            Toast.makeText(getContext(), getString(R.string.create_group_ok), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            LogUtils.LOGI(TAG, "error creating group", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            // Logged before the isAdded check, so the error is recorded even when
                            // the fragment is gone.
                            Crashlytics.logException(volleyError);
                            if (!isAdded()) return;
                            // The error body may be missing; without it errorReturned stays null
                            // and the generic error is shown.
                            NetworkResponse response = volleyError.networkResponse;
                            String errorReturned = null;
                            // Decodes the body with the platform default charset and passes it to
                            // trimMessage with the key "data"; a null result leads to the generic
                            // error.
                            if (response != null && response.data != null) {
                                String responseString = new String(response.data);
                                errorReturned = trimMessage(responseString, "data");
                            }
                            if (errorReturned != null) {
                                // The server's message is matched as an exact string. The group
                                // limit for non-premium users opens the premium dialog, a
                                // duplicate name gets its own Snackbar, and any other text gets
                                // the generic error.
                                switch (errorReturned) {
                                    case "A non-premium user can not create more than one group":
                                        // Accepting this dialog opens GetExcellenceActivity
                                        // through loadWebViewExcellence; closing it only logs the
                                        // event.
                                        final AlertExcellentFragment alertExcellentFragment = AlertExcellentFragment.newInstance(getResources().getString(R.string.create_group_alert_premium),
                                                AmplitudeConstants.EXCELLENCE_CREATE_PRIVATE_GROUP);
                                        alertExcellentFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                                            @Override
                                            public void onGetPremium(boolean isGetPremium) {
                                                GATracker.trackEvent(getContext(), "excellence_create_private_group_popup", "excellence_create_private_group_popup_accept");
                                                alertExcellentFragment.dismiss();
                                                loadWebViewExcellence();
                                            }

                                            @Override
                                            public void onClose() {
                                                GATracker.trackEvent(getContext(), "excellence_create_private_group_popup", "excellence_create_private_group_popup_close");
                                                alertExcellentFragment.dismiss();
                                            }
                                        });
                                        alertExcellentFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
                                        break;
                                    case "Error creating group, group already exist":
                                        Snackbar.make(getView(), getString(R.string.group_name_already_exists), Snackbar.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        Snackbar.make(getView(), getString(R.string.create_group_error), Snackbar.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                Snackbar.make(getView(), getString(R.string.create_group_error), Snackbar.LENGTH_SHORT).show();
                            }
                            // Reached on every handled error while the fragment is added, so the
                            // form can be submitted again.
                            mButtonCreateGroup.setClickable(true);
                            mDialog.dismiss();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            LogUtils.LOGI(TAG, "error creating group", e);
                        }
                        Crashlytics.logException(volleyError);
                        LogUtils.LOGE(TAG, "error creating group", volleyError);
                    }
                }, TAG);
    }

    /* METHODS IMAGE PICKER */
    // delete image
    private void deleteImage() {
        // Clears the list instead of nulling it, so createGroup sends an empty list; the preview
        // and delete link are hidden and the upload button shows again.
        mCropImageUri = null;
        if (mPhotosGroup != null) {
            mPhotosGroup.clear();
        }
        // notifica si el formulario aún tiene contenido sin la foto
        mCallback.onChangesInCreateGroup(hasFormContent());
        mImageGroup.setVisibility(View.GONE);
        mDeleteImage.setVisibility(View.GONE);
        mButtonUploadImage.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the live lengths of the text fields, not the cached strings; a photo counts only once
     * an upload has completed, since mPhotosGroup is filled only on COMPLETED.
     */
    private boolean hasFormContent() {
        return mEditTextNameGroup.length() > 0 || mEditTextDescriptionGroup.length() > 0
                || (mPhotosGroup != null && !mPhotosGroup.isEmpty());
    }

    // metodos images
    // Seleccionar foto del grupo
    private void editPhoto() {
        // Gets the TransferUtility first, so the picker opens only when an upload can follow; if
        // that fails a network or unknown error toast shows and no picker opens.
        Util.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
            @Override
            public void onSuccess(TransferUtility transferUtility, @NotNull Bundle extra) {
                mTransferUtility = transferUtility;
                ImageHelper.selectImageNewMethod(CreateGroupFragment.this);
            }

            @Override
            public void onError(@NotNull Exception e) {
                Crashlytics.logException(e);
                Toast.makeText(getContext(), e instanceof VolleyError ? getString(R.string.error_network) : getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ImagePicker
    public void getImage() {
        // Opens the picker directly and, unlike editPhoto, does not set mTransferUtility.
        ImageHelper.startImagePickerFromFragment(CreateGroupFragment.this);
    }


    /**
     * Handles four request codes. A picked image is resized and sent to crop, and the crop result
     * is measured and uploaded. The invite return opens the detail screen, and the premium return
     * is only tracked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // image picker result
        if (requestCode == ImageHelper.REQUEST_PHOTO_SELECTED && resultCode == Activity.RESULT_OK) {
            try {
                // If no image comes back, this call chain throws, and the catch below stops the
                // progress bar and shows a toast.
                String path = ImagePicker.getFirstImageOrNull(data).getPath();
                if (path == null) {
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    mProgressBarUploadImage.setIndeterminate(false);
                    return;
                }
                File file = new File(path);
                // Temporary value; manageUriPhotoAfterSelected replaces it with the resized copy.
                mCropImageUri = Uri.fromFile(file);
                manageUriPhotoAfterSelected(file);
            } catch (Exception e) {
                mProgressBarUploadImage.setIndeterminate(false);
                e.printStackTrace();
                Crashlytics.logException(e);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                // OK and canceled are handled alike: if the crop returns a result object, its URI
                // is measured and uploaded; if not, the resized file from before the crop is
                // uploaded.
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (result != null) {
                        mCropImageUri = result.getUri();
                        mImageGroup.setVisibility(View.VISIBLE);
                        Glide.with(getContext())
                                .load(mCropImageUri)
                                .apply(new RequestOptions().override(ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload), ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload)))
                                .into(mImageGroup);
                        // A loading dialog covers the time the image is measured; both callbacks
                        // dismiss it.
                        showDialog(getString(R.string.loading_image), true);
                        ImageHelper.getSizeBitmap(getContext(), mCropImageUri, new ImageHelper.OnGetSizeImageListener() {
                            @Override
                            public void onGetSizeImage(int height, int width) {
                                try {
                                    dismissDialog();
                                    // The cropped size replaces the size stored by the resize
                                    // step, so the photo URL carries the final dimensions.
                                    mHeightImage = height;
                                    mWidthImage = width;
                                    String path = Util.getPath(getContext(), mCropImageUri);
                                    File file = new File(path);
                                    uploadImage(file);
                                } catch (Exception e) {
                                    dismissDialog();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    mProgressBarUploadImage.setIndeterminate(false);
                                    mProgressBarUploadImage.setProgress(0);
                                    mImageGroup.setVisibility(View.GONE);
                                    mDeleteImage.setVisibility(View.GONE);
                                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(@NotNull Exception e) {
                                dismissDialog();
                                Crashlytics.logException(e);
                                e.printStackTrace();
                                mProgressBarUploadImage.setIndeterminate(false);
                                mProgressBarUploadImage.setProgress(0);
                                mImageGroup.setVisibility(View.GONE);
                                mDeleteImage.setVisibility(View.GONE);
                                Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // With no crop result, mCropImageUri still points at the resized copy,
                        // which is uploaded with the dimensions from the resize step.
                        String path = Util.getPath(getContext(), mCropImageUri);
                        File file = new File(path);
                        uploadImage(file);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    mProgressBarUploadImage.setIndeterminate(false);
                    mProgressBarUploadImage.setProgress(0);
                    mImageGroup.setVisibility(View.GONE);
                    mDeleteImage.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // Any exception in the crop branch resets the bar, hides the preview and shows an
                // upload error toast.
                mImageGroup.setVisibility(View.GONE);
                mDeleteImage.setVisibility(View.GONE);
                mProgressBarUploadImage.setProgress(0);
                mProgressBarUploadImage.setIndeterminate(false);
                Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }  else if (requestCode == REQUEST_RETURN_INVITE_RUNATORS) {
            // Runs for any result code from the invite screen; finishing the host means going back
            // does not return to the filled-in form.
            Intent detailGroupActivityIntent = new Intent(getContext(), DetailGroupActivity.class);
            detailGroupActivityIntent.putExtra(DetailGroupActivity.EXTRA_GROUP, mGroupCreated);
            startActivity(detailGroupActivityIntent);
            getActivity().finish();
        } else if (requestCode == REQUEST_CODE_GET_EXCELLENCE) {
            // Logged only when the purchase screen returns OK and the user is now premium; the
            // privacy selection is not changed here.
            if (resultCode == Activity.RESULT_OK && UserLogged.getUserLogged().isPremium()) {
                GATracker.trackEvent(getContext(), "excellence_create_private_group_popup", "excellence_create_private_group_popup_complete");
            }
        }
    }


    /**
     * Gets S3 credentials first, then uploads the file as publicly readable; the key is built as
     * folder, "/", timestamp, ".", extension, so "crop.jpg" in folder "groups" gives
     * "groups/<timestamp>.jpg".
     */
    private void uploadImage(File file){
        mProgressBarUploadImage.setIndeterminate(true);
        Util.getCredentialsS3Callback(getContext(), new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(final CredentialsS3Model credential, @NotNull Bundle extraData) {
            // This anonymous callback cannot read the parameter file unless it is effectively
            // final, so it must not be reassigned in this method.
            final TransferObserver observer = mTransferUtility.upload(
                    credential.getBucket(),
                    credential.getFolder() + "/" + DateHelper.getShortTimestamp() + "." + MimeTypeMap.getFileExtensionFromUrl(file.getName()),
                    file,
                    CannedAccessControlList.PublicRead);
            // Setting 100 here makes the IN_PROGRESS branch below turn off indeterminate mode,
            // since it only stays indeterminate when progress is 0.
            if (mProgressBarUploadImage.getProgress() == 0) {
                mProgressBarUploadImage.setProgress(100);
            }
            // Transfer callbacks drive the preview and delete link through updateList and fill
            // mPhotosGroup once the upload completes.
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Visibility is updated first for every state; then only COMPLETED and
                    // IN_PROGRESS get extra handling.
                    updateList(state);
                    if (state == TransferState.COMPLETED) {
                        int height = mHeightImage;
                        int width = mWidthImage;
                        // The public URL is built from the stored key and the dimensions kept from
                        // the measure step.
                        String urlPhoto = Util.createUrlPhotoAmazon(observer.getKey(), height, width);
                        // Clearing before adding keeps exactly one photo URL, even after several
                        // uploads in a row.
                        if (mPhotosGroup == null) {
                            mPhotosGroup = new ArrayList<>();
                        } else {
                            mPhotosGroup.clear();
                        }
                        mPhotosGroup.add(urlPhoto);
                        // A finished upload always counts as a change for the host.
                        mCallback.onChangesInCreateGroup(true);
                        Log.d("URL: ", urlPhoto);
                    } else if(state == TransferState.IN_PROGRESS) {
                        // The bar stays indeterminate only while no real percentage has been set.
                        boolean isIndeterminate = mProgressBarUploadImage.getProgress() == 0;
                        mProgressBarUploadImage.setIndeterminate(isIndeterminate);
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Uses the observer's totals rather than the callback arguments. For example,
                    // 51,200 of 204,800 bytes gives 25. If the total is 0, 0 × 100.0 / 0 is NaN,
                    // which casts to 0 and keeps the bar indeterminate.
                    int percentage = (int) (observer.getBytesTransferred() * 100.0 / observer.getBytesTotal());
                    if (percentage == 0) {
                        mProgressBarUploadImage.setIndeterminate(true);
                    } else {
                        mProgressBarUploadImage.setIndeterminate(false);
                        mProgressBarUploadImage.setProgress(percentage);
                    }
                }

                @Override
                public void onError(int id, Exception ex) {
                    // Resets the bar and hides the delete link; mPhotosGroup is not touched, so a
                    // URL from an earlier completed upload stays.
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    mProgressBarUploadImage.setProgress(0);
                    mProgressBarUploadImage.setIndeterminate(false);
                    mDeleteImage.setVisibility(View.GONE);
                }
            });
            }

            @Override
            public void onError(@NotNull Exception e) {
                // A credentials failure only stops the spinner and shows a toast; the preview
                // stays as it was.
                mProgressBarUploadImage.setIndeterminate(false);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Does nothing for a null file. Otherwise it passes 800 to the resize helper, which saves a
     * copy internally, then shows the preview and starts the crop screen.
     */
    private void manageUriPhotoAfterSelected(File file) {
        if (file == null) return;
        mProgressBarUploadImage.setIndeterminate(true);
        // The result returns asynchronously; the crop activity is started from this fragment so
        // its result comes back to onActivityResult here.
        ImageHelper.resizeImageAndSaveInInternalFolder(file, getContext(), 800, new ImageHelper.OnResizeImageAndSaveListener() {
            @Override
            public void onImageSavedAndResized(String absolutePathImage, int height, int width) {
                try {
                    File fileCrop = new File(absolutePathImage);
                    mCropImageUri = Uri.fromFile(fileCrop);
                    // Hides the upload button once a preview exists; the delete link appears only
                    // after an upload completes.
                    mButtonUploadImage.setVisibility(View.GONE);
                    mDeleteImage.setVisibility(View.GONE);
                    Glide.with(getContext())
                            .load(mCropImageUri)
                            .apply(new RequestOptions().override(ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload), ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload)))
                            .into(mImageGroup);
                    // Crop window and result are both at least 200 by 200, and flipping is off.
                    CropImage.activity(mCropImageUri)
                            .setActivityTitle(null)
                            .setAllowFlipping(false)
                            .setMinCropWindowSize(200, 200)
                            .setMinCropResultSize(200, 200)
                            .start(getContext(), CreateGroupFragment.this);
                    // Stored after the crop starts; onActivityResult overwrites them with the
                    // cropped image's measured size.
                    mHeightImage = height;
                    mWidthImage = width;
                } catch (Exception e) {
                    // Any failure here hides the preview and shows the upload button again, so the
                    // user can pick another image.
                    mImageGroup.setVisibility(View.GONE);
                    mButtonUploadImage.setVisibility(View.VISIBLE);
                    mDeleteImage.setVisibility(View.GONE);
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(@NotNull Exception e) {
                mProgressBarUploadImage.setIndeterminate(false);
                e.printStackTrace();
                Crashlytics.logException(e);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Actualiza la barra de progreso y la visibilidad de la imagen
    private void updateList(TransferState state) {
        // Null states are ignored. COMPLETED, FAILED and CANCELED reset the bar, and only
        // COMPLETED shows the preview and delete link. IN_PROGRESS shows the preview but hides
        // delete, so the photo cannot be removed during an upload.
        if (null != state) {
            switch (state) {
                case COMPLETED:
                case FAILED:
                case CANCELED:
                    mProgressBarUploadImage.setProgress(0);
                    mImageGroup.setVisibility(state == TransferState.COMPLETED ? View.VISIBLE: View.GONE);
                    mDeleteImage.setVisibility(state == TransferState.COMPLETED ? View.VISIBLE: View.GONE);
                    break;
                case IN_PROGRESS:
                    mImageGroup.setVisibility(View.VISIBLE);
                    mDeleteImage.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }


    // UTIL

    // Initialize autocomplete and autocomplete views
    private void initializeAutoComplete() {
        // The tag holds the last chosen suggestion, so choosing the location option again restores
        // it without a new lookup.
        if (autoCompleteTextViewLocation.getTag() != null) {
            mLocation = autoCompleteTextViewLocation.getTag().toString();
        }
        // A new adapter is created on each call, so its suggestions always start fresh.
        PlacesAutoCompleteAdapter placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(getContext());
        autoCompleteTextViewLocation.setAdapter(placesAutoCompleteAdapter);
        autoCompleteTextViewLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                onLocationItemClick(adapterView, view, position, id);
                // hide keyboard
                ViewHelper.hideKeyboard(getActivity());
            }
        });
    }

    // AdapterView location item onClick from autocomplete
    void onLocationItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reports a change as soon as a suggestion is tapped; mLocation is updated only later,
        // when the lookup's onPostExecute runs.
        mCallback.onChangesInCreateGroup(true);
        String str = (String) adapterView.getItemAtPosition(position);
        Toast toast = Toast.makeText(view.getContext(), str, Toast.LENGTH_SHORT);
        toast.show();
        // Storing the text in the tag lets initializeAutoComplete restore it later.
        autoCompleteTextViewLocation.setTag(str);
        // The place id is fetched with the same position as the tapped row.
        mStringIdPlace = PlaceAPI.getPositionArrayPlacesId(position);
        getTraductionCountry();
    }

    private void getTraductionCountry() {
        // An AsyncTask instance can run only once, so each selection needs a new one.
        getTranslationPlace translationPlace = new getTranslationPlace();
        translationPlace.execute();
    }

    /**
     * Fetches place details in English on a background thread and turns the address parts into
     * "city, country".
     */
    public class getTranslationPlace extends AsyncTask<String, Void, String> {

        /**
         * Clearing the result first makes a failed lookup leave it null, which onPostExecute
         * treats as an error.
         */
        @Override
        protected void onPreExecute() {
            mStringPlaceTranslation = null;
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuilder googlePlacesTranslationResult = new StringBuilder();
            HttpURLConnection connectionTranslation = null;
            String apiKeyCreateGroup = "YOUR_GOOGLE_PLACES_API_KEY";

            try {
                // Asks for English names, so the stored city and country are in English whatever
                // the device language is; the request is built from the key and mStringIdPlace.
                StringBuilder stringBuilderPlace = new StringBuilder("https://maps.googleapis.com/maps/api/place/details/json?key=" + apiKeyCreateGroup + "&language=en&placeid=" + mStringIdPlace);
                // The key is masked in the logged URL.
                LogUtils.LOGD(TAG, "URL" + stringBuilderPlace.toString().replace(apiKeyCreateGroup, "***"));
                URL urlPlacesTranslation = new URL(stringBuilderPlace.toString());
                connectionTranslation = (HttpURLConnection) urlPlacesTranslation.openConnection();
                InputStreamReader in = new InputStreamReader(connectionTranslation.getInputStream());
                // Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                // Reads the response in 1024-character chunks until the end of the stream.
                while ((read = in.read(buff)) != -1) {
                    googlePlacesTranslationResult.append(buff, 0, read);
                }
            } catch (MalformedURLException e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "Error processing Places API URL", e);
                // On network or URL failure, mStringPlaceTranslation stays null, so onPostExecute
                // clears mLocation. createGroup guards against null.
                return "";
            } catch (IOException e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "Error connecting to Places API", e);
                return "";
            } finally {
                // Always disconnects, including after the early returns in the catch blocks.
                if (connectionTranslation != null) {
                    connectionTranslation.disconnect();
                }
            }

            // Both start empty, so a missing city or country gives an empty part in the result.
            String stringTranslationCountry = "";
            String stringTranslationCity = "";

            try {
                // Reads result.address_components and maps each entry to ObjectLocation with
                // Jackson; a missing key throws JSONException and leaves the result null.
                JSONObject jsonObjectPlacesTranslation = new JSONObject(googlePlacesTranslationResult.toString());
                JSONObject jsonObjectPlacesTranslationResults = jsonObjectPlacesTranslation.getJSONObject("result");
                // Root object list all components
                JSONArray jsonArrayAddress = jsonObjectPlacesTranslationResults.getJSONArray("address_components");
                List<ObjectLocation> objectLocations = new ArrayList<>();

                if (jsonArrayAddress != null) {
                    for (int i = 0; i < jsonArrayAddress.length(); i++) {
                        ObjectLocation objectLocation = JacksonMapper.objectOrThrow(jsonArrayAddress.get(i).toString(), ObjectLocation.class);
                        objectLocations.add(objectLocation);
                    }
                }
                // Only the first type of each component is checked; if several components match,
                // the last one wins.
                for (int i = 0; i < objectLocations.size(); i++) {
                    if (objectLocations.get(i).mArrayTypes != null) {
                        // Example: components of locality "Lyon" and country "France" give city
                        // "Lyon" and country "France".
                        if (objectLocations.get(i).mArrayTypes.get(0).equals("locality")) {
                            stringTranslationCity = objectLocations.get(i).mStringLongName;
                        }
                        if (objectLocations.get(i).mArrayTypes.get(0).equals("country")) {
                            stringTranslationCountry = objectLocations.get(i).mStringLongName;
                        }
                    }
                }
                // Builds, for example, "Lyon, France", or ", France" when no locality is found;
                // createGroup then splits this at the comma.
                mStringPlaceTranslation = stringTranslationCity + ", " + stringTranslationCountry;
            } catch (JSONException e) {
                // Parse failures leave mStringPlaceTranslation null, so onPostExecute clears
                // mLocation and shows an error.
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "Cannot process JSON results", e);
            } catch (IOException ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
            // onPostExecute ignores this value and reads mStringPlaceTranslation instead.
            return "Executed";
        }

        /**
         * Runs on the main thread; mLocation is overwritten even with null, and the toast shows
         * only while the fragment is added.
         */
        @Override
        protected void onPostExecute(String result) {
            // A null value here is treated by createGroup as no location.
            mLocation = mStringPlaceTranslation;
            if (mStringPlaceTranslation == null && isAdded()) {
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Positions 0, 1 and 2 of the privacy_group array map to public, private and secret in
     * mSelectedSpinnerListener.
     */
    private void initializeSpinnerPrivacyGroup() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.privacy_group, R.layout.custom_textview_spinner_create_group);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_tickets);
        mSpinnerNumberParticipants.setAdapter(adapter);
        mSpinnerNumberParticipants.setOnItemSelectedListener(mSelectedSpinnerListener);
    }

    /* listener interface */
    AdapterView.OnItemSelectedListener mSelectedSpinnerListener = new AdapterView.OnItemSelectedListener() {
        // Sets privacy, shows the code field only for secret, and blocks private and secret for
        // users who are not premium.
        @Override
        public void onItemSelected(final AdapterView<?> adapterView, View view, int pos, long l) {
            // Public clears any secret code and hides the code field.
            switch (pos) {
                case 0:
                    mCallback.onChangesInCreateGroup(true);
                    mStringPrivacy = "public";
                    mLayoutPrivacyGroup.setVisibility(View.GONE);
                    mCodeGroupNecessary = false;
                    mStringCodeGroup = "";
                    break;
                case 1:
                    // Only premium users keep the private choice; the code field is hidden and
                    // cleared.
                    if (UserLogged.getUserLogged().isPremium()) {
                        mCallback.onChangesInCreateGroup(true);
                        mStringPrivacy = "private";
                        mLayoutPrivacyGroup.setVisibility(View.GONE);
                        mCodeGroupNecessary = false;
                        mStringCodeGroup = "";
                    } else {
                        // Resetting to position 0 makes the spinner report public back to this
                        // listener, and then the premium dialog is shown.
                        mSpinnerNumberParticipants.setSelection(0);
                        final AlertExcellentFragment dialogFragment = AlertExcellentFragment.newInstance(getResources().getString(R.string.create_group_privacy_premium),
                                AmplitudeConstants.EXCELLENCE_CREATE_PRIVATE_GROUP);
                        dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                            @Override
                            public void onGetPremium(boolean isGetPremium) {
                                GATracker.trackEvent(getContext(), "excellence_create_private_group_popup", "excellence_create_private_group_popup_accept");
                                dialogFragment.dismiss();
                                loadWebViewExcellence();
                            }

                            @Override
                            public void onClose() {
                                GATracker.trackEvent(getContext(), "excellence_create_private_group_popup", "excellence_create_private_group_popup_close");
                                dialogFragment.dismiss();
                            }
                        });
                        dialogFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
                    }
                    break;
                case 2:
                    // Secret also needs premium; otherwise it gets the same reset and dialog as
                    // private.
                    if (UserLogged.getUserLogged().isPremium()) {
                        mCallback.onChangesInCreateGroup(true);
                        mStringPrivacy = "secret";
                        // Only the field is shown here; mStringCodeGroup is set only when
                        // getDataFromEditTexts passes.
                        mLayoutPrivacyGroup.setVisibility(View.VISIBLE);
                        mCodeGroupNecessary = true;
                        break;
                    } else {
                        mSpinnerNumberParticipants.setSelection(0);
                        final AlertExcellentFragment dialogFragment = AlertExcellentFragment.newInstance(getResources().getString(R.string.create_group_privacy_premium),
                                AmplitudeConstants.EXCELLENCE_CREATE_PRIVATE_GROUP);
                        dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                            @Override
                            public void onGetPremium(boolean isGetPremium) {
                                GATracker.trackEvent(getContext(), "excellence_create_private_group_popup", "excellence_create_private_group_popup_accept");
                                dialogFragment.dismiss();
                                loadWebViewExcellence();
                            }

                            @Override
                            public void onClose() {
                                GATracker.trackEvent(getContext(), "excellence_create_private_group_popup", "excellence_create_private_group_popup_close");
                                dialogFragment.dismiss();
                            }
                        });
                        dialogFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
                        break;
                    }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * This method check data from Edit texts
     *
     * @return Boolean true if values are available
     * false if some field are empty
     */
    private boolean getDataFromEditTexts() {
        // Checks, in order, the name, description, location and code; the first failure shows its
        // Snackbar and returns false, and values passing so far are already copied into the
        // fields.
        if (mEditTextNameGroup.getText() != null && !TextUtils.isEmpty(mEditTextNameGroup.getText())) {
            mStringName = mEditTextNameGroup.getText().toString();
        } else {
            Snackbar.make(getView(), getString(R.string.create_group_title_cant_empty), Snackbar.LENGTH_SHORT).show();
            return false;
        }

        if (mEditTextDescriptionGroup.getText() != null && !TextUtils.isEmpty(mEditTextDescriptionGroup.getText())) {
            mStringDescription = mEditTextDescriptionGroup.getText().toString();
        } else {
            Snackbar.make(getView(), getString(R.string.create_group_description_cant_empty), Snackbar.LENGTH_SHORT).show();
            return false;
        }

        // Only the typed text is checked here; mLocation is set separately when a suggestion's
        // lookup finishes.
        if (mLocationNecessary && autoCompleteTextViewLocation.getText().toString().isEmpty()) {
            Snackbar.make(getView(), getString(R.string.create_group_location_cant_empty), Snackbar.LENGTH_SHORT).show();
            return false;
        }

        // The secret code must be non-empty, at least 7 characters, start with '#' and not have a
        // space as its second character.
        if (mCodeGroupNecessary) {
            String codeGroup = mEditTextCodeGroup.getText().toString();

            if (codeGroup.isEmpty()) {
                Snackbar.make(getView(), getString(R.string.create_group_code_cant_empty), Snackbar.LENGTH_SHORT).show();
                return false;
            }

            // This earlier length check keeps charAt(1) below within range for codes of 0 to 2
            // characters.
            if (codeGroup.length() < 3) {
                Snackbar.make(getView(), getString(R.string.create_group_necessary_more_characters), Snackbar.LENGTH_SHORT).show();
                return false;
            }
            // Examples: "#runners" passes, "#run" fails the 7-character minimum, "# runner" fails
            // the space check, and "runners" fails the '#' check.
            char prefix = codeGroup.charAt(0);
            char space = codeGroup.charAt(1);

            if ( prefix != '#') {
                Snackbar.make(getView(), getString(R.string.create_group_code_neccesary_valor), Snackbar.LENGTH_SHORT).show();
                return false;
            }

            if (space == ' ') {
                Snackbar.make(getView(), getString(R.string.create_group_code_cant_empty), Snackbar.LENGTH_SHORT).show();
                return false;
            }

            if (codeGroup.length() < 7) {
                Snackbar.make(getView(), getString(R.string.create_group_necessary_more_characters), Snackbar.LENGTH_SHORT).show();
                return false;
            }
            // Trimmed only after the checks, so trailing spaces still count toward the 7-character
            // minimum.
            mStringCodeGroup = codeGroup.trim();
        }

        return true;
    }

    /**
     * Opens the premium purchase screen for a result, with the origin label used for tracking;
     * onActivityResult only logs the completion.
     */
    private void loadWebViewExcellence() {
        Intent intent = new Intent(getContext(), GetExcellenceActivity.class);
        intent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE,
                AmplitudeConstants.EXCELLENCE_CREATE_PRIVATE_GROUP);
        startActivityForResult(intent ,REQUEST_CODE_GET_EXCELLENCE);
    }


    /**
     * Clears any Volley request tagged TAG, so a pending create request is dropped when the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear request from queue
        RequestManager.clearRequest(TAG);
    }

    /**
     * Supplies the layout that holds every view bound above.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_create_group;
    }

    /**
     * Hosts receive true when the form gains content or a choice, and false when a field is
     * cleared or the photo is deleted and no other text or photo remains.
     */
    public interface OnCreateGroupListener {

        /**
         * Can be called many times with the same value, for example once per keystroke while the
         * name field has text.
         */
        void onChangesInCreateGroup(boolean changes);

    }

}
