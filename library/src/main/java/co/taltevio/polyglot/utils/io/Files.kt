package co.taltevio.polyglot.utils.io

import co.taltevio.polyglot.Polyglot
import co.taltevio.polyglot.data.config.ProjectConfig
import co.taltevio.polyglot.fromModel
import co.taltevio.polyglot.toModel
import co.taltevio.polyglot.utils.logging.Logger
import org.w3c.dom.Element
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.LoaderOptions
import org.yaml.snakeyaml.Yaml
import org.yaml.snakeyaml.constructor.Constructor
import org.yaml.snakeyaml.nodes.Tag
import org.yaml.snakeyaml.representer.Representer
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Creates the file, and the folders above it, when it does not exist yet.
 */
fun File.createIfNotExist(logger: Logger): File {
    // An existing file is left as it is, contents included, so this never truncates.
    if (!exists()) {
        // A bare file name has no parentFile, so no folders are made for it.
        parentFile?.mkdirs()
        createNewFile()
        logger.logDebug("Created $path")
    }
    return this
}

/**
 * The project configurations in the file, one YAML document each; none when there is no file.
 */
fun readProjectsConfigurationFromYaml(file: File, logger: Logger): List<Polyglot.ProjectConfig> {
    if (!file.exists()) {
        logger.logDebug("No project configuration file at ${file.path}")
        return emptyList()
    }
    // Each YAML document becomes one config, in file order; an existing but empty file holds no
    // documents and gives an empty list.
    return file.reader().use { reader -> configYaml().loadAll(reader).map { (it as ProjectConfig).toModel() } }
}

/**
 * Adds one project configuration to the file.
 */
fun writeProjectConfigsToYaml(config: Polyglot.ProjectConfig, file: File, logger: Logger) {
    // The whole file is read, extended and rewritten; nothing checks names, so adding a config
    // whose name is already present leaves two entries with that name.
    overrideExistingConfig(readProjectsConfigurationFromYaml(file, logger) + config, file)
    logger.logDebug("Project ${config.name} written to ${file.path}")
}

/**
 * Rewrites the file with exactly these project configurations.
 */
fun overrideExistingConfig(configs: List<Polyglot.ProjectConfig>, file: File) {
    // dumpAll writes one YAML document per config, the same layout loadAll reads back in
    // readProjectsConfigurationFromYaml.
    file.writeText(configYaml().dumpAll(configs.map { it.fromModel() }.iterator()))
}

private fun configYaml(): Yaml {
    val options = DumperOptions().apply { defaultFlowStyle = DumperOptions.FlowStyle.BLOCK }
    // Tagging ProjectConfig as a plain map keeps the class name out of the file; loading still
    // yields ProjectConfig because the Constructor is rooted at that class.
    val representer = Representer(options).apply { addClassTag(ProjectConfig::class.java, Tag.MAP) }
    return Yaml(Constructor(ProjectConfig::class.java, LoaderOptions()), representer, options)
}

/**
 * Writes the translations as an Android string resource file, one string per translation key.
 */
fun dumpTranslationsToXml(translations: List<Polyglot.Translation>, path: String, logger: Logger) {
    // A translation with no value is written as an empty string, while the key is written into the
    // name attribute as it is.
    val strings = translations.joinToString("") {
        "    <string name=\"${it.key.value}\">${it.value?.value.orEmpty().toResourceText()}</string>\n"
    }
    // Parent folders are created if needed, and writeText then replaces whatever the file held.
    File(path).createIfNotExist(logger)
        .writeText("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n$strings</resources>\n")
    logger.logDebug("${translations.size} translations written to $path")
}

/**
 * The strings of an Android string resource file, by name, in file order.
 */
fun File.readTranslationsFromXml(): Map<String, String> {
    // The XML parser has already decoded entities such as &amp;, so only the backslash escapes
    // remain to undo.
    val strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(this).getElementsByTagName("string")
    // associate keeps the last value for a repeated name, at the position where that name first
    // appeared.
    return (0 until strings.length).map { strings.item(it) as Element }
        .associate { it.getAttribute("name") to it.textContent.fromResourceText() }
}

// Android reads a bare apostrophe or quote in a string resource as markup, so they are escaped.
private fun String.toResourceText() = replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    .replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")

/**
 * Undoes only the backslash escapes that toResourceText adds, so "it\'s" becomes "it's" and "a\\b"
 * becomes "a\b".
 */
private fun String.fromResourceText() = replace(Regex("""\\(['"\\])""")) { it.groupValues[1] }
