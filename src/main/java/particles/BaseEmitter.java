package particles;

import android.graphics.Rect;

import java.util.List;

import particles2.Party;

/**
 * An emitter: makes the new particles of a party for each frame until it is finished.
 */
public abstract class BaseEmitter {

    /**
     * Called once per frame; returns only the particles new in that frame.
     */
    public abstract List<Particle> createParticles(float deltaTime, Party party, Rect drawArea);

    public abstract boolean isFinished();
}
