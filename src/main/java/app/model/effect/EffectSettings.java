/*
 * Describes one named effect with its intensity, speed and distance plus reverse and loop flags;
 * copy builds a separate duplicate through the full constructor.
 */
package app.model.effect;

import java.io.Serializable;

public final class EffectSettings implements Serializable{
    public boolean enabled;
    public float intensity;
    public float distance;
    public float speed;
    public boolean reversed;
    public boolean looping;
    public String effectName;

    /**
     * Defaults to the name "none", with intensity, speed and distance all 500 and every flag
     * false.
     */
    public EffectSettings() {
        super();
        this.intensity = 500f;
        this.speed = 500f;
        this.distance = 500f;
        this.effectName = "none";
    }




    public final String getEffectName() {
        return this.effectName;
    }
    public EffectSettings( String effect_name,  float intense,  float spd,  float dist, boolean reverse, boolean loop) {
        super();
        this.effectName = effect_name;
        this.intensity = intense ;
        this.speed = spd;
        this.distance = dist;
        this.reversed = reverse;
        this.looping = loop;
    }



    public final void setIntensity(float intense) {
        this.intensity = intense;
    }



    public final void setSpeed(float spd) {
        this.speed = spd;
    }

    /**
     * Every field except enabled is passed on, so the copy's enabled is false whatever this object
     * holds.
     */
    public final EffectSettings copy() {
        return new EffectSettings(this.effectName, this.intensity, this.speed, this.distance, this.reversed, this.looping);
    }
}
