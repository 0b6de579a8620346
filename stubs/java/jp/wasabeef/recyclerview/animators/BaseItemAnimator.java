// Stand-in for recyclerview-animators' BaseItemAnimator (no served version has these members): animates adds and removes with ViewCompat.animate.
package jp.wasabeef.recyclerview.animators;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAnimator extends SimpleItemAnimator {
    protected Interpolator mInterpolator = new DecelerateInterpolator();
    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemoves = new ArrayList<>();

    /** Puts a new row in its start state before its add animation runs. */
    protected abstract void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    /** Starts the add animation; its listener must be a {@link DefaultAddVpaListener}. */
    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    /** Starts the remove animation; its listener must be a {@link DefaultRemoveVpaListener}. */
    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    /** Rows further down start later, so the rows come in one after another. */
    protected long getAddDelay(RecyclerView.ViewHolder holder) {
        return Math.max(0, holder.getLayoutPosition()) * getAddDuration() / 4;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAddImpl(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Moved rows jump to their new place.
        dispatchMoveFinished(holder);
        return false;
    }

    /**
     * Changed rows are not animated here. Both holders are reported finished at once and false is
     * returned, whereas the library cross-fades the old row out and the new row in.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) dispatchChangeFinished(newHolder, false);
        return false;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemoves)) {
            pendingRemoves.remove(holder);
            runningRemoves.add(holder);
            animateRemoveImpl(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            pendingAdds.remove(holder);
            runningAdds.add(holder);
            animateAddImpl(holder);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingAdds.remove(holder)) runningAdds.add(holder);
        if (pendingRemoves.remove(holder)) runningRemoves.add(holder);
        finish(holder, true);
        finish(holder, false);
    }

    @Override
    public void endAnimations() {
        List<RecyclerView.ViewHolder> all = new ArrayList<>(pendingAdds);
        all.addAll(pendingRemoves);
        all.addAll(runningAdds);
        all.addAll(runningRemoves);
        for (RecyclerView.ViewHolder holder : all) endAnimation(holder);
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty()
                || !runningAdds.isEmpty() || !runningRemoves.isEmpty();
    }

    /** Ends a running add or remove once (the listener and endAnimation may both get here). */
    private void finish(RecyclerView.ViewHolder holder, boolean add) {
        if (!(add ? runningAdds : runningRemoves).remove(holder)) return;
        View view = holder.itemView;
        ViewCompat.animate(view).setListener(null);
        // Finishing puts back only alpha and translationX. The library's own reset also restores
        // scale, rotation, translationY and pivot, so a subclass here that animates those leaves
        // them at their end values.
        view.setAlpha(1);
        view.setTranslationX(0);
        if (add) {
            dispatchAddFinished(holder);
        } else {
            dispatchRemoveFinished(holder);
        }
        if (!isRunning()) dispatchAnimationsFinished();
    }

    public class DefaultAddVpaListener implements ViewPropertyAnimatorListener {
        final RecyclerView.ViewHolder holder;

        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            finish(holder, true);
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    public class DefaultRemoveVpaListener extends DefaultAddVpaListener {
        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            super(holder);
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            finish(holder, false);
        }
    }
}
