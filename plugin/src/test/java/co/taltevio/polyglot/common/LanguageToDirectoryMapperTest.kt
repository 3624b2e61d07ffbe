/*
 * Checks how LanguageToDirectoryMapper gives each project language a values folder, on a Gradle
 * project built in memory with the plugin applied. The folders helper sets the extension's
 * resToLocale, passes the pull-translations task to the mapper and reduces its result to each
 * language name with the parent folder names of its files; the tests compare those maps or expect
 * errors.
 */
package co.taltevio.polyglot.common

import co.taltevio.polyglot.Polyglot
import co.taltevio.polyglot.PolyglotException
import co.taltevio.polyglot.TasksFactory
import co.taltevio.polyglot.extensions.PolyglotPluginExtension
import org.gradle.api.GradleException
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.File

class LanguageToDirectoryMapperTest {
    private val english = Polyglot.Language(Polyglot.Language.Id("1"), "English", "en-US")
    private val german = Polyglot.Language(Polyglot.Language.Id("2"), "German", "de")
    private val austrian = Polyglot.Language(Polyglot.Language.Id("3"), "Austrian", "de-AT")
    private val french = Polyglot.Language(Polyglot.Language.Id("4"), "French", "fr")
    private val config = Polyglot.ProjectConfig(Polyglot.Project.Id("1"), "App", null, "app", "main")

    /**
     * The values folder each language is pulled into, with the extension's resToLocale.
     */
    private fun folders(resToLocale: Map<String, String>, vararg languages: Polyglot.Language): Map<String, List<String>> {
        val project = ProjectBuilder.builder().build()
        // The plugin must be applied first, since getByType throws when no extension of that type
        // is registered.
        project.pluginManager.apply("co.taltevio.polyglot")
        project.extensions.getByType(PolyglotPluginExtension::class.java).resToLocale = resToLocale
        val mapper = LanguageToDirectoryMapper(TasksFactory.getPullTranslationsTask(project))
        // English is the default language in every test.
        return mapper(languages.toList(), english.id, config).entries
            .associate { (language, files) -> language.name to files.map { File(it.value).parentFile.name } }
    }

    @Test
    fun `the default language goes to values and a taken language qualifier falls back to the region`() {
        // German takes values-de, so Austrian (de-AT) gets the region-qualified values-de-rAT.
        assertEquals(
            mapOf(
                "English" to listOf("values"),
                "German" to listOf("values-de"),
                "Austrian" to listOf("values-de-rAT"),
                "French" to listOf("values-fr")
            ),
            folders(emptyMap(), english, german, austrian, french)
        )
    }

    @Test
    fun `resToLocale overrides the folders, the default one included`() {
        // The empty key sends German to plain values, "en" moves English to values-en, and French,
        // which is not mapped, keeps values-fr.
        assertEquals(
            mapOf("English" to listOf("values-en"), "German" to listOf("values"), "French" to listOf("values-fr")),
            folders(mapOf("" to "de", "en" to "en-US"), english, german, french)
        )
    }

    @Test
    fun `a folder claimed twice and a locale the project lacks are errors`() {
        // German is mapped to values-fr, which French also gets by default; the failure comes back
        // as a GradleException whose cause is an IllegalStateException.
        val collision = assertThrows<GradleException> { folders(mapOf("fr" to "de"), english, german, french) }
        assertEquals(IllegalStateException::class.java, collision.cause!!.javaClass)

        // No language here has locale es, and that fails directly with a PolyglotException.
        assertThrows<PolyglotException> { folders(mapOf("es" to "es"), english, german) }
    }
}
