/*
 * Checks the REST services against a com.sun HttpServer that is started on a free loopback port
 * before each test and stopped after it. ask points a service at that server, sets the status and
 * body the handler will send, calls connect, and polls until the listener stores a result. The
 * handler records each request URI so the query string can be checked. The listener stores either
 * the success object or the first BaseError, so a non-null mResult marks that the call has
 * finished.
 */
package com.welronex.rules;

import android.content.Context;

import com.android.volley.TimeoutError;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;
import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.apis.BaseApiService;
import com.welronex.serverservices.apis.GetCountriesListApiService;
import com.welronex.serverservices.apis.GetEstimatedFareApiService;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.CustomError;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetEstimatedFareParameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * How a GET query is put on the wire, and how every failed answer becomes the one BaseError the
 * screens show. The services talk to a small answering server of this test, which answers what the
 * test sets and keeps the last request line.
 */
public class RestRulesTest extends Hosted {

    private final Context mApp = RuntimeEnvironment.getApplication();
    private HttpServer mAnswering;
    /**
     * Holds "status body", split at the first space by the handler. It is volatile because the
     * test thread writes it and the server thread reads it.
     */
    private volatile String mStatusAndBody = "200 {}";
    /**
     * Written on the server's thread and read by the test thread after the answer arrives.
     */
    private volatile String mLastUri;
    /**
     * Null means no answer yet; ask clears it before each request.
     */
    private Object mResult;

    private final OnApiServiceCompleteListener mListener = new OnApiServiceCompleteListener() {
        @Override
        public void onSuccess(String operationTag, Object object) {
            // A null success is stored as the text "null" so that waitFor still sees the call as
            // finished.
            mResult = object == null ? "null" : object;
        }

        @Override
        public void onError(CustomError error) {
            // Only the first error is kept; the 401 case shows that a second entry in the errors
            // array is ignored.
            mResult = error.getErrors().get(0);
        }
    };

    @Before
    public void startAnswering() throws IOException {
        // Port 0 lets the system pick a free port, and 5 is the backlog of waiting connections.
        mAnswering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 5);
        mAnswering.createContext("/", exchange -> {
            mLastUri = exchange.getRequestURI().toString();
            // A limit of 2 keeps a body with spaces, such as "<html>Internal error</html>", in one
            // piece.
            String[] answer = mStatusAndBody.split(" ", 2);
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is taken from the UTF-8 bytes, not the characters, because the header
            // must count bytes.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mAnswering.start();
    }

    @After
    public void stopAnswering() {
        mAnswering.stop(0);
    }

    private Object ask(BaseApiService service, Object parameters, String statusAndBody) {
        mStatusAndBody = statusAndBody;
        mResult = null;
        // The port is read back from the bound address because port 0 was asked for.
        service.setUrl("http://127.0.0.1:" + mAnswering.getAddress().getPort() + "/api/x");
        service.connect(parameters);
        waitFor("the answer", () -> mResult != null);
        return mResult;
    }

    @Test
    public void getParametersKeepTheirOrderWithATrailingAmpersand() {
        GetEstimatedFareParameters fare = new GetEstimatedFareParameters(3, 1700000000000L,
                new LatLng(-1.2864, 36.8172), new LatLng(-1.3, 36.9));
        ask(new GetEstimatedFareApiService(mApp, mListener), fare, "200 {}");
        // The parameters appear in constructor order, and each is followed by '&', including the
        // last.
        assertEquals("/api/x?cartype_id=3&timestamp=1700000000000&start_lat=-1.2864&start_lng=36.8172&end_lat=-1.3&end_lng=36.9&", mLastUri);

        // Without parameters the URL is left as it is: no '?'.
        ask(new GetCountriesListApiService(mApp, mListener), null, "200 {}");
        assertEquals("/api/x", mLastUri);
    }

    @Test
    public void failedAnswersBecomeOneErrorWithCodeAndMessage() {
        GetCountriesListApiService service = new GetCountriesListApiService(mApp, mListener);
        String wrong = mApp.getString(R.string.something_went_wrong_error_message);

        assertError(7, "Token invalid", ask(service, null, "401 {\"errors\":[{\"code\":7,\"message\":\"Token invalid\"},{\"code\":8,\"message\":\"x\"}]}"));
        // A non-JSON 500 keeps its HTTP status as the code, while a 404 with an empty errors array
        // falls back to code 100; both carry the generic message.
        assertError(500, wrong, ask(service, null, "500 <html>Internal error</html>"));
        assertError(100, wrong, ask(service, null, "404 {\"errors\":[]}"));
        // A 2xx body that is not JSON fails the parse, which is an error too.
        assertError(100, wrong, ask(service, null, "200 not json{"));

        // Volley reports a request that got no answer in time as a TimeoutError without a response.
        mResult = null;
        // Called directly with no HTTP round trip, since a timeout has no response to serve.
        service.onErrorResponse(new TimeoutError());
        assertError(50, mApp.getString(R.string.time_out_error_message), mResult);
    }

    /**
     * Code and message are compared as one string so that a failure shows both values.
     */
    private static void assertError(int code, String message, Object result) {
        BaseError error = (BaseError) result;
        assertEquals(code + " " + message, error.getCode() + " " + error.getMessage());
    }
}
