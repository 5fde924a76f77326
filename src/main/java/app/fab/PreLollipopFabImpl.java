/*
 * Extends FloatingActionButtonImpl so that q's elevation and translationZ are driven by a
 * StateListAnimator built in j, e() reports q's own elevation, and f(Rect) computes one uniform
 * inset. The overrides g, l, m and i have empty bodies, so these hooks do nothing for this class.
 * h() calls n() every time. j calls n() only when needsFallbackAnimation returns true, after any
 * rebuild.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

import java.util.ArrayList;
import java.util.List;

public final class PreLollipopFabImpl extends FloatingActionButtonImpl {
    /**
     * Animator that j last installed on q, compared by identity. It starts null, so the first j
     * call rebuilds only if q has no state list animator either.
     */
    public StateListAnimator stateListAnimator;

    @Override
    public final float e() {
        return this.q.getElevation();
    }

    @Override
    public final void j(float elevation, float hovered, float pressed) {
        int version = Build.VERSION.SDK_INT;
        if (this.q.getStateListAnimator() == this.stateListAnimator) {
            StateListAnimator stateListAnimator = new StateListAnimator();
            // The entry for C animates translationZ to the pressed value, and D, E and F animate
            // it to the hovered one. Each entry also snaps elevation to the base value.
            stateListAnimator.addState(C, createElevationAnimator(elevation, pressed));
            stateListAnimator.addState(D, createElevationAnimator(elevation, hovered));
            stateListAnimator.addState(E, createElevationAnimator(elevation, hovered));
            stateListAnimator.addState(F, createElevationAnimator(elevation, hovered));
            List animations = new ArrayList();
            // The G entry runs its steps in sequence: elevation is set at once, then translationZ
            // returns to 0 over 100 ms. At API 24 and below, an extra 100 ms step toward the
            // translationZ q had when j ran comes first.
            animations.add(ObjectAnimator.ofFloat(q, "elevation", new float[]{elevation}).setDuration(0));
            if (version <= 24) {
                animations.add(ObjectAnimator.ofFloat(q, View.TRANSLATION_Z, new float[]{q.getTranslationZ()}).setDuration(100));
            }
            animations.add(ObjectAnimator.ofFloat(q, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(100));
            AnimatorSet set = new AnimatorSet();
            set.playSequentially((Animator[]) animations.toArray(new Animator[0]));
            set.setInterpolator(x);
            stateListAnimator.addState(G, set);
            Animator animator = createElevationAnimator(0.0f, 0.0f);
            stateListAnimator.addState(H, animator);
            // Stored before it is installed, so the identity check on the next j call matches this
            // animator.
            this.stateListAnimator = stateListAnimator;
            this.q.setStateListAnimator(stateListAnimator);
        }
        if (needsFallbackAnimation()) {
            n();
        }
    }

    public final boolean needsFallbackAnimation() {
        boolean shouldRemoveExtraPadding = ((FloatingActionButton.b_2) r).this$0.p || (b && q.getSizeDimension() < 0);
        return shouldRemoveExtraPadding;
    }

    @Override
    public final void g() {
    }

    @Override
    public final void l() {
    }

    @Override
    public final void h() {
        n();
    }

    @Override
    public final void m() {
    }

    @Override
    public final void f(Rect rect) {
        if (((FloatingActionButton.b_2) r).this$0.p) {
            super.f(rect);
            return;
        }
        int minEdge = 0;
        // Without p, every side gets the same inset: 0, or half the negated size when b is set and
        // the size is negative. For example, -48 gives 24, and -47 gives 23 after integer
        // division.
        if (b && q.getSizeDimension() < 0) {
            minEdge = (0 - q.getSizeDimension()) / 2;
        }
        rect.set(minEdge, minEdge, minEdge, minEdge);
    }

    @Override
    public final void i(int[] iArr) {
    }

    public PreLollipopFabImpl(FloatingActionButton view, FloatingActionButton.b_2 shadowDelegate) {
        super(view, shadowDelegate);
    }

    public final AnimatorSet createElevationAnimator(float size, float z) {
        AnimatorSet set = new AnimatorSet();
        // Elevation jumps to size with zero duration while translationZ animates to z over 100 ms,
        // both using interpolator x.
        set.play(ObjectAnimator.ofFloat(q, "elevation", new float[]{size}).setDuration(0)).with(ObjectAnimator.ofFloat(q, View.TRANSLATION_Z, new float[]{z}).setDuration(100));
        set.setInterpolator(x);
        return set;
    }
}
