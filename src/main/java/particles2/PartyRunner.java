package particles2;

import android.content.res.Resources;

import java.util.ArrayList;

import particles.ParticleSystem;

public final class PartyRunner {
   public final Party config;
   public final ArrayList particles;
   public ParticleSystem renderer;
   public final long startTime;
   public boolean active;

   public PartyRunner(Party config) {
      // Start time is wall-clock milliseconds. Density comes from system resources, not an
      // activity context, and is passed to ParticleSystem.
      long now = System.currentTimeMillis();
      float density = Resources.getSystem().getDisplayMetrics().density;
      this.config = config;
      this.startTime = now;
      this.active = true;
      this.renderer = new ParticleSystem(config.emitter, density);
      this.particles = new ArrayList();
   }
}
