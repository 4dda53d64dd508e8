/*
 * Loads subscription products through Adapty, keeps their prices and periods in process-wide
 * mutable fields, and restores purchases into the stored premium flag. fetchPaywall starts a chain
 * of callbacks: the paywall result goes to onPaywallFetched, which requests that paywall's
 * products, and their result goes to onProductsFetched, which fills the fields. Until that chain
 * succeeds, the fields keep their defaults of null, zero and empty strings. activate passes the
 * SDK key and sets the log level to NONE.
 */
package app.core

import android.content.Context
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyLogLevel
import com.adapty.utils.AdaptyResult
import prefs.SharedPrefManager

object PremiumManager {
    /**
     * Stays null until products load. fetchPaywall treats a non-null value as proof that loading
     * already succeeded, and never refetches after that.
     */
    var adaptyProducts: List<AdaptyPaywallProduct>? = null
    var weeklyPrice: Int = 0
    var monthlyPrice: Int = 0
    var yearlyPrice: Int = 0
    var weeklyPeriod: String = ""
    var monthlyPeriod: String = ""

    fun onPaywallFetched(result: AdaptyResult<AdaptyPaywall>) {
        when (result) {
            is AdaptyResult.Success -> {
                Adapty.getPaywallProducts(result.value) { productsResult ->
                    onProductsFetched(productsResult)
                }
            }

            is AdaptyResult.Error -> {
                result.error
            }

            else -> {}
        }
    }

    fun onProductsFetched(result: AdaptyResult<List<AdaptyPaywallProduct>>) {
        when (result) {
            is AdaptyResult.Success -> {
                adaptyProducts = result.value

                // Products are matched by vendor id, and ids that don't match are ignored. If an
                // id appears twice, the later product overwrites the earlier one. The yearly
                // product stores only a price, with no period.
                result.value.forEach { product ->
                    when (product.vendorProductId) {
                        "weekly_subscription" -> {
                            // toInt drops the fractional part of the price, so 4.99 is stored as
                            // 4.
                            weeklyPrice = product.price.toInt()
                            weeklyPeriod = product.localizedSubscriptionPeriod.toString()

                        }
                        "monthly_subscription" -> {
                            monthlyPrice = product.price.toInt()
                            monthlyPeriod = product.localizedSubscriptionPeriod.toString()
                        }
                        "yearly_subscription" -> {
                            yearlyPrice = product.price.toInt()
                        }
                    }
                }
            }

            is AdaptyResult.Error -> {
                result.error
            }

            else -> {}
        }
    }

    fun fetchPaywall() {
        // Only completed loads are cached. A request that is still in progress is not tracked, so
        // two quick calls can each request the paywall.
        if (adaptyProducts != null) {
            return
        }
        Adapty.getPaywall(
            "tiktok.premium.paywall"
        ) { result -> onPaywallFetched(result) }
    }

    fun restorePurchases(sharedPrefManager: SharedPrefManager) {
        Adapty.restorePurchases { result ->
            onProfileRestored(sharedPrefManager, result)
        }
    }

    fun onProfileRestored(sharedPrefManager: SharedPrefManager, result: AdaptyResult<AdaptyProfile>) {
        when (result) {
            is AdaptyResult.Success -> {
                // The flag is true if any subscription in the restored profile is active. An empty
                // subscription map gives false, which overwrites an earlier stored true.
                val hasPremium = result.value.subscriptions.values.any { it.isActive }
                sharedPrefManager.setPremium(hasPremium)
            }

            is AdaptyResult.Error -> {
                result.error
            }

            else -> {}
        }
    }

    fun activate(context: Context) {
        Adapty.activate(
            context,
            "YOUR_ADAPTY_PUBLIC_SDK_KEY"
        )
        Adapty.setLogLevel(AdaptyLogLevel.NONE)
    }
}
