/*
 * Overrides no AnimatorListenerAdapter callback, so every animation event ends in the adapter's
 * empty methods.
 */
package unnamed;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.zalrodor.daemonsync.fragments.SlidingPanelFragment;

/**
 * Listens to the panel's SlideUpMiddle slide. The slide leaves the panel where it ends, so nothing more
 * is done.
 */
public final class SlidingPanelSlideUpMiddleListener extends AnimatorListenerAdapter {
    final SlidingPanelFragment fragment;

    public SlidingPanelSlideUpMiddleListener(SlidingPanelFragment fragment) {
        this.fragment = fragment;
    }
}
