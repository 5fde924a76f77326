package app.colorpick;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Request manager that hands out typed GlideRequestBuilder instances.
 */
public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, m2.h_2 lifecycle, m2.m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);

    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder b(@Nullable Class resourceClass) {
        // Every request goes through this, so all builders from this manager are
        // GlideRequestBuilder.
        return new GlideRequestBuilder<>(this.g, this, resourceClass, this.h);
    }

    @Override
    public RequestBuilder n() {
        return (GlideRequestBuilder) super.n();
    }

    @Override
    public RequestBuilder f() {
        return (GlideRequestBuilder) super.f();
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder p(@Nullable Integer num) {
        return (GlideRequestBuilder) super.p(num);
    }

    @Override
    public final void s(@NonNull p2.h_2 options) {
        // Foreign options are first wrapped into a GlideRequestOptions so the stored value has
        // that type.
        if(!(options instanceof GlideRequestOptions)){
            options = new GlideRequestOptions().a(options);
        }
        synchronized (this){
            // Stores a copy made by e_4 then b, under the lock, so later changes to the passed
            // options do not affect it.
            this.p=options.e_4().b();
        }

    }

}
