package app.colorpick;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Random;

/**
 * What the share screen keeps for its verse messages: the visit counter ("count"), whether the
 * first message is still to come ("first_show"), and the indexes shown lately ("index").
 */
public final class IdeaStore {
    public final Context context;
    public final Resources resources;
    public final SharedPreferences prefs;
    /**
     * One Random per store, reused for every pick.
     */
    public final Random random = new Random();

    public IdeaStore(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
        // Mode 0 is MODE_PRIVATE; the "count", "first_show" and "index" keys live in this file.
        this.prefs = context.getSharedPreferences("quran_msj", 0);
    }
}
