/*
 * Configures a kotlinx.serialization JsonBuilder to write default property values, use "#class" as
 * the key for polymorphic type names, register jsonApiXSerializerModule, and skip unrecognized
 * keys.
 */
package com.taltevio.jsonapix

import kotlinx.serialization.json.JsonBuilder

internal object JsonFormatConfig : (JsonBuilder) -> Unit {
    override fun invoke(json: JsonBuilder) {
        with(json) {
            encodeDefaults = true
            classDiscriminator = "#class"
            serializersModule = jsonApiXSerializerModule
            // Lets payloads that carry extra fields decode instead of throwing.
            ignoreUnknownKeys = true
        }
    }
}
