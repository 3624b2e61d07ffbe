package co.taltevio.polyglot

import co.taltevio.polyglot.extensions.PolyglotPluginExtension
import org.gradle.api.Plugin
import org.gradle.api.Project

/**
 * Adds the extension `polyglot` and the Polyglot tasks to the project it is applied to.
 */
class PolyglotPlugin : Plugin<Project> {
    override fun apply(project: Project) {
        // "polyglot" is the block name build scripts use to configure the plugin.
        project.extensions.create("polyglot", PolyglotPluginExtension::class.java)
        TasksFactory.registerTasks(project)
    }
}
