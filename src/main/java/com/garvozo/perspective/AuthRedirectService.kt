/*
 * Declares the contract the sign-in flow calls; because it is an interface, callers depend on
 * these two methods and not on the class that runs the server.
 */
package com.garvozo.perspective

import android.net.Uri
import io.reactivex.Flowable

/**
 * Runs the local redirect server of a sign-in: [observeAuth] starts it for one auth state and
 * reports its port, then the first response for that state; [deliverFile] hands it a page to serve
 * once. [AuthRedirectManager] implements it.
 */
interface AuthRedirectService {
    fun observeAuth(authState: String, host: Uri): Flowable<AuthResult>

    fun deliverFile(path: String, data: ByteArray)
}
