package com.peldarel.ghcdroid.api;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestProgressListener;
import com.peldarel.ghcdroid.api.result.ApiResult;
import com.peldarel.ghcdroid.api.result.ApiResultMeta;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Listener de peticiones de red que maneja los posibles errores de la
 * {@link ApiException} y los del framework de REST Retrofit.
 * <p>
 * Gestiona algunos manejos básicos de errores.
 * 
 */
public abstract class GhcRequestListener<RESULT> implements RequestListener,
		RequestProgressListener {

	/**
	 * This starts true, so the byte constructor shows progress on PENDING. The Activity-only
	 * constructor sets it to false.
	 */
	public boolean loading = true;
	private Activity activity;

	public GhcRequestListener(Activity activity) {
		this.activity = activity;
		this.loading = false;
	}
	
	
	
	// Con este constructor el indicador de progreso se muestra mientras la petición está pendiente
	public GhcRequestListener(Activity activity, byte manageProgress) {
		// The byte argument is not read. Choosing this constructor enables progress only because
		// it keeps the initial value of loading.
		this.activity = activity;
	}



	/**
	 * Las subclases deben implementar esto en lugar de {@link #onRequestSuccess(Object)}.
	 * 
	 * @param result
	 */
	public abstract void onResult(RESULT result);

	/**
	 * Este método es final y pasa a la subclase el resultado del {@link ApiResult}
	 * mediante {@link #onResult(Object)}.
	 * <p>
	 * Si el ApiResult fuera null, llama igualmente a {@link #onResult(Object)} con null.
	 */
	@Override
	public final void onRequestSuccess(Object result) {

			// The result must be an ApiResult or null; any other type throws ClassCastException
			// here.
			ApiResult apiResult = (ApiResult) result;
			RESULT value = null;
			
			if(apiResult != null) {
				// This cast to RESULT is unchecked. A mismatched payload type only fails once the
				// subclass's onResult receives it.
				value = (RESULT) apiResult.getResult();
			} else {
				Log.w("GhcRequestListener", "onRequestSuccess() - apiResult recibido es null");
			}
			
			// Procesa el onSuccess para el fragment.
			this.onResult(value);
	}

	/**
	 * Maneja los errores esperados de Retrofit y la API REST.
	 */
	@Override
	public final void onRequestFailure(SpiceException spiceException) {
		Throwable throwable = spiceException.getCause();
		
		if(spiceException instanceof NoNetworkException) {
			Toast.makeText(activity, spiceException.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		} else if (spiceException instanceof RequestCancelledException) {
			Log.e("GhcRequestListener", "onRequestCancelledError() - Petición cancelada");
			Toast.makeText(activity, spiceException.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		} else if(spiceException instanceof NetworkException) {
			// The ApiException arrives as the cause, not as the exception itself.
			if (throwable instanceof ApiException) {
				ApiException apiException = (ApiException) throwable;
				onApiError(apiException);
			} else if (throwable instanceof RetrofitError) {
				RetrofitError retError = (RetrofitError) throwable;
				retError.isNetworkError();
				try {
					// Intenta dicernir si en el body devuelve error del API
					ApiResult apiResult = (ApiResult) retError.getBodyAs(ApiResult.class);
					// A null body or null meta throws, either here or in the ApiException
					// constructor, and ends in the fallback below.
					ApiResultMeta meta = apiResult.getMeta();
					onApiError(new ApiException(meta));
				} catch (Exception e) {					
					Log.e("GhcRequestListener", "Error al deserializar la respuesta JSON como ApiResult", e);
					
					// In the fallback with no response, status stays 0 and the message stays
					// empty, so the toast carries no text.
					Response response = retError.getResponse();
					int status = 0;
					String message = "";

					if (response != null) {
						status = response.getStatus();
						message = response.getReason();
					}
					ApiResultMeta meta = new ApiResultMeta();
					meta.setStatus(status);
					meta.setMessage(message);
					onApiError(new ApiException(meta));
				}
			} else {
				onUnexpectedError(throwable != null ? throwable : spiceException);
			}
		} else
			onUnexpectedError(throwable != null ? throwable : spiceException);
	}



	/**
	 * This is public so subclasses can override it. The default logs the full message and shows
	 * only the user message.
	 */
	public void onApiError(ApiException ex) {
		Log.e("GhcRequestListener", "onApiError() - " + ex.getMessage());
		Toast.makeText(activity, ex.getUserMessage(),
				Toast.LENGTH_LONG).show();
	}

	private void onUnexpectedError(Throwable t) {
		Log.e("GhcRequestListener",
				"onUnexpectedError() - Error inesperado en operación de red: ", t);

		Toast.makeText(activity, t.getLocalizedMessage(),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onRequestProgressUpdate(RequestProgress progress) {
		// There is a parameter to select or not the progress manually
		String state = "";
		// Only PENDING and COMPLETE change the indicator; every other state is only logged.
		switch (progress.getStatus()) {
		case PENDING:
			setProgressVisible(loading);
			state = "? pending -->";
			break;
		case LOADING_FROM_NETWORK:
			state = "^ network ^";
			break;
		case WRITING_TO_CACHE:
			state = "--> cache";
			break;
		case READING_FROM_CACHE:
			state = "? cache -->";
			break;
		case COMPLETE:
			setProgressVisible(false);
			// Because loading is cleared, a reused listener shows no progress on later PENDING
			// updates.
			loading = false;
			state = "--> complete";
			break;
		default:
			break;
		}
		Log.i("GhcRequestListener", "Request status update: " + state);
	}

	private void setProgressVisible(boolean visible) {
		if (visible) {
			activity.setProgressBarIndeterminateVisibility(true);
		} else {
			activity.setProgressBarIndeterminateVisibility(false);
		}
	}

}
