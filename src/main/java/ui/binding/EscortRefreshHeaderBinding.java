/*
 * Inflates or wraps a view tree whose root is a FrameLayout holding one Lottie animation view, and
 * keeps typed references to both. inflate builds the tree and hands its root to bind, which finds
 * the child by id and builds the binding. If the child is absent, bind throws an exception that
 * names the missing id.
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

import com.airbnb.lottie.LottieAnimationView;
import com.pelreza.escort_helper.R;

public final class EscortRefreshHeaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView lottieView;

  public EscortRefreshHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView lottieView) {
    this.rootView = rootView;
    this.lottieView = lottieView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EscortRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent supply layout params but returns
    // the inflated root itself, which bind needs; attaching here would return the parent instead.
    View root = inflater.inflate(R.layout.layout_widget_escort_refresh_header, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so that case needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EscortRefreshHeaderBinding bind(@NonNull View rootView) {
    // The id is stored first so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      // The cast is checked only after the lookup succeeds; a root of any other type throws
      // ClassCastException here.
      return new EscortRefreshHeaderBinding((FrameLayout) rootView, lottieView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
