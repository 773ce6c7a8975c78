// Stand-in for chrisbanes' PhotoView (not served by any reachable registry): an image view that
// zooms and pans, handing its gestures on to the served io.getstream:photoview's PhotoViewAttacher.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import io.getstream.photoview.PhotoViewAttacher;

public class PhotoView extends AppCompatImageView {
   private final PhotoViewAttacher attacher;

   public PhotoView(Context context) {
      this(context, null);
   }

   public PhotoView(Context context, AttributeSet attrs) {
      super(context, attrs);
      attacher = new PhotoViewAttacher(this);
      super.setScaleType(ScaleType.MATRIX);
   }

   @Override
   public void setImageDrawable(Drawable drawable) {
      super.setImageDrawable(drawable);
      if (attacher != null) attacher.update();
   }

   @Override
   public void setScaleType(ScaleType scaleType) {
      // A scale type set from XML before the attacher exists is dropped; PhotoView keeps it and
      // applies it later.
      if (attacher != null) attacher.setScaleType(scaleType);
   }
}
