/*
 * Binds the bottom control bar of media management, a LinearLayoutCompat holding a delete button
 * and a check count text, both typed as AppCompatTextView. The one-argument inflate delegates with
 * a null parent and no attachment. The three-argument form inflates detached, optionally adds the
 * root to the parent, then bind requires btn_delete before tv_check_count.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelreza.escort_helper.R;

public final class MediaManageBottomControlBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat root;

  /**
   * Declared as AppCompatTextView, so the btn_delete view in the layout must be a text view type
   * for the assignment in bind to hold.
   */
  @NonNull
  public final AppCompatTextView btnDelete;

  @NonNull
  public final AppCompatTextView tvCheckCount;

  public MediaManageBottomControlBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView btnDelete, @NonNull AppCompatTextView tvCheckCount) {
    this.root = rootView;
    this.btnDelete = btnDelete;
    this.tvCheckCount = tvCheckCount;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static MediaManageBottomControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaManageBottomControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater, so the value returned is always the layout
    // root.
    View root = inflater.inflate(R.layout.layout_frag_media_manage_bottom_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaManageBottomControlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_delete;
      AppCompatTextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.tv_check_count;
      AppCompatTextView tvCheckCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckCount == null) {
        break missingId;
      }

      return new MediaManageBottomControlBinding((LinearLayoutCompat) rootView, btnDelete,
          tvCheckCount);
    }
    // If both children are missing, only btn_delete is named, because its lookup runs first and
    // breaks out.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
