/*
 * Binds the service connection screen: a ConstraintLayout root with a toolbar, connect buttons and
 * texts, background and foreground images, an icon and two ConstraintLayout Group helpers. inflate
 * creates the tree detached and adds it to the parent only on request. bind then checks thirteen
 * required ids in a fixed order and constructs the binding only when every one is found. The first
 * missing id ends the search and is named in the thrown exception.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelreza.escort_helper.R;

public final class ServiceConnectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Declared as a LinearLayoutCompat, not a button class, so the btn_escort_album id must refer to
   * that layout type.
   */
  @NonNull
  public final LinearLayoutCompat btnEscortAlbum;

  @NonNull
  public final AppCompatTextView btnRouteConnectTips;

  @NonNull
  public final FrameLayout flBgConnect;

  /**
   * ConstraintLayout Group helpers. In that library a Group applies visibility changes to all the
   * views it references, so groupConnect and groupConnected act on sets of views rather than
   * single widgets.
   */
  @NonNull
  public final Group groupConnect;

  @NonNull
  public final Group groupConnected;

  @NonNull
  public final AppCompatImageView ivConnectBackground;

  @NonNull
  public final AppCompatImageView ivConnectForeground;

  /**
   * Typed only as View, so the iv_connect_icon element may be any view class despite its name.
   */
  @NonNull
  public final View ivConnectIcon;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppCompatTextView tvAuthTips1;

  @NonNull
  public final AppCompatTextView tvAuthTips2;

  @NonNull
  public final AppCompatTextView tvConnect;

  @NonNull
  public final AppCompatTextView tvConnectHint;

  /**
   * Parameters follow the same order as the lookups in bind, and all fourteen are stored
   * unchanged.
   */
  public ServiceConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat btnEscortAlbum,
      @NonNull AppCompatTextView btnRouteConnectTips, @NonNull FrameLayout flBgConnect,
      @NonNull Group groupConnect, @NonNull Group groupConnected,
      @NonNull AppCompatImageView ivConnectBackground,
      @NonNull AppCompatImageView ivConnectForeground, @NonNull View ivConnectIcon,
      @NonNull MaterialToolbar toolbar, @NonNull AppCompatTextView tvAuthTips1,
      @NonNull AppCompatTextView tvAuthTips2, @NonNull AppCompatTextView tvConnect,
      @NonNull AppCompatTextView tvConnectHint) {
    this.root = rootView;
    this.btnEscortAlbum = btnEscortAlbum;
    this.btnRouteConnectTips = btnRouteConnectTips;
    this.flBgConnect = flBgConnect;
    this.groupConnect = groupConnect;
    this.groupConnected = groupConnected;
    this.ivConnectBackground = ivConnectBackground;
    this.ivConnectForeground = ivConnectForeground;
    this.ivConnectIcon = ivConnectIcon;
    this.toolbar = toolbar;
    this.tvAuthTips1 = tvAuthTips1;
    this.tvAuthTips2 = tvAuthTips2;
    this.tvConnect = tvConnect;
    this.tvConnectHint = tvConnectHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ServiceConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent, and the caller must attach
    // the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the ConstraintLayout root that bind casts;
    // attachment, when wanted, happens through addView.
    View root = inflater.inflate(R.layout.layout_frag_service_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceConnectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup updates id before searching, which is what lets the exception below name the
      // missing child.
      id = R.id.btn_escort_album;
      LinearLayoutCompat btnEscortAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnEscortAlbum == null) {
        break missingId;
      }

      id = R.id.btn_route_connect_tips;
      AppCompatTextView btnRouteConnectTips = ViewBindings.findChildViewById(rootView, id);
      if (btnRouteConnectTips == null) {
        break missingId;
      }

      id = R.id.fl_bg_connect;
      FrameLayout flBgConnect = ViewBindings.findChildViewById(rootView, id);
      if (flBgConnect == null) {
        break missingId;
      }

      id = R.id.group_connect;
      Group groupConnect = ViewBindings.findChildViewById(rootView, id);
      if (groupConnect == null) {
        break missingId;
      }

      id = R.id.group_connected;
      Group groupConnected = ViewBindings.findChildViewById(rootView, id);
      if (groupConnected == null) {
        break missingId;
      }

      id = R.id.iv_connect_background;
      AppCompatImageView ivConnectBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectBackground == null) {
        break missingId;
      }

      id = R.id.iv_connect_foreground;
      AppCompatImageView ivConnectForeground = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectForeground == null) {
        break missingId;
      }

      id = R.id.iv_connect_icon;
      View ivConnectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The two auth tip texts are looked up separately. tv_auth_tips_1 is checked before
      // tv_auth_tips_2, so if both are missing the first is named.
      id = R.id.tv_auth_tips_1;
      AppCompatTextView tvAuthTips1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthTips1 == null) {
        break missingId;
      }

      id = R.id.tv_auth_tips_2;
      AppCompatTextView tvAuthTips2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthTips2 == null) {
        break missingId;
      }

      id = R.id.tv_connect;
      AppCompatTextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tv_connect_hint;
      AppCompatTextView tvConnectHint = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectHint == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null; the root cast then requires a
      // ConstraintLayout.
      return new ServiceConnectBinding((ConstraintLayout) rootView, btnEscortAlbum,
          btnRouteConnectTips, flBgConnect, groupConnect, groupConnected, ivConnectBackground,
          ivConnectForeground, ivConnectIcon, toolbar, tvAuthTips1, tvAuthTips2, tvConnect,
          tvConnectHint);
    }
    // For example, if only tv_connect_hint is missing, the twelve earlier lookups succeed, id ends
    // as R.id.tv_connect_hint, and its resource name is appended to the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
