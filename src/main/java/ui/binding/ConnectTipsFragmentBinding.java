/*
 * Wraps the connect tips screen layout and exposes its toolbar and content text. The binding comes
 * either from inflating that layout, with optional attachment to a parent, or from an existing
 * root passed to bind. bind resolves the toolbar first and the text second, and throws a
 * NullPointerException naming the first id that is absent.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.pelreza.escort_helper.R;

public final class ConnectTipsFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView content;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The constructor takes toolbar before content, which is the reverse of the field declarations,
   * so direct callers must pass them in this order or the argument types will not match.
   */
  public ConnectTipsFragmentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialToolbar toolbar, @NonNull AppCompatTextView content) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectTipsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectTipsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_frag_connect_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectTipsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The content field is looked up under tv_content, so a missing text is reported by that
      // resource name and not by the field name.
      id = R.id.tv_content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat means a layout whose root is another view group fails with
      // ClassCastException rather than the missing-view error.
      return new ConnectTipsFragmentBinding((LinearLayoutCompat) rootView, toolbar, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
