package app.ui.events;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * Animation listener that hides the given layout once its animation finishes; start and repeat
 * events are ignored.
 */
public final class LayoutHideListener implements Animation.AnimationListener {
        public final LinearLayout layout;

        public LayoutHideListener(LinearLayout fab2LoadRain) {
            this.layout = fab2LoadRain;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Any exception while hiding is swallowed, so the layout may stay visible without any
            // signal.
            try {
                layout.setVisibility(View.GONE);
            } catch (Exception ex) {
                // تجاهل أي خطأ عند إخفاء الـ Layout
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
            // لا شيء يحدث عند تكرار الأنيميشن
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            // لا شيء يحدث عند بدء الأنيميشن
        }

}
