/*
 * Overrides no AnimatorListenerAdapter callback, so start, end, cancel and repeat events all fall
 * through to the adapter's empty methods.
 */
package unnamed;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.zalrodor.daemonsync.fragments.SlidingPanelFragment;

/**
 * Listens to the panel's SlideDownMiddle slide. The slide leaves the panel where it ends, so nothing more
 * is done.
 */
public final class SlidingPanelSlideDownMiddleListener extends AnimatorListenerAdapter {
    final SlidingPanelFragment fragment;

    public SlidingPanelSlideDownMiddleListener(SlidingPanelFragment fragment) {
        this.fragment = fragment;
    }
}
