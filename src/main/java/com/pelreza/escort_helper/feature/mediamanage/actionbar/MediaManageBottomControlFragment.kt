/*
 * Shows a bottom bar with a delete button and a "(checked/total)" count for whichever
 * media-management screen hosts it. In onViewCreated it picks a view model by the parent
 * fragment's concrete type and observes that model's item list and total-count LiveData. Each
 * emission updates one of two counters and rebuilds the count text. Observers are bound to
 * viewLifecycleOwner, so they stop at onDestroyView before the binding is cleared. Delete clicks
 * go only to the listener set through setActionListener.
 */
package com.pelreza.escort_helper.feature.mediamanage.actionbar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.fragment.app.viewModels
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.entity.local.MediaManageData
import com.pelreza.escort_helper.feature.mediamanage.BaseMediaManageFragment
import com.pelreza.escort_helper.feature.mediamanage.illegal.IllegalMediaViewModel
import com.pelreza.escort_helper.feature.mediamanage.illegal.ManageIllegalFragment
import com.pelreza.escort_helper.feature.mediamanage.image.ManageImageFragment
import com.pelreza.escort_helper.feature.mediamanage.image.MediaImageViewModel
import com.pelreza.escort_helper.feature.mediamanage.lockvideo.LockVideoViewModel
import com.pelreza.escort_helper.feature.mediamanage.lockvideo.ManageLockVideoFragment
import com.pelreza.escort_helper.feature.mediamanage.panorama.ManagePanoramaFragment
import com.pelreza.escort_helper.feature.mediamanage.panorama.MediaPanoramaViewModel
import com.pelreza.escort_helper.feature.mediamanage.video.ManageVideoFragment
import com.pelreza.escort_helper.feature.mediamanage.video.MediaManageViewModel
import ui.binding.MediaManageBottomControlBinding
import app.ui.appendClickableText

class MediaManageBottomControlFragment : BaseMediaManageFragment(), View.OnClickListener {
    /**
     * Callback for the delete button; the host supplies it through setActionListener.
     */
    interface ActionListener {
        fun onAction()
    }

    private val TAG = "MediaManageBottomControlFragment"

    /**
     * Both counters start at zero and keep the last received values, so each callback re-renders
     * using the other counter's most recent value.
     */
    private var totalCount = 0L
    private var checkedCount = 0L
    private var binding: MediaManageBottomControlBinding? = null
    private var listener: ActionListener? = null
    /**
     * Counts only MediaManageEntity items with checked == true and skips every other
     * MediaManageData kind; for example, three entities with two checked plus one non-entity item
     * gives 2.
     */
    private val checkedItemsCallback: (List<MediaManageData>) -> Unit = {
        val count = it.count { (it as? MediaManageData.MediaManageEntity)?.checked == true }
        checkedCount = count.toLong()
        updateCountText()
    }

    /**
     * A null total is shown as 0.
     */
    private val totalCountCallback: (Long?) -> Unit = {
        totalCount = it ?: 0L
        updateCountText()
    }

    /**
     * Only the first matching parent type is observed. If the parent is none of the five types,
     * the button is still wired but the count text is never set.
     */
    private fun observeViewModel() {
        getBinding().btnDelete.setOnClickListener(this)
        // The view models are shared with the parent fragment that hosts this control bar
        if (parentFragment is ManageVideoFragment) {
            // Using requireParentFragment as the owner returns the parent's existing view model
            // instance, so the list and counts match what the parent shows.
            val viewModel by viewModels<MediaManageViewModel>(ownerProducer = { requireParentFragment() })
            viewModel.videoManageList.observe(
                viewLifecycleOwner,
                checkedItemsCallback
            )
            viewModel.countLiveData.observe(viewLifecycleOwner, totalCountCallback)
        } else if (parentFragment is ManageImageFragment) {
            val viewModel by viewModels<MediaImageViewModel>(ownerProducer = { requireParentFragment() })
            viewModel.mediaList.observe(
                viewLifecycleOwner,
                checkedItemsCallback
            )
            viewModel.countLiveData.observe(viewLifecycleOwner, totalCountCallback)
        } else if (parentFragment is ManagePanoramaFragment) {
            val viewModel by viewModels<MediaPanoramaViewModel>(ownerProducer = { requireParentFragment() })
            viewModel.videoManageList.observe(
                viewLifecycleOwner,
                checkedItemsCallback
            )
            viewModel.countLiveData.observe(viewLifecycleOwner, totalCountCallback)
        } else if (parentFragment is ManageIllegalFragment) {
            val viewModel by viewModels<IllegalMediaViewModel>(ownerProducer = { requireParentFragment() })
            viewModel.videoManageList.observe(
                viewLifecycleOwner,
                checkedItemsCallback
            )
            viewModel.countLiveData.observe(viewLifecycleOwner, totalCountCallback)
        } else if (parentFragment is ManageLockVideoFragment) {
            val viewModel by viewModels<LockVideoViewModel>(ownerProducer = { requireParentFragment() })
            viewModel.videoManageList.observe(
                viewLifecycleOwner,
                checkedItemsCallback
            )
            // This parent's view model exposes its total through mediaCountLive rather than
            // countLiveData.
            viewModel.mediaCountLive.observe(viewLifecycleOwner, totalCountCallback)
        }
    }

    override fun onClick(view: View?) {
        // This fragment registers itself only on btnDelete, so this check filters out any other
        // view.
        if (view == getBinding().btnDelete) {
            listener?.onAction()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val newBinding = MediaManageBottomControlBinding.inflate(layoutInflater)
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, getBinding throws until onCreateView runs again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun getBinding(): MediaManageBottomControlBinding {
        // Valid only between onCreateView and onDestroyView; outside that window the !! throws.
        return binding!!
    }

    private fun updateCountText() {
        val color = ContextCompat.getColor(requireContext(), R.color.color_ff6964ff)
        // With checkedCount 2 and totalCount 10, this builds "（2/10）" with full-width parentheses
        // and only the "2" styled with the color.
        getBinding().tvCheckCount.text = buildSpannedString {
            append("（")
            appendClickableText(checkedCount.toString(), color)
            append("/$totalCount）")
        }
    }

    /**
     * Replaces any earlier listener; until one is set, delete clicks do nothing.
     */
    fun setActionListener(listener: ActionListener) {
        this.listener = listener
    }
}
