/*
 * Hosts the file-manage screen, where two album tabs write a layout mode into the nav-graph-scoped
 * MediaStateViewModel. Observers turn layout mode, page size and select mode back into tab
 * highlight, pager page, pager adapter and toolbar title. A broadcast from DownloadService
 * reapplies the filter with DownloadService.downloadingMedia. When the service connection is lost,
 * layout mode 1002 falls back to page size 2001, and any other layout navigates up.
 */
package com.pelreza.escort_helper.feature.mediamanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavController
import androidx.navigation.navGraphViewModels
import app.media.gallery.MediaStateViewModel
import app.session.ServiceConnectStatusLiveData
import extensions.navigateTo
import util.registerLocalReceiver
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.download.DownloadService
import ui.binding.FileManageHomeFragmentBinding

class FileManageHomeFragment : BaseMediaManageFragment(), View.OnClickListener {
	companion object Navigator {
		fun navigateToFileManage(navController: NavController) {
			navController.navigateTo(R.id.nav_filemanage)
		}
	}

	private var _binding: FileManageHomeFragmentBinding? = null
	private val binding: FileManageHomeFragmentBinding
		get() = checkNotNull(_binding)

	private val viewModel: MediaStateViewModel
			by navGraphViewModels(R.id.nav_filemanage)

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		_binding = FileManageHomeFragmentBinding.inflate(inflater)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// This pairs with the registration in onViewCreated, once per view lifetime.
		requireActivity().unregisterReceiver(downloadResultReceiver)
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupListeners()

		observeViewModel()

		requireActivity()
			.registerLocalReceiver(
				downloadResultReceiver,
				IntentFilter(DownloadService.ACTION_DOWNLOAD_RESULT)
			)

	}

	/**
	 * This reads the binding, so it is valid only while the view exists.
	 */
	val toolbarHeight get() = binding.toolbar.height

	private val downloadResultReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			when (intent?.action) {
				DownloadService.ACTION_DOWNLOAD_RESULT -> {
					viewModel.setFilter(DownloadService.downloadingMedia)
				}
			}
		}
	}

	override fun onClick(v: View?) {
		when (v) {
			// Each tab sets its layout mode (device 1001, escort 1002) and leaves select mode,
			// just as a page change does in AlbumFragment.
			binding.tabDeviceAlbum -> {
				viewModel.setLayoutMode(1001)
				if (viewModel.selectModeLd.value == true) {
					viewModel.toggleSelectMode()
				}
			}
			binding.tabEscortAlbum -> {
				viewModel.setLayoutMode(1002)
				if (viewModel.selectModeLd.value == true) {
					viewModel.toggleSelectMode()
				}
			}
		}
	}


	private fun observeViewModel() {
		viewModel.layoutModeLd.observe(viewLifecycleOwner) {
			if (it != null) {
				binding.tabDeviceAlbum.isActivated = it == 1001
				binding.tabEscortAlbum.isActivated = it == 1002

				// The page switch is posted to the view's queue instead of being run inline. For
				// example, 1002 selects page 1, and any other value leaves the page unchanged.
				binding.viewPager.post(label@ {
					val item = when (it) {
						1001 -> 0
						1002 -> 1
						else -> return@label
					}
					binding.viewPager.currentItem = item
				})
			}
		}

		viewModel.selectModeLd.observe(viewLifecycleOwner) {
			if (it != null) {
				binding.toolbar.menu
					.findItem(R.id.menu_edit)
					.setTitle(if (it) R.string.str_done else R.string.str_manage)
			}
		}

		// 2001 shows the single tab and 2002 the multi-album layout. Any non-null value, even
		// another one, rebuilds the pager adapter, and -1 is ViewPager2's default offscreen limit.
		viewModel.pageSizeLd.observe(viewLifecycleOwner) {
			when (it) {
				2001 -> {
					binding.tabNormalAlbum.visibility = View.VISIBLE
					binding.multipleAlbumLayout.visibility = View.GONE
				}
				2002 -> {
					binding.tabNormalAlbum.visibility = View.GONE
					binding.multipleAlbumLayout.visibility = View.VISIBLE
				}
			}
			if (it != null) {
				binding.viewPager.adapter = FileManagePagerAdapter(it, this)
				binding.viewPager.offscreenPageLimit = -1
				binding.viewPager.isUserInputEnabled = false
			}
		}

		viewModel.editModeLd.observe(viewLifecycleOwner) {

		}

		// If still connected, nothing happens. Otherwise, for example with layout mode 1002, the
		// page size becomes 2001, which rebuilds the pager with one page.
		ServiceConnectStatusLiveData.observe(viewLifecycleOwner) {
			if (ServiceConnectStatusLiveData.isConnected()) return@observe
			if (viewModel.layoutModeLd.value == 1002) {
				viewModel.setPageSize(2001)
				return@observe
			}
			navController.navigateUp()
		}
	}

	private fun setupListeners() {
		binding.toolbar.apply {
			setNavigationOnClickListener(::onNavigateUp)
			setOnMenuItemClickListener(::onMenuItemSelected)
		}
		binding.tabEscortAlbum.setOnClickListener(this)
		binding.tabDeviceAlbum.setOnClickListener(this)
	}

	private fun onNavigateUp(view: View) {
		navController.navigateUp()
	}

	/**
	 * Toggling select mode also flips the menu title to Done or Manage through the selectModeLd
	 * observer.
	 */
	private fun onMenuItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.menu_edit -> {
				viewModel.toggleSelectMode()
				true
			}
			else -> false
		}
	}

}
