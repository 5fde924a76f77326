package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public class MAppGlideModule extends AppGlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Both the memory cache and the bitmap pool get fresh instances built with 0L, replacing
        // anything set on the builder earlier.
        builder.setMemoryCache(new LruResourceCache(0L));
        builder.setBitmapPool(new LruBitmapPool(0L));

    }


}
