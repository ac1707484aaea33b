/*
 * Maps each ID that getDeviceId gives to a DeviceIDAction result, building a fresh action each
 * time so the result carries that action's type.
 */
@file:JvmName("DeviceIDActionKt")

package com.garvozo.perspective.ui.perspective.action

import com.garvozo.perspective.data.DeviceId
import io.reactivex.Flowable

fun DeviceId.asResult(): Flowable<ClientAction.Result<*, *>> {
    return getDeviceId()
        .toFlowable()
        .map { id ->
            val data = DeviceIDAction.Data(id)
            DeviceIDAction().createResult(data)
        }
}
