/*
 * Pairs an API key with a feature so the pair can serve as a map or set key. equals and hashCode
 * both use exactly these two fields, so two instances with equal key and feature compare equal and
 * hash alike. toString lists both fields.
 */
package app.apiclient;

import java.util.Arrays;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.internal.Objects;

public final class FeatureKey {
    public final ApiKey key;
    public final Feature feature;

    @Override
    public final String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("key", this.key);
        helper.add("feature", this.feature);
        return helper.toString();
    }

    public FeatureKey(ApiKey key, Feature feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null && o instanceof FeatureKey) {
            FeatureKey that = (FeatureKey) o;
            return Objects.equal(this.key, that.key) && Objects.equal(this.feature, that.feature);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode hashes a null element as 0, so a null key or feature still hashes.
        return Arrays.hashCode(new Object[]{this.key, this.feature});
    }
}
