/*
 * Shows a list of subscription products as selectable rows, each with its localized period and
 * price, and passes row taps to the given listener. onCreateViewHolder inflates a row, and
 * onBindViewHolder hands the item, the listener and the position to ViewHolder.bindItems, which
 * fills that row. The item's selected flag and its vendor product id decide which markers are
 * visible. The discount label compares monthly and yearly prices with PremiumManager.weeklyPrice,
 * so that value must be set before rows are bound.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.ui.premium

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import listeners.ProductClickListener
import app.core.PremiumManager
import app.core.invisible
import app.core.show
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.R
import sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok.data.premiumproduct.PremiumProductDTO

/**
 * Every row reads the same list by position and gets the same listener, so one listener serves the
 * whole list.
 */
class PremiumProductsAdapter(private val items: List<PremiumProductDTO>, private val listener : ProductClickListener<PremiumProductDTO>) : RecyclerView.Adapter<PremiumProductsAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(items[position],listener,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself when it shows it.
        val view = inflater.inflate(R.layout.item_layout_sub, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up again on each bind, and every shown field is set here, because a
         * holder may be reused for a different product.
         */
        fun bindItems(itemModel: PremiumProductDTO, listener: ProductClickListener<PremiumProductDTO>, position:Int) {

            val rootProduct: androidx.appcompat.widget.LinearLayoutCompat =
                itemView.findViewById(R.id.rootProduct)

            val tvSubName: AppCompatTextView = itemView.findViewById(R.id.tvSubName)
            val tvPrice: AppCompatTextView = itemView.findViewById(R.id.tvPrice)
            val viewSelected: View = itemView.findViewById(R.id.viewSelected)
            val tvMostPopular: AppCompatTextView = itemView.findViewById(R.id.tvMostPopular)
                val tvDiscount: AppCompatTextView = itemView.findViewById(R.id.tvDiscount)
                val tvDisCountPrice: AppCompatTextView = itemView.findViewById(R.id.tvDisCountPrice)
            tvSubName.text = itemModel.adaptyPaywallProduct.localizedSubscriptionPeriod
            tvPrice.text = itemModel.adaptyPaywallProduct.localizedPrice
            // The tap reports the item together with the position it was bound at.
            rootProduct.setOnClickListener {
                listener.onItemClick(itemModel, position)
            }
            // The marker is reset before the check so a reused row cannot keep an earlier row's
            // selection; any flag value other than true leaves it hidden.
            viewSelected.invisible()
            if (itemModel.isSelectedProduct == true) {
                viewSelected.show()
            }
                // The badge is reset the same way and is shown only for the product id
                // yearly_subscription.
                tvMostPopular.invisible()
                if (itemModel.adaptyPaywallProduct.vendorProductId == "yearly_subscription") {
                    tvMostPopular.show()
                }
                // The discount label starts out visible, and only the weekly branch hides it
                // again.
                tvDiscount.show()
                // Savings are measured against paying the weekly price for the same period
                val discount = when (itemModel.adaptyPaywallProduct.vendorProductId) {
                    "weekly_subscription" -> {
                        // Weekly is the baseline for the comparison, so there is no saving to show
                        // and the discount text stays empty.
                        tvDiscount.invisible()
                        ""
                    }
                    "monthly_subscription" -> {
                        val monthlyPrice = itemModel.adaptyPaywallProduct.price.toDouble()
                        // Four weeks count as a month. For example, weekly 2.00 and monthly 6.00 give
                        // fourWeeksPrice 8.00 and save 25, and 6.00 / 4 shows as 1.50 per week.
                        val fourWeeksPrice = (PremiumManager.weeklyPrice.toDouble() * 4)
                        // toInt truncates toward zero, so weekly 3.00 and monthly 8.00 give
                        // fourWeeksPrice 12.00, a saving of 33.33 and a displayed 33.
                        val save = (100 * ((fourWeeksPrice - monthlyPrice) / fourWeeksPrice)).toInt()
                        // String.format uses the default locale, so the per-week figure can be
                        // printed with a comma as the decimal separator.
                        tvDisCountPrice.text =
                            "${PremiumManager.weeklyPeriod} / ${itemModel.adaptyPaywallProduct.currencySymbol}${
                                String.format("%.2f", monthlyPrice / 4)
                            }"
                        save.toString()
                    }
                    "yearly_subscription" -> {
                        val yearlyPrice = itemModel.adaptyPaywallProduct.price.toDouble()
                        // For example, weekly 2.00 and yearly 52.00 give fiftyTwoWeeksPrice 104.00
                        // and save 50, and 52.00 / 12 shows as 4.33 per month.
                        val fiftyTwoWeeksPrice = (PremiumManager.weeklyPrice.toDouble() * 52)
                        // The same truncation applies here, and a yearly price above
                        // fiftyTwoWeeksPrice gives a negative saving.
                        val save = ((fiftyTwoWeeksPrice - yearlyPrice) / fiftyTwoWeeksPrice * 100).toInt()

                        // The yearly row shows a monthly equivalent, dividing by 12 and prefixing
                        // the label with PremiumManager.monthlyPeriod.
                        tvDisCountPrice.text =
                            "${PremiumManager.monthlyPeriod} / ${itemModel.adaptyPaywallProduct.currencySymbol}${
                                String.format("%.2f", yearlyPrice / 12)
                            }"
                        save.toString()
                    }
                    else -> ""
            }
                // The text is "%", then the number, a space and the string resource; in the weekly
                // case the number is empty, but the view is hidden.
                tvDiscount.text = "%" + discount + " " + itemView.context.getString(R.string.subs_discount)

        }
    }
}
