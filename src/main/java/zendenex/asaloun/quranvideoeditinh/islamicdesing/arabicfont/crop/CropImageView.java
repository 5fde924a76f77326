package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's own image cropper. It loads a picture from a uri, shows it fitted in the view under a
 * crop window (CropOverlayView) the user drags, turns it by quarter turns and mirrors it through
 * the image matrix, and cuts out the part under the window as it is shown. The window is kept in
 * the picture's pixels, so it follows the picture through every turn and flip.
 */
public class CropImageView extends FrameLayout {
    /** A fixed getCroppedImage option: the cut is scaled to exactly the size asked for. */
    private static final int RESIZE_EXACT = 3;

    public enum CropShape {
        RECTANGLE
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnSetCropOverlayMovedListener {
        /** Called with the crop window in view coordinates whenever it changes. */
        void onCropOverlayMoved(Rect rect);
    }

    public final CropOverlayView cropOverlayView;
    public boolean flipHorizontally;
    public boolean flipVertically;
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    /** The crop window in the picture's pixels. */
    private final RectF cropRectInImage = new RectF();
    private Bitmap bitmap;
    private int degreesRotated;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean showProgressBar = true;
    private boolean showCropOverlay = true;
    private Uri loadingUri;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnSetCropOverlayMovedListener onSetCropOverlayMovedListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropOverlayView = new CropOverlayView(context);
        cropOverlayView.owner = this;
        cropOverlayView.setVisibility(INVISIBLE);
        addView(cropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnSetCropOverlayMovedListener(OnSetCropOverlayMovedListener listener) {
        onSetCropOverlayMovedListener = listener;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
        progressBar.setVisibility(showProgressBar && loadingUri != null ? VISIBLE : GONE);
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        cropOverlayView.setVisibility(showCropOverlay && bitmap != null ? VISIBLE : INVISIBLE);
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        cropOverlayView.invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        cropOverlayView.setFixedAspectRatio(fixedAspectRatio);
    }

    /**
     * Decodes the picture on a background thread and sets it on the main thread; the listener
     * hears of it either way. A later call or clearImage drops a load still running.
     */
    public void setImageUriAsync(final Uri uri) {
        // Clearing first nulls loadingUri, so the result of any earlier load is dropped when it
        // arrives, and it resets the old picture, turns and flips.
        clearImage();
        // Set after clearImage, which nulls it; the posted result is kept only while this field
        // still holds this uri.
        loadingUri = uri;
        setShowProgressBar(showProgressBar);
        // The background thread holds only the application context, not the view's.
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                Exception error = null;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    decoded = BitmapFactory.decodeStream(in);
                    if (decoded == null) {
                        throw new IOException("Cannot decode " + uri);
                    }
                    // A camera picture stands as the camera saw it; its Exif tag says how to turn it.
                    try (InputStream exifIn = context.getContentResolver().openInputStream(uri)) {
                        int degrees = new ExifInterface(exifIn).getRotationDegrees();
                        if (degrees != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(degrees);
                            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                        }
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = decoded;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later setImageUriAsync or clearImage changed loadingUri, so this
                        // result is stale and the listener is not told.
                        if (loadingUri != uri) {
                            return;
                        }
                        loadingUri = null;
                        setShowProgressBar(showProgressBar);
                        // On failure the view stays empty, but the listener still hears of it with
                        // the error.
                        if (result != null) {
                            setBitmap(result);
                        }
                        if (onSetImageUriCompleteListener != null) {
                            onSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                        }
                    }
                });
            }
        }).start();
    }

    private void setBitmap(Bitmap bitmap) {
        // The bitmap is set before the overlay visibility and resetCropRect, which both read it.
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        setShowCropOverlay(showCropOverlay);
        resetCropRect();
    }

    /** Drops the picture, any load still running, the turns and the flips. */
    public void clearImage() {
        loadingUri = null;
        bitmap = null;
        imageView.setImageBitmap(null);
        degreesRotated = 0;
        flipHorizontally = false;
        flipVertically = false;
        cropRectInImage.setEmpty();
        // Empty bounds make the overlay ignore touches and draw nothing until a picture is fitted.
        cropOverlayView.setCropWindowRect(new RectF(), new RectF());
        setShowCropOverlay(showCropOverlay);
        setShowProgressBar(showProgressBar);
    }

    public int getImageWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getImageHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public int getRotatedDegrees() {
        return degreesRotated;
    }

    /** The whole picture, in its pixels. */
    public Rect getWholeImageRect() {
        return new Rect(0, 0, getImageWidth(), getImageHeight());
    }

    /** The crop window in the picture's pixels, as the picture is stored (before turns and flips). */
    public Rect getCropRect() {
        Rect rect = new Rect();
        cropRectInImage.round(rect);
        // Rect.intersect leaves the rect unchanged when there is no overlap, so the window is
        // emptied explicitly.
        if (!rect.intersect(getWholeImageRect())) {
            rect.setEmpty();
        }
        return rect;
    }

    /**
     * The crop window in the picture's pixels as the picture is shown, turned and flipped, so its
     * size is the size of getCroppedImage(); null while there is no picture.
     */
    public Rect getCroppingRect() {
        if (bitmap == null) {
            return null;
        }
        // Scale 1 gives the shown orientation in picture pixels; moving the mapped picture to 0,0
        // puts the window in the shown picture's frame. For a 400x300 picture turned 90, the
        // stored window (0,0,100,50) comes out as (250,0,300,100).
        Matrix matrix = shownMatrix(1, 1);
        RectF whole = new RectF(getWholeImageRect());
        matrix.mapRect(whole);
        matrix.postTranslate(-whole.left, -whole.top);
        RectF crop = new RectF(getCropRect());
        matrix.mapRect(crop);
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    /** Turns the picture by the given degrees (quarter turns), clockwise as shown. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        // With one mirror on, a turn of the stored picture goes the other way on the screen.
        if (flipHorizontally != flipVertically) {
            degrees = -degrees;
        }
        // Keeps the angle in 0..359 for negative turns too: 0 plus -90 gives (-90 + 360) % 360 =
        // 270.
        degreesRotated = ((degreesRotated + degrees) % 360 + 360) % 360;
        // A turn swaps the shown sides, so a fixed-ratio window is refitted rather than carried
        // over.
        if (cropOverlayView.fixedAspectRatio) {
            fitCropRectToAspectRatio();
        } else {
            applyImageMatrix(getWidth(), getHeight(), true, true);
        }
    }

    /**
     * Fits the picture, turned and flipped, into a width by height view. With center the crop
     * window follows its part of the picture; without it, the window stays where it is on the
     * screen and takes the part of the picture now under it. notifyMoved tells the moved listener.
     */
    public void applyImageMatrix(float width, float height, boolean center, boolean notifyMoved) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        RectF window = cropOverlayView.getCropWindowRect();
        // A turn of 90 or 270 swaps the shown width and height.
        boolean odd = degreesRotated % 180 != 0;
        float shownWidth = odd ? bitmap.getHeight() : bitmap.getWidth();
        float shownHeight = odd ? bitmap.getWidth() : bitmap.getHeight();
        // 16dp, but no more than an eighth of the shorter side: at density 2 in a 200x400 view,
        // min(32, 25) = 25.
        float margin = Math.min(16 * getResources().getDisplayMetrics().density, Math.min(width, height) / 8);
        // Fit the shown picture inside the margins. For a 2000x1000 picture in a 1000x1000 view at
        // density 1, margin 16 gives scale min(968/2000, 968/1000) = 0.484.
        float scale = Math.min((width - 2 * margin) / shownWidth, (height - 2 * margin) / shownHeight);
        imageMatrix.set(shownMatrix(scale, scale));
        // shownMatrix leaves the picture centred on the origin; this moves it to the view's
        // centre.
        imageMatrix.postTranslate(width / 2f, height / 2f);
        // The inverse maps the overlay's window back to picture pixels here and in
        // onCropWindowChanged.
        imageMatrix.invert(inverseMatrix);
        imageView.setImageMatrix(imageMatrix);
        // An empty window (nothing shown yet) keeps the stored picture rect as it is.
        if (!center && !window.isEmpty()) {
            inverseMatrix.mapRect(cropRectInImage, window);
            clampCropRect();
        }
        RectF bounds = new RectF(getWholeImageRect());
        imageMatrix.mapRect(bounds);
        // In both cases the screen window is rebuilt from the picture rect; mapRect returns a
        // sorted rect even after a turn or mirror.
        window.set(cropRectInImage);
        imageMatrix.mapRect(window);
        cropOverlayView.setCropWindowRect(bounds, window);
        if (notifyMoved) {
            notifyCropOverlayMoved(window);
        }
    }

    /** Turn and flips about the picture's centre, scaled, with the centre at the origin. */
    private Matrix shownMatrix(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(degreesRotated);
        // Mirroring comes after the turn, so the flips act on the shown axes whatever the turn.
        matrix.postScale(flipHorizontally ? -scaleX : scaleX, flipVertically ? -scaleY : scaleY);
        return matrix;
    }

    public Bitmap getCroppedImage() {
        return getCroppedImage(0, 0, 0);
    }

    /**
     * The part of the picture under the crop window, turned and flipped as shown. With a
     * requested size (in the stored picture's orientation, as getCropRect gives it) the cut is
     * scaled to it: exactly for option 3, else to fit within it keeping its shape.
     */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight, int option) {
        Rect rect = getCropRect();
        if (bitmap == null || rect.isEmpty()) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The request is measured against getCropRect's stored sides. A 400x200 cut asked for
        // 100x100 scales by 0.25 to 100x50, unless the option is exact.
        if (reqWidth > 0 && reqHeight > 0) {
            float scaleX = (float) reqWidth / rect.width();
            float scaleY = (float) reqHeight / rect.height();
            if (option != RESIZE_EXACT) {
                scaleX = scaleY = Math.min(scaleX, scaleY);
            }
            matrix.postScale(scaleX, scaleY);
        }
        // Scaling comes before the turn so the requested sides match the stored ones; createBitmap
        // sizes the result to the turned and mirrored bounds.
        matrix.postRotate(degreesRotated);
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
    }

    /** Starts the window over the overlay's initial rect, or over the whole picture. */
    void resetCropRect() {
        if (bitmap == null) {
            return;
        }
        Rect initial = cropOverlayView.initialCropWindowRect;
        // The initial rect is in picture pixels and may reach past the picture, so it is clamped.
        cropRectInImage.set(initial != null ? new RectF(initial) : new RectF(getWholeImageRect()));
        clampCropRect();
        if (cropOverlayView.fixedAspectRatio) {
            fitCropRectToAspectRatio();
        } else {
            applyImageMatrix(getWidth(), getHeight(), true, true);
        }
    }

    /** Sets the window to the largest one of the overlay's ratio (as shown), centred on the picture. */
    void fitCropRectToAspectRatio() {
        if (bitmap == null) {
            return;
        }
        // The setters accept only positive ratio parts, so this never divides by zero.
        float ratio = (float) cropOverlayView.aspectRatioX / cropOverlayView.aspectRatioY;
        if (degreesRotated % 180 != 0) {
            // After an odd turn the stored sides are swapped: a 16:9 window as shown is 9:16 in
            // the stored picture.
            ratio = 1 / ratio;
        }
        // Full width first, full height if that is too tall: a 4000x3000 picture at ratio 1 gives
        // 3000x3000 with left 500.
        float width = bitmap.getWidth();
        float height = width / ratio;
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = height * ratio;
        }
        float left = (bitmap.getWidth() - width) / 2f;
        float top = (bitmap.getHeight() - height) / 2f;
        cropRectInImage.set(left, top, left + width, top + height);
        applyImageMatrix(getWidth(), getHeight(), true, true);
    }

    /** The overlay's window moved under the user's finger. */
    void onCropWindowChanged(RectF window) {
        // The overlay takes touches only once applyImageMatrix has set its bounds, so
        // inverseMatrix matches the picture on screen.
        inverseMatrix.mapRect(cropRectInImage, window);
        clampCropRect();
        notifyCropOverlayMoved(window);
    }

    /**
     * Callers check for a bitmap first. A window wholly off the picture falls back to the whole
     * picture.
     */
    private void clampCropRect() {
        if (!cropRectInImage.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRectInImage.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    private void notifyCropOverlayMoved(RectF window) {
        if (onSetCropOverlayMovedListener != null) {
            Rect rect = new Rect();
            window.round(rect);
            onSetCropOverlayMovedListener.onCropOverlayMoved(rect);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The window follows its part of the picture; a resize alone does not tell the moved
        // listener.
        applyImageMatrix(width, height, true, false);
    }
}
