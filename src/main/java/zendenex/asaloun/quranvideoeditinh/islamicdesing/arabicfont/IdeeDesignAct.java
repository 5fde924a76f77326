/*
 * Shows a tutorial screen: a vertical list of idea videos, where tapping an entry opens that video
 * by its id. The constructor builds the tap listener and the back callback before onCreate runs,
 * so both exist when the layout is wired up. Back press and the on-screen back button both go
 * through openMainAndFinish, which reopens the media screen unless the launch intent carries a
 * "slashscreen" extra. onDestroy drops the listeners and empties the list so the views are not
 * held after the activity ends.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IdeaAdapter;
import base.BaseActivity;
import app.ui.events.PaddingInsetsListener;
import app.colorpick.AppHolder;
import app.colorpick.StudioUtils;

import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

public class IdeeDesignAct extends BaseActivity {

    public IdeaAdapter.IdeaListener videoClickListener;
    public OnBackPressedCallback backPressedCallback;
    public RecyclerView recyclerView;
    public Resources resources;

    public final static int defaultCode = 0;

    public IdeeDesignAct() {

        // Tries the YouTube app scheme first, using the id as given, e.g. "abc" becomes
        // vnd.youtube:abc.
        this.videoClickListener = new IdeaAdapter.IdeaListener() {
            @Override
            public final void onIdeaClick(String videoId) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + videoId));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    startActivity(intent2);
                }
            }
        };
        // Created enabled (true), so once added in onCreate every system back press is handled
        // here rather than by the default finish.
        this.backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                openMainAndFinish();
            }
        };
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // From API 29 the window draws behind the system bars, and the insets listener added below
        // pads the root layout so content is not covered.
        if (Build.VERSION.SDK_INT >= 29) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView(R.layout.activity_idee_design);
        // Any exception during setup is only printed, so the screen can stay visible with only
        // part of its views wired.
        try {

            if (Build.VERSION.SDK_INT >= 29) {
                LinearLayout studioLayout = (LinearLayout) findViewById(R.id.root_studio);
                PaddingInsetsListener paddingInsetsListener = new PaddingInsetsListener(studioLayout, 6);
                ViewCompat.setOnApplyWindowInsetsListener(studioLayout, paddingInsetsListener);
            }
            overridePendingTransition(0, 0);
            // Registered with this activity as lifecycle owner, so the dispatcher removes the
            // callback when the activity is destroyed.
            getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
            setupActivity();
            this.resources = AppHolder.getContext(getApplicationContext()).getResources();

            ((TextView) findViewById(R.id.idea_and_tutorial)).setText(this.resources.getString(R.string.tutorial));

            this.recyclerView = (RecyclerView) findViewById(R.id.rv_idee_design);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            this.resources.getString(R.string.tutorial);
            // The adapter starts with an empty list; each item is sized to 95% of the screen width
            // and half of its height.
            this.recyclerView.setAdapter(new IdeaAdapter(videoClickListener, new ArrayList<>(),
                    StudioUtils.getScreenWidthFraction(this, 0.95f), StudioUtils.getScreenHeightFraction(this, 0.5f)));
            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    openMainAndFinish();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    public final void openMainAndFinish() {
        // A launch intent without the "slashscreen" extra starts the media screen in a fresh task,
        // clearing the existing one; with the extra, or with no intent, the activity only
        // finishes.
        if (getIntent() != null && getIntent().getStringExtra("slashscreen") == null) {
            Intent intent = new Intent(getApplicationContext(), GetMediaActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Nulls the listeners and clears the list's child views so the anonymous classes, which
        // hold this activity, are not kept alive by the views.
        this.backPressedCallback = null;
        this.videoClickListener = null;

        ViewGroup viewGroup = this.recyclerView;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            this.recyclerView = null;
        }

    }

}
