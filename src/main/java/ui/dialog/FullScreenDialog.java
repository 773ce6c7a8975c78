/*
 * Provides a dialog that back presses and outside touches cannot dismiss, sized to the full screen
 * each time it starts, with an optional sticky immersive mode.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.ui.DisplayUtils;

public class FullScreenDialog extends Dialog {
   public FullScreenDialog(Context context, int themeResId) {
      super(context, themeResId);
      this.configure();
   }

   public final void configure() {
      // With this false, the back key does not cancel the dialog, so code must dismiss it
      // explicitly.
      this.setCancelable(false);
      this.setCanceledOnTouchOutside(false);
   }

   /**
    * Does nothing when enabled is false, and does not clear flags set by an earlier call with
    * true.
    */
   public void applyImmersiveMode(boolean enabled) {
      if (enabled) {
         // Hide the status and navigation bars in sticky immersive mode
         this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
               | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
               | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
               | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
      }

   }

   /**
    * Window size comes from DisplayUtils' screen dimensions, and must be set after the window
    * exists.
    */
   public void applyWindowLayout() {
      WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
      attributes.width = DisplayUtils.getScreenWidth(this.getContext());
      attributes.height = DisplayUtils.getScreenHeight(this.getContext());
      attributes.gravity = Gravity.CENTER;
      this.getWindow().setAttributes(attributes);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Runs after super.onStart and again on every start, so a changed screen size is picked up
      // the next time the dialog is shown.
      this.applyWindowLayout();
   }

   @Override
   public void show() {
      super.show();
   }
}
