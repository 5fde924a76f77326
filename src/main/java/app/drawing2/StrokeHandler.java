/*
 * Contract for stroke drawers: accept a brush, draw onto a canvas, and react to a color-selection
 * touch sample.
 */
package app.drawing2;

import android.graphics.Canvas;

import app.drawing.TouchSample;

public interface StrokeHandler {
    void setBrush(Brush brush);
    void draw(Canvas c);
    void onColorSelected(TouchSample touchSample);
}
