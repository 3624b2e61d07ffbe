@file:JvmName("PolyglotConfigurationKt")

package co.taltevio.polyglot.common

import co.taltevio.polyglot.extensions.PolyglotPluginExtension

internal fun PolyglotPluginExtension.toConfiguration(): PolyglotConfiguration {
    return PolyglotConfiguration(this)
}

internal fun PolyglotPluginExtension?.toConfigurationOrDefault(): PolyglotConfiguration {
    // A missing extension falls back to a freshly constructed one, so callers always get a
    // configuration.
    return (this ?: PolyglotPluginExtension())
        .toConfiguration()
}
