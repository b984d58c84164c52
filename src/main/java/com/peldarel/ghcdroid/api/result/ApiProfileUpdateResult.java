/*
 * Fixes ApiResult's type argument to ApiPreferences for profile update results.
 */
package com.peldarel.ghcdroid.api.result;

import com.peldarel.ghcdroid.api.model.ApiPreferences;

public class ApiProfileUpdateResult extends ApiResult<ApiPreferences> {

}
