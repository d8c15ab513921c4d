/*
 * Edits the details of one run (an effort index from 1 to 10, a surface code from 1 to 5, a
 * description, tagged users and a photo) and sends them to the server through
 * UsersApiServer.updateRun. A run marked as new is first fetched again by id before the views are
 * filled; an existing run fills the views at once and can restore saved values. A photo goes
 * through pick, resize, crop, size read, an S3 upload of the main image and then of a thumbnail,
 * and the resulting URLs stay in fields until the save sends them as a JSON media object. The host
 * must be an AppCompatActivity implementing OnEditRunInteractionListener, which hears of each edit
 * through onDataChange and of a finished save through onEditCompleted. Tagged users are kept in a
 * static list that onActivityResult reads back when the tag screen returns, rather than reading
 * the returned intent.
 */
package com.alterio.ui.profile.myruns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.esafirm.imagepicker.features.ImagePicker;
import com.alterio.R;
import com.alterio.async.EntityCallback;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.RequestManager;
import com.alterio.io.server.UsersApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.CredentialsS3Model;
import com.alterio.models.User;
import com.alterio.models.profile.Run;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.profile.myposts.TagRunatorsActivity;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.s3transferutility.Util;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Its layout comes from getLayoutResource, and showDialog and dismissDialog, used around uploads
 * and saves, are inherited from BaseFragment.
 */
public class EditRunDetailsFragment extends BaseFragment {

    /**
     * Also used as the tag on every Volley request issued here, so onDestroy can clear them
     * together, and as the log tag.
     */
    public static final String TAG = "EditRunDetailsFragment";

    /**
     * Must differ from REQUEST_PHOTO_SELECTED and CROP_IMAGE_ACTIVITY_REQUEST_CODE, which
     * onActivityResult also handles.
     */
    private static final int REQUEST_CODE_TAG_RUNATORS = 6941 ;

    /**
     * Argument and state keys are prefixed with the canonical class name so they do not collide
     * with other entries in the same Bundle.
     */
    private static final String ARG_RUN = EditRunDetailsFragment.class.getCanonicalName() + "#ARG_RUN";
    private static final String ARG_NEW_RUN = EditRunDetailsFragment.class.getCanonicalName() + "#ARG_NEW_RUN";
    private static final String EXTRA_URI_IMAGE = EditRunDetailsFragment.class.getCanonicalName() + "#EXTRA_URI_IMAGE";
    /**
     * Despite its name, this key holds the effort index read by getEffortIndexValue and restored
     * in fillViews.
     */
    private static final String EXTRA_CODE_FEELINGS = EditRunDetailsFragment.class.getCanonicalName() + "#EXTRA_CODE_FEELINGS";
    private static final String EXTRA_CODE_SURFACE = EditRunDetailsFragment.class.getCanonicalName() + "#EXTRA_CODE_SURFACE";
    private static final String EXTRA_DESCRIPTION = EditRunDetailsFragment.class.getCanonicalName() + "#EXTRA_DESCRIPTION";
    private static final String EXTRA_URL_IMAGE = EditRunDetailsFragment.class.getCanonicalName() + "#EXTRA_URL_IMAGE";
    /**
     * Saved only when a thumbnail URL exists, but restored only when EXTRA_URL_IMAGE is also
     * present.
     */
    private static final String EXTRA_URL_IMAGE_THUMB = EditRunDetailsFragment.class.getCanonicalName() + "#EXTRA_URL_IMAGE_THUMB";

    /**
     * Static, so it outlives this instance. onCreate resets it to empty, fillViews replaces it
     * with the run's tagged users, onActivityResult reads it when the tag screen returns, and the
     * save sends it to the server.
     */
    public static ArrayList<User> sListUsersTagged;

    @BindView(R.id.imageview_photo_run)
    ImageView mImageViewPhotoRun;

    @BindView(R.id.edittext_description)
    EditText mEditTextDescription;

    /**
     * The ten effort buttons map to effort 1 through 10 in setEffortIndexValue and
     * getEffortIndexValue; the button for five is the field mRadioButtonInEffortFive.
     */
    @BindView(R.id.radiobutton_one)
    RadioButton mRadioButtonEffortOne;
    @BindView(R.id.radiobutton_two)
    RadioButton mRadioButtonEffortTwo;
    @BindView(R.id.radiobutton_three)
    RadioButton mRadioButtonEffortThree;
    @BindView(R.id.radiobutton_four)
    RadioButton mRadioButtonEffortFour;
    @BindView(R.id.radiobutton_five)
    RadioButton mRadioButtonInEffortFive;
    @BindView(R.id.radiobutton_six)
    RadioButton mRadioButtonEffortSix;
    @BindView(R.id.radiobutton_seven)
    RadioButton mRadioButtonEffortSeven;
    @BindView(R.id.radiobutton_eight)
    RadioButton mRadioButtonEffortEight;
    @BindView(R.id.radiobutton_nine)
    RadioButton mRadioButtonEffortNine;
    @BindView(R.id.radiobutton_ten)
    RadioButton mRadioButtonEffortTen;

    /**
     * Surface buttons map to codes 1 road, 2 path, 3 track, 4 mountain and 5 beach in setSurface
     * and getSurface.
     */
    @BindView(R.id.radiobutton_surface_road)
    RadioButton mRadioButtonRoad;
    @BindView(R.id.radiobutton_surface_path)
    RadioButton mRadioButtonPath;
    @BindView(R.id.radiobutton_surface_track)
    RadioButton mRadioButtonTrack;
    @BindView(R.id.radiobutton_surface_mountain)
    RadioButton mRadioButtonMountain;
    @BindView(R.id.radiobutton_surface_beach)
    RadioButton mRadioButtonBeach;

    /**
     * Both groups share onRadioGroupChange, and their checked ids are turned back into numeric
     * codes when the run is saved or state is saved.
     */
    @BindView(R.id.radiogroup_effort_done)
    RadioGroup mRadioGroupEffortDone;
    @BindView(R.id.radiogroup_surface)
    RadioGroup mRadioGroupSurface;

    /**
     * The card always opens the tag screen, while the label below opens it only once it is
     * visible, that is when at least one user is tagged.
     */
    @BindView(R.id.cardview_tag_runators_run)
    CardView mCardViewTagRunators;
    @BindView(R.id.textUsersTagged)
    TextView mTextViewUssersTagged;

    /**
     * Comes from the arguments, is replaced by the server copy for a new run, and is changed in
     * place by actuallyRun just before a save.
     */
    private Run mRunToEdit;
    /**
     * When true, onViewCreated fetches full details by idRun instead of trusting the passed run.
     */
    private boolean mBooleanIsNewRun;
    /**
     * Set in onAttach and nulled in onDetach.
     */
    OnEditRunInteractionListener mCallback;

    /**
     * URL of the uploaded main image, empty until an upload completes or state is restored; it is
     * sent as "main" in the media JSON and feeds the photo check on save.
     */
    private String mPhotoEditRun = "";
    /**
     * URL of the uploaded thumbnail, sent as "thumb"; stays empty until generatePhotoThumb's
     * upload succeeds.
     */
    private String mPhotoThumbEditRun = "";

    /**
     * Local image being worked on: first the picked file, then the resized copy, then the crop
     * result. When it is set, setImagePhotoRun shows the placeholder instead of the run's server
     * photo.
     */
    private Uri mCropImageUri;

    /**
     * Obtained lazily through Util.getTransferUtility, either by the photo click handlers or by
     * uploadImage itself, and reused for the thumbnail upload.
     */
    private TransferUtility mTransferUtility;
    private Util mUtil;

    /**
     * Pixel size of the image to upload, passed into Util.createUrlPhotoAmazon; set after resizing
     * and overwritten with the cropped size when a crop result arrives.
     */
    private int mWidthImage;
    private int mHeightImage;

    /**
     * onDataChange(true) is sent for every description edit, radio change and completed main image
     * upload, and onDataChange(false) after a successful save, just before onEditCompleted
     * receives the run returned by the server.
     */
    public interface OnEditRunInteractionListener {
        void onEditCompleted(Run run);

        void onDataChange(boolean isDataChanged);
    }

    /**
     * The run goes into the arguments as a Parcelable, so it survives recreation of the fragment;
     * isNewRun selects the fetch-first path in onViewCreated.
     */
    public static EditRunDetailsFragment newInstance(@NonNull Run runToEdit, boolean isNewRun) {
        EditRunDetailsFragment fragment = new EditRunDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RUN, runToEdit);
        args.putBoolean(ARG_NEW_RUN, isNewRun);
        fragment.setArguments(args);
        return fragment;
    }

    public EditRunDetailsFragment() {
    }

    /**
     * Fails fast when attached to the wrong host, so later mCallback calls do not need a type
     * check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity type is checked with getActivity(), while the listener cast is done on the
        // context passed in.
        if (getActivity() instanceof AppCompatActivity) {
            try {
                mCallback = (OnEditRunInteractionListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
            }
        } else {
            throw new ClassCastException(context.toString() + " must extend AppCompatActivity");
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_edit_run_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments mRunToEdit stays null, and onViewCreated will then fail on its first
        // field access.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRunToEdit = getArguments().getParcelable(ARG_RUN);
            mBooleanIsNewRun = getArguments().getBoolean(ARG_NEW_RUN);
        }
        // Starts each instance with an empty shared list, so tags left by an earlier instance are
        // not carried over before fillViews runs.
        sListUsersTagged = new ArrayList<>();
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the new-run path, savedInstanceState is not used: the views are always filled from
        // the fetched copy.
        if (mBooleanIsNewRun) {
            getRunDetail();
        } else {
            fillViews(savedInstanceState);
        }
    }

    private void getRunDetail() {
        // Fetches the run by idRun and, on success, swaps it into mRunToEdit before the views are
        // filled, so the edit starts from the server's values.
        ProfileApiServer.getRunDetails(mRunToEdit.idRun, new Response.Listener<BaseModel<Run>>() {
            @Override
            public void onResponse(BaseModel<Run> runBaseModel) {
                // The response can arrive after the fragment is detached, when getActivity() and
                // the views are gone.
                if (!isAdded()) {
                    return;
                }

                // A response without data leaves the views unfilled and shows no message.
                if (runBaseModel.data != null) {
                    mRunToEdit = runBaseModel.data;
                    // fillViews touches views, so it is posted to the UI thread, with no saved
                    // state because this path never restores one.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fillViews(null);
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the views are left unfilled and the user is shown an error message.
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "Error requesting detail run", error);
                if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        }, TAG);
    }

    private void fillViews(Bundle savedInstanceState) {
        // Creating mUtil here lets the photo click handlers and uploadImage reuse it; they only
        // create one when it is still null.
        mUtil = new Util();
        mImageViewPhotoRun.setVisibility(View.VISIBLE);
        // Starts from the run's own values; saved state below overrides them after a recreation.
        int effortValue = mRunToEdit.effort;
        int surfaceValue = mRunToEdit.surface;
        String descriptionValue = mRunToEdit.description;

        if (savedInstanceState != null) {
            // The defaults 0 and "" mean nothing selected and an empty description when a key is
            // absent.
            effortValue = savedInstanceState.getInt(EditRunDetailsFragment.EXTRA_CODE_FEELINGS, 0);
            surfaceValue = savedInstanceState.getInt(EditRunDetailsFragment.EXTRA_CODE_SURFACE, 0);
            descriptionValue = savedInstanceState.getString(EditRunDetailsFragment.EXTRA_DESCRIPTION, "");

            // Keeps the local image across recreation, which makes setImagePhotoRun show the
            // placeholder rather than the server photo.
            if (savedInstanceState.containsKey(EXTRA_URI_IMAGE)) {
                mCropImageUri = Uri.parse(savedInstanceState.getString(EXTRA_URI_IMAGE));
            }

            // Both URLs are restored only when the main URL was saved, so a thumbnail without a
            // main image is not restored.
            if (savedInstanceState.containsKey(EXTRA_URL_IMAGE)) {
                mPhotoEditRun = savedInstanceState.getString(EXTRA_URL_IMAGE, "");
                mPhotoThumbEditRun = savedInstanceState.getString(EXTRA_URL_IMAGE_THUMB, "");
            }
        }

        // Values are set before the listeners below are attached, so filling the form does not
        // itself report a change through onDataChange.
        mEditTextDescription.setText(descriptionValue);
        setEffortIndexValue(effortValue);
        setSurface(surfaceValue);
        // Title reads "distance, location"; cleanTextWithNull handles a missing distance display.
        setTitle(TextHelper.cleanTextWithNull(mRunToEdit.distanceDisplay) + ", " + mRunToEdit.getLocationDisplay());
        setImagePhotoRun();
        mRadioGroupSurface.setOnCheckedChangeListener(onRadioGroupChange);
        mRadioGroupEffortDone.setOnCheckedChangeListener(onRadioGroupChange);
        mEditTextDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the description, including clearing it, is reported as a change.
                mCallback.onDataChange(Boolean.TRUE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Replaces the shared list with the run's tagged users, which may be null; the checks
        // below treat null and empty alike and hide the label.
        sListUsersTagged = (ArrayList<User>) mRunToEdit.getTaggedUsers();
        if (sListUsersTagged != null && sListUsersTagged.size() > 0) {
            mTextViewUssersTagged.setVisibility(View.VISIBLE);
            // One user gives " — with Name."; two give " — with A and B."; three or more give " —
            // with A and N more.", where N is the count minus one, so four tagged users read "A
            // and 3 more". Names are HTML-encoded so they show as text, not markup.
            if (sListUsersTagged.size() == 1) {
                mTextViewUssersTagged.setText(Html.fromHtml(" &mdash; <small>" + getContext().getString(R.string.with) + "</small>  <strong>" + TextUtils.htmlEncode(String.valueOf(sListUsersTagged.get(0).getName())) + "</strong>."));
            } else if (sListUsersTagged.size() == 2) {
                mTextViewUssersTagged.setText(Html.fromHtml(" &mdash; " + getContext().getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(sListUsersTagged.get(0).getName())) + "</strong> " + getContext().getString(R.string.and) + " <strong>" + TextUtils.htmlEncode(String.valueOf(sListUsersTagged.get(1).getName())) + "</strong>."));
            }else if (sListUsersTagged.size() > 2) {
                mTextViewUssersTagged.setText(Html.fromHtml(" &mdash; " + getContext().getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(sListUsersTagged.get(0).getName())) + "</strong> " + getContext().getString(R.string.and) + " <strong>" + (mRunToEdit.getTaggedUsers().size() - 1) + " " + getContext().getString(R.string.more) + "</strong>."));
            }
            // Tapping the summary reopens the tag screen with the same "screen" extra and request
            // code as the card, so both routes come back through the REQUEST_CODE_TAG_RUNATORS
            // branch of onActivityResult.
            mTextViewUssersTagged.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TagRunatorsActivity.class);
                    intent.putExtra("screen", "EDIT_RUN");
                    startActivityForResult(intent, REQUEST_CODE_TAG_RUNATORS);
                }
            });
        } else {
            mTextViewUssersTagged.setVisibility(View.GONE);
        }
        // The card opens the tag screen whether or not anyone is tagged yet.
        mCardViewTagRunators.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TagRunatorsActivity.class);
                intent.putExtra("screen", "EDIT_RUN");
                startActivityForResult(intent, REQUEST_CODE_TAG_RUNATORS);
            }
        });
    }

    /**
     * Any check change in either group counts as an edit; the new id itself is read only later, by
     * getSurface and getEffortIndexValue.
     */
    RadioGroup.OnCheckedChangeListener onRadioGroupChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            mCallback.onDataChange(Boolean.TRUE);
        }
    };

    @Override
    public void onDetach() {
        // Drops the host reference so callbacks arriving later do not keep the old activity.
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the URI and the requests queued under TAG means pending network replies do not
        // run their callbacks against a destroyed fragment.
        mCropImageUri = null;
        RequestManager.clearRequest(TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves effort and surface as codes, with 0 meaning nothing selected, and saves the image
        // URI and URLs only when they hold a value; fillViews reads these back only for a run that
        // was not new.
        super.onSaveInstanceState(outState);
        outState.putInt(EditRunDetailsFragment.EXTRA_CODE_FEELINGS, getEffortIndexValue());
        outState.putInt(EditRunDetailsFragment.EXTRA_CODE_SURFACE, getSurface());

        if (mCropImageUri != null) {
            outState.putString(EditRunDetailsFragment.EXTRA_URI_IMAGE, mCropImageUri.toString());
        }

        if (mPhotoEditRun != null && !mPhotoEditRun.isEmpty()) {
            outState.putString(EditRunDetailsFragment.EXTRA_URL_IMAGE, mPhotoEditRun);
        }

        if (mPhotoThumbEditRun != null && !mPhotoThumbEditRun.isEmpty()) {
            outState.putString(EditRunDetailsFragment.EXTRA_URL_IMAGE_THUMB, mPhotoThumbEditRun);
        }
    }

    /**
     * Chooses the preview: the placeholder when a local image is pending, otherwise the run's
     * photo; with neither, the view keeps whatever it already shows.
     */
    private void setImagePhotoRun() {
        if (mCropImageUri != null) {
            ImageManager.loadImage(R.drawable.background_edit_run, mImageViewPhotoRun);
        } else if (mRunToEdit != null && mRunToEdit.photo != null) {
            ImageManager.loadImage(mRunToEdit.photo, mImageViewPhotoRun, R.drawable.background_edit_run);
        }
    }

    /**
     * Opens the image picker through ImageHelper without first obtaining a TransferUtility, unlike
     * the two click handlers; uploadImage then fetches one itself if needed.
     */
    public void getImageGallery () {
        getPictureFromGallery();
    }

    @OnClick(R.id.button_select_image_photo_run)
    void onChangeImageProfileButtonClicked(View view) {
        // The short block on the view guards against double taps starting two picker flows.
        ViewHelper.blockViewShortTime(view);
        if (mUtil == null) {
            mUtil = new Util();
        }
        // Gets the S3 TransferUtility before the picker opens, so the later upload can use it
        // directly; on failure, a network error and any other error get different messages.
        mUtil.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
            @Override
            public void onSuccess(TransferUtility data, @NotNull Bundle bundle) {
                mTransferUtility = data;
                ImageHelper.selectImageNewMethod(EditRunDetailsFragment.this);
            }

            @Override
            public void onError(@NotNull Exception error) {
                Crashlytics.logException(error);
                Toast.makeText(getContext(), (error instanceof VolleyError) ? getString(R.string.error_network) : getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @OnClick(R.id.imageview_photo_run)
    void onChangeImageProfileImageClicked(View view) {
        // Same flow as the button handler: tapping the photo itself also starts picking a new
        // image.
        ViewHelper.blockViewShortTime(view);
        if (mUtil == null) {
            mUtil = new Util();
        }
        mUtil.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
            @Override
            public void onSuccess(TransferUtility data, @NotNull Bundle bundle) {
                mTransferUtility = data;
                ImageHelper.selectImageNewMethod(EditRunDetailsFragment.this);
            }

            @Override
            public void onError(@NotNull Exception error) {
                Crashlytics.logException(error);
                Toast.makeText(getContext(), (error instanceof VolleyError) ? getString(R.string.error_network) : getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void getPictureFromGallery() {
        ImageHelper.startImagePickerFromFragment(this);
    }

    private void setSurface(int surface) {
        // Codes outside 1 to 5, including 0, check nothing and leave the group as it was.
        switch (surface) {
            case 1:
                mRadioButtonRoad.setChecked(Boolean.TRUE);
                break;
            case 2:
                mRadioButtonPath.setChecked(Boolean.TRUE);
                break;
            case 3:
                mRadioButtonTrack.setChecked(Boolean.TRUE);
                break;
            case 4:
                mRadioButtonMountain.setChecked(Boolean.TRUE);
                break;
            case 5:
                mRadioButtonBeach.setChecked(Boolean.TRUE);
                break;
        }
    }

    private int getSurface() {
        // Returns 0 when no surface button is checked, which the save treats as "no surface".
        int surface = 0;
        switch (mRadioGroupSurface.getCheckedRadioButtonId()) {
            case R.id.radiobutton_surface_road:
                surface = 1;
                break;
            case R.id.radiobutton_surface_path:
                surface = 2;
                break;
            case R.id.radiobutton_surface_track:
                surface = 3;
                break;
            case R.id.radiobutton_surface_mountain:
                surface = 4;
                break;
            case R.id.radiobutton_surface_beach:
                surface = 5;
                break;
        }
        return surface;
    }

    private void setEffortIndexValue(int effortIndex) {
        // Values outside 1 to 10, such as 0 for an unrated run, leave every effort button
        // unchecked.
        switch (effortIndex) {
            case 1:
                mRadioButtonEffortOne.setChecked(Boolean.TRUE);
                break;
            case 2:
                mRadioButtonEffortTwo.setChecked(Boolean.TRUE);
                break;
            case 3:
                mRadioButtonEffortThree.setChecked(Boolean.TRUE);
                break;
            case 4:
                mRadioButtonEffortFour.setChecked(Boolean.TRUE);
                break;
            case 5:
                mRadioButtonInEffortFive.setChecked(Boolean.TRUE);
                break;
            case 6:
                mRadioButtonEffortSix.setChecked(Boolean.TRUE);
                break;
            case 7:
                mRadioButtonEffortSeven.setChecked(Boolean.TRUE);
                break;
            case 8:
                mRadioButtonEffortEight.setChecked(Boolean.TRUE);
                break;
            case 9:
                mRadioButtonEffortNine.setChecked(Boolean.TRUE);
                break;
            case 10:
                mRadioButtonEffortTen.setChecked(Boolean.TRUE);
                break;
        }
    }

    private int getEffortIndexValue() {
        // Returns 0 when nothing is checked; for example, checking the seventh button gives 7.
        int effort = 0;
        switch (mRadioGroupEffortDone.getCheckedRadioButtonId()) {
            case R.id.radiobutton_one:
                effort = 1;
                break;
            case R.id.radiobutton_two:
                effort = 2;
                break;
            case R.id.radiobutton_three:
                effort = 3;
                break;
            case R.id.radiobutton_four:
                effort = 4;
                break;
            case R.id.radiobutton_five:
                effort = 5;
                break;
            case R.id.radiobutton_six:
                effort = 6;
                break;
            case R.id.radiobutton_seven:
                effort = 7;
                break;
            case R.id.radiobutton_eight:
                effort = 8;
                break;
            case R.id.radiobutton_nine:
                effort = 9;
                break;
            case R.id.radiobutton_ten:
                effort = 10;
                break;
        }
        return effort;
    }

    @OnClick(R.id.fab_save_profile)
    void onSaveFloatingActionButtonClicked(View view) {
        // The short block on the view stops a double tap from sending two updates.
        ViewHelper.blockViewShortTime(view);
        // With no network, the helper shows its alert and nothing is saved or changed.
        if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
            return;
        }
        String descriptionFilled = mEditTextDescription.getText().toString();
        int effortSelected = getEffortIndexValue();
        int surfaceSelected = getSurface();

        // 0 only when neither the run nor this session has a photo URL; an existing run photo
        // counts as a photo.
        int photoReady = TextUtils.isEmpty(mRunToEdit.photo) && TextUtils.isEmpty(mPhotoEditRun) ? 0 : 1;

        // The warning appears only when all four parts are empty or unset; any one of them, such
        // as a description alone, lets the save proceed.
        if (TextUtils.isEmpty(descriptionFilled) && effortSelected == 0 && surfaceSelected == 0 && photoReady == 0) {
            WarningDialogFragment.newInstance(getString(R.string.warning_edit_run_empty))
                    .show(getChildFragmentManager(), WarningDialogFragment.TAG);
        } else {
            String messageShow = getString(R.string.run_edit_saving);
            // The effort-specific saving message is used only for a chosen effort that differs
            // from the stored one; for example, stored 3 and chosen 7 switches it, while 0 or 3
            // keeps the generic message.
            if (effortSelected > 0 && effortSelected != mRunToEdit.effort) {
                messageShow = getString(R.string.run_edit_saving_effort_index);
            }
            // Writes the selections into mRunToEdit before the request goes out, so the run object
            // holds them whatever the server answers.
            actuallyRun(effortSelected, surfaceSelected, descriptionFilled);
            showDialog(messageShow, Boolean.FALSE);

            // Both URLs are sent even when empty: without an upload in this session, "main" and
            // "thumb" carry empty strings.
            JSONObject media = new JSONObject();
            try {
                media.put("main", mPhotoEditRun);
                media.put("thumb", mPhotoThumbEditRun);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            // The shared tag list is sent as it stands at this moment, including any changes made
            // on the tag screen.
            UsersApiServer.updateRun(mRunToEdit.idRun, media.toString(), descriptionFilled, sListUsersTagged, effortSelected, surfaceSelected, new Response.Listener<BaseModel<Run>>() {
                @Override
                public void onResponse(BaseModel<Run> runBaseModel) {
                    LogUtils.LOGD(TAG, " Update run ");
                    // Guards against a reply that arrives after the fragment is gone, when the
                    // dialog and host are no longer there.
                    if (!isAdded()) {
                        return;
                    }
                    /** Send Event Google Analytics */
                    sendAnalyticsTag ( sListUsersTagged != null && sListUsersTagged.size() > 0);
                    /** Send Event Google Analytics */
                    sendAnalyticsImageEditRun (mPhotoEditRun != null && !mPhotoEditRun.isEmpty());

                    // Clears the host's changed flag before handing over the run returned by the
                    // server, so the host can react to completion with no pending edits.
                    dismissDialog();
                    mCallback.onDataChange(Boolean.FALSE);
                    mCallback.onEditCompleted(runBaseModel.data);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The failure is logged before the isAdded check, so it is recorded even when
                    // no dialog can be shown.
                    Crashlytics.logException(error);
                    LogUtils.LOGE(TAG, "Error update run ", error);
                    if (!isAdded()) {
                        return;
                    }
                    dismissDialog();
                    ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong))
                            .show(getChildFragmentManager(), WarningDialogFragment.TAG);
                }
            }, TAG);
        }
    }

    /** Analytics */
    private void sendAnalyticsImageEditRun ( boolean isPhotoAdded ) {
        // Sends the event only when a main image URL exists at save time, with an empty parameter
        // map.
        if ( isPhotoAdded ) {
            final Map<String, String> parameters = new HashMap<>();
            GATracker.trackEvent(getContext(), "upload_picture_completed", parameters);
        }
    }

    /** Analytics */
    private void sendAnalyticsTag ( boolean tagRunators ) {
        // Sends the "tag" event only when the saved run has at least one tagged user.
        if (tagRunators) {
            final Map<String, String> parameters = new HashMap<>();
            GATracker.trackEvent(getContext(), "tag", parameters);
        }
    }

    private void actuallyRun(int effortSelected, int surfaceSelected, String descriptionFilled) {
        // Overwrites all three fields, so an unchecked group writes 0 and an empty field writes ""
        // into the run.
        mRunToEdit.effort = effortSelected;
        mRunToEdit.surface = surfaceSelected;
        mRunToEdit.description = descriptionFilled;
    }

    private void resetImageRun() {
        // Used on every image failure path: it goes back to the run's server photo, or to the
        // placeholder drawable when the run has none.
        if (mRunToEdit != null && mRunToEdit.photo != null) {
            ImageManager.loadImage(mRunToEdit.photo, mImageViewPhotoRun, R.drawable.background_edit_run);
        } else {
            mImageViewPhotoRun.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.background_edit_run));
        }
    }

    /**
     * Handles three request codes: the image picker, which leads into resizing and cropping; the
     * cropper, which leads into the upload; and the tag screen, which refreshes the tagged-user
     * label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Image picker result
        if (requestCode == ImageHelper.REQUEST_PHOTO_SELECTED && resultCode == Activity.RESULT_OK) {
            try {
                // If the picker returns no image, this call chain throws and the catch below
                // resets the preview and shows an error.
                String path = ImagePicker.getFirstImageOrNull(data).getPath();
                if (path == null) {
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    resetImageRun();
                } else {
                    File file = new File(path);
                    // Records the picked file at once; manageUriPhotoAfterSelected then replaces
                    // it with the resized copy.
                    mCropImageUri = Uri.fromFile(file);
                    manageUriPhotoAfterSelected(file);
                }
            } catch (Exception ex) {
                resetImageRun();
                ex.printStackTrace();
                Crashlytics.logException(ex);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }

        // Crop activity result
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled crop takes the same path as a finished one, so cancelling still uploads
            // an image.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED ) {
                try {

                    if (!isAdded()) {
                        return;
                    }
                    final Uri resultUri;
                    // Without result data this is null, and the else branch uploads the file still
                    // held in mCropImageUri, which is the resized, uncropped copy with the size
                    // stored during resizing.
                    final CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (result != null) {
                        resultUri = result.getUri();
                        // The cropped file becomes the current image and is shown at once, before
                        // its size is known or its upload starts.
                        mCropImageUri = resultUri;
                        Glide.with(getContext())
                                .load(mCropImageUri)
                                .into(mImageViewPhotoRun);
                        // The upload waits for the bitmap size, because the size goes into the URL
                        // built when the upload completes.
                        ImageHelper.getSizeBitmap(getContext(), resultUri, new ImageHelper.OnGetSizeImageListener() {
                            @Override
                            public void onGetSizeImage(int height, int width) {
                                try {

                                    mHeightImage = height;
                                    mWidthImage = width;
                                    // Turns the content or file URI into a filesystem path for S3;
                                    // any failure here falls to the catch, which resets the
                                    // preview.
                                    String path = Util.getPath(getContext(), mCropImageUri);
                                    File file = new File(path);
                                    uploadImage(file);
                                } catch (Exception e) {
                                    resetImageRun();
                                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                            }

                            @Override
                            public void onError(Exception error) {
                                resetImageRun();
                                Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                                error.printStackTrace();
                                Crashlytics.logException(error);
                            }
                        });
                        
                    } else {
                        // This upload uses the size stored by manageUriPhotoAfterSelected, since
                        // no new size is read.
                        final String path = Util.getPath(getContext(), mCropImageUri);
                        uploadImage(new File(path));
                    }

                } catch (Exception e) {
                    resetImageRun();
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            // Crop error
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error resets the preview to the run's photo and shows the upload error
                // message; nothing is uploaded.
                try {
                    resetImageRun();
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    resetImageRun();
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        } else if (requestCode == REQUEST_CODE_TAG_RUNATORS){
            // Runs for any result code, including a cancel, and rebuilds the label from the shared
            // list with the same wording as fillViews.
            if (sListUsersTagged != null && sListUsersTagged.size() > 0) {
                mTextViewUssersTagged.setVisibility(View.VISIBLE);
                if (sListUsersTagged.size() == 1) {
                    mTextViewUssersTagged.setText(Html.fromHtml(" &mdash; <small>" + getContext().getString(R.string.with) + "</small>  <strong>" + TextUtils.htmlEncode(String.valueOf(sListUsersTagged.get(0).getName())) + "</strong>."));
                } else if (sListUsersTagged.size() == 2) {
                    mTextViewUssersTagged.setText(Html.fromHtml(" &mdash; " + getContext().getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(sListUsersTagged.get(0).getName())) + "</strong> " + getContext().getString(R.string.and) + " <strong>" + TextUtils.htmlEncode(String.valueOf(sListUsersTagged.get(1).getName())) + "</strong>."));
                }else if (sListUsersTagged.size() > 2) {
                    mTextViewUssersTagged.setText(Html.fromHtml(" &mdash; " + getContext().getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(sListUsersTagged.get(0).getName())) + "</strong> " + getContext().getString(R.string.and) + " <strong>" + (sListUsersTagged.size() - 1) + " " + getContext().getString(R.string.more) + "</strong>."));
                }
                mTextViewUssersTagged.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(),TagRunatorsActivity.class);
                        intent.putExtra("screen", "EDIT_RUN");
                        startActivityForResult(intent, REQUEST_CODE_TAG_RUNATORS);
                    }
                });
            } else {
                mTextViewUssersTagged.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uploads the chosen image to S3 and, on completion, stores its URL and starts the thumbnail
     * upload. If mTransferUtility is not set yet, it is obtained first.
     */
    private void uploadImage(final File fileImage) {
        // Without a TransferUtility, it fetches one and calls itself again once; the second call
        // then skips this block because the field is set.
        if (mTransferUtility == null) {
            if (mUtil == null) {
                mUtil = new Util();
            }
            mUtil.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
                @Override
                public void onSuccess(TransferUtility data, @NotNull Bundle bundle) {
                    mTransferUtility = data;
                    // The field is stored even if the fragment is gone, so a later attempt can
                    // reuse it without fetching again.
                    if (!isAdded()) {
                        return;
                    }
                    uploadImage(fileImage);
                }

                @Override
                public void onError(@NotNull Exception error) {
                    Crashlytics.logException(error);
                    if (!isAdded()) {
                        return;
                    }
                    resetImageRun();
                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                }
            });
            // Stops here, because the recursive call does the actual upload.
            return;
        }
        // Shows the progress dialog only once a TransferUtility exists; every branch below that
        // ends the attempt dismisses it.
        showDialog(getString(R.string.loading_image), true);

        Util.getCredentialsS3Callback(getContext(), new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(CredentialsS3Model data, @NotNull Bundle bundle) {
                if (!isAdded()) {
                    return;
                }
                // The current short timestamp names the file, and generatePhotoThumb receives the
                // same name so the thumbnail matches the main image.
                final String nameFile = String.valueOf(DateHelper.getShortTimestamp());

                // The key is folder/name.extension, where the extension comes from the local file
                // name: "a.jpg" gives "F/123.jpg" for folder F and name 123. A file name with no
                // extension gives an empty extension and a key ending in a dot. The object is
                // uploaded with public-read access.
                final TransferObserver mObserver = mTransferUtility.upload(data.getBucket(), data.getFolder() + "/" + nameFile + "." + MimeTypeMap.getFileExtensionFromUrl(fileImage.getName()), fileImage, CannedAccessControlList.PublicRead);

                mObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {

                        // Transfer callbacks can arrive after the fragment is detached, when
                        // getString and the views are no longer usable.
                        if (!isAdded()) {
                            return;
                        }

                        if (state == TransferState.COMPLETED) {
                            dismissDialog();
                            // Builds the public URL from the uploaded key and the stored height
                            // and width, and keeps it for the next save.
                            String url = Util.createUrlPhotoAmazon(mObserver.getKey(), mHeightImage, mWidthImage);
                            mPhotoEditRun = url;
                            // The thumbnail is made from the same local file only after the main
                            // upload completes; until its own upload succeeds, mPhotoThumbEditRun
                            // keeps its old value.
                            generatePhotoThumb(fileImage, nameFile);
                            Log.d("URL: ", url);
                            // Unlike the text and radio listeners, this checks mCallback, because
                            // the upload can finish after onDetach.
                            if (mCallback != null) {
                                mCallback.onDataChange(true);
                            }
                        } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                            // A failed or cancelled transfer resets the preview; the main URL from
                            // any earlier upload is left as it was.
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                            resetImageRun();
                        } else if (state == TransferState.PENDING_NETWORK_DISCONNECT) {
                            // While waiting for the network, the preview is left as it is and only
                            // the dialog is dismissed.
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_network_small), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    }

                    // Transfer errors are handled like failures: the dialog closes, an unknown
                    // error is shown and the preview is reset.
                    @Override
                    public void onError(int id, Exception ex) {

                        if (!isAdded()) {
                            return;
                        }

                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        resetImageRun();
                    }
                });

            }

            // Fetching S3 credentials failed, so nothing was uploaded; the dialog is closed and
            // the preview reset.
            @Override
            public void onError(@NotNull Exception error) {

                if (!isAdded()) {
                    return;
                }

                dismissDialog();
                resetImageRun();
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * Resizes the picked file into internal storage, previews it, then opens the cropper: no
     * flipping, window and result at least 200×200. The crop result returns to onActivityResult
     * under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void manageUriPhotoAfterSelected(File file) {
        // A null file does nothing, and no dialog is shown for it.
        if (file != null) {
            if (!isAdded()) {
                return;
            }

            showDialog(getString(R.string.loading_image), true);

            // Works on a resized copy in internal storage rather than the original file; the
            // copy's path and size come back in the callback.
            ImageHelper.resizeImageAndSaveInInternalFolder(file, getContext(), new ImageHelper.OnResizeImageAndSaveListener() {
                @Override
                public void onImageSavedAndResized(String path, int height, int width) {
                    try {
                        if (!isAdded()) {
                            return;
                        }
                        dismissDialog();

                        File file = new File(path);
                        // The resized copy replaces the picked file as the current image, so a
                        // cancelled crop uploads this copy.
                        mCropImageUri = Uri.fromFile(file);

                        Glide.with(getActivity())
                                .load(mCropImageUri)
                                .into(mImageViewPhotoRun);

                        // Opens the cropper on the resized copy for this fragment, so its result
                        // returns to onActivityResult under
                        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        CropImage.activity(mCropImageUri)
                                .setActivityTitle(null)
                                .setAllowFlipping(false)
                                .setMinCropWindowSize(200, 200)
                                .setMinCropResultSize(200, 200)
                                .start(getContext(), EditRunDetailsFragment.this);

                        // Stored after the cropper starts; a finished crop overwrites these with
                        // the cropped size, while a cancel keeps them.
                        mHeightImage = height;
                        mWidthImage = width;

                    } catch (Exception e) {
                        // Any failure while previewing or starting the cropper closes the dialog
                        // and resets the preview, but only while the fragment is still attached.
                        if ( !isAdded ()) {
                            return;
                        }
                        dismissDialog();
                        resetImageRun();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        Toast.makeText(getActivity(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(@NotNull Exception ex) {
                    if ( !isAdded ()) {
                        return;
                    }
                    dismissDialog();
                    resetImageRun();
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                    Toast.makeText(getActivity(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Makes a thumbnail from the uploaded file and sends it through the same TransferUtility under
     * the main image's name; the thumbnail's own height and width go to Util.uploadPhotoThumb.
     */
    private void generatePhotoThumb(File fileImage, final String nameFile) {
        if (!isAdded()) {
            return;
        }

        showDialog(getString(R.string.loading_image), true);

        ImageHelper.generatePhotoThumb(getContext(), fileImage, new ImageHelper.OnGeneratePhotoThumb() {
            @Override
            public void onGetFileThumb(File fileImageThumb, int h, int w) {
                // The name from uploadImage ties the thumbnail to its main image.
                Util.uploadPhotoThumb(fileImageThumb, nameFile, h, w, mTransferUtility, new EntityCallback<String>() {
                    @Override
                    public void onSuccess(String data, @NotNull Bundle bundle) {
                        dismissDialog();
                        // This URL is sent as "thumb" by the next save; if the save runs before
                        // this point, the earlier value is sent.
                        mPhotoThumbEditRun = data;
                        Log.d("URL: ", data);
                    }

                    @Override
                    public void onError(@NotNull Exception error) {
                        // The failure is logged before the isAdded check, so it is recorded even
                        // after the fragment is gone; the main URL is kept either way.
                        Crashlytics.logException(error);
                        if (!isAdded()) {
                            return;
                        }
                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                // If the thumbnail cannot be generated, only the dialog closes and a message
                // shows, and the uploaded main image stays in use.
                Crashlytics.logException(ex);
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
