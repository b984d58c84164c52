/*
 * Fixes ApiResult's type argument to ApiUser as a concrete, non-generic class.
 */
package com.peldarel.ghcdroid.api.result;

import com.peldarel.ghcdroid.api.model.ApiUser;

public class ApiUserResult extends ApiResult<ApiUser> {

}
