/*
 * Immutable settings for one particle burst: angle and spread, speed and maxSpeed, damping,
 * candidate sizes, colors and shapes, time to live, fade-out, start position, delay, rotation and
 * an emitter TimeSpan. PartyPreset builds a default instance. PartyRunner passes it to
 * ParticleSystem together with its emitter. copy builds variants from an existing party through a
 * bit mask. equals, hashCode and toString cover all fourteen fields.
 */
package particles2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import particles.TimeSpan;
import shapes.ParticleShape;
import shapes.Size;

public final class Party {
   public final int angle;
   public final int delay;
   public final float damping;
   public final TimeSpan emitter;
   public final boolean fadeOutEnabled;
   public final float maxSpeed;
   public final ParticleSize position;
   public final Rotation rotation;
   public final List<Integer> colors;
   public final List<ParticleShape> shapes;
   public final float speed;
   public final int spread;
   public final List<Size> size;
   public final long timeToLive;

   /**
    * Lists and objects are stored as the same references that were passed in, so changes the
    * caller later makes to those lists show through this party.
    */
   public Party(int angle, int spread, float speed, float maxSpeed, float damping, List<Size> size, List<Integer> colors, List<? extends ParticleShape> shapes, long timeToLive, boolean fadeOutEnabled, ParticleSize position, int delay, Rotation rotation, TimeSpan emitter) {
      this.angle = angle;
      this.spread = spread;
      this.speed = speed;
      this.maxSpeed = maxSpeed;
      this.damping = damping;
      this.size = size;
      this.colors = colors;
      // The unchecked cast only widens the static element type. The list is not copied.
      this.shapes = (List<ParticleShape>) shapes;
      this.timeToLive = timeToLive;
      this.fadeOutEnabled = fadeOutEnabled;
      this.position = position;
      this.delay = delay;
      this.rotation = rotation;
      this.emitter = emitter;
   }

   // each bit of mask that is set takes that value from the source party instead of the argument
   public static Party copy(Party source, int spread, float maxSpeed, ArrayList size, List colors, List shapes, ParticleSize.RelativePosition position, int mask) {
      // Angle, speed, damping, time to live, fade-out, delay, rotation and emitter have no
      // parameter here. With their bit clear they become 0, false or null. For example, mask 21
      // (1|4|16) takes angle, speed and damping from the source, spread and maxSpeed from the
      // arguments, and sets delay to 0 and rotation to null. Mask 16383 (all fourteen bits)
      // ignores every argument.
      int newAngle = (mask & 1) != 0 ? source.angle : 0;
      int newSpread = (mask & 2) != 0 ? source.spread : spread;
      float newSpeed = (mask & 4) != 0 ? source.speed : 0.0F;
      float newMaxSpeed = (mask & 8) != 0 ? source.maxSpeed : maxSpeed;
      float newDamping = (mask & 16) != 0 ? source.damping : 0.0F;
      List newSize = (mask & 32) != 0 ? source.size : size;
      List newColors = (mask & 64) != 0 ? source.colors : colors;
      List newShapes = (mask & 128) != 0 ? source.shapes : shapes;
      long newTimeToLive = (mask & 256) != 0 ? source.timeToLive : 0L;
      boolean newFadeOutEnabled = (mask & 512) != 0 ? source.fadeOutEnabled : false;
      ParticleSize newPosition = (mask & 1024) != 0 ? source.position : position;
      int newDelay = (mask & 2048) != 0 ? source.delay : 0;
      // With bit 4096 or 8192 clear, the copy's rotation or emitter is null.
      Rotation newRotation = (mask & 4096) != 0 ? source.rotation : null;
      TimeSpan newEmitter = (mask & 8192) != 0 ? source.emitter : null;

      return new Party(newAngle, newSpread, newSpeed, newMaxSpeed, newDamping, newSize, newColors, newShapes, newTimeToLive, newFadeOutEnabled, newPosition, newDelay, newRotation, newEmitter);
   }

   @Override
   public final String toString() {
      // Prints all fourteen fields in constructor order after the starting text and closes with
      // ')'.
      return android.support.v4.media.ExtractedHelpers.newStringBuilder("Party(angle=")
          .append(this.angle)
          .append(", spread=")
          .append(this.spread)
          .append(", speed=")
          .append(this.speed)
          .append(", maxSpeed=")
          .append(this.maxSpeed)
          .append(", damping=")
          .append(this.damping)
          .append(", size=")
          .append(this.size)
          .append(", colors=")
          .append(this.colors)
          .append(", shapes=")
          .append(this.shapes)
          .append(", timeToLive=")
          .append(this.timeToLive)
          .append(", fadeOutEnabled=")
          .append(this.fadeOutEnabled)
          .append(", position=")
          .append(this.position)
          .append(", delay=")
          .append(this.delay)
          .append(", rotation=")
          .append(this.rotation)
          .append(", emitter=")
          .append(this.emitter)
          .append(')')
          .toString();
   }

   /**
    * Checks the fields in constructor order and stops at the first mismatch. Floats use
    * Float.compare. Lists and objects go through Intrinsics.areEqual, so lists match element by
    * element, and positions and rotations match by value.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Party)) {
         return false;
      } else {
         Party that = (Party)other;
         if (this.angle != that.angle) {
            return false;
         } else if (this.spread != that.spread) {
            return false;
         } else if (Float.compare(this.speed, that.speed) != 0) {
            return false;
         } else if (Float.compare(this.maxSpeed, that.maxSpeed) != 0) {
            return false;
         } else if (Float.compare(this.damping, that.damping) != 0) {
            return false;
         } else if (!Intrinsics.areEqual(this.size, that.size)) {
            return false;
         } else if (!Intrinsics.areEqual(this.colors, that.colors)) {
            return false;
         } else if (!Intrinsics.areEqual(this.shapes, that.shapes)) {
            return false;
         } else if (this.timeToLive != that.timeToLive) {
            return false;
         } else if (this.fadeOutEnabled != that.fadeOutEnabled) {
            return false;
         } else if (!Intrinsics.areEqual(this.position, that.position)) {
            return false;
         } else if (this.delay != that.delay) {
            return false;
         } else if (!Intrinsics.areEqual(this.rotation, that.rotation)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.emitter, that.emitter);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Starts from angle and, for each later field, adds its hash and multiplies by 31.
      // fadeOutEnabled counts as 1 or 0. The final emitter hash is added without a multiply. The
      // list hashes depend on their contents, in line with equals.
      int result = Integer.hashCode(this.angle) * 31;
      result = (Integer.hashCode(this.spread) + result) * 31;
      result = (Float.hashCode(this.speed) + result) * 31;
      result = (Float.hashCode(this.maxSpeed) + result) * 31;
      result = (Float.hashCode(this.damping) + result) * 31;
      result = (this.size.hashCode() + result) * 31;
      result = (this.colors.hashCode() + result) * 31;
      result = (this.shapes.hashCode() + result) * 31;
      result = (Long.hashCode(this.timeToLive) + result) * 31;
      result = (result + (this.fadeOutEnabled ? 1 : 0)) * 31;
      result = (this.position.hashCode() + result) * 31;
      result = (Integer.hashCode(this.delay) + result) * 31;
      result = (this.rotation.hashCode() + result) * 31;
      return this.emitter.hashCode() + result;
   }
}
