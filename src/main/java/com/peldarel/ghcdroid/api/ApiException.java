/*
 * Wraps an ApiResultMeta in an unchecked exception. getMessage combines the meta's status, message
 * and optional code for logs, while getUserMessage returns only the meta message for display.
 */
package com.peldarel.ghcdroid.api;

import com.peldarel.ghcdroid.api.result.ApiResultMeta;

/**
 * Mejores mensajes de los que tiene ApiResultMeta.
 * 
 */
public final class ApiException extends RuntimeException {
	private ApiResultMeta meta;

	public ApiException(ApiResultMeta meta) {
		// A null meta is rejected here, so the getters below can dereference it.
		if (meta == null) {
			throw new IllegalArgumentException("meta must not be null");
		}
		this.meta = meta;
	}

	public final ApiResultMeta getMeta() {
		return meta;
	}

	@Override
	public final String getMessage() {
		StringBuilder message = new StringBuilder();
		if (meta == null) {
			return "Unknown error. Meta is empty";
		}
		// Example: status 404, message "Not found" and no code give "404 Not found
		// [userMessage:Not found]".
		message.append(meta.getStatus()).append(" ")
				.append(meta.getMessage());
		Integer code = meta.getCode();
		if (code != null) {
			message.append(" [code:").append(code).append("]");
		}
		String userMessage = meta.getMessage();
		if (userMessage != null && !"".equals(userMessage)) {
			message.append(" [userMessage:").append(userMessage).append("]");
		}
		return message.toString();
	}

	public final String getUserMessage() {
		return meta.getMessage();
	}
}
