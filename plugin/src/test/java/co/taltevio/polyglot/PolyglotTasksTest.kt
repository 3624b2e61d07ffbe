/*
 * Builds a Gradle project in a temporary folder, applies the plugin and points its base URL at a
 * local PolyglotServer. Each test feeds typed answers through System.in and runs a task's actions
 * directly. It then checks the written files, the config YAML and the server's rows, which the
 * tasks change in place. The seeded data has 35 projects, three languages of project 1, and keys
 * with gaps in their translations.
 */
package co.taltevio.polyglot

import co.taltevio.polyglot.extensions.PolyglotPluginExtension
import co.taltevio.polyglot.stub.KeyRow
import co.taltevio.polyglot.stub.LanguageRow
import co.taltevio.polyglot.stub.PolyglotServer
import co.taltevio.polyglot.stub.ProjectRow
import co.taltevio.polyglot.stub.ServerData
import co.taltevio.polyglot.stub.TranslationRow
import org.gradle.api.GradleException
import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayInputStream
import java.io.File

/**
 * Drives the tasks the plugin registers, with typed input, against the stand-in server.
 */
class PolyglotTasksTest {
    /**
     * Holds both the project folder and the home folder that receives the token.
     */
    @TempDir
    lateinit var dir: File
    private lateinit var server: PolyglotServer
    private lateinit var project: Project

    /**
     * Of the three keys, "title" lacks French and "only_german" has German alone, which exercises
     * the missing-translation paths.
     */
    private val data = ServerData(
        projects = (1..35).map { ProjectRow("$it", "Project $it", updatedAt = "2026-12-0${it % 9 + 1}", defaultLanguage = "1") },
        languages = listOf(
            LanguageRow("1", "1", "English", "en-US"),
            LanguageRow("2", "1", "German", "de"),
            LanguageRow("3", "1", "French", "fr"),
        ),
        translationKeys = mutableListOf(KeyRow("1", "1", "app_name"), KeyRow("2", "1", "title"), KeyRow("3", "1", "only_german")),
        translations = mutableListOf(
            TranslationRow("1", "1", "1", "App"), TranslationRow("2", "1", "2", "Anwendung"), TranslationRow("3", "1", "3", "Appli"),
            TranslationRow("4", "2", "1", "Title's"), TranslationRow("5", "2", "2", "Titel"),
            TranslationRow("6", "3", "2", "Nur"),
        ),
    )

    /**
     * The res folder of module app, source folder main, as the configuration names them.
     */
    private val res get() = File(dir, "project/app/src/main/res")
    /**
     * The config file in the root project's folder, where BaseTask reads it.
     */
    private val config get() = File(dir, "project/$PROJECTS_CONFIG_FILE_NAME")

    @BeforeEach
    fun start() {
        System.setProperty("user.home", File(dir, "home").path)
        server = PolyglotServer(0, "secret", data).start()
        project = ProjectBuilder.builder().withProjectDir(File(dir, "project")).build()
        project.pluginManager.apply("co.taltevio.polyglot")
        // Setting baseUrl after apply still works, because the tasks read the extension lazily.
        project.extensions.getByType(PolyglotPluginExtension::class.java).baseUrl = "http://127.0.0.1:${server.port}/api/"
    }

    @AfterEach
    fun stop() = server.stop()

    /**
     * Each answer is ended with a newline, and System.in is replaced before the task first reads
     * from it.
     */
    private fun run(taskName: String, vararg input: String) {
        System.setIn(ByteArrayInputStream(input.joinToString("") { "$it\n" }.toByteArray()))
        val task = project.tasks.getByName(taskName)
        // Runs the actions directly, skipping Gradle's task graph and up-to-date checks.
        task.actions.forEach { it.execute(task) }
    }

    /**
     * Answers the login prompt with the token the server accepts.
     */
    private fun loggedIn() = run("polyglotLogin", "secret")

    /**
     * Writes the configuration of project 1 directly, without running setup.
     */
    private fun configured() = config.writeText(
        "projectInfo:\n  module: app\n  projectId: '1'\n  sourceFolder: main\nprojectName: Project 1\n"
    )

    /**
     * An empty qualifier selects the default values folder.
     */
    private fun strings(qualifier: String) = File(res, "values$qualifier/polyglot.xml").readText()

    @Test
    fun `prompts are no task inputs, so Gradle reads no answer before the tasks run`() {
        System.setIn(ByteArrayInputStream(ByteArray(0)))
        // With nothing on standard input, the tasks must still declare no input properties, so no
        // prompt runs while Gradle configures them.
        listOf("polyglotSetup", "importTranslation").forEach { assertTrue(project.tasks.getByName(it).inputs.properties.isEmpty()) }
    }

    @Test
    fun `login stores the token`() {
        loggedIn()
        assertEquals("secret", File(dir, "home/.polyglot-android/token").readText())
    }

    @Test
    fun `setup searches the projects, writes the chosen one and refuses it a second time`() {
        loggedIn()
        // Past 30 projects a query narrows the list; a missing module folder is asked again.
        run("polyglotSetup", "project 3", "33", "no_such_module", "src", "")

        // The empty last answer took the default source folder, main.
        val written = config.readText()
        assertTrue(written.contains("projectId: '33'"), written)
        assertTrue(written.contains("module: src") && written.contains("sourceFolder: main"), written)
        // The empty query lists all projects. Choosing 33 again is refused because it is already
        // in the file.
        val error = assertThrows<GradleException> { run("polyglotSetup", "", "33") }
        assertEquals("Project already configured!", error.message)
    }

    @Test
    fun `tasks that need the server stop without a token`() {
        configured()
        // Without a saved token the task stops, and its message names the login task.
        assertTrue(assertThrows<GradleException> { run("pullTranslations") }.message!!.contains("polyglotLogin"))
    }

    @Test
    fun `pull writes each language, fills the default one and removes stale files`() {
        loggedIn()
        configured()
        // Spanish is not a language of the project, so this folder should be removed by the pull.
        File(res, "values-es").mkdirs()
        File(res, "values-es/polyglot.xml").writeText("<resources/>")

        run("pullTranslations")

        // The default folder holds the default language, English. only_german has no English, so
        // it gets the escaped placeholder. The apostrophe in "Title's" is written as \'.
        assertEquals(
            """<?xml version="1.0" encoding="utf-8"?>
              |<resources>
              |    <string name="app_name">App</string>
              |    <string name="title">Title\'s</string>
              |    <string name="only_german">&lt;No translation&gt;</string>
              |</resources>
              |""".trimMargin(),
            strings("")
        )
        assertTrue(strings("-de").contains("<string name=\"only_german\">Nur</string>"))
        assertTrue(strings("-fr").contains("Appli"))
        assertFalse(File(res, "values-es").exists())
        // lastUpdated comes from project 1's updatedAt.
        assertTrue(config.readText().contains("lastUpdated: '2026-12-02'"), config.readText())

        // An empty noMissingTranslationPlaceholder property makes the pull leave untranslated keys
        // out.
        project.extensions.extraProperties.set("noMissingTranslationPlaceholder", "")
        run("pullTranslations")
        assertFalse(strings("").contains("only_german"))
    }

    @Test
    fun `edit changes the chosen translation per language and creates the missing ones`() {
        loggedIn()
        configured()

        // Translation 4 is "title" in English; German is left as it is, French is created.
        run("editTranslation", "tit", "4", "Heading", "", "Titre")

        // The empty German answer keeps "Titel", and French is created because it was missing.
        assertEquals(listOf("Heading", "Titel", "Titre"), data.translations.filter { it.translationKey == "2" }.map { it.value })
        // The French file already holds the new value, so the task rewrites the resource files
        // after editing.
        assertTrue(strings("-fr").contains("<string name=\"title\">Titre</string>"))
    }

    @Test
    fun `import asks again for an invalid key and creates the key with its translations`() {
        loggedIn()
        configured()

        // "not a key" is refused because of its spaces, so the prompt repeats. After "logout",
        // German is skipped and English and French are given.
        run("importTranslation", "not a key", "logout", "Log out", "", "Déconnexion")

        val key = data.translationKeys.single { it.name == "logout" }
        assertEquals(listOf("Log out", "Déconnexion"), data.translations.filter { it.translationKey == key.id }.map { it.value })
        assertTrue(strings("").contains("<string name=\"logout\">Log out</string>"))
    }

    @Test
    fun `importTranslations sends what the polyglot files hold`() {
        loggedIn()
        configured()
        // The same key, "cancel", is written with a different value into each language's folder.
        mapOf("" to "Cancel", "-de" to "Abbrechen", "-fr" to "Annuler").forEach { (qualifier, value) ->
            File(res, "values$qualifier").mkdirs()
            File(res, "values$qualifier/polyglot.xml").writeText("<resources><string name=\"cancel\">$value</string></resources>")
        }

        run("importTranslations")

        val key = data.translationKeys.single { it.name == "cancel" }
        // Compared as a set, because the order in which the languages are sent is not fixed.
        assertEquals(
            setOf("Cancel", "Abbrechen", "Annuler"),
            data.translations.filter { it.translationKey == key.id }.map { it.value }.toSet()
        )
    }
}
