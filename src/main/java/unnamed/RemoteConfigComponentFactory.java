/*
 * Singleton ComponentCreator that hands the lookup container straight to the Firebase Remote
 * Config registrar's component lambda; getInstance returns the shared INSTANCE.
 */
package unnamed;

import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

public final class RemoteConfigComponentFactory implements ComponentCreator {
  public static final RemoteConfigComponentFactory INSTANCE = new RemoteConfigComponentFactory();

  @Override
  public final Object create(ComponentLookup container) {
    return RemoteConfigRegistrar._lambda$getComponents$0(container);
  }

  public static ComponentCreator getInstance() {
    return INSTANCE;
  }
}
