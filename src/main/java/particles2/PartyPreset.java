/*
 * Wraps one Party with fixed defaults and the given emitter: angle 0, spread 360, speed 30,
 * maxSpeed 0, damping 0.9, the three sizes, four color ints, square and circle shapes, time to
 * live 2000, fade-out on, RelativePosition(0.5, 0.5), delay 0 and a default Rotation. The party
 * field is not final and can be replaced.
 */
package particles2;

import kotlin.collections.CollectionsKt;
import particles.TimeSpan;
import shapes.ParticleShape;
import shapes.Size;

public final class PartyPreset {
   public Party party;

   public PartyPreset(TimeSpan emitter) {
      this.party = new Party(0, 360, 30.0F, 0.0F, 0.9F, CollectionsKt.listOf(new Size[]{Size.SMALL, Size.MEDIUM, Size.LARGE}), CollectionsKt.listOf(new Integer[]{16572810, 16740973, 16003181, 11832815}), CollectionsKt.listOf(new ParticleShape[]{ParticleShape.Square.INSTANCE, ParticleShape.Circle.INSTANCE}), 2000L, true, new ParticleSize.RelativePosition(0.5, 0.5), 0, new Rotation(0), emitter);
   }
}
