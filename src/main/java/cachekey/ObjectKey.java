/*
 * Glide cache key built from any non-null object. Equality and hashing defer to the object, and
 * the disk cache digest uses its toString text.
 */
package cachekey;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class ObjectKey implements Key {

    public final Object object;

    public ObjectKey(Object obj) {
        // Rejects null up front, so the later toString, equals and hashCode calls on the field
        // need no null checks.
        Preconditions.checkNotNull(obj);
        this.object = obj;
    }

    /**
     * The digest depends only on toString encoded with Key.CHARSET, so objects with identical
     * toString output give the same disk key.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(this.object.toString().getBytes(Key.CHARSET));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.object.hashCode();
    }

    public final String toString() {
        StringBuilder builder = android.support.v4.media.ExtractedHelpers.newStringBuilder("ObjectKey{object=");
        builder.append(this.object);
        builder.append('}');
        return builder.toString();
    }
}
