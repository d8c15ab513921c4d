/*
 * Shows the logged-in user's profile in an editable form and saves it back to the server. The host
 * activity gets a change flag on edits and a completion call after a successful save. Handle and
 * email are checked with the server when their fields lose focus, and height and weight come from
 * number pickers. A new photo is picked, resized, cropped, uploaded to S3, and followed by an
 * uploaded thumbnail. Saving validates the form, sends a snapshot of the widgets plus the photo
 * URLs, persists the returned user and syncs the chat profile. The form snapshot, the local photo
 * URI and the distance unit survive recreation through the saved instance state.
 */
package com.alterio.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder;
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.crashlytics.android.Crashlytics;
import com.esafirm.imagepicker.features.ImagePicker;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.async.EntityCallback;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.CredentialsS3Model;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.messages.ResourceUtils;
import com.alterio.ui.tutorial.PlacesAutoCompleteAdapter;
import com.alterio.ui.widget.picker.DateDisplayPicker;
import com.alterio.ui.widget.text.CustomEditText;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.QuickBloxHelper;
import com.alterio.utils.UnitsUtils;
import com.alterio.utils.s3transferutility.Util;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implements the number-picker handler so the height and weight dialogs report back through
 * onDialogNumberSet. Implements the radio-group listener so a unit switch relabels the
 * measurements.
 */
public class EditProfileFragment extends BaseFragment implements NumberPickerDialogFragment.NumberPickerDialogHandlerV2, RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "EditProfileFragment";

    /**
     * Passed to the picker as its reference and echoed back in onDialogNumberSet, which uses it to
     * tell the height dialog from the weight dialog.
     */
    private static final int NUM_PICKER_REFERENCE_HEIGHT = 1;
    private static final int NUM_PICKER_REFERENCE_WEIGHT = 2;
    /**
     * onActivityResult matches this request code to recognise the gallery picker result, as
     * distinct from the crop result.
     */
    public static final int REQUEST_PHOTO_SELECTED = 12123;

    /**
     * Saved-state key under which the form snapshot is stored; prefixing with the canonical class
     * name keeps it apart from other keys in the same bundle.
     */
    private static final String ARG_USER = EditProfileFragment.class.getCanonicalName() + "#ARG_USER";
    public static final int REQUEST_READ_PERMISSION = 254;

    /**
     * Key for the local photo URI, stored as a string and parsed back with Uri.parse on
     * recreation.
     */
    private static final String EXTRA_URI_IMAGE = EditProfileFragment.class.getCanonicalName() + "#EXTRA_URI_IMAGE";
    private static final String EXTRA_UNIT_METRIC = EditProfileFragment.class.getCanonicalName() + "#EXTRA_UNIT_METRIC";
    /**
     * Minimum values given to the pickers; the same number applies whatever unit label is shown.
     */
    private final int MIN_HEIGHT = 100;
    private final int MIN_WEIGHT = 30;
    /**
     * Compared with the server's "data" message character for character, both in the focus-loss
     * checks and in the save error switch, so they must match the server text exactly.
     */
    private final static String HANDLE_ERROR = "Handle is not valid";
    private final static String HANDLE_USED = "Handle already exists";
    private final static String EMAIL_ERROR = "Email is not valid";
    private final static String EMAIL_USED = "Email already exists";

    @BindView(R.id.edittext_full_name)
    EditText mEditTextFullName;
    @BindView(R.id.edittext_handle)
    EditText mEditTextHandle;
    @BindView(R.id.edit_text_email_user)
    CustomEditText mEditTextEmail;
    @BindView(R.id.edittext_description)
    EditText mEditTextDescription;
    @BindView(R.id.imageview_user_photo)
    ImageView mImageViewPhoto;
    @BindView(R.id.textview_characters_left)
    TextView mTextViewCharactersLeft;
    @BindView(R.id.gender_male)
    RadioButton mRadioButtonMale;
    @BindView(R.id.gender_female)
    RadioButton mRadioButtonFemale;
    @BindView(R.id.radiogroup_unit_metric)
    RadioGroup mRadioGroupUnitMetric;
    @BindView(R.id.unit_km)
    RadioButton mRadioButtonKm;
    @BindView(R.id.unit_miles)
    RadioButton mRadioButtonMiles;
    @BindView(R.id.edittext_date_of_birth)
    DateDisplayPicker mDatePickerDateOfBirth;
    @BindView(R.id.autocompletettextview_location)
    AutoCompleteTextView mAutoCompleteTextViewLocation;
    @BindView(R.id.row_description_user)
    TableRow mRowDescriptionUser;
    @BindView(R.id.row_location_user)
    TableRow mRowLocationUser;
    @BindView(R.id.textview_height)
    TextView mTextViewHeight;
    @BindView(R.id.textview_weight)
    TextView mTextViewWeight;
    /**
     * Either "km" or "M". It starts from the logged user's unit, may be replaced from saved state,
     * and changes with the radio group. It decides which unit labels the height and weight fields
     * show.
     */
    private String currentUnitMetric;
    @BindView(R.id.progress_bar_media_edit_photo_profile)
    ProgressBar mProgressBarUploadImage;
    /**
     * Local URI of the chosen photo: first the resized copy, then the crop result. While it is
     * non-null, setImageProfile shows it instead of the server photo.
     */
    private Uri mCropImageUri;
    /**
     * Snapshot of the form built by getUserTempData. It is restored from saved state, refreshed
     * after each picker value and on save, and preferred over mUser when filling or relabelling
     * fields.
     */
    private User tempUser;
    /**
     * Stays true while the lowercased handle text equals the logged user's handle. Only a false
     * value lets the handle field send a server check when it loses focus.
     */
    private boolean mHandleIsSame = true;
    /**
     * Same role as mHandleIsSame, for the email field and its server check.
     */
    private boolean mEmailIsSame = true;
    /**
     * Last menu item passed to onOptionsItemSelected; savingData and its callbacks turn its
     * checkable state off and back on around the request.
     */
    private MenuItem mButtonSaveProfile;
    private Util mUtil;
    /**
     * Assigned only when getTransferUtility succeeds in one of the photo click handlers, which
     * happens before the picker opens. Both the main upload and the thumbnail upload use it.
     */
    private TransferUtility mTransferUtility;
    /**
     * Pixel size of the image: first set from the resize step, then overwritten by the measured
     * crop result. createUrlPhotoAmazon receives both values.
     */
    private int mHeightImage;
    private int mWidthImage;
    /**
     * URLs of the uploaded photo and thumbnail. They stay empty strings until each upload finishes
     * and are sent as they are on save.
     */
    private String mPhotoUser = "";
    private String mPhotoThumbUser = "";
    private User mUser;
    /**
     * Host activity, cast in onAttach; every watcher and the save success path report through it.
     */
    private OnEditProfileListener mCallback;

    /**
     * Passes an empty arguments bundle; the user shown comes from UserLogged in onViewCreated, not
     * from arguments.
     */
    public static EditProfileFragment newInstance() {
        EditProfileFragment fragment = new EditProfileFragment();

        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the listener fails at attach time with a
        // RuntimeException, so later calls on mCallback never meet null.
        if (context instanceof OnEditProfileListener) {
            mCallback = (OnEditProfileListener) context;
        } else {
            throw new RuntimeException("OnEditProfileListener not implemented in activity");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With a live view the current widget contents are captured. Without a view the form
        // cannot be read, so the last snapshot, if any, is kept instead.
        if (getView() != null) {
            outState.putParcelable(ARG_USER, getUserTempData());
        } else if (tempUser != null) {
            outState.putParcelable(ARG_USER, tempUser);
        }
        if (mCropImageUri != null) {
            outState.putString(EXTRA_URI_IMAGE, mCropImageUri.toString());
        }
        if (currentUnitMetric != null) {
            outState.putString(EXTRA_UNIT_METRIC, currentUnitMetric);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUtil = new Util();
        setTitle(R.string.page_title_edit_profile);

        // The logged user and unit are read first so that values from the saved state below can
        // override them.
        mUser = UserLogged.getUserLogged();
        currentUnitMetric = UserLogged.getUserUnit();

        ViewHelper.hideKeyboard(getActivity());

        if (savedInstanceState != null) {
            tempUser = savedInstanceState.getParcelable(ARG_USER);
            if (savedInstanceState.containsKey(EXTRA_URI_IMAGE)) {
                mCropImageUri = Uri.parse(savedInstanceState.getString(EXTRA_URI_IMAGE));
            }
            // Falls back to the logged user's unit when the bundle has no unit entry.
            currentUnitMetric = savedInstanceState.getString(EXTRA_UNIT_METRIC, UserLogged.getUserUnit());
        }

        // Description input is capped at 140 characters.
        ViewHelper.setLimitCharacters(mEditTextDescription, 140);

        CustomFontHelper.setCustomFont(mAutoCompleteTextViewLocation, "font/roboto/Roboto-Bold.ttf", getActivity().getApplicationContext());
        PlacesAutoCompleteAdapter autoCompleteAdapter = new PlacesAutoCompleteAdapter(getActivity().getApplicationContext());
        mAutoCompleteTextViewLocation.setAdapter(autoCompleteAdapter);

        // Picking a suggestion marks the profile as changed, hides the keyboard and stores the
        // chosen place as the field's tag.
        mAutoCompleteTextViewLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCallback.onChangesInProfile(Boolean.TRUE);
                ViewHelper.hideKeyboard(getActivity());
                onLocationItemClick(parent, view, position, id);
            }
        });

        // The keyboard's Next action moves focus to the description and is consumed. Any other
        // action returns false so the widget's default handling runs.
        mAutoCompleteTextViewLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEditTextDescription.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Runs before the fields are filled. It shows a photo restored from saved state if there
        // is one, otherwise the logged user's server photo.
        setImageProfile();

        // A restored snapshot wins over the logged user, so unsaved edits survive recreation.
        if (tempUser != null) {
            populateUser(tempUser);
        } else if (mUser != null) {
            populateUser(mUser);
        }

        // Attached only after populateUser has set the km and miles buttons, so that initial setup
        // does not call onCheckedChanged and mark the form as changed.
        mRadioGroupUnitMetric.setOnCheckedChangeListener(this);

    }


    /**
     * Tapping the location row puts the cursor after any existing text, focuses the field and
     * opens the soft keyboard.
     */
    @OnClick(R.id.row_location_user)
    void mRowLocationClicked(View View) {
        if (mAutoCompleteTextViewLocation.getText() != null && mAutoCompleteTextViewLocation.getText().length() > 0) {
            //put cursor at the end
            mAutoCompleteTextViewLocation.setSelection(mAutoCompleteTextViewLocation.getText().length());
        }
        mAutoCompleteTextViewLocation.requestFocus();
        if (mAutoCompleteTextViewLocation.requestFocus()) {
            showSoftKeyboard(mAutoCompleteTextViewLocation);
        }
    }

    /**
     * Tapping the name row moves the cursor to the end; the keyboard is shown only if the field
     * actually took focus.
     */
    @OnClick(R.id.row_name_user)
    void mRowNameClicked(View View) {
        if (mEditTextFullName.getText() != null && mEditTextFullName.getText().length() > 0) {
            //put cursor at the end
            mEditTextFullName.setSelection(mEditTextFullName.getText().length());
        }

        if (mEditTextFullName.requestFocus()) {
            showSoftKeyboard(mEditTextFullName);
        }
    }

    /**
     * Requests focus again before asking the input method manager to show the keyboard with no
     * flags.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Fills every field from the given user and attaches listeners that report edits to the host.
     * The watchers compare against this same user object, so after a restore "unchanged" means
     * equal to the restored snapshot.
     */
    private void populateUser(@NonNull final User user) {
        mEditTextFullName.setText(user.getName());
        mEditTextFullName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Reports true only for non-empty text that differs from the stored name. For a
                // stored "Ann", typing "Anna" reports true; erasing back to "Ann", or clearing the
                // field, reports false.
                if (s.length() > 0 && !user.getName().equals(s.toString())) {
                    mCallback.onChangesInProfile(Boolean.TRUE);
                } else {
                    mCallback.onChangesInProfile(Boolean.FALSE);
                }
            }
        });

        mEditTextHandle.setText(user.getHandle());
        mEditTextHandle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Null text reports nothing. Otherwise the field reports true for non-empty text
                // and false when it is emptied.
                if (s != null) {
                    if (s.length() > 0 && !user.getHandle().equals(s)) {
                        // The comparison is against the logged user's handle, not the user being
                        // shown. For a logged handle "runner", typing "Runner" lowercases to
                        // "runner" and counts as the same, so no server check follows; "runner2"
                        // clears the flag.
                        mHandleIsSame = s.toString().toLowerCase().equals(UserLogged.getUserLogged().getHandle());
                        mCallback.onChangesInProfile(Boolean.TRUE);
                    } else {
                        mCallback.onChangesInProfile(Boolean.FALSE);
                    }
                }
            }
        });

        // On focus loss with a changed handle, the typed text is sent to the server for checking.
        // A success only logs; an error response is read for a message to show.
        mEditTextHandle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (!mHandleIsSame) {
                        ProfileApiServer.checkHandle(mEditTextHandle.getText().toString(),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        LogUtils.LOGD("ok", "handle user check is ok");
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Crashlytics.logException(error);
                                        LogUtils.LOGD("error", "check handle user edit profile");

                                        NetworkResponse networkResponse = error.networkResponse;
                                        // No response body to inspect (e.g. timeout or no connection)
                                        if (networkResponse == null) return;
                                        // The error body is decoded as text, and trimMessage
                                        // extracts the value under the "data" key. A null result
                                        // means there is nothing to match, so no dialog is shown.
                                        String responseBody = new String(networkResponse.data);
                                        String cleanError = trimMessage(responseBody, "data");
                                        if (cleanError != null) {
                                            try {
                                                // Only the two exact handle messages open a dialog;
                                                // any other message is just logged through
                                                // Crashlytics above.
                                                if (cleanError.equals(HANDLE_ERROR)) {
                                                    LogUtils.LOGE(TAG, "Error updating user handle wrong");
                                                    ErrorDialogFragment.newInstance(getString(R.string.handle_wrong)).show(getFragmentManager(), WarningDialogFragment.TAG);

                                                } else if (cleanError.equals(HANDLE_USED)) {
                                                    LogUtils.LOGE(TAG, "Error updating user handle used");
                                                    ErrorDialogFragment.newInstance(getString(R.string.handle_used)).show(getFragmentManager(), WarningDialogFragment.TAG);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Crashlytics.logException(e);
                                            }
                                        }
                                    }
                                }, TAG);
                    }
                }
            }
        });

        mEditTextEmail.setText(user.getEmail());
        mEditTextEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s != null) {
                    if (s.length() > 0 && !user.getEmail().equals(s)) {
                        // Works like the handle flag: the lowercased text is compared with the
                        // logged user's email, so a change in letter case alone does not trigger a
                        // server check.
                        mEmailIsSame = s.toString().toLowerCase().equals(UserLogged.getUserLogged().getEmail());
                        mCallback.onChangesInProfile(Boolean.TRUE);
                    } else {
                        mCallback.onChangesInProfile(Boolean.FALSE);
                    }
                }
            }
        });

        mEditTextEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The server check runs only for a changed email that Utils also accepts as
                    // well formed, so a malformed address is never sent for checking.
                    if (!mEmailIsSame && Utils.checkEmailWellFormed(getContext(), mEditTextEmail.getText().toString()))
                        ProfileApiServer.checkEmail(mEditTextEmail.getText().toString(),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        LogUtils.LOGD("ok", "email user check is ok");
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Crashlytics.logException(error);
                                        LogUtils.LOGD("error", "email handle user edit profile");

                                        NetworkResponse networkResponse = error.networkResponse;
                                        // No response body to inspect (e.g. timeout or no connection)
                                        if (networkResponse == null) return;
                                        String responseBody = new String(networkResponse.data);
                                        String cleanError = trimMessage(responseBody, "data");
                                        if (cleanError != null) {
                                            try {
                                                // Only the two exact email messages open a dialog;
                                                // other messages are only logged.
                                                if (cleanError.equals(EMAIL_ERROR)) {
                                                    LogUtils.LOGE(TAG, "Error updating user email wrong");
                                                    ErrorDialogFragment.newInstance(getString(R.string.error_not_wellformed)).show(getFragmentManager(), WarningDialogFragment.TAG);

                                                } else if (cleanError.equals(EMAIL_USED)) {
                                                    LogUtils.LOGE(TAG, "Error updating user email used");
                                                    ErrorDialogFragment.newInstance(getString(R.string.email_used_edit)).show(getFragmentManager(), WarningDialogFragment.TAG);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Crashlytics.logException(e);
                                            }
                                        }
                                    }
                                }, TAG);
                }
            }
        });

        mEditTextDescription.setText(user.getDescription());
        mEditTextDescription.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Clearing the description reports false, the same as restoring the original text.
                if (s.length() > 0 && !user.getDescription().equals(s.toString())) {
                    mCallback.onChangesInProfile(Boolean.TRUE);
                } else {
                    mCallback.onChangesInProfile(Boolean.FALSE);
                }
            }
        });

        // Both gender buttons follow isMale. Each listener reports true on any state change, so
        // one switch of gender fires both listeners.
        mRadioButtonMale.setChecked(user.isMale());
        mRadioButtonFemale.setChecked(!user.isMale());
        mRadioButtonMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCallback.onChangesInProfile(Boolean.TRUE);
            }
        });

        mRadioButtonFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCallback.onChangesInProfile(Boolean.TRUE);
            }
        });

        // "km" checks the km button and "M" checks miles; any other unit value leaves both
        // unchecked.
        mRadioButtonKm.setChecked(TextUtils.equals(currentUnitMetric, "km"));
        mRadioButtonMiles.setChecked(TextUtils.equals(currentUnitMetric, "M"));

        // The text shows the address, while the tag holds the confirmed address. Only picking a
        // suggestion updates the tag, and getUserTempData sends the tag, not the typed text.
        mAutoCompleteTextViewLocation.setText(user.getMainLocationAddress());
        mAutoCompleteTextViewLocation.setTag(user.getMainLocationAddress());

        try {
            if (user.getDob() != null) {
                // Dates of birth are stored as MM/dd/yyyy and displayed as dd/MM/yyyy, so
                // "07/25/1990" shows as "25/07/1990". If conversion fails, the raw stored value is
                // shown instead.
                mDatePickerDateOfBirth.setText(DateHelper.formatDateFromPatternToPattern("MM/dd/yyyy", user.getDob(), "dd/MM/yyyy"));
            }
        } catch (Exception e) {
            mDatePickerDateOfBirth.setText(user.getDob());
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The helper's result goes straight to the formatters, which treat null as an empty field.
        setWeightFormatted(TextHelper.cleanTextWithNull(user.weight));
        setHeightFormatted(TextHelper.cleanTextWithNull(user.height));
    }

    /**
     * Shows the number followed by the unit label for the current unit and keeps the bare number
     * in the tag, which getUserTempData reads back. Text "70" displays as "70" plus the label,
     * with tag "70". Null clears both, so a later save sends an empty string rather than null.
     */
    private void setWeightFormatted(String text) {
        String weightFormatted = String.format("%s %s", text, UnitsUtils.getUnitWeight(currentUnitMetric));
        if (text != null) {
            mTextViewWeight.setText(weightFormatted);
            mTextViewWeight.setTag(text);
        } else {
            mTextViewWeight.setText("");
            mTextViewWeight.setTag("");
        }
    }

    /**
     * Same as setWeightFormatted, using the height unit label.
     */
    private void setHeightFormatted(String text) {
        String heightFormatted = String.format("%s %s", text, UnitsUtils.getUnitHeight(currentUnitMetric));
        if (text != null) {
            mTextViewHeight.setText(heightFormatted);
            mTextViewHeight.setTag(text);
        } else {
            mTextViewHeight.setText("");
            mTextViewHeight.setTag("");
        }
    }

    /**
     * A local photo URI takes priority, with a placeholder drawable. Otherwise the logged user's
     * server photo loads with the profile placeholder. The upload and crop error paths call this
     * to undo a preview.
     */
    private void setImageProfile() {
        if (mCropImageUri != null) {
            //set current image on creation
            ImageManager.loadImage(mCropImageUri, mImageViewPhoto, R.drawable.ph_runsfeed_user_big);
        } else {
            ImageManager.loadImagePlaceHolderProfileFeed(mUser.getPhoto(), mImageViewPhoto);
        }
    }

    /**
     * The adapter's items are cast to String, so the adapter must supply strings. The selection is
     * toasted and becomes the confirmed address in the tag.
     */
    void onLocationItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String selectedPlace = (String) adapterView.getItemAtPosition(position);
        Toast.makeText(view.getContext(), selectedPlace, Toast.LENGTH_SHORT).show();
        mAutoCompleteTextViewLocation.setTag(selectedPlace);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit_profile, menu);
    }

    /**
     * Every selected item is stored before the switch, so savingData can later toggle whichever
     * item triggered it.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        mButtonSaveProfile = item;
        switch (item.getItemId()) {
            case R.id.action_save:
                savingData();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Blocks repeat taps, then obtains the TransferUtility before opening the picker, so an upload
     * later in the flow has one. A VolleyError shows the network message; any other failure shows
     * the generic one.
     */
    @OnClick(R.id.frame_layout_click_photo_profile)
    void onChangeImageProfile(final View v) {
        ViewHelper.blockViewShortTime(v);
        mUtil.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
            @Override
            public void onSuccess(TransferUtility item, @NotNull Bundle data) {
                mTransferUtility = item;
                ImageHelper.selectImageNewMethod(EditProfileFragment.this);
            }

            @Override
            public void onError(@NotNull Exception e) {
                Crashlytics.logException(e);
                Toast.makeText(getContext(), e instanceof VolleyError ? getString(R.string.error_network) : getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as tapping the photo frame, started from the edit button instead.
     */
    @OnClick(R.id.button_edit_photo_profile)
    void onChangeImageProfileButton(final View v) {
        ViewHelper.blockViewShortTime(v);
        mUtil.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
            @Override
            public void onSuccess(TransferUtility item, @NotNull Bundle data) {
                mTransferUtility = item;
                ImageHelper.selectImageNewMethod(EditProfileFragment.this);
            }

            @Override
            public void onError(@NotNull Exception e) {
                Crashlytics.logException(e);
                Toast.makeText(getContext(), e instanceof VolleyError ? getString(R.string.error_network) : getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the image picker directly, without obtaining a TransferUtility first.
     */
    public void getPictureFromGallery() {
        ImageHelper.startImagePickerFromFragment(this);
    }

    /**
     * Hides the keyboard and opens an integer picker without a sign toggle. It is labelled with
     * the current height unit and limited below by MIN_HEIGHT. The value returns through
     * onDialogNumberSet with the height reference.
     */
    @OnClick(R.id.textview_height_edit_profile)
    void onHeightClicked(View v) {
        ViewHelper.hideKeyboard(getActivity());
        ViewHelper.blockViewShortTime(v);

        String currentHeightUnit = UnitsUtils.getUnitHeight(currentUnitMetric);

        NumberPickerBuilder npb = new NumberPickerBuilder()
                .setFragmentManager(getFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                .setLabelText(currentHeightUnit)
                .setReference(NUM_PICKER_REFERENCE_HEIGHT)
                .setPlusMinusVisibility(View.GONE)
                .setMinNumber(new BigDecimal(MIN_HEIGHT))
                .setTargetFragment(this);

        npb.show();
    }

    /**
     * Same as the height picker, using the weight unit label, MIN_WEIGHT and the weight reference.
     */
    @OnClick(R.id.textview_weight_edit_profile)
    void onWeightClicked(View v) {
        ViewHelper.hideKeyboard(getActivity());
        ViewHelper.blockViewShortTime(v);

        String currentWeightUnit = UnitsUtils.getUnitWeight(currentUnitMetric);

        NumberPickerBuilder npb = new NumberPickerBuilder()
                .setFragmentManager(getFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                .setLabelText(currentWeightUnit)
                .setReference(NUM_PICKER_REFERENCE_WEIGHT)
                .setPlusMinusVisibility(View.GONE)
                .setMinNumber(new BigDecimal(MIN_WEIGHT))
                .setTargetFragment(this);

        npb.show();
    }

    /**
     * Runs the checks in a fixed order: network, then snapshot, location, name, handle, email,
     * date of birth. Each failed check returns early without sending anything. Only after all
     * checks pass is the save item disabled and the update sent.
     */
    private void savingData() {

        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }

        // The snapshot is stored in tempUser, so it also becomes what onCheckedChanged relabels if
        // the unit changes afterwards.
        tempUser = getUserTempData();

        String profileLocationAddress = mAutoCompleteTextViewLocation.getText().toString();

        // Typed location text without a picked suggestion blocks the save. An empty tag with text
        // "Par" shows the error, while an empty tag with an empty field passes.
        if (TextUtils.isEmpty(tempUser.getMainLocationAddress()) && !TextUtils.isEmpty(profileLocationAddress)) {
            mAutoCompleteTextViewLocation.setError(getString(R.string.error_edit_profile_address_not_selected));
            mAutoCompleteTextViewLocation.requestFocus();
            return;
        }

        // Each field's tag is passed along with its text to the shared empty-field check.
        boolean isValidField = Utils.checkEmptyField(getActivity(), (String) mEditTextFullName.getTag(), mEditTextFullName.getText().toString());
        if (!isValidField) {
            return;
        }

        isValidField = Utils.checkEmptyField(getActivity(), (String) mEditTextHandle.getTag(), mEditTextHandle.getText().toString());
        if (!isValidField) {
            return;
        }

        isValidField = Utils.checkEmptyField(getActivity(), (String) mEditTextEmail.getTag(), mEditTextEmail.getText().toString());
        // The email must be non-empty and pass the same well-formedness check used on focus loss.
        if (!isValidField || !Utils.checkEmailWellFormed(getContext(), mEditTextEmail.getText().toString())) {
            return;
        }

        isValidField = Utils.checkDob(getActivity(), mDatePickerDateOfBirth.getText().toString(), Boolean.FALSE);
        if (!isValidField) {
            return;
        }

        // The save item is briefly blocked and made non-checkable while the request runs. Every
        // response path below makes it checkable again.
        if (mButtonSaveProfile != null && mButtonSaveProfile.getActionView() != null) {
            ViewHelper.blockViewShortTime(mButtonSaveProfile.getActionView());
        }

        if (mButtonSaveProfile != null) mButtonSaveProfile.setCheckable(Boolean.FALSE);
        showDialog(getString(R.string.updating), Boolean.FALSE);
        // Sends the form snapshot together with the JSON holding the uploaded photo and thumbnail
        // URLs.
        ProfileApiServer.updateUser(
                tempUser,
                getStringWithPhotosSerialized(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (mButtonSaveProfile != null) mButtonSaveProfile.setCheckable(Boolean.TRUE);
                            JSONObject jsonObject = new JSONObject(response);

                            // Persists user
                            User.setInstanceUserLogged(UserLogged.persistLoggedUser(jsonObject.getJSONObject("data")));

                            Toast.makeText(getContext(), getString(R.string.profile_edited), Toast.LENGTH_SHORT).show();

                            // Persisting the user comes before this attachment check, so the saved
                            // profile is stored even if the fragment has since left. Only the
                            // dialog, chat sync and host callback need it attached.
                            if (!isAdded()) return;

                            dismissDialog();
                            // Runs after persisting, so the chat profile reads the newly saved
                            // name and thumbnail.
                            updateUserQuickBlox();
                            mCallback.onEditProfileCompleted();
                            if (mButtonSaveProfile != null) mButtonSaveProfile.setCheckable(Boolean.TRUE);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            if (mButtonSaveProfile != null) mButtonSaveProfile.setCheckable(Boolean.TRUE);
                            dismissDialog();
                            LogUtils.LOGE(TAG, "error mapping user", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // A detached fragment ignores the error entirely, leaving no dialog or
                            // message to show.
                            if (!isAdded()) return;

                            dismissDialog();
                            if (mButtonSaveProfile != null) mButtonSaveProfile.setCheckable(Boolean.TRUE);

                            // When there is no network response, this line throws, and the catch
                            // below turns that into the network-error toast.
                            String responseBody = new String(error.networkResponse.data);
                            String cleanError = trimMessage(responseBody, "data");
                            if (cleanError != null) {

                                // The four exact server messages map to specific dialogs. Any
                                // other message, or none at all, gets the generic dialog and is
                                // reported to Crashlytics.
                                switch (cleanError) {
                                    case HANDLE_ERROR:
                                        LogUtils.LOGE(TAG, "Error updating user handle wrong", error);
                                        ErrorDialogFragment.newInstance(getString(R.string.handle_wrong)).show(getFragmentManager(), WarningDialogFragment.TAG);
                                        break;
                                    case HANDLE_USED:
                                        LogUtils.LOGE(TAG, "Error updating user handle used", error);
                                        ErrorDialogFragment.newInstance(getString(R.string.handle_used)).show(getFragmentManager(), WarningDialogFragment.TAG);
                                        break;
                                    case EMAIL_ERROR:
                                        LogUtils.LOGE(TAG, "Error updating user email wrong", error);
                                        ErrorDialogFragment.newInstance(getString(R.string.error_not_wellformed)).show(getFragmentManager(), WarningDialogFragment.TAG);
                                        break;
                                    case EMAIL_USED:
                                        LogUtils.LOGE(TAG, "Error updating user email used", error);
                                        ErrorDialogFragment.newInstance(getString(R.string.email_used_edit)).show(getFragmentManager(), WarningDialogFragment.TAG);
                                        break;
                                    default:
                                        Crashlytics.logException(error);
                                        ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong)).show(getFragmentManager(), WarningDialogFragment.TAG);
                                        LogUtils.LOGE(TAG, "Error updating user", error);
                                }
                            } else {
                                Crashlytics.logException(error);
                                ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong)).show(getFragmentManager(), WarningDialogFragment.TAG);
                                LogUtils.LOGE(TAG, "Error updating user", error);
                            }
                        } catch (Exception e) {
                            if (mButtonSaveProfile != null) mButtonSaveProfile.setCheckable(Boolean.TRUE);
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, TAG);
    }

    /**
     * Does nothing unless a chat user is cached. It fetches the chat user whose login is the app
     * user id, sets its full name and its website field to the photo thumbnail URL, and saves it.
     * Each step's result replaces the cached user; failures at either step are only logged.
     */
    public static void updateUserQuickBlox() {
        if (QuickBloxHelper.sUserQuickBlox != null) {
            QBUsers.getUserByLogin(UserLogged.getUserLogged().getIdUser()).performAsync(new QBEntityCallback<QBUser>() {
                @Override
                public void onSuccess(QBUser qbUser, Bundle bundle) {
                    QuickBloxHelper.sUserQuickBlox = qbUser;
                    QuickBloxHelper.sUserQuickBlox.setFullName(UserLogged.getUserLogged().getName());
                    QuickBloxHelper.sUserQuickBlox.setWebsite(UserLogged.getUserLogged().getPhotoThumb());
                    QBUsers.updateUser(QuickBloxHelper.sUserQuickBlox).performAsync(new QBEntityCallback<QBUser>() {
                        @Override
                        public void onSuccess(QBUser qbUser, Bundle bundle) {
                            QuickBloxHelper.sUserQuickBlox = qbUser;
                            LogUtils.LOGD("ok", "user updated in quickblox");
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            LogUtils.LOGD("error", "updating user in quickblox");
                        }
                    });
                }

                @Override
                public void onError(QBResponseException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    LogUtils.LOGD("error", "getting user by login quickblox");
                }
            });
        }
    }

    /**
     * Any unit change marks the profile as changed, and the unit is taken from the km button. The
     * stored numbers are relabelled without conversion: a weight of "70" stays 70 under the other
     * unit's label. Values come from tempUser when present, otherwise from mUser.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        mCallback.onChangesInProfile(Boolean.TRUE);
        currentUnitMetric = mRadioButtonKm.isChecked() ? "km" : "M";

        if (tempUser != null) {
            setWeightFormatted(tempUser.weight);
            setHeightFormatted(tempUser.height);
        } else if (mUser != null) {
            setWeightFormatted(mUser.weight);
            setHeightFormatted(mUser.height);
        }
    }

    /**
     * Builds a new User from the widgets alone. The notifications setting is copied from the
     * logged user because this form does not edit it. Location, height and weight come from the
     * view tags rather than the displayed text.
     */
    private User getUserTempData() {
        User user = new User();
        user.setHandle(mEditTextHandle.getText().toString());
        user.setHandle(mEditTextHandle.getText().toString());
        user.setEmail(mEditTextEmail.getText().toString());
        user.setName(mEditTextFullName.getText().toString());
        user.setDescription(mEditTextDescription.getText().toString());
        user.setGender(mRadioButtonMale.isChecked() ? "male" : "female");
        user.setDistanceUnit(mRadioButtonKm.isChecked() ? "km" : "M");
        user.setNotificationsEnabled(UserLogged.getUserLogged().areNotificationsEnabled());
        user.setMainLocationAddress((String) mAutoCompleteTextViewLocation.getTag());

        // The displayed dd/MM/yyyy date is turned back into MM/dd/yyyy, so "25/07/1990" becomes
        // "07/25/1990". If conversion fails, the date of birth is left unset on the snapshot.
        if (!TextUtils.isEmpty(mDatePickerDateOfBirth.getText())) {
            try {
                user.setDob(DateHelper.formatDateFromPatternToPattern("dd/MM/yyyy",
                        mDatePickerDateOfBirth.getText().toString(),
                        "MM/dd/yyyy"));
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        user.height = (String) mTextViewHeight.getTag();
        user.weight = (String) mTextViewWeight.getTag();

        return user;
    }

    /**
     * Only the integer part reaches the field; the decimal part and sign arguments are ignored.
     * The snapshot is rebuilt afterwards so a later unit switch relabels the new value.
     */
    @Override
    public void onDialogNumberSet(int reference, BigInteger number, double decimal,
                                  boolean isNegative, BigDecimal fullNumber) {
        mCallback.onChangesInProfile(Boolean.TRUE);
        if (reference == NUM_PICKER_REFERENCE_HEIGHT) {
            setHeightFormatted(number + "");

        } else if (reference == NUM_PICKER_REFERENCE_WEIGHT) {
            setWeightFormatted(number + "");

        }
        tempUser = getUserTempData();
    }

    public void getImageGallery() {
        getPictureFromGallery();
    }

    /**
     * Handles two results in turn: the gallery pick, which leads to resizing and cropping, and the
     * crop result, which leads to the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_PHOTO_SELECTED && resultCode == Activity.RESULT_OK) {
            try {

                // Get the path of the first selected image
                String imagePath = ImagePicker.getFirstImageOrNull(data).getPath();
                // A missing path takes the same recovery as the catch below: an error message, the
                // progress bar reset and the previous image shown again.
                if (imagePath == null) {
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    mProgressBarUploadImage.setIndeterminate(Boolean.FALSE);
                    setImageProfile();
                    return;
                }
                File file = new File(imagePath);
                mCropImageUri = Uri.fromFile(file);
                // Resizing continues asynchronously and ends by starting the crop screen, whose
                // result comes back to the branch below.
                manageUriPhotoAfterSelected(file);

            } catch (Exception e) {
                setImageProfile();
                mProgressBarUploadImage.setIndeterminate(false);
                e.printStackTrace();
                Crashlytics.logException(e);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
            // Returning here keeps a gallery result from being examined by the crop branch.
            return;
        }

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                // Both a finished and a cancelled crop lead to an upload. Only an explicit crop
                // error or an exception restores the previous image.
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {

                    //Prevent from activity detached exception
                    if (!isAdded()) return;
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // With a crop result, the cropped image is previewed and measured, and the
                    // upload starts from the size callback. This ensures the URL gets the cropped
                    // dimensions.
                    if (result != null) {
                        mCropImageUri = result.getUri();

                        Glide.with(getContext()).load(mCropImageUri).into(mImageViewPhoto);
                        ImageHelper.getSizeBitmap(getContext(), mCropImageUri, new ImageHelper.OnGetSizeImageListener() {
                            @Override
                            public void onGetSizeImage(int height, int width) {
                                try {
                                    mHeightImage = height;
                                    mWidthImage = width;

                                    String pathInStorageToUpload = Util.getPath(getContext(), mCropImageUri);
                                    File fileToUpload = new File(pathInStorageToUpload);
                                    uploadImage(fileToUpload);

                                } catch (Exception e) {
                                    setImageProfile();
                                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                setImageProfile();
                                Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                                Crashlytics.logException(e);

                            }
                        });

                        return;
                    }

                    // Without a crop result, the resized uncropped copy already in mCropImageUri
                    // is uploaded, using the dimensions saved during resizing.
                    String pathInStorageToUpload = Util.getPath(getContext(), mCropImageUri);
                    File fileToUpload = new File(pathInStorageToUpload);
                    uploadImage(fileToUpload);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    setImageProfile();
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                setImageProfile();
                Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Shows a loading dialog, fetches S3 credentials, then uploads the file with public-read
     * access under the folder, named by a short timestamp plus the file's extension. With folder
     * "f", timestamp 1234 and file "a.jpg", the key is "f/1234.jpg".
     */
    private void uploadImage(File fileToUpload) {
        showDialog(getString(R.string.loading_image), true);
        Util.getCredentialsS3Callback(getContext(), new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(final CredentialsS3Model item, @NotNull Bundle data) {
                //Prevent from activity detached exception
                if (!isAdded()) return;

                final String namePhoto = String.valueOf(DateHelper.getShortTimestamp());

                final TransferObserver mObserver = mTransferUtility.upload(
                        item.getBucket(),
                        item.getFolder() + "/" + namePhoto + "." + MimeTypeMap.getFileExtensionFromUrl(fileToUpload.getName()),
                        fileToUpload,
                        CannedAccessControlList.PublicRead);

                mObserver.setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // The progress bar is reset before the state is acted on.
                        updateList(state);

                        // On completion, the public URL is built from the object key and the
                        // stored image size and kept for the save request. The thumbnail then
                        // uploads under the same timestamp name.
                        if (state == TransferState.COMPLETED) {
                            dismissDialog();
                            String url = Util.createUrlPhotoAmazon(mObserver.getKey(), mHeightImage, mWidthImage);
                            mPhotoUser = url;
                            generatePhotoThumb(fileToUpload, namePhoto);
                            Log.d("URL: ", url);
                        } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                            if (!isAdded()) return;
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                            setImageProfile();
                        } else if (state == TransferState.PENDING_NETWORK_DISCONNECT) {
                            if (!isAdded()) return;
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_network_small), Toast.LENGTH_SHORT).show();
                        } else if (state == TransferState.IN_PROGRESS) {
                            // The bar stays indeterminate while its progress reads zero.
                            mProgressBarUploadImage.setIndeterminate((mProgressBarUploadImage.getProgress() == 0));
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    }

                    // A transfer error dismisses the dialog and restores the previous photo, but
                    // only while the fragment is attached.
                    @Override
                    public void onError(int id, Exception ex) {
                        //Prevent from activity detached exception
                        if (!isAdded()) return;
                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        setImageProfile();
                    }

                });
            }

            // Failing to get credentials ends the flow before any upload starts, restoring the
            // previous image.
            @Override
            public void onError(@NotNull Exception e) {
                //Prevent from activity detached exception
                if (!isAdded()) return;

                dismissDialog();
                setImageProfile();
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Null states are ignored. Completion stops the spinner and zeroes the bar, and failure or
     * cancellation also stops it. Other states leave the bar as it is.
     */
    private void updateList(TransferState state) {
        if (state == null) {
            return;
        }
        switch (state) {
            case COMPLETED:
                mProgressBarUploadImage.setIndeterminate(false);
                mProgressBarUploadImage.setProgress(0);
                break;
            case FAILED:
            case CANCELED:
                mProgressBarUploadImage.setIndeterminate(false);
                mProgressBarUploadImage.setProgress(0);
            case IN_PROGRESS:
            default:
        }
    }

    /**
     * Resizes the picked file into internal storage and previews it at the upload dimension. It
     * then opens the crop screen with flipping disabled and a 200 by 200 minimum for both window
     * and result. The crop result returns to this fragment's onActivityResult.
     */
    private void manageUriPhotoAfterSelected(File file) {

        if (file == null) return;

        mProgressBarUploadImage.setIndeterminate(true);

        ImageHelper.resizeImageAndSaveInInternalFolder(file, getContext(), new ImageHelper.OnResizeImageAndSaveListener() {
            @Override
            public void onImageSavedAndResized(String path, int height, int width) {

                try {
                    File file = new File(path);
                    mCropImageUri = Uri.fromFile(file);

                    Glide.with(getContext())
                            .load(mCropImageUri)
                            .apply(new RequestOptions()
                                    .override(ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload), ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload)))
                            .into(mImageViewPhoto);

                    CropImage.activity(mCropImageUri)
                            .setActivityTitle(null)
                            .setAllowFlipping(false)
                            .setMinCropWindowSize(200, 200)
                            .setMinCropResultSize(200, 200)
                            .start(getContext(), EditProfileFragment.this);

                    // These resized dimensions are used if the crop returns no result; the
                    // crop-size callback overwrites them otherwise.
                    mHeightImage = height;
                    mWidthImage = width;
                } catch (Exception e) {
                    setImageProfile();
                    mProgressBarUploadImage.setIndeterminate(false);
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(@NotNull Exception e) {
                setImageProfile();
                mProgressBarUploadImage.setIndeterminate(false);
                e.printStackTrace();
                Crashlytics.logException(e);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Skipped when detached. Otherwise it generates a thumbnail from the uploaded file and uploads
     * it under the main photo's name, storing the resulting URL for the save request. A save sent
     * before this finishes carries an empty thumbnail URL.
     */
    private void generatePhotoThumb(File fileToUpload, final String name) {
        //Prevent from activity detached exception
        if (!isAdded()) return;
        showDialog(getString(R.string.loading_image), true);

        ImageHelper.generatePhotoThumb(getContext(), fileToUpload, new ImageHelper.OnGeneratePhotoThumb() {
            @Override
            public void onGetFileThumb(File item, int height, int width) {

                //upload thumb image
                Util.uploadPhotoThumb(item, name, height, width, mTransferUtility, new EntityCallback<String>() {
                    @Override
                    public void onSuccess(final String item, @NotNull Bundle data) {
                        dismissDialog();
                        mPhotoThumbUser = item;
                        Log.d("URL: ", item);
                    }

                    @Override
                    public void onError(@NotNull Exception e) {

                        dismissDialog();
                        Crashlytics.logException(e);
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                dismissDialog();
                Crashlytics.logException(e);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Serialises the two photo URLs as "main" and "thumb". With no upload in this session, both
     * values are empty strings, giving {"main":"","thumb":""}. A put failure is logged, and
     * whatever was added so far is still returned.
     */
    private String getStringWithPhotosSerialized() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("main", mPhotoUser);
            jsonObject.put("thumb", mPhotoThumbUser);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return jsonObject.toString();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_edit_profile;
    }


    /**
     * Contract the host activity must implement: onChangesInProfile receives true or false from
     * the field listeners, and onEditProfileCompleted follows a successful, parsed save while the
     * fragment is attached.
     */
    public interface OnEditProfileListener {
        void onChangesInProfile(boolean value);

        void onEditProfileCompleted();
    }
}
