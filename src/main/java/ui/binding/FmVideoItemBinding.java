/*
 * Holds typed references to the views of an item layout rooted in a ConstraintLayout: three image
 * views, one frame and two text views. inflate creates the item without attaching it, optionally
 * adds it to the parent, then passes the root to bind. bind resolves the six children in a fixed
 * order and builds the binding only when every one is found. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelreza.escort_helper.R;

public final class FmVideoItemBinding implements ViewBinding {
  /**
   * getRoot returns this same instance, so callers place or remove the item through it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView cbChecked;

  @NonNull
  public final FrameLayout flChecked;

  @NonNull
  public final AppCompatImageView ivLocked;

  @NonNull
  public final AppCompatImageView ivThumbnail;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvFileLength;

  public FmVideoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView cbChecked, @NonNull FrameLayout flChecked,
      @NonNull AppCompatImageView ivLocked, @NonNull AppCompatImageView ivThumbnail,
      @NonNull AppCompatTextView tvDate, @NonNull AppCompatTextView tvFileLength) {
    this.rootView = rootView;
    this.cbChecked = cbChecked;
    this.flChecked = flChecked;
    this.ivLocked = ivLocked;
    this.ivThumbnail = ivThumbnail;
    this.tvDate = tvDate;
    this.tvFileLength = tvFileLength;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FmVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params; attaching is left to the step below so
    // the inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.layout_rv_item_fm_video, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true, so a null parent is allowed only when it is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FmVideoItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error can name the missing view.
    int id;
    // Any failed lookup jumps past the return to the error path, with id still holding the failing
    // lookup's id. For example, if tv_date is absent, the four lookups before it succeed, id is
    // left as R.id.tv_date, and tv_file_length is never searched.
    missingId: {
      id = R.id.cb_checked;
      AppCompatImageView cbChecked = ViewBindings.findChildViewById(rootView, id);
      if (cbChecked == null) {
        break missingId;
      }

      id = R.id.fl_checked;
      FrameLayout flChecked = ViewBindings.findChildViewById(rootView, id);
      if (flChecked == null) {
        break missingId;
      }

      id = R.id.iv_locked;
      AppCompatImageView ivLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivLocked == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      AppCompatImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_date;
      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_file_length;
      AppCompatTextView tvFileLength = ViewBindings.findChildViewById(rootView, id);
      if (tvFileLength == null) {
        break missingId;
      }

      // All six lookups have succeeded here; the root must be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new FmVideoItemBinding((ConstraintLayout) rootView, cbChecked, flChecked, ivLocked,
          ivThumbnail, tvDate, tvFileLength);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows which
    // layout child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
