// Stand-in for AppLovin's SDK configuration, handed over when the set-up has finished; the app
// reads none of it.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
