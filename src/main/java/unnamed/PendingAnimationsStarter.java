/*
 * Starts a batch of AnimatorNodes when the animation it listens to ends, and adds each started
 * animator to AnimatorSet.a(set). A cancel seen earlier sets a flag, so the end that follows
 * starts nothing.
 */
package unnamed;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;

public final class PendingAnimationsStarter extends AnimatorListenerAdapter {
    boolean cancelled = false;
    final AnimatorSet set;
    final ArrayList pending;

    public PendingAnimationsStarter(AnimatorSet set, ArrayList pending) {
        this.set = set;
        this.pending = pending;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            // The list is raw. Each element must be an AnimatorNode, or the cast throws
            // ClassCastException.
            int count = pending.size();
            for (int i = 0; i < count; i++) {
                AnimatorNode node = (AnimatorNode) pending.get(i);
                node.animator.start();
                AnimatorSet.a(set).add(node.animator);
            }
        }
    }
}
