/*
 * Mutable holder for a project id, module and source folder, filled field by field or all at once.
 */
package co.taltevio.polyglot.data.config

class ProjectInfo() {

    var projectId: String? = null
    var module: String? = null
    var sourceFolder: String? = null

    constructor(projectId: String, module: String, sourceFolder: String) : this() {
        this.projectId = projectId
        this.module = module
        this.sourceFolder = sourceFolder
    }
}
