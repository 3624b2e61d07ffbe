/*
 * Works as a lookup from a meta discriminator string to a deserializer, treating null input the
 * same as any other value.
 */
package com.taltevio.jsonapix

import com.taltevio.jsonapix.core.resources.Meta
import com.taltevio.jsonapix.core.resources.UnknownMeta
import kotlinx.serialization.DeserializationStrategy

// Any meta type discriminator is deserialized as UnknownMeta.
internal object UnknownMetaStrategyProvider : (String?) -> DeserializationStrategy<Meta>? {

    /**
     * Never returns null, even though the return type allows it.
     */
    override fun invoke(it: String?): DeserializationStrategy<Meta>? {
        return UnknownMeta.serializer()
    }
}
