/*
 * Splash screen that fades the app name image and text in and out, then replaces itself with
 * GetMediaActivity in a fresh task. On API 29 and later it draws edge to edge and pads the root
 * for system insets, ignoring any failure there. If setting the status bar or starting the
 * animation throws, it skips the splash and opens StudioActivity directly, in a cleared task, with
 * resize extras.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.BaseActivity;

import app.ui.events.InsetsPaddingListener;

import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.colorpick.AppHolder;

/**
 * show the loading screen//
 * show name of app
 * <p>
 * then start GetMediaActivity
 */
public class BissmillahAct extends BaseActivity {
    /**
     * Padding value handed to InsetsPaddingListener.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 29) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView(R.layout.activity_bissmillah);
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                RelativeLayout mainRl =
                        findViewById(R.id.root_studio);
                InsetsPaddingListener paddingListener = new InsetsPaddingListener(mainRl,DEFAULT_VALUE);
                ViewCompat.setOnApplyWindowInsetsListener(mainRl, paddingListener);

            } catch (Exception e) {
            }
        }
        try {
            setStatusBarColor(0xFF222222);

            AppHolder.getLocalizedContext(getApplicationContext());
            playSplashAnimation();

        } catch (Exception e) {
            e.printStackTrace();
            // On this fallback path, resize type 23 and a 1080 by 1080 size go to StudioActivity,
            // and the flags leave it as the only activity of a new task.
            Intent intent = new Intent(getApplicationContext(), StudioActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("EXTRA_RESIZE_TYPE", 23);
            intent.putExtra("EXTRA_RESIZE_W", 1080);
            intent.putExtra("EXTRA_RESIZE_H", 1080);
            startActivity(intent);
            finish();
        }
    }

    /**
     * just activity animation
     */
    public final void playSplashAnimation() {
        final ImageView name_app_iv = findViewById(R.id.name_app_iv);
        final TextCustumFont tv_name_en = findViewById(R.id.tv_name_en);
        String font_path = "fonts/arabic/فرشة.ttf";
        // The typeface is loaded from the assets path above. A missing file makes createFromAsset
        // throw, which sends onCreate to its fallback.
        tv_name_en.setTypeface(Typeface.createFromAsset(getAssets(), font_path));

        // fadeIn runs from 0 to 1600 ms and fadeOut from 3600 to 4900 ms, so the name stays fully
        // visible for two seconds between them.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1600);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(3600);
        fadeOut.setDuration(1300);

        // false keeps each child's own interpolator instead of sharing one across the set.
        final AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);

        // The same set drives both views so they fade together, and its single listener serves
        // both.
        name_app_iv.setAnimation(animation);
        tv_name_en.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The views are hidden before the next screen starts so they do not reappear at
                // full alpha once the animation is over.
                name_app_iv.setVisibility(View.GONE);
                tv_name_en.setVisibility(View.GONE);

                Intent intent = new Intent(getApplicationContext(), GetMediaActivity.class);
                // Key and value are the same string. GetMediaActivity starts in a cleared task, so
                // back cannot return to the splash.
                intent.putExtra("خط حفص","خط حفص");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
