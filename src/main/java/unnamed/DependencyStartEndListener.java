/*
 * Waits on one other animation on behalf of a node in an AnimatorSet. Rule 0 is met when that
 * animation starts and rule 1 when it ends. Each met rule removes the matching AnimatorDependency
 * from node.dependencyRules and detaches this listener. When the list is empty, the node's
 * animator is started and added to AnimatorSet.a(set). Nothing happens while set.b is true.
 */
package unnamed;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

public final class DependencyStartEndListener implements Animator.AnimatorListener {
    private AnimatorSet set;
    private AnimatorNode node;
    private int rule;


    public DependencyStartEndListener(AnimatorSet set, AnimatorNode node, int rule) {
        this.set = set;
        this.node = node;
        this.rule = rule;
    }


    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (rule == 1) {
            onDependencySatisfied(animation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (rule == 0) {
            onDependencySatisfied(animation);
        }
    }

    private void onDependencySatisfied(Animator animation) {
        if (!set.b) {
            AnimatorDependency dependency = null;
            for (int i = 0, size = node.dependencyRules.size(); i < size; ++i) {
                AnimatorDependency candidate = node.dependencyRules.get(i);
                // Matches both the rule and the animator identity. Example: with pending rules {0
                // on A, 1 on A}, A's start removes only the rule-0 entry and A's end removes the
                // other.
                if (candidate.rule == rule && candidate.node.animator == animation) {
                    // rule fulfilled, remove dependency and listener
                    dependency = candidate;
                    animation.removeListener(this);
                    break;
                }
            }
            node.dependencyRules.remove(dependency);
            // Example: a node with two pending entries needs two satisfied calls before its
            // animator starts.
            if (node.dependencyRules.size() == 0) {
                // all dependencies satisfied: start the animation
                node.animator.start();
                AnimatorSet.a(set).add(node.animator);
            }
        }
    }
}
