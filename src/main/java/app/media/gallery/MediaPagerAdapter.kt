/*
 * Supplies five fixed management pages to a ViewPager2, each fragment created with the same type
 * argument. Pages use the parent fragment's child manager and view lifecycle, so the adapter must
 * be built after the parent's view exists. Positions map to fixed ids 10001 to 10005, and
 * containsItem must accept exactly those for page state to survive.
 */
package app.media.gallery

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelreza.escort_helper.feature.mediamanage.illegal.ManageIllegalFragment
import com.pelreza.escort_helper.feature.mediamanage.image.ManageImageFragment
import com.pelreza.escort_helper.feature.mediamanage.lockvideo.ManageLockVideoFragment
import com.pelreza.escort_helper.feature.mediamanage.panorama.ManagePanoramaFragment
import com.pelreza.escort_helper.feature.mediamanage.video.ManageVideoFragment

class MediaPagerAdapter(private val type: Int, parentFrag: Fragment) :
    FragmentStateAdapter(parentFrag.childFragmentManager, parentFrag.viewLifecycleOwner.lifecycle) {
    override fun createFragment(position: Int): Fragment {
        // The position order here must match getItemId; any other position falls back to the video
        // page.
        return when (position) {
            0 -> {
                ManageVideoFragment.newInstance(type)
            }
            1 -> {
                ManageImageFragment.newInstance(type)
            }
            2 -> {
                ManageLockVideoFragment.newInstance(type)
            }
            3 -> {
                ManagePanoramaFragment.newInstance(type)
            }
            4 -> {
                ManageIllegalFragment.newInstance(type)
            }
            else -> {
                ManageVideoFragment.newInstance(type)
            }
        }
    }
    
    override fun getItemCount() = 5
    
    override fun getItemId(position: Int): Long {
        return when (position) {
            // Ids are offset from positions so each page keeps a stable, distinct key; position 2
            // maps to 10003.
            0 -> 10001
            1 -> 10002
            2 -> 10003
            3 -> 10004
            4 -> 10005
            else -> super.getItemId(position)
        }
    }

    /**
     * The default accepts only ids below getItemCount(), so it is matched to the ids above; else
     * saved page states are dropped and live pages removed.
     */
    override fun containsItem(itemId: Long) = itemId in 10001..10005
}
