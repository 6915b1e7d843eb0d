// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched or shown.
package com.google.android.gms.ads.initialization;

/** The state of the SDK after initialising. */
public interface InitializationStatus {
}
