/*
 * Shows a vertical list of five tutorial entries, each pairing a video id with a thumbnail
 * drawable, and opens the tapped video. onCreate binds the title, the list and the back button
 * inside one try block, so any exception there is printed and the screen stays as far as it got.
 * videoClickListener treats a value containing "http" as a full link and anything else as a
 * YouTube id. For an id it tries the vnd.youtube URI first and falls back to a youtu.be web
 * address.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IdeaAdapter;
import app.colorpick.AppHolder;
import app.colorpick.StudioUtils;
import app.model.effect.NameIndex;
import app.fonts.FontUtils;
import base.BaseActivity;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialProAct extends BaseActivity {

    public RecyclerView tutorialList;
    /**
     * Back simply finishes; nothing is saved or restored on leaving.
     */
    public OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idee_design);
        try {
            overridePendingTransition(0, 0);

            getOnBackPressedDispatcher().addCallback(this, backPressCallback);

            initWindow();

            Resources res  = AppHolder.getInstance(getApplicationContext()).getResources();

            ((TextView)findViewById(R.id.idea_and_tutorial)).setText(res.getString(R.string.tutorial));

            tutorialList = findViewById(R.id.rv_idee_design);
            tutorialList.setHasFixedSize(true);
            tutorialList.setLayoutManager(new LinearLayoutManager(this));

            IdeaAdapter.IdeaListener listener = videoClickListener;
            List<NameIndex> items = buildTutorialItems();

            // Each item is sized at 95% of the screen width by half the screen height and passed
            // to IdeaAdapter.
            int width = StudioUtils.getScreenWidthFraction(this, 0.95f);
            int height = StudioUtils.getScreenHeightFraction(this, 0.5f);

            res.getString(R.string.btn_tutorial);
            IdeaAdapter adapter = new IdeaAdapter(listener, items, width, height);

            FontUtils.initAppResources(getApplicationContext(), res);

            tutorialList.setAdapter(adapter);
            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public IdeaAdapter.IdeaListener videoClickListener = new IdeaAdapter.IdeaListener() {
        @Override
        public final void onIdeaClick(String url) {
            Intent intent, intent2;
            // A value containing "http" anywhere is opened as given; any other value is taken as a
            // video id for the vnd.youtube scheme.
            if (url.contains("http")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    TutorialProAct.this.startActivity(intent);
                } catch (
                        ActivityNotFoundException ex) {
                    TutorialProAct.this.startActivity(intent2);
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + url));
                intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + url));
                // If no activity handles the vnd.youtube URI, ActivityNotFoundException switches
                // to the youtu.be web form; an exception from that second start is not caught
                // here.
                try {
                    TutorialProAct.this.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    TutorialProAct.this.startActivity(intent2);
                }
            }
        }
    };

    /**
     * Builds five entries in display order; the strings contain no "http", so if the adapter
     * passes them to onIdeaClick they take the video-id branch.
     */
    public final List<NameIndex> buildTutorialItems() {
        List<NameIndex> items = new ArrayList<>();

        items.add(new NameIndex("L4mbaq0oZ_w", R.drawable.tuto_1));
        items.add(new NameIndex("yyGvvvrEvMU", R.drawable.tuto_2));
        items.add(new NameIndex("HnAWAk-PxRk", R.drawable.tuto_3));
        items.add(new NameIndex("sOBvqagoYEM", R.drawable.tuto_4));
        items.add(new NameIndex("WKPc2lhzRgY", R.drawable.tuto_5));

        return items;
    }

    @Override
    public final void onDestroy() {
        // References are dropped after super.onDestroy, and removeAllViews detaches the list's
        // children before the field is cleared.
        super.onDestroy();
        backPressCallback = null;
        videoClickListener = null;
        if (tutorialList != null) {
            tutorialList.removeAllViews();
            tutorialList = null;
        }
    }
}
