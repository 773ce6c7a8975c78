/*
 * Opens and closes a media preview as a single fragment tagged "PreviewLauncherFragment" inside a
 * container the caller supplies. launch queues removal of any existing preview, picks the image or
 * video preview from the MediaEntity's isImage flag, and adds the new one with slide animations,
 * all in one transaction. hide removes the preview again. PreviewArgs carries the album type, a
 * fragment tag and the entity across a Parcel, and PreviewArgsCreator reads the fields back in the
 * order writeToParcel writes them.
 */
package com.pelreza.escort_helper.feature.mediamanage.preview

import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import com.pelreza.escort_helper.R
import com.pelreza.escort_helper.feature.mediamanage.preview.image.ImagePreviewFragment
import com.pelreza.escort_helper.feature.mediamanage.preview.video.VideoPreviewFragment
import app.media.MediaEntity

abstract class PreviewLauncher {

    companion object {
        fun launch(fm: FragmentManager, containerId: Int, args: PreviewArgs) {
            val ft = fm.beginTransaction()

            // Removal and add share one transaction, so only one preview stays under the tag; a
            // fragment under that tag that is not a BasePreviewFragment is left in place.
            val oldFragment = fm.findFragmentByTag("PreviewLauncherFragment")
            if (oldFragment is BasePreviewFragment) {
                ft.remove(oldFragment)
            }

            // An image opens the image preview; any other entity opens the video preview.
            val previewFragment = when (args.position.isImage) {
                true -> {
                    ImagePreviewFragment.newInstance(args)
                }
                else -> {
                    VideoPreviewFragment.newInstance(args)
                }
            }

            // The four animations are enter, exit, pop-enter and pop-exit; the pop pair only plays
            // when a transaction is popped from the back stack, and this one is not added to it.
            ft.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            ).add(containerId, previewFragment, "PreviewLauncherFragment").commit()
        }

        fun hide(fm: FragmentManager) {
            val ft = fm.beginTransaction()
            val f = fm.findFragmentByTag("PreviewLauncherFragment")
            // Only enter and exit animations are set; the removed preview plays the exit one.
            ft.setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
            )
            if (f is BasePreviewFragment) {
                ft.remove(f)
            }
            ft.commit()
        }
    }

    data class PreviewArgs(
        val albumType: Int,
        val fragmentTag: String,
        val position: MediaEntity
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = PreviewArgsCreator()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(albumType)
            parcel.writeString(fragmentTag)
            // writeSerializable takes a Serializable, so MediaEntity must implement it;
            // createFromParcel casts the value back.
            parcel.writeSerializable(position)
        }
    }

    class PreviewArgsCreator : Parcelable.Creator<PreviewArgs> {
        /**
         * Reads in write order: int, string, then serializable. readString()!! would throw on a
         * stored null, but writeToParcel always writes the non-null fragmentTag.
         */
        override fun createFromParcel(parcel: Parcel): PreviewArgs {
            return PreviewArgs(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readSerializable() as MediaEntity
            )
        }

        override fun newArray(size: Int): Array<PreviewArgs?> {
            return arrayOfNulls(size)
        }
    }
}
