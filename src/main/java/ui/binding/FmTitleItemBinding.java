/*
 * Binds a title entry of a file list: a LinearLayoutCompat root holding a single date text.
 * inflate always inflates detached and attaches through addView only when asked, then bind
 * requires tv_date.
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

public final class FmTitleItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final AppCompatTextView tvDate;

  public FmTitleItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView tvDate) {
    this.root = rootView;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static FmTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With no one-argument overload, callers choose the parent and attach flag. The inflater gets
    // attachToRoot false, so it returns the item root that bind expects.
    View root = inflater.inflate(R.layout.layout_rv_item_fm_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FmTitleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_date;
      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      return new FmTitleItemBinding((LinearLayoutCompat) rootView, tvDate);
    }
    // The only id checked is tv_date, so this message can only name that id.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
