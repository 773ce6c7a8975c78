/*
 * Gives typed, final references to the children of the locked-video file management layout, so
 * callers skip manual findViewById calls. Both inflate overloads build the layout and pass its
 * root to bind. bind looks up each required child by id and stops at the first one that is
 * missing. The view_empty child is further wrapped by ImageTextBinding.bind, so its image and text
 * are reached through emptyView.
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

/**
 * 锁定视频文件管理
 */
public final class FileManageLockVideoBinding implements ViewBinding {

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
     * Wraps the view_empty child found by bind, so emptyView.root is that same child view, and its
     * image and text come from inside it.
     */
    @NonNull
    public final ImageTextBinding emptyView;

    public FileManageLockVideoBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull FragmentContainerView fcvControlBar,
            @NonNull FrameLayout flContainer,
            @NonNull SmartRefreshLayout refreshLayout,
            @NonNull RecyclerView rvData,
            @NonNull ImageTextBinding emptyView) {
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
    public static FileManageLockVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FileManageLockVideoBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is given to the inflater only so it can build matching layout params.
        // Attaching is declined here because inflate would otherwise return the parent, and bind
        // would then search the wrong tree.
        View root = inflater.inflate(R.layout.layout_frag_file_manage_lock_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileManageLockVideoBinding bind(@NonNull View rootView) {
        // Set just before each lookup, so after a break it still holds the id of the child that
        // was not found.
        int id;
        missingId:
        {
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
            ImageTextBinding emptyView = ImageTextBinding.bind(viewEmpty);

            // Requires the layout root to be a CoordinatorLayout; any other root type throws
            // ClassCastException even after every lookup succeeded.
            return new FileManageLockVideoBinding(
                    (CoordinatorLayout) rootView,
                    fcvControlBar,
                    flContainer,
                    refreshLayout,
                    rvData,
                    emptyView);
        }
        // Reached only by a break. If refresh_layout is found but rv_data is not, id still equals
        // R.id.rv_data and the message ends with that id's resource name.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
