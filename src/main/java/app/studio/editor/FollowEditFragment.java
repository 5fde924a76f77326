/*
 * Builds the follow-data editing panel for one text layer. The panel has four tabs: text, icon or
 * change-icon, background and outer shadow. Each tab swaps a child fragment into the container.
 * Tab titles also serve as keys, because createFragment compares the title against string
 * resources to choose the child. The text, icon, change-icon and background children are kept in
 * static instance fields and reused. bindSession pushes a new layer into whichever of those exist.
 * onDestroyView saves the layer and the open tab's label on the activity's motion view, then
 * clears the static instance so the next getInstance builds a fresh panel.
 */
package app.studio.editor;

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

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioTextStyleListener;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;

import java.util.ArrayList;

import app.adapter.IconFollowAdapter2;
import studio.ColorFollowFragment;
import app.binding.FollowEditBinding;
import types.FillMode;
import app.colorpick.EditorHost;
import app.colorpick.StudioUtils;
import app.editor.OutlineFragment;
import app.model.effect.GradientSpec;
import app.ui.ProgressLabels;
import sticker.Layer;
import sticker.TextLayer;

public class FollowEditFragment extends Fragment {

    /**
     * Cast to StudioTextStyleListener wherever it is used, so a host must be one. It is set to
     * null in onDestroyView, after which the back button and shadowCallback do nothing.
     */
    public FollowEditHost host;
    public TabLayout tabLayout;
    /**
     * Index of the selected tab, read in onDestroyView to save the open tab's title.
     */
    public int currentTab = 0;
    /**
     * Title of the tab to open first, matched by exact text against the tab titles. Null means the
     * text tab.
     */
    public String initialTabName;
    /**
     * Passed on unchanged to TextStyleFragment and ColorFollowFragment when they are first
     * created.
     */
    public int mode;
    public TextLayer session;
    /**
     * Set by getInstance and cleared in onDestroyView.
     */
    public static FollowEditFragment instance;
    public FollowEditBinding binding;
    public Resources resources;
    /**
     * Resolved from initialTabName in onCreateView. It is 0 when no title matches.
     */
    public int initialTab;

    public FollowEditFragment() {
    }

    /**
     * Assigning host to a FollowEditHost field compiles only because StudioTextStyleListener is a
     * FollowEditHost. The arguments are kept in fields, not in the arguments Bundle, so the
     * no-argument constructor leaves them all unset.
     */
    public FollowEditFragment(Resources resources, StudioTextStyleListener host, String initialTab, TextLayer session, int drawMode) {
        this.host = host;
        this.session = session;
        this.mode = drawMode;
        this.initialTabName = initialTab;
        this.resources = resources;
    }

    /**
     * While an instance is alive, all arguments are ignored and the old layer stays; bindSession
     * must then be used to switch layers. Synchronized so two callers cannot both create an
     * instance.
     */
    public static synchronized FollowEditFragment getInstance(Resources resources, StudioTextStyleListener host, String initialTab, TextLayer session, int drawMode) {
        if (instance == null) {
            instance = new FollowEditFragment(resources, host, initialTab, session, drawMode);
        }
        return instance;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      binding = new FollowEditBinding((LinearLayout) inflater.inflate(R.layout.fragment_edit_follow, container, false));
        // Tabs and the child panel are set up only when both a layer and resources are present;
        // otherwise the bare layout is returned and tabLayout stays null.
        if (this.session != null && this.resources != null){
          ((TextView) binding.getLayout().findViewById(R.id.name_tool)).setText(this.resources.getString(R.string.follow_data));
          binding.getLayout().findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(host!=null) {
                      StudioTextStyleListener listener = (StudioTextStyleListener) host;
                      listener.getActivity().closeEditTool();
                   }

                }
            });
          tabLayout = ( TabLayout ) binding.getLayout().findViewById(R.id.tab_layout);
          // Tabs are added in a fixed order, so positions are text 0, icon 1, background 2, outer
          // shadow 3. styleTab copies the title, so setText must come before it.
          TabLayout.Tab textTab = tabLayout.newTab();
          textTab.setText(this.resources.getString(R.string.text));
          styleTab(textTab);
          tabLayout.addTab(textTab);
          TabLayout.Tab iconTab = tabLayout.newTab();
          // The second tab's title depends on gravity. createFragment matches titles against
          // string resources, so a gravity of 1 opens ColorFollowFragment and any other value opens
          // IconFollowFragment.
          iconTab.setText(this.session.getTextData().gravity == 1 ? this.resources.getString(R.string.change_icon) : this.resources.getString(R.string.icon));
          styleTab(iconTab);
          tabLayout.addTab(iconTab);
          TabLayout.Tab backgroundTab = tabLayout.newTab();
          backgroundTab.setText(this.resources.getString(R.string.background));
          styleTab(backgroundTab);
          tabLayout.addTab(backgroundTab);
          TabLayout.Tab shadowTab = tabLayout.newTab();
          shadowTab.setText(this.resources.getString(R.string.outer_shadow));
          styleTab(shadowTab);
          tabLayout.addTab(shadowTab);
            // Example: an initialTabName equal to the background string gives initialTab 2. A name
            // matching no title gives 0, but initialTabName keeps the unmatched text.
            if (this.initialTabName != null) {
               boolean fount = false;
                for (int index = 0; index < tabLayout.getTabCount(); index++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    if (this.initialTabName.equals(tab.getText().toString())) {
                        fount = true;
                        this.initialTab = index;
                        break;
                    }
                }
                if (!fount) {
                    this.initialTab = 0;
                }
            } else {
                this.initialTabName = this.resources.getString(R.string.text);
                this.initialTab = 0;
            }

          tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
          // The listener is attached after the tabs, so the automatic selection of the first added
          // tab does not trigger a fragment change.
          currentTab = initialTab;
          tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Any exception while replacing the child fragment is ignored, but currentTab
                    // is already updated.
                    currentTab = tab.getPosition();
                    try {
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.replace(R.id.container_fragment, createFragment(tabLayout.getTabAt(tab.getPosition()).getText().toString()));
                        // Tab switches stay off the back stack, so back does not step through
                        // earlier tabs.
                        transaction.disallowAddToBackStack();
                        transaction.commit();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            // The child for initialTab is committed directly here. For any other tab, the posted
            // selectTab below fires onTabSelected and replaces the container again with the same
            // reused fragment. For tab 0, which was selected when it was added, only
            // onTabReselected runs.
            try {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.container_fragment, createFragment(tabLayout.getTabAt(currentTab).getText().toString()));
                transaction.disallowAddToBackStack();
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
          // Posted so the selection runs after the current view setup has finished.
          tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    tabLayout.selectTab(tabLayout.getTabAt(initialTab), true);
                }
            });
        }
        return binding.getLayout();
    }

    /**
     * Replaces the tab's default view with a text-only custom view. The icon is hidden and the tab
     * title is copied into the custom view's name field.
     */
    public final void styleTab(TabLayout.Tab tab) {
        View view = getLayoutInflater().inflate(R.layout.layout_tablayout, null);
        ((ImageView) view.findViewById(R.id.icon)).setVisibility(View.GONE);
        ((TextCustumFont) view.findViewById(R.id.name)).setText(tab.getText().toString());
        tab.setCustomView(view);
    }

    @Override
    public final void onDestroyView() {
        if (this.host != null) {
            TextLayer session = this.session;
            String label;
            try {
                // Falls back to null when tabLayout or the tab is missing, as happens when the
                // view was built without a layer.
                label = tabLayout.getTabAt(currentTab).getText().toString();
            } catch (Exception e) {
                label = null;
            }

            // Remember the edited layer and the open tab so the editor can be reopened there
            MotionViewAsaloun motionView = ((StudioTextStyleListener) host).getActivity().motionView;
            if (motionView != null) {
                motionView.draggedEntity = session;
                motionView.label = label;
            }

        }
        this.host = null;
        shadowCallback = null;
        if (this.binding != null) {
            this.binding.getLayout().removeAllViews();
            this.binding = null;
        }
        // Clearing the static instance makes the next getInstance call build a new fragment from
        // its arguments.
        instance = null;
        super.onDestroyView();
        
    }

    /**
     * Relays outline-panel events to the host. onStyleChanged and onUpdated act the same: when the
     * layer's textShadow is null, the layer is refreshed before the canvas is redrawn.
     */
    public OutlineFragment.OutlineListener shadowCallback = new OutlineFragment.OutlineListener() {
        @Override
        public void onStyleChanged() {
            if (host != null) {
                if (session != null && session.getTextData().textShadow == null) {
                    session.refresh();
                }
                ((StudioTextStyleListener) host).refreshView();
            }
        }

        @Override
        public void onUpdated() {
            if (host != null) {
                if (session != null && session.getTextData().textShadow == null) {
                    session.refresh();
                }
                ((StudioTextStyleListener) host).refreshView();
            }
        }

        @Override
        public void onEditRequested(Layer layer) {
            // Asks the host to apply a chosen color in GLOW_SHADOW fill mode.
            if (host != null) {
                ((StudioTextStyleListener) host).applyColorToSelected(FillMode.GLOW_SHADOW);
            }
        }
    };

    /**
     * Compares the key with string resources in the order text, icon, change-icon, outer shadow.
     * Any other key, including the background title, falls through to BackgroundFragment. Each
     * static child is created on first use with the current host and layer and then reused, so a
     * reused child keeps the layer it had until bindSession updates it.
     */
    public final Fragment createFragment(String key) {
        if (key.equals(this.resources.getString(R.string.text))) {
            TextStyleFragment textStyleFragment;
            synchronized (TextStyleFragment.class) {
                if (TextStyleFragment.instance == null) {
                    TextStyleFragment.instance = new TextStyleFragment(this.host, this.session, this.mode);
                }
                textStyleFragment = TextStyleFragment.instance;
            }
            return textStyleFragment;
        }
        if (key.equals(this.resources.getString(R.string.icon))) {
            IconFollowFragment iconFollowFragment;
            synchronized (IconFollowFragment.class) {
                if (IconFollowFragment.instance == null) {
                    IconFollowFragment.instance = new IconFollowFragment(this.host, this.session);
                }
                iconFollowFragment = IconFollowFragment.instance;
            }
            return iconFollowFragment;
        }
        if (key.equals(this.resources.getString(R.string.change_icon))) {
            ColorFollowFragment colorFollowFragment;
            synchronized (ColorFollowFragment.class) {
                if (ColorFollowFragment.instance == null) {
                    ColorFollowFragment.instance = new ColorFollowFragment(this.host, this.session, this.mode);
                }
                colorFollowFragment = ColorFollowFragment.instance;
            }
            return colorFollowFragment;
        }
        if (key.equals(this.resources.getString(R.string.outer_shadow))) {
            // OutlineFragment receives shadowCallback, so its changes reach the host through the
            // listener above.
            return OutlineFragment.newInstance(this.resources, this.shadowCallback, this.session);
        }
        BackgroundFragment backgroundFragment;
        synchronized (BackgroundFragment.class) {
            if (BackgroundFragment.instance == null) {
                BackgroundFragment.instance = new BackgroundFragment(this.resources, this.host, this.session);
            }
            backgroundFragment = BackgroundFragment.instance;
        }
        return backgroundFragment;
    }

    /**
     * Points every live child panel at a new layer and syncs its controls: color selections, the
     * icon list, and the background panel's checkbox, visibility and sliders. Panels that were
     * never created are skipped; createFragment gives them the current layer when it builds them.
     */
    public final void bindSession(TextLayer session) {
        this.session = session;
        TextStyleFragment textStyleFragment = TextStyleFragment.instance;
        if (textStyleFragment != null) {
            textStyleFragment.entity = this.session;
          // When the layer has no text gradient, currentColor keeps its previous value and
          // clearSelectionIfDifferent still runs with it.
          GradientSpec gradient = this.session.getTextData().textStyle.color;
            if (gradient != null) {
                textStyleFragment.currentColor = gradient.getStartColor();
            }
            textStyleFragment.colorAdapter.clearSelectionIfDifferent(textStyleFragment.currentColor);
        }

        IconFollowFragment iconFollowFragment = IconFollowFragment.instance;
        if (iconFollowFragment != null) {
            iconFollowFragment.session = this.session;
            // The icon list is rebuilt only when that panel's view has created both adapters.
            if (iconFollowFragment.currentAdapter != null && iconFollowFragment.colorAdapter != null) {
                // One title per segment, in segment order, replaces the adapter's list.
                ArrayList<String> items = new ArrayList<>();
                for (int i = 0; i < iconFollowFragment.session.getTextData().segments.size(); i++) {
                    items.add(iconFollowFragment.session.getTextData().segments.get(i).title);
                }
                IconFollowAdapter2 adapter = iconFollowFragment.currentAdapter;
                adapter.icons = items;
                adapter.notifyDataSetChanged();
                // startIndex holds the icons' color as an int. applyColor in IconFollowFragment
                // writes it there, and it is shown here as a hex string.
                String hex = StudioUtils.toArgbHex(iconFollowFragment.session.getTextData().startIndex);
                iconFollowFragment.selectedColor = hex;
                iconFollowFragment.colorAdapter.clearSelectionIfDifferent(hex);
            }
        }
        ColorFollowFragment colorFollowFragment = ColorFollowFragment.instance;
        if (colorFollowFragment != null) {
            colorFollowFragment.session = this.session;
        }
        BackgroundFragment backgroundFragment = BackgroundFragment.instance;
        if (backgroundFragment != null) {
            backgroundFragment.controller = this.session;
          GradientSpec gradient = this.session.getTextData().textStyle.color;
            if (gradient != null) {
                backgroundFragment.selectedColor = gradient.getStartColor();
            }
            // textShadow serves as the background style. Null means no background: the checkbox is
            // cleared and the controls are hidden but keep their space.
            backgroundFragment.bgStyle = this.session.getTextData().textShadow;
           if(backgroundFragment.bgStyle == null) {
                backgroundFragment.bgCheckBox.setChecked(false);
              backgroundFragment.bgLayout.setVisibility(View.INVISIBLE);
                 }
            else {
                backgroundFragment.bgCheckBox.setChecked(true);
              backgroundFragment.bgLayout.setVisibility(View.VISIBLE);
              // For gravity 3 or 4, only bgContainer is hidden; the other background controls stay
              // visible.
              if (this.session.getTextData().gravity == 4 || this.session.getTextData().gravity == 3) {
                    backgroundFragment.bgContainer.setVisibility(View.GONE);
                } else {
                    backgroundFragment.bgContainer.setVisibility(View.VISIBLE);
                }
                // hue and brightness are stored as fractions and shown as percentages. For
                // example, 0.355 becomes progress 35 because the cast truncates.
                backgroundFragment.widthSeekBar.setProgress((int) (backgroundFragment.bgStyle.hue * 100.0f));
                backgroundFragment.radiusSeekBar.setProgress((int) (backgroundFragment.bgStyle.brightness * 100.0f));
             // Labels are refreshed after the progress is set, so they show the new values.
             ProgressLabels.updateLabel(backgroundFragment.widthSeekBar, backgroundFragment.widthStatus);
             ProgressLabels.updateLabel(backgroundFragment.radiusSeekBar, backgroundFragment.radiusStatus);
            }
        }
        if (OutlineFragment.instance != null) {
            OutlineFragment.instance.setEntity(this.session);
        }
    }

    /**
     * The studio's side of the follow panels: a color from the picker for the layer's text, its
     * background or its icons, the canvas to redraw, and the selection frame to hide while a
     * slider is dragged.
     */
    public interface FollowEditHost extends EditorHost {
        void applyColorToSelected(FillMode fillMode);

        void refreshView();

        void setOverlayVisible(boolean visible);

        void setTextFont(int color);

        void setSecondaryFont(int color);

        void setBothFonts(int color);
    }
}
