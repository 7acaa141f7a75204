// Stand-in for AppLovin MAX's MaxReward (ads cannot be served on these machines): the app reads
// only the amount.
package com.applovin.mediation;

public interface MaxReward {
    int getAmount();
}
