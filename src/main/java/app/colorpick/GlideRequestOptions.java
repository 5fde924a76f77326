package app.colorpick;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Typed options subclass: every override casts the parent's result back so chained calls keep
 * returning this type.
 */
public final class GlideRequestOptions extends p2.h_2 {
    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions a(@Nullable p2.a_2<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions clone() {
        // clone delegates to e_4 so both return the same copy.
        return (GlideRequestOptions) super.e_4();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions e_4() {
        return (GlideRequestOptions) super.e_4();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions f(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.f(resourceClass);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions g(@NonNull z1.l_2 strategy) {
        return (GlideRequestOptions) super.g(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions h(@NonNull g2.k_2 strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions j() {
        // Sets the flag directly and returns this instead of calling the parent.
        this.z = true;
        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions l() {
        return (GlideRequestOptions) super.l();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions p(int width, int height) {
        return (GlideRequestOptions) super.p(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions q(int value) {
        return (GlideRequestOptions) super.q(value);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideRequestOptions u(@NonNull x1.g_2<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.u(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions v(@NonNull x1.f_2 key) {
        return (GlideRequestOptions) super.v(key);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions w() {
        return (GlideRequestOptions) super.w();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions x(@NonNull g2.e transformation) {
        // Passes true as the second argument to A for the given transformation.
        return (GlideRequestOptions) A(transformation, true);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions B() {
        return (GlideRequestOptions) super.B();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestOptions r() {
        return (GlideRequestOptions) super.r();
    }
}
