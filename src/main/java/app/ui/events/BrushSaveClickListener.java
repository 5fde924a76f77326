/*
 * Saves the result of the brush-colouring screen. A user without pro is first checked against a
 * free-save counter in preferences that defaults to 10. At zero, a subscription dialog is shown
 * and nothing is saved; otherwise the counter drops by one when strokes exist. If the shared
 * FontUtils text layer is set, the brush colour and stroke paints are written into its LayerConfig
 * and the activity finishes. If only an image layer is set, an output size is picked from the
 * project's format code and the image is loaded asynchronously, with BitmapResultCallback
 * finishing the work.
 */
package app.ui.events;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.colorpick.BillingPreferences;
import app.colorpick.BitmapLoader;
import app.colorpick.BitmapUtils;
import sticker.TextBitmapRenderer;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import app.fonts.FontUtils;
import app.drawing.LayerConfig;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FButton;

public final class BrushSaveClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;
    @Override
    public void onClick(View view) {
        // Pro users skip the whole free-save check, and the counter is never read or changed for
        // them.
        if (!BillingPreferences.isProUnlocked(activity.getApplicationContext())) {
            // A missing counter reads as 10, so a user who has never saved starts with ten free
            // saves.
            boolean hasFreeSaves = activity.getApplicationContext()
                    .getSharedPreferences("ActPreference", 0)
                    .getInt("freeSaveCountBrush", 10) > 0;
            if (!hasFreeSaves) {
                // No free saves left: offer the subscription instead
                Dialog[] dialogs = new Dialog[1];
                // The dialog and its root view sit in one-element arrays so that
                // TryProClickListener gets the same holders and can reach them later.
                dialogs[0] = new Dialog(activity, R.style.AppTheme_AppCompat_Dialog_Alert_NoFloating);
                // Feature 1 removes the title bar. The window spans the screen width and wraps its
                // height, and the transparent background lets the inflated layout's own shape
                // show.
                dialogs[0].requestWindowFeature(1);
                dialogs[0].getWindow().setLayout(-1, -2);
                dialogs[0].getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialogs[0].setCancelable(true);
                View[] views = new View[1];
                views[0] = LayoutInflater.from(activity).inflate(R.layout.layout_rate_app, null);
                dialogs[0].setContentView(views[0]);
                Typeface typeface = Typeface.createFromAsset(activity.getResources().getAssets(),
                        "fonts/arabic/\u0627\u0644\u0645\u0633\u064a\u0631\u064a.ttf");
                FButton proButton = (FButton) views[0].findViewById(R.id.btn_try_pro);
                proButton.setOnClickListener(new TryProClickListener(activity, dialogs, views));
                TextView remindButton = (TextView) views[0].findViewById(R.id.btn_remander);
                TextView messageText = (TextView) views[0].findViewById(R.id.text_rate_app);
                // The rate-app layout is reused here: its remind button is hidden (8 is GONE),
                // while the disable icon and subscribe text below are shown (0 is VISIBLE).
                remindButton.setVisibility(8);
                if (typeface != null) {
                    messageText.setTypeface(typeface);
                    proButton.setTypeface(typeface);
                }
                messageText.setText(activity.resources.getString(R.string.dialog_billing));
                proButton.setText(activity.resources.getString(R.string.subscibe));
                views[0].findViewById(R.id.disable_ic).setVisibility(0);
                TextView subscribeText = (TextView) views[0].findViewById(R.id.dialog_susbcribe);
                subscribeText.setVisibility(0);
                subscribeText.setText(activity.resources.getString(R.string.subsribe_to_unlock));
                dialogs[0].show();
                // Returning here leaves both the counter and every layer unchanged while the user
                // has no free saves left.
                return;
            }
            // A save is only charged when at least one stroke exists and the view's pressed flag
            // is set, so saving an untouched canvas costs nothing. With the default of 10, one
            // charged save stores 9.
            boolean hasContent = activity.colorHandView.strokes.size() > 0
                    && activity.colorHandView.pressed;
            if (hasContent) {
                SharedPreferences prefs = activity.getApplicationContext()
                        .getSharedPreferences("ActPreference", 0);
                prefs.edit().putInt("freeSaveCountBrush",
                        prefs.getInt("freeSaveCountBrush", 10) - 1).apply();
            }
        }

        // The text layer takes priority: the image path below runs only when no text layer is set,
        // and when neither is set the click does nothing more.
        TextBitmapRenderer layer = FontUtils.textLayer;
        if (layer != null) {
            // The stroke colour is replaced only when a colour was picked, while the effects list
            // is always overwritten with the view's current getListTachkilPaint result.
            if (activity.brushColor != null)
                ((LayerConfig) layer.layer).transform.setColor(activity.brushColor);
            ((LayerConfig) FontUtils.textLayer.layer).effects =
                    activity.colorHandView.getListTachkilPaint();
            TextBitmapRenderer current = FontUtils.textLayer;
            // With no effects, the renderer's max width ratio is set to 0.95 before redrawing;
            // with effects, the existing ratio is kept.
            if (((LayerConfig) current.layer).effects == null) {
                current.maxWidthRatio = 0.95F;
            }
            // The bitmap is rebuilt from the updated config before the drawing view frees its
            // resources and the activity returns RESULT_OK (-1) to its caller.
            current.invalidateBitmap();
            activity.colorHandView.releaseResources();
            activity.setResult(-1);
            activity.finish();
        } else if (FontUtils.imageLayer != null) {
            ProjectState editorState = FontUtils.editorState;
            // Without a project state there is no format to size against, so saveAndFinish is
            // called with null.
            if (editorState == null) {
                activity.saveAndFinish(null);
            } else {
                // Output size for the selected canvas format
                int sizeType = editorState.opacity;
                int width;
                int height;
                // Each listed code maps to a fixed size, and the first match wins. For example,
                // code 3 gives 1080×1080, code 9 gives 1920×1080, and codes 4 and 7 both give
                // 750×1334.
                if (sizeType == 3) {
                    width = 1080;
                    height = 1080;
                } else if (sizeType == 4) {
                    width = 750;
                    height = 1334;
                } else if (sizeType == 9) {
                    width = 1920;
                    height = 1080;
                } else if (sizeType == 19) {
                    width = 1024;
                    height = 500;
                } else if (sizeType == 7) {
                    width = 750;
                    height = 1334;
                } else if (sizeType == 18) {
                    width = 1080;
                    height = 608;
                } else if (sizeType == 12) {
                    width = 1280;
                    height = 720;
                } else if (sizeType == 13) {
                    width = 1640;
                    height = 624;
                } else if (sizeType == 20) {
                    width = 1702;
                    height = 630;
                } else if (sizeType == 22) {
                    width = 1920;
                    height = 480;
                } else if (sizeType == 11) {
                    width = 1200;
                    height = 675;
                } else if (sizeType == 21) {
                    width = 1500;
                    height = 500;
                } else if (sizeType == 14) {
                    width = 1200;
                    height = 630;
                } else if (sizeType == 17) {
                    width = 1600;
                    height = 1200;
                } else if (sizeType == 10) {
                    width = 2560;
                    height = 1440;
                } else if (sizeType == 6) {
                    width = 1080;
                    height = 1350;
                } else if (sizeType == 15) {
                    width = 1080;
                    height = 566;
                } else if (sizeType == 8) {
                    width = 735;
                    height = 1102;
                } else if (sizeType == 16) {
                    width = 1200;
                    height = 628;
                } else if (sizeType == 19) {
                    width = 1024;
                    height = 500;
                } else if (sizeType == 0) {
                    // Code 0 takes the custom size from the project's StickerAsset. If either side
                    // is over 3000, both sides are replaced by the point BitmapUtils.fitInside
                    // returns for a 3000 limit.
                    StickerAsset customSize = editorState.textStyle;
                    width = customSize.width;
                    height = customSize.height;
                    if (width > 3000 || height > 3000) {
                        Point point = BitmapUtils.fitInside(3000.0F, width, height);
                        width = point.x;
                        height = point.y;
                    }
                } else if (sizeType == 23) {
                    width = editorState.outline;
                    height = editorState.padding;
                } else {
                    width = 1080;
                    height = 1920;
                }
                // With a factor of 1.0, the scaled sizes equal width and height; for example,
                // 1080×1920 stays 1080×1920.
                int scaledWidth = (int) (width * 1.0F);
                int scaledHeight = (int) (height * 1.0F);
                Uri uri = FontUtils.imageLayer.contentUri;
                // The loader gets the longer side for both bounds, so a 1080×1920 target loads
                // within 1920×1920 using the image layer's clip. The exact target size goes
                // separately to BitmapResultCallback.
                int max = Math.max(width, height);
                BitmapLoader.loadCroppedAsync(FontUtils.imageLayer.layer.clip, activity, max, max, uri,
                        new BitmapResultCallback(activity, scaledWidth, scaledHeight, width, height));
            }
        }
    }
    public BrushSaveClickListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }
}
