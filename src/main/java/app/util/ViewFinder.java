package app.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.colorpick.StudioUtils;
import app.model.effect.AspectItem;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Looks views up inside an inflated layout, measures distances and angles between touch points,
 * holds the attribute sets of the app's custom widgets, and checks purchase signatures.
 */
public final class ViewFinder {
    /** buttonColor, cornerRadius, shadowColor, shadowEnabled, shadowHeight, in that order. */
    public static final int[] fButtonAttrs = R.styleable.FButton;
    /**
     * Index into this with the R.styleable.RoundRectView_* constants, not with fixed numbers.
     */
    public static final int[] roundRectViewAttrs = R.styleable.RoundRectView;
    /**
     * Index into this with the R.styleable.CircleView_* constants.
     */
    public static final int[] circleViewAttrs = R.styleable.CircleView;

    /** The view with the given id inside root (root itself included), or null. */
    public static View findChildViewById(View root, int id) {
        // findViewById checks root itself before its descendants. When ids repeat, the first match
        // found wins.
        return root == null ? null : root.findViewById(id);
    }

    /**
     * These aliases all do the same null-safe lookup. Changing findChildViewById changes every one
     * of them.
     */
    public static View findChildById(View root, int id) {
        return findChildViewById(root, id);
    }

    public static View find(View root, int id) {
        return findChildViewById(root, id);
    }

    public static View findChildView(View root, int id) {
        return findChildViewById(root, id);
    }

    public static View findView(View root, int id) {
        return findChildViewById(root, id);
    }

    /** Straight-line distance between two points. */
    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        // hypot avoids the overflow and underflow that squaring large or tiny deltas could cause.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return distanceBetween(x1, y1, x2, y2);
    }

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return distanceBetween(x1, y1, x2, y2);
    }

    /** Direction from the first point to the second, in degrees from the x axis (-180 to 180). */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        // Screen y grows downward, so positive angles turn clockwise on screen. For example, (0,0)
        // to (0,10) gives 90.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public static float getAngle(float x1, float y1, float x2, float y2) {
        return angleBetween(x1, y1, x2, y2);
    }

    public static float angle(float x1, float y1, float x2, float y2) {
        return angleBetween(x1, y1, x2, y2);
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        // The items are copied into an ArrayList so the result can grow; Arrays.asList alone is
        // fixed-size.
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Throws at once, before a null is passed on.
     */
    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    /**
     * The key (RSA public key, base64 X.509) of the app's store listing, with which the store signs
     * purchase records. It does not ship with this code, so no purchase record verifies.
     */
    public static final String BASE64_PUBLIC_KEY = "";

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the app's
     * key; empty data, an empty signature or any decoding failure gives false.
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(BASE64_PUBLIC_KEY) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            // This algorithm must match the one the purchase records are signed with, or no
            // signature verifies.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signature covers exactly these UTF-8 bytes, so any change to signedData makes
            // the check fail.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("ViewFinder", "Purchase signature check failed", e);
            return false;
        }
    }

    /** Canvas-ratio codes of the preset sizes, in the order of the aspect_names array. */
    public static final int[] ASPECT_CODES = {1, 3, 6, 9, 12, 11, 14, 13, 21, 19};
    /**
     * There is one colour per entry of ASPECT_CODES, matched by index, so both arrays must keep
     * the same length.
     */
    public static final int[] ASPECT_COLORS = {0xFFE1306C, 0xFFC13584, 0xFF833AB4, 0xFFFF0000, 0xFF4CAF50, 0xFF1DA1F2, 0xFF1877F2, 0xFF3B5998, 0xFF0D8BD9, 0xFF01875F};

    /** The preset canvas sizes, each labelled "name\n(W x H)" as the aspect rows show them. */
    public static ArrayList<AspectItem> getAspectItems(Resources resources) {
        // aspect_names needs at least ASPECT_CODES.length entries, or names[i] throws
        // ArrayIndexOutOfBoundsException.
        String[] names = resources.getStringArray(R.array.aspect_names);
        ArrayList<AspectItem> items = new ArrayList<>();
        for (int i = 0; i < ASPECT_CODES.length; i++) {
            android.util.Pair<Integer, Integer> size = StudioUtils.getRatioSize(ASPECT_CODES[i]);
            // For example, a ratio size of 1080 by 1920 gives the label "name\n(1080 x 1920)".
            items.add(new AspectItem(names[i] + "\n(" + size.first + " x " + size.second + ")", R.drawable.place_holder, ASPECT_CODES[i], ASPECT_COLORS[i]));
        }
        return items;
    }

    /** The verse shown while a video is made and its address, the index-th of the verse lists (wrapping round). */
    public static android.util.Pair<CharSequence, CharSequence> getProgressTexts(Resources resources, int index) {
        String[] verses = resources.getStringArray(R.array.quran_msj);
        String[] addresses = resources.getStringArray(R.array.quran_adress);
        // Each list wraps by its own length; for example, index 12 with 10 verses gives verse 2.
        // The index must not be negative, since % keeps the sign.
        return new android.util.Pair<>(verses[index % verses.length], addresses[index % addresses.length]);
    }
}
