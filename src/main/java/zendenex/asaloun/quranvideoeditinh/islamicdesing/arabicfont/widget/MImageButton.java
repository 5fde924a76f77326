/*
 * Image button that, while pressed, turns on the overlay of the color hand view held by its press
 * listener's activity and turns it off on release. The listener is stored through setiCallabck;
 * until one is set, touches change nothing.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import app.ui.events.BrushColorCallback;

public class MImageButton extends AppCompatImageButton {

    public MImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == 0 &&
                        MImageButton.this.pressListener != null) {
                    // The press listener must be a BrushColorCallback here, or the cast throws
                    // ClassCastException. Action 0 is ACTION_DOWN.
                    TachkilColorHandView handView = ((BrushColorCallback) MImageButton.this.pressListener).activity.colorHandView;
                    handView.overlayEnabled = true;
                    handView.invalidate();
                }

                // Action 1 is ACTION_UP. Calling invalidate makes the hand view redraw with the
                // overlay hidden.
                if (motionEvent.getAction() == 1 &&
                        MImageButton.this.pressListener != null) {
                    TachkilColorHandView handView = ((BrushColorCallback) MImageButton.this.pressListener).activity.colorHandView;
                    handView.overlayEnabled = false;
                    handView.invalidate();
                }

                // Returning false lets the button's normal press and click handling continue.
                return false;
            }
        });
    }




    public void setiCallabck(MImageButton.PressListener pressListener) {
        this.pressListener = pressListener;
    }

 /**
  * A marker type with no methods. Only the cast in the touch listener gives it meaning.
  */
 public  interface PressListener {}

    public MImageButton.PressListener pressListener;

}
