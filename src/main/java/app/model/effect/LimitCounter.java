/*
 * Tracks a remaining amount against a fixed limit, along with a minimum and a maximum (bound,
 * value) pair that only widen. The constructor sorts the two values and the two bounds separately
 * into min and max. consume lowers the remaining amount, and markExhausted sets a one-way flag.
 */
package app.model.effect;

import android.util.Log;

public final class LimitCounter {
    public float minValue;
    public final float limit;
    public boolean exhausted;
    public float minBound;
    public float maxValue;
    public float maxBound;
    public float remaining;

    /**
     * Values and bounds are sorted independently: firstBound 10, firstValue 2, secondBound 4,
     * secondValue 8 give minValue 2, maxValue 8, minBound 4, maxBound 10.
     */
    public LimitCounter(float remaining, float limit, float firstBound, float firstValue, float secondBound, float secondValue) {
        this.remaining = remaining;
        if (firstValue >= secondValue) {
            this.minValue = secondValue;
            this.maxValue = firstValue;
        } else {
            this.minValue = firstValue;
            this.maxValue = secondValue;
        }
        if (firstBound >= secondBound) {
            this.minBound = secondBound;
            this.maxBound = firstBound;
        } else {
            this.minBound = firstBound;
            this.maxBound = secondBound;
        }
        this.limit = limit;
    }

    public final void consume(float amount) {
        this.remaining -= amount;
        // Logs the limit, not the new remaining amount, under the tag "Limit".
        Log.e("Limit", "" + this.limit);
    }

    public final boolean hasRemaining() {
        // True once remaining is below limit; with remaining 10 and limit 5 it stays false until
        // consume has taken more than 5.
        return this.remaining < this.limit;
    }

    public final boolean isExhausted() {
        return this.exhausted;
    }

    public final void markExhausted() {
        // exhausted is only ever set to true here; nothing in this class clears it.
        this.exhausted = true;
    }

    public final void raiseMax(float bound, float value) {
        // Both bound and value must reach the current maxima; with maxima (10, 8), raiseMax(12, 7)
        // changes nothing and raiseMax(12, 9) updates both.
        if (bound >= this.maxBound && value >= this.maxValue) {
            this.maxBound = bound;
            this.maxValue = value;
        }
    }

    public final void lowerMin(float bound, float value) {
        // Both bound and value must be at or below the current minima for either one to change.
        if (bound <= this.minBound && value <= this.minValue) {
            this.minBound = bound;
            this.minValue = value;
        }
    }
}
