/*
 * Links a node to the int rule another node waits on: 0 for its start, 1 for its end.
 */
package unnamed;

public final class AnimatorDependency {

    public AnimatorNode node;
    public int rule;

    public AnimatorDependency(final AnimatorNode node, final int rule) {
        this.node = node;
        this.rule = rule;
    }
}
