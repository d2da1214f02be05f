// Stand-in for the ads library (com.google.android.gms.ads), an ad service that is not rebuilt
// here: only the members MainActivity calls, and no ads.
package com.google.android.gms.ads.reward;

/**
 * Has no members, unlike the library's getType and getAmount.
 */
public interface RewardItem {
}
