/*
 * Binds the image preview item layout, a ConstraintLayout whose sixteen children include back,
 * delete, download and info controls, two grouping containers, a guideline, a zoomable PhotoView
 * and eight text views. inflate creates the root detached, attaches it only on request, and
 * delegates to bind. bind looks up every child by id in a fixed order and builds the binding only
 * if each lookup returns a view. The first missing id ends the search and is reported in a
 * NullPointerException, so the order of lookups decides which id appears in the message.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.pelreza.escort_helper.R;

public final class MediaPreviewImageItemBinding implements ViewBinding {
  /**
   * getRoot returns this same instance; bind casts the root to ConstraintLayout before storing it
   * here.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnBack;

  @NonNull
  public final LinearLayoutCompat btnDelete;

  @NonNull
  public final LinearLayoutCompat btnDownload;

  @NonNull
  public final LinearLayoutCompat btnInfo;

  @NonNull
  public final CardView groupFunction;

  @NonNull
  public final LinearLayoutCompat groupInfo;

  /**
   * A Guideline draws nothing, yet bind still requires it to be present, so removing it from the
   * layout makes binding fail.
   */
  @NonNull
  public final Guideline line30;

  /**
   * Bound from the id photoview, which has no underscore, unlike the field name.
   */
  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvDownloadStatus;

  @NonNull
  public final AppCompatTextView tvFileLength;

  @NonNull
  public final AppCompatTextView tvFileName;

  @NonNull
  public final AppCompatTextView tvResolution;

  @NonNull
  public final AppCompatTextView tvRoad;

  @NonNull
  public final AppCompatTextView tvTitleDateHour;

  @NonNull
  public final AppCompatTextView tvTitleDateMonthDay;

  public MediaPreviewImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnBack, @NonNull LinearLayoutCompat btnDelete,
      @NonNull LinearLayoutCompat btnDownload, @NonNull LinearLayoutCompat btnInfo,
      @NonNull CardView groupFunction, @NonNull LinearLayoutCompat groupInfo,
      @NonNull Guideline line30, @NonNull PhotoView photoView, @NonNull AppCompatTextView tvDate,
      @NonNull AppCompatTextView tvDownloadStatus, @NonNull AppCompatTextView tvFileLength,
      @NonNull AppCompatTextView tvFileName, @NonNull AppCompatTextView tvResolution,
      @NonNull AppCompatTextView tvRoad, @NonNull AppCompatTextView tvTitleDateHour,
      @NonNull AppCompatTextView tvTitleDateMonthDay) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnDownload = btnDownload;
    this.btnInfo = btnInfo;
    this.groupFunction = groupFunction;
    this.groupInfo = groupInfo;
    this.line30 = line30;
    this.photoView = photoView;
    this.tvDate = tvDate;
    this.tvDownloadStatus = tvDownloadStatus;
    this.tvFileLength = tvFileLength;
    this.tvFileName = tvFileName;
    this.tvResolution = tvResolution;
    this.tvRoad = tvRoad;
    this.tvTitleDateHour = tvTitleDateHour;
    this.tvTitleDateMonthDay = tvTitleDateMonthDay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPreviewImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching here would make inflate return the parent
    // and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.layout_rv_item_media_preview_image, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; in that case parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search beneath the given root, not the root itself, so ids such as tv_date that other
   * item layouts also use are resolved only inside this item.
   */
  @NonNull
  public static MediaPreviewImageItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error can name the missing view.
    int id;
    // A null result from any lookup breaks out with id set to that lookup's id. For example, if
    // photoview is missing, seven lookups succeed, id is R.id.photoview, and the eight lookups
    // after it are never made.
    missingId: {
      id = R.id.btn_back;
      AppCompatImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      LinearLayoutCompat btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_download;
      LinearLayoutCompat btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_info;
      LinearLayoutCompat btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.group_function;
      CardView groupFunction = ViewBindings.findChildViewById(rootView, id);
      if (groupFunction == null) {
        break missingId;
      }

      id = R.id.group_info;
      LinearLayoutCompat groupInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupInfo == null) {
        break missingId;
      }

      id = R.id.line_30;
      Guideline line30 = ViewBindings.findChildViewById(rootView, id);
      if (line30 == null) {
        break missingId;
      }

      // The id is photoview, not photo_view; renaming it in the layout must be matched here.
      id = R.id.photoview;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.tv_date;
      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_download_status;
      AppCompatTextView tvDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadStatus == null) {
        break missingId;
      }

      id = R.id.tv_file_length;
      AppCompatTextView tvFileLength = ViewBindings.findChildViewById(rootView, id);
      if (tvFileLength == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      AppCompatTextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_resolution;
      AppCompatTextView tvResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvResolution == null) {
        break missingId;
      }

      id = R.id.tv_road;
      AppCompatTextView tvRoad = ViewBindings.findChildViewById(rootView, id);
      if (tvRoad == null) {
        break missingId;
      }

      id = R.id.tv_title_date_hour;
      AppCompatTextView tvTitleDateHour = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDateHour == null) {
        break missingId;
      }

      id = R.id.tv_title_date_month_day;
      AppCompatTextView tvTitleDateMonthDay = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDateMonthDay == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; if the root is not a ConstraintLayout the
      // cast throws ClassCastException, even though every child was found.
      return new MediaPreviewImageItemBinding((ConstraintLayout) rootView, btnBack, btnDelete,
          btnDownload, btnInfo, groupFunction, groupInfo, line30, photoView, tvDate,
          tvDownloadStatus, tvFileLength, tvFileName, tvResolution, tvRoad, tvTitleDateHour,
          tvTitleDateMonthDay);
    }
    // Only the first missing id is reported; others that are also absent stay unnamed until this
    // one is restored.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
