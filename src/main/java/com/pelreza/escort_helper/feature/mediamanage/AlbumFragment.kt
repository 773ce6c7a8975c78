/*
 * Shows one album as a ViewPager2 of tabbed pages, built by MediaPagerAdapter from the album type
 * passed through newInstance, and titles the first five tabs. It shares MediaStateViewModel,
 * scoped to the nav_filemanage graph, with its sibling fragments, so select mode is common state.
 * Moving to another page turns select mode off. onViewCreated sets the adapter and the tab
 * mediator before it registers the page callback, and onDestroyView removes that callback before
 * it clears the binding.
 */
package com.pelreza.escort_helper.feature.mediamanage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.navGraphViewModels
import androidx.viewpager2.widget.ViewPager2
import app.media.gallery.MediaPagerAdapter
import app.media.gallery.MediaStateViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelreza.escort_helper.R
import ui.binding.FileManageAlbumFragmentBinding

class AlbumFragment : BaseMediaManageFragment() {

	companion object Factory {
		fun newInstance(albumType : Int) = AlbumFragment().apply {
			arguments = bundleOf("extra.album.type" to albumType)
		}
	}

	private var _binding: FileManageAlbumFragmentBinding? = null
	/**
	 * This throws unless it is read between onCreateView and onDestroyView.
	 */
	private val binding: FileManageAlbumFragmentBinding get() = checkNotNull(_binding)

	private val viewModel: MediaStateViewModel
			by navGraphViewModels(R.id.nav_filemanage)

	/**
	 * This is read lazily, first in onViewCreated. It uses plain let, not ?.let, so a missing
	 * arguments bundle reaches the check as null. Null, or a missing key (default -1), throws
	 * IllegalStateException.
	 */
	private val albumType by lazy {
		arguments?.getInt("extra.album.type",-1).let {
			if (it == null || it == -1) throw IllegalStateException("unknown album type: $it")
			it
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		_binding = FileManageAlbumFragmentBinding.inflate(layoutInflater)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The callback is unregistered before _binding is nulled, because the binding getter
		// throws afterwards.
		binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding.viewPager.adapter = MediaPagerAdapter(albumType,this)
		bindViewPagerTabMediator()
		binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
	}

	private fun bindViewPagerTabMediator() {
		// Up to five neighbouring pages stay alive. Swiping is off, so the page changes only
		// through tab taps.
		binding.viewPager.offscreenPageLimit = 5
		binding.viewPager.isUserInputEnabled = false
		TabLayoutMediator(
			binding.tabLayout,
			binding.viewPager,
			/*autoRefresh =*/ true,
			/*smoothScroll =*/ false,
		) { tab, position ->
			configureTab(tab, position)
		}.attach()
	}

	private fun configureTab(tab: TabLayout.Tab, position: Int) {
		// Positions past 4 return early and leave the tab untitled.
		val title = when (position) {
			0 -> R.string.str_video
			1 -> R.string.str_image
			2 -> R.string.str_lock_video
			3 -> R.string.str_panorama
			4 -> R.string.str_illegal
			else -> return
		}
		tab.setText(title)
	}

	// Leaving a page ends the select mode
	private val pageChangeCallback: ViewPager2.OnPageChangeCallback =
		object : ViewPager2.OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
				if (viewModel.selectModeLd.value == true) {
					viewModel.toggleSelectMode()
				}
			}
		}

}
