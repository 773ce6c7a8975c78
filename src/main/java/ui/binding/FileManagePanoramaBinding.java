/*
 * Binds the panorama file management layout, using the same child ids and field types as the
 * locked-video binding but a different layout resource. Inflation and binding are split: inflate
 * creates the view tree and optionally adds it to a parent. bind then walks a fixed list of
 * required ids and returns an instance only when all are found. The empty-state child is handed to
 * ImageTextBinding.bind, whose own lookups can also fail.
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

public final class FileManagePanoramaBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout root;

    @NonNull
    public final FragmentContainerView fcvControlBar;

    @NonNull
    public final FrameLayout flContainer;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView rvData;

    /**
     * Nested binding whose root is the view_empty child; it is built inside bind only after that
     * child was found.
     */
    @NonNull
    public final ImageTextBinding emptyView;

    public FileManagePanoramaBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull FragmentContainerView fcvControlBar,
            @NonNull FrameLayout flContainer,
            @NonNull SmartRefreshLayout refreshLayout,
            @NonNull RecyclerView rvData,
            @NonNull ImageTextBinding emptyView
    ) {
        this.root = rootView;
        this.fcvControlBar = fcvControlBar;
        this.flContainer = flContainer;
        this.refreshLayout = refreshLayout;
        this.rvData = rvData;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static FileManagePanoramaBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root is detached and gets no parent layout params, so the
        // caller must attach it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FileManagePanoramaBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The third argument stays false so that attachment happens below through addView, and
        // bind receives the layout root rather than the parent.
        View root = inflater.inflate(R.layout.layout_frag_file_manage_panorama, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileManagePanoramaBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The first failed lookup ends the labeled block, so later ids are never searched and
            // id names the missing child.
            id = R.id.fcv_control_bar;
            FragmentContainerView fcvControlBar = ViewBindings.findChildViewById(rootView, id);
            if (fcvControlBar == null) {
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
            View viewEmpty = ViewBindings.findChildViewById(rootView, id);
            if (viewEmpty == null) {
                break missingId;
            }
            // If view_empty lacks its image or text child, this call throws instead, naming that
            // inner id rather than one of this layout's ids.
            ImageTextBinding emptyView = ImageTextBinding.bind(viewEmpty);

            return new FileManagePanoramaBinding(
                    (CoordinatorLayout) rootView,
                    fcvControlBar,
                    flContainer,
                    refreshLayout,
                    rvData,
                    emptyView
            );
        }
        // getResourceName turns the failing numeric id back into its resource name, so the message
        // names an entry such as rv_data or view_empty rather than a raw integer.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
