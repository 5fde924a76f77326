package app.colorpick;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Typed request builder: every override narrows the return type so chains keep this class.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    public GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> F_2() {
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> I(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder) super.I(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> o(int size) {
        // A single size means a square request of size by size.
        return (GlideRequestBuilder) p(size, size);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> J(@Nullable Uri uri) {
        // Uri and model loads both go through M, so they share one loading path.
        return (GlideRequestBuilder) M(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> K(@Nullable Integer num) {
        return (GlideRequestBuilder) super.K(num);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> L(@Nullable w1.a_2 model) {
        return (GlideRequestBuilder) M(model);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> C(@Nullable p2.g_2<TranscodeType> listener) {
        return (GlideRequestBuilder) super.C(listener);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> D_2(@NonNull p2.a_2<?> options) {
        return (GlideRequestBuilder) super.D_2(options);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> d() {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> a(@NonNull p2.a_2 options) {
        // a is an alias of D_2 for applying options.
        return (GlideRequestBuilder) super.D_2(options);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> e_4() {
        // e_4 and clone both return the copy from F_2.
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder) super.F_2();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> f(@NonNull Class<?> resourceClass) {
        return (GlideRequestBuilder) super.f(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> g(@NonNull z1.l_2 strategy) {
        return (GlideRequestBuilder) super.g(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> h(@NonNull g2.k_2 strategy) {
        return (GlideRequestBuilder) super.h(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> j() {
        // Sets the flag on this builder and returns it without copying.
        this.z = true;
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> p(int width, int height) {
        return (GlideRequestBuilder) super.p(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> q(int value) {
        return (GlideRequestBuilder) super.q(value);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> r() {
        return (GlideRequestBuilder) super.r();
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequestBuilder<TranscodeType> u(@NonNull x1.g_2<Y> option, @NonNull Y value) {
        return (GlideRequestBuilder) super.u(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> v(@NonNull x1.f_2 key) {
        return (GlideRequestBuilder) super.v(key);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> w() {
        return (GlideRequestBuilder) super.w();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> x(@NonNull g2.e transformation) {
        // Passes true as the second argument to A, same as in the options class.
        return (GlideRequestBuilder) A(transformation, true);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> B() {
        return (GlideRequestBuilder) super.B();
    }
}
