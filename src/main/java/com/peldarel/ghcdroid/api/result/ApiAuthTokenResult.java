/*
 * Fixes ApiResult's type argument to ApiAuthToken as a concrete, non-generic class.
 */
package com.peldarel.ghcdroid.api.result;

import com.peldarel.ghcdroid.api.model.ApiAuthToken;

public class ApiAuthTokenResult extends ApiResult<ApiAuthToken> {

}
