/*
 * Edits the text of a layer handed over through the static FontUtils.editLayer and returns the
 * result as the "txt" extra. onCreate takes that layer as one of three types and seeds the
 * EditText and typeface from it. It also wires the diacritic bar and the done, cancel, reset and
 * undo buttons. For an animated line layer, done rescans the text for short numeric tokens and
 * rewrites each one into a marker chosen by the type name of the first filter. It then rebuilds
 * the ElementModel entries at the front of filters, recording each marker's character range, and
 * formatText reverses the rewriting when the text is loaded.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TachkilAdapter;
import app.colorpick.ColorPrefs;
import app.drawing.LayerConfig;
import app.drawing.ShapeLayer;
import app.drawing.TextLayer;
import app.ui.events.MoveCursorToEndTask;
import app.ui.events.RelativeInsetsListener;

import app.fonts.FontUtils;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.Arrays;

import app.model.effect.ElementModel;
import app.model.effect.GradientSpec;

import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;

import base.BaseActivity;

/**
 * Expects FontUtils.editLayer to be set before launch; onDestroy clears it along with the static
 * isActive flag.
 */
public class TextEditActivity extends BaseActivity {

    /**
     * Set when the edited layer is a TextBitmapRenderer; only this kind goes through formatText
     * and the marker rebuilding in the done handler.
     */
    public TextBitmapRenderer lineItem;
    /**
     * Text put into the editor on start; stays empty when none of the conditions in onCreate
     * assigns it.
     */
    public String currentText = "";
    /**
     * Static, so shared by every instance: true from onCreate until onDestroy.
     */
    public static boolean isActive = false;
    public RecyclerView tachkilList;
    /**
     * Inserts the tapped string at the selection start, so over a selected range it goes before
     * the selection rather than replacing it.
     */
    public TachkilAdapter.TachkilListener insertListener = new TachkilAdapter.TachkilListener() {
        @Override
        public final void onCharClick(String word) {
            textInput.getText().insert(textInput.getSelectionStart(), word);
        }
    };
    /**
     * Set when the edited layer is a sticker.TextLayer; its font and label are used only under the
     * conditions checked in onCreate.
     */
    public sticker.TextLayer boxItem;
    public EditText textInput;
    public ImageButton undoButton;
    /**
     * Holds the text cleared by the reset button so undo can restore it; each reset overwrites it.
     */
    public String backupText;
    /**
     * Set when the edited layer is a TextSticker.
     */
    public TextSticker plainItem;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 29 and above the window draws behind the system bars, so the insets listener set
        // below pads the root layout instead.
        if (Build.VERSION.SDK_INT >= 29) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView((int) R.layout.layout_add_text);
        setStatusBarColor(-14145496);
        if (Build.VERSION.SDK_INT >= 29) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.text_editor_root);
            ViewCompat.setOnApplyWindowInsetsListener(relativeLayout, new RelativeInsetsListener(relativeLayout, 1));
        }
        isActive = true;
        if (getIntent() != null) {
            // The three instanceof checks are independent, so each type the layer matches fills
            // its own field; the others stay null.
            Layer istiddObject = FontUtils.editLayer;
            if (istiddObject instanceof TextBitmapRenderer) {
                this.lineItem = (TextBitmapRenderer) istiddObject;

            }
            if (istiddObject instanceof sticker.TextLayer) {
                boxItem = (sticker.TextLayer) istiddObject;
            }
            if (istiddObject instanceof TextSticker) {
                plainItem = (TextSticker) istiddObject;
            }
            undoButton = findViewById(R.id.btn_undo);
            tachkilList = findViewById(R.id.rv_tachkil);
            // The diacritic bar is a fixed horizontal list, so fixed size, a cache of 30 item
            // views and no item animator keep it from rebinding or animating.
            tachkilList.setHasFixedSize(true);
            tachkilList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,
                    false));
            tachkilList.setItemViewCacheSize(30);
            tachkilList.setDrawingCacheEnabled(true);
            tachkilList.setDrawingCacheQuality(1048576);
            tachkilList.setItemAnimator((RecyclerView.ItemAnimator) null);
            // Fourteen fixed strings; a tap on any of them reaches insertListener.
            tachkilList.setAdapter(new TachkilAdapter(insertListener, Arrays.asList(new String[]{"\u0640 \u0640", "\u0640",
                    "\u064e", "\u064f", "\u0650", "\u0652", "\u0651", "\u064d", "\u064b", "\u064c", "\u0653\u0653\u0653",
                    "\u0654", "\u0655", "\u0670"})));
            textInput = findViewById(R.id.edit_text_view);

            // Focus is requested and the keyboard is forced open so typing can start at once; a
            // failure here is only logged.
            textInput.requestFocus();

            try {
                textInput.setFocusableInTouchMode(true);
                textInput.setFocusable(true);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                        InputMethodManager.SHOW_FORCED, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Later sources override earlier ones: a boxItem font beats a plainItem font, which
            // beats a lineItem font, and the bundled asset is the fallback when none is found.
            Typeface typeface = null;

            // Any exception in this block is swallowed, leaving the editor with whatever typeface
            // and text were set before it.
            try {
                if (lineItem != null) {
                    if (lineItem.textPaint != null) {
                        typeface = lineItem.textPaint.getTypeface();
                    }
                    // A line layer's text is loaded only when clipped is set; if it is also
                    // animated and has markers (count > 0), formatText first turns the stored
                    // markers back into plain numbers.
                    if (((LayerConfig) lineItem.layer).clipped) {

                        currentText = ((LayerConfig) lineItem.layer).text;
                        if (((LayerConfig) lineItem.layer).animated) {
                            if (((LayerConfig) lineItem.layer).count > 0) {

                                currentText = formatText(currentText);
                            }
                        }
                    }
                }

                if (plainItem != null) {
                    if (plainItem.textPaint != null) {
                        typeface = plainItem.textPaint.getTypeface();
                    }
                    // A TextSticker's label is always used, replacing any text taken from
                    // lineItem.
                    currentText = ((ShapeLayer) plainItem.layer).label;
                }

                if (boxItem != null) {
                    if (boxItem.fontLoader != null) {
                        typeface = boxItem.fontLoader.getTypefaceByName("RobotoCondensed");

                    }

                    // A box layer's label is used only when shadowEnabled is set.
                    if (((TextLayer) boxItem.layer).shadowEnabled) {
                        currentText = ((TextLayer) boxItem.layer).label;
                    }
                }

                if (typeface == null) {
                    typeface = Typeface.createFromAsset(this.getResources().getAssets(), "fonts/arabic/kurdish android.ttf");
                }

                textInput.setTypeface(typeface);
                textInput.setText(currentText);
                // Queued on the view so it runs after setText has taken effect.
                textInput.post(new MoveCursorToEndTask(this));
            } catch (Exception unused) {
            }

            findViewById(R.id.add_text_done_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty text sets no result, so the caller gets the default cancelled result;
                    // only non-empty text is returned.
                    boolean empty = textInput.getText().toString().isEmpty();
                    if (!empty) {
                        // A finished edit sets filled and uppercase on the layers; they are only
                        // ever set to true here.
                        if (plainItem != null) {
                            if (!((ShapeLayer) plainItem.layer).filled) {
                                ((ShapeLayer) plainItem.layer).filled = true;
                            }
                        }
                        if (boxItem != null) {
                            if (!((TextLayer) boxItem.layer).uppercase) {
                                ((TextLayer) boxItem.layer).uppercase = true;
                            }
                        }
                        // The trimmed text is returned unless the animated branch below replaces
                        // it.
                        String inputtedText = textInput.getText().toString().trim();
                        // Only animated line layers get number processing. The defaults (index 0,
                        // the first type name, scale 0.8484849f) apply when the layer had no
                        // markers, which sends the text to the first branch.
                        if (lineItem != null && ((LayerConfig) lineItem.layer).animated) {
                            StringBuilder text = new StringBuilder();
                            GradientSpec gradientSpec = ColorPrefs.getLastColorIcon(getApplicationContext());
                            GradientSpec colorNumber = ColorPrefs.getColorNumber(getApplicationContext());
                            int index = 0;
                            String type = "خط حفص";
                            float scale = 0.8484849f;
                            if (((LayerConfig) lineItem.layer).count > 0) {
                                // The settings of the first existing marker carry over to all new
                                // markers. The first count filters, which hold the old markers,
                                // are then removed before new ones are added.
                                index = ((ElementModel) ((LayerConfig) lineItem.layer).filters.get(0)).layerIndex;
                                type = ((ElementModel) ((LayerConfig) lineItem.layer).filters.get(0)).text;
                                scale = ((ElementModel) ((LayerConfig) lineItem.layer).filters.get(0)).scale;
                                LayerConfig elementItem = (LayerConfig) lineItem.layer;
                                elementItem.filters.subList(0, elementItem.count).clear();
                            }
                            ((LayerConfig) lineItem.layer).count = 0;
                            // The first branch also takes a non-zero index when the type is its
                            // first name; any other non-zero index goes to the second branch; the
                            // remaining branches match by type name with index 0.
                            if (type != null && (type.equals("خط ورش") || (index == 0 && type.equals("خط حفص")))) {
                                // Splitting on newline and single space turns consecutive spaces
                                // into empty tokens; parseInt throws on them, the exception is
                                // logged and the token is copied unchanged.
                                String[] lines = inputtedText.split("\n");
                                // Counts every character appended so far, spaces and newlines
                                // included, so it is always the offset where the next token
                                // starts.
                                int totalAaya = 0;

                                for (int ir = 0; ir < lines.length; ir++) {

                                    String[] letters = lines[ir].split(" ");

                                    for (int j = 0; j < letters.length; j++) {

                                        String letter = letters[j];
                                        // Only tokens under 4 characters that parse as an integer
                                        // become markers; longer tokens and words are copied as
                                        // they are.
                                        if (letter.length() < 4) {
                                            try {
                                                // the verse number becomes a single glyph of the font
                                                letter = "" + (char) (Integer.parseInt(letter) + 64511);
                                                // Example: in "abc 5", the token 5 becomes the
                                                // single char with code 5 + 64511 = 64516 at offset
                                                // 4, so width is 4 and height 5, marking the start
                                                // and the exclusive end of its range in the rebuilt
                                                // text.
                                                ElementModel elementModel = new ElementModel(1.3755151f, type);
                                                elementModel.flag();
                                                // For example, the third token (j = 2) of the second
                                                // line (ir = 1) in three-line text gets order 1 * 3
                                                // + 2 = 5.
                                                elementModel.order = ir * lines.length + j;
                                                elementModel.layerIndex = index;
                                                elementModel.width = totalAaya;
                                                elementModel.strokeStyle = colorNumber;
                                                elementModel.setFillStyle(gradientSpec);
                                                // Each marker is inserted at index 0 of filters, so
                                                // after the loop the last marker in the text comes
                                                // first. count rises once per marker, so it matches
                                                // the number of markers at the front that the next
                                                // edit clears.
                                                elementModel.height = letter.length() + totalAaya;
                                                ((LayerConfig) lineItem.layer).filters.add(0, elementModel);
                                                ((LayerConfig) lineItem.layer).incrementCount();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Runs for markers and plain tokens alike; for a marker
                                        // the new one-char string is what gets counted.
                                        totalAaya += letter.length();
                                        text.append(letter);
                                        if (j < letters.length - 1) {
                                            text.append(" ");
                                            ++totalAaya;
                                        }
                                    }
                                    // No newline follows the last line; split has already dropped
                                    // trailing empty lines, so trailing newlines are not returned.
                                    if (ir < lines.length - 1) {
                                        text.append("\n");
                                        ++totalAaya;

                                    }
                                }

                            } else if (index != 0) {

                                String[] lines = inputtedText.split("\n");
                                // The parsed integer is rewritten with the digits of the ar-EG
                                // locale, so the marker keeps the number but not its ASCII form.
                                java.text.NumberFormat formatter = java.text.NumberFormat.getInstance(new java.util.Locale("ar", "EG"));
                                int width = 0;
                                for (int ir = 0; ir < lines.length; ir++) {
                                    String[] words = lines[ir].split(" ");

                                    for (int j = 0; j < words.length; j++) {
                                        String aaya = words[j];
                                        if (aaya.length() < 4) {
                                            try {
                                                // Here the marker is the two-character prefix plus
                                                // the formatted digits, so input "12" gives 2 + 2 =
                                                // 4 characters and height = width + 4.
                                                aaya = "\u0627\u0627" + formatter.format(Integer.parseInt(aaya));
                                                ElementModel elementModel = new ElementModel(scale, type);
                                                elementModel.layerIndex = index;
                                                elementModel.order = ir * lines.length + j;
                                                elementModel.width = width;
                                                elementModel.flag();
                                                // In this branch the text and tag are always set,
                                                // while the later branches set them only when index
                                                // is non-zero.
                                                elementModel.text = "نور الهدى";
                                                elementModel.tag = "a";
                                                elementModel.strokeStyle = colorNumber;
                                                elementModel.setFillStyle(gradientSpec);
                                                elementModel.height = aaya.length() + width;
                                                ((LayerConfig) lineItem.layer).filters.add(0, elementModel);
                                                ((LayerConfig) lineItem.layer).incrementCount();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // width plays the same role as totalAaya above: the offset
                                        // where the next token starts.
                                        width += aaya.length();
                                        text.append(aaya);
                                        if (j < words.length - 1) {
                                            text.append(" ");
                                            ++width;
                                        }
                                    }


                                    if (ir < lines.length - 1) {
                                        text.append("\n");
                                        ++width;
                                    }
                                }


                            } else if (type != null && (type.equals("قالون") || type.equals("نستعليق"))) {


                                // Same scan as the branch above, with a different two-character
                                // prefix.
                                String[] lines = inputtedText.split("\n");
                                java.text.NumberFormat formatter = java.text.NumberFormat.getInstance(new java.util.Locale("ar", "EG"));
                                int width = 0;
                                for (int ir = 0; ir < lines.length; ir++) {
                                    String[] words = lines[ir].split(" ");

                                    for (int j = 0; j < words.length; j++) {
                                        String aaya = words[j];
                                        if (aaya.length() < 4) {
                                            try {
                                                // "7" becomes a three-character marker here: the two
                                                // prefix characters plus one digit.
                                                aaya = "'ا" + formatter.format(Integer.parseInt(aaya));
                                                ElementModel elementModel = new ElementModel(scale, type);
                                                elementModel.layerIndex = index;
                                                elementModel.order = ir * lines.length + j;
                                                elementModel.width = width;
                                                elementModel.flag();
                                                if (index != 0) {
                                                    elementModel.text = "نور الهدى";
                                                    elementModel.tag = "a";
                                                }
                                                elementModel.strokeStyle = colorNumber;
                                                elementModel.setFillStyle(gradientSpec);
                                                elementModel.height = aaya.length() + width;
                                                ((LayerConfig) lineItem.layer).filters.add(0, elementModel);
                                                ((LayerConfig) lineItem.layer).incrementCount();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        width += aaya.length();
                                        text.append(aaya);
                                        if (j < words.length - 1) {
                                            text.append(" ");
                                            ++width;
                                        }
                                    }


                                    if (ir < lines.length - 1) {
                                        text.append("\n");
                                        ++width;
                                    }
                                }


                            } else if (type != null && (type.equals("خط القرآن طه") || type.equals("نور الهدى"))) {
                                // Same scan with a one-character prefix, so "7" becomes two
                                // characters and width advances by 2.
                                String[] lines = inputtedText.split("\n");
                                java.text.NumberFormat formatter = java.text.NumberFormat.getInstance(new java.util.Locale("ar", "EG"));
                                int width = 0;
                                for (int ir = 0; ir < lines.length; ir++) {
                                    String[] words = lines[ir].split(" ");

                                    for (int j = 0; j < words.length; j++) {
                                        String aaya = words[j];
                                        if (aaya.length() < 4) {
                                            try {
                                                aaya = "\u06dd" + formatter.format(Integer.parseInt(aaya));
                                                ElementModel elementModel = new ElementModel(scale, type);
                                                elementModel.layerIndex = index;
                                                elementModel.order = ir * lines.length + j;
                                                elementModel.width = width;
                                                elementModel.flag();
                                                if (index != 0) {
                                                    elementModel.text = "نور الهدى";
                                                    elementModel.tag = "a";
                                                }
                                                elementModel.strokeStyle = colorNumber;
                                                elementModel.setFillStyle(gradientSpec);
                                                elementModel.height = aaya.length() + width;
                                                ((LayerConfig) lineItem.layer).filters.add(0, elementModel);
                                                ((LayerConfig) lineItem.layer).incrementCount();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        width += aaya.length();
                                        text.append(aaya);
                                        if (j < words.length - 1) {
                                            text.append(" ");
                                            ++width;
                                        }
                                    }


                                    if (ir < lines.length - 1) {
                                        text.append("\n");
                                        ++width;
                                    }
                                }

                            } else if (type != null && (type.equals("كتاب") || type.equals("خط القران-اميري"))) {


                                // Formats the number first and adds the prefix afterwards, giving
                                // the same marker shape as the previous branch.
                                String[] lines = inputtedText.split("\n");
                                String aaya;
                                java.text.NumberFormat formatter = java.text.NumberFormat.getInstance(new java.util.Locale("ar", "EG"));
                                int width = 0;
                                for (int ir = 0; ir < lines.length; ir++) {
                                    String[] words = lines[ir].split(" ");

                                    for (int j = 0; j < words.length; j++) {
                                        aaya = words[j];
                                        if (aaya.length() < 4) {
                                            try {
                                                aaya = formatter.format(Integer.parseInt(aaya));
                                                aaya = "\u06dd" + aaya;
                                                ElementModel elementModel = new ElementModel(scale, type);
                                                elementModel.flag();
                                                elementModel.order = ir * lines.length + j;
                                                elementModel.layerIndex = index;
                                                elementModel.strokeStyle = colorNumber;
                                                elementModel.setFillStyle(gradientSpec);
                                                elementModel.width = width;
                                                elementModel.height = aaya.length() + width;
                                                ((LayerConfig) lineItem.layer).filters.add(0, elementModel);
                                                ((LayerConfig) lineItem.layer).incrementCount();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        width += aaya.length();
                                        text.append(aaya);
                                        if (j < words.length - 1) {
                                            text.append(" ");
                                            ++width;
                                        }
                                    }


                                    if (ir < lines.length - 1) {
                                        text.append("\n");
                                        ++width;
                                    }
                                }
                            } else if (type != null && (type.equals("في القرآن"))) {
                                String[] lines = inputtedText.split("\n");
                                String aaya;
                                java.text.NumberFormat formatter = java.text.NumberFormat.getInstance(new java.util.Locale("ar", "EG"));
                                int width = 0;
                                for (int ir = 0; ir < lines.length; ir++) {
                                    String[] words = lines[ir].split(" ");

                                    for (int j = 0; j < words.length; j++) {
                                        aaya = words[j];
                                        if (aaya.length() < 4) {
                                            try {
                                                aaya = formatter.format(Integer.parseInt(aaya));
                                                // The digits are wrapped between two bracket
                                                // characters instead of getting a prefix, so "7"
                                                // becomes three characters; only these markers get
                                                // hidden set.
                                                aaya = "\ufd3f" + aaya + "\ufd3e";
                                                ElementModel elementModel = new ElementModel(scale, type);
                                                elementModel.order = ir * lines.length + j;
                                                elementModel.layerIndex = index;
                                                elementModel.width = width;
                                                elementModel.flag();
                                                elementModel.hidden = true;
                                                elementModel.strokeStyle = colorNumber;
                                                elementModel.setFillStyle(gradientSpec);
                                                elementModel.height = aaya.length() + width;
                                                ((LayerConfig) lineItem.layer).filters.add(0, elementModel);
                                                ((LayerConfig) lineItem.layer).incrementCount();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        width += aaya.length();
                                        text.append(aaya);
                                        if (j < words.length - 1) {
                                            text.append(" ");
                                            ++width;
                                        }
                                    }


                                    if (ir < lines.length - 1) {
                                        text.append("\n");
                                        ++width;
                                    }
                                }
                            }

                            // Unless maxIndex is -1, it moves to the last filter index, so it
                            // stays in range after filters were trimmed and refilled.
                            LayerConfig v = (LayerConfig) lineItem.layer;
                            if (v.maxIndex != -1) {
                                v.maxIndex = v.filters.size() - 1;
                            }
                            // The rebuilt text, with markers in place of numbers, replaces the
                            // trimmed input as the returned value.
                            inputtedText = text.toString();
                        }
                        hideKeyboard();
                        Intent intent = new Intent();
                        intent.putExtra("txt", inputtedText);
                        // -1 is Activity.RESULT_OK; the caller reads the edited text from the
                        // "txt" extra.
                        setResult(-1, intent);
                    } else {
                        hideKeyboard();
                    }
                    // The empty and non-empty paths both end the activity here.
                    finish();
                }
            });
            findViewById(R.id.add_text_cancel_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel sets no result and leaves the layer untouched.
                    hideKeyboard();
                    finish();
                }
            });

            findViewById(R.id.btn_recet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Reset does nothing on empty text, so backupText is never overwritten by an
                    // empty string and undo stays hidden.
                    boolean empty = textInput.getText().toString().isEmpty();
                    if (empty) return;
                    backupText = textInput.getText().toString();
                    textInput.setText("");
                    undoButton.setVisibility(View.VISIBLE);
                }
            });

            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Restores the saved text with the cursor at its end and hides the button
                    // until the next reset; backupText keeps its value.
                    textInput.setText(backupText);
                    Selection.setSelection(textInput.getText(), textInput.length());
                    undoButton.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Toggles the soft keyboard with HIDE_IMPLICIT_ONLY; any exception is logged, not thrown.
     */
    public final void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        // Detaching the adapter and dropping the listener release references back to this
        // activity; clearing editLayer keeps the next launch from picking up this layer.
        RecyclerView recyclerView = this.tachkilList;
        if (recyclerView != null) {
            recyclerView.setAdapter((RecyclerView.Adapter<?>) null);
            this.tachkilList = null;
        }
        FontUtils.editLayer = null;
        this.insertListener = null;
        isActive = false;
        super.onDestroy();
    }

    // Turns the stored verse-number markers back into plain editable numbers
    public final String formatText(String border) {

        String big;
        StringBuilder text = new StringBuilder();

        // The type name is read from the first filter only when that marker has index 0; otherwise
        // big stays null. The caller in onCreate calls this only when count > 0, so filters has a
        // first entry.
        if (((LayerConfig) lineItem.layer).count > 0 &&
                ((ElementModel) ((LayerConfig) lineItem.layer).filters.get(0)).layerIndex == 0) {
            big = ((ElementModel) ((LayerConfig) lineItem.layer).filters.get(0)).text;
        } else big = null;


        if (big != null && (big.equals("خط ورش") || big.equals("خط حفص"))) {
            // Reverses the single-char markers: a char code strictly between 64511 and 64797 maps
            // back to its number, e.g. 64516 gives "5". Other short tokens stay as they are, and
            // an empty token throws on charAt(0), which is logged.
            String[] lines = border.split("\n");
            for (int ir = 0; ir < lines.length; ir++) {
                String[] words = lines[ir].split(" ");

                for (int j = 0; j < words.length; j++) {
                    String letter = words[j];

                    if (letter.length() < 4) {
                        try {
                            int a = letter.charAt(0);

                            if (a > 64511 && a < 64797) {
                                letter = "" + (a - 64511);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    text.append(letter);
                    if (j < words.length - 1) {
                        text.append(" ");
                    }
                }


                if (ir < lines.length - 1) {
                    text.append("\n");
                }
            }

        } else if (((ElementModel) ((LayerConfig) lineItem.layer).filters.get(0)).layerIndex != 0) {
            // A non-zero index means the markers used the two-character prefix; String.replace
            // removes it everywhere in the text, not only in marker tokens.
            text.append(border.replace("\u0627\u0627", ""));


        } else if (big != null && (big.equals("قالون") || big.equals("نستعليق"))) {
            // Removes this branch's two-character prefix everywhere in the text.
            text.append(border.replace("'ا", ""));
        } else if (big != null && (big.equals("نور الهدى") || big.equals("خط القرآن طه"))) {
            // Both type names used the same one-character prefix, removed everywhere in the text.
            text.append(border.replace("\u06dd", ""));
        } else if (big != null && (big.equals("خط القران-اميري") || big.equals("كتاب"))) {
            // Same prefix and the same removal as the branch above, for the other two type names.
            text.append(border.replace("\u06dd", ""));
        } else if (big != null && (big.equals("في القرآن"))) {
            String[] lines = border.split("\n");
            for (int ir = 0; ir < lines.length; ir++) {
                String[] words = lines[ir].split(" ");

                for (int j = 0; j < words.length; j++) {
                    String letter = words[j];

                    // Only tokens under 7 characters lose the two bracket characters; longer
                    // tokens keep them.
                    if (letter.length() < 7) {
                        try {

                            if (letter.contains("\ufd3f")) {
                                letter = letter.replace("\ufd3f", "");
                            }
                            if (letter.contains("\ufd3e")) {
                                letter = letter.replace("\ufd3e", "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    text.append(letter);
                    if (j < words.length - 1) {
                        text.append(" ");
                    }
                }


                if (ir < lines.length - 1) {
                    text.append("\n");
                }
            }
        }
        // When no branch matches, the builder is still empty and an empty string is returned.
        return text.toString();
    }
}
