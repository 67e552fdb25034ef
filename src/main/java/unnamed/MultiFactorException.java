package unnamed;

import com.google.firebase.auth.MultiFactorResolver;

/**
 * Keeps the Firebase resolver needed to finish a multi-factor sign-in.
 */
public class MultiFactorException extends AbstractCacheKey{

    public MultiFactorResolver resolver;

    public MultiFactorException(String string, String string1, MultiFactorResolver resolver) {
        super(string,string1);
        this.resolver = resolver;
    }

}
