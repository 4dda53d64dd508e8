// Stand-in for the Adapty billing SDK, which no registry serves: how much the SDK logs.
package com.adapty.utils

enum class AdaptyLogLevel { NONE, ERROR, VERBOSE }
