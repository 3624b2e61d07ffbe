/*
 * An HTTP failure that carries the decoded API errors along with the original Retrofit response.
 */
package co.taltevio.polyglot.data.network.exceptions

import co.taltevio.polyglot.Polyglot
import retrofit2.HttpException
import retrofit2.Response

public class PolyglotApiException(
    public val errors: List<Polyglot.Error>,
    response: Response<*>
) : HttpException(response)
