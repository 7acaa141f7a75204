// Stand-in for AppLovin MAX's MaxError (ads cannot be served on these machines): the error handed
// to failure callbacks; opaque to the app.
package com.applovin.mediation;

public interface MaxError {
}
