// Stand-in for kpermissions-coroutines' sendSuspend, which the registry does not serve: it hands on
// to the served core library (kpermissions 3.3.0) and resumes with the statuses of the first result.
package com.fondesa.kpermissions.coroutines

import com.fondesa.kpermissions.PermissionStatus
import com.fondesa.kpermissions.request.PermissionRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/** Sends the request on the main thread (the core registers a result launcher there). */
suspend fun PermissionRequest.sendSuspend(): List<PermissionStatus> = withContext(Dispatchers.Main) {
    suspendCancellableCoroutine { continuation ->
        val listener = object : PermissionRequest.Listener {
            override fun onPermissionsResult(result: List<PermissionStatus>) {
                removeListener(this)
                if (continuation.isActive) continuation.resume(result)
            }
        }
        addListener(listener)
        continuation.invokeOnCancellation { removeListener(listener) }
        send()
    }
}
