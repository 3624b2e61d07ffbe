/*
 * Maps a Kotlin class to a newly built type adapter by comparing its fully qualified name against
 * a fixed set of model and list classes. "…Model" classes get a TypeAdapter_ instance and "…List"
 * classes get the matching TypeAdapterList_ instance. Each call creates a new adapter rather than
 * reusing one.
 */
package com.taltevio.jsonapix

import co.taltevio.polyglot.data.network.models.TypeAdapterList_Language
import co.taltevio.polyglot.data.network.models.TypeAdapterList_Project
import co.taltevio.polyglot.data.network.models.TypeAdapterList_Translation
import co.taltevio.polyglot.data.network.models.TypeAdapterList_TranslationKey
import co.taltevio.polyglot.data.network.models.TypeAdapter_Language
import co.taltevio.polyglot.data.network.models.TypeAdapter_Project
import co.taltevio.polyglot.data.network.models.TypeAdapter_Translation
import co.taltevio.polyglot.data.network.models.TypeAdapter_TranslationKey
import com.taltevio.jsonapix.core.adapters.AdapterFactory
import com.taltevio.jsonapix.core.adapters.TypeAdapter
import kotlin.reflect.KClass

public class TypeAdapterFactory : AdapterFactory {
  /**
   * Any class not listed returns null, and so does a local or anonymous class, whose qualifiedName
   * is null. Matching is by name string, so a renamed or moved model class also falls through to
   * null.
   */
  public override fun getAdapter(type: KClass<*>): TypeAdapter<*>? {
    @Suppress("UNCHECKED_CAST")
    return when (type.qualifiedName) {
      "co.taltevio.polyglot.data.network.models.TranslationList" -> TypeAdapterList_Translation()
      "co.taltevio.polyglot.data.network.models.ProjectModel" -> TypeAdapter_Project()
      "co.taltevio.polyglot.data.network.models.TranslationKeyModel" -> TypeAdapter_TranslationKey()
      "co.taltevio.polyglot.data.network.models.LanguageList" -> TypeAdapterList_Language()
      "co.taltevio.polyglot.data.network.models.ProjectList" -> TypeAdapterList_Project()
      "co.taltevio.polyglot.data.network.models.TranslationModel" -> TypeAdapter_Translation()
      "co.taltevio.polyglot.data.network.models.TranslationKeyList" -> TypeAdapterList_TranslationKey()
      "co.taltevio.polyglot.data.network.models.LanguageModel" -> TypeAdapter_Language()
      else -> null
    }
  }
}
