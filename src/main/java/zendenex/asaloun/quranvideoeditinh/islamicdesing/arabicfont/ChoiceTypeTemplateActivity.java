/*
 * Lets the user pick a canvas size for a new design, either from a three-column grid of preset
 * aspects or by typing a width and height, and then opens StudioActivity. onCreate builds the
 * grid, localizes the labels and fields, and wires the buttons, but all of that runs only when
 * StudioUtils.isScreenOn reports true. launchStudio is the only way on to the studio: it checks
 * both fields, flags each bad one, and forwards the caller's time and data URI with the resize
 * extras. A back press or the back button returns to GetMediaActivity instead.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AspectAdapter;
import app.ui.events.EnterKeyListener;
import app.ui.events.EnterKeySoftInputListener;
import app.ui.events.SwapTextClickListener;
import app.ui.events.ClearGlideCacheRunnable;

import com.bumptech.glide.Glide;

import app.fonts.FontUtils;

import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.model.effect.AspectItem;

import app.colorpick.StudioUtils;
import app.colorpick.ObjectFileStore;
import app.colorpick.AppHolder;

import app.util.ViewFinder;

import base.BaseActivity;

public class ChoiceTypeTemplateActivity extends BaseActivity {
    public Resources resources;
    public EditText widthInput;
    public EditText heightInput;
    public RecyclerView aspectRecycler;
    /**
     * Registered in onCreate in place of the default back behavior, so the user lands in
     * GetMediaActivity and this screen is finished rather than left on the stack.
     */
    public OnBackPressedCallback backToMediaCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            startActivity(new Intent(getApplicationContext(), GetMediaActivity.class));
            finish();
        }
    };
    /**
     * Sent unchanged as EXTRA_RESIZE_TYPE; nothing in this class changes it.
     */
    public int resizeType = 23;
    /**
     * Given to AspectAdapter as its listener, so taps on preset aspects trigger no action in this
     * activity.
     */
    public NoOpSelectionCallback selectionCallback = new NoOpSelectionCallback();

    /**
     * Goes straight to launchStudio, without the checkAccess test that the done button applies.
     */
    public final void onConfirm() {
        launchStudio();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dimension_canvas);
        overridePendingTransition(0, 0);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(-15592942);
            window.setNavigationBarColor(-14145496);
        }
        // When this returns false, only the layout and window colors are set; the inputs,
        // resources and adapter stay unset and no listeners are attached.
        if (StudioUtils.isScreenOn(getApplicationContext())) {
            getOnBackPressedDispatcher().addCallback(this, backToMediaCallback);
            getApplicationContext().getSharedPreferences("act", 0).edit().putInt("id", 2).apply();
            resources = AppHolder.getLocalizedContext(getApplicationContext()).getResources();
            aspectRecycler = (RecyclerView) findViewById(R.id.rv_aspect);
            aspectRecycler.setHasFixedSize(true);
            aspectRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            aspectRecycler.setItemAnimator(null);
            ArrayList aspectItems = ViewFinder.getAspectItems(resources);
            AspectAdapter.AspectListener aspectListener = selectionCallback;
            // Each preset cell is sized from 30% of the screen width, and computeScaledSize turns
            // each aspect into a size at that width, so the size list stays parallel to
            // aspectItems index for index.
            int itemWidth = StudioUtils.getScreenWidthFraction(this, 0.3f);
            ArrayList arrayList = new ArrayList();
            Iterator it = aspectItems.iterator();
            while (it.hasNext()) {
                arrayList.add(StudioUtils.computeScaledSize(((AspectItem) it.next()).aspect, itemWidth));
            }
            AspectAdapter adapter = new AspectAdapter(aspectItems, aspectListener, arrayList);
            aspectRecycler.setAdapter(adapter);
            findViewById(R.id.view_progress).setVisibility(8);
            ((TextView) findViewById(R.id.tv_select_size)).setText(resources.getString(R.string.select_size));
            ((TextView) findViewById(R.id.width)).setText(resources.getString(R.string.width));
            ((TextView) findViewById(R.id.height)).setText(resources.getString(R.string.height));
            widthInput = (EditText) findViewById(R.id.edt_size_Width);
            heightInput = (EditText) findViewById(R.id.edt_size_height);
            Typeface typeface = FontUtils.getTypeface(getApplicationContext(), resources);
            widthInput.setTypeface(typeface);
            heightInput.setTypeface(typeface);
            widthInput.setOnKeyListener(new EnterKeyListener(this));
            heightInput.setOnKeyListener(new EnterKeySoftInputListener(this));
            EditText editText = widthInput;
            if (editText != null) {
                // Puts the cursor at the end of any text already in the field, so typing appends
                // rather than inserts at the start.
                Selection.setSelection(editText.getText(), widthInput.length());
            }
            EditText editText2 = heightInput;
            if (editText2 != null) {
                Selection.setSelection(editText2.getText(), heightInput.length());
            }
            findViewById(R.id.btn_swap).setOnClickListener(new SwapTextClickListener(this));
            findViewById(R.id.done_custum_size).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ChoiceTypeTemplateActivity activity = ChoiceTypeTemplateActivity.this;
                    // The done button reaches launchStudio only when checkAccess passes.
                    if (activity.checkAccess(activity.resources)) {
                        ChoiceTypeTemplateActivity.this.launchStudio();
                    }
                }
            });
            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ChoiceTypeTemplateActivity.this.startActivity(new Intent(ChoiceTypeTemplateActivity.this.getApplicationContext(), GetMediaActivity.class));
                    ChoiceTypeTemplateActivity.this.finish();
                }
            });
            // When checkAccess passes, stores null under the current_work key through
            // ObjectFileStore.
            if (checkAccess(resources)) {
                ObjectFileStore.writeObject(getApplicationContext(), null, "current_work");
            }
        }
    }

    @Override
    public final void onDestroy() {
        backToMediaCallback = null;
        selectionCallback = null;
        // Glide requires clearMemory on the main thread, so it runs here; the rest of the cleanup
        // is handed to ClearGlideCacheRunnable on a new thread so onDestroy does not wait for it.
        Glide.get(getApplicationContext()).clearMemory();
        new Thread(new ClearGlideCacheRunnable(this)).start();
        super.onDestroy();
    }

    public final void launchStudio() {
        String heightText = heightInput.getText().toString();
        String widthText = widthInput.getText().toString();
        // Both dimensions must lie between 10 and 3000
        int heightValid = 0;
        // An empty field leaves its flag at 0; for example "9" and "3001" fail while "10" and
        // "3000" pass.
        if (!TextUtils.isEmpty(heightText)) {
            int height = Integer.parseInt(heightText);
            if (height >= 10 && height <= 3000) {
                heightValid = 1;
            }
        }
        // Each field gets its own error, so when both are invalid the user sees both messages at
        // once, not just the first.
        if (heightValid == 0) {
            heightInput.setError(getString(R.string.error_custom_dimension));
        }
        int widthValid = 0;
        if (!TextUtils.isEmpty(widthText)) {
            int width = Integer.parseInt(widthText);
            if (width >= 10 && width <= 3000) {
                widthValid = 1;
            }
        }
        if (widthValid == 0) {
            widthInput.setError(getString(R.string.error_custom_dimension));
        }
        // Navigation happens only when both checks passed; otherwise the screen stays open with
        // the errors shown.
        if (heightValid != 0 && widthValid != 0) {
            Intent intent = new Intent(getApplicationContext(), StudioActivity.class);
            // Forwards the caller's EXTRA_TIME, defaulting to 1500 when it is absent, along with
            // the caller's data URI.
            intent.putExtra("EXTRA_TIME", getIntent().getIntExtra("EXTRA_TIME", 1500));
            intent.setData(getIntent().getData());
            intent.putExtra("EXTRA_RESIZE_TYPE", resizeType);
            // The fields are parsed again here, this time trimmed, to fill the width and height
            // extras.
            intent.putExtra("EXTRA_RESIZE_W", Integer.parseInt(widthInput.getText().toString().trim()));
            intent.putExtra("EXTRA_RESIZE_H", Integer.parseInt(heightInput.getText().toString().trim()));
            intent.putExtra("EXTRA_ACT_ASPECT", "EXTRA_ACT_ASPECT");
            startActivity(intent);
            // This screen is finished once the studio has been started.
            finish();
        }
    }
}
