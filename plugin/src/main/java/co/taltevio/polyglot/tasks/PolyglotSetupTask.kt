/*
 * Interactive Gradle task that lets the user pick one of the projects returned by polyglotLib and
 * records its configuration in a yaml file. projectSetup checks the token, fetches the projects,
 * optionally narrows a long list by a name query, prints it and reads the chosen id. It then asks
 * for a module and a source folder and writes a config whose third field is null. A project whose
 * id already appears in the file stops the task with an error before any further questions are
 * asked.
 */
package co.taltevio.polyglot.tasks

import co.taltevio.polyglot.MAX_ITEMS_TO_SHOW
import co.taltevio.polyglot.Polyglot
import co.taltevio.polyglot.utils.io.readProjectsConfigurationFromYaml
import co.taltevio.polyglot.utils.io.writeProjectConfigsToYaml
import java.io.File
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction

/**
 * This task persists Polyglot project configuration in a yaml file.
 */
open class PolyglotSetupTask : BaseTask() {

    companion object {
        private const val DEFAULT_MODULE_NAME = "app"
        private const val DEFAULT_SOURCE_FOLDER_NAME = "main"
    }

    @Internal
    override fun getDescription() = "Sets up configuration for a new project. Supports multiple polyglot projects."

    @TaskAction
    fun projectSetup() {
        checkToken()

        var projects = polyglotLib.getProjects()
        // Only lists longer than MAX_ITEMS_TO_SHOW get a filter prompt; shorter lists are shown
        // whole.
        if (projects.size > MAX_ITEMS_TO_SHOW) {
            projects = filterProjects(
                projects
            )
        }

        showProjects(projects)
        val selectedProject = selectProject(projects)

        // If the entered id matches no listed project, setup is skipped with no message and
        // nothing is written.
        selectedProject?.let { project ->
            val projectConfigFile = File(projectConfigFilePath)
            if (isProjectConfigured(project.id, projectConfigFile)) {
                throwError("Project already configured!")
            }

            taskUtils.logQuiet("You've chosen the project ${project.name}", "\n")

            val module = getModule()
            val sourceFolder = getSourceFolder()
            // A project with a null id fails here with IllegalArgumentException, while a null name
            // is stored as an empty string.
            val projectConfig = getProjectConfig(
                id = requireNotNull(project.id),
                name = project.name ?: "",
                module = module,
                sourceFolder = sourceFolder
            )
            writeProjectConfigToFile(projectConfig, projectConfigFile)
            taskUtils.logQuiet("Project ${project.name} successfully configured.", "\n")
        }
        taskUtils.closeScanner()
    }

    internal fun selectProject(projects: List<Polyglot.Project>): Polyglot.Project? {
        val projectId = taskUtils.readLine("Choose project (enter number in square brackets): ")
        // The typed text is wrapped in an Id and compared by equality with each project's id, so
        // input that matches none returns null.
        return projects.firstOrNull { it.id == Polyglot.Project.Id(projectId) }
    }

    internal fun getModule(isTest: Boolean = false): String {
        var module = taskUtils.readLine("Module name (default: $DEFAULT_MODULE_NAME): ")
        // Empty input is checked against the default folder, so pressing Enter passes only if that
        // folder exists; isTest skips the check and accepts the first answer.
        while (!isTest && !folderExists(module)) {
            taskUtils.logWarning("Module folder does not exists. Enter valid module folder name!")
            module = taskUtils.readLine("Module name (default: $DEFAULT_MODULE_NAME): ")
        }
        return taskUtils.parameterOrDefault(module, DEFAULT_MODULE_NAME)
    }

    private fun folderExists(module: String): Boolean =
        if (module.isEmpty()) pathExists(DEFAULT_MODULE_NAME) else pathExists(module)

    /**
     * A relative name resolves against the process working directory.
     */
    private fun pathExists(module: String): Boolean = File(module).exists()

    @Internal
    internal fun getSourceFolder(): String {
        val sourceFolder = taskUtils.readLine("Source folder name (default: $DEFAULT_SOURCE_FOLDER_NAME): ")
        return taskUtils.parameterOrDefault(sourceFolder, DEFAULT_SOURCE_FOLDER_NAME)
    }

    private fun getProjectConfig(
        id: Polyglot.Project.Id,
        name: String,
        module: String,
        sourceFolder: String
    ): Polyglot.ProjectConfig {
        return Polyglot.ProjectConfig(
            id,
            name,
            null,
            module,
            sourceFolder
        )
    }

    internal fun isProjectConfigured(projectId: Polyglot.Project.Id?, configFile: File): Boolean {
        // Every config already stored in the file is checked, so the same id can be added only
        // once.
        val configs = readProjectsConfigurationFromYaml(configFile, taskUtils.logger)
        return configs.any { it.id == projectId }
    }

    internal fun writeProjectConfigToFile(
        config: Polyglot.ProjectConfig,
        outputFile: File
    ) {
        writeProjectConfigsToYaml(config, outputFile, taskUtils.logger)
    }

    internal fun filterProjects(
        projects: List<Polyglot.Project>
    ): List<Polyglot.Project> {
        val query = getFilterQuery(
            "There are ${projects.size} projects. You can enter query (name) to find one you are looking for!"
        )

        // An empty query keeps the full list instead of searching.
        if (query.isEmpty()) return projects

        return searchEngine.searchProjects(projects, query)
    }

    internal fun showProjects(projects: List<Polyglot.Project>) {
        taskUtils.printNewLine()
        // Each project is printed with its id in square brackets, which is the value selectProject
        // asks the user to type.
        projects.forEach { project ->
            taskUtils.logQuiet("[${project.id}] ${project.name}")
        }
    }
}
