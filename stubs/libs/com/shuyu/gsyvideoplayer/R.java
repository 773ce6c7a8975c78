// Stand-in for GSYVideoPlayer (not served by any reachable registry): the ids of the player's own
// back and full-screen controls.
package com.shuyu.gsyvideoplayer;

import android.view.View;

public final class R {
   private R() {}

   public static final class id {
      public static int back = View.generateViewId();
      public static int fullscreen = View.generateViewId();

      private id() {}
   }
}
