// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched or shown.
package com.google.android.gms.ads;

/** An error while loading an ad. */
public class LoadAdError extends AdError {
}
