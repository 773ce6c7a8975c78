// Stand-in for GSYVideoPlayer (not served by any reachable registry): collects a player's options and
// applies them in build. The small player here plays the url with the headers, shows the cover,
// seeks, loops and shows the title; the gesture, rotation and animation options have nothing to
// act on and are taken as given.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import java.util.Map;

public class GSYVideoOptionBuilder {
   private String url;
   private Map<String, String> headers;
   private View thumb;
   private boolean looping;
   private int seekOnStart;
   private String title = "";

   public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }
   public GSYVideoOptionBuilder setMapHeadData(Map<String, String> headers) { this.headers = headers; return this; }
   public GSYVideoOptionBuilder setThumbImageView(View thumb) { this.thumb = thumb; return this; }
   public GSYVideoOptionBuilder setLooping(boolean looping) { this.looping = looping; return this; }
   public GSYVideoOptionBuilder setSeekOnStart(long seekOnStart) { this.seekOnStart = (int) seekOnStart; return this; }
   public GSYVideoOptionBuilder setVideoTitle(String title) { this.title = title; return this; }
   public GSYVideoOptionBuilder setIsTouchWiget(boolean value) { return this; }
   public GSYVideoOptionBuilder setRotateViewAuto(boolean value) { return this; }
   public GSYVideoOptionBuilder setRotateWithSystem(boolean value) { return this; }
   public GSYVideoOptionBuilder setShowPauseCover(boolean value) { return this; }
   public GSYVideoOptionBuilder setLockLand(boolean value) { return this; }
   public GSYVideoOptionBuilder setAutoFullWithSize(boolean value) { return this; }
   public GSYVideoOptionBuilder setShowFullAnimation(boolean value) { return this; }
   public GSYVideoOptionBuilder setNeedLockFull(boolean value) { return this; }
   public GSYVideoOptionBuilder setDismissControlTime(int value) { return this; }
   /**
    * Ignored; the library, given true, caches the video while it plays.
    */
   public GSYVideoOptionBuilder setCacheWithPlay(boolean value) { return this; }
   public GSYVideoOptionBuilder setNeedOrientationUtils(boolean value) { return this; }

   public void build(NormalGSYVideoPlayer player) {
      player.setUp(url, headers, looping, seekOnStart);
      if (thumb != null) player.setThumbImageView(thumb);
      // The title becomes only a content description, not the visible title text the library
      // shows.
      player.setContentDescription(title);
   }
}
