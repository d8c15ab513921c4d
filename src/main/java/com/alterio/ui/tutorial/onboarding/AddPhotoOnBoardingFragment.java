/*
 * Runs the onboarding step where the user picks, crops and uploads a profile photo, then saves it
 * to the profile before moving on. Tapping the photo or upload text first obtains a
 * TransferUtility and then opens the picker. onActivityResult resizes the picked file and starts
 * the cropper, and the crop result is measured and passed to uploadImage. A finished main upload
 * starts thumbnail generation and upload, and the Next click saves the profile only once both URLs
 * are filled in. Any failure calls setImageProfile, which clears the shared upload fields and
 * restores the earlier picture.
 */
package com.alterio.ui.tutorial.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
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
import com.esafirm.imagepicker.model.Image;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.async.EntityCallback;
import com.alterio.helper.ViewHelper;
import com.alterio.helper.image.ImageHelper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.models.CredentialsS3Model;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.messages.ResourceUtils;
import com.alterio.ui.profile.EditProfileFragment;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.s3transferutility.Util;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class AddPhotoOnBoardingFragment extends BaseFragment {
    public static final String TAG = "AddPhotoOnBoardingFragment";
    public static final int REQUEST_SELECT_PHOTO = 100;
    /**
     * onActivityResult treats this request code as the result of the image picker, and only a
     * RESULT_OK result is processed.
     */
    public static final int REQUEST_PHOTO_SELECTED = 12123;
    public static final int REQUEST_READ_PERMISSION = 254;
    /**
     * Null until the upload click's callback succeeds; uploadImage and the thumbnail upload both
     * read it, so the picker is only opened after it has been set.
     */
    private TransferUtility mTransferUtility;
    private Util mUtil;
    @BindView (R.id.textview_next)
    CustomTextView mTextViewNext;
    @BindView (R.id.textview_skip)
    CustomTextView mTextViewSkip;
    @BindView (R.id.textview_upload_photo)
    CustomTextView mTextViewUploadPhoto;
    @BindView (R.id.step_1_onboarding_text)
    CustomTextView mTextStep1Excellence;
    @BindView (R.id.imageview_add_photo)
    CircleImageView mImageViewPhoto;
    @BindView (R.id.progress_bar_edit_photo_onboarding)
    ProgressBar mProgressBarUploadImage;
    private User mUser;
    /**
     * Holds the local image currently being processed. It is set from the picked file, then the
     * resized file, then the cropped result. A non-null value is what tells the Next click that a
     * photo was chosen, and setImageProfile clears it.
     */
    private Uri mCropImageUri;
    /**
     * Height and width are first taken from the resize step and then replaced by the cropped
     * bitmap's size. They are fed into the S3 URL built when the upload completes.
     */
    private int mHeightImage;
    private int mWidthImage;
    /**
     * Becomes true only inside the successful profile update response; intentContinue reads it to
     * decide whether to add the upload extra.
     */
    private boolean mUserUploadPhoto = false;
    /**
     * Empty until the main upload completes and its URL is stored; serialized as "main" in the
     * profile update.
     */
    private String mPhotoUser = "";
    /**
     * Empty until the thumbnail upload succeeds. The Next click refuses to save while either this
     * or mPhotoUser is empty.
     */
    private String mPhotoThumbUser = "";

    public static AddPhotoOnBoardingFragment newInstance() {
        return new AddPhotoOnBoardingFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_add_photo_on_boarding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initialize();
    }

    private void initialize() {
        mUtil = new Util();
        // The logged user snapshot taken here is what defaultPhoto and setImageProfile compare
        // against when choosing which picture to show.
        mUser = UserLogged.getUserLogged();
        mTextStep1Excellence.setVisibility(View.GONE);

        clickListeners();
        defaultPhoto();
    }

    /**
     * Init click listeners.
     */
    private void clickListeners() {
        mTextViewNext.setOnClickListener(mNextClickListener);
        mTextViewSkip.setOnClickListener(mSkipClickListener);
        mTextViewUploadPhoto.setOnClickListener(mUploadPhotoClickListener);
        mImageViewPhoto.setOnClickListener(mUploadPhotoClickListener);
    }

    /**
     * Loaded default image.
     */
    private void defaultPhoto(){
        // A remote photo is loaded only when the user has one and its URL does not contain
        // "default_photo"; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(mUser.getPhoto()) && !mUser.getPhoto().contains("default_photo")) {
            ImageManager.loadImage(mUser.getPhoto(), mImageViewPhoto,
                    R.drawable.ph_runsfeed_user_big);
        }
    }

    /**
     * Saving user data.
     */
    private void savingData() {
        // Without a network the method returns before any dialog is shown, so nothing has to be
        // dismissed.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }

        showDialog(getString(R.string.updating), false);

        // A fresh User carrying only the current notifications flag is sent, and the photo URLs
        // travel separately as the serialized JSON.
        User user = new User();
        user.setNotificationsEnabled(UserLogged.getUserLogged().areNotificationsEnabled());

        ProfileApiServer.updateUser(user, WalkthrowActivity.isNewUser, getStringWithPhotosSerialized(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The flag is set before parsing, but navigation only happens when
                            // parsing and persisting succeed; on an exception the dialog is still
                            // dismissed in finally and the user stays on this screen.
                            mUserUploadPhoto = true;
                            JSONObject object = new JSONObject(response);
                            UserLogged.persistLoggedUser(object.getJSONObject("data"));
                            EditProfileFragment.updateUserQuickBlox();
                            // The response can arrive after the fragment is detached, when
                            // getActivity would no longer be usable for starting the next screen.
                            if (isAdded()) {
                                intentContinue();
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            LogUtils.LOGE(TAG, "error mapping user", e);
                        } finally {
                            dismissDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        LogUtils.LOGE(TAG, "Error updating user", error);
                        // Logging happens even when detached, but all UI work is skipped.
                        if (!isAdded()) {
                            return;
                        }
                        dismissDialog();
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ErrorDialogFragment.newInstance(getString(R.string.error_something_wrong)).show(ft, TAG);
                        // On a server error the flow still continues to the description step,
                        // without the upload extra because mUserUploadPhoto stays false.
                        intentContinue();
                    }
                }, TAG
        );
    }

//------------------------------------
//Listeners
//------------------------------------

    View.OnClickListener mSkipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Skipping marks the tutorial as done and goes straight to the main screen, bypassing
            // the description step.
            AppPreferences.setTutorialDone(true);
            // The analytics category is "OnBoarding" for new users and "Tutorial" otherwise; the
            // action and label stay the same.
            if (WalkthrowActivity.isNewUser){
                GATracker.trackEvent(getContext(), "OnBoarding", "skip_onBoarding_screens", "screen_upload_picture");
            } else {
                GATracker.trackEvent(getContext(), "Tutorial", "skip_onBoarding_screens", "screen_upload_picture");
            }
            intentSkip();
        }
    };

    View.OnClickListener mNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppPreferences.setTutorialDone(true);
            // A photo was chosen, so the upload must be finished before saving. For example, after
            // the main upload completed but while the thumbnail is still uploading,
            // mPhotoThumbUser is "" and the click only shows the loading toast.
            if (mCropImageUri != null) {
                if (TextUtils.isEmpty(mPhotoUser) || TextUtils.isEmpty(mPhotoThumbUser)) {
                    Toast.makeText(getContext(), getString(R.string.loading_image), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (WalkthrowActivity.isNewUser){
                    GATracker.trackEvent(getContext(), "OnBoarding", "upload_picture", "screen_upload_picture");
                } else {
                    GATracker.trackEvent(getContext(), "Tutorial", "upload_picture", "screen_upload_picture");
                }
                savingData();
            } else {
                // With no chosen photo, or after a failure reset mCropImageUri, the user continues
                // without a profile update.
                intentContinue();
            }
        }
    };

    View.OnClickListener mUploadPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHelper.blockViewShortTime(view);
            // The TransferUtility is fetched before opening the picker so that uploadImage can use
            // it later; if fetching fails the picker never opens.
            mUtil.getTransferUtility(getContext(), new EntityCallback<TransferUtility>() {
                @Override
                public void onSuccess(TransferUtility transferUtility, @NotNull Bundle bundle) {
                    mTransferUtility = transferUtility;
                    ImageHelper.selectImageNewMethod(AddPhotoOnBoardingFragment.this);
                }
                @Override
                public void onError(@NotNull Exception e) {
                    Crashlytics.logException(e);
                    // A VolleyError produces the network message; any other exception produces the
                    // generic one.
                    Toast.makeText(getContext(), (e instanceof VolleyError) ? getString(R.string.error_network): getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

//------------------------------------
//Intents
//------------------------------------

    private void intentSkip(){
        // The current activity is finished after starting the next one, so Back does not return to
        // this step.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    private void intentContinue(){
        // The extra is added only after a successful profile update, so the next screen can tell
        // whether the photo was saved.
        Intent intent = new Intent(getActivity(), AddDescriptionOnBoardingActivity.class);
        if (mUserUploadPhoto) {
            intent.putExtra(AddDescriptionOnBoardingActivity.EXTRA_BOOLEAN_USER_UPLOAD_PHOTO, true);
        }
        startActivity(intent);
        getActivity().finish();
    }

//------------------------------------
//Additional Method
//------------------------------------

    public void getPicture() {
        // Reuses the upload click path, so the TransferUtility is fetched before the picker opens.
        mUploadPhotoClickListener.onClick(mImageViewPhoto);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PHOTO_SELECTED && resultCode == Activity.RESULT_OK) {
            try {
                // If no image is returned, calling getPath on null throws, and the catch below
                // resets the state and shows the error toast.
                Image imageSelected = ImagePicker.getFirstImageOrNull(data);
                String path = imageSelected.getPath();
                if (path == null) {
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    mProgressBarUploadImage.setIndeterminate(false);
                    setImageProfile();
                    return;
                }

                File file = new File(path);
                // This points at the original file only briefly; manageUriPhotoAfterSelected
                // replaces it with the resized copy.
                mCropImageUri = Uri.fromFile(file);
                this.manageUriPhotoAfterSelected(file);
            } catch (Exception e) {
                setImageProfile();
                mProgressBarUploadImage.setIndeterminate(false);
                e.printStackTrace();
                Crashlytics.logException(e);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                // A cancelled crop is handled like a successful one, so the user still gets an
                // upload instead of losing the picked photo.
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                    // Results can arrive after the fragment has been detached, when getContext
                    // would no longer be available for Glide and the dialogs.
                    if(!isAdded()){
                        return;
                    }
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (result != null) {
                        // The cropped result replaces the resized file and is shown immediately,
                        // before its size is known.
                        mCropImageUri = result.getUri();
                        Glide.with(getContext()).load(mCropImageUri).into(mImageViewPhoto);
                        // The cropped bitmap is measured so the stored height and width describe
                        // the cropped image and not the resized original.
                        ImageHelper.getSizeBitmap(getContext(), mCropImageUri, new ImageHelper.OnGetSizeImageListener() {
                            @Override
                            public void onGetSizeImage(int height, int width) {
                                try {
                                    mHeightImage = height;
                                    mWidthImage = width;
                                    // The content Uri is turned into a file path because
                                    // uploadImage needs a File.
                                    String imagePath = Util.getPath(getContext(), mCropImageUri);
                                    File filePhotoUser = new File(imagePath);
                                    uploadImage(filePhotoUser);
                                } catch (Exception e){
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
                    } else {
                        // With no crop result, the resized file still in mCropImageUri is
                        // uploaded, using the dimensions stored by the resize callback.
                        String imagePath = Util.getPath(getContext(), mCropImageUri);
                        File filePhotoUser = new File(imagePath);
                        uploadImage(filePhotoUser);
                    }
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
     * Resizes the picked file into internal storage, previews it, and starts the cropper. The crop
     * result returns to this fragment's onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE. A
     * null file is ignored and leaves the progress bar untouched.
     */
    private void manageUriPhotoAfterSelected(File selectedImage) {
        if (selectedImage == null) {
            return;
        }
        // The bar spins until a later step, or a failure, turns indeterminate mode off.
        mProgressBarUploadImage.setIndeterminate(true);
        ImageHelper.resizeImageAndSaveInInternalFolder(selectedImage, getContext(), new ImageHelper.OnResizeImageAndSaveListener() {
                    @Override
                    public void onImageSavedAndResized(String imagesPathResized, int height, int width) {
                        try {
                            File file = new File(imagesPathResized);
                            mCropImageUri = Uri.fromFile(file);

                            // The preview is decoded at the upload dimension in both directions,
                            // so the circle view gets a square request regardless of the file
                            // size.
                            Glide.with(getContext())
                                    .load(mCropImageUri)
                                    .apply(new RequestOptions()
                                            .override(ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload),
                                                    ResourceUtils.getDimen(getContext(), R.dimen.dimen_image_upload)))
                                    .into(mImageViewPhoto);

                            // The cropper refuses selections or results smaller than 200 by 200
                            // pixels.
                            CropImage.activity(mCropImageUri)
                                    .setActivityTitle(null)
                                    .setAllowFlipping(false)
                                    .setMinCropWindowSize(200, 200)
                                    .setMinCropResultSize(200, 200)
                                    .start(getContext(), AddPhotoOnBoardingFragment.this);
                            // These are stored after the cropper starts and remain in use if the
                            // crop returns without a result.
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
                }
        );
    }

    private void uploadImage(final File filePhoto) {
        // This dialog is dismissed by the upload listener on completion, failure, cancel or
        // network loss, or by the credentials error branch.
        showDialog(getString(R.string.loading_image), true);
        // S3 credentials, which supply the bucket and folder, are fetched for each upload before
        // the transfer starts.
        Util.getCredentialsS3Callback(getContext(), new EntityCallback<CredentialsS3Model>() {
            @Override
            public void onSuccess(final CredentialsS3Model credentialsS3Model, @NotNull Bundle bundle) {
                if(!isAdded()){
                    return;
                }
                // The same timestamp name is passed on to the thumbnail upload, so both objects
                // share one base name.
                final String namePhoto = String.valueOf(DateHelper.getShortTimestamp());
                // The key is folder, slash, timestamp, dot, the file's extension, for example
                // "<folder>/12345.jpg" for a cropped file named "x.jpg". The object is uploaded
                // with public-read access so the resulting URL can be loaded directly.
                final TransferObserver mObserver = mTransferUtility.upload(credentialsS3Model.getBucket(),
                        credentialsS3Model.getFolder() + "/" + namePhoto + "." + MimeTypeMap.getFileExtensionFromUrl(filePhoto.getName()), filePhoto, CannedAccessControlList.PublicRead);
                mObserver.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        if(!isAdded()){
                            return;
                        }
                        // Resets the progress bar on terminal states before the state-specific
                        // handling below.
                        updateList(state);
                        if (state == TransferState.COMPLETED) {
                            dismissDialog();
                            // The URL includes the stored height and width, so they must be set
                            // before the transfer completes.
                            String url = Util.createUrlPhotoAmazon(mObserver.getKey(), mHeightImage, mWidthImage);
                            mPhotoUser = url;
                            // Only the main URL is set here; saving stays blocked until the
                            // thumbnail callback fills mPhotoThumbUser.
                            generatePhotoThumb(filePhoto, namePhoto);

                            Log.d("URL: ", url);
                        } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_get_upload_photo), Toast.LENGTH_SHORT).show();
                            setImageProfile();
                        } else if (state == TransferState.PENDING_NETWORK_DISCONNECT) {
                            dismissDialog();
                            Toast.makeText(getContext(), getString(R.string.error_network_small), Toast.LENGTH_SHORT).show();
                        } else if (state == TransferState.IN_PROGRESS){
                            // The bar is indeterminate while its progress reads 0;
                            // onProgressChanged below does nothing, so this code never changes
                            // that value.
                            mProgressBarUploadImage.setIndeterminate((mProgressBarUploadImage.getProgress() == 0) ? true : false);
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        if(!isAdded()){
                            return;
                        }
                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        setImageProfile();
                    }
                });
            }
            @Override
            public void onError(@NotNull Exception e) {
                if(!isAdded()){
                    return;
                }
                dismissDialog();
                setImageProfile();
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getPictureFromGallery() {
        ImageHelper.startImagePickerFromFragment(AddPhotoOnBoardingFragment.this);
    }

    /**
     * Called on every failure path. It empties both URLs and the Uri and zeroes the dimensions, so
     * a later Next click continues without saving. The view then shows the user's existing remote
     * photo when it is not a default photo, and the placeholder drawable otherwise.
     */
    private void setImageProfile() {
        mCropImageUri = null;
        mPhotoUser = "";
        mPhotoThumbUser = "";
        mWidthImage = 0;
        mHeightImage = 0;
        if (!TextUtils.isEmpty(mUser.getPhoto()) && !mUser.getPhoto().contains("default_photo")) {
            ImageManager.loadImage(mUser.getPhoto(), mImageViewPhoto, R.drawable.ph_runsfeed_user_big);
        }else {
            ImageManager.loadImage(R.drawable.ph_runsfeed_user_big, mImageViewPhoto);
        }
    }

    /**
     * COMPLETED, FAILED and CANCELED all stop the spinner and zero the progress; other states and
     * a null state leave the bar as it is.
     */
    private void updateList(TransferState transferState) {
        if (transferState != null) {
            switch (transferState) {
                case COMPLETED:
                    mProgressBarUploadImage.setIndeterminate(false);
                    mProgressBarUploadImage.setProgress(0);
                    break;
                case FAILED:
                case CANCELED:
                    mProgressBarUploadImage.setIndeterminate(false);
                    mProgressBarUploadImage.setProgress(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a thumbnail from the file that was just uploaded and uploads it with the same base
     * name. Success stores its URL, which unblocks the Next click's save.
     */
    private void generatePhotoThumb(final File imageFile ,final String namePhoto) {
        mProgressBarUploadImage.setIndeterminate(true);
        ImageHelper.generatePhotoThumb(getContext(), imageFile, new ImageHelper.OnGeneratePhotoThumb() {
            @Override
            public void onGetFileThumb(File fileThumb, int height, int width) {
                if(!isAdded()){
                    return;
                }
                // The thumbnail upload uses the same TransferUtility that the main upload used.
                Util.uploadPhotoThumb(fileThumb, namePhoto, height, width, mTransferUtility ,  new EntityCallback<String>() {
                    @Override
                    public void onSuccess(String mUrl, @NotNull Bundle bundle) {
                        if(!isAdded()){
                            return;
                        }
                        mProgressBarUploadImage.setIndeterminate(false);
                        mPhotoThumbUser = mUrl;

                        Log.d("URL: ", mUrl);
                    }
                    @Override
                    public void onError(@NotNull Exception e) {
                        if(!isAdded()){
                            return;
                        }
                        mProgressBarUploadImage.setIndeterminate(false);
                        // A thumbnail failure also clears the main photo URL, even though that
                        // upload already succeeded, so the user must pick again before saving.
                        setImageProfile();

                        Crashlytics.logException(e);
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                if(!isAdded()){
                    return;
                }
                mProgressBarUploadImage.setIndeterminate(false);
                setImageProfile();

                Crashlytics.logException(e);
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Produces {"main": mPhotoUser, "thumb": mPhotoThumbUser}. The Next click only reaches
     * savingData when both are non-empty, so the server receives two URLs.
     */
    private String getStringWithPhotosSerialized(){
        JSONObject objectPhoto = new JSONObject();
        try {
          objectPhoto.put("main", mPhotoUser);
          objectPhoto.put("thumb", mPhotoThumbUser);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return objectPhoto.toString();
    }
}
