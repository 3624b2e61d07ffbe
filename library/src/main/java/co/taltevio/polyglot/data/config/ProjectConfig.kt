/*
 * Holds a project's name, its ProjectInfo and a last-updated string in mutable nullable fields,
 * set directly or through two convenience constructors. Equality and hashing look only at the
 * nested project id.
 */
package co.taltevio.polyglot.data.config

class ProjectConfig() {

    var projectName: String? = null
    var projectInfo: ProjectInfo? = null
    var lastUpdated: String? = null

    constructor(projectName: String, projectInfo: ProjectInfo, lastUpdated: String?) : this() {
        this.projectName = projectName
        this.projectInfo = projectInfo
        this.lastUpdated = lastUpdated
    }

    constructor(projectName: String, projectId: String, module: String, sourceFolder: String, lastUpdated: String?) : this(projectName, ProjectInfo(projectId, module, sourceFolder), lastUpdated)

    /**
     * Throws NullPointerException while projectInfo or its projectId is null, as on an instance
     * built with the no-arg constructor.
     */
    val projectId: String
        get() = projectInfo!!.projectId!!

    // Configs are considered equal when they point to the same project id
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ProjectConfig

        if (projectInfo?.projectId != other.projectInfo?.projectId) return false

        return true
    }

    override fun hashCode(): Int {
        // Agrees with equals: configs with a null projectInfo or null id all hash to 0 and compare
        // equal.
        return projectInfo?.projectId?.hashCode() ?: 0
    }
}
