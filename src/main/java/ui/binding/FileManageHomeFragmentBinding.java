/*
 * Binds the file-management home fragment layout, whose FrameLayout root holds the album and
 * preview groups, a multiple-album container, three album tab texts, a toolbar and a view pager.
 * Inflation either stands alone or uses a parent for layout params, with optional attachment, and
 * always ends in bind. bind resolves eight children one after another and aborts at the first
 * missing id with a NullPointerException naming it. Otherwise it builds the binding with the
 * children in the same order as the lookups.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelreza.escort_helper.R;

public final class FileManageHomeFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Field names differ from their ids: albumGroup comes from group_album, previewGroup from
   * group_preview and multipleAlbumLayout from ll_multiple_album, so error messages show the id
   * names.
   */
  @NonNull
  public final LinearLayoutCompat albumGroup;

  @NonNull
  public final FrameLayout previewGroup;

  @NonNull
  public final LinearLayoutCompat multipleAlbumLayout;

  @NonNull
  public final AppCompatTextView tabDeviceAlbum;

  @NonNull
  public final AppCompatTextView tabEscortAlbum;

  @NonNull
  public final AppCompatTextView tabNormalAlbum;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  public FileManageHomeFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayoutCompat albumGroup, @NonNull FrameLayout previewGroup,
      @NonNull LinearLayoutCompat multipleAlbumLayout, @NonNull AppCompatTextView tabDeviceAlbum,
      @NonNull AppCompatTextView tabEscortAlbum, @NonNull AppCompatTextView tabNormalAlbum,
      @NonNull MaterialToolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.albumGroup = albumGroup;
    this.previewGroup = previewGroup;
    this.multipleAlbumLayout = multipleAlbumLayout;
    this.tabDeviceAlbum = tabDeviceAlbum;
    this.tabEscortAlbum = tabEscortAlbum;
    this.tabNormalAlbum = tabNormalAlbum;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManageHomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false gives a detached root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileManageHomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so a true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.layout_frag_file_manage_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManageHomeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order group_album, group_preview, ll_multiple_album, tab_device_album,
    // tab_escort_album, tab_normal_album, toolbar, view_pager; if, for example, only toolbar and
    // view_pager are absent, the six earlier lookups succeed and the exception names toolbar.
    missingId: {
      id = R.id.group_album;
      LinearLayoutCompat albumGroup = ViewBindings.findChildViewById(rootView, id);
      if (albumGroup == null) {
        break missingId;
      }

      id = R.id.group_preview;
      FrameLayout previewGroup = ViewBindings.findChildViewById(rootView, id);
      if (previewGroup == null) {
        break missingId;
      }

      id = R.id.ll_multiple_album;
      LinearLayoutCompat multipleAlbumLayout = ViewBindings.findChildViewById(rootView, id);
      if (multipleAlbumLayout == null) {
        break missingId;
      }

      // The three album tabs are plain text views, so each found view is cast to AppCompatTextView
      // at assignment; another widget type under these ids throws ClassCastException.
      id = R.id.tab_device_album;
      AppCompatTextView tabDeviceAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tabDeviceAlbum == null) {
        break missingId;
      }

      id = R.id.tab_escort_album;
      AppCompatTextView tabEscortAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tabEscortAlbum == null) {
        break missingId;
      }

      id = R.id.tab_normal_album;
      AppCompatTextView tabNormalAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tabNormalAlbum == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, matching getRoot's return type, so a layout with a
      // different root type fails here.
      return new FileManageHomeFragmentBinding((FrameLayout) rootView, albumGroup, previewGroup,
          multipleAlbumLayout, tabDeviceAlbum, tabEscortAlbum, tabNormalAlbum, toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
