/*
 * Hosts the font picker: a tab bar with four tabs, each showing one of four child fragments in
 * container_fragment. The constructor records the caller's callback, display font name, font store
 * and current font, and takes the starting tab from the renderer's text transform. Child fragments
 * get the wrapping listener rather than the callback itself, so a font selection also records
 * selectedFont and reveals the apply-to-all button before it is forwarded. getInstance hands out
 * one shared fragment, and onDestroyView clears it along with callback and listener.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import app.drawing.LayerConfig;
import app.binding.FontBinding;
import app.fonts.FontProvider;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import sticker.TextBitmapRenderer;
import app.util.ViewFinder;

/**
 * Font selection fragment.
 */
public class FontFragment extends Fragment {


    /**
     * Events the font panel sends out; the host receives them through callback.
     */
    public interface FontCallback {

        void onFontSelected(String fontName, String path);

        void onReset();

        void onApplyToAll();

        void onBack();

        void onUploadFont();

        void onFontDirectionChanged(String fontName, int direction);
    }

    /**
     * When built through getInstance, this name is already cut to 13 or 17 characters plus "...".
     */
    public String fontName;


    public FontCallback callback;
    public FontProvider fontStore;
    public String selectedFont;
    public Resources resources;
    /**
     * Wrapper handed to the child fragments; each method drops the event while callback is null,
     * which is the case after onDestroyView.
     */
    public FontCallback listener = new FontCallback() {
        @Override
        public void onFontSelected(String fontName, String path) {
            if (callback != null) {
                selectedFont = fontName;
                callback.onFontSelected(fontName, path);
                // The button is made visible on the first selection; the visibility check skips
                // the call once it is already shown.
                if (applyToAllLayout != null && applyToAllLayout.getVisibility() != View.VISIBLE) {
                    applyToAllLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReset() {
            if (callback != null)
                callback.onReset();
        }

        @Override
        public void onApplyToAll() {
            if (callback != null)
                callback.onApplyToAll();
        }

        @Override
        public void onBack() {
            if (callback != null)
                callback.onBack();

        }

        @Override
        public void onUploadFont() {
            if (callback != null)
                callback.onUploadFont();
        }

        @Override
        public void onFontDirectionChanged(String fontName, int direction) {
            if (callback != null)
                callback.onFontDirectionChanged(fontName, direction);
        }
    };

    public FontBinding binding;
    public LinearLayout applyToAllLayout;
    public String fontType;
    /**
     * Index of the open tab: 0 Quran, 1 Arabic, 2 English, 3 my fonts, matching the order in which
     * onCreateView adds the tabs.
     */
    public int tab = 1;
    public static FontFragment instance;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_font, container, false);
        // id ends up as the first required child that is missing
        int id;
        if (ViewFinder.findChildView(rootView, id = R.id.btn_apply_to_all) == null
                || ViewFinder.findChildView(rootView, id = R.id.btn_onBack) == null
                || ViewFinder.findChildView(rootView, id = R.id.btn_reset) == null
                || ViewFinder.findChildView(rootView, id = R.id.container_fragment) == null
                || ViewFinder.findChildView(rootView, id = R.id.name_tool) == null
                || ViewFinder.findChildView(rootView, id = R.id.seekbar_skew_y) == null
                || ViewFinder.findChildView(rootView, id = R.id.tab_layout) == null
                || ViewFinder.findChildView(rootView, id = R.id.toolbar) == null
                || ViewFinder.findChildView(rootView, id = R.id.tv_apply_to_all) == null
                || ViewFinder.findChildView(rootView, id = R.id.tv_skew_x) == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new FontBinding((LinearLayout) rootView);
        LinearLayout root = binding.getLayout();

        // Without resources or callback, for example when the framework recreates the fragment
        // through the no-argument constructor, the bare layout is returned with no tabs, click
        // handlers or child content.
        if (resources == null || callback == null)
            return root;

        TabLayout tabLayout;

        (applyToAllLayout = root.findViewById(R.id.btn_apply_to_all)).setOnClickListener(new ApplyToAllClickListener(this));
        TextView btnApplyToAll = root.findViewById(R.id.tv_apply_to_all);
        btnApplyToAll.setText(resources.getString(R.string.apply_to_all));

        root.findViewById(R.id.btn_onBack).setOnClickListener(v -> {
            if (callback != null)
                callback.onBack();
        });
        tabLayout = root.findViewById(R.id.tab_layout);


        // title
        TabLayout.Tab fontQuran = tabLayout.newTab();
        fontQuran.setText(resources.getString(R.string.font_quran));
        // addTab swaps in the custom tab view before the tab is attached; the same step repeats
        // for each of the four tabs.
        addTab(fontQuran);
        tabLayout.addTab(fontQuran);
        TabLayout.Tab fontArabic = tabLayout.newTab();
        fontArabic.setText(resources.getString(R.string.arabic));
        addTab(fontArabic);
        tabLayout.addTab(fontArabic);
        TabLayout.Tab fontEnglish = tabLayout.newTab();
        fontEnglish.setText(resources.getString(R.string.english));
        addTab(fontEnglish);
        tabLayout.addTab(fontEnglish);
        TabLayout.Tab myFont = tabLayout.newTab();
        myFont.setText(resources.getString(R.string.my_font));
        addTab(myFont);
        tabLayout.addTab(myFont);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // fontType "q", "a" and "e" pick the first three tabs, and any other value picks the
        // my-font tab; for example, "a" sets tab to 1 and selects the Arabic tab.
        if (fontType.equals("q")) {
            tab = 0;
            tabLayout.selectTab(fontQuran, true);
        } else if (fontType.equals("a")) {
            tab = 1;
            tabLayout.selectTab(fontArabic, true);
        } else if (fontType.equals("e")) {
            tab = 2;
            tabLayout.selectTab(fontEnglish, true);
        } else {
            tab = 3;
            tabLayout.selectTab(myFont, true);
        }
        // The listener is attached after the initial selectTab, so that selection does not trigger
        // a fragment swap; the first child is placed explicitly below instead.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab view) {
                // Selecting the tab that is already showing does nothing.
                if (tab != view.getPosition()) {
                    tab = view.getPosition();
                    // The open tab goes first, so the favourites it saves as it goes are read by
                    // the next one.
                    Fragment shown = getChildFragmentManager().findFragmentById(R.id.container_fragment);
                    // commitNowAllowingStateLoss runs the removal synchronously, so it is finished
                    // before the replace transaction is queued.
                    if (shown != null) getChildFragmentManager().beginTransaction().remove(shown).commitNowAllowingStateLoss();
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_fragment, createTabFragment(tab));
                    transaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab view) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab view) {
            }
        });
        // first default selected view

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Places the child for the starting tab chosen above; the AllowingStateLoss variant lets
        // the commit go through even after state has been saved.
        transaction.replace(R.id.container_fragment, createTabFragment(tab));
        transaction.commitAllowingStateLoss();

        return root;
    }

    /**
     * Maps an index to a child: 0 favourites, 1 picker, 2 list, anything else upload. Each child
     * is a class-wide shared instance created once under its class lock, so fontName, selectedFont
     * and the other arguments only take effect when it is first created; later calls return the
     * existing object unchanged.
     */
    public final Fragment createTabFragment(int index) {
        Fragment r;
        if (index == 0) {
            synchronized (FavoriteFontFragment.class) {
                if (FavoriteFontFragment.instance == null)
                    FavoriteFontFragment.instance = new FavoriteFontFragment(fontName, listener, fontStore, selectedFont);
                r = FavoriteFontFragment.instance;
            }
        } else if (index == 2) {
            synchronized (FontListFragment.class) {
                if (FontListFragment.instance == null)
                    FontListFragment.instance = new FontListFragment(fontName, listener, fontStore, selectedFont);
                r = FontListFragment.instance;
            }
        } else if (index == 1) {
            synchronized (FontPickerFragment.class) {
                if (FontPickerFragment.instance == null)
                    FontPickerFragment.instance = new FontPickerFragment(fontName, listener, fontStore, selectedFont);
                r = FontPickerFragment.instance;
            }
        } else {
            synchronized (FontUploadFragment.class) {
                if (FontUploadFragment.instance == null)
                    FontUploadFragment.instance = new FontUploadFragment(fontName, listener, fontStore, resources, selectedFont);
                r = FontUploadFragment.instance;
            }
        }
        return r;
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }

        // With callback null, late events from children that still hold the old listener object
        // stop at its null checks, and getInstance builds a new fragment next time.
        instance = null;
        callback = null;
        listener = null;
    }

    public FontFragment() {
    }


    /**
     * Single-line text keeps 13 characters and multiline keeps 17; for example, a 20-character
     * single-line name becomes its first 13 characters plus "...", 16 in all. All arguments are
     * ignored when an instance already exists.
     */
    public static synchronized FontFragment getInstance(TextBitmapRenderer renderer, String fontName, boolean multilineText, Resources resources, FontCallback insertTemplateCallback, FontProvider fontStore, String font) {
        if (instance == null) {
            if (multilineText) {
                if (fontName.length() > 17)
                    fontName = fontName.substring(0, 17) + "...";
            } else {
                if (fontName.length() > 13)
                    fontName = fontName.substring(0, 13) + "...";
            }
            instance = new FontFragment(renderer, fontName, resources, insertTemplateCallback, fontStore, font);
        }
        return instance;
    }

    public FontFragment(TextBitmapRenderer renderer, String fontName, Resources resources, FontCallback insertTemplateCallback, FontProvider fontStore, String font) {
        this.callback = insertTemplateCallback;
        this.fontName = fontName;
        this.fontStore = fontStore;
        this.selectedFont = font;
        this.resources = resources;

        // With no renderer, or a null transform text, fontType falls back to "q", the Quran tab.
        if (renderer != null)
            fontType = renderer.getTextModel().transform.text;

        if (fontType == null)
            fontType = "q";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Gives each tab its own layout_tablayout view with the icon hidden and the tab's label copied
     * into the text view; the tab's text must already be set, because tab.getText() is read here.
     */
    public final void addTab(TabLayout.Tab tab) {
        View v;
        // Inflated with a null parent, so no layout params from a container are applied.
        v = getLayoutInflater().inflate(R.layout.layout_tablayout, null);
        ImageView ic;
        (ic = v.findViewById(R.id.icon)).setVisibility(View.GONE);
        TextCustumFont tv;
        (tv = v.findViewById(R.id.name)).setText(tab.getText().toString());
        tab.setCustomView(v);
    }
}
