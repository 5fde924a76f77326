package shapes;

import android.graphics.drawable.Drawable;

/**
 * The form a confetti particle is drawn in.
 */
public interface ParticleShape {

    final class Square implements ParticleShape {
        /**
         * One shared instance with a private constructor, so shapes of this kind can be compared
         * by identity.
         */
        public static final Square INSTANCE = new Square();

        private Square() {
        }
    }

    final class Circle implements ParticleShape {
        public static final Circle INSTANCE = new Circle();

        private Circle() {
        }
    }

    /**
     * A picture drawn as the particle, tinted with the particle's colour when tint is set.
     */
    final class DrawableShape implements ParticleShape {
        public final Drawable drawable;
        public final boolean tint;
        public final boolean applyAlpha;

        /**
         * The drawable is held as given, so every particle drawn with this shape uses that one
         * Drawable object.
         */
        public DrawableShape(Drawable drawable, boolean tint, boolean applyAlpha) {
            this.drawable = drawable;
            this.tint = tint;
            this.applyAlpha = applyAlpha;
        }
    }
}
