/*
 * Shows a dialog where the user types a colour and turns the entry into a hex string. On success,
 * the string is pushed into a ColorPickerView and a TextView. The choose button first tries a
 * fixed table of colour names, then treats the entry as hex: it ensures a leading '#', pads short
 * entries to seven characters and checks that every following character is a hex digit. A rejected
 * entry sets an error on the field and keeps the dialog open; an accepted one closes it. The soft
 * keyboard is toggled when the dialog opens and again on either button.
 */
package app.colorpick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;
import app.fonts.FontUtils;

public final class HexColorDialog {

    public static void showHexColorDialog(final Activity activity, final ColorPickerView colorPickerView, final TextView textView, Resources resources) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(1);
        dialog.getWindow().setLayout(-1, -2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // can.
        dialog.setCancelable(false);
        final View[] viewArr = {LayoutInflater.from(activity).inflate(R.layout.layout_add_hex_color, null)};
        dialog.setContentView(viewArr[0]);
        final EditText editText = (EditText) viewArr[0].findViewById(R.id.edit_text_view);
        editText.setTypeface(FontUtils.getTypeface(activity, resources));
        editText.requestFocus();
        LinearLayout linearLayout = (LinearLayout) viewArr[0].findViewById(R.id.btn_choose_dialog);
        LinearLayout linearLayout2 = (LinearLayout) viewArr[0].findViewById(R.id.btn_cancel_dialog);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                try {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The entry is trimmed first, so one made only of spaces counts as empty, skips
                // all parsing and ends in the error.
                String input = editText.getText().toString().trim();
                String str = null;
                if (input.length() >= 1) {
                    // Arabic color names
                    switch (input) {
                        // Each recognised name maps straight to a six-digit hex string and
                        // bypasses the checks below, and alternate spellings share one case. The
                        // match is exact, so any other spelling falls through to hex parsing.
                        case "\u0631\u0645\u0627\u062f\u064a":
                            str = "#808080";
                            break;
                        case "\u0648\u0631\u062f\u064a":
                            str = "#FFC0CB";
                            break;
                        case "\u0645\u0627\u0631\u0648\u0646":
                            str = "#800000";
                            break;
                        case "\u0623\u0628\u064a\u0636":
                        case "\u0627\u0628\u064a\u0636":
                            str = "#ffffff";
                            break;
                        case "\u0623\u0631\u062c\u0648\u0627\u0646\u064a":
                        case "\u0627\u0631\u062c\u0648\u0627\u0646\u064a":
                            str = "#800080";
                            break;
                        case "\u0623\u0632\u0631\u0642":
                        case "\u0627\u0632\u0631\u0642":
                            str = "#0000ff";
                            break;
                        case "\u0623\u0633\u0648\u062f":
                        case "\u0627\u0633\u0648\u062f":
                            str = "#000000";
                            break;
                        case "\u0623\u0635\u0641\u0631":
                        case "\u0627\u0635\u0641\u0631":
                            str = "#ffff00";
                            break;
                        case "\u0623\u062d\u0645\u0631":
                        case "\u0627\u062d\u0645\u0631":
                            str = "#ff0000";
                            break;
                        case "\u0623\u062e\u0636\u0631":
                        case "\u0627\u062e\u0636\u0631":
                            str = "#00FF00";
                            break;
                        case "\u0628\u0631\u062a\u0642\u0627\u0644\u064a":
                            str = "#FFA500";
                            break;
                        case "\u0641\u0636\u064a":
                            str = "#C0C0C0";
                            break;
                        case "\u0630\u0647\u0628\u064a":
                            str = "#FFD700";
                            break;
                    }
                    if (str == null) {
                        // Only entries without a leading '#' go through the concat helper with
                        // "#"; an entry that already has one is kept as typed.
                        if (input.charAt(0) != '#') {
                            input = android.support.v4.media.ExtractedHelpers.concat("#", input);
                        }
                        StringBuilder sb = new StringBuilder(input);
                        // Only entries shorter than seven characters are padded, so longer ones
                        // such as "#80ff0000" pass through unchanged.
                        if (sb.length() < 7) {
                            // pad with 'f' or 'F' when the entry already contains "fff"/"FFF", else with '0'
                            int padChar = 48;
                            // The check looks at the entry before padding: "#fff" pads to
                            // "#ffffff", "#FFF" to "#FFFFFF" and "#abc" to "#abc000".
                            if (input.contains("fff")) {
                                padChar = 102;
                            } else if (input.contains("FFF")) {
                                padChar = 70;
                            }
                            while (sb.length() < 7) {
                                sb.append((char) padChar);
                            }
                        }
                        input = sb.toString();
                        boolean valid = true;
                        // Index 0 holds the '#', so checking starts at 1, and the first non-hex
                        // character ends the loop. For example, "#12g" becomes "#12g000" and is
                        // rejected at the 'g'.
                        for (int idx = 1; idx < input.length(); idx++) {
                            if ((input.charAt(idx) >= '0' && input.charAt(idx) <= '9') || ((input.charAt(idx) >= 'a' && input.charAt(idx) <= 'f') || (input.charAt(idx) >= 'A' && input.charAt(idx) <= 'F'))) {
                                valid = true;
                            } else {
                                valid = false;
                            }
                            if (!valid) {
                                break;
                            }
                        }
                        if (!valid) {
                            // A null here reaches the error branch below, just as an empty entry
                            // does.
                            input = null;
                        }
                        str = input;
                    }
                }
                if (str == null) {
                    // The dialog stays open so the user can correct the entry.
                    editText.setError("\u0644\u0648\u0646 \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f !");
                } else {
                    // Color.parseColor can still throw for a string that passed the digit check,
                    // such as seven digits after the '#'. The exception is only logged, and the
                    // dialog still closes with the picker and the text unchanged.
                    try {
                        colorPickerView.setInitialColor(Color.parseColor(str));
                        textView.setText(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    viewArr[0] = null;
                }
            }
        });
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                viewArr[0] = null;
            }
        });
        dialog.show();
        // Toggling after show() brings the keyboard up with the dialog. The choose button toggles
        // it again even when it rejects the entry and leaves the dialog open.
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(2, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
