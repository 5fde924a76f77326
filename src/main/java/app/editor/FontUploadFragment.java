/*
 * Shows a vertical list of fonts and an upload button whose action depends on a pro flag. View
 * creation loads a saved font list from ObjectFileStore, appends each font file found under the
 * app's external Font folder with the marker value "c", finds the row matching selectedFontPath
 * and hands the list to FontAdapter. Scrolling then drives the adapter's selection from the
 * visible rows. On teardown, onDestroyView copies the adapter's list back into favoriteFonts.
 * onDestroy, which the fragment lifecycle calls after it, saves that list without the "c" entries,
 * so scanned files are found again by scanning rather than stored.
 */
package app.editor;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FontAdapter;
import app.binding.ColorBinding;
import app.colorpick.BillingPreferences;
import app.colorpick.ColorPrefs;
import app.colorpick.ObjectFileStore;
import app.fonts.FontProvider;
import app.model.effect.LayerList;
import app.model.effect.NamedValue;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontUploadFragment extends Fragment {


    public static FontUploadFragment instance;
    public Resources resources;
    public FontFragment.FontCallback uploadListener;
    public FontProvider fontSelectListener;
    public String fontLabel;
    public RecyclerView fontRecycler;
    public ColorBinding binding;
    public FontAdapter fontAdapter;
    /**
     * Compared with each item's name to pick the first selected row; scanned files carry their
     * path as name, so a font file path can match.
     */
    public String selectedFontPath;
    /**
     * Set from BillingPreferences in onCreateView; the upload button calls onUploadFont when true
     * and onReset when false.
     */
    public boolean canUpload;
    /**
     * Its items list is given to FontAdapter; onDestroyView swaps in the adapter's fontItems and
     * onDestroy saves the result.
     */
    public LayerList favoriteFonts;


    /**
     * Dependencies are assigned straight to fields, not passed as arguments, so an instance made
     * by the no-argument constructor has null resources and uploadListener, and onCreateView then
     * returns the inflated layout without filling the list.
     */
    public FontUploadFragment(String presetName, FontFragment.FontCallback folderListener, FontProvider presetListener, Resources res, String selectedFont) {
        uploadListener = folderListener;
        fontSelectListener = presetListener;
        resources = res;
        selectedFontPath = selectedFont;
        fontLabel = presetName;
    }

    public FontUploadFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
                        ViewGroup container,
                        Bundle b) {

        int layoutId = R.layout.fragment_font_upload;

        View view = layoutInflater.inflate(layoutId, container, false);

        // Each required view is checked in turn; the first one missing sets missingId and skips to
        // the NullPointerException at the end, so with the button present but no iv_disable, the
        // message names iv_disable.
        int missingId;
        int uploadBtnId = R.id.btn_upload_font;
        LinearLayout uploadButton = (LinearLayout) ViewFinder.find(view, uploadBtnId);

        if (uploadButton != null) {
            int ivDisableId = R.id.iv_disable;
            ImageView disableIcon = (ImageView) ViewFinder.find(view, ivDisableId);

            if (disableIcon != null) {
                int rvId = R.id.rv;
                RecyclerView recyclerView = (RecyclerView) ViewFinder.find(view, rvId);

                if (recyclerView != null) {
                    int textId = R.id.text_upload_font;
                    TextCustumFont uploadText = (TextCustumFont) ViewFinder.find(view, textId);

                    if (uploadText != null) {
                        RelativeLayout layout = (RelativeLayout) view;
                        binding = new ColorBinding(layout, uploadButton);

                        if (resources != null && uploadListener != null) {
                            // Any exception in the setup below is dropped and the layout is still
                            // returned with whatever parts were already set.
                            try {
                                favoriteFonts = (LayerList) ObjectFileStore.readObject(requireContext(), "ID_FAVORITE_FONT");
                                // A missing store entry and a stored object with null items both
                                // become an empty list, so the scan and the search loop below can
                                // add to it and read it.
                                if (favoriteFonts == null) {
                                    favoriteFonts = new LayerList();
                                }
                                if (favoriteFonts.items == null) {
                                    favoriteFonts.items = new ArrayList<>();
                                }
                                fontRecycler = (RecyclerView) layout.findViewById(R.id.rv);

                                fontRecycler.setHasFixedSize(true);

                                // requireContext throws IllegalStateException when the fragment
                                // has no context, which the catch below absorbs.
                                requireContext();
                                final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());

                                fontRecycler.setLayoutManager(layoutManager);
                                fontRecycler.setItemViewCacheSize(20);
                                fontRecycler.setDrawingCacheEnabled(true);
                                fontRecycler.setItemAnimator(null);
                                fontRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                // Fonts are read from a Font folder in the app's external files
                                // directory, created here if absent so a first run scans an empty
                                // folder.
                                File loadedFile = new File(requireContext().getExternalFilesDir(null), "/Font/");
                                if (!loadedFile.exists()) {
                                    loadedFile.mkdir();
                                }
                                // Scanning runs before the index search so a scanned file path can
                                // be the selected font.
                                scanFontFiles(loadedFile);
                                int fontIndex = -1;
                                int favoriteSize = favoriteFonts.items.size();
                                // The first item whose name equals selectedFontPath wins; with no
                                // match fontIndex stays -1 and the adapter is given -1.
                                for (int i = 0; i < favoriteSize; i++) {
                                    if (favoriteFonts.items.get(i).name.equals(selectedFontPath)) {
                                        fontIndex = i;
                                        break;
                                    }
                                }
                                fontAdapter = new FontAdapter(fontLabel, fontSelectListener, uploadListener, favoriteFonts.items, fontIndex);
                                fontRecycler.setAdapter(fontAdapter);

                                fontRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        // Selection follows the visible rows: a single item is
                                        // always row 0, reaching the final row selects the one
                                        // before it, otherwise the row after the first visible
                                        // one. With 10 items, rows 3..6 visible selects 4, and
                                        // rows 6..9 visible selects 8.
                                        int _first = layoutManager.findFirstVisibleItemPosition();
                                        int _last = layoutManager.findLastVisibleItemPosition();
                                        if (fontAdapter.getItemCount() == 1) {
                                            fontAdapter.selectFont(0);
                                        } else if (_last == fontAdapter.getItemCount() - 1) {
                                            fontAdapter.selectFont(fontAdapter.getItemCount() - 2);
                                        } else {
                                            fontAdapter.selectFont(_first + 1);
                                        }
                                    }
                                });

                                // The first position leaves one row above the selected font when
                                // possible: index 5 scrolls to 4, index 0 or 1 scrolls to itself,
                                // and no match scrolls to 0.
                                if (fontIndex > 1) {
                                    fontRecycler.scrollToPosition(fontIndex - 1);
                                } else if (fontIndex >= 0) {
                                    fontRecycler.scrollToPosition(fontIndex);
                                } else fontRecycler.scrollToPosition(0);

                                canUpload = BillingPreferences.isProUnlocked(requireContext());

                                // The disable icon hides for pro or for isSecret, but the click
                                // below checks only canUpload, so a user who is secret but not pro
                                // sees no icon yet gets onReset.
                                if (canUpload || ColorPrefs.isSecret(requireContext())) {
                                    layout.findViewById(R.id.iv_disable).setVisibility(View.GONE);
                                }

                                layout.findViewById(R.id.btn_upload_font).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (uploadListener != null) {
                                            if (canUpload) {
                                                uploadListener.onUploadFont();
                                            } else {
                                                uploadListener.onReset();
                                            }
                                        }

                                    }
                                });

                                TextView textView = (TextView) layout.findViewById(R.id.text_upload_font);
                                textView.setText(resources.getString(R.string.upload_font));

                            } catch (Exception e) {
                            }
                        }
                        return layout;
                    } else missingId = textId;
                } else missingId = rvId;
            } else missingId = ivDisableId;
        } else missingId = uploadBtnId;

        String error = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(error);
    }

    @Override
    public final void onDestroy() {
        try {
            // Entries with value "c" came from scanFontFiles, so only the others are kept; a list
            // [A, x.ttf marked "c"] is saved as [A].
            if (favoriteFonts != null && favoriteFonts.items != null) {
                List<NamedValue> temp = new ArrayList<>();
                for (NamedValue _favoriteFont : favoriteFonts.items) {
                    if (!_favoriteFont.value.equals("c")) {
                        temp.add(_favoriteFont);
                    }
                }
                favoriteFonts.items = temp;
                // Written under the same key that onCreateView reads; failures are printed and do
                // not stop super.onDestroy.
                ObjectFileStore.writeObject(requireContext(), favoriteFonts, "ID_FAVORITE_FONT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {

        super.onDestroyView();
        if (fontAdapter != null) {
            if (favoriteFonts != null) {
                // The adapter's fontItems replace the model's items, so the list that onDestroy
                // saves reflects changes made through the adapter.
                favoriteFonts.items = fontAdapter.fontItems;
            }
            fontAdapter.fontListener = null;
            fontAdapter = null;
        }
        if (fontRecycler != null) {
            fontRecycler.setAdapter(null);
            fontRecycler = null;
        }
        if (binding != null) {
            ((RelativeLayout) binding.view).removeAllViews();
            binding = null;
        }
        uploadListener = null;
        instance = null;
    }

    /**
     * Walks the folder depth-first, visiting listFiles entries from last to first, and appends
     * every name ending in .ttf, .otf, .TTF or .OTF as a NamedValue of its path and "c". Any other
     * entry is recursed into; a plain file gives null from listFiles and is skipped, so x.Ttf is
     * ignored. favoriteFonts.items must already exist.
     */
    public final void scanFontFiles(File file) {
        File folder = file;
        File[] files = folder.listFiles();
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                File currentFile = files[i];
                if (currentFile.getName().endsWith(".ttf") || currentFile.getName().endsWith(".otf") || currentFile.getName().endsWith(".OTF") || currentFile.getName().endsWith(".TTF")) {
                    Uri uri = Uri.fromFile(currentFile);
                    String path = uri.getPath();
                    favoriteFonts.items.add(new NamedValue(path, "c"));
                } else {
                    scanFontFiles(currentFile);
                }
            }
        }
    }
}
