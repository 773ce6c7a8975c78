/*
 * Binds the video preview item layout, a ConstraintLayout with twenty required children. It has
 * the same back, delete, download and info controls, groups, guideline and text views as the image
 * preview binding. In place of the PhotoView it has a NormalGSYVideoPlayer, plus full-screen and
 * lock buttons and duration and lock-status text views. inflate creates the root detached, adds it
 * to the parent only when asked, and passes it to bind. bind resolves every child in a fixed order
 * and returns a binding only when none is missing. Otherwise it throws a NullPointerException
 * naming the first missing id.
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

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;
import com.pelreza.escort_helper.R;

public final class MediaPreviewVideoItemBinding implements ViewBinding {
  /**
   * getRoot returns this same instance; the root is only accepted if it casts to ConstraintLayout.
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
  public final LinearLayoutCompat btnFullScreen;

  @NonNull
  public final LinearLayoutCompat btnInfo;

  @NonNull
  public final LinearLayoutCompat btnLock;

  @NonNull
  public final CardView groupFunction;

  @NonNull
  public final LinearLayoutCompat groupInfo;

  /**
   * A Guideline has no drawing of its own, but bind still treats it as required, so the layout
   * must keep the line_30 id.
   */
  @NonNull
  public final Guideline line30;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvDownloadStatus;

  @NonNull
  public final AppCompatTextView tvDuration;

  @NonNull
  public final AppCompatTextView tvFileLength;

  @NonNull
  public final AppCompatTextView tvFileName;

  @NonNull
  public final AppCompatTextView tvLockStatus;

  @NonNull
  public final AppCompatTextView tvResolution;

  @NonNull
  public final AppCompatTextView tvRoad;

  @NonNull
  public final AppCompatTextView tvTitleDateHour;

  @NonNull
  public final AppCompatTextView tvTitleDateMonthDay;

  /**
   * The player is looked up last, so any missing earlier child is reported before a missing
   * player.
   */
  @NonNull
  public final NormalGSYVideoPlayer videoPlayer;

  public MediaPreviewVideoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnBack, @NonNull LinearLayoutCompat btnDelete,
      @NonNull LinearLayoutCompat btnDownload, @NonNull LinearLayoutCompat btnFullScreen,
      @NonNull LinearLayoutCompat btnInfo, @NonNull LinearLayoutCompat btnLock,
      @NonNull CardView groupFunction, @NonNull LinearLayoutCompat groupInfo,
      @NonNull Guideline line30, @NonNull AppCompatTextView tvDate,
      @NonNull AppCompatTextView tvDownloadStatus, @NonNull AppCompatTextView tvDuration,
      @NonNull AppCompatTextView tvFileLength, @NonNull AppCompatTextView tvFileName,
      @NonNull AppCompatTextView tvLockStatus, @NonNull AppCompatTextView tvResolution,
      @NonNull AppCompatTextView tvRoad, @NonNull AppCompatTextView tvTitleDateHour,
      @NonNull AppCompatTextView tvTitleDateMonthDay,
      @NonNull NormalGSYVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnDelete = btnDelete;
    this.btnDownload = btnDownload;
    this.btnFullScreen = btnFullScreen;
    this.btnInfo = btnInfo;
    this.btnLock = btnLock;
    this.groupFunction = groupFunction;
    this.groupInfo = groupInfo;
    this.line30 = line30;
    this.tvDate = tvDate;
    this.tvDownloadStatus = tvDownloadStatus;
    this.tvDuration = tvDuration;
    this.tvFileLength = tvFileLength;
    this.tvFileName = tvFileName;
    this.tvLockStatus = tvLockStatus;
    this.tvResolution = tvResolution;
    this.tvRoad = tvRoad;
    this.tvTitleDateHour = tvTitleDateHour;
    this.tvTitleDateMonthDay = tvTitleDateMonthDay;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaPreviewVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the parent only supplies layout params and the inflated root is
    // returned; attaching here would hand the parent to bind instead.
    View root = inflater.inflate(R.layout.layout_rv_item_media_preview_video, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches beneath the given root rather than the root itself, so ids shared with
   * the image preview layout, such as btn_back or tv_road, resolve only within this item.
   */
  @NonNull
  public static MediaPreviewVideoItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error can name the missing view.
    int id;
    // A null from any lookup leaves this block with id naming that lookup. For example, if
    // btn_lock is absent, the five lookups before it succeed, id is R.id.btn_lock, and the
    // remaining fourteen are never searched.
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

      // The five children added beyond the image preview set are each required, so a layout
      // without btn_full_screen fails here even though the rest are present.
      id = R.id.btn_full_screen;
      LinearLayoutCompat btnFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullScreen == null) {
        break missingId;
      }

      id = R.id.btn_info;
      LinearLayoutCompat btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btn_lock;
      LinearLayoutCompat btnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnLock == null) {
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

      id = R.id.tv_duration;
      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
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

      id = R.id.tv_lock_status;
      AppCompatTextView tvLockStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLockStatus == null) {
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

      // The player is resolved through the same findChildViewById path as the plain views, so it
      // must be a NormalGSYVideoPlayer or a subclass of it to satisfy the typed result.
      id = R.id.video_player;
      NormalGSYVideoPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // All twenty lookups have succeeded here; the root must still be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new MediaPreviewVideoItemBinding((ConstraintLayout) rootView, btnBack, btnDelete,
          btnDownload, btnFullScreen, btnInfo, btnLock, groupFunction, groupInfo, line30, tvDate,
          tvDownloadStatus, tvDuration, tvFileLength, tvFileName, tvLockStatus, tvResolution,
          tvRoad, tvTitleDateHour, tvTitleDateMonthDay, videoPlayer);
    }
    // The numeric id from the failed lookup is turned into its full resource name. Only the first
    // missing child appears in the message, so a layout missing several children reveals them one
    // at a time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
