// Stand-in for the Adapty billing SDK, which no registry serves: the user's profile, keyed by
// vendor product id.
package com.adapty.models

class AdaptyProfile internal constructor(val subscriptions: Map<String, Subscription>) {
    class Subscription internal constructor(val vendorProductId: String, val isActive: Boolean)
}
