/*
 * Gives direct access to the close text and the error message text of the file download error
 * dialog layout. inflate creates the layout, attaches it to the parent when asked, and passes the
 * root to bind. bind resolves btn_close and then tv_error_msg, and throws a NullPointerException
 * naming whichever is missing first.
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

public final class FileDownloadErrorDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  /**
   * btnClose is typed as a text view, so the generic findChildViewById result is cast at
   * assignment; a different widget under btn_close gives ClassCastException.
   */
  @NonNull
  public final AppCompatTextView btnClose;

  @NonNull
  public final AppCompatTextView tvErrorMsg;

  public FileDownloadErrorDialogBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView btnClose, @NonNull AppCompatTextView tvErrorMsg) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvErrorMsg = tvErrorMsg;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FileDownloadErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.layout_dialog_file_download_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileDownloadErrorDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_close;
      AppCompatTextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tv_error_msg;
      AppCompatTextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      // Reached only when both children were found, so every field of the new binding is non-null.
      return new FileDownloadErrorDialogBinding((LinearLayoutCompat) rootView, btnClose,
          tvErrorMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
