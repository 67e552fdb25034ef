/*
 * Supplies extractor arrays through one shared instance: the plain call returns the
 * DefaultExtractors set, and the URI form passes itself, the URI and the response headers to
 * ExtractorUtils.
 */
package unnamed;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    public static final DefaultExtractorsFactory INSTANCE = new DefaultExtractorsFactory();


    @Override
    public final Extractor[] createExtractors() {
        return DefaultExtractors.createExtractors();
    }

    @Override
    public Extractor[] createExtractorsForUri(Uri uri, Map<String, List<String>> responseHeaders) {
        return ExtractorUtils.createExtractorsForFactory(this, uri, responseHeaders);
    }

}
