// Stand-in for Google Play services' Api: names an API that can be added to a GoogleApiClient, typed by its options.
package com.google.android.gms.common.api;

public class Api<O> {
}
