/*
 * Runs one Party over time. It builds a ParticleSystem from the party's emitter and the system
 * display density, and keeps the live particles between frames. Each render call adds new
 * particles while active, advances and prunes all of them, and returns drawable snapshots.
 * isDoneEmitting tells when nothing is left to emit or draw.
 */
package particles2;

import android.content.res.Resources;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import particles.ParticleSystem;

public final class PartyRunner {
   public final Party config;
   /**
    * Mutable per-particle state kept across frames. render turns these into particles2.Particle
    * snapshots.
    */
   public final ArrayList<particles.Particle> particles;
   public ParticleSystem renderer;
   public final long startTime;
   /**
    * When false, render stops asking the emitter for new particles, but existing ones still move
    * and expire.
    */
   public boolean active;

   public PartyRunner(Party config) {
      long now = System.currentTimeMillis();
      // Resources.getSystem gives the system display metrics, not those of any activity.
      float density = Resources.getSystem().getDisplayMetrics().density;
      this.config = config;
      this.startTime = now;
      this.active = true;
      this.renderer = new ParticleSystem(config.emitter, density);
      this.particles = new ArrayList<>();
   }

    /**
     * One frame: the emitter adds this frame's particles while the runner is active, every
     * particle moves, the dead ones are dropped, and the ones inside drawArea are handed back to
     * be drawn.
     */
    public final List<Particle> render(float deltaTime, Rect drawArea) {
        if (this.active) {
            this.particles.addAll(this.renderer.createParticles(deltaTime, this.config, drawArea));
        }
        List<Particle> visible = new ArrayList<>();
        Iterator<particles.Particle> iterator = this.particles.iterator();
        // The explicit iterator allows dead particles to be removed during the loop without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            particles.Particle particle = iterator.next();
            particle.update(deltaTime, drawArea);
            if (!particle.alive) {
                iterator.remove();
            } else if (drawArea.contains((int) particle.location.x, (int) particle.location.y)) {
                // Width is passed for both width and height, and scaleX is fixed at 1.
                visible.add(new Particle(particle.location.x, particle.location.y, particle.width, particle.width, particle.currentColor, particle.rotation, 1.0f, particle.shape, particle.alpha));
            }
        }
        return visible;
    }

    public final boolean isDoneEmitting() {
        // Both conditions must hold: emission has stopped (the system is finished or the runner is
        // inactive) and no particles remain. For example, an inactive runner with 3 live particles
        // returns false.
        return (this.renderer.isFinished() || !this.active) && this.particles.isEmpty();
    }
}
