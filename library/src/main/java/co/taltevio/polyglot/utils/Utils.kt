package co.taltevio.polyglot.utils

import java.util.Locale
import javax.lang.model.SourceVersion

/**
 * Reads a language tag as Locale.forLanguageTag does, also accepting "_" as the separator
 * ("en_US" and "en-US" give the same Locale).
 */
fun parseLocale(tag: String): Locale = Locale.forLanguageTag(tag.replace('_', '-'))

/**
 * True when the key can stand as a Java variable name: an identifier that is no keyword.
 */
fun isVariableFormat(key: String): Boolean = SourceVersion.isIdentifier(key) && !SourceVersion.isKeyword(key)
