package co.taltevio.polyglot.data.network.exceptions

/**
 * The request has not been applied because it lacks valid authentication credentials for the target
 * resource.
 */
public const val HTTP_STATUS_CODE_UNAUTHORIZED: Int = 401
