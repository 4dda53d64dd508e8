package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.premiumproduct

import com.adapty.models.AdaptyPaywallProduct

/**
 * A paywall product and whether it is the one picked on the premium screen.
 */
data class PremiumProductDTO(
    val adaptyPaywallProduct: AdaptyPaywallProduct,
    var isSelectedProduct: Boolean
)
