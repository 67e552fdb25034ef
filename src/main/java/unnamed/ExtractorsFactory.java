/*
 * Supplies extractor arrays from StreamExtractor.newExtractors through a shared singleton; the
 * Uri-and-map overload passes this factory to ExtractorProviderDefaults.createExtractors rather
 * than building the array itself.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

/**
 * Supplies the extractors created by {@link StreamExtractor}.
 */
public final class ExtractorsFactory implements ExtractorProvider {

    public static final ExtractorsFactory INSTANCE = new ExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        return StreamExtractor.newExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorProviderDefaults.createExtractors(this, uri, map);
    }
}
