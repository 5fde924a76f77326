/*
 * Panel with two text editing buttons for the layer selected in the host's motion view. Edit all
 * moves the element at the config's maxIndex to the end of its filters list, or appends a new one
 * when maxIndex is past the end, then sets enabled3 on the config and opens panel 34. The word
 * choice button opens panel 31 when a purchase or the secret preference unlocks it, and otherwise
 * shows the locked feature notice. newInstance builds one shared instance and onDestroyView clears
 * it.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.binding.BackgroundBinding;
import app.colorpick.BillingPreferences;
import app.colorpick.ColorPrefs;
import app.drawing.LayerConfig;
import app.model.effect.ElementModel;
import sticker.TextBitmapRenderer;
import app.util.ViewFinder;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.TextEditHandler;

public class TextEditFragment2 extends androidx.fragment.app.Fragment {

    /**
     * Shared instance; while it is set, newInstance returns it and ignores new arguments.
     */
    public static TextEditFragment2 instance;

    /**
     * Declared as TextEditListener but cast to TextEditHandler in the click handlers to reach its
     * host.
     */
    public TextEditListener listener;
    public BackgroundBinding binding;
    public Resources resources;

    public TextEditFragment2() { }

    public TextEditFragment2(Resources resources, TextEditHandler listener) {
        this.listener = listener;
        this.resources = resources;
    }

    public static synchronized TextEditFragment2 newInstance(  Resources resources, TextEditHandler listener) {
        if (instance == null) {
            instance = new TextEditFragment2(resources, listener);
        }
        return instance;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public final View onCreateView(   LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_edit_type_text, container, false);
        View root = view;
        // i holds the id currently being checked, so the exception below can name the view that is
        // missing.
        int i = R.id.btn_edit_all;
        AppCompatButton appCompatButton2 = (AppCompatButton) ViewFinder.findChildViewById(root, i);
        if (appCompatButton2 != null) {
            i = R.id.btn_split_text;
            AppCompatButton appCompatButton = (AppCompatButton) ViewFinder.findChildViewById(root, i);
            if (appCompatButton != null) {
                i = R.id.iv_disable;
                AppCompatButton appCompatButton1 = (AppCompatButton) ViewFinder.findChildViewById(root, i);
                if (appCompatButton1 != null) {
                    this.binding = new BackgroundBinding((LinearLayout) view);

                    LinearLayout v = (LinearLayout) view;

                    // No-argument construction leaves resources null, so the layout comes back
                    // without texts or click handlers.
                    if (resources == null) { //case activity recreated destroyed...
                        return v;
                    }


                    AppCompatButton btnEditAll =  v.findViewById(R.id.btn_edit_all);
                    btnEditAll.setText(resources.getString(R.string.edit_all));
                    btnEditAll.setOnClickListener((view1) -> {
                        if (listener == null) return;

                        TextEditHandler lis = (TextEditHandler) listener;
                        if(lis.host.motionView.getSelectedEntity() instanceof TextBitmapRenderer) {
                            TextBitmapRenderer entity =(TextBitmapRenderer) lis.host.motionView.getSelectedEntity();

                            // Index of the last filter; for example, 3 filters give 2.
                            int lenMax = ((LayerConfig) entity.layer).filters.size() - 1;
                            LayerConfig config1 = (LayerConfig) entity.layer;
                            int index = config1.maxIndex;

                            // With 3 filters, maxIndex 0 moves element 0 to the end and sets
                            // maxIndex to 2, and maxIndex 5 appends a new ElementModel sized to
                            // the label length and sets it to 3. maxIndex 2 or -1 leaves the list
                            // alone.
                            if(index != -1) {
                                if (index < lenMax) {
                                    ElementModel tem = (ElementModel) config1.filters.remove(index);
                                    ((LayerConfig) entity.layer).filters.add(tem);
                                    config1 = (LayerConfig) entity.layer;
                                    config1.maxIndex = config1.filters.size() - 1;
                                } else if (index > lenMax) {
                                    config1.filters.add(new ElementModel(config1.label.length()));
                                    config1 = (LayerConfig) entity.layer;
                                    config1.maxIndex = config1.filters.size() - 1;
                                }
                            }

                            config1 = (LayerConfig) entity.layer;
                            config1.enabled3 = true;
                        }
                        lis.host.openPanel(34);
                    });

                    AppCompatButton btnEditText =  v.findViewById(R.id.btn_split_text);
                    btnEditText.setText(resources.getString(R.string.choice_words));

                    // The iv_disable view is hidden once the feature is unlocked.
                    if(BillingPreferences.isPurchased(requireContext()) || ColorPrefs.isSecret(requireContext())){
                        v.findViewById(R.id.iv_disable).setVisibility(View.GONE);
                    }

                    btnEditText.setOnClickListener((view1) -> {
                        if (listener == null) return;

                        // The unlock check is repeated at click time, so an unlock after the view
                        // was created takes effect without rebuilding it.
                        if (!BillingPreferences.isPurchased(requireContext()) && !ColorPrefs.isSecret(requireContext())) {
                            StudioActivity.showLockedFeature(((TextEditHandler) listener).host);

                        } else {

                            ((TextEditHandler) listener).host.openPanel(31);
                        }
                    });

                    return v;
                }
            }
        }
        // Reached when any of the three buttons is absent from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }



    @Override
    public final void onDestroyView() {

        if(binding != null) {
            binding.root.removeAllViews();
            binding = null;
        }

        instance = null;

        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // The listener is dropped with the fragment rather than the view, so the handlers of a
        // recreated view still reach it.
        listener = null;
        super.onDestroy();
    }

    public  interface TextEditListener {


    }




}
