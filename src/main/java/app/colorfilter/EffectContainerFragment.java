/*
 * Hosts a row of four tabs over a frame and shows one child fragment in that frame, created for
 * the selected tab by createTabFragment. Every child gets the same listener, settings and
 * resources this fragment was built with, so all of them edit one shared TextStyleModel and report
 * through one EffectListener. The child for position 0 is placed when the view is built. After
 * that, a child is replaced only when the selected position differs from selectedTab.
 * EffectListener, declared here, is the callback those children use.
 */
package app.colorfilter;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import app.binding.LinearFrameWrapper;

import app.model.effect.TextStyleModel;
import app.util.ViewFinder;
import com.google.android.material.tabs.TabLayout;
import zendenex.asaloun.quranvideoeditinh.R;

public class EffectContainerFragment extends Fragment {

    public LinearFrameWrapper binding;
    public Resources resources;
    public EffectListener listener;
    public TextStyleModel settings;
    /**
     * Starts at 0 to match the child placed at creation, which is the one for position 0.
     */
    public int selectedTab = 0;

    public EffectContainerFragment() {
        // Required empty public constructor
    }

    public EffectContainerFragment(
            EffectListener listener, TextStyleModel settings, Resources resources) {
        this.resources = resources;
        this.listener = listener;
        this.settings = settings;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a new fragment on every call. Leaving a tab and coming back therefore shows a fresh
     * instance that reads the current values from the shared settings.
     */
    public final Fragment createTabFragment(int tabIndex) {
        if (tabIndex == 0) {
            return new BrightnessFragment(listener, settings, resources);
        } else if (tabIndex == 1) {
            return new IntensityFragment(listener, settings, resources);
        } else if (tabIndex == 2) {
            return new HueFragment(listener, settings, resources);
        } else if (tabIndex == 3) {
            return new IntensityFragment2(listener, settings, resources);
        } else if (tabIndex == 4) {
            return new RgbFragment(listener, settings, resources);
        } else if (tabIndex == 5) {
            return new RgbFragment2(listener, settings, resources);
        } else if (tabIndex == 6) {
            return new ColorDepthFragment(listener, settings, resources);
        }
        // Any index outside 0 to 6, including negative ones, gets a NoneFragment.
        return new NoneFragment(listener, settings, resources);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effect_setup_container, container, false);
        // id of the first required view that is missing
        int missingId = R.id.container;
        // The container is checked first and then the tab layout, so missingId names the first of
        // the two that is absent.
        FrameLayout frame = (FrameLayout) ViewFinder.findChildView(view, R.id.container);
        if (frame != null) {
            TabLayout tabs = (TabLayout) ViewFinder.findChildView(view, R.id.tab_layout);
            if (tabs != null) {
                // The inflated root is cast to LinearLayout, which throws ClassCastException if
                // the layout's root is any other type.
                binding = new LinearFrameWrapper((LinearLayout) view, 4);

                ViewGroup rootView = binding.getRoot();
                TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);

                // Without resources, no tabs are added and no child is shown.
                if (resources == null) {
                    return rootView;
                }

                // The order in which tabs are added gives their positions: basic 0, blur 1, hue 2
                // and colorDepth 3. Picking colorDepth therefore passes 3 to createTabFragment and
                // shows an IntensityFragment2.
                TabLayout.Tab tab1 = tabLayout.newTab();
                tab1.setText(resources.getString(R.string.basic));
                tabLayout.addTab(tab1);

                TabLayout.Tab tab2 = tabLayout.newTab();
                tab2.setText(resources.getString(R.string.blur));
                tabLayout.addTab(tab2);

                TabLayout.Tab tab3 = tabLayout.newTab();
                tab3.setText(resources.getString(R.string.hue));
                tabLayout.addTab(tab3);

                TabLayout.Tab tab4 = tabLayout.newTab();
                tab4.setText(resources.getString(R.string.colorDepth));
                tabLayout.addTab(tab4);

                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                // Attached after the tabs are added. The first child comes from the transaction
                // below, not from this listener.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Selecting the position already shown does nothing.
                        if (selectedTab != tab.getPosition()) {
                            selectedTab = tab.getPosition();
                            FragmentManager fragmentManager = getChildFragmentManager();
                            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            // Show the fragment of the selected tab in the container
                            fragmentTransaction.replace(R.id.container, createTabFragment(selectedTab));
                            // Tab switches stay off the back stack, so back does not step through
                            // earlier tabs.
                            fragmentTransaction.disallowAddToBackStack();
                            // Unlike commit, this does not throw when the state is already saved,
                            // but the change may then be lost when the state is restored.
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

                // Shows the child for position 0, in step with selectedTab's starting value.
                FragmentManager fragmentManager = getChildFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container, createTabFragment(0));
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commitAllowingStateLoss();

                return rootView;
            }
            // Reached only when the container exists but the tab layout does not.
            missingId = R.id.tab_layout;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Guarded so that a call made after binding is cleared does nothing.
        if (binding != null) {
            // Release the views of the layout
            binding.getRoot().removeAllViews();
            binding = null;
        }
    }

    /**
     * Listener that the effect fragments notify about changed settings.
     */
    public interface EffectListener {
        /**
         * Carries no data. The changed values are in the TextStyleModel that the children share.
         */
        void onSettingsChanged();
    }

}
