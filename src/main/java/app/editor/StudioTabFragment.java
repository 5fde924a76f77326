/*
 * Fragment that hosts a style editor's tabs in a child container. Tab 0 shows a solid-colour
 * picker, tab 1 a gradient editor and any other index a font list. Selecting tab position 2
 * instead asks the host to open its font tab. It also wires a back button and an upload-image
 * button to the host listener. One instance is kept in a static field through getInstance and
 * cleared in onDestroyView. Without resources, the layout is returned unwired.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import app.binding.BackgroundBinding;
import app.colorpick.EditorHost;
import app.colorpick.StudioUtils;
import app.model.effect.EditorState;
import app.model.effect.GradientSpec;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

public class StudioTabFragment extends Fragment  {

    /**
     * Host callbacks. The interface also extends EditorHost and the package's own StudioListener,
     * so a host must implement all of them.
     */
    public interface StudioListener extends EditorHost, app.editor.StudioListener {

        void onDone();

        void onGradientChanged(GradientSpec styleState);

        void onTabChanged(int index);

        void onBack();

        void onChangeImage();

        void openFontTab();
    }


    public static StudioTabFragment instance;

    public StudioListener studioListener;
    public EditorState styleState;
    public int currentTab=0;
    public BackgroundBinding binding;

    /**
     * Passed on to the gradient tab's getInstance.
     */
    public boolean useSavedInstance;

    /**
     * The arguments are kept in fields, not in a Bundle. A fragment recreated by the system
     * through the empty constructor therefore has null resources and shows only the bare layout.
     */
    public StudioTabFragment(boolean useSavedInstance,Resources resources,StudioListener fragmentListener,EditorState styleState) {
        studioListener = fragmentListener;
        this.styleState=styleState;
        this.resources = resources;
        this.useSavedInstance=useSavedInstance;
    }

    public StudioTabFragment() {

    }

    /**
     * Given to the font list fragment that is created for tab indices other than 0 and 1; cleared
     * when the view is destroyed.
     */
    public FontFragment.FontCallback tabListener;


    /**
     * Returns the existing instance when there is one and ignores the new arguments. A fresh
     * instance is built only after onDestroyView has cleared the static.
     */
    public static synchronized StudioTabFragment getInstance(boolean useSavedInstance,Resources resources, StudioListener fragmentListener,EditorState styleState) {

        if (instance == null) {
            instance = new StudioTabFragment(useSavedInstance,resources,fragmentListener,styleState);
        }
        return instance;
    }

    public Resources resources;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        binding = BackgroundBinding.inflateBackground(inflater, container);
        final View rootView = binding.root;

        // A default state keeps createTabFragment from reading a null state.
        if(styleState==null){
            styleState = new EditorState();
        }

        // Check for null properties before setting the views
        if (resources == null) {
            return rootView;
        }

        View backButton = rootView.findViewById(R.id.btn_onBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studioListener != null) {
                    studioListener.onBack();
                }
            }
        });

        final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // The tab strip is hidden; the first tab is still loaded below.
        tabLayout.setVisibility(View.GONE);

        TextCustumFont uploadButton = (TextCustumFont) rootView.findViewById(R.id.btn_change_image);
        uploadButton.setVisibility(View.VISIBLE);
        uploadButton.setText(resources.getString(R.string.upload_image));
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (studioListener != null) {
                    studioListener.onChangeImage();
                }
            }
        });

        // 0: scrollable tab mode
        tabLayout.setTabMode(0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 2 neither replaces the child fragment nor changes currentTab; the host
                // opens fonts instead.
                if(tab.getPosition()==2){
                    if (studioListener!= null) {
                        studioListener.openFontTab();
                    }
                }
                else{
                    // Selecting the current index again does nothing. For example, going from 0 to
                    // 1 sets currentTab to 1 and swaps in the gradient editor.
                    if (currentTab != tab.getPosition()) {
                        currentTab = tab.getPosition();

                        FragmentManager fragmentManager = getChildFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_fragment, createTabFragment(currentTab))
                                .commit();
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Tab 0 is loaded up front, matching the initial value of currentTab.
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container_fragment, createTabFragment(0))
                .commit();

        return rootView;

    }
    public final Fragment createTabFragment(int tabIndex) {
        if (tabIndex == 0) {
            int selectedIndex = styleState.selectedIndex;
            // selectedIndex 0xFFFFFF maps to "#00ffffff" (fully transparent white), -2 maps to
            // "#ffffff" (opaque white), and any other value goes through toArgbHex.
            String colorHex = selectedIndex == 0xFFFFFF ? "#00ffffff" :
                    selectedIndex == -2 ? "#ffffff" :
                            StudioUtils.toArgbHex(selectedIndex);
            return ColorFragment.getInstance(resources, studioListener, colorHex);
        } else if (tabIndex == 1) {
            return GradientColorFragment2.getInstance(useSavedInstance, resources, studioListener, styleState.currentGradient);
        }
        // Reached for any index other than 0 or 1.
        return new FontListFragment(null, tabListener, null, null);
    }


    @Override
    public final void onDestroyView() {
        if (binding != null) {
            // Child views are removed and the binding is dropped so the detached view tree is not
            // kept.
            binding.root.removeAllViews();
            binding = null;
        }

        tabListener = null;
        // Clearing the static lets the next getInstance call build a fragment with new arguments.
        instance=null;
        // Clear other references and resources to avoid memory leaks
        studioListener = null;

        super.onDestroyView();
    }

}
