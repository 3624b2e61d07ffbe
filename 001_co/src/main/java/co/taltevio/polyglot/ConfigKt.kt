@file:JvmName("ConfigKt")

package co.taltevio.polyglot

/**
 * Config file name that contains the remote Polyglot project IDs and the local translation paths.
 */
const val PROJECTS_CONFIG_FILE_NAME: String = "polyglot-config.yml"

/**
 * Number of items to fetch per page.
 */
const val MAX_ITEMS_PER_PAGE = 100

/**
 * Number of items to show per page, when an interactive UI is used.
 */
const val MAX_ITEMS_TO_SHOW = 30
