// Stand-in for AppLovin MAX's MaxAd (ads cannot be served on these machines): the ad handed to
// listener callbacks; opaque to the app.
package com.applovin.mediation;

public interface MaxAd {
}
