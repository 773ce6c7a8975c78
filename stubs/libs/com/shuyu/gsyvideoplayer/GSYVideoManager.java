// Stand-in for GSYVideoPlayer (not served by any reachable registry): the players shown now, one of
// them perhaps full screen.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Every player built stays listed until releaseAllVideos; the library's singleton instance() and
 * its playback state are absent.
 */
public final class GSYVideoManager {
   static final List<NormalGSYVideoPlayer> PLAYERS = new ArrayList<>();

   private GSYVideoManager() {}

   public static void register(NormalGSYVideoPlayer player) {
      if (!PLAYERS.contains(player)) PLAYERS.add(player);
   }

   /** Leaves full screen if a player is in it; true when one was. */
   public static boolean backFromWindowFull(Context context) {
      for (NormalGSYVideoPlayer player : PLAYERS) {
         if (player.isIfCurrentIsFullscreen()) {
            player.exitWindowFullscreen();
            return true;
         }
      }
      return false;
   }

   public static void releaseAllVideos() {
      for (NormalGSYVideoPlayer player : new ArrayList<>(PLAYERS)) {
         player.release();
      }
      PLAYERS.clear();
   }
}
