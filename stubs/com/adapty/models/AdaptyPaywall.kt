// Stand-in for the Adapty billing SDK, which no registry serves: a paywall with its products.
package com.adapty.models

class AdaptyPaywall internal constructor(
    val placementId: String,
    internal val products: List<AdaptyPaywallProduct>,
)
