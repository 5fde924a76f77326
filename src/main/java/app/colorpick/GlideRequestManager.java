/*
 * Makes Glide's request manager hand out GlideRequestBuilder instances and keep its default
 * options as GlideRequestOptions. The typed entry points only cast what the parent returns. This
 * works because the parent builds those builders through the as override here.
 */
package app.colorpick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);

    }

    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every typed builder starts here, bound to this manager's glide instance and context.
        return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    @NonNull
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @NonNull
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The parent's asBitmap also applies bitmap decoding options on top of the builder from
        // as.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<Drawable> load(@Nullable Integer num) {
        // Loads a resource id as a Drawable through asDrawable.
        return (GlideRequestBuilder<Drawable>) super.load(num);
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions options) {
        // Foreign options are first wrapped into a GlideRequestOptions so the stored value has
        // that type; the parent stores a locked copy.
        if (!(options instanceof GlideRequestOptions)) {
            options = new GlideRequestOptions().apply(options);
        }
        super.setRequestOptions(options);
    }

}
