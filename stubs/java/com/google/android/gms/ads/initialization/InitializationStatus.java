/*
 * Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of Google Mobile
 * Ads 19.x. It carries nothing; the app never reads it.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
