// Stand-in for the Konfetti library's KonfettiView (nl.dionsegijn:konfetti-xml is not served): a
// View that runs each started party through the app's particles2.PartyRunner and draws its
// particles; only the members the app calls.
package nl.dionsegijn.konfetti.xml;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import particles2.Particle;
import particles2.Party;
import particles2.PartyRunner;
import shapes.ParticleShape;

public class KonfettiView extends View {
    private final List<PartyRunner> systems = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect drawArea = new Rect();
    private long lastFrame = -1L;

    public KonfettiView(Context context) {
        super(context);
    }

    public KonfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(Party party) {
        systems.add(new PartyRunner(party));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.nanoTime();
        float deltaTime = lastFrame < 0 ? 0f : (now - lastFrame) / 1.0E9f;
        lastFrame = now;
        drawArea.set(0, 0, getWidth(), getHeight());
        Iterator<PartyRunner> iterator = systems.iterator();
        while (iterator.hasNext()) {
            PartyRunner runner = iterator.next();
            for (Particle particle : runner.render(deltaTime, drawArea)) {
                drawParticle(canvas, particle);
            }
            if (runner.isDoneEmitting()) {
                iterator.remove();
            }
        }
        if (systems.isEmpty()) {
            lastFrame = -1L;
        } else {
            postInvalidateOnAnimation();
        }
    }

    private void drawParticle(Canvas canvas, Particle particle) {
        canvas.save();
        canvas.translate(particle.x, particle.y);
        canvas.rotate(particle.rotation, particle.width / 2f, particle.height / 2f);
        canvas.scale(particle.scaleX, 1f, particle.width / 2f, 0f);
        paint.setColor(particle.color);
        paint.setAlpha(particle.alpha);
        if (particle.shape instanceof ParticleShape.Circle) {
            canvas.drawCircle(particle.width / 2f, particle.width / 2f, particle.width / 2f, paint);
        } else if (particle.shape instanceof ParticleShape.DrawableShape) {
            ParticleShape.DrawableShape shape = (ParticleShape.DrawableShape) particle.shape;
            Drawable drawable = shape.drawable.mutate();
            if (shape.tint) {
                drawable.setColorFilter(particle.color, PorterDuff.Mode.SRC_IN);
            }
            if (shape.applyAlpha) {
                drawable.setAlpha(particle.alpha);
            }
            drawable.setBounds(0, 0, (int) particle.width, (int) particle.height);
            drawable.draw(canvas);
        } else {
            canvas.drawRect(0f, 0f, particle.width, particle.height, paint);
        }
        canvas.restore();
    }
}
