/*
 * Lets the user add a description, effort 1–10, surface, an optional photo and tagged users to a
 * locally stored tracked run, then uploads it. The photo passes through a chain of callbacks: a
 * click fetches the S3 TransferUtility and opens the picker, onActivityResult resizes the file and
 * opens the cropper, the crop is uploaded to S3, and a thumbnail follows; both URLs are kept in
 * fields. Saving reloads the track and its location points by id, builds the JSON and posts it.
 * After the request finishes, or building the JSON throws, stop() clears the tracking status and
 * notifies the host.
 */
package com.alterio.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.async.EntityCallback;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.io.server.RequestManager;
import com.alterio.io.server.UsersApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.CredentialsS3Model;
import com.alterio.models.User;
import com.alterio.models.profile.Run;
import com.alterio.tracker.GATracker;
import com.alterio.tracking.models.LocationsTrack;
import com.alterio.tracking.models.AlterioTrack;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.profile.myposts.TagRunatorsActivity;
import com.alterio.utils.DateHelper;
import com.alterio.utils.s3transferutility.Util;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State built up by the photo chain (mTransferUtility, mCropImageUri, image size, photo URLs)
 * lives in instance fields that the save handler reads later.
 */
public class EditTrackAlterioFragment extends BaseFragment {
    /**
     * Set in onAttach and never cleared, since onDetach does nothing extra, so stop() can still
     * reach the host after the fragment is detached.
     */
    private OnEditTrackListener mCallback;

    /**
     * The host activity implements this; onTrackSaved is called from stop() once the upload
     * request answers or fails, or building the payload throws.
     */
    public interface OnEditTrackListener {
        void onTrackSaved();
    }

    @Override
    public void onAttach(Context activity) {
        // Throws a RuntimeException when the host does not implement OnEditTrackListener, so
        // mCallback is non-null for every attached instance.
        super.onAttach(activity);
        if (activity instanceof OnEditTrackListener) {
            mCallback = (OnEditTrackListener) activity;
        } else {
            throw new RuntimeException("OnEditTrackListener not implemented in activity");
        }
    }

    /**
     * Sent as "description"; fillViews may prefill it with the global race hashtag.
     */
    @BindView(R.id.edittext_description)
    EditText mEditTextDescription;
    @BindView(R.id.imageview_photo_run)
    ImageView mImageViewPhotoRun;
    /**
     * Ten options that getEffortIndexValue maps to 1..10.
     */
    @BindView(R.id.radiogroup_effort_done)
    RadioGroup mRadioGroupEffortDone;
    /**
     * Mapped to the Run.SURFACE_* constants by getSurface.
     */
    @BindView(R.id.radiogroup_surface)
    RadioGroup mRadioGroupSurface;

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
     * Hidden until the tag screen returns with at least one user; tapping it reopens the tag
     * screen.
     */
    @BindView(R.id.textUsersTagged)
    TextView mTextViewUsersTagged;

    //a nosso constante que define o request_code ao abrir a tela para marcar usuarios
    private static final int REQUEST_CODE_TAG_RUNATORS = 6941;

    /**
     * Also the request tag for createRunFromTracking and for RequestManager.clearRequest in
     * onDestroy.
     */
    public static final String TAG = EditTrackAlterioFragment.class.getSimpleName();

    /**
     * Current photo: first the picked file, then its resized copy, then the crop result;
     * setImagePhotoRun shows it and onDestroy drops it.
     */
    private Uri mCropImageUri;

    /**
     * Prefixing the canonical class name keeps this bundle key distinct from other keys.
     */
    private static final String ARGS_TRACK_ID = EditTrackAlterioFragment.class.getCanonicalName() + "#ARGS_TRACK_ID";

    /**
     * Static, so code outside this instance can reach it; onCreate and fillViews replace it with
     * an empty list, onActivityResult builds the label from it and the save handler turns it into
     * tagged_users.
     */
    public static ArrayList<User> sListUsersTagged;

    /**
     * Row id of the local track; stays 0 when no arguments were set. The save handler treats -1
     * and any negative value as an error.
     */
    private long idAlterioTrackInDatabase;

    /**
     * Set only by the two image click handlers before the picker opens; uploadImage and
     * generatePhotoThumb upload through it.
     */
    private TransferUtility mTransferUtility;
    private Util mUtil;

    /**
     * URL of the uploaded main photo; while it is empty the save leaves out photosUrls.
     */
    private String mPhotoEditRun = "";
    /**
     * Thumbnail URL, set when the thumbnail upload succeeds; sent next to the main URL.
     */
    private String mPhotoThumbEditRun = "";

    /**
     * Image size, taken from the resize step and then from the cropped file; passed to
     * Util.createUrlPhotoAmazon.
     */
    private int mHeightImage;
    private int mWidthImage;

    /**
     * Reloaded from the local store on each save.
     */
    private AlterioTrack mAlterioTrack;

    /**
     * The track id travels in the fragment arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static EditTrackAlterioFragment newInstance(@NonNull long idTrackInDatabase) {
        EditTrackAlterioFragment fragment = new EditTrackAlterioFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(ARGS_TRACK_ID, idTrackInDatabase);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_edit_run_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the id keeps its default of 0.
        if (getArguments() != null) {
            idAlterioTrackInDatabase = getArguments().getLong(ARGS_TRACK_ID);
        }
        // Each new instance starts with an empty tag list, dropping tags an earlier instance left
        // in the static field.
        sListUsersTagged = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here, so the image click handlers that use mUtil need the view to exist first.
        mUtil = new Util();

        // Only a recreated fragment is refilled; a first launch keeps the layout defaults.
        if (savedInstanceState != null) fillViews(savedInstanceState);
    }

    private void fillViews(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;

        mImageViewPhotoRun.setVisibility(View.VISIBLE);

        // Prefills the description only on a global race day with a stored hashtag, e.g. a stored
        // "run10k" gives "#run10k".
        if (AppPreferences.isTodayGlobalRaceTracking() && AppPreferences.getHastagGlobalRaceTracking() != null) {
            mEditTextDescription.setText("#" + AppPreferences.getHastagGlobalRaceTracking());
        }

        // mCropImageUri is not read from the bundle, so a recreated instance shows the placeholder
        // here.
        setImagePhotoRun();

        // Tags are not restored; the list starts empty again.
        sListUsersTagged = new ArrayList<>();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mCropImageUri = null;

        // Uses TAG, the same tag the save request is sent with.
        RequestManager.clearRequest(TAG);
    }

    private void setImagePhotoRun() {
        // Falls back to the placeholder drawable when no photo has been chosen.
        if (mCropImageUri != null) {
            ImageManager.loadImage(mCropImageUri, mImageViewPhotoRun, R.drawable.background_edit_run);
        } else {
            ImageManager.loadImage(R.drawable.background_edit_run, mImageViewPhotoRun);
        }
    }

    /**
     * Opens the picker directly, without fetching mTransferUtility first as the image click
     * handlers do.
     */
    public void getImageGallery() {
        getPictureFromGallery();
    }

    @OnClick(R.id.button_tag_runators)
    void onTagRunatorsButtonClicked(final View view) {
        ViewHelper.blockViewShortTime(view);

        Intent intent = new Intent(getContext(), TagRunatorsActivity.class);
        // Tells the tag screen which screen opened it; the label's click listener sends "EDIT_RUN"
        // instead.
        intent.putExtra("screen", "EDIT_TRACK_ALTERIO");
        // The result returns to onActivityResult under REQUEST_CODE_TAG_RUNATORS.
        startActivityForResult(intent, REQUEST_CODE_TAG_RUNATORS);
    }

    @OnClick(R.id.button_change_image_profile_image)
    void onChangeImageProfileButtonClicked(final View view) {
        ViewHelper.blockViewShortTime(view);

        // The TransferUtility is fetched first and the picker opens only on success, so the later
        // upload has mTransferUtility; on failure the picker never opens and the toast shows a
        // network error for a VolleyError, otherwise an unknown error.
        mUtil.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
            @Override
            public void onSuccess(TransferUtility entity, @NotNull Bundle bundle) {
                mTransferUtility = entity;

                ImageHelper.selectImageNewMethod(EditTrackAlterioFragment.this);
            }

            @Override
            public void onError(@NotNull Exception error) {
                Crashlytics.logException(error);
                Toast.makeText(getContext(), error instanceof VolleyError ? getString(R.string.error_network) : getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.icon_edit)
    void onChangeImageProfileImageClicked(final View view) {
        ViewHelper.blockViewShortTime(view);

        // Same flow as the change-image button, bound to the edit icon.
        mUtil.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
            @Override
            public void onSuccess(TransferUtility entity, @NotNull Bundle bundle) {
                mTransferUtility = entity;

                ImageHelper.selectImageNewMethod(EditTrackAlterioFragment.this);
            }

            @Override
            public void onError(@NotNull Exception error) {
                Crashlytics.logException(error);
                Toast.makeText(getContext(), error instanceof VolleyError ? getString(R.string.error_network) : getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getPictureFromGallery() {
        ImageHelper.startImagePickerFromFragment(this);
    }

    private int getSurface() {
        // With no button checked, getCheckedRadioButtonId returns -1 and the default
        // SURFACE_NONE_SELECTED is sent.
        switch (mRadioGroupSurface.getCheckedRadioButtonId()) {
            case R.id.radiobutton_surface_road:
                return Run.SURFACE_ROAD;
            case R.id.radiobutton_surface_path:
                return Run.SURFACE_PATH;
            case R.id.radiobutton_surface_track:
                return Run.SURFACE_TRACK;
            case R.id.radiobutton_surface_mountain:
                return Run.SURFACE_MOUNTAIN;
            case R.id.radiobutton_surface_beach:
                return Run.SURFACE_BEACH;
            default:
                return Run.SURFACE_NONE_SELECTED;
        }
    }

    private int getEffortIndexValue() {
        // Effort 1..10 from the checked button, or 0 when none is checked.
        switch (mRadioGroupEffortDone.getCheckedRadioButtonId()) {
            case R.id.radiobutton_one:
                return 1;
            case R.id.radiobutton_two:
                return 2;
            case R.id.radiobutton_three:
                return 3;
            case R.id.radiobutton_four:
                return 4;
            case R.id.radiobutton_five:
                return 5;
            case R.id.radiobutton_six:
                return 6;
            case R.id.radiobutton_seven:
                return 7;
            case R.id.radiobutton_eight:
                return 8;
            case R.id.radiobutton_nine:
                return 9;
            case R.id.radiobutton_ten:
                return 10;
            default:
                return 0;
        }
    }

    @OnClick(R.id.fab_save_track)
    void onSaveFloatingActionButtonClicked(final View view) {
        ViewHelper.blockViewShortTime(view);

        showDialog(getString(R.string.loading), true);

        String description = mEditTextDescription.getText().toString();
        int effort = getEffortIndexValue();
        int surface = getSurface();

        try {
            // Reloads the saved track by id; a missing row stops the save with an error toast
            // before any upload.
            if (idAlterioTrackInDatabase != -1L) {
                mAlterioTrack = AlterioTrack.getCurrentSavingTrack(idAlterioTrackInDatabase);

                if (mAlterioTrack == null) {
                    dismissDialog();
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }

            // Final, transient and static fields are left out, so only the track's instance state
            // is serialized; the same Gson serializes the location points.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create();

            // The payload starts from the Gson form of the track; the keys put below add to it or
            // override it.
            JSONObject jsonObject = new JSONObject(gson.toJson(mAlterioTrack));

            // Combines ANDROID_ID with the start time in seconds, e.g. id "abc" and start
            // 5,000,500 ms give "android-abc-5000"; no serviceRunId is added when ANDROID_ID is
            // null.
            String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (android_id != null) {
                jsonObject.put("serviceRunId", "android-" + android_id + "-" + (mAlterioTrack.getStartTime() / 1000));
            }

            // Gson wrote startTime and endTime in milliseconds; both are replaced by whole seconds
            // from integer division, e.g. 90,500 ms becomes 90.
            if (jsonObject.has("startTime")) {
                jsonObject.remove("startTime");
            }
            jsonObject.put("startTime", mAlterioTrack.getStartTime() / 1000);

            if (jsonObject.has("endTime")) {
                jsonObject.remove("endTime");
            }
            jsonObject.put("endTime", mAlterioTrack.getEndTime() / 1000);

            // description, effort and surface overwrite any value Gson produced under those keys.
            jsonObject.put("description", description);

            jsonObject.put("effort", effort);

            jsonObject.put("surface", surface);

            // photosUrls appears only after the main photo upload has completed; it holds the main
            // and thumb URLs as a JSON object turned into a string, and thumb may still be empty
            // if that upload has not finished.
            if (mPhotoEditRun != null && !mPhotoEditRun.isEmpty()) {
                JSONObject jsonObjectPhoto = new JSONObject();
                try {
                    jsonObjectPhoto.put("main", mPhotoEditRun);
                    jsonObjectPhoto.put("thumb", mPhotoThumbEditRun);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                jsonObject.put("photosUrls", jsonObjectPhoto.toString());
            }

            // Each id is followed by a comma, e.g. ids 7 and 12 give "7,12,".
            if (sListUsersTagged != null && sListUsersTagged.size() > 0) {
                String idTaggedUsers = "";
                for (User userFor : sListUsersTagged) {
                    if (idTaggedUsers.equals("")) {
                        idTaggedUsers = userFor.getIdUser() + ",";
                    } else {
                        idTaggedUsers += userFor.getIdUser() + ",";
                    }
                }

                jsonObject.put("tagged_users", idTaggedUsers);
            }

            // A negative id ends the save here, after the payload is built but before location
            // points are read or anything is sent.
            if (idAlterioTrackInDatabase < 0) {
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                return;
            }

            // Points are sent only when at least one exists; each point's millisecond timeStamp is
            // renamed startTime and cut to seconds, e.g. 61,999 ms becomes 61.
            List<LocationsTrack> listLocationsPoints = LocationsTrack.getLocationsPoints(idAlterioTrackInDatabase);
            if (listLocationsPoints != null && listLocationsPoints.size() > 0) {
                Type listType = new TypeToken<ArrayList<LocationsTrack>>() {
                }.getType();

                String json = gson.toJson(listLocationsPoints, listType);
                JSONArray jsonArrayListPointsJson = new JSONArray(json);
                JSONArray jsonArrayListPoints = new JSONArray();

                if (jsonArrayListPointsJson != null && jsonArrayListPointsJson.length() > 0) {
                    for (int i = 0; i < jsonArrayListPointsJson.length(); i++) {
                        JSONObject jsonObjectPoint = (JSONObject) jsonArrayListPointsJson.get(i);

                        if (jsonObjectPoint.has("timeStamp")) {
                            long timeStampMil = jsonObjectPoint.getLong("timeStamp");
                            jsonObjectPoint.remove("timeStamp");
                            jsonObjectPoint.put("startTime", timeStampMil / 1000);
                        }

                        jsonArrayListPoints.put(jsonObjectPoint);
                    }
                    jsonObject.put("locationData", jsonArrayListPoints);
                }
            }

            // The server receives an array holding this one run.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);

            // On success the track is flagged valid and not failed; the error listener and the
            // catch below flag it failed upload and not valid. Every path from here calls stop().
            UsersApiServer.createRunFromTracking(jsonArray.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The track is marked as valid and not failed before stop(). This happens even
                    // if the fragment is no longer attached, since only the UI work below checks
                    // isAdded again.
                    AlterioTrack.setToValidTrack(idAlterioTrackInDatabase);

                    AlterioTrack.setToFailedUpload(idAlterioTrackInDatabase, false);

                    if (!isAdded()) {
                        stop();
                        return;
                    }

                    // The tag analytics event goes out only when at least one user was tagged.
                    sendAnalyticsTag((sListUsersTagged != null && sListUsersTagged.size() > 0));

                    // The race save event fires whenever a hashtag is stored, without the race-day
                    // check that fillViews uses.
                    if (AppPreferences.getHastagGlobalRaceTracking() != null) {
                        GATracker.trackEvent(getContext(), "save_run_global_race", AppPreferences.getHastagGlobalRaceTracking() + "_save_run");
                    }

                    // The host's onTrackSaved runs inside stop(), so isAdded is checked again
                    // before the dialog and toast.
                    stop();

                    if (isAdded()) {
                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.tracking_activity_saved), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    // Flags the track failed upload and not valid, then hands control back to the
                    // host through stop().
                    failUploadTrack();
                    stop();

                    if (isAdded()) {
                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.tracking_activity_saved), Toast.LENGTH_SHORT).show();
                    }
                }
            }, TAG);
        } catch (Exception e) {
            // Any exception while building the payload or starting the request is handled like a
            // failed upload.
            e.printStackTrace();
            Crashlytics.logException(e);
            failUploadTrack();
            stop();

            if (isAdded()) {
                dismissDialog();
                Toast.makeText(getContext(), getString(R.string.tracking_activity_saved), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendAnalyticsTag(boolean success) {
        // The flag says whether users were tagged; nothing is sent when it is false.
        if (success) {
            GATracker.trackEvent(getContext(), "tag", new HashMap<>());
        }
    }

    private void stop() {
        //need to clear status in shared prefs
        AppPreferences.setStatusTracking("");

        mCallback.onTrackSaved();
    }

    private void failUploadTrack() {
        // The reverse of the success path: failed upload true, valid false.
        AlterioTrack.setToFailedUpload(idAlterioTrackInDatabase, true);
        AlterioTrack.setToValidTrack(idAlterioTrackInDatabase, false);
    }

    private void resetImageRun() {
        // Restores the placeholder after a photo step fails.
        ImageManager.loadImage(R.drawable.background_edit_run, mImageViewPhotoRun);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the image picker
        if (requestCode == ImageHelper.REQUEST_PHOTO_SELECTED && resultCode == Activity.RESULT_OK) {
            // The picked file becomes mCropImageUri and goes on to resizing; a null path resets
            // the image. A null picker result throws on getPath inside the try and ends the same
            // way with an error toast.
            try {
                File fileChoose = null;
                final String pathFile = ImagePicker.getFirstImageOrNull(data).getPath();

                if (pathFile == null) {
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    resetImageRun();
                    return;
                }

                fileChoose = new File(pathFile);

                mCropImageUri = Uri.fromFile(fileChoose);

                manageUriPhotoAfterSelected(fileChoose);
            } catch (Exception e) {
                resetImageRun();
                e.printStackTrace();
                Crashlytics.logException(e);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Cancel and OK share one branch; when CropImage gives no result, the Uri left by the
            // resize step is uploaded as it is.
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                case Activity.RESULT_OK:
                    try {
                        // Skips all work once the fragment is no longer added.
                        if (!isAdded()) return;

                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        if (result != null) {
                            mCropImageUri = result.getUri();
                            //set image in imageview
                            Glide.with(getContext())
                                    .load(mCropImageUri)
                                    .into(mImageViewPhotoRun);

                            //get size image
                            ImageHelper.getSizeBitmap(getContext(), mCropImageUri, new ImageHelper.OnGetSizeImageListener() {
                                @Override
                                public void onGetSizeImage(int height, int width) {
                                    try {
                                        // The cropped size replaces the one from the resize step
                                        // before uploadImage builds the URL from it.
                                        mHeightImage = height;
                                        mWidthImage = width;

                                        // Turns the content Uri into a file path for the upload;
                                        // any failure resets the image and shows the upload error.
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
                                public void onError(Exception exception) {
                                    resetImageRun();
                                    Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();

                                    exception.printStackTrace();
                                    Crashlytics.logException(exception);
                                }
                            });
                        } else {
                            String path = Util.getPath(getContext(), mCropImageUri);
                            File file = new File(path);

                            uploadImage(file);
                        }
                    } catch (Exception e) {
                        resetImageRun();
                        Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();

                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    break;
                // A crop error only resets the image; nothing is uploaded.
                case CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE:
                    try {
                        resetImageRun();
                        Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        resetImageRun();
                        Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();

                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                    break;
            }
        } else if (requestCode == REQUEST_CODE_TAG_RUNATORS) {
            // The label depends on the count: one user gives "with X.", two give "with X and Y.",
            // three or more give the first name and the rest as a number, e.g. four users give
            // "with X and 3 more.".
            if (sListUsersTagged != null && sListUsersTagged.size() > 0) {
                mTextViewUsersTagged.setVisibility(View.VISIBLE);
                if (sListUsersTagged.size() == 1) {
                    //means that is tagged ONE user
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; <small>" + getContext().getString(R.string.with) + "</small>"
                            + "  <strong>" + sListUsersTagged.get(0).getName() + "</strong>."));
                } else if (sListUsersTagged.size() == 2) {
                    //means that is tagged EXACTLY TWO user
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; " + getContext().getString(R.string.with) + "  <strong>"
                            + sListUsersTagged.get(0).getName() + "</strong> " + getContext().getString(R.string.and) + " <strong>"
                            + sListUsersTagged.get(1).getName() + "</strong>."));
                } else if (sListUsersTagged.size() > 2) {
                    //means tagget more than TWO user
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; " + getContext().getString(R.string.with) + "  <strong>"
                            + sListUsersTagged.get(0).getName() + "</strong> " + getContext().getString(R.string.and) + " <strong>"
                            + (sListUsersTagged.size() - 1) + " " + getContext().getString(R.string.more) + "</strong>."));
                }
                // Reopens the tag screen with "EDIT_RUN" as the screen extra.
                mTextViewUsersTagged.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), TagRunatorsActivity.class);
                        intent.putExtra("screen", "EDIT_RUN");
                        startActivityForResult(intent, REQUEST_CODE_TAG_RUNATORS);
                    }
                });
            } else {
                //this means that the array is empty, then we need to hide all
                mTextViewUsersTagged.setVisibility(View.GONE);
            }
        }
    }

    private void manageUriPhotoAfterSelected(File file) {
        // Returns quietly for a null file or a detached fragment.
        if (file == null || !isAdded()) return;

        //need to resized image
        showDialog(getString(R.string.loading_image), true);
        // On success the resized copy replaces mCropImageUri and is shown, then the cropper opens
        // on it with a 200 by 200 minimum window and result; its answer comes back to
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        ImageHelper.resizeImageAndSaveInInternalFolder(file, getContext(), new ImageHelper.OnResizeImageAndSaveListener() {
            @Override
            public void onImageSavedAndResized(String path, int height, int width) {
                try {
                    if (!isAdded()) return;

                    dismissDialog();

                    File fileNew = new File(path);

                    mCropImageUri = Uri.fromFile(fileNew);

                    Glide.with(getActivity())
                            .load(mCropImageUri)
                            .into(mImageViewPhotoRun);

                    int cornerWidth = 200;
                    int cornerHeight = 200;

                    CropImage.activity(mCropImageUri)
                            .setActivityTitle(null)
                            .setAllowFlipping(false)
                            .setMinCropWindowSize(cornerHeight, cornerWidth)
                            .setMinCropResultSize(cornerHeight, cornerWidth)
                            .start(getContext(), EditTrackAlterioFragment.this);

                    // Size of the resized image; replaced by the cropped size once CropImage
                    // returns a result.
                    mHeightImage = height;
                    mWidthImage = width;
                } catch (Exception e) {
                    // Errors from resizing or from opening the cropper reset the image and show an
                    // unknown error.
                    if (!isAdded()) return;

                    dismissDialog();
                    resetImageRun();

                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Toast.makeText(getActivity(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(@NotNull Exception err) {
                if (!isAdded()) return;

                dismissDialog();
                resetImageRun();

                err.printStackTrace();
                Crashlytics.logException(err);
                Toast.makeText(getActivity(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void uploadImage(final File file) {
        // Fetches S3 credentials, uploads the file with public-read access, then chains the
        // thumbnail upload.
        showDialog(getString(R.string.loading_image), true);

        Util.getCredentialsS3Callback(getContext(), new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(CredentialsS3Model entity, @NotNull Bundle bundle) {
                if (!isAdded()) return;

                //generate new timestamp
                final String namePhoto = String.valueOf(DateHelper.getShortTimestamp());

                // The key is the credentials folder, the timestamp and the file's extension, e.g.
                // folder "runs", timestamp 1234 and "crop.jpg" give "runs/1234.jpg"; namePhoto is
                // also passed to the thumbnail upload.
                final TransferObserver mObserver = mTransferUtility.upload(
                        entity.getBucket(),
                        entity.getFolder() + "/" + namePhoto + "." + MimeTypeMap.getFileExtensionFromUrl(file.getName()),
                        file,
                        CannedAccessControlList.PublicRead
                );

                mObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Only COMPLETED sets mPhotoEditRun and starts the thumbnail; FAILED or
                        // CANCELED reset the image, while a network pause only hides the dialog
                        // and warns, leaving the photo shown.
                        if (state == TransferState.COMPLETED) {
                            dismissDialog();

                            // Built from the uploaded key and the stored height and width.
                            String url = Util.createUrlPhotoAmazon(mObserver.getKey(), mHeightImage, mWidthImage);
                            //set photo main
                            mPhotoEditRun = url;

                            generatePhotoThumb(file, namePhoto);

                            Log.d("URL: ", url);
                        } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                            resetImageRun();
                        } else if (state == TransferState.PENDING_NETWORK_DISCONNECT) {
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_network_small), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        if (!isAdded()) return;

                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        resetImageRun();
                    }
                });
            }

            @Override
            public void onError(@NotNull Exception error) {
                if (!isAdded()) return;

                dismissDialog();
                resetImageRun();

                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void generatePhotoThumb(File file, final String name) {
        // A second loading dialog covers thumbnail creation and upload. Failures only toast, so
        // mPhotoThumbEditRun keeps its earlier value while the main URL stays set.
        showDialog(getString(R.string.loading_image), true);
        //we need to create a photo thumb as well
        ImageHelper.generatePhotoThumb(getContext(), file, new ImageHelper.OnGeneratePhotoThumb() {
            @Override
            public void onGetFileThumb(File file, int heightImageThumb, int widthImageThumb) {
                // Uses the same mTransferUtility and namePhoto as the main upload.
                Util.uploadPhotoThumb(file, name, heightImageThumb, widthImageThumb, mTransferUtility, new EntityCallback<String>() {
                    @Override
                    public void onSuccess(String entity, @NotNull Bundle bundle) {
                        dismissDialog();

                        // This is the value a later save sends as "thumb".
                        mPhotoThumbEditRun = entity;
                        Log.d("URL: ", entity);
                    }

                    @Override
                    public void onError(@NotNull Exception error) {
                        dismissDialog();
                        Crashlytics.logException(error);
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Exception err) {
                dismissDialog();

                Crashlytics.logException(err);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
