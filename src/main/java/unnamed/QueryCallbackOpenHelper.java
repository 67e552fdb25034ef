/*
 * Forwards every call to the wrapped helper except getWritableDatabase. That call wraps the
 * delegate's database in a new QueryCallbackDatabase built from the stored callback and executor.
 * Closing, naming and write-ahead-logging settings go straight to the delegate.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * An open helper that wraps the writable database of its delegate in a
 * {@link QueryCallbackDatabase} using the given {@link QueryCallbackConfig.QueryCallback}
 * and executor.
 */
public final class QueryCallbackOpenHelper implements DatabaseOpenHelper, DelegatingHelper {

  public final DatabaseOpenHelper delegate;
  public final QueryCallbackConfig.QueryCallback queryCallback;
  public final Executor queryExecutor;

  public QueryCallbackOpenHelper(
      DatabaseOpenHelper delegate,
      QueryCallbackConfig.QueryCallback queryCallback,
      Executor queryExecutor) {
    this.delegate = delegate;
    this.queryCallback = queryCallback;
    this.queryExecutor = queryExecutor;
  }

  @Override
  public void setWriteAheadLoggingEnabled(boolean enabled) {
    delegate.setWriteAheadLoggingEnabled(enabled);
  }

  @Override
  public void close() {
    delegate.close();
  }

  @Override
  public WritableDatabase getWritableDatabase() {
    // A new wrapper is built on every call, so two calls return different objects around the
    // delegate's database.
    return new QueryCallbackDatabase(
        delegate.getWritableDatabase(), queryCallback, queryExecutor);
  }

  @Override
  public DatabaseOpenHelper getDelegate() {
    return delegate;
  }

    @Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }
}
