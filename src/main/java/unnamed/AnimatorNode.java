/*
 * Wraps one Animator as a node in a dependency graph and records which nodes it waits on and which
 * wait on it. addDependency builds both directions of a link in one call. copy and clone duplicate
 * the node with a cloned animator. The visited flag is set by AnimatorSetDependencyListener when
 * the node's animation ends.
 */
package unnamed;

import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;

public final class AnimatorNode implements Cloneable {

    public Animator animator;

    // The following relationships indicate the relationships this
    // node has to other nodes.
    public ArrayList<AnimatorDependency> nodeDependencies = null;
    /**
     * Pending rules. DependencyStartEndListener removes each entry as its rule is met and starts
     * the animator when none are left.
     */
    public ArrayList<AnimatorDependency> dependencyRules = null;
    /**
     * Distinct nodes this node waits on, filled by addDependency.
     */
    public ArrayList<AnimatorNode> dependencyNodes = null;
    /**
     * Nodes that wait on this one. Each addDependency call appends here without checking for
     * duplicates.
     */
    public ArrayList<AnimatorNode> dependentNodes = null;

    // Set once this node's animation has ended
    public boolean visited = false;

    @Override
    public final Object clone() {
        return this.copy();
    }

    public AnimatorNode(final Animator animator) {
        this.animator = animator;
    }

    /**
     * Both forward lists are created together, so dependencyNodes is non-null whenever
     * nodeDependencies is. A second rule on a node that is already listed adds a dependency entry
     * but no second node entry.
     */
    public final void addDependency(AnimatorDependency dependency) {
        if (nodeDependencies == null) {
            nodeDependencies = new ArrayList<>();
            dependencyNodes = new ArrayList<>();
        }
        nodeDependencies.add(dependency);
        if (!dependencyNodes.contains(dependency.node)) {
            dependencyNodes.add(dependency.node);
        }
        // Add reverse dependency as well
        AnimatorNode dependencyNode = dependency.node;
        if (dependencyNode.dependentNodes == null) {
            dependencyNode.dependentNodes = new ArrayList<>();
        }
        dependencyNode.dependentNodes.add(this);

    }

    public final AnimatorNode copy() {
        try {
            // Object.clone copies fields shallowly, so the copy shares all four lists with this
            // node and starts with the same visited value. Only animator is replaced.
            AnimatorNode node = (AnimatorNode) super.clone();
            node.animator = this.animator.clone();
            return node;
        } catch (CloneNotSupportedException e) {
            /**
             * This should never happen - AnimatorNode is completely cloneable.
             */
            throw new AssertionError();
        }
    }

}
