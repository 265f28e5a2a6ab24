/*
 * Implements all five callbacks with empty bodies, so a subclass can be passed to
 * Transition.addListener while overriding only the callbacks it uses; the class is declared
 * abstract but has no abstract methods.
 */
package common.app.base.player.control;

import android.transition.Transition;

/**
 * A Transition.TransitionListener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class TransitionAdapter implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
