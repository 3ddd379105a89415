/*
 * Carries either a result or the throwable that stopped it; success and failure are the only ways
 * to make one.
 */
package cc.evdedor.c1.user.viewmodel;

/**
 * A result, or the throwable that stopped it.
 */
public class LoadDataResult<T> {
    private final T result;
    private final Throwable throwable;

    private LoadDataResult(T result, Throwable throwable) {
        this.result = result;
        this.throwable = throwable;
    }

    public static <T> LoadDataResult<T> success(T result) {
        return new LoadDataResult<>(result, null);
    }

    public static <T> LoadDataResult<T> failure(Throwable throwable) {
        return new LoadDataResult<>(null, throwable);
    }

    /**
     * Success is judged by the throwable alone, so success(null) is a success with a null result.
     */
    public boolean isLoadSuccess() {
        return throwable == null;
    }

    public T getResult() {
        return result;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
