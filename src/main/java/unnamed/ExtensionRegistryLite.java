/*
 * Keeps extensions in a map keyed by any object: the no-argument constructor gives an editable
 * HashMap, while the boolean constructor gives an immutable empty map whatever flag it receives.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExtensionRegistryLite {
  public final Map<Object, GeneratedMessage.GeneratedExtension<?, ?>> extensions;
  public static final ExtensionRegistryLite EMPTY_REGISTRY = new ExtensionRegistryLite(true);

  public static final Class<?> extensionClass = loadExtensionClass();

  public static ExtensionRegistryLite getEmptyRegistry() {
    return ExtensionRegistryFactory.createEmpty();
  }

  public static Class<?> loadExtensionClass() {
    try {
      return Class.forName("com.google.protobuf.Extension");
    } catch (ClassNotFoundException e) {
      // A missing class leaves extensionClass null rather than failing class initialization.
      return null;
    }
  }

  public ExtensionRegistryLite() {
    this.extensions = new HashMap();
  }

  public ExtensionRegistryLite(boolean empty) {
    this.extensions = Collections.emptyMap();
  }
}
