package com.peldarel.ghcdroid.api;

import com.peldarel.ghcdroid.api.model.ApiTokenAdsVideoOffers;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Interfaz de la API REST de TokenAds que abstrae sus llamadas HTTP.
 * <p>
 * Se implementa con Retrofit.
 * 
 */
public interface TokenAds {

	/**
	 * Obtiene las ofertas de vídeo de TokenAds.
	 * @param deviceId
	 * @param videoId
	 */
	@GET("/offers")
	public ApiTokenAdsVideoOffers getTokenAdsVideoOffers(
			@Query("aid") String deviceId, 
			@Query("cid") String videoId);

}
