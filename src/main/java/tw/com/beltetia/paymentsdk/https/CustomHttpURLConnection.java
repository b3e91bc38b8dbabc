/*
 * Makes blocking GET and POST requests with HttpURLConnection and returns the whole body as UTF-8
 * text. Both share open for the method and timeouts, and readAnswer for the status check, reading
 * and disconnecting.
 */
package tw.com.beltetia.paymentsdk.https;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class CustomHttpURLConnection {
	/**
	 * Milliseconds, used for both the connect and read timeouts: 10 seconds each.
	 */
	private static final int TIMEOUT = 1000 * 10;

	/**
	 * Posts the JSON body and returns the answer's text; throws when the server can't be reached or
	 * answers with an error status.
	 */
	public static String postByHttpURLConnection(String url, String body) throws IOException {
		HttpURLConnection connection = open(url, "POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		// Writing the body sends the request; readAnswer then reads the reply on the same
		// connection.
		OutputStream outputStream = connection.getOutputStream();
		outputStream.write(body.getBytes("UTF-8"));
		outputStream.close();
		return readAnswer(connection);
	}

	/**
	 * Gets the url, with the params as its query when there are any, and returns the answer's text;
	 * throws when the server can't be reached or answers with an error status.
	 */
	public static String getByHttpURLConnection(String url, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Each key and value is form-encoded, in the map's iteration order, so {q: "a b",
				// page: "2"} gives ?q=a+b&page=2; a null or empty map adds nothing.
				query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return readAnswer(open(url + query, "GET"));
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setRequestMethod(method);
		return connection;
	}

	private static String readAnswer(HttpURLConnection connection) throws IOException {
		try {
			// Any status other than 200, including other 2xx codes, is thrown as an IOException
			// naming the status and URL.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getURL());
			}
			InputStream inputStream = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int read = inputStream.read(buffer); read != -1; read = inputStream.read(buffer)) {
				answer.write(buffer, 0, read);
			}
			inputStream.close();
			// Decoding only after all bytes are collected keeps a multi-byte character split
			// across two 1024-byte reads intact.
			return answer.toString("UTF-8");
		} finally {
			// Runs on success and on throw, so the connection is released either way.
			connection.disconnect();
		}
	}
}
