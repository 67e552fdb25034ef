/*
 * Shared factory whose get returns ValueModule.provideValue() each time, passed through
 * NullChecks.requireNonNull with a message about non-@Nullable @Provides methods.
 */
package unnamed;

public final class ProvidesProvider implements ValueFactory<ProvidedValue> {
    public static final ProvidesProvider INSTANCE = new ProvidesProvider();

    public static ProvidesProvider getInstance() {
        return INSTANCE;
    }

    public static ProvidedValue provide() {
        return NullChecks.requireNonNull(ValueModule.provideValue(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ProvidedValue get() {
        return ProvidesProvider.provide();
    }
}
