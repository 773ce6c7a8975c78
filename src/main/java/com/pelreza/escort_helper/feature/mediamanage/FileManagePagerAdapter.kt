/*
 * Supplies AlbumFragment pages for the home pager. Page size 2001 yields one page of album type
 * 102, and any other value yields two pages, 101 then 102.
 */
package com.pelreza.escort_helper.feature.mediamanage

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * pageSize is the page-size value from MediaStateViewModel; 2001 yields one page.
 */
class FileManagePagerAdapter(private val pageSize: Int, fragment: Fragment) :
	FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
	override fun createFragment(position: Int): Fragment {
		return when (position) {
			0 -> AlbumFragment.newInstance(if (itemCount >= 2) 101 else 102)
			1 -> AlbumFragment.newInstance(102)
			else -> AlbumFragment.newInstance(102)
		}
	}

	override fun getItemCount(): Int {
		return if (pageSize == 2001) 1 else 2
	}
}
