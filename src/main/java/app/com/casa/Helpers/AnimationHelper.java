/*
 * Animates a view's height between zero and its content height, then leaves it wrapping or gone.
 * It also swaps a TextView's number with a slide and fade in two 120 ms halves. expandView and
 * collapseView both go through animateHeight; the Add and Sub count methods both go through
 * rollCount and differ only in direction.
 */
package app.com.casa.Helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

/**
 * Expands and collapses sections, and rolls a count text to its new value.
 */
public class AnimationHelper {

    public interface AnimationCallBack {
        void onAnimationEnded();
    }

    public static void expandView(final View view) {
        // Measures with the parent's exact width and no height limit, to learn the full content
        // height before the view is shown; the parent must already be laid out for its width to be
        // real.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // The height is set to zero before the view is made visible, so it does not appear at full
        // size for a frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, targetHeight, ViewGroup.LayoutParams.WRAP_CONTENT, View.VISIBLE);
    }

    public static void collapseView(final View view) {
        // Starts from the last measured height, so the view should already have been laid out; it
        // ends gone, with height 0.
        animateHeight(view, view.getMeasuredHeight(), 0, 0, View.GONE);
    }

    /** Animates the height, then leaves finalHeight and finalVisibility. */
    private static void animateHeight(final View view, final int from, final int to, final int finalHeight, final int finalVisibility) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Heights step linearly: from 0 to 200, time 0.5 gives 100. On the last frame
                // finalHeight is used instead of to, so an expanded view ends at WRAP_CONTENT and
                // can still resize.
                view.getLayoutParams().height = interpolatedTime == 1 ? finalHeight : (int) (from + (to - from) * interpolatedTime);
                view.requestLayout();
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(finalVisibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    public static void applyTextViewAnimationAdd(Context context, TextView textView, int count, AnimationCallBack callBack) {
        rollCount(textView, count, -1, callBack);
    }

    public static void applyTextViewAnimationSub(Context context, TextView textView, int count, AnimationCallBack callBack) {
        rollCount(textView, count, 1, callBack);
    }

    /**
     * Slides the old count out (up for direction -1, down for 1), writes the new count, slides it
     * in from the other side, then calls back.
     */
    private static void rollCount(final TextView textView, final int count, final int direction, final AnimationCallBack callBack) {
        // With a 40 px tall text and direction -1, the old count rises 40 px and the new one
        // enters from 40 px below; callBack must not be null.
        final float distance = textView.getHeight() * direction;
        textView.animate().translationY(distance).alpha(0).setDuration(120).withEndAction(new Runnable() {
            @Override
            public void run() {
                textView.setText(String.valueOf(count));
                textView.setTranslationY(-distance);
                textView.animate().translationY(0).alpha(1).setDuration(120).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onAnimationEnded();
                    }
                }).start();
            }
        }).start();
    }
}
