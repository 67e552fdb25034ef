/*
 * Builds set-contributing component entries that publish a LibraryVersionInfo: createRegistrar
 * with a fixed version, createContextRegistrar with one computed by a Resolver from the
 * container's Context. The context entry declares Context as a required dependency so
 * resolveComponent can fetch it when the factory runs.
 */
package unnamed;

import android.content.Context;

public class ServiceRegistrars {
   public static ComponentEntry<?> createRegistrar(String name, String version) {
      return ComponentEntry.forSet(LibraryVersionInfo.create(name, version), LibraryVersionInfo.class);
   }

   public static ComponentEntry<?> createContextRegistrar(String name, Resolver<Context> versionResolver) {
      return ComponentEntry.setBuilder(LibraryVersionInfo.class).require(DependencySpec.required(Context.class)).factory(container -> resolveComponent(name, versionResolver, container)).build();
   }

   public static LibraryVersionInfo resolveComponent(String name, Resolver versionResolver, ComponentSource container
) {
      return LibraryVersionInfo.create(name, versionResolver.resolve((Context)container.get(Context.class)));
   }

   public interface Resolver<T> {
      String resolve(T value);
   }
}
