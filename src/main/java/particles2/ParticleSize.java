/*
 * Abstract base with three value subclasses. AbsolutePosition holds float x and y.
 * RelativePosition holds double x and y. BetweenPosition holds two nested ParticleSize bounds,
 * which may themselves be any subclass, so ranges can nest. Each subclass defines field-wise
 * equals, a matching hashCode and a labelled toString. This lets Party.equals compare positions by
 * value.
 */
package particles2;

import kotlin.jvm.internal.Intrinsics;

public abstract class ParticleSize {
   /**
    * Float coordinates. Its toString starts with "Absolute(" and ends with ")".
    */
   public static final class AbsolutePosition extends ParticleSize {
      public final float x;
      public final float y;

      public AbsolutePosition(float x, float y) {
         this.x = x;
         this.y = y;
      }

      @Override
      public final String toString() {
         return android.support.v4.media.ExtractedHelpers.newStringBuilder("Absolute(x=")
             .append(this.x)
             .append(", y=")
             .append(this.y)
             .append(')')
             .toString();
      }

      @Override
      public final boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof AbsolutePosition)) {
            return false;
         } else {
            AbsolutePosition that = (AbsolutePosition)other;
            // Float.compare makes NaN equal to NaN and tells 0.0f from -0.0f.
            if (Float.compare(this.x, that.x) != 0) {
               return false;
            } else {
               return Float.compare(this.y, that.y) == 0;
            }
         }
      }

      @Override
      public final int hashCode() {
         // Computed as hash(y) + 31 * hash(x). Swapping x and y generally changes the result.
         return Float.hashCode(this.y) + Float.hashCode(this.x) * 31;
      }
   }

   /**
    * A range between two positions. Either bound can be an Absolute, Relative or another Between
    * value.
    */
   public static final class BetweenPosition extends ParticleSize {
      public final ParticleSize min;
      public final ParticleSize max;

      public BetweenPosition(ParticleSize min, ParticleSize max) {
         this.min = min;
         this.max = max;
      }

      /**
       * Two between positions are equal when their min and their max are equal.
       */
      @Override
      public final boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof BetweenPosition)) {
            return false;
         } else {
            BetweenPosition that = (BetweenPosition)other;
            if (!Intrinsics.areEqual(this.min, that.min)) {
               return false;
            } else {
               return Intrinsics.areEqual(this.max, that.max);
            }
         }
      }

      @Override
      public final int hashCode() {
         // Combined as max + 31 * min, in line with equals, which checks both bounds through their
         // own equals.
         return this.max.hashCode() + this.min.hashCode() * 31;
      }

      @Override
      public final String toString() {
         // Recurses through both bounds. For example, min Relative(0, 0) and max Relative(1, 1)
         // print as between(min=Relative(x=0.0, y=0.0), max=Relative(x=1.0, y=1.0)).
         return "between(min=" + this.min + ", max=" + this.max + ")";
      }
   }

   /**
    * Double coordinates. PartyPreset uses (0.5, 0.5).
    */
   public static final class RelativePosition extends ParticleSize {
      public final double x;
      public final double y;

      public RelativePosition(double x, double y) {
         super();
         this.x = x;
         this.y = y;
      }

      public final String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("Relative(x=");
         builder.append(this.x);
         builder.append(", y=");
         builder.append(this.y);
         builder.append(')');
         return builder.toString();
      }

      public final boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof RelativePosition)) {
            return false;
         } else {
            RelativePosition that = (RelativePosition)other;
            // Double.compare gives the same NaN and signed-zero rules as Float.compare.
            if (Double.compare(this.x, that.x) != 0) {
               return false;
            } else {
               return Double.compare(this.y, that.y) == 0;
            }
         }
      }

      public final int hashCode() {
         // Computed as hash(y) + 31 * hash(x), matching the x-then-y order of equals.
         return Double.hashCode(this.y) + Double.hashCode(this.x) * 31;
      }
   }
}
