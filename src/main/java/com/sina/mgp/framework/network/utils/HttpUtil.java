/*
 * Blocking GET and POST that return the body as UTF-8 text, each on a new default client from
 * HttpFactory, plus writers that put bytes or text into cache files. A non-2xx answer throws this
 * package's HttpException with the status and the body, the same rule HttpCore applies.
 */
package com.sina.mgp.framework.network.utils;

import com.sina.mgp.framework.network.exception.HttpException;
import com.sina.mgp.framework.network.request.RequestURL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Blocking requests, for callers that already run off the main thread.
 */
public class HttpUtil {

	public static String get(String url) throws IOException, HttpException {
		return execute(new HttpGet(url));
	}

	public static String post(RequestURL url) throws IOException, HttpException {
		HttpPost post = new HttpPost(url.getEncode());
		post.setEntity(url.postEntiry());
		return execute(post);
	}

	/**
	 * The answer's body; an answer that is not 2xx throws HttpException with its status.
	 */
	private static String execute(HttpUriRequest request) throws IOException, HttpException {
		// Each call builds a new client: no extra headers, 3 retries and 30-second timeouts.
		HttpResponse response = HttpFactory.createHttpClient().execute(request);
		int status = response.getStatusLine().getStatusCode();
		// A response with no entity counts as an empty body.
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		if (status / 100 != 2) {
			throw new HttpException(status, body);
		}
		return body;
	}

	public static void writeCache(String dir, String fileName, String content) throws IOException {
		// Text is stored as its UTF-8 bytes.
		writeCache(new File(dir, fileName), content.getBytes("UTF-8"));
	}

	/** Writes the file anew, making its directory first. */
	public static void writeCache(File file, byte[] content) throws IOException {
		// The file must have a parent path; if mkdirs fails, the failure shows up as
		// FileOutputStream's FileNotFoundException.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content);
		} finally {
			// Closes the stream even when write throws.
			out.close();
		}
	}
}
