/*
 * Binds the illegal-file management fragment layout: a CoordinatorLayout root containing a control
 * bar fragment container, an fl_Container frame, a refresh layout, a recycler view and an
 * empty-state view. inflate produces the root and delegates to bind. bind resolves the five
 * children in order and throws a NullPointerException naming the first one missing. The
 * empty-state view is not stored directly; it is first wrapped by its own binding.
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

public final class FileManageIllegalFragmentBinding implements ViewBinding {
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
   * viewEmpty holds an ImageTextBinding built from the view_empty child, not the view itself, so
   * callers reach that child through the nested binding.
   */
  @NonNull
  public final ImageTextBinding viewEmpty;

  public FileManageIllegalFragmentBinding(@NonNull CoordinatorLayout rootView,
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
  public static FileManageIllegalFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManageIllegalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.layout_frag_file_manage_illegal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManageIllegalFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The search order is fcv_control_bar, fl_Container, refresh_layout, rv_data, view_empty; id
    // is reassigned before each lookup, so the error names the first absent id.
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
      // view_empty is fetched as a plain View because only the nested binding's bind needs it.
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }
      // Nested binding happens only after every direct child was found; any exception thrown by
      // ImageTextBinding.bind propagates out of this method unchanged.
      ImageTextBinding binding_viewEmpty = ImageTextBinding.bind(viewEmpty);

      // The root must be a CoordinatorLayout or the cast throws ClassCastException.
      return new FileManageIllegalFragmentBinding((CoordinatorLayout) rootView, controlBar,
          flContainer, refreshLayout, rvData, binding_viewEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
