/*
 * Fixes ApiResult's type argument to a list of ApiWall objects.
 */
package com.peldarel.ghcdroid.api.result;

import com.peldarel.ghcdroid.api.model.ApiWall;

import java.util.List;

public class ApiWallResult extends ApiResult<List<ApiWall>> {

}
