/*
 * Builds the add-picture panel: after checking that its layout holds every required child view, it
 * wires the upload and done buttons to the studio, creates three tabs and shows one page per tab
 * in the container. Each tab carries an id from 0 to 2, and pageForTab maps that id to a page
 * fragment kept in a static field of the page's class, so returning to a tab reuses the same page
 * object. selectedTab holds the id of the page on screen and stops a page from being replaced by
 * itself. If a child view is missing, inflation ends with a NullPointerException that names the
 * first id not found.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import app.binding.RelativeWrapper;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;

public class AddImageFragment extends Fragment {

    /**
     * Set only once every required view is found; onDestroyView drops it.
     */
    public RelativeWrapper binding;
    /**
     * Holds the id of the tab whose page is in the container, not the tab's position; onCreateView
     * starts it at 1.
     */
    public int selectedTab;
    /**
     * The loop in onCreateView applies these by tab position, not by tab id.
     */
    public static final int[] tabIcons = {
            R.drawable.ic_element,
            R.drawable.ic_muslim,
            R.drawable.ic_snapchat
    };
    /** The studio the panel adds to: its fonts, its resources and its crop screen. */
    public zendenex.asaloun.quranvideoeditinh.StudioActivity studio;

    /**
     * Leaves studio null; only the other constructor sets it, and the click handlers and the third
     * case of pageForTab read it.
     */
    public AddImageFragment() {

    }

    public AddImageFragment(zendenex.asaloun.quranvideoeditinh.StudioActivity studio) {
        this.studio = studio;
    }

    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, so the fragment host adds the returned view.
        View rootView =
                inflater.inflate(R.layout.fragment_add_image, container, false);

        // Id reported when a required child view is missing
        int missingId = R.id.btn_upload_img;
        // Each check runs only if the one before it passed, so missingId ends as the first id not
        // found, in the order upload button, container, done button, layout, tab layout. When the
        // upload button is absent, the initial value already names it.
        if ((ImageButton) ViewFinder.findChildViewById(rootView, R.id.btn_upload_img) != null) {
            if ((FrameLayout) ViewFinder.findChildViewById(rootView, R.id.container) != null) {
                if ((ImageButton) ViewFinder.findChildViewById(rootView, R.id.doneBtn) != null) {
                    final LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.layout);
                    if (linearLayout != null) {
                        if ((TabLayout) ViewFinder.findChildViewById(rootView, R.id.tab_layout) != null) {

                            // The cast requires the root of fragment_add_image to be a
                            // RelativeLayout.
                            binding = new RelativeWrapper((RelativeLayout) rootView, linearLayout);

                            final View root = binding.getRoot();
                            root.findViewById(R.id.btn_upload_img).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // a picture from the device, cropped, becomes a picture layer
                                    studio.cropPicked(98, 0);
                                }
                            });
                            // Done hands control back to the studio, which closes this tool.
                            root.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    studio.closeEditTool();
                                }
                            });

                            // Matches the id of the first tab, which addTab selects below.
                            selectedTab = 1;
                            final TabLayout tabLayout = root.findViewById(R.id.tab_layout);

                            // Tabs are added with ids 1, 0, 2, so positions 0, 1, 2 show pages 1,
                            // 0, 2.
                            final TabLayout.Tab p1 = tabLayout.newTab();
                            p1.setId(1);
                            // This tab is selected before the listener is attached, so no
                            // onTabSelected fires for it; the first page is loaded by hand at the
                            // end.
                            tabLayout.addTab(p1, true);

                            final TabLayout.Tab p0 = tabLayout.newTab();
                            p0.setId(0);
                            tabLayout.addTab(p0);

                            final TabLayout.Tab p2 = tabLayout.newTab();
                            p2.setId(2);
                            tabLayout.addTab(p2);

                            // Initialize tab icons
                            for (int i = 0; i < tabIcons.length; i++) {
                                // Each row is inflated with a null parent and set as a custom
                                // view. tabIcons[i] goes to position i, so the tab with id 1 gets
                                // the first icon.
                                LayoutInflater layoutInflater = getLayoutInflater();
                                View inflate = layoutInflater.inflate(R.layout.row_icon_tab, null);
                                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                                ImageView iconView = inflate.findViewById(R.id.icon);
                                int iconRes = tabIcons[i];
                                iconView.setImageResource(iconRes);
                                if (tabAt != null) {
                                    tabAt.setCustomView(inflate);
                                }
                            }

                            // 0 is TabLayout.MODE_SCROLLABLE.
                            tabLayout.setTabMode(0);
                            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                                @Override
                                public void onTabReselected(TabLayout.Tab tab) {

                                }

                                @Override
                                public void onTabUnselected(TabLayout.Tab tab) {

                                }

                                @Override
                                public void onTabSelected(TabLayout.Tab tabLayout2) {
                                    // Compares ids, not positions: reselecting the current page
                                    // changes nothing, and picking position 1 swaps in page 0.
                                    if (selectedTab != tabLayout2.getId()) {
                                        selectedTab = tabLayout2.getId();
                                        FragmentManager childFragmentManager = getChildFragmentManager();
                                        FragmentTransaction backStackRecord = childFragmentManager.beginTransaction();
                                        backStackRecord.replace(R.id.container, pageForTab(selectedTab));
                                        // Allows a commit after state was saved; such a change can
                                        // be lost if the activity is restored.
                                        backStackRecord.commitAllowingStateLoss();
                                    }
                                }
                            });

                            // Initial fragment
                            FragmentManager childFragmentManager = getChildFragmentManager();
                            // Shows page 1, the gallery, by hand, because no selection event fired
                            // for the first tab.
                            FragmentTransaction backStackRecord = childFragmentManager.beginTransaction();
                            backStackRecord.replace(R.id.container, pageForTab(selectedTab));
                            backStackRecord.commitAllowingStateLoss();

                            return root;
                        }
                        missingId = R.id.tab_layout;
                    } else {
                        missingId = R.id.layout;
                    }
                } else {
                    missingId = R.id.doneBtn;
                }
            } else {
                missingId = R.id.container;
            }
        }
        // Reached only when a check failed; getResourceName gives the id's package:type/name form
        // for the message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the shared page for a tab id and creates it on first use inside a lock on its class,
     * so two callers cannot build two instances. Any id outside 0 to 2 gives null.
     */
    public final Fragment pageForTab(int tabIndex) {
        switch (tabIndex) {

            case 0: {
                ElementsFragment elementsFragment;
                synchronized (ElementsFragment.class) {
                    if (ElementsFragment.instance == null) {
                        ElementsFragment.instance = new ElementsFragment(null, null, null, null);
                    }
                    elementsFragment = ElementsFragment.instance;
                }
                return elementsFragment;
            }

            case 1: {
                ImageGalleryFragment imageGalleryFragment;
                synchronized (ImageGalleryFragment.class) {
                    if (ImageGalleryFragment.instance == null) {
                        ImageGalleryFragment.instance = new ImageGalleryFragment(0);
                    }
                    imageGalleryFragment = ImageGalleryFragment.instance;
                }
                return imageGalleryFragment;
            }

            case 2: {
                ButtonTemplatesFragment buttonTemplatesFragment;
                synchronized (ButtonTemplatesFragment.class) {
                    if (ButtonTemplatesFragment.instance == null) {
                        // Needs a non-null studio the first time page 2 is built; after that the
                        // stored page is returned and the studio's values are not read again.
                        ButtonTemplatesFragment.instance = new ButtonTemplatesFragment(studio.resources, studio.fontLoader, new zendenex.asaloun.quranvideoeditinh.DialogListener(studio));
                    }
                    buttonTemplatesFragment = ButtonTemplatesFragment.instance;
                }
                return buttonTemplatesFragment;
            }

            default:
                return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Drops the binding so this fragment keeps no reference to the destroyed view tree.
        if (binding != null) {
            binding = null;
        }
        super.onDestroyView();
    }

}
