/*
 * Binds the video file management layout, whose FrameLayout root wraps a CoordinatorLayout list
 * container holding the same children as the other file management bindings. bind casts the root
 * first, then looks up container_list and the remaining ids in order, leaving through a labeled
 * break at the first missing one. The returned instance stores the root twice, in rootFrame and
 * rootFrameAlias, and getRoot returns rootFrame.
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
 * 视频文件管理
 */
public final class FileManageVideoBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootFrame;

    /**
     * Holds the same object as rootFrame, because bind passes one cast root for both constructor
     * arguments.
     */
    @NonNull
    public final FrameLayout rootFrameAlias;

    /**
     * CoordinatorLayout with id container_list inside the root; unlike the locked-video and
     * panorama bindings, the CoordinatorLayout here is a child rather than the root.
     */
    @NonNull
    public final CoordinatorLayout containerList;

    @NonNull
    public final FragmentContainerView fcvControlBar;

    @NonNull
    public final FrameLayout flContainer;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView rvData;

    @NonNull
    public final ImageTextBinding emptyView;

    public FileManageVideoBinding(
        @NonNull FrameLayout rootView,
        @NonNull FrameLayout rootFrameAlias,
        @NonNull CoordinatorLayout containerList,
        @NonNull FragmentContainerView fcvControlBar,
        @NonNull FrameLayout flContainer,
        @NonNull SmartRefreshLayout refreshLayout,
        @NonNull RecyclerView rvData,
        @NonNull ImageTextBinding emptyView) {
        this.rootFrame = rootView;
        this.rootFrameAlias = rootFrameAlias;
        this.containerList = containerList;
        this.fcvControlBar = fcvControlBar;
        this.flContainer = flContainer;
        this.refreshLayout = refreshLayout;
        this.rvData = rvData;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    @NonNull
    public static FileManageVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FileManageVideoBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_frag_file_manage_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileManageVideoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a FrameLayout throws
            // ClassCastException without reaching the missing-id message.
            FrameLayout rootViewAlias = (FrameLayout) rootView;

            // Checked first, so a layout without container_list fails here even if every other
            // child exists.
            id = R.id.container_list;
            CoordinatorLayout containerList = ViewBindings.findChildViewById(rootView, id);
            if (containerList == null) {
                break missingId;
            }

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
            // Delegates to ImageTextBinding, which requires image and text children inside
            // view_empty and throws on its own if either is absent.
            ImageTextBinding emptyView = ImageTextBinding.bind(viewEmpty);

            // rootViewAlias appears twice: it fills both rootFrame and rootFrameAlias.
            return new FileManageVideoBinding(rootViewAlias, rootViewAlias, containerList,
                    fcvControlBar,
                    flContainer,
                    refreshLayout,
                    rvData,
                    emptyView);
        }
        // For example, if fcv_control_bar is missing, id was last set to R.id.fcv_control_bar
        // before the break, so that name appears in the message and the fl_Container lookup never
        // runs.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
