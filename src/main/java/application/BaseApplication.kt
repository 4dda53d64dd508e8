package application

import androidx.multidex.MultiDexApplication

/**
 * Base of App. Hilt's generated Hilt_App extends this class.
 */
open class BaseApplication : MultiDexApplication()
