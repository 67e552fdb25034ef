/*
 * A single-argument function whose apply may throw the declared exception type.
 */
package unnamed;

public interface ThrowingFunction<TInput, TResult, TException extends Throwable> {
  TResult apply(TInput input) throws TException;
}
