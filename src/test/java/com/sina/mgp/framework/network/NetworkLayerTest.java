/*
 * Exercises the annotation-driven request layer against StubServer. The ECHO endpoint answers with
 * JSON describing the method, params and files it received, so each test reads back what was sent.
 * Parameter classes mark fields with @HttpReq to make them query, form or upload fields. excute
 * runs a request asynchronously, and Heard records each callback while MainLooper.waitFor turns
 * the main looper until Heard.ended holds. The tests cover GET with paging, POST, upload progress,
 * cache fallback, cache keys, error statuses under both listener kinds, and stop followed by a
 * rerun.
 */
package com.sina.mgp.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.cache.CacheManager;
import com.sina.mgp.framework.network.exception.HttpException;
import com.sina.mgp.framework.network.other.ErrorObject;
import com.sina.mgp.framework.network.other.HttpAsyncProgressListener;
import com.sina.mgp.framework.network.other.HttpError;
import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.framework.network.request.annotation.AnnotationRequest;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;
import com.sina.mgp.framework.network.request.annotation.StringHttpParameterApi;
import com.sina.mgp.framework.storage.dir.DirectoryContextExample;
import com.sina.mgp.framework.storage.dir.DirectoryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testutil.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
	/**
	 * The echo answer's JSON has method, params and files members.
	 */
	static final String ECHO = "https://svc.example/appsvc/appsvc.php";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class GetParameter extends BaseHttpParameter {
		/**
		 * httpParams sets the sent name, so query goes out as q.
		 */
		@HttpReq(httpParams = "q")
		private String query;
		@HttpReq(httpParams = "upload", httpType = HttpReq.HttpType.Upload, needAddEmptyValue = false)
		String file;

		public GetParameter(String url) {
			super(url);
		}
	}

	public static class PostParameter extends BaseHttpParameter {
		/**
		 * Without httpParams, the field is sent under its own name, text, as postSendsFormFields
		 * reads it back.
		 */
		@HttpReq(httpType = HttpReq.HttpType.Post)
		String text;

		public PostParameter(String url) {
			super(url);
		}
	}

	static class GetRequest extends AnnotationRequest<GetParameter, String> {
		GetRequest(String url) {
			super(url);
		}

		@Override
		public HttpParameterApi<GetParameter, String> createParser(GetParameter p) {
			return new StringHttpParameterApi<GetParameter>(p);
		}
	}

	static class PostRequest extends AnnotationRequest<PostParameter, String> {
		PostRequest(String url) {
			super(url);
		}

		@Override
		public HttpParameterApi<PostParameter, String> createParser(PostParameter p) {
			return new StringHttpParameterApi<PostParameter>(p);
		}
	}

	/** Writes down what it hears, in order. */
	static class Heard implements HttpListener<String>, HttpAsyncProgressListener<String> {
		/**
		 * Both listener interfaces are implemented; the cast at each excute picks which overload
		 * runs. The plain listener reports failure as an ErrorObject, and the progress listener as
		 * a Throwable with a message.
		 */
		final List<String> events = new ArrayList<String>();
		String result;
		ErrorObject error;
		Throwable failure;
		String failureMessage;

		boolean ended() {
			// A cancel carries no value, so it is detected from the events list.
			return result != null || error != null || failure != null || events.contains("cancel");
		}

		Callable<Boolean> end() {
			return new Callable<Boolean>() {
				public Boolean call() {
					return ended();
				}
			};
		}

		public void onStart() {
			events.add("start");
		}

		public void onSuccess(String t) {
			events.add("success");
			result = t;
		}

		public void onFailure(ErrorObject e) {
			events.add("failure");
			error = e;
		}

		public void onFailure(Throwable t, String msg) {
			events.add("failure");
			failure = t;
			failureMessage = msg;
		}

		public void onCancel() {
			events.add("cancel");
		}

		public void onLoading(File file, long done, long total) {
			events.add("loading " + done + "/" + total);
		}
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Directories are rooted in this test's temporary folder and created before each test.
		DirectoryManager.init(new DirectoryContextExample(tmp.getRoot().getPath()));
		DirectoryManager.getInstance().createAll();
	}

	private static JSONObject params(String echo) throws Exception {
		return new JSONObject(echo).getJSONObject("params");
	}

	@Test
	public void getSendsAnnotatedFieldsAndPagesForward() throws Exception {
		GetRequest request = new GetRequest(ECHO);
		// Non-ASCII text and an ampersand must come back unchanged, which shows the query is
		// encoded.
		request.getParameter().query = "天 & more";
		request.getParameter().setPage(1);
		Heard heard = new Heard();
		request.excute((HttpListener<String>) heard);
		MainLooper.waitFor(heard.end());

		JSONObject echo = new JSONObject(heard.result);
		assertEquals("GET", echo.getString("method"));
		assertEquals("天 & more", echo.getJSONObject("params").getString("q"));
		assertEquals("1", echo.getJSONObject("params").getString("page"));
		// count was never set, so it is not sent.
		assertTrue(!echo.getJSONObject("params").has("count"));

		Heard second = new Heard();
		request.excute((HttpListener<String>) second);
		MainLooper.waitFor(second.end());
		// Running the same request again sends page 2, so each run moves the page forward by one.
		assertEquals("2", params(second.result).getString("page"));
	}

	@Test
	public void postSendsFormFields() throws Exception {
		PostRequest request = new PostRequest(ECHO);
		request.getParameter().text = "hello";
		Heard heard = new Heard();
		request.excute((HttpListener<String>) heard);
		MainLooper.waitFor(heard.end());
		assertEquals("[start, success]", heard.events.toString());
		assertEquals("POST", new JSONObject(heard.result).getString("method"));
		assertEquals("hello", params(heard.result).getString("text"));
	}

	@Test
	public void uploadReportsProgress() throws Exception {
		File file = tmp.newFile("pic.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// 10000 bytes are read in 4096-byte chunks, so progress reads 4096, 8192 and then 10000.
		out.write(new byte[10000]);
		out.close();
		GetRequest request = new GetRequest("https://mgp-api.example/api/mgp/friend/showoff_with_pic.json");
		request.getParameter().file = file.getPath();
		request.getParameter().query = "pic";
		Heard heard = new Heard();
		request.excute((HttpAsyncProgressListener<String>) heard);
		MainLooper.waitFor(heard.end());

		assertEquals("[start, loading 4096/10000, loading 8192/10000, loading 10000/10000, success]",
				heard.events.toString());
		JSONObject echo = new JSONObject(heard.result);
		// The echo reports the upload's size under its field name.
		assertEquals(10000, echo.getJSONObject("files").getInt("upload"));
		assertEquals("pic", echo.getJSONObject("params").getString("q"));
	}

	@Test
	public void failedRequestIsAnsweredFromCacheWhenThePolicySaysSo() throws Exception {
		GetRequest request = new GetRequest(ECHO);
		request.getParameter().query = "cached";
		// Under this policy a successful answer is kept, which hasCached then confirms.
		request.setmHttpCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		Heard heard = new Heard();
		request.excute((HttpListener<String>) heard);
		MainLooper.waitFor(heard.end());
		assertTrue(request.hasCached());

		// nothing listens on port 1: the request fails and the kept answer is used
		GetRequest offline = new GetRequest("https://svc.example:1/appsvc/appsvc.php");
		offline.setmHttpCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		// The first answer is copied under the offline request's URL key, so its fallback finds
		// it.
		CacheManager.getInstance().putCache(offline.getmReuqestURL().toString(), request.getCache());
		Heard fromCache = new Heard();
		offline.excute((HttpListener<String>) fromCache);
		MainLooper.waitFor(fromCache.end());
		assertEquals(heard.result, fromCache.result);

		// With no policy set and a URL that is not cached, the failure must reach onFailure.
		GetRequest uncached = new GetRequest("https://svc.example:1/appsvc/appsvc.php?x=1");
		Heard failed = new Heard();
		uncached.excute((HttpListener<String>) failed);
		MainLooper.waitFor(failed.end());
		// A failed connection gives 60002, while an error status gives 60001 in a later test.
		assertEquals(60002, failed.error.getError_code());
	}

	@Test
	public void requestsThatDifferOnlyInTheirUploadKeepApartInTheCache() throws Exception {
		File first = tmp.newFile("first.jpg");
		GetRequest request = new GetRequest("https://mgp-api.example/api/mgp/friend/showoff_with_pic.json");
		request.getParameter().query = "same";
		request.getParameter().file = first.getPath();
		request.setmHttpCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		Heard heard = new Heard();
		request.excute((HttpListener<String>) heard);
		MainLooper.waitFor(heard.end());
		assertTrue(request.hasCached());

		GetRequest other = new GetRequest("https://mgp-api.example/api/mgp/friend/showoff_with_pic.json");
		other.getParameter().query = "same";
		other.getParameter().file = tmp.newFile("second.jpg").getPath();
		// Same URL and query with a different upload file is not cached, so the cache key includes
		// the upload.
		assertFalse(other.hasCached());
	}

	@Test
	public void errorStatusReachesOnFailureWithItsHttpErrorMessage() throws Exception {
		GetRequest request = new GetRequest("https://svc.example/no/such/path");
		Heard heard = new Heard();
		request.excute((HttpAsyncProgressListener<String>) heard);
		MainLooper.waitFor(heard.end());
		// The progress listener gets an HttpException carrying status 404, and the message listed
		// under error_1 in HttpError.errorDict.
		assertEquals(404, ((HttpException) heard.failure).getCode());
		assertEquals(HttpError.errorDict.get(HttpError.error_1), heard.failureMessage);

		Heard light = new Heard();
		new GetRequest("https://svc.example/no/such/path").excute((HttpListener<String>) light);
		MainLooper.waitFor(light.end());
		// The plain listener receives code 60001 with a fixed message instead.
		assertEquals(60001, light.error.getError_code());
		assertEquals("服务器不给力了，请稍后再试！！", light.error.getError());
	}

	@Test
	public void stopBeforeTheAnswerEndsInOnCancel() throws Exception {
		GetRequest request = new GetRequest(ECHO);
		Heard heard = new Heard();
		request.excute((HttpAsyncProgressListener<String>) heard);
		// stop is called right after excute, before the answer, so only start and cancel are
		// heard.
		request.stop();
		MainLooper.waitFor(heard.end());
		assertEquals("[start, cancel]", heard.events.toString());

		// the request is free again and runs to its answer
		Heard again = new Heard();
		request.excute((HttpAsyncProgressListener<String>) again);
		MainLooper.waitFor(again.end());
		// The rerun hears start and success only, with no cancel left over from the stop.
		assertEquals("[start, success]", again.events.toString());
	}
}
