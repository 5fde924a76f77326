/*
 * Edits the icons that follow a text layer. One list offers fixed glyphs to append, a second shows
 * the layer's current icons, and a color row sets their color. Picking a glyph appends a LabelInfo
 * to the layer's segments and its title to the current-icons adapter, then refreshes the layer and
 * canvas. Colors from the row or the palette dialog go through applyColor into the layer's
 * startIndex. The listeners are built in the no-argument constructor and live until onDestroy,
 * while the views, adapters and static instance are released in onDestroyView.
 */
package app.studio.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.adapter.IconFollowAdapter;
import app.adapter.IconFollowAdapter2;
import app.binding.IconEditBinding;
import types.FillMode;
import app.colorpick.ColorDialogs;
import app.colorpick.StudioUtils;
import app.model.effect.LabelInfo;
import app.fonts.FontUtils;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioTextStyleListener;
import sticker.TextLayer;

import java.util.ArrayList;

public class IconFollowFragment extends Fragment {

    public FollowEditFragment.FollowEditHost host;
    public ColorAdapter colorAdapter;
    /**
     * Holds the titles of the layer's segments. FollowEditFragment.bindSession also replaces its
     * list.
     */
    public IconFollowAdapter2 currentAdapter;
    public RecyclerView currentList;
    public ColorAdapter.StringSelectListener colorSelectListener;
    public View.OnClickListener addColorListener;
    public View.OnClickListener pickerClickListener;
    public ColorDialogs.SolidSelectionListener colorPaletteSelectListener;
    public IconFollowAdapter iconAdapter;
    /**
     * Hex color passed to the palette dialog as its start value. onCreateView overwrites it from
     * startIndex.
     */
    public String selectedColor = "#ffffff";
    public RecyclerView colorList;
    /**
     * Set by FollowEditFragment.createFragment and cleared in onDestroyView.
     */
    public static IconFollowFragment instance;
    public RecyclerView iconList;
    /**
     * True while the palette dialog is open. Both dialog outcomes clear it.
     */
    public boolean hasOpenPalette;
    public ArrayList colorPalette;
    public IconFollowAdapter.IconSelectListener iconClickListener;
    /** Each string is a glyph of the social icon font, not a literal letter. */
    public static final String[] ICONS = {"i", "y", "p", "f", "h", "s", "t", "T", "Q", "z", "x", "v", "u", "r", "B", "Z", "R", "W"};

    public TextLayer session;
    public IconFollowAdapter2.IconFollowListener currentListListener;
    public IconEditBinding binding;

    /**
     * Listeners are built here, which is why the two-argument constructor calls this() first.
     */
    public IconFollowFragment() {
        this.currentListListener = new IconListListener(this);
        this.iconClickListener = new IconFollowAdapter.IconSelectListener() {
            @Override
            public void onIconSelected(String label) {
                // Taps are ignored without a host or layer.
                if (host != null && session!=null) {
                    if (currentAdapter != null) {
                        try {
                            // The adapter list and the layer's segments are appended separately.
                            // Only the new last position is notified, so both lists must stay in
                            // the same order.
                            currentAdapter.icons.add(label);
                            currentAdapter.notifyItemInserted(currentAdapter.icons.size() - 1);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    session.getTextData().segments.add(new LabelInfo(label));
                    IconFollowFragment.this.session.refresh();
                    ((StudioTextStyleListener) host).refreshView();
                }
            }
        };
        this.colorPaletteSelectListener = new ColorDialogs.SolidSelectionListener() {
            @Override
            public void onColorSelected(String hex) {
                // The color is applied before selectedColor changes, and the row's selection is
                // then cleared when it differs from the palette choice.
                applyColor(hex);
                hasOpenPalette = false;
                selectedColor = hex;
                if (colorAdapter != null) {
                    colorAdapter.clearSelectionIfDifferent(hex);
                }
            }

            @Override
            public void onCancel() {
                hasOpenPalette = false;
            }
        };
        this.colorSelectListener = new ColorAdapter.StringSelectListener() {
            @Override
            public void onSelect(String hex) {
                applyColor(hex);
                selectedColor = hex;
            }
        };
        this.pickerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to apply a chosen color in ICON_FOLLOW fill mode.
                if (host != null) {
                    ((StudioTextStyleListener) host).applyColorToSelected(FillMode.ICON_FOLLOW);
                }
            }
        };
        this.addColorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one color palette dialog at a time
                if (!hasOpenPalette) {
                    hasOpenPalette = true;
                    ColorDialogs.showSimpleColorDialog(getResources(), requireActivity(), colorPaletteSelectListener, selectedColor, false);
                }
            }
        };
    }

    public IconFollowFragment(FollowEditFragment.FollowEditHost host, TextLayer session) {
        this();
        this.host = host;
        this.session = session;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a layer no view is built; the fragment then has no view.
        if (this.session == null) {
            return null;
        }
        this.binding = new IconEditBinding((ViewGroup) inflater.inflate(R.layout.fragment_icon_follow, container, false));
        this.colorList = (RecyclerView) this.binding.group.findViewById(R.id.rv_color);
        this.colorList.setHasFixedSize(true);
        this.colorList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        this.colorList.setItemViewCacheSize(30);
        this.colorList.setDrawingCacheEnabled(true);
        this.colorList.setDrawingCacheQuality(1048576);
        // This list is emptied and dropped in onDestroyView.
        this.colorPalette = FontUtils.getSolidColors();
       this.colorAdapter = new ColorAdapter(this.colorPalette, this.colorSelectListener);
        this.colorList.setItemAnimator(null);
        this.colorList.setAdapter(this.colorAdapter);
        // The stored color int is shown as hex, the same conversion bindSession uses.
        this.selectedColor = StudioUtils.toArgbHex(this.session.getTextData().startIndex);
        this.binding.group.findViewById(R.id.add_color_solid).setOnClickListener(this.addColorListener);
        this.binding.group.findViewById(R.id.picker_color_solid).setOnClickListener(this.pickerClickListener);
        this.iconList = (RecyclerView) this.binding.group.findViewById(R.id.rv_list_icon);
        this.iconList.setHasFixedSize(true);
        this.iconList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        this.iconList.setItemViewCacheSize(30);
        this.iconList.setDrawingCacheEnabled(true);
        this.iconList.setDrawingCacheQuality(1048576);
        // Both icon adapters take the layer's fontLoader.
        this.iconAdapter = new IconFollowAdapter(session.fontLoader, ICONS, this.iconClickListener);
        this.iconList.setItemAnimator(null);
        this.iconList.setAdapter(this.iconAdapter);
        this.currentList = (RecyclerView) this.binding.group.findViewById(R.id.rv_current_list);
        this.currentList.setHasFixedSize(true);
        this.currentList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        this.currentList.setItemViewCacheSize(30);
        this.currentList.setDrawingCacheEnabled(true);
        this.currentList.setDrawingCacheQuality(1048576);
        // One title per segment, in segment order, so positions in currentAdapter match positions
        // in segments.
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < this.session.getTextData().segments.size(); i++) {
            items.add(this.session.getTextData().segments.get(i).title);
        }
        this.currentAdapter = new IconFollowAdapter2(this.session.fontLoader, items, this.currentListListener);
        this.currentList.setItemAnimator(null);
        this.currentList.setAdapter(this.currentAdapter);
        return this.binding.group;
    }

    /**
     * Adapters are detached so that nothing holds the old view. The static instance is cleared,
     * so FollowEditFragment creates a new one next time.
     */
    @Override
    public final void onDestroyView() {
        if (this.colorList != null) {
            this.colorList.setAdapter(null);
            this.colorList = null;
        }
        if (this.currentList != null) {
            this.currentList.setAdapter(null);
            this.currentList = null;
        }
        if (this.iconList != null) {
            this.iconList.setAdapter(null);
            this.iconList = null;
        }

        if (this.colorAdapter != null) {
            this.colorAdapter.release();
            this.colorAdapter = null;
        }
        if (this.currentAdapter != null) {
            // Listeners are detached from the icon adapters because they refer back to this
            // fragment.
            this.currentAdapter.listener = null;
            this.currentAdapter = null;
        }
        if (this.iconAdapter != null) {
            this.iconAdapter.listener = null;
            this.iconAdapter = null;
        }
       if(this.colorPalette!=null){
            this.colorPalette.clear();
            this.colorPalette = null;
        }
        if (this.binding != null) {
            ((ScrollView) this.binding.group).removeAllViews();
            this.binding = null;
        }
        instance = null;
        super.onDestroyView();
        

    }

    /**
     * Listeners and host are nulled with the fragment, not the view, so a recreated view can
     * reuse them.
     */
    @Override
    public final void onDestroy() {
        this.addColorListener = null;
        this.colorPaletteSelectListener = null;
        this.pickerClickListener = null;
        this.colorSelectListener = null;
        this.iconClickListener = null;
        this.host = null;
        this.currentListListener = null;
        super.onDestroy();
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot parse. For example,
     * "#ffffff" stores 0xFFFFFFFF, which is -1 as an int, in startIndex. Nothing happens without a
     * host or a layer.
     */
    public final void applyColor(String hex) {
        if (this.host != null && this.session != null) {
            this.session.getTextData().startIndex = Color.parseColor(hex);

            this.session.refresh();
            ((StudioTextStyleListener) this.host).refreshView();
        }
    }

    /** The list of the layer's icons reports a removed icon to this panel. */
    public static final class IconListListener implements IconFollowAdapter2.IconFollowListener {
        /**
         * Kept so the listener can reach this panel's state.
         */
        public final IconFollowFragment fragment;

        public IconListListener(IconFollowFragment fragment) {
            this.fragment = fragment;
        }
    }
}
