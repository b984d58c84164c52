package com.peldarel.ghcdroid.api;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.RetryPolicy;

/**
 * Implementación de RetryPolicy que multiplica la espera en cada reintento. 
 */
public final class BackoffRetryPolicy implements RetryPolicy {
	// ================================== VARIABLES PRIVADAS ==================================
	
	private int retryCount;
	private long delayMs;
	private float backoffMultiplier;
	
	// ================================== CONSTRUCTORES ==================================
	
	private BackoffRetryPolicy() {
		// Defaults are one retry after 2500 ms. With a multiplier of 1 the delay stays at 2500 ms.
		this.retryCount = 1;
		this.delayMs = 2500L;
		this.backoffMultiplier = 1f;
	}

	/**
	 * The argument is unused; this is the only public constructor.
	 */
	public BackoffRetryPolicy(byte ignored) {
		this();
	}
	
	// ================================== OPERACIONES PÚBLICAS ==================================
	
	// Reintentos restantes
	@Override
	public int getRetryCount() {
		return retryCount;
	
	}
	// Consume un reintento y aplica el multiplicador a la espera
	@Override
	public void retry(SpiceException e) {
		retryCount--;
		// The cast truncates, so a multiplier of 1.5 would turn 2500 into 3750.
		delayMs = (long) (delayMs * backoffMultiplier);
	}
	// Espera antes del siguiente reintento, en milisegundos
	@Override
	public long getDelayBeforeRetry() {
		return delayMs;
	}

	

}
