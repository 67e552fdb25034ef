/*
 * Builds the app's object graph by hand: the Builder takes a Context, the constructor's initialize
 * call creates one Provider per dependency, and the two getters hand out the cursor store and work
 * scheduler from that graph. Providers are chained, so each one is built from providers assigned
 * earlier in initialize.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class DaggerAppComponent extends BaseComponent {
  public Provider<Executor> executorProvider;

  public Provider<Context> contextProvider;

  public Provider contextIntProvider;

  public Provider cacheDatabaseProvider;

  public Provider cacheProvider;

  public Provider<CursorUtils> cursorUtilsProvider;

  public Provider<Clock> clockProvider;

  public Provider<EventStore> eventStoreProvider;

  public Provider<TransportScheduler> transportSchedulerProvider;

  public Provider<CacheLoader> cacheLoaderProvider;

  public Provider<RetryGuard> retryGuardProvider;

  public Provider<WorkScheduler> workSchedulerProvider;

  public static BaseComponent.ComponentBuilder builder() {
    return new Builder();
  }

  public DaggerAppComponent(Context context) {

    initialize(context);
  }

  /**
   * Order matters here: each factory receives provider fields as they stand, so a field must be
   * assigned before any line that passes it, and moving a line up would hand a null provider on.
   * Only the executor, cache, cursor utils and work scheduler providers go through
   * LazyScopedProvider.wrap; the others are used unwrapped.
   */
  public final void initialize(final Context context) {
    this.executorProvider = LazyScopedProvider.wrap(ExecutorModule_ProvideExecutorFactory.create());
    this.contextProvider = ContextModule_ProvideContextFactory.create(context);
    this.contextIntProvider = ContextIntFactory.create(contextProvider, ConfigModule_ProvideConfigFactory.create());
    this.cacheDatabaseProvider = CacheDatabaseFactory.create(contextProvider, ThreadModule_ProvideThreadsFactory.create(), ProvidesProvider.getInstance());
    this.cacheProvider = LazyScopedProvider.wrap(CacheModule_ProvideCacheFactory.create(contextProvider, cacheDatabaseProvider));
    this.cursorUtilsProvider = LazyScopedProvider.wrap(CursorUtilsFactory.create(ThreadModule_ProvideThreadsFactory.create(), ProvidesProvider.getInstance(), DatabaseModule_ProvideDatabaseFactory.create(), contextIntProvider));
    this.clockProvider = ClockFactory.create(ThreadModule_ProvideThreadsFactory.create());
    this.eventStoreProvider = EventStoreFactory.create(contextProvider, cursorUtilsProvider, clockProvider, ProvidesProvider.getInstance());
    this.transportSchedulerProvider = TransportSchedulerFactory.create(executorProvider, cacheProvider, eventStoreProvider, cursorUtilsProvider, cursorUtilsProvider);
    this.cacheLoaderProvider = CacheLoaderFactory.create(contextProvider, cacheProvider, cursorUtilsProvider, eventStoreProvider, executorProvider, cursorUtilsProvider, ThreadModule_ProvideThreadsFactory.create());
    this.retryGuardProvider = RetryGuardFactory.create(executorProvider, cursorUtilsProvider, eventStoreProvider, cursorUtilsProvider);
    this.workSchedulerProvider = LazyScopedProvider.wrap(WorkSchedulerFactory.create(ThreadModule_ProvideThreadsFactory.create(), ProvidesProvider.getInstance(), transportSchedulerProvider, cacheLoaderProvider, retryGuardProvider));
  }

  @Override
  public CursorStore getCursorStore() {
    // The cursor utils object is returned as the CursorStore, so one provider serves both roles.
    return cursorUtilsProvider.get();
  }

  @Override
  public WorkScheduler getWorkScheduler() {
    return workSchedulerProvider.get();
  }

  public static final class Builder implements BaseComponent.ComponentBuilder {
    public Context context;

    @Override
    public Builder setContext(final Context context) {
      // A null context is rejected here, and build checks that one was set, so both checks run
      // before any provider is created.
      this.context = Checks2.requireNonNull(context);
      return this;
    }

    @Override
    public BaseComponent build() {
      Checks2.checkSet(context, Context.class);

      return new DaggerAppComponent(context);
    }
  }
}
