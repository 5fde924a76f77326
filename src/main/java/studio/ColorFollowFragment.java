/*
 * Edits the icon and icon colour of one entry of a text layer's segment list. Both lists are
 * horizontal: a swatch row and an icon row. A tapped swatch or a colour from the picker dialog
 * goes through applyColor, which parses the hex into segment.startPos. A tapped icon writes
 * segment.title. Each change then refreshes the layer and the host's view. Built by the
 * no-argument constructor, the fragment has no host or session and shows only the empty layout.
 */
package studio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ColorAdapter;
import app.adapter.IconFollowAdapter;
import app.colorpick.ColorDialogs;
import app.colorpick.StudioUtils;
import app.fonts.FontUtils;
import app.model.effect.LabelInfo;
import app.studio.editor.FollowEditFragment;
import app.studio.editor.IconFollowFragment;
import sticker.TextLayer;
import types.FillMode;
import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Icon tab of the follow editor for a list of accounts (gravity 1): the icon of the account the
 * panel was opened on (index) and its colour. The picker's icon colour reaches it like the icon
 * tab of the other follow styles.
 */
public class ColorFollowFragment extends Fragment {
    public static ColorFollowFragment instance;

    public FollowEditFragment.FollowEditHost host;
    public TextLayer session;
    public int index;
    /**
     * The colour the picker dialog opens on. onCreateView replaces this white default with the
     * segment's stored colour, and every pick updates it.
     */
    public String selectedColor = "#ffffff";
    /**
     * Keeps a second tap from opening another dialog over the first. Both a pick and a cancel
     * clear it so the button works again.
     */
    public boolean pickerOpen;
    public RecyclerView iconList;
    public RecyclerView colorList;
    public IconFollowAdapter iconAdapter;
    public ColorAdapter colorAdapter;
    public ArrayList<String> colors;

    public IconFollowAdapter.IconSelectListener iconListener = new IconFollowAdapter.IconSelectListener() {
        @Override
        public void onIconSelected(String icon) {
            LabelInfo segment = getSegment();
            if (host != null && segment != null) {
                // The segment's title holds the picked icon's string, which the layer draws.
                segment.title = icon;
                session.refresh();
                host.refreshView();
            }
        }
    };

    public ColorAdapter.StringSelectListener colorListener = new ColorAdapter.StringSelectListener() {
        @Override
        public void onSelect(String hex) {
            // applyColor runs first, so a malformed hex throws before selectedColor changes and
            // the old colour stays.
            applyColor(hex);
            selectedColor = hex;
        }
    };

    public ColorDialogs.SolidSelectionListener pickerListener = new ColorDialogs.SolidSelectionListener() {
        @Override
        public void onColorSelected(String hex) {
            applyColor(hex);
            pickerOpen = false;
            selectedColor = hex;
            if (colorAdapter != null) {
                // The swatch adapter gets the picker's hex because that colour may match none of
                // its swatches.
                colorAdapter.clearSelectionIfDifferent(hex);
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    /**
     * Used when the system recreates the fragment; host and session stay null until set, so
     * onCreateView builds no lists.
     */
    public ColorFollowFragment() {
    }

    public ColorFollowFragment(FollowEditFragment.FollowEditHost host, TextLayer session, int index) {
        this.host = host;
        this.session = session;
        this.index = index;
    }

    /** The account the panel edits; none when the index is outside the layer's list. */
    public LabelInfo getSegment() {
        if (session == null) {
            return null;
        }
        List<LabelInfo> segments = session.getTextData().segments;
        // An index outside the list gives null, which makes both listeners and applyColor do
        // nothing. For example, index 3 with three segments.
        return index >= 0 && index < segments.size() ? segments.get(index) : null;
    }

    /** Draws the account's icon in the colour; a malformed hex string throws. */
    public void applyColor(String hex) {
        LabelInfo segment = getSegment();
        if (host != null && segment != null) {
            // The colour is kept as an ARGB int: "#ffffff" parses to 0xFFFFFFFF, which is -1.
            segment.startPos = Color.parseColor(hex);
            session.refresh();
            host.refreshView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_change_icon, container, false);
        // Without a session or host the lists are never built. Their fields stay null, and
        // onDestroyView then skips them.
        if (session == null || host == null) {
            return root;
        }
        LabelInfo segment = getSegment();
        if (segment != null) {
            // The picker opens on the colour the segment already has rather than on white.
            selectedColor = StudioUtils.toArgbHex(segment.startPos);
        }
        colorList = root.findViewById(R.id.rv_color);
        colorList.setHasFixedSize(true);
        colorList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        colorList.setItemAnimator(null);
        colors = FontUtils.getSolidColors();
        colorAdapter = new ColorAdapter(colors, colorListener);
        colorList.setAdapter(colorAdapter);
        root.findViewById(R.id.add_color_solid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pickerOpen) {
                    pickerOpen = true;
                    ColorDialogs.showSimpleColorDialog(getResources(), requireActivity(), pickerListener, selectedColor, false);
                }
            }
        });
        root.findViewById(R.id.picker_color_solid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    // Hands the choice to the host in the ICON_FOLLOW fill mode instead of
                    // applying a colour here.
                    host.applyColorToSelected(FillMode.ICON_FOLLOW);
                }
            }
        });
        iconList = root.findViewById(R.id.rv_list_icon);
        iconList.setHasFixedSize(true);
        iconList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        iconList.setItemAnimator(null);
        // The icon row draws the shared icon set through the layer's own font loader.
        iconAdapter = new IconFollowAdapter(session.fontLoader, IconFollowFragment.ICONS, iconListener);
        iconList.setAdapter(iconAdapter);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (colorList != null) {
            // The adapter is detached from its list before it is released, so the list no longer
            // draws from it.
            colorList.setAdapter(null);
            colorList = null;
        }
        if (colorAdapter != null) {
            colorAdapter.release();
            colorAdapter = null;
        }
        if (colors != null) {
            // The swatch list is emptied and dropped; a new view loads a fresh one from FontUtils.
            colors.clear();
            colors = null;
        }
        if (iconList != null) {
            iconList.setAdapter(null);
            iconList = null;
        }
        if (iconAdapter != null) {
            // Clearing the adapter's listener leaves it no reference back to this fragment's
            // listener.
            iconAdapter.listener = null;
            iconAdapter = null;
        }
        instance = null;
        super.onDestroyView();
    }

    /** The host and listeners go with the fragment, not its view, so a new view gets them. */
    @Override
    public void onDestroy() {
        iconListener = null;
        colorListener = null;
        pickerListener = null;
        host = null;
        super.onDestroy();
    }
}
