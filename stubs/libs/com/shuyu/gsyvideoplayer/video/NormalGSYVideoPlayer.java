// Stand-in for GSYVideoPlayer (not served by any reachable registry): a player view that hands on to
// the framework's VideoView. It shows the cover and a play button until played, and goes full
// screen by moving itself over the activity's content.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;

import java.util.Map;

/**
 * Plays through one VideoView with only play, back and full-screen controls; the library's seek
 * bar, time and loading views are absent.
 */
public class NormalGSYVideoPlayer extends FrameLayout {
   private final VideoView videoView;
   private final FrameLayout cover;
   private final TextView start;
   private String url;
   private Map<String, String> headers;
   private boolean looping;
   private int seekOnStart;
   private boolean fullscreen;
   private ViewGroup homeParent;
   private int homeIndex;
   private ViewGroup.LayoutParams homeParams;

   public NormalGSYVideoPlayer(Context context) {
      this(context, null);
   }

   public NormalGSYVideoPlayer(Context context, AttributeSet attrs) {
      super(context, attrs);
      setBackgroundColor(Color.BLACK);
      videoView = new VideoView(context);
      addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
      cover = new FrameLayout(context);
      addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      start = control(context, "播放", Gravity.CENTER);
      start.setOnClickListener(v -> startPlayLogic());
      control(context, "返回", Gravity.TOP | Gravity.START).setId(R.id.back);
      TextView full = control(context, "全屏", Gravity.BOTTOM | Gravity.END);
      full.setId(R.id.fullscreen);
      full.setOnClickListener(v -> startWindowFullscreen(getContext(), true, true));
      videoView.setOnCompletionListener(mp -> {
         if (looping) videoView.start();
         else showCover(true);
      });
      GSYVideoManager.register(this);
   }

   private TextView control(Context context, String text, int gravity) {
      TextView view = new TextView(context);
      view.setText(text);
      view.setTextColor(Color.WHITE);
      view.setPadding(24, 24, 24, 24);
      addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
      return view;
   }

   public void setUp(String url, Map<String, String> headers, boolean looping, int seekOnStart) {
      this.url = url;
      this.headers = headers;
      this.looping = looping;
      this.seekOnStart = seekOnStart;
      videoView.stopPlayback();
      showCover(true);
   }

   public void setThumbImageView(View view) {
      cover.removeAllViews();
      if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
      cover.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
   }

   public String getUrl() {
      return url;
   }

   public boolean isIfCurrentIsFullscreen() {
      return fullscreen;
   }

   public void startPlayLogic() {
      if (url == null) return;
      videoView.setVideoURI(Uri.parse(url), headers);
      if (seekOnStart > 0) videoView.seekTo(seekOnStart);
      videoView.start();
      showCover(false);
   }

   private void showCover(boolean show) {
      cover.setVisibility(show ? VISIBLE : GONE);
      start.setVisibility(show ? VISIBLE : GONE);
   }

   /** Moves the player over the activity's content; hides the status bar when statusBar is true. */
   public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
      Activity activity = activityOf(context);
      if (fullscreen || activity == null) return;
      // This view itself is moved over the content, where the library builds and returns a second
      // player for full screen; actionBar is ignored here, where the library hides the action bar
      // when it is true.
      homeParent = (ViewGroup) getParent();
      homeIndex = homeParent.indexOfChild(this);
      homeParams = getLayoutParams();
      homeParent.removeView(this);
      ViewGroup content = activity.findViewById(android.R.id.content);
      content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      fullscreen = true;
   }

   public void exitWindowFullscreen() {
      if (!fullscreen) return;
      Activity activity = activityOf(getContext());
      ((ViewGroup) getParent()).removeView(this);
      homeParent.addView(this, homeIndex, homeParams);
      if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      fullscreen = false;
   }

   public void release() {
      exitWindowFullscreen();
      videoView.stopPlayback();
      showCover(true);
   }

   private static Activity activityOf(Context context) {
      while (context instanceof ContextWrapper) {
         if (context instanceof Activity) return (Activity) context;
         context = ((ContextWrapper) context).getBaseContext();
      }
      return null;
   }
}
