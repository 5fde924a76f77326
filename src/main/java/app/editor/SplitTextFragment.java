/*
 * Lets the user check words of a text layer's string in a five-column grid, then turns the checks
 * into ElementModel spans on the layer when the view is destroyed. buildItems splits the text on
 * spaces into SplitWord items. onDestroyView walks those items and maps each checked word back to
 * character offsets in sourceText. Runs of adjacent checked words merge into one kind -5 span, and
 * lone words become their own ElementModel in the config's filters. It then notifies the
 * SplitDoneListener and releases the views. hasSpanAt and findSpanAt look up existing runs by the
 * word index stored in their kind.
 */
package app.editor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SplitWordAdapter;
import app.drawing.LayerConfig;
import app.model.effect.ElementModel;
import app.split.SplitTextBinding;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import sticker.Layer;
import sticker.TextBitmapRenderer;

public class SplitTextFragment extends androidx.fragment.app.Fragment {
    public interface SplitDoneListener { public void onSplitDone(); }

    /**
     * Cleared in onDestroyView, not set anywhere in this class.
     */
    public static SplitTextFragment current;

    public TextBitmapRenderer layer;
    /**
     * Replacing newlines with spaces keeps the length unchanged, so offsets computed here map
     * one-to-one onto the layer's text.
     */
    public String sourceText;
    public SplitDoneListener doneListener;
    public SplitWordAdapter adapter;
    public RecyclerView recyclerView;
    public SplitTextBinding binding;

    public SplitTextFragment() {}

    /**
     * Only a TextBitmapRenderer is accepted. Any other layer leaves layer null, and onCreateView
     * then returns the view with no adapter.
     */
    public SplitTextFragment(SplitDoneListener listener, Layer examsItem) {
        this.doneListener = listener;
        if (examsItem instanceof TextBitmapRenderer) {
            this.layer = (TextBitmapRenderer) examsItem;
            this.sourceText = ((LayerConfig)layer.layer).text.replace("\n", " ");
        }
    }

    /**
     * True when a run is keyed to word index idx and its stepIndex isn't -3. onDestroyView uses
     * this to treat that word as a neighbour when widening a checked word's range.
     */
    public final boolean hasSpanAt(int idx) {
        if (layer.getRuns() == null) return false;
        for (ElementModel s : (ArrayList<ElementModel>) (ArrayList) layer.getRuns()) if (idx == s.kind && s.stepIndex != -3) return true;
        return false;
    }

    /**
     * Returns the first run with that index regardless of stepIndex, and null when there is no
     * runs list.
     */
    public final ElementModel findSpanAt(int idx) {
        if (layer.getRuns() == null) return null;
        for (ElementModel s : (ArrayList<ElementModel>) (ArrayList) layer.getRuns()) if (idx == s.kind) return s;
        return null;
    }

    /**
     * Consecutive spaces give empty tokens, which are skipped, so item positions count only real
     * words: "a  b" gives two items. The remapping and the optional trailing-space padding change
     * the item text lengths that onDestroyView uses to advance through sourceText.
     */
    public final ArrayList buildItems() {
        String[] words = sourceText.split(" ");
        ArrayList list = new ArrayList<SplitWordAdapter.SplitWord>();
        for (String w : words) {
            if (!w.isEmpty()) {
                if (((LayerConfig)layer.layer).animated && w.length() == 1) {
                    char value = w.charAt(0);
                    // a lone character from U+FC00..U+FD1C becomes its 1-based position in that range
                    if (value > '\ufbff' && value < '\ufd1d') {
                        w = "" + (value - 64511);
                    }
                }
                if (w.length() < 2 && ((LayerConfig)layer.layer).padShortWords)
                    w += " ";
                list.add(new SplitWordAdapter.SplitWord(w));
            }
        }
        return list;
    }

    /**
     * Rebuilds the adapter's items in place when the grid already exists. Otherwise the items are
     * built later in onCreateView.
     */
    public final void setLayer(TextBitmapRenderer layer) {
        this.layer = layer;
        this.sourceText = ((LayerConfig)layer.layer).text.replace("\n", " ");
        if (adapter != null) {
            adapter.words = buildItems();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // missingId starts as btn_done and switches to rv once the button is found. The thrown
        // message then names whichever view was absent.
        View view = inflater.inflate(R.layout.fragment_split_text, container, false);
        int missingId = R.id.btn_done;
        ImageView btnDone = (ImageView) ViewFinder.findChildViewById(view, R.id.btn_done);
        if (btnDone != null) {
            RecyclerView rv = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv);
            if (rv != null) {
                RelativeLayout root = (RelativeLayout) view;
                binding = new SplitTextBinding(root, btnDone, rv);
                // binding is assigned before this return, so onDestroyView can still empty the
                // root.
                if (layer == null) return root;

                recyclerView = (RecyclerView) root.findViewById(R.id.rv);
                recyclerView.setHasFixedSize(true);
                // Five words per row.
                GridLayoutManager layoutManager = new GridLayoutManager(root.getContext(), 5);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemViewCacheSize(20);
                recyclerView.setDrawingCacheEnabled(true);
                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                recyclerView.setItemAnimator(null);

                // Uses the layer's typeface so the grid shows the words in the same font as the
                // layer.
                Typeface typeface = (layer != null && layer.textPaint != null) ? layer.textPaint.getTypeface() : null;

                adapter = new SplitWordAdapter(typeface, buildItems());
                recyclerView.setAdapter(adapter);

                return root;
            }
            missingId = R.id.rv;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    /**
     * Checks are applied when the view is destroyed, not by a separate action. With no adapter or
     * no checked word, the only remaining step is the listener call.
     */
    @Override
    public final void onDestroyView() {
        if (doneListener != null) {
            List<SplitWordAdapter.SplitWord> words = adapter != null ? adapter.words : null;
            if (adapter != null && adapter.checkedCount != 0) {
                ((LayerConfig)layer.layer).enabled3 = false;
                // Stays true only if every word without an existing run is checked.
                boolean allFlagged = true;
                for (int i = 0; i < words.size(); i++) {
                    if (findSpanAt(i) != null) continue;
                    if (!words.get(i).checked) { allFlagged = false; break; }
                }
                // When everything is covered, the filter at maxIndex is moved to the front and its
                // shared settings are copied to the rest. A maxIndex of -1 means there is no such
                // filter, so a new one built from the label length is inserted at 0. Either way,
                // maxIndex ends as 0.
                if (allFlagged) {
                    LayerConfig config = (LayerConfig)layer.layer;
                    if (config.maxIndex == -1) {
                        config.filters.add(0, new ElementModel(config.label.length()));
                    } else if (config.maxIndex != 0) {
                        ElementModel first = (ElementModel)config.filters.remove(config.maxIndex);
                        ((LayerConfig)layer.layer).filters.add(0, first);
                        for (ElementModel glyphRun : (ArrayList<ElementModel>) ((LayerConfig)layer.layer).filters) {
                            if (first == glyphRun) continue;
                            glyphRun.startTime = first.startTime;
                            glyphRun.fillStyle = null;
                            glyphRun.locked2 = first.locked2;
                            glyphRun.selected = first.selected;
                            // A run whose dirty flag is false takes scale, text, tag and hidden
                            // from the first run. A dirty run takes only hidden, unless its text
                            // equals the literal compared here.
                            if (!glyphRun.dirty) {
                                glyphRun.scale = first.scale;
                                glyphRun.text = first.text;
                                glyphRun.tag = first.tag;
                                glyphRun.hidden = first.hidden;
                            } else if (!glyphRun.text.equals("ي القرآن")) {
                                glyphRun.hidden = first.hidden;
                            }
                            glyphRun.visible2 = first.visible2;
                            if (glyphRun.stepIndex == -3) glyphRun.stepIndex = first.stepIndex;
                        }
                    }
                    ((LayerConfig)layer.layer).maxIndex = 0;
                }
                // The index of the last character. The space-skipping loop stops here, so charPos
                // never moves past the end of the string.
                int textLen = sourceText.length() - 1;
                // Every old merged span is disabled first. Only those matching a newly closed
                // merge by width and height are re-enabled below, so merges that no longer exist
                // stay disabled.
                if (layer.getRuns() != null)
                    for (ElementModel s : (ArrayList<ElementModel>) (ArrayList) layer.getRuns()) if (s.kind == -5) s.enabled = false;
                ElementModel split = null;
                // charPos is the offset of word i's first character. k is the next word whose
                // length still has to be added. split is the merged span currently open, and
                // start/end are the current word's range.
                int charPos = 0, end = 0, start = 0, k = 0;
                for (int i = 0; i < words.size(); i++) {
                    ElementModel existing = findSpanAt(i);
                    // Flagged runs close any open merge and only take the checkbox state.
                    // Unflagged runs are moved to the end of the list when no merge is open.
                    // Otherwise they fall through and are treated as plain words.
                    if (existing != null) {
                        if (existing.flagged) {
                            if (split != null) {
                                split.height = end;
                                try {
                                    for (ElementModel s : (ArrayList<ElementModel>) (ArrayList) layer.getRuns())
                                        if (s.kind == -5 && s.width == split.width && s.height == split.height) {
                                            s.enabled = true; break;
                                        }
                                    ((ArrayList)layer.getRuns()).remove(split);
                                    ((ArrayList)layer.getRuns()).add(split);
                                } catch (Exception e) { Log.e("Exception", "addSpannable"); }
                                split = null;
                            }
                            existing.enabled = words.get(i).checked;
                            continue;
                        }
                        if (split == null) {
                            ((ArrayList)layer.getRuns()).remove(existing);
                            ((ArrayList)layer.getRuns()).add(existing);
                            existing.enabled = words.get(i).checked;
                            continue;
                        }
                    }
                    if (words.get(i).checked) {
                        // Offsets are advanced lazily. For "ab cd ef" at i=2: k=0 gives charPos 2,
                        // then 3 after the space. k=1 gives 5, then 6. So end = 6 + 2 = 8.
                        for (; k < i; k++) {
                            charPos += words.get(k).text.length();
                            while (charPos < textLen && sourceText.charAt(charPos) == ' ') charPos++;
                        }
                        end = charPos + words.get(i).text.length();
                        // If the next word is checked or has a span, end is pushed past the
                        // following spaces so the two ranges touch. For "ab cd" at i=0, end moves
                        // from 2 to 3.
                        int ahead = i + 1;
                        if (ahead < words.size() && (words.get(ahead).checked || hasSpanAt(ahead))) {
                            int p = end;
                            do { p = p + 1; } while (p < sourceText.length() && sourceText.charAt(p) == ' ');
                            end = p;
                        }
                        start = charPos;
                        int before = i - 1;
                        // If the previous word is checked or has a span, start walks back over the
                        // spaces before it. For "ab cd" at i=1, charPos 3 becomes start 2.
                        if (before >= 0 && (words.get(before).checked || hasSpanAt(before))) {
                            start = charPos;
                            int p;
                            for (p = start - 1; p < sourceText.length() && sourceText.charAt(p) == ' '; p--) {}
                            start = p + 1;
                        }
                        // Clamped so the range stays within sourceText.
                        if (end > sourceText.length()) end = sourceText.length();
                        if (start < 0) start = 0;
                        // If the next word is also checked, a merged span is opened here if none
                        // is open. Its end is set when the run's last word is reached.
                        if (ahead < words.size() && words.get(ahead).checked) {
                            if (split == null) split = new ElementModel(-5, start, start);
                        } else if (start != end) {
                            if (split != null) {
                                split.height = end;
                                try {
                                    for (ElementModel s : (ArrayList<ElementModel>) (ArrayList) layer.getRuns())
                                        if (s.kind == -5 && s.width == split.width && s.height == split.height) {
                                            s.enabled = true; break;
                                        }
                                    ((ArrayList)layer.getRuns()).remove(split);
                                    ((ArrayList)layer.getRuns()).add(split);
                                } catch (Exception e) { Log.e("Exception", "addSpannable"); }
                                split = null;
                            } else {
                                try { ((LayerConfig)layer.layer).filters.add(new ElementModel(i, start, end)); }
                                catch (Exception e) { Log.e("Exception", "addSpannable"); }
                            }
                        }
                    }
                }
            }
            // Called after the spans are written, including when nothing was checked.
            doneListener.onSplitDone();
        }
        if (recyclerView != null) {
            // Detaching the adapter makes the RecyclerView drop its references to the item views.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (binding != null) {
            ((RelativeLayout) binding.root).removeAllViews();
            binding = null;
        }
        doneListener = null;
        current = null;
        // The superclass call comes last, after the spans have been built from the adapter's
        // items.
        super.onDestroyView();
    }
}
