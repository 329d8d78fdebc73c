package com.welronex.modellayer.entities;

import com.welronex.viewcontrollers.entities.CustomError;

/**
 * API service (REST, WebSocket, etc...) activities success/error callback
 */
public interface OnApiServiceCompleteListener {
	/**
	 * Notifies service API call completed successfully
	 * 
	 * @param operationTag activity identifier
	 * 
	 * @param object received entity
	 */
	void onSuccess(String operationTag, Object object);
	
	/**
	 * Notifies service API call completed with an error
	 * 
	 * @param error error entity containing the failure
	 */
	void onError(CustomError error);
}
