// Stand-in for the Adapty billing SDK, which no registry serves: a product of a paywall.
package com.adapty.models

import java.math.BigDecimal

data class AdaptyPaywallProduct(
    val vendorProductId: String,
    val price: BigDecimal,
    val currencySymbol: String,
    val localizedPrice: String,
    val localizedSubscriptionPeriod: String?,
)
