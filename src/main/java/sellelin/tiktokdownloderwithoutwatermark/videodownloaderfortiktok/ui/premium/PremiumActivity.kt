/*
 * Presents subscription products and lets the user buy one through the Adapty SDK. In onCreate,
 * productList is filled from products already cached in PremiumManager. When that cache is null or
 * empty and the network is up, it fetches the paywall and then its products, and hands the result
 * to PremiumManager. visibleView keeps only one of the loading, product and error views shown at a
 * time. Tapping an item makes it the selected product, and the continue card buys that product and
 * sets the premium flag on success.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.premium

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import app.core.PremiumManager
import app.core.hide
import app.core.isNetworkConnected
import app.core.show
import app.core.showLongToast
import crashreporting.CrashReporter
import kotlinx.coroutines.launch
import listeners.ProductClickListener
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.base.BaseActivity
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.premiumproduct.PremiumProductDTO

class PremiumActivity : BaseActivity(R.layout.activity_premium), ProductClickListener<PremiumProductDTO> {
    /**
     * Stays null until an item is tapped, and while it is null the continue card shows a toast
     * instead of buying.
     */
    private var selectedProduct: PremiumProductDTO? = null
    /**
     * The adapter gets this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the list in place.
     */
    private val productList = mutableListOf<PremiumProductDTO>()
    lateinit var productAdapter: PremiumProductsAdapter

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Joins three string resources with no separators between them.
        findViewById<AppCompatTextView>(R.id.tvSubDescText).text = StringBuilder().apply {
            append(getString(R.string.only))
            append(getString(R.string.digital_price))
            append(getString(R.string.per_month))
        }.toString()
        clicks()
        // The close button appears only after a delay of 3000 ms on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({
            findViewById<AppCompatImageView>(R.id.imgSubClosePremiumPage).show()
        }, 3000)
        productAdapter = PremiumProductsAdapter(productList, this)
        findViewById<RecyclerView>(R.id.rvSubProducst).adapter = productAdapter
        try {
            // The connectivity check runs first, so the device being offline shows the error view
            // even when products are already cached.
            if (isNetworkConnected()) {
                // Cached products skip the network round trip, and a null or empty cache triggers
                // a fresh fetch.
                if (PremiumManager.adaptyProducts.isNullOrEmpty()) {
                    visibleView(findViewById(R.id.pvSubLoading))
                    // The two callbacks are chained because products are requested for the paywall
                    // that the first call returns.
                    Adapty.getPaywall("tiktok.premium.paywall") { result: AdaptyResult<AdaptyPaywall> ->
                        when (result) {
                            is AdaptyResult.Success -> {
                                val paywall = result.value
                                Adapty.getPaywallProducts(paywall) { productsResult: AdaptyResult<List<AdaptyPaywallProduct>> ->
                                    when (productsResult) {
                                        is AdaptyResult.Success -> {
                                            // Passes the result to PremiumManager, whose
                                            // adaptyProducts the else branch reads, before the
                                            // list is rebuilt.
                                            PremiumManager.onProductsFetched(productsResult)
                                            productList.clear()
                                            // Every product starts unselected.
                                            productsResult.value.forEach { product: AdaptyPaywallProduct ->
                                                productList.add(PremiumProductDTO(product, false))
                                            }
                                            productAdapter.notifyDataSetChanged()
                                            visibleView(findViewById(R.id.llSubProduct))
                                            lifecycleScope.launch {
                                                // The guard keeps an empty result from asking for
                                                // position -1.
                                                if (productsResult.value.isNotEmpty()) {
                                                    findViewById<RecyclerView>(R.id.rvSubProducst).smoothScrollToPosition(
                                                        productsResult.value.size - 1
                                                    )
                                                }
                                            }
                                        }

                                        is AdaptyResult.Error -> {
                                            // A failure at either fetch step shows the error view.
                                            visibleView(findViewById(R.id.llSubErrorView))
                                        }
                                    }
                                }
                            }

                            is AdaptyResult.Error -> {
                                visibleView(findViewById(R.id.llSubErrorView))
                            }
                        }
                    }
                } else {
                    productList.clear()
                    PremiumManager.adaptyProducts?.forEach { it: AdaptyPaywallProduct ->
                        productList.add(PremiumProductDTO(it, false))
                    }
                    visibleView(findViewById(R.id.llSubProduct))
                    productAdapter.notifyDataSetChanged()
                    // This branch runs only when the cache is non-empty, so the position is at
                    // least 0. For example, three products scroll to position 2.
                    findViewById<RecyclerView>(R.id.rvSubProducst).smoothScrollToPosition(
                        PremiumManager.adaptyProducts!!.size - 1
                    )
                }
            } else {
                visibleView(findViewById(R.id.llSubErrorView))
            }
        } catch (e: Exception) {
            // Exceptions thrown inside the try block are reported to CrashReporter instead of
            // ending onCreate with a crash.
            CrashReporter.getInstance(AppContextHolder.appContext).recordException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemClick(input: PremiumProductDTO, position: Int) {
        // Stores the product that Continue will purchase.
        selectedProduct = input

        // Selection is exclusive: every flag is cleared first, then only entries whose product
        // equals the tapped one are marked. With distinct products, exactly one entry is
        // highlighted.
        productList.forEach { it: PremiumProductDTO -> it.isSelectedProduct = false }
        productList.forEach { it: PremiumProductDTO ->
            if (it.adaptyPaywallProduct == input.adaptyPaywallProduct) {
                it.isSelectedProduct = true
            }
        }
        findViewById<RecyclerView>(R.id.rvSubProducst).smoothScrollToPosition(
            position
        )
        productAdapter.notifyDataSetChanged()
    }

    /**
     * Hides the error, product and loading views, then shows the view that is passed in, so
     * callers switch state by passing one of those three.
     */
    private fun visibleView(view: View) {
        findViewById<LinearLayoutCompat>(R.id.llSubErrorView).hide()
        findViewById<LinearLayoutCompat>(R.id.llSubProduct).hide()
        findViewById<ProgressBar>(R.id.pvSubLoading).hide()

        view.show()
    }

    private fun clicks(){
        findViewById<AppCompatImageView>(R.id.imgSubClosePremiumPage).setOnClickListener {
            onBackPressed()
        }
        // Buys the selected product, and on success saves the premium flag and leaves the screen.
        findViewById<CardView>(R.id.crdSubContinue).setOnClickListener {
            selectedProduct?.let {
                Adapty.makePurchase(this, it.adaptyPaywallProduct) { result: AdaptyResult<AdaptyProfile> ->
                    when (result) {
                        is AdaptyResult.Success -> {
                            val profile = result.value
                            sharedPrefManager.setPremium(true)
                            onBackPressed()
                        }

                        is AdaptyResult.Error -> {
                            val error = result.error
                        }
                    }
                }
            } ?: showLongToast(getString(R.string.select_packet))
        }
    }
}
