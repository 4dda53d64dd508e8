// Stand-in for the Adapty billing SDK, which no registry serves. Paywalls and products come from
// products.json beside this file (a class-path resource). It answers UNPAID: restore gives a profile
// with no active subscription and a purchase fails, unless a test set a purchase with
// setActiveSubscriptionForTest. Callbacks are delivered on the main thread.
package com.adapty

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyLogLevel
import com.adapty.utils.AdaptyResult
import com.google.gson.Gson
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

object Adapty {
    private var context: Context? = null
    private var logLevel = AdaptyLogLevel.NONE
    private var activeVendorProductId: String? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun activate(context: Context, apiKey: String) {
        if (apiKey.isNotBlank()) this.context = context
        log(AdaptyLogLevel.VERBOSE, "activate: ${if (apiKey.isNotBlank()) "ok" else "empty key"}")
    }

    fun setLogLevel(level: AdaptyLogLevel) {
        logLevel = level
    }

    fun getPaywall(placementId: String, callback: (AdaptyResult<AdaptyPaywall>) -> Unit) = deliver(callback) {
        val paywall = readCatalogue().paywalls.firstOrNull { it.id == placementId }
            ?: throw AdaptyError("No paywall with id $placementId")
        AdaptyPaywall(placementId, paywall.products.map { it.toProduct() })
    }

    fun getPaywallProducts(paywall: AdaptyPaywall, callback: (AdaptyResult<List<AdaptyPaywallProduct>>) -> Unit) =
        deliver(callback) { paywall.products }

    fun restorePurchases(callback: (AdaptyResult<AdaptyProfile>) -> Unit) = deliver(callback) { profile() }

    /**
     * The activity is ignored here, whereas the real SDK uses it to launch the Google Play
     * purchase flow; this stub only compares the product id with the one a test has set.
     */
    fun makePurchase(activity: Activity, product: AdaptyPaywallProduct, callback: (AdaptyResult<AdaptyProfile>) -> Unit) =
        deliver(callback) {
            if (product.vendorProductId != activeVendorProductId) {
                throw AdaptyError("Payment not completed for ${product.vendorProductId}")
            }
            profile()
        }

    /** For tests only: the store then holds an active purchase of [vendorProductId] (null clears it). */
    @VisibleForTesting
    fun setActiveSubscriptionForTest(vendorProductId: String?) {
        activeVendorProductId = vendorProductId
    }

    private fun profile() = AdaptyProfile(
        activeVendorProductId?.let { mapOf(it to AdaptyProfile.Subscription(it, isActive = true)) } ?: emptyMap()
    )

    private fun <T> deliver(callback: (AdaptyResult<T>) -> Unit, work: () -> T) {
        val result: AdaptyResult<T> = try {
            if (context == null) throw AdaptyError("Adapty is not activated")
            AdaptyResult.Success(work())
        } catch (e: AdaptyError) {
            log(AdaptyLogLevel.ERROR, e.message.orEmpty())
            AdaptyResult.Error(e)
        }
        mainHandler.post { callback(result) }
    }

    private fun log(level: AdaptyLogLevel, message: String) {
        if (level != AdaptyLogLevel.NONE && logLevel.ordinal >= level.ordinal) Log.d("Adapty", message)
    }

    private fun readCatalogue(): Catalogue {
        val stream = Adapty::class.java.getResourceAsStream("/com/adapty/products.json")
            ?: throw AdaptyError("products.json is not on the class path")
        return stream.reader().use { Gson().fromJson(it, Catalogue::class.java) }
    }

    private class Catalogue(val paywalls: List<PaywallEntry>)
    private class PaywallEntry(val id: String, val products: List<ProductEntry>)
    private class ProductEntry(
        val vendorProductId: String,
        val price: BigDecimal,
        val currencyCode: String,
        val periodUnit: String,
        val periodCount: Int,
    ) {
        fun toProduct(): AdaptyPaywallProduct {
            val currency = Currency.getInstance(currencyCode)
            val format = NumberFormat.getCurrencyInstance().apply { this.currency = currency }
            val unit = if (periodCount == 1) periodUnit else periodUnit + "s"
            return AdaptyPaywallProduct(
                vendorProductId, price, currency.symbol, format.format(price), "$periodCount $unit"
            )
        }
    }
}
