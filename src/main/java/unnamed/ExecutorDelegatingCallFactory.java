/*
 * Decorates another open-helper factory. Each create call lets the delegate build the helper for
 * the given configuration, then wraps that helper in a QueryCallbackOpenHelper together with the
 * stored callback and executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorDelegatingCallFactory implements DatabaseOpenHelper.Factory {
  public final DatabaseOpenHelper.Factory delegate;
  public final QueryCallbackConfig.QueryCallback config;
  public final Executor executor;

  public ExecutorDelegatingCallFactory(DatabaseOpenHelper.Factory delegate,
                                       QueryCallbackConfig.QueryCallback config, Executor executor) {
    this.delegate = delegate;
    this.config = config;
    this.executor = executor;
  }

  @Override
  public DatabaseOpenHelper create(DatabaseOpenHelper.Configuration configuration) {
    // The delegate's create runs once per call, so each returned wrapper holds a helper built just
    // for it.
    QueryCallbackOpenHelper openHelper = new QueryCallbackOpenHelper(
        delegate.create(configuration), config, executor);
    return openHelper;
  }
}
