/*
 * Fixes ApiResult's type argument to ApiRegisterCredentials as a concrete, non-generic class.
 */
package com.peldarel.ghcdroid.api.result;

import com.peldarel.ghcdroid.api.model.ApiRegisterCredentials;

public class ApiRegisterCredentialsResult extends ApiResult<ApiRegisterCredentials> {

}
