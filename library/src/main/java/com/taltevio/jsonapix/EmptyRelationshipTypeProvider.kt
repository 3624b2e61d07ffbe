/*
 * Returns an empty string for any argument, null included, so the input value never affects the
 * result.
 */
package com.taltevio.jsonapix

object EmptyRelationshipTypeProvider : (Any?) -> String {
    override fun invoke(it: Any?): String {
        return ""
    }
}
