package com.garvozo.perspective.ui.perspective

import com.garvozo.perspective.ui.perspective.action.ClientAction
import io.reactivex.functions.Predicate
import kotlin.reflect.KClass

// Passes only actions whose class is exactly classType
internal class ClassTypeFilter(val classType: KClass<*>): Predicate<ClientAction<*, *>> {

    override fun test(it: ClientAction<*, *>): Boolean {
        // This is exact class equality, so subclasses of classType are rejected.
        return it::class == classType
    }
}
