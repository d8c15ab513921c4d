/*
 * Compound view that shows a link preview card. setUrl stores the raw link text and wires the
 * click handler. show resets the card, normalizes that text in place and hands it to a Preview.
 * When the Preview reports back through onDataReady, the metadata goes to the registered
 * onPreviewUrlObtainer and then fills the card, so setUrl must come before show.
 */
package com.alterio.ui.widget.timeline;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.runsfeed.DataUrlPreview;
import com.alterio.ui.MainActivity;

public class UrlPreviewLayout extends RelativeLayout implements Preview.PreviewListener {

  private Preview mPreview;
  private onPreviewUrlObtainer mCallback;
  private String mUrlText;

  public UrlPreviewLayout(Context context) {
    this(context, null);
  }

  public UrlPreviewLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UrlPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public UrlPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  @BindView(R.id.root_layout_preview) RelativeLayout mRootLayout;
  @BindView(R.id.image_post) ImageView mImage;
  @BindView(R.id.title) TextView mTitle;
  @BindView(R.id.url) TextView mUrl;
  @BindView(R.id.description) TextView mDescription;

  /**
   * Every constructor ends here, so the views are inflated and bound, and this view is registered
   * as the Preview's listener, before setUrl or show can run.
   */
  private void init(Context context, AttributeSet attrs) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.layout_compound_url_preview, this);
    ButterKnife.bind(this, view);
    mPreview = new Preview(getContext());
    mPreview.setListener(this);
  }

  public void setUrl(String url) {
    mUrlText = url;
    mRootLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewHelper.blockViewShortTime(v);
        if (mCallback != null)
          mCallback.OnClickInPreview();
      }
    });
  }

  public void hide() {
    setVisibility(GONE);
  }

  public void show() {
    setVisibility(VISIBLE);
    // Each field is cleared first, so a reused card never shows the previous link's title,
    // description or image while the new data is pending.
    mTitle.setVisibility(GONE);
    mDescription.setVisibility(GONE);
    mImage.setImageURI((Uri) null);
    mImage.setVisibility(GONE);
    mUrl.setText(mUrlText);

    if (mUrlText == null || mUrlText.isEmpty())
      return;

    mUrl.setText(mUrlText);

    String lowUrlText = mUrlText.toLowerCase();
    if (!(lowUrlText.startsWith("http://") || lowUrlText.startsWith("https://")))
      mUrlText = "http://" + mUrlText;

    // Normalize an upper/mixed-case "www" host prefix to lowercase
    if (mUrlText.matches("http[s]*://[wW]{3}[^w]+.*"))
      mUrlText = mUrlText.replaceAll("(http[s]*://)([wW]*)(.*)", "$1www$3");

    mPreview.setData(mUrlText);
  }

  @Override
  public void onDataReady(final Preview preview) {

    // Nothing is reported or displayed unless a listener was set. With one set, it gets the
    // normalized URL with the preview's title, description and image link, and the card then shows
    // the same values.
    if (mCallback != null) {
      DataUrlPreview data = new DataUrlPreview();
      data.setUrl(mUrlText);
      data.setTitle(preview.getTitle());
      data.setDescription(preview.getDescription());
      data.setImage(preview.getImageLink());
      mCallback.OnPreviewUrlData(data);

      preview.setLink(mUrlText);
      showDataInLayout(preview);
    }

  }

  public void showDataInLayout(final Preview preview) {

    // UI updates go through the static activity's runOnUiThread. When that reference is null, the
    // card keeps the blank state left by show.
    if (MainActivity.sActivity == null)
      return;

    MainActivity.sActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

        if (preview.getImageLink() == null
            || preview.getImageLink().isEmpty()
            || !isUrlValid(preview.getImageLink())) {
          mImage.setImageURI((Uri) null);
          mImage.setVisibility(GONE);
        } else {
          mImage.setVisibility(VISIBLE);
          ImageManager.loadImagePlaceHolderImageFeed(preview.getImageLink(), mImage);
        }

        if (preview.getTitle() == null || preview.getTitle().isEmpty()) {
          mTitle.setVisibility(GONE);
        } else {
          mTitle.setVisibility(VISIBLE);
          mTitle.setText(preview.getTitle());
        }

        if (preview.getDescription() == null || preview.getDescription().isEmpty()) {
          mDescription.setVisibility(GONE);
        } else {
          mDescription.setVisibility(VISIBLE);
          mDescription.setText(preview.getDescription());
        }
        mUrl.setText(preview.getLink());
      }
    });

  }

  /**
   * Accepts links starting with "http", which covers https as well, or protocol-relative "//". A
   * relative path such as "/img.png" is rejected, so the image stays hidden.
   */
  boolean isUrlValid(String url) {
    return url != null
        && (url.startsWith("http")
        || url.startsWith("//"));
  }

  public void setListener(onPreviewUrlObtainer listener) {
    mCallback = listener;
  }

  public interface onPreviewUrlObtainer {
    void OnPreviewUrlData(DataUrlPreview previewData);

    void OnClickInPreview();
  }

}
