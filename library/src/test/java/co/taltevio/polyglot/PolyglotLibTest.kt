/*
 * Runs PolyglotLib against a PolyglotServer that each test starts on a free port. user.home points
 * at a temporary folder, so the token file is written there and no test sees another's token.
 * testServerData seeds two projects and three languages. It also seeds 150 keys for project 1,
 * each with an English and a German translation. RecordingLogger collects logged errors so a test
 * can check them. The tests cover the token, reads across pages, writes that later reads pick up,
 * and the two error paths.
 */
package co.taltevio.polyglot

import co.taltevio.polyglot.Polyglot.Project
import co.taltevio.polyglot.Polyglot.Translation
import co.taltevio.polyglot.data.network.exceptions.PolyglotApiException
import co.taltevio.polyglot.stub.KeyRow
import co.taltevio.polyglot.stub.LanguageRow
import co.taltevio.polyglot.stub.PolyglotServer
import co.taltevio.polyglot.stub.ProjectRow
import co.taltevio.polyglot.stub.ServerData
import co.taltevio.polyglot.stub.TranslationRow
import co.taltevio.polyglot.utils.logging.Logger
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import retrofit2.HttpException
import java.io.File

/**
 * Keeps only the messages of logged errors and drops every other level.
 */
class RecordingLogger : Logger {
    val errors = mutableListOf<String>()
    override fun logError(message: String, error: Throwable?) { errors += message }
    override fun logSuccess(message: String) {}
    override fun logDebug(message: String) {}
    override fun logWarning(message: String) {}
}

/**
 * Project 1 has 150 keys, so its key lists span two pages; project 2 has none.
 */
fun testServerData() = ServerData(
    projects = listOf(
        ProjectRow("1", "Sample app", updatedAt = "2026-12-01", defaultLanguage = "1"),
        ProjectRow("2", "Legacy app", defaultLanguage = "3"),
    ),
    languages = listOf(
        LanguageRow("1", "1", "English", "en-US"),
        LanguageRow("2", "1", "German", "de"),
        LanguageRow("3", "2", "English", "en"),
    ),
    translationKeys = (1..150).map { KeyRow("$it", "1", "key_%03d".format(it)) }.toMutableList(),
    translations = (1..150).flatMap {
        // TranslationRow takes id, key, language and value. Key n gets "English n" in language 1
        // and "German n" in language 2, so key 150 ends with "English 150" and "German 150".
        listOf(TranslationRow("en$it", "$it", "1", "English $it"), TranslationRow("de$it", "$it", "2", "German $it"))
    }.toMutableList(),
)

class PolyglotLibTest {
    // A new folder for each test, used as user.home.
    @TempDir
    lateinit var home: File
    private lateinit var server: PolyglotServer
    private val logger = RecordingLogger()
    private lateinit var lib: PolyglotLib
    // Project 1, whose 150 keys need more than one page.
    private val sample = Project.Id("1")

    @BeforeEach
    fun start() {
        // TokenModule reads user.home on every call, so setting it here sends each token read and
        // write into this test's folder.
        System.setProperty("user.home", home.path)
        // Port 0 lets the server take any free port, which is read back through server.port. The
        // second argument is the only token the server accepts.
        server = PolyglotServer(0, "secret", testServerData()).start()
        // The base URL ends in "/", as Retrofit requires of a base URL.
        lib = PolyglotLib(logger, "http://127.0.0.1:${server.port}/api/")
    }

    @AfterEach
    fun stop() = server.stop()

    @Test
    fun `a blank token is refused and a saved one is used`() {
        // A blank token throws before anything is written, so no token file exists afterwards.
        assertThrows<IllegalArgumentException> { lib.saveToken(" ") }
        assertFalse(hasTokenFile())
        assertFalse(lib.hasTokenSaved())

        lib.saveToken("secret")

        assertTrue(lib.hasTokenSaved())
        // The data has two projects, and the call succeeds only because the saved token is sent
        // with the request.
        assertEquals(2, lib.getProjects().size)
    }

    @Test
    fun `projects and languages are read with the default language resolved`() {
        lib.saveToken("secret")

        assertEquals(listOf("Sample app", "Legacy app"), lib.getProjects().map { it.name })
        val project = lib.getProjectById(sample)
        assertEquals("2026-12-01", project.updatedAt)
        // Project 2's default language is language 3 in the seeded rows.
        assertEquals(Polyglot.Language.Id("3"), lib.getDefaultProjectLanguageId(Project.Id("2")))
        // Languages come back in server order, and "en-US" survives the round trip through Locale.
        assertEquals(listOf("en-US", "de"), lib.getLanguagesForProject(sample).map { it.locale.toLanguageTag() })
    }

    @Test
    fun `keys and translations are read over every page`() {
        lib.saveToken("secret")

        // All 150 keys come back in order, so the pages are joined in sequence.
        val keys = lib.getTranslationKeysForProject(sample)
        assertEquals((1..150).map { "key_%03d".format(it) }, keys.map { it.value })

        val perLanguage = lib.getTranslationsPerLanguage(sample)!!
        assertEquals(listOf("English", "German"), perLanguage.keys.map { it.name })
        val german = perLanguage.entries.first { it.key.name == "German" }.value
        assertEquals((1..150).map { "German $it" }, german.map { it.value!!.value })
        // The German translations line up one-to-one with the keys, in the same order.
        assertEquals(keys, german.map { it.key })

        // keys[149] is key_150, the last key, which sits on the second page.
        val forKey = lib.getTranslationsForKey(sample, keys[149])
        assertEquals(listOf("English 150", "German 150"), forKey.map { it.value!!.value })
        assertEquals(listOf("English", "German"), forKey.map { it.language.name })
    }

    @Test
    fun `created and updated translations show in later reads`() {
        lib.saveToken("secret")
        val languages = lib.getLanguagesForProject(sample)

        val key = lib.createTranslationKey("key_new", sample)
        assertEquals("key_new", key.value)
        val created = lib.createTranslation(Translation(value = Translation.Value("New"), key = key, language = languages[0]))
        lib.createTranslations(listOf(Translation(value = Translation.Value("Neu"), key = key, language = languages[1])))
        // Only the English translation is updated. The German one keeps "Neu".
        lib.updateTranslation(created.copy(value = Translation.Value("Newer")))

        assertEquals(listOf("Newer", "Neu"), lib.getTranslationsForKey(sample, key).map { it.value!!.value })
    }

    @Test
    fun `a wrong token and an API error reach their error paths`() {
        lib.saveToken("wrong")
        // A 401 reaches the caller as HttpException, not wrapped. The library also logs an error
        // that names the polyglotLogin task.
        val unauthorized = assertThrows<HttpException> { lib.getProjects() }
        assertEquals(401, unauthorized.code())
        assertTrue(logger.errors.any { it.contains("polyglotLogin") })

        lib.saveToken("secret")
        // key_001 already exists, so the server answers 422. That comes back as
        // PolyglotApiException carrying the server's error detail.
        val rejected = assertThrows<PolyglotApiException> { lib.createTranslationKey("key_001", sample) }
        assertEquals(422, rejected.code())
        assertTrue(rejected.errors.single().details!!.contains("already been taken"))
    }

    // Any file below .polyglot-android in the test home counts as a written token.
    private fun hasTokenFile() = File(home, ".polyglot-android").walk().any { it.isFile }
}
