/*
 * Hosts a three-tab background editor (solid colour, gradient, upload) and swaps the matching page
 * into a child container when a tab is picked. Construction goes through getInstance, which stores
 * the resources, the two listeners and the target layer that later feed each page. onCreateView
 * builds the tabs, attaches the selection listener and shows the colour page first. The shared
 * instance and listeners are dropped in onDestroyView. setSource passes a new layer on to
 * whichever colour or gradient page is showing.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import app.binding.BackgroundBinding;
import sticker.Layer;

public class BackgroundTabsFragment extends Fragment {

    private BackgroundBinding binding;

    /**
     * Shared instance handed out by getInstance. It is cleared in onDestroyView, so the next
     * request builds a fresh fragment with new arguments.
     */
    public static BackgroundTabsFragment instance;
    private TextureFragment.TextureListener uploadSource;
    private Resources resources;
    private TextEditFragment3.TextEditListener config;
    private Layer source;
    /**
     * Position of the page now in the container: 0 colour, 1 gradient, 2 upload. It is used to
     * skip redundant replacements and to route setSource.
     */
    private int selectedTab = 0;

    public BackgroundTabsFragment() {
    }

    private BackgroundTabsFragment(Resources resources, TextEditFragment3.TextEditListener config,
                                   TextureFragment.TextureListener uploadSource, Layer source) {
        this.config = config;
        this.resources = resources;
        this.uploadSource = uploadSource;
        this.source = source;
    }

    /**
     * The arguments take effect only when no instance exists. A later call with other resources or
     * another layer returns the existing fragment unchanged, so setSource is the way to switch
     * layers on it.
     */
    public synchronized static BackgroundTabsFragment getInstance(Resources resources, TextEditFragment3.TextEditListener config,
                                                                  TextureFragment.TextureListener uploadSource, Layer source) {
        if (instance == null) {
            instance = new BackgroundTabsFragment(resources, config, uploadSource, source);
        }
        return instance;
    }

    /**
     * Must run after setText, because the custom view copies the tab's current text; a tab without
     * text would fail at getText().toString(). The icon is hidden so only the label is shown.
     */
    private void configureTab(TabLayout.Tab tab) {

        // Create and cache the layout inflater if it is not available yet
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_tablayout, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setVisibility(View.GONE);

        TextCustumFont textCustumFont = (TextCustumFont) view.findViewById(R.id.name);
        textCustumFont.setText(tab.getText().toString());

        tab.setCustomView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = BackgroundBinding.inflateBackground(inflater, container);
        View root = binding.root;

        // A fragment made with the public no-arg constructor, for example when the system
        // recreates it, has no resources or listeners, so the empty layout is returned without
        // tabs.
        if (resources == null) {
            return root;
        }

        View backButton = root.findViewById(R.id.btn_onBack);
        backButton.setVisibility(View.GONE);

        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        TabLayout.Tab tabItem = tabLayout.newTab();
        tabItem.setText(resources.getString(R.string.color));
        configureTab(tabItem);
        tabLayout.addTab(tabItem);

        tabItem = tabLayout.newTab();
        tabItem.setText(resources.getString(R.string.gradient));
        configureTab(tabItem);
        tabLayout.addTab(tabItem);

        tabItem = tabLayout.newTab();
        tabItem.setText(resources.getString(R.string.upload));
        configureTab(tabItem);
        tabLayout.addTab(tabItem);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the page already shown does nothing, so it is not rebuilt. Moving
                // from position 0 to 2 replaces the child with a new upload page.
                if (selectedTab != tab.getPosition()) {
                    selectedTab = tab.getPosition();
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.container_fragment, createTabFragment(selectedTab));
                    // Committed allowing state loss, so a switch that happens after the state has
                    // been saved still goes through instead of throwing.
                    ft.commitAllowingStateLoss();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // Tab 0 is shown at first without a selection event, so selectedTab is reset to match.
        selectedTab = 0;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container_fragment, createTabFragment(0));
        ft.commitAllowingStateLoss();

        return root;
    }

    private Fragment createTabFragment(int index) {

        Fragment f = null;

        // Any index other than 0 or 1 maps to the upload page.
        if (index == 0) {
            f = ColorFragment2.getInstance(resources, config, source);
        } else if (index == 1) {
            f = GradientColorFragment2.getInstance(resources, config, source);
        } else {
            f = new UploadBgFragment(resources, uploadSource);
        }

        return f;
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            binding.root.removeAllViews();
            binding = null;
        }
        instance = null;
        uploadSource = null;
        config = null;
        super.onDestroyView();
    }

    /**
     * Keeps the layer for pages created later and pushes it to the colour or gradient page if that
     * one is showing. The upload page takes no layer.
     */
    public void setSource(Layer source) {
        this.source = source;
        if (selectedTab == 0 && ColorFragment2.instance != null) {
            ColorFragment2.instance.setTextItem(source);
        }

        if (selectedTab == 1 && GradientColorFragment2.instance != null) {
            GradientColorFragment2.instance.setTextItem(source);
        }
    }
}
