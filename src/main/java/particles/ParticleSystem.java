package particles;

import android.graphics.Rect;

import androidx.fragment.app.v_2;

import b4.UnhandledCaseException;

import j7.Checks;

import java.util.Random;

import q7.ParticleSize;

public final class ParticleSystem extends v_2 {

    public final TimeSpan config;

    public final float density;

    public float elapsedTime;

    public float particleTimer;

    public final Random random;

    /**
     * Turns a size into pixels: absolute sizes are copied, relative ones are multiplied by the
     * rect size and ranges pick a random point between two bounds.
     */
    public final ParticleSize.Absolute toAbsolute(ParticleSize particleSize, Rect rect) {
        ParticleSize.Absolute result;
        if (particleSize instanceof ParticleSize.Absolute) {
            ParticleSize.Absolute absolute = (ParticleSize.Absolute) particleSize;
            float x = absolute.x;
            float y = absolute.y;
            result = new ParticleSize.Absolute(x, y);
        } else {
            if (!(particleSize instanceof ParticleSize.Relative)) {
                if (!(particleSize instanceof ParticleSize.Range)) {
                    // Any other subtype is rejected instead of being given a default.
                    throw new UnhandledCaseException();
                }
                // Both bounds are resolved from null, which matches none of the types above, so
                // this branch ends in UnhandledCaseException.
                ParticleSize.Absolute min = toAbsolute(null, rect);
                ParticleSize.Absolute max = toAbsolute(null, rect);
                float nextFloat = this.random.nextFloat();
                float maxX = max.x;
                float minX = min.x;
                float x = android.support.v4.media.a_2.k(maxX, minX, nextFloat, minX);
                float nextFloat2 = this.random.nextFloat();
                float maxY = max.y;
                float minY = min.y;
                float y = android.support.v4.media.a_2.k(maxY, minY, nextFloat2, minY);
                return new ParticleSize.Absolute(x, y);
            }
            float width = rect.width();
            ParticleSize.Relative relative = (ParticleSize.Relative) particleSize;
            // Relative values are fractions of the rect; for example 0.5 on a 200-pixel-wide rect
            // gives 100.
            float x = width * (float) relative.x;
            float height = (float) rect.height() * (float) relative.y;
            result = new ParticleSize.Absolute(x, height);
        }
        return result;
    }

    public ParticleSystem(TimeSpan timeSpan, float density) {
        // Each system owns its own unseeded Random, so range sizes differ from run to run.
        Random random = new Random();
        Checks.checkNotNullParameter(timeSpan, "emitterConfig");
        this.config = timeSpan;
        this.density = density;
        this.random = random;
    }
}
