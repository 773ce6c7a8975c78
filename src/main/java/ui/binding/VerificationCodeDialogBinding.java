/*
 * Holds typed references to the verification code dialog's auth text, close icon, tips text and
 * VerificationCodeView. The binding comes either from inflating that layout, with or without a
 * parent, or from an existing root. bind resolves the four children in a fixed order and throws a
 * NullPointerException with the resource name of the first id that is absent. Otherwise it casts
 * the root to LinearLayoutCompat and builds the binding.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelreza.escort_helper.R;
import com.pelreza.escort_helper.widget.VerificationCodeView;

public final class VerificationCodeDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView btnAuth;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final AppCompatTextView tvTips;

  /**
   * vcvAuth is typed as VerificationCodeView, so the view found under vcv_auth is cast to that
   * type at assignment; another widget there throws ClassCastException.
   */
  @NonNull
  public final VerificationCodeView vcvAuth;

  public VerificationCodeDialogBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView btnAuth, @NonNull AppCompatImageView btnClose,
      @NonNull AppCompatTextView tvTips, @NonNull VerificationCodeView vcvAuth) {
    this.rootView = rootView;
    this.btnAuth = btnAuth;
    this.btnClose = btnClose;
    this.tvTips = tvTips;
    this.vcvAuth = vcvAuth;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static VerificationCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerificationCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.layout_dialog_verification_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerificationCodeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btn_auth, btn_close, tv_tips, vcv_auth, each after updating id; if
    // btn_close and vcv_auth are both absent, the message names btn_close.
    missingId: {
      id = R.id.btn_auth;
      AppCompatTextView btnAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnAuth == null) {
        break missingId;
      }

      id = R.id.btn_close;
      AppCompatImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.vcv_auth;
      VerificationCodeView vcvAuth = ViewBindings.findChildViewById(rootView, id);
      if (vcvAuth == null) {
        break missingId;
      }

      // Only reached with all four children found, so no field of the binding is null.
      return new VerificationCodeDialogBinding((LinearLayoutCompat) rootView, btnAuth, btnClose,
          tvTips, vcvAuth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
