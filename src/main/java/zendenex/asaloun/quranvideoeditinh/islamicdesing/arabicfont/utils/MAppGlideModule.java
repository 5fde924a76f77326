package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.utils;

import a2.i_2;

import android.content.Context;

import b2.g_2;

import com.bumptech.glide.d_2;

import n2.a_2;

public class MAppGlideModule extends a_2 {
    @Override
    public final void a(Context context, d_2 builder) {
        // Both builder fields get fresh instances built with 0L, replacing anything set on the
        // builder earlier.
        builder.f = new g_2(0L);
        builder.d = new i_2(0L);

    }


}
