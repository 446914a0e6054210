/*
 * Listens to one child animation of an AnimatorSet and decides when the whole set has finished or
 * been cancelled. On each end it detaches itself and marks the child's node visited. Once every
 * node in the sorted list is visited, it passes onAnimationEnd to each element of set.a and then
 * calls AnimatorSet.d. A cancel is passed on only when AnimatorSet.a(set) has size zero.
 */
package unnamed;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;

public final class AnimatorSetDependencyListener implements Animator.AnimatorListener {
    final AnimatorSet set;
    private AnimatorSet parentSet;

    public AnimatorSetDependencyListener(AnimatorSet set, AnimatorSet parentSet) {
        this.set = set;
        this.parentSet = parentSet;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Listeners receive parentSet as the source, not the child animation that was cancelled.
        if (!set.b && AnimatorSet.a(set).size() == 0) {
            if (set.a != null) {
                int numListeners = set.a.size();
                for (int i = 0; i < numListeners; ++i) {
                    ((Animator.AnimatorListener) set.a.get(i)).onAnimationCancel(parentSet);
                }
            }
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Detaches first, so later events from this animation no longer reach this listener.
        animation.removeListener(this);
        AnimatorSet.a(set).remove(animation);
        // Every child animation must have a node in AnimatorSet.b(parentSet). A missing entry
        // throws NullPointerException on the next line.
        AnimatorNode animNode = (AnimatorNode) AnimatorSet.b(parentSet).get(animation);
        animNode.visited = true;
        if (!set.b) {
            ArrayList<AnimatorNode> sortedNodes = AnimatorSet.c(parentSet);

            // Example: with three sorted nodes of which two are visited, the loop stops at the
            // unvisited one and done stays false, so no end is reported.
            boolean done = true;
            int numSortedNodes = sortedNodes.size();
            for (int i = 0; i < numSortedNodes; ++i) {
                AnimatorNode node = sortedNodes.get(i);
                if (!node.visited) {
                    done = false;
                    break;
                }
            }

            if (done) {
                if (set.a != null) {
                    // The loop runs over a copy, so a listener that adds or removes listeners
                    // inside onAnimationEnd does not disturb it.
                    ArrayList<Animator.AnimatorListener> tmpListeners = (ArrayList<Animator.AnimatorListener>) set.a.clone();
                    int numListeners = tmpListeners.size();
                    for (int i = 0; i < numListeners; ++i) {
                        tmpListeners.get(i).onAnimationEnd(parentSet);
                    }
                }
                // Runs only after every listener has been told that the set ended.
                AnimatorSet.d(parentSet);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }


}
