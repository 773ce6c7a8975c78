/*
 * Binds the file downloading dialog layout's background-download button, progress bar and
 * remaining-time text, with a platform LinearLayout as the root. inflate creates the layout,
 * optionally adds it to a parent, and delegates to bind. bind looks the three children up in a
 * fixed order and stops at the first missing id. It then throws a NullPointerException that
 * carries that id's resource name.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelreza.escort_helper.R;

public final class FileDownloadingDialogBinding implements ViewBinding {
  /**
   * The root is android.widget.LinearLayout rather than the compat class, so getRoot returns that
   * type and the layout's root must be one for bind's cast to succeed.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnBackgroundDownload;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView tvRemainTime;

  public FileDownloadingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnBackgroundDownload, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView tvRemainTime) {
    this.rootView = rootView;
    this.btnBackgroundDownload = btnBackgroundDownload;
    this.progressBar = progressBar;
    this.tvRemainTime = tvRemainTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileDownloadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params for the root; attachment is left to the flag below.
    View root = inflater.inflate(R.layout.layout_dialog_file_downloading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileDownloadingDialogBinding bind(@NonNull View rootView) {
    int id;
    // The search order is btn_background_download, progress_bar, then tv_remain_time; id always
    // holds the id of the lookup that last ran, so a break reports exactly the view that came back
    // null.
    missingId: {
      id = R.id.btn_background_download;
      AppCompatButton btnBackgroundDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnBackgroundDownload == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_remain_time;
      AppCompatTextView tvRemainTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainTime == null) {
        break missingId;
      }

      // The three found children are passed in declaration order, and the root is cast here, so a
      // root of another type fails with ClassCastException.
      return new FileDownloadingDialogBinding((LinearLayout) rootView, btnBackgroundDownload,
          progressBar, tvRemainTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
