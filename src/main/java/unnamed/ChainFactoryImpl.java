/*
 * Each call wraps the varargs links array in a new ChainImpl and returns it.
 */
package unnamed;

public final class ChainFactoryImpl implements ChainFactory {

    @Override
    public ChainElement createChain(ChainElement... links) {
        return new ChainImpl(links);
    }
}
