/*
 * Lets the user edit an existing group's name, description, location, privacy, secret code and
 * cover photo, then sends the result to the server. The group arrives as a parcelable argument,
 * and onViewCreated fills the form from it and wires the listeners. Each edit reports to the host
 * activity through OnEditGroupListener.onChangesInGroup. A new cover goes through pick, resize,
 * crop, size lookup and S3 upload, and the resulting URL is kept in mPhotoGroup. Picking a place
 * starts a background Places details lookup that rewrites mLocation as an English "city, country".
 * On save the form is validated, compared with the original group and sent; on success the edited
 * group replaces its row in MyGroupsFragment's static adapter and the detail screen opens.
 */
package com.alterio.ui.groups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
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
import com.alterio.loader.ImageManager;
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
import java.util.HashMap;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a context implementing OnEditGroupListener, or onAttach throws. It must be
 * created through newInstance so that the group argument exists when onViewCreated reads it.
 */
public class EditGroupFragment extends BaseFragment {
    public static final String TAG = "EditGroupFragment";
    /**
     * Bundle key built from the canonical class name, so it does not collide with keys that other
     * classes put in the same arguments.
     */
    public static final String ARG_GROUP = EditGroupFragment.class.getCanonicalName() + "#ARG_GROUP";

    /**
     * Set in onAttach. Called from the text watchers, the privacy spinner, the place picker and a
     * completed upload, so it must be set before any view exists.
     */
    private OnEditGroupListener mCallback;
    /**
     * Location text chosen in the autocomplete, later replaced by the translated "city, country"
     * form. It stays null until a place is picked or restored from the view tag, and
     * checkDataDistinct treats null as an unchanged location.
     */
    private String mLocation;

    @BindView(R.id.imageGroup)
    ImageView mImageGroup;

    /**
     * Form values read on save. onViewCreated resets them all to "", so the equals calls in
     * checkDataDistinct and the trims in editGroup never see null.
     */
    private String mStringCity;
    private String mStringCountry;
    private String mStringRegion;
    private String mStringDescription;
    private String mStringName;
    /**
     * Result of getTranslationPlace. It is cleared in onPreExecute and copied into mLocation only
     * when the lookup built it.
     */
    private String mStringPlaceTranslation;
    /**
     * Place id of the last picked suggestion, read by getTranslationPlace when its background work
     * runs.
     */
    private String mStringIdPlace;
    /**
     * Secret code sent with the edit. It is cleared whenever public or private is chosen, so a
     * stale code is not sent with a non-secret group.
     */
    private String mStringCodeGroup;
    /**
     * One of "public", "private" or "secret", written only by the spinner listener and compared
     * with mGroup.privacy in checkDataDistinct.
     */
    private String mStringPrivacy;

    /**
     * Compared with the default locale's display language in initializeEditTexts.
     */
    private final static String DEFAULT_LANGUAGE = "español";

    /**
     * Null until an upload completes. After that it holds exactly one URL, because each completed
     * upload clears the list before adding. A non-empty list alone makes checkDataDistinct report
     * a change.
     */
    private ArrayList<String> mPhotoGroup;

    /**
     * Obtained in editPhoto before the picker opens. uploadImage uses it without a check, so an
     * upload depends on editPhoto having succeeded first.
     */
    private TransferUtility mTransferUtility;
    /**
     * Replaced on every save tap by ProgressDialog.show. It is dismissed on each failure path and
     * in both editGroup callbacks.
     */
    private ProgressDialog mDialog;
    /**
     * Original group from the arguments, the baseline for change detection and for prefilling the
     * form.
     */
    private Group mGroup;
    /**
     * Group returned by the server. It is handed to the list adapter and to DetailGroupActivity.
     */
    private Group mGroupEdited;

    private Util mUtil;

    /**
     * First points at the resized picked file, then at the cropped result. It is the fallback
     * upload source when the crop screen returns no result.
     */
    private Uri mCropImageUri;

    /**
     * Image size embedded in the uploaded photo URL. It is set from the resize step and then
     * overwritten with the cropped image's size before uploading.
     */
    private int mHeightImage;
    private int mWidthImage;

    /**
     * True only after a premium user chooses secret privacy. It makes getDataFromEditTexts
     * validate the code field.
     */
    private boolean mCodeGroupNecessary;

    @BindView(R.id.edit_text_slug)
    EditText mEditTextCodeGroup;

    /**
     * Container of the code field. It is shown only for secret privacy.
     */
    @BindView(R.id.layout_slug_group)
    LinearLayout mLayoutPrivacyGroup;

    /**
     * Privacy selector. Its positions follow the order of R.array.privacy_group: 0 public, 1
     * private, 2 secret.
     */
    @BindView(R.id.spinner_number_participants)
    Spinner mSpinnerNumberParticipants;

    @BindView(R.id.edittext_name_group)
    EditText mEditTextNameGroup;

    @BindView(R.id.edittext_description_group)
    EditText mEditTextDescriptionGroup;

    @BindView(R.id.autocompletettextview_location_create_group)
    AutoCompleteTextView autoCompleteTextViewLocation;

    @BindView(R.id.progress_bar_media_edit_group)
    ProgressBar mProgressBarUploadImage;

    @BindView(R.id.button_uploadImage)
    CustomButton mButtonUploadImage;

    @BindView(R.id.button_help_create_group)
    ImageView imageOpenHelpCreateGroup;

    @BindView(R.id.button_create_group)
    Button mButtonSaveGroup;

    /**
     * Maps spinner positions to privacy values. Private and secret need a premium user; anyone
     * else has the spinner reset to position 0 and sees an upsell dialog instead. Each accepted
     * choice reports a change to the host.
     */
    AdapterView.OnItemSelectedListener mSelectedSpinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   final int position, long id) {
            switch (position) {
                case 0:
                    mCallback.onChangesInGroup(true);
                    mStringPrivacy = "public";
                    mLayoutPrivacyGroup.setVisibility(View.GONE);
                    mCodeGroupNecessary = false;
                    // Clears any code typed for a secret group so it is not sent with a public
                    // one.
                    mStringCodeGroup = "";
                    break;
                case 1:
                    if (UserLogged.getUserLogged().isPremium()) {
                        mCallback.onChangesInGroup(true);
                        mStringPrivacy = "private";
                        mLayoutPrivacyGroup.setVisibility(View.GONE);
                        mCodeGroupNecessary = false;
                        mStringCodeGroup = "";

                    } else {
                        // Falls back to public before showing the upsell, so the spinner never
                        // shows a value this user may not save.
                        mSpinnerNumberParticipants.setSelection(0);
                        final AlertExcellentFragment dialogFragment = AlertExcellentFragment.newInstance(getResources().getString(R.string.create_group_privacy_premium), AmplitudeConstants.EXCELLENCE_EDIT_PRIVATE_GROUP);
                        dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                            @Override
                            public void onGetPremium(boolean shouldRefresh) {
                                dialogFragment.dismiss();
                                // Opens the premium screen. The shouldRefresh flag is not used
                                // here.
                                loadWebViewExcellence();

                            }

                            @Override
                            public void onClose() {
                                dialogFragment.dismiss();
                            }
                        });
                        dialogFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
                    }
                    break;
                case 2:
                    if (UserLogged.getUserLogged().isPremium()) {
                        mCallback.onChangesInGroup(true);
                        mStringPrivacy = "secret";
                        // Shows the code field. The code itself is read and validated only on
                        // save, in getDataFromEditTexts.
                        mLayoutPrivacyGroup.setVisibility(View.VISIBLE);
                        mCodeGroupNecessary = true;
                    } else {
                        mSpinnerNumberParticipants.setSelection(0);
                        final AlertExcellentFragment dialogFragment = AlertExcellentFragment.newInstance(getResources().getString(R.string.create_group_privacy_premium), AmplitudeConstants.EXCELLENCE_EDIT_PRIVATE_GROUP);
                        dialogFragment.setListener(new AlertExcellentFragment.OnPremiumDialogListener() {
                            @Override
                            public void onGetPremium(boolean shouldRefresh) {
                                dialogFragment.dismiss();
                                loadWebViewExcellence();
                            }

                            @Override
                            public void onClose() {
                                dialogFragment.dismiss();
                            }
                        });
                        dialogFragment.show(getFragmentManager(), AlertExcellentFragment.TAG);
                    }
                    break;
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Reports a change only while the name is non-empty and differs from the original. Each call
     * replaces the host's flag. For example, with original "Runners", typing "Runner" reports
     * true, restoring "Runners" reports false, and clearing the field reports false.
     */
    private TextWatcher watcherNameGroup = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // mGroup.name is dereferenced, so the group passed in must have a non-null name.
            if (s.length() > 0 && !mGroup.name.equals(s.toString())) {
                mCallback.onChangesInGroup(true);
            } else {
                mCallback.onChangesInGroup(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same rule as the name watcher, applied to the description against mGroup.description, which
     * must be non-null.
     */
    private TextWatcher watcherDescriptionGroup = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0 && !mGroup.description.equals(s.toString())) {
                mCallback.onChangesInGroup(true);
            } else {
                mCallback.onChangesInGroup(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Public no-argument constructor, needed so the framework can recreate the fragment; state
     * comes only from the arguments bundle.
     */
    public EditGroupFragment() {
    }

    /**
     * Puts the group into the arguments so it survives recreation. onViewCreated reads it back
     * with the same ARG_GROUP key.
     */
    public static EditGroupFragment newInstance(Group group) {
        EditGroupFragment fragment = new EditGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_GROUP, group);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_edit_group;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEditGroupListener) {
            mCallback = (OnEditGroupListener) context;
        } else {
            throw new RuntimeException("OnEditGroupListener not implemented in activity");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.edit_group_title));
        // Keeps the soft keyboard hidden when the screen opens, even though the name field is
        // prefilled.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mUtil = new Util();

        // Group from newInstance. The initializers below dereference it, so it must be present.
        mGroup = getArguments().getParcelable(ARG_GROUP);
        mDialog = new ProgressDialog(getContext());
        mStringName = "";
        mStringDescription = "";
        mStringCountry = "";
        mStringCity = "";
        mStringRegion = "";
        mStringPrivacy = "";
        mStringCodeGroup = "";
        mCodeGroupNecessary = false;
        initializeEditTexts();
        initializePhoto();
        initializeSpinner();
        initializeAutoComplete();

        // The save flow checks the network, disables the button against double taps, and shows a
        // non-cancelable progress dialog. Every local failure re-enables the button and dismisses
        // the dialog; a valid, changed form hands both over to editGroup's callbacks.
        mButtonSaveGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) return;
                mButtonSaveGroup.setClickable(false);
                mDialog = ProgressDialog.show(getContext(), null,
                        getString(R.string.editing_group));
                mDialog.setCancelable(false);
                // getDataFromEditTexts shows its own snackbar when it rejects the form.
                if (getDataFromEditTexts()) {
                    // Nothing differs from the original group, so no request is sent.
                    if (checkDataDistinct()) {
                        editGroup();
                    } else {
                        Toast.makeText(getContext(),
                                getString(R.string.edit_group_same_data),
                                Toast.LENGTH_SHORT).show();
                        mButtonSaveGroup.setClickable(true);
                        mDialog.dismiss();
                    }
                } else {
                    mButtonSaveGroup.setClickable(true);
                    mDialog.dismiss();
                }
            }
        });
        // Cancel leaves through the activity's back handling; nothing is saved.
        view.findViewById(R.id.button_cancel_create_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        imageOpenHelpCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Briefly blocks the icon so repeated taps do not open several help dialogs.
                ViewHelper.blockViewShortTime(v);
                HelpCreateGroup.newInstance().show(getFragmentManager(), HelpCreateGroup.TAG);
            }
        });
        // The upload button and the image both start the same photo flow.
        mButtonUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPhoto();
            }
        });
        mImageGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPhoto();
            }
        });

        // Removes the placeholder hint once the user taps the location field.
        autoCompleteTextViewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoCompleteTextViewLocation.setHint("");
            }
        });
    }

    /**
     * Returns true at the first field that differs. Location counts as changed when the original
     * had no city and a place was picked, or when the picked text does not contain the original
     * city. For example, city "Madrid" with "Madrid, Spain" is unchanged, and with "Paris, France"
     * it is changed. Name and description are compared before editGroup trims them, so a trailing
     * space counts as a change.
     */
    private boolean checkDataDistinct() {
        boolean dataDistinct = ((mGroup.city == null || mGroup.city.isEmpty()) && mLocation != null) || (mGroup.city != null && !mGroup.city.isEmpty() && mLocation != null && !mLocation.contains(mGroup.city));
        if (dataDistinct) {
            return true;
        }
        if (mPhotoGroup != null && mPhotoGroup.size() > 0) {
            return true;
        }
        if (!mStringName.equals(mGroup.name)) {
            return true;
        }
        if (!mStringDescription.equals(mGroup.description)) {
            return true;
        }
        if (!mStringPrivacy.equals(mGroup.privacy)) {
            return true;
        }
        return false;
    }

    /**
     * Trims name and description, then derives city and country from the first two comma-separated
     * parts of mLocation. For example, "Paris, France" gives city "Paris" and country "France";
     * only the country is trimmed. Text without a comma leaves city and country at their previous
     * values. The request goes out with the group's id.
     */
    private void editGroup() {
        mStringName = mStringName.trim();
        mStringDescription = mStringDescription.trim();
        if (mLocation != null && !mLocation.isEmpty()) {
            String location[] = mLocation.split(",");
            if (location.length > 1) {
                mStringCity = location[0];
                mStringCountry = location[1];
                mStringCountry = mStringCountry.trim();

            }
        }
        // The request is tagged with TAG so that onDestroy can cancel it through
        // RequestManager.clearRequest.
        GroupsApiServer.editGroup(mGroup.idGroup,
                mStringName,
                mStringDescription,
                mPhotoGroup,
                mStringCountry,
                mStringCity,
                mStringRegion,
                mStringPrivacy,
                mStringCodeGroup,
                new Response.Listener<BaseModel<Group>>() {
                    @Override
                    public void onResponse(BaseModel<Group> responseObject) {
                        try {
                            // The response can arrive after the fragment is detached; without this
                            // guard getString and getView would fail.
                            if (!isAdded()) return;
                            mDialog.dismiss();
                            GATracker.trackEvent(getContext(),
                                    "press_edit_group_completed",
                                    new HashMap<>());
                            // A response without data is treated like an error: the button is
                            // re-enabled and no navigation happens.
                            if (responseObject.data != null) {
                                mGroupEdited = responseObject.data;
                            } else {
                                mButtonSaveGroup.setClickable(true);
                                Snackbar.make(getView(),
                                        getString(R.string.edit_group_error),
                                        Snackbar.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(getContext(),
                                    getString(R.string.edit_group_ok),
                                    Toast.LENGTH_SHORT).show();
                            // Marks the user as accepted in the returned group before it reaches
                            // the list and detail screens.
                            mGroupEdited.userStatus = "accepted";
                            // Replaces the row in MyGroupsFragment's static adapter only when the
                            // remembered position is set and the group at that position has the
                            // same id. This keeps a stale position from overwriting a different
                            // group.
                            if (MyGroupsFragment.mPositionGroup != -1 && MyGroupsFragment.sGroupsAdapter != null
                                    && MyGroupsFragment.sGroupsAdapter.getItemCount() > 0
                                    && MyGroupsFragment.sGroupsAdapter.getItem(MyGroupsFragment.mPositionGroup) != null
                                    && MyGroupsFragment.sGroupsAdapter.getItem(MyGroupsFragment.mPositionGroup).idGroup.equals(mGroupEdited.idGroup)) {
                                MyGroupsFragment.sGroupsAdapter.replace(MyGroupsFragment.mPositionGroup, mGroupEdited);
                            }
                            // Opens the detail screen with the edited group and finishes the host
                            // activity, so back does not return to the form.
                            Intent intent = new Intent(getActivity(), DetailGroupActivity.class);
                            intent.putExtra(DetailGroupActivity.EXTRA_GROUP, mGroupEdited);
                            startActivity(intent);
                            getActivity().finish();
                        } catch (Exception e) {
                            LogUtils.LOGI(TAG, "error editing group", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (!isAdded()) return;
                            mButtonSaveGroup.setClickable(true);
                            mDialog.dismiss();
                            Snackbar.make(getView(),
                                    getString(R.string.edit_group_error),
                                    Snackbar.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            LogUtils.LOGI(TAG, "error editing group", e);
                        }
                        // The network error is logged even when the fragment is no longer added.
                        LogUtils.LOGE(TAG, "error editing group", error);
                    }
                },
                TAG);
    }

    /**
     * Fills the spinner and preselects the current privacy; a secret group also gets its slug in
     * the code field. An unknown or null privacy leaves the adapter's first entry selected. The
     * listener is attached only after the preselection.
     */
    private void initializeSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.privacy_group, R.layout.custom_textview_spinner_create_group);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_tickets);
        mSpinnerNumberParticipants.setAdapter(adapter);
        if (mGroup != null && mGroup.privacy != null) {
            switch (mGroup.privacy) {
                case "public":
                    mSpinnerNumberParticipants.setSelection(0);
                    break;
                case "private":
                    mSpinnerNumberParticipants.setSelection(1);
                    break;
                case "secret":
                    mSpinnerNumberParticipants.setSelection(2);
                    mEditTextCodeGroup.setText(mGroup.slug);
                    break;
            }
        }
        mSpinnerNumberParticipants.setOnItemSelectedListener(mSelectedSpinnerListener);

    }

    /**
     * A cover whose URL contains "groups_default" is treated as having no photo: the upload button
     * shows and the image hides. coverImage must be non-null.
     */
    private void initializePhoto() {
        ImageManager.loadImage(mGroup.coverImage, mImageGroup);
        if (mGroup.coverImage.contains("groups_default")) {
            mButtonUploadImage.setVisibility(View.VISIBLE);
            mImageGroup.setVisibility(View.GONE);
        } else {
            ImageManager.loadImage(mGroup.coverImage, mImageGroup);
            mButtonUploadImage.setVisibility(View.GONE);
            mImageGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefills the form. Location shows "city, country" when a city exists, otherwise the country
     * alone, otherwise a hint. The watchers are added only after setText, so prefilling does not
     * report a change.
     */
    private void initializeEditTexts() {
        mEditTextNameGroup.setText(mGroup.name);
        mEditTextDescriptionGroup.setText(mGroup.description);
        if (mGroup.city != null && !mGroup.city.isEmpty()) {
            String currentLanguage = Locale.getDefault().getDisplayLanguage();
            if (currentLanguage.equals(DEFAULT_LANGUAGE)) {
                autoCompleteTextViewLocation.setText(mGroup.city + ", " + mGroup.country);
            } else {
                autoCompleteTextViewLocation.setText(mGroup.city + ", " + mGroup.country);
            }
        } else {
            if (mGroup.country != null && !mGroup.country.isEmpty()) {
                autoCompleteTextViewLocation.setText(mGroup.country);
            } else {
                autoCompleteTextViewLocation.setHint(getString(R.string.autocompletetext_location_edit_group));
            }
        }
        mEditTextNameGroup.addTextChangedListener(watcherNameGroup);
        mEditTextDescriptionGroup.addTextChangedListener(watcherDescriptionGroup);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked image goes to manageUriPhotoAfterSelected, which resizes it and opens the crop
        // screen.
        if (requestCode == ImageHelper.REQUEST_PHOTO_SELECTED && resultCode == Activity.RESULT_OK) {
            try {
                String path = ImagePicker.getFirstImageOrNull(data).getPath();
                if (path == null) {
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    mProgressBarUploadImage.setIndeterminate(false);
                    return;
                }
                // Remembered before resizing so that mCropImageUri always points at the latest
                // file in the flow.
                File imagesFile = new File(path);
                mCropImageUri = Uri.fromFile(imagesFile);
                manageUriPhotoAfterSelected(imagesFile);
            } catch (Exception e) {
                mProgressBarUploadImage.setIndeterminate(false);
                e.printStackTrace();
                Crashlytics.logException(e);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Both RESULT_OK and RESULT_CANCELED are handled here. When there is no
            // crop result, the file already in mCropImageUri (the resized image set before
            // cropping) is uploaded as it is.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                try {
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (null != result) {
                        mCropImageUri = result.getUri();
                        mImageGroup.setVisibility(View.VISIBLE);
                        Glide.with(getContext())
                                .load(mCropImageUri)
                                .apply(new RequestOptions().override(ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload),
                                        ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload)))
                                .into(mImageGroup);


                        showDialog(getString(R.string.loading_image), true);


                        // Size is read from the cropped file, because cropping changes the
                        // dimensions. The upload starts only in this callback, since the photo URL
                        // embeds height and width.
                        ImageHelper.getSizeBitmap(getContext(), mCropImageUri, new ImageHelper.OnGetSizeImageListener() {

                            @Override
                            public void onGetSizeImage(int height, int width) {
                                try {
                                    dismissDialog();

                                    mHeightImage = height;
                                    mWidthImage = width;


                                    // Util.getPath turns the crop result Uri into a file path for
                                    // the uploader.
                                    String path = Util.getPath(getContext(), mCropImageUri);
                                    File imagesFile = new File(path);
                                    uploadImage(imagesFile);
                                } catch (Exception e) {
                                    dismissDialog();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    mProgressBarUploadImage.setIndeterminate(false);
                                    mProgressBarUploadImage.setProgress(0);
                                    mImageGroup.setVisibility(View.GONE);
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
                                Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                            }

                        });
                    } else {
                        // Uploads the resized file as it is, with the size stored during resizing.
                        String path = Util.getPath(getContext(), mCropImageUri);
                        File imagesFile = new File(path);
                        uploadImage(imagesFile);

                    }
                } catch (Exception e) {
                    mImageGroup.setVisibility(View.GONE);
                    mProgressBarUploadImage.setProgress(0);
                    mProgressBarUploadImage.setIndeterminate(false);
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                // The crop screen reported an error: the progress bar resets and the preview
                // hides.
                try {
                    mProgressBarUploadImage.setIndeterminate(false);
                    mProgressBarUploadImage.setProgress(0);
                    mImageGroup.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    mImageGroup.setVisibility(View.GONE);
                    mProgressBarUploadImage.setProgress(0);
                    mProgressBarUploadImage.setIndeterminate(false);
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }

        }
    }

    /**
     * Fetches S3 credentials, then uploads the file with public-read access under "<folder>/<short
     * timestamp>.<extension>". For example, folder "groups" and file "a.jpg" give
     * "groups/<timestamp>.jpg". mTransferUtility must already be set by editPhoto.
     */
    private void uploadImage(final File imagesFile) {
        mProgressBarUploadImage.setIndeterminate(true);

        Util.getCredentialsS3Callback(getContext(), new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(CredentialsS3Model model, @NotNull Bundle extras) {
                final TransferObserver observer = mTransferUtility.upload(
                        model.getBucket(),
                        model.getFolder() +"/" +
                                DateHelper.getShortTimestamp() + "." + MimeTypeMap.getFileExtensionFromUrl(imagesFile.getName()),
                        imagesFile,
                        CannedAccessControlList.PublicRead);
                if (mProgressBarUploadImage.getProgress() == 0) {
                    mProgressBarUploadImage.setProgress(100);
                }
                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // updateList adjusts visibility first; the completed state then records
                        // the photo URL.
                        updateList(state);
                        if (state == TransferState.COMPLETED) {
                            // The URL is built from the uploaded key plus the size stored earlier
                            // from the resize or crop step.
                            String url = Util.createUrlPhotoAmazon(observer.getKey(), mHeightImage, mWidthImage);
                            // The list is reset so that only the newest upload's URL is sent with
                            // the edit.
                            if (mPhotoGroup == null) {
                                mPhotoGroup = new ArrayList<>();
                            } else {
                                mPhotoGroup.clear();
                            }
                            mCallback.onChangesInGroup(true);
                            mPhotoGroup.add(url);
                            Log.d("URL: ", url);
                        } else if (state == TransferState.IN_PROGRESS) {
                            // The bar stays indeterminate only while no progress has been shown
                            // yet.
                            mProgressBarUploadImage.setIndeterminate(mProgressBarUploadImage.getProgress() == 0);
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // Percentage of bytes sent. For example, 512000 of 2048000 gives 25.0 and
                        // so 25. A zero total gives NaN, which the int cast turns into 0, so the
                        // bar goes indeterminate.
                        double percentage = 100.00 * observer.getBytesTransferred() / observer.getBytesTotal();
                        int percentDone = (int) percentage;
                        if (percentDone == 0) {
                            mProgressBarUploadImage.setIndeterminate(true);
                        } else {
                            mProgressBarUploadImage.setIndeterminate(false);
                            mProgressBarUploadImage.setProgress(percentDone);
                        }
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // The upload failed, so mPhotoGroup keeps whatever it held before and the
                        // bar resets.
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        mProgressBarUploadImage.setProgress(0);
                        mProgressBarUploadImage.setIndeterminate(false);
                    }
                });
            }

            @Override
            public void onError(@NotNull Exception error) {
                // The credentials could not be fetched, so nothing was uploaded.
                mProgressBarUploadImage.setIndeterminate(false);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passes 800 to ImageHelper's resize-and-save, shows the resized file as a preview and opens
     * the crop screen. The crop window and the result are both at least 200 by 200. The crop
     * result returns to this fragment's onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void manageUriPhotoAfterSelected(File imagesFile) {
        if (imagesFile == null) return;
        mProgressBarUploadImage.setIndeterminate(true);
        ImageHelper.resizeImageAndSaveInInternalFolder(imagesFile, getContext(), 800, new ImageHelper.OnResizeImageAndSaveListener() {
            @Override
            public void onImageSavedAndResized(String path, int height, int width) {
                try {
                    File imagesFile = new File(path);
                    mCropImageUri = Uri.fromFile(imagesFile);
                    mButtonUploadImage.setVisibility(View.GONE);
                    Glide.with(getContext())
                            .load(mCropImageUri)
                            .apply(new RequestOptions().override(ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload),
                                    ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload)))
                            .into(mImageGroup);
                    CropImage.activity(mCropImageUri)
                            .setActivityTitle(null)
                            .setAllowFlipping(false)
                            .setMinCropWindowSize(200, 200)
                            .setMinCropResultSize(200, 200)
                            .start(getContext(), EditGroupFragment.this);
                    // The resized size is kept for the case where the crop returns no result. A
                    // real crop result replaces it after measuring.
                    mHeightImage = height;
                    mWidthImage = width;
                } catch (Exception e) {
                    mImageGroup.setVisibility(View.GONE);
                    mButtonUploadImage.setVisibility(View.VISIBLE);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.clearRequest(EditGroupFragment.TAG);
    }

    /**
     * Maps transfer states to preview and progress changes. A null state and states other than
     * completed, in progress, canceled and failed change nothing.
     */
    private void updateList(TransferState state) {
        if (state != null) {
            switch (state) {
                case COMPLETED:
                    mProgressBarUploadImage.setProgress(0);
                    mImageGroup.setVisibility(View.VISIBLE);
                    break;
                case IN_PROGRESS:
                    mImageGroup.setVisibility(View.VISIBLE);

                    break;
                case CANCELED:
                case FAILED:
                    mProgressBarUploadImage.setProgress(0);
                    mImageGroup.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Restores mLocation from the field's tag, which onLocationItemClick sets, then attaches the
     * Places suggestions adapter. Picking a suggestion records the place, flags a change and hides
     * the keyboard.
     */
    private void initializeAutoComplete() {
        if (autoCompleteTextViewLocation.getTag() != null) {
            mLocation = autoCompleteTextViewLocation.getTag().toString();
        }
        final PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(getContext());
        autoCompleteTextViewLocation.setAdapter(adapter);
        autoCompleteTextViewLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                onLocationItemClick(parent, view, position, id);
                mCallback.onChangesInGroup(true);
                ViewHelper.hideKeyboard(getActivity());
            }
        });
    }

    /**
     * mLocation first holds the suggestion text and is stored in the tag. The place id is looked
     * up by list position in PlaceAPI, and the translation task may replace mLocation later. A
     * save before the task finishes uses the suggestion text.
     */
    void onLocationItemClick(AdapterView<?> parent, View fragmentView, final int position, long id) {
        mLocation = (String) parent.getItemAtPosition(position);
        Toast.makeText(fragmentView.getContext(), mLocation, Toast.LENGTH_SHORT).show();
        autoCompleteTextViewLocation.setTag(mLocation);
        mStringIdPlace = PlaceAPI.getPositionArrayPlacesId(position);
        getTraductionCountry();
    }

    // Looks up the English city and country names of the selected place
    public class getTranslationPlace extends AsyncTask<String, Void, String> {

        /**
         * Clears the previous translation, so a failed lookup cannot reuse another place's result.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mStringPlaceTranslation = null;
        }


        @Override
        protected String doInBackground(String... arg0) {
            StringBuilder stringBuilder = new StringBuilder();
            HttpURLConnection httpConnection = null;
            try {

                StringBuilder jsonResults = new StringBuilder();
                jsonResults.append("https://maps.googleapis.com/maps/api/place/details/json?")
                        .append("key=YOUR_GOOGLE_PLACES_API_KEY")
                        .append("&language=en")
                        .append("&placeid=" + mStringIdPlace);

                LogUtils.LOGD(TAG, "placeid " + mStringIdPlace);
                URL murl = new URL(jsonResults.toString());
                httpConnection = (HttpURLConnection) murl.openConnection();


                InputStreamReader in = new InputStreamReader(httpConnection.getInputStream());

                int read;
                char[] buff = new char[1024];
                while ((read = in.read(buff)) != -1) {
                    stringBuilder.append(buff, 0, read);
                }
            } catch (MalformedURLException e) {
                LogUtils.LOGE(TAG, "Error processing Places API URL", e);
                return "";
            } catch (IOException e) {
                LogUtils.LOGE(TAG, "Error connecting to Places API", e);
                return "";
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }

            try {

                // A body without "result" or "address_components" throws JSONException, which is
                // logged, and the translation stays null.
                JSONObject jsonObject = new JSONObject(stringBuilder.toString());

                JSONArray predsJsonArray = jsonObject.getJSONObject("result").getJSONArray("address_components");
                ArrayList<ObjectLocation> addressComponents = new ArrayList<>();
                if (predsJsonArray != null) {
                    for (int i = 0; i < predsJsonArray.length(); i++) {
                        // Each address component is mapped to ObjectLocation; a mapping failure
                        // lands in the IOException catch below.
                        addressComponents.add(JacksonMapper.objectOrThrow(predsJsonArray.get(i).toString(), ObjectLocation.class));
                    }
                }

                String stringCity = "";
                String stringCountry = "";


                for (int i = 0; i < addressComponents.size(); i++) {
                    if (addressComponents.get(i).mArrayTypes != null) {
                        // Only the first type of each component is checked; a later matching
                        // component overwrites an earlier one.
                        if (addressComponents.get(i).mArrayTypes.get(0).equals("locality")) {
                            stringCity = addressComponents.get(i).mStringLongName;
                        }
                        if (addressComponents.get(i).mArrayTypes.get(0).equals("country")) {
                            stringCountry = addressComponents.get(i).mStringLongName;
                        }
                    }
                }

                // For example "Madrid, Spain". A missing locality gives ", Spain", and a missing
                // country gives "Madrid, ".
                mStringPlaceTranslation = stringCity + ", " + stringCountry;

            } catch (JSONException e) {
                LogUtils.LOGE(TAG, "Cannot process JSON results", e);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The returned text is not used by onPostExecute.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Replaces the shown suggestion with the "city, country" form built in doInBackground,
            // when one was built. That form is what checkDataDistinct and editGroup then parse.
            if (mStringPlaceTranslation != null) {
                mLocation = mStringPlaceTranslation;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Each pick starts a new lookup task; the last one whose onPostExecute runs decides mLocation.
     */
    private void getTraductionCountry() {
        new getTranslationPlace().execute();
    }

    /**
     * Obtains the S3 transfer helper first and opens the image picker only after it is stored, so
     * uploadImage later has it. On failure the picker is not opened and a network or generic
     * message is shown.
     */
    private void editPhoto() {
        mUtil.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
            @Override
            public void onSuccess(TransferUtility response, @NotNull Bundle extras) {
                mTransferUtility = response;
                ImageHelper.selectImageNewMethod(EditGroupFragment.this);
            }

            @Override
            public void onError(@NotNull Exception error) {
                Crashlytics.logException(error);
                Toast.makeText(getContext(),
                        error instanceof VolleyError ?
                                getString(R.string.error_network) :
                                getString(R.string.error_unknown),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens ImageHelper's picker from this fragment; its result comes back through
     * onActivityResult.
     */
    public void getImage() {
        ImageHelper.startImagePickerFromFragment(this);
    }

    /**
     * Checks fields in this order: name, description, location text, then the secret code when
     * needed. It stops at the first failure with a snackbar and returns false. Location is checked
     * on the visible text, not on mLocation, and text made only of spaces passes the emptiness
     * checks.
     */
    private boolean getDataFromEditTexts() {
        if (mEditTextNameGroup.getText() == null ||
                TextUtils.isEmpty(mEditTextNameGroup.getText())) {
            Snackbar.make(getView(),
                    getString(R.string.create_group_title_cant_empty),
                    Snackbar.LENGTH_SHORT).show();
            return false;
        } else {
            mStringName = mEditTextNameGroup.getText().toString();
        }
        if (mEditTextDescriptionGroup.getText() == null ||
                TextUtils.isEmpty(mEditTextDescriptionGroup.getText())) {
            Snackbar.make(getView(),
                    getString(R.string.create_group_description_cant_empty),
                    Snackbar.LENGTH_SHORT).show();
            return false;
        } else {
            mStringDescription = mEditTextDescriptionGroup.getText().toString();
        }

        if (autoCompleteTextViewLocation.getText().toString().isEmpty()) {
            Snackbar.make(getView(),
                    getString(R.string.create_group_location_cant_empty),
                    Snackbar.LENGTH_SHORT).show();
            return false;
        }

        // A code must have at least 3 characters, start with '#', not have a space second, and
        // have at least 7 characters. For example, "ab" and "#abc" fail on length, "# abcdef"
        // fails on the space, and "#abcdef" passes. Length is checked before trimming.
        if (mCodeGroupNecessary) {
            String slugGroup = mEditTextCodeGroup.getText().toString();
            if (slugGroup.isEmpty()) {
                Snackbar.make(getView(),
                        getString(R.string.create_group_code_cant_empty),
                        Snackbar.LENGTH_SHORT).show();
                return false;
            } else if (slugGroup.length() < 3) {
                Snackbar.make(getView(),
                        getString(R.string.create_group_necessary_more_characters),
                        Snackbar.LENGTH_SHORT).show();
                return false;
            } else {
                char first = slugGroup.charAt(0);
                char second = slugGroup.charAt(1);
                if (first != '#') {
                    Snackbar.make(getView(),
                            getString(R.string.create_group_code_neccesary_valor),
                            Snackbar.LENGTH_SHORT).show();
                    return false;
                } else {
                    if (second == ' ') {
                        Snackbar.make(getView(),
                                getString(R.string.create_group_code_cant_empty),
                                Snackbar.LENGTH_SHORT).show();
                        return false;
                    } else if (slugGroup.length() < 7) {
                        Snackbar.make(getView(),
                                getString(R.string.create_group_necessary_more_characters),
                                Snackbar.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            // Stored trimmed, so "#abcdef " is sent as "#abcdef".
            mStringCodeGroup = slugGroup.trim();
        }
        return true;
    }

    /**
     * Opens the premium screen with the private-group origin label used for tracking.
     */
    private void loadWebViewExcellence() {
        Intent intent = new Intent(getContext(), GetExcellenceActivity.class);
        intent.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE, AmplitudeConstants.EXCELLENCE_EDIT_PRIVATE_GROUP);
        startActivity(intent);
    }

    /**
     * Host callback. true means the latest edit differs from the original, false means the latest
     * checked field matches it or is empty.
     */
    public interface OnEditGroupListener {
        void onChangesInGroup(boolean changesInGroup);
    }
}
