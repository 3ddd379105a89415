/*
 * Runnable that sorts by an integer priority, for use in priority-ordered queues.
 */
package cc.evdedor.command;

public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    /**
     * 用于设置优先级
     */
    private int mPriority;

    public PriorityRunnable(int priority) {
        mPriority = priority;
    }

    // 优先级高的排在前面
    @Override
    public int compareTo(PriorityRunnable another) {
        // For priorities 5 and 2, this gives 2 - 5 = -3, so 5 sorts first.
        return another.mPriority - this.mPriority;
    }

}
