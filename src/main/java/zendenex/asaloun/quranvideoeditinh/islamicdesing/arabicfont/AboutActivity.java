/*
 * Shows the about screen: an edge-to-edge layout padded for system insets on API 29 and later, and
 * a list backed by AboutAdapter sized to the full screen width and 40% of its height. It also
 * wires buttons that open an Instagram page and a YouTube video. Content and listener setup happen
 * only when StudioUtils.isScreenOn returns true; otherwise the layout is shown with nothing wired.
 * Back, by gesture or on-screen button, finishes the activity, and onDestroy drops the held
 * references.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AboutAdapter;

import base.BaseActivity;

import app.ui.events.PaddingInsetsListener;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.colorpick.AppHolder;
import app.colorpick.ColorPrefs;
import app.colorpick.StudioUtils;

public class AboutActivity extends BaseActivity {
    /**
     * Padding value handed to PaddingInsetsListener.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Enabled from construction; once registered in onCreate, a back press finishes this screen
     * instead of taking the default handling.
     */
    public AboutBackCallback backCallback = new AboutBackCallback();
    public RecyclerView recyclerView;
    public ArrayList items;

    private class AboutBackCallback extends OnBackPressedCallback {
        AboutBackCallback() {
            super(true);
        }

        @Override
        public void handleOnBackPressed() {
            finish();
        }
    }

    public AboutActivity() {
        new AboutActivityStub();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 29) {
            // Lets content draw under the system bars; the insets listener set below pads the root
            // back in.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView(R.layout.activity_about);
        if (StudioUtils.isScreenOn(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= 29) {
                LinearLayout rootLayout = findViewById(R.id.root);
                PaddingInsetsListener paddingListener =
                        new PaddingInsetsListener(rootLayout,DEFAULT_VALUE);
                ViewCompat.setOnApplyWindowInsetsListener(rootLayout, paddingListener);
            }

            setStatusBarColor(Color.parseColor("#C1C1C1"));
            getOnBackPressedDispatcher().addCallback(this, backCallback);

            AppHolder.getLocalizedContext(getApplicationContext()).getResources();
            String lang = AppHolder.getLanguage(getApplicationContext());
            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            recyclerView = ((RecyclerView) findViewById(R.id.rv_about));
            // A fixed size lets the list skip re-measuring itself when adapter contents change.
            recyclerView.setHasFixedSize(true);

            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            // Starts empty and is the list passed to the adapter.
            items = new ArrayList<>();

            boolean is_ar = lang.equals("ar");

            AboutAdapter adapter = new AboutAdapter(getApplicationContext(),
                    items, StudioUtils.getScreenWidthFraction(this, 1f),
                    StudioUtils.getScreenHeightFraction(this, 0.4f));
            ColorPrefs.isSecret(this);

            recyclerView.setAdapter(adapter);

            findViewById(R.id.btn_instagram).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "https://www.instagram.com/studio.example";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Targets the Instagram app first; if it is not installed, the catch opens the
                    // same URL with any handler that accepts it.
                    i.setPackage("com.instagram.android");
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
            findViewById(R.id.btn_ytb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String video_id = "tdRR5wAtVpA";
                    // The vnd.youtube scheme targets the YouTube app; the web URL with the same
                    // video id is the fallback when no app handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("vnd.youtube:" + "tdRR5wAtVpA"));
                    Intent webIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + video_id));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        startActivity(webIntent);
                    }
                }
            });
        }
    }

    @Override
    public final void onDestroy() {
        // Releases references after the base teardown so the list, its items and the callback can
        // be collected. items is null-checked because onCreate creates it only when isScreenOn
        // held.
        super.onDestroy();
        backCallback = null;

        if (items != null) {
            items.clear();
            items = null;
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
    }
}
