/*
 * Binds the video preview layout, a FrameLayout root holding one ViewPager2 with id viewpager.
 * inflate builds the tree detached and adds it to the parent only when asked. bind fails with a
 * message naming viewpager if that child is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.pelreza.escort_helper.R;

public final class PreviewVideoBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  /**
   * The field name differs from the id: bind finds this view under R.id.viewpager, so renaming the
   * id in the layout requires changing that lookup.
   */
  @NonNull
  public final ViewPager2 viewPager;

  public PreviewVideoBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 viewPager) {
    this.root = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PreviewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_frag_preview_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.viewpager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a FrameLayout, so the viewpager cannot itself be the layout root; it is
      // also searched for only among rootView's children.
      return new PreviewVideoBinding((FrameLayout) rootView, viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
