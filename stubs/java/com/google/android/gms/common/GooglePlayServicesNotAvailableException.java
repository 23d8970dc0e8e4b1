/*
 * Stand-in for Play services' GooglePlayServicesNotAvailableException (see AdvertisingIdClient).
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
