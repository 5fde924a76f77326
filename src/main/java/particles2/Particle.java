/*
 * Immutable snapshot of one particle as drawn in a frame: position, width and height, color,
 * rotation, horizontal scale, shape and alpha. PartyRunner.render creates one per live particle
 * inside the draw area, with height equal to width and scaleX 1. equals and hashCode cover all
 * nine fields, so two snapshots with the same values compare equal. toString lists every field in
 * constructor order.
 */
package particles2;

import kotlin.jvm.internal.Intrinsics;

import shapes.ParticleShape;

public final class Particle {
   public final float height;
   public final float scaleX;
   public final float width;
   public final ParticleShape shape;
   public final float x;
   public final float y;
   public final int alpha;
   public final float rotation;
   public final int color;

   public Particle(float x, float y, float width, float height, int color, float rotation, float scaleX, ParticleShape shape, int alpha) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.color = color;
      this.rotation = rotation;
      this.scaleX = scaleX;
      this.shape = shape;
      this.alpha = alpha;
   }

   @Override
   public final String toString() {
      // Each field is appended after the starting text, in constructor order, and the text ends
      // with ')'.
      return android.support.v4.media.ExtractedHelpers.newStringBuilder("Particle(x=")
          .append(x)
          .append(", y=")
          .append(y)
          .append(", width=")
          .append(width)
          .append(", height=")
          .append(height)
          .append(", color=")
          .append(color)
          .append(", rotation=")
          .append(rotation)
          .append(", scaleX=")
          .append(scaleX)
          .append(", shape=")
          .append(shape)
          .append(", alpha=")
          .append(alpha)
          .append(')')
          .toString();
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Particle)) {
         return false;
      } else {
         Particle that = (Particle)other;
         // Float.compare is used rather than ==, so NaN equals NaN while 0.0f and -0.0f differ.
         // Float.hashCode below agrees with that rule.
         if (Float.compare(this.x, that.x) != 0) {
            return false;
         } else if (Float.compare(this.y, that.y) != 0) {
            return false;
         } else if (Float.compare(this.width, that.width) != 0) {
            return false;
         } else if (Float.compare(this.height, that.height) != 0) {
            return false;
         } else if (this.color != that.color) {
            return false;
         } else if (Float.compare(this.rotation, that.rotation) != 0) {
            return false;
         } else if (Float.compare(this.scaleX, that.scaleX) != 0) {
            return false;
         } else if (!Intrinsics.areEqual(this.shape, that.shape)) {
            return false;
         } else {
            return this.alpha == that.alpha;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Fields are folded in constructor order, from x to alpha. Each running value is multiplied
      // by 31 before the next field's hash is added, so the same values in swapped fields give
      // different hashes.
      return Integer.hashCode(this.alpha) + (this.shape.hashCode() + ((Float.hashCode(this.scaleX) + ((Float.hashCode(this.rotation) + ((Integer.hashCode(this.color) + ((Float.hashCode(this.height) + ((Float.hashCode(this.width) + ((Float.hashCode(this.y) + (Float.hashCode(this.x) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31;
   }
}
