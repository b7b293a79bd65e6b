package com.beldetec.altoalcrimen.utils;

/**
 * Contiene las constantes utilizadas en la aplicacion
 */
public class Constants {
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * HTTP Basic credentials that HttpBasicInterceptor sends to the API.
	 */
	public static final String API_USER = "YOUR_API_USER";

	public static final String API_PASSWORD = "YOUR_API_PASSWORD";

	public static final String AZURE_HUB_NAME = "altoalcrimen";

	/**
	 * Three semicolon-separated key=value parts: endpoint, access key name and key.
	 */
	public static final String AZURE_CONNECTION_STRING = "Endpoint=sb://notification-namespace.example/;"
			+ "SharedAccessKeyName=DefaultListenSharedAccessSignature;"
			+ "SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
}
