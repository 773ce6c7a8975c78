/*
 * Binds the image file-management fragment layout: a CoordinatorLayout root with a control bar
 * fragment container, an fl_Container frame, a refresh layout, a recycler view and an empty-state
 * view. Inflation, optional attachment and lookup work the same way as in the other bindings. bind
 * checks the five children in a fixed order and throws a NullPointerException naming the first
 * missing id. The empty-state child is wrapped in its own ImageTextBinding before the outer
 * binding is built.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pelreza.escort_helper.R;

public final class FileManageImageFragmentBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView controlBar;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvData;

  /**
   * viewEmpty is the nested binding for the view_empty child, so the empty-state widgets are
   * reached through it rather than through a View field.
   */
  @NonNull
  public final ImageTextBinding viewEmpty;

  public FileManageImageFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView controlBar, @NonNull FrameLayout flContainer,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvData,
      @NonNull ImageTextBinding viewEmpty) {
    this.rootView = rootView;
    this.controlBar = controlBar;
    this.flContainer = flContainer;
    this.refreshLayout = refreshLayout;
    this.rvData = rvData;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManageImageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManageImageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view; attachment happens only through the flag below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_frag_file_manage_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManageImageFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The order is fcv_control_bar, fl_Container, refresh_layout, rv_data, view_empty; for
    // example, if refresh_layout and rv_data are both missing, the exception names refresh_layout.
    missingId: {
      id = R.id.fcv_control_bar;
      FragmentContainerView controlBar = ViewBindings.findChildViewById(rootView, id);
      if (controlBar == null) {
        break missingId;
      }

      id = R.id.fl_Container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_data;
      RecyclerView rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      id = R.id.view_empty;
      // Typed as plain View since it is only handed to ImageTextBinding.bind.
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }
      // Runs only after all five lookups succeed; an exception from the nested bind passes
      // straight through to the caller.
      ImageTextBinding binding_viewEmpty = ImageTextBinding.bind(viewEmpty);

      // The root must be a CoordinatorLayout for this cast to succeed.
      return new FileManageImageFragmentBinding((CoordinatorLayout) rootView, controlBar,
          flContainer, refreshLayout, rvData, binding_viewEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
