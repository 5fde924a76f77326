/*
 * Glide cache key that combines another key with an int, so the same source paired with a
 * different number is cached separately.
 */
package cachekey;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

public final class IntSignatureKey implements Key {

    public final int value;

    public final Key key;

    public IntSignatureKey(int value, Key key) {
        this.value = value;
        this.key = key;
    }

    /**
     * Feeds the wrapped key's bytes first, then the int as four big-endian bytes (ByteBuffer's
     * default order), so a value of 1 adds 00 00 00 01.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        this.key.updateDiskCacheKey(messageDigest);
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.value).array());
    }

    /**
     * Both the int and the wrapped key must match; a key of another class is never equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntSignatureKey) {
            IntSignatureKey intSignatureKey = (IntSignatureKey) obj;
            if (this.value == intSignatureKey.value && this.key.equals(intSignatureKey.key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hashes the same two fields that equals compares, so equal keys share a hash.
     */
    @Override
    public final int hashCode() {
        return Util.hashCode(this.key, this.value);
    }
}
