/* Stand-in for the ExplosionField view effect library, which no registry serves: shrinks and fades the view out under a small burst of dots. */
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class ExplosionField extends View {
    private static final long DURATION = 600;
    private static final int DOTS = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    private float progress = 1f;

    public ExplosionField(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
    }

    public static ExplosionField attach2Window(ViewGroup root, Context context) {
        ExplosionField field = new ExplosionField(context);
        root.addView(field, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view) {
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationOnScreen(own);
        view.getLocationOnScreen(target);
        centerX = target[0] - own[0] + view.getWidth() / 2f;
        centerY = target[1] - own[1] + view.getHeight() / 2f;
        radius = Math.max(view.getWidth(), view.getHeight()) / 2f;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                float left = 1f - progress;
                view.setScaleX(left);
                view.setScaleY(left);
                view.setAlpha(left);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress >= 1f) {
            return;
        }
        paint.setAlpha((int) (255 * (1f - progress)));
        float distance = radius * (0.5f + 1.5f * progress);
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            canvas.drawCircle(centerX + (float) (Math.cos(angle) * distance),
                    centerY + (float) (Math.sin(angle) * distance), radius / 8f + 2f, paint);
        }
    }
}
