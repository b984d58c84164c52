package com.peldarel.ghcdroid.api;

import com.peldarel.ghcdroid.api.model.ApiContest;
import com.peldarel.ghcdroid.api.model.ApiCredentials;
import com.peldarel.ghcdroid.api.model.ApiGcmInfo;
import com.peldarel.ghcdroid.api.model.ApiOrderRequest;
import com.peldarel.ghcdroid.api.model.ApiOrderResult;
import com.peldarel.ghcdroid.api.model.ApiOrders;
import com.peldarel.ghcdroid.api.model.ApiPassword;
import com.peldarel.ghcdroid.api.model.ApiPeanutLabsUser;
import com.peldarel.ghcdroid.api.model.ApiPreferences;
import com.peldarel.ghcdroid.api.model.ApiRecordar;
import com.peldarel.ghcdroid.api.model.ApiRegisterCredentials;
import com.peldarel.ghcdroid.api.model.ApiShop;
import com.peldarel.ghcdroid.api.model.ApiShopCategory;
import com.peldarel.ghcdroid.api.result.ApiAuthTokenResult;
import com.peldarel.ghcdroid.api.result.ApiProfileUpdateResult;
import com.peldarel.ghcdroid.api.result.ApiRegisterCredentialsResult;
import com.peldarel.ghcdroid.api.result.ApiResult;
import com.peldarel.ghcdroid.api.result.ApiUserResult;
import com.peldarel.ghcdroid.api.result.ApiWallResult;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Interfaz de la API REST que abstrae las llamadas HTTP a los servicios del backoffice.
 * <p>
 * Se implementa con Retrofit.
 * 
 */
public interface GiftHunterClub {

	/**
	 * These are synchronous Retrofit calls. Each one blocks the calling thread and throws
	 * RetrofitError on an HTTP or network failure.
	 */
	@POST("/register")
	public ApiRegisterCredentialsResult register(
			@Body ApiRegisterCredentials credentials);

	/**
	 * Realiza login contra la API REST con un par de credenciales
	 * 
	 * @param credentials
	 * @return el resultado con el token de autenticación
	 */
	@POST("/login")
	ApiAuthTokenResult login(@Body ApiCredentials credentials);

	/**
	 * Devuelve el usuario detrás del token recibido.
	 * 
	 * @return El usuario al que pertenece el token
	 */
	@GET("/profile/self")
	ApiUserResult getUser();
	
		
	
	/**
	 * The /profile/self call identifies the user only through the X-Auth-Token header, so it needs
	 * a stored session. This call looks the profile up by the id in the path instead.
	 */
	@GET("/profile/{id}")
	public ApiUserResult getUserProfile(@Path("id") String id);
	

	/**
	 * Obtiene la tienda de la API REST que tiene toda la lista de categorias
	 * asociadas y demás info.
	 * 
	 * @return ApiShop shop
	 */
	@GET("/shop/category")
	public ApiResult<ApiShop> getShop();

	/**
	 * Obtiene los datos asociados a una categoría de la tienda.
	 * 
	 * @param category
	 * @return ApiShopCategory shopCategory
	 */
	@GET("/shop/category/{id}/product")
	ApiResult<ApiShopCategory> getShopCategory(@Path("id") int category);

	/**
	 * Cierra la sesión del token.
	 */
	@POST("/logout")
	ApiAuthTokenResult logout();

	/**
	 * Envia el recordordatorio de password para el mail dado
	 * 
	 * @param recordar
	 */
	@POST("/remind")
	ApiResult postRecordarPassword(@Body ApiRecordar recordar);

	/**
	 * Actualiza la password del perfil del usuario que realiza la llamada.
	 * 
	 * @param password
	 */
	@POST("/profile/update/password")
	ApiResult postUpdatePassword(@Body ApiPassword password);

	/**
	 * Actualiza las preferencias
	 * @param preferences
	 */
	@POST("/profile/update")
	ApiProfileUpdateResult postProfileUpdate(@Body ApiPreferences preferences);
	
	/**
	 * Envía el token de GCM al backoffice para suscribir este usuario a las push notifications. 
	 * @param gcmInfo
	 */
	@POST("/android/token")
	ApiResult postGcmInfo(@Body ApiGcmInfo gcmInfo);

	/**
	 * Each call posts a new order. The result decodes into ApiOrderResult, while reading an order
	 * back uses ApiOrders.
	 */
	@POST("/shop/order")
	ApiResult<ApiOrderResult> postOrder(@Body ApiOrderRequest orderRequest);

	/**
	 * The int id becomes a path segment. For example, getOrder(42) requests "/shop/order/42".
	 */
	@GET("/shop/order/{id}")
	ApiResult<ApiOrders> getOrder(@Path("id") int id);
	
	/**
	 * Both contest calls decode into ApiContest; only the path differs.
	 */
	@GET("/contest/referrals")
	ApiResult<ApiContest> getContestReferrals();
	
	@GET("/contest/tasks")
	ApiResult<ApiContest> getContestTasks();
	
	/**
	 * Offerwalls and videowalls share ApiWallResult and differ only in path.
	 */
	@GET("/offerwalls")
	ApiWallResult getOfferwallList();
	
	@GET("/videowalls")
	ApiWallResult getVideowallList();
	
	/**
	 * Despite the get prefix, this is a bodyless POST to a create path, so every call issues a
	 * create request.
	 */
	@POST("/offerwalls/peanutlabs/user/create")
	ApiResult<ApiPeanutLabsUser> getPeanutLabsUserId();
}
