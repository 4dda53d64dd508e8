// Stand-in for the Adapty billing SDK, which no registry serves: a failed request.
package com.adapty.errors

class AdaptyError(message: String) : Exception(message)
