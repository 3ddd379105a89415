/*
 * Loads an animator from an XML resource and binds it to a view, returning it unstarted so the
 * caller decides when to start it.
 */
package cc.evdedor.base.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.View;

public class AnimatorUtil {

    public static Animator createAnimator(Context context, View target, int animatorRes) {
        Animator animator = AnimatorInflater.loadAnimator(context, animatorRes);
        animator.setTarget(target);
        return animator;
    }
}
