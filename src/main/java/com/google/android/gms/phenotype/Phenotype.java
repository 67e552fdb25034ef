/*
 * Holds the static client key and builder for the Phenotype API, constructs that Api once when the
 * class loads, and builds content provider URIs for a given package.
 */
package com.google.android.gms.phenotype;

import android.net.Uri;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.internal.phenotype.zzd;
import com.google.android.gms.internal.phenotype.zze;

import unnamed.PhenotypeClientBuilder;

@KeepForSdk
public final class Phenotype {
    public static final Api.ClientKey<zze> a = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<zze, Api.ApiOptions.NoOptions> b = new PhenotypeClientBuilder();

    static {
        new Api<>("Phenotype.API", b, a);
        new zzd();
    }

    @KeepForSdk
    public static Uri getContentProviderUri(String packageName) {
        String encode = Uri.encode(packageName);
        // The package name is URI-encoded first, so characters such as '/' or spaces stay inside
        // one path segment after the fixed authority prefix.
        return Uri.parse(new StringBuilder(String.valueOf(encode).length() + 28).append("content://com.google.android.gms.phenotype/").append(encode).toString());
    }
}
