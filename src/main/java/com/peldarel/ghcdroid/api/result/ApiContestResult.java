/*
 * Fixes ApiResult's type argument to ApiContest as a concrete, non-generic class.
 */
package com.peldarel.ghcdroid.api.result;

import com.peldarel.ghcdroid.api.model.ApiContest;

public class ApiContestResult extends ApiResult<ApiContest> {

}
