/*
 * Overrides none of AnimatorListenerAdapter's callbacks, so the slide's start, end, cancel and
 * repeat events all reach the adapter's empty methods.
 */
package unnamed;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.zalrodor.daemonsync.fragments.SlidingPanelPinFragment;

/**
 * Listens to the PIN panel's SlideUpMiddle slide. The slide leaves the panel where it ends, so
 * nothing more is done.
 */
public final class SlidingPanelPinSlideUpMiddleListener extends AnimatorListenerAdapter {
    final SlidingPanelPinFragment fragment;

    public SlidingPanelPinSlideUpMiddleListener(SlidingPanelPinFragment fragment) {
        this.fragment = fragment;
    }
}
