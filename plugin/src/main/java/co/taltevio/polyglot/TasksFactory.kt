/*
 * Registers the six Polyglot tasks on a project under one group, by name and task class. It also
 * fetches the login, setup and pull tasks again by name, cast to their classes. Those lookups work
 * only after registerTasks has run on the same project.
 */
package co.taltevio.polyglot

import co.taltevio.polyglot.tasks.EditTranslationTask
import co.taltevio.polyglot.tasks.ImportTranslationTask
import co.taltevio.polyglot.tasks.ImportTranslationsTask
import co.taltevio.polyglot.tasks.PolyglotLoginTask
import co.taltevio.polyglot.tasks.PolyglotSetupTask
import co.taltevio.polyglot.tasks.PullTranslationsTask
import org.gradle.api.Project

/**
 * Registers the Polyglot tasks on a project and finds them there again.
 */
internal object TasksFactory {
    /**
     * The group under which Gradle lists all six tasks together.
     */
    private const val GROUP = "polyglot"
    private const val POLYGLOT_LOGIN = "polyglotLogin"
    private const val POLYGLOT_SETUP = "polyglotSetup"
    private const val PULL_TRANSLATIONS = "pullTranslations"

    /**
     * tasks.create makes each task at once, and it throws if a name is already taken. A second
     * call on the same project therefore fails.
     */
    fun registerTasks(project: Project) {
        listOf(
            POLYGLOT_LOGIN to PolyglotLoginTask::class.java,
            POLYGLOT_SETUP to PolyglotSetupTask::class.java,
            PULL_TRANSLATIONS to PullTranslationsTask::class.java,
            "editTranslation" to EditTranslationTask::class.java,
            "importTranslation" to ImportTranslationTask::class.java,
            "importTranslations" to ImportTranslationsTask::class.java,
        ).forEach { (name, type) -> project.tasks.create(name, type).group = GROUP }
    }

    /**
     * getByName throws when no task has this name. The cast assumes the task was registered with
     * this class.
     */
    fun getPolyglotSetupTask(project: Project) = project.tasks.getByName(POLYGLOT_SETUP) as PolyglotSetupTask

    fun getPolyglotLoginTask(project: Project) = project.tasks.getByName(POLYGLOT_LOGIN) as PolyglotLoginTask

    fun getPullTranslationsTask(project: Project) = project.tasks.getByName(PULL_TRANSLATIONS) as PullTranslationsTask
}
