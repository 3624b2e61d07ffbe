package co.taltevio.polyglot.extensions

/**
 * The `polyglot { }` block of a build script.
 *
 * @property baseUrl The Polyglot API to talk to; the library's default endpoint when null.
 * @property resToLocale Resource qualifier to locale tag, e.g. `["en": "en-US"]`, overriding the
 * directories the languages are pulled into.
 */
open class PolyglotPluginExtension {
    /**
     * Every property is a mutable var with a default, so a build script can set any subset of
     * them.
     */
    var baseUrl: String? = null
    var resToLocale: Map<String, String> = emptyMap()
    var abortBuildOnOutdatedTranslations: Boolean = false
}
