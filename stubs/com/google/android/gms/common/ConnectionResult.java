/*
 * Stand-in for Google Play services' ConnectionResult, which no registry here serves: the stand-in client never
 * fails, so none is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
