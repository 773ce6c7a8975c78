/*
 * Binds one image entry of a file list: a ConstraintLayout root with a checked-state frame, a
 * thumbnail, a date text and a file length text. Only the three-argument inflate exists, so
 * callers always pass a parent, which may be null, and an attach flag. bind requires all four
 * children and throws naming the first one missing.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelreza.escort_helper.R;

public final class FmImageItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout flChecked;

    @NonNull
    public final AppCompatImageView ivThumbnail;

    @NonNull
    public final AppCompatTextView tvDate;

    @NonNull
    public final AppCompatTextView tvFileLength;

    public FmImageItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flChecked,
            @NonNull AppCompatImageView ivThumbnail,
            @NonNull AppCompatTextView tvDate,
            @NonNull AppCompatTextView tvFileLength
    ) {
        this.root = rootView;
        this.flChecked = flChecked;
        this.ivThumbnail = ivThumbnail;
        this.tvDate = tvDate;
        this.tvFileLength = tvFileLength;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static FmImageItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing the parent lets the inflater create layout params suited to it, while attachment
        // is left to the addView below. With attachToParent false, the root stays detached and the
        // caller adds it.
        View root = inflater.inflate(R.layout.layout_rv_item_fm_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FmImageItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups follow the order fl_checked, iv_thumbnail, tv_date, tv_file_length; a
            // missing fl_checked is reported even if all later ids are missing too.
            id = R.id.fl_checked;
            FrameLayout flChecked = ViewBindings.findChildViewById(rootView, id);
            if (flChecked == null) {
                break missingId;
            }

            id = R.id.iv_thumbnail;
            AppCompatImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (ivThumbnail == null) {
                break missingId;
            }

            id = R.id.tv_date;
            AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tv_file_length;
            AppCompatTextView tvFileLength = ViewBindings.findChildViewById(rootView, id);
            if (tvFileLength == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new FmImageItemBinding(
                    (ConstraintLayout) rootView,
                    flChecked,
                    ivThumbnail,
                    tvDate,
                    tvFileLength
            );
        }
        // id holds the value set just before the failing lookup, for example R.id.tv_date when
        // flChecked and ivThumbnail were found but tvDate was not.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
