/*
 * Holds particle rotation settings: enabled, speed, variance and the 2D and 3D multipliers. Both
 * constructors set the same values (true, 1, 0.5, 8, 1.5), so any two instances are equal and
 * share one hashCode. toString always yields Rotation(enabled=true, speed=1.0, variance=0.5,
 * multiplier2D=8.0, multiplier3D=1.5).
 */
package particles2;

public final class Rotation {
   public final boolean enabled;
   public final float multiplier2D;
   public final float multiplier3D;
   public final float speed;
   public final float variance;

   // the argument is not used; every rotation gets the same default values
   public Rotation(int mask) {
      this.enabled = true;
      this.speed = 1.0F;
      this.variance = 0.5F;
      this.multiplier2D = 8.0F;
      this.multiplier3D = 1.5F;
   }

   /**
    * Delegates with 0. The result is the same as from any other argument.
    */
   public Rotation() {
      this(0);
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Rotation(enabled=");
      builder.append(this.enabled);
      builder.append(", speed=");
      builder.append(this.speed);
      builder.append(", variance=");
      builder.append(this.variance);
      builder.append(", multiplier2D=");
      builder.append(this.multiplier2D);
      builder.append(", multiplier3D=");
      builder.append(this.multiplier3D);
      builder.append(')');
      return builder.toString();
   }

   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Rotation)) {
         return false;
      } else {
         Rotation that = (Rotation)other;
         // Fields are compared in declaration order. Floats use Float.compare, so NaN equals NaN
         // and 0.0f differs from -0.0f.
         if (this.enabled != that.enabled) {
            return false;
         } else if (Float.compare(this.speed, that.speed) != 0) {
            return false;
         } else if (Float.compare(this.variance, that.variance) != 0) {
            return false;
         } else if (Float.compare(this.multiplier2D, that.multiplier2D) != 0) {
            return false;
         } else {
            return Float.compare(this.multiplier3D, that.multiplier3D) == 0;
         }
      }
   }

   public final int hashCode() {
      // enabled counts as 1 or 0. Each later field's hash is added after the running value is
      // multiplied by 31. Because every instance holds the same values, every instance gets the
      // same hash.
      int enabledHash = this.enabled ? 1 : 0;
      return Float.hashCode(this.multiplier3D) + (Float.hashCode(this.multiplier2D) + (Float.hashCode(this.variance) + (Float.hashCode(this.speed) + (enabledHash * 31)) * 31) * 31) * 31;
   }
}
