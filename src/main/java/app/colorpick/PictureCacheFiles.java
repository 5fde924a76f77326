package app.colorpick;

import android.content.Context;

import java.io.File;

/** File-naming helper for the cached picture buttons. */
public final class PictureCacheFiles {

   /** Returns the cache file "picture_cache_button{index}.png". */
   public static File cacheFileFor(Context ctx, int index) {
      // The index gives each button its own cache file in the app cache directory. For example,
      // index 3 maps to picture_cache_button3.png.
      return new File(ctx.getCacheDir(), "picture_cache_button" + index + ".png");
   }
}
