/*
 * Feeds GhcRequestListener a failed request built from a Retrofit HTTP error and checks what
 * reaches onApiError. fail() wraps a status, reason phrase and body in a Response, turns it into a
 * RetrofitError and a NetworkException, and records each ApiException. A JSON body with a meta
 * block yields the server's status and message; any other body falls back to the HTTP status and
 * reason phrase.
 */
package com.peldarel.ghcdroid.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.octo.android.robospice.exception.NetworkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class GhcRequestListenerTest {

    /**
     * Holds only one test's errors, since JUnit makes a fresh instance per test; index 0 is that
     * test's single failure.
     */
    private final List<ApiException> errors = new ArrayList<ApiException>();

    private void fail(int status, String reason, String body) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GhcRequestListener<Object> listener = new GhcRequestListener<Object>(activity) {
            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onApiError(ApiException ex) {
                errors.add(ex);
            }
        };
        Response response = new Response("http://127.0.0.1/login", status, reason, new ArrayList<Header>(),
                new TypedByteArray("application/json", body.getBytes()));
        // The JacksonConverter is handed over with the error so the listener can try to read the
        // body as JSON.
        RetrofitError error = RetrofitError.httpError(response.getUrl(), response, new JacksonConverter(), Object.class);
        listener.onRequestFailure(new NetworkException("failed", error));
    }

    @Test
    public void apiErrorBodyReachesOnApiErrorWithServerMessage() {
        fail(401, "Unauthorized", "{\"meta\":{\"status\":401,\"message\":\"Wrong password\",\"code\":3}}");
        assertEquals(401, errors.get(0).getMeta().getStatus());
        assertEquals("Wrong password", errors.get(0).getUserMessage());
    }

    @Test
    public void bodyThatIsNoApiResultFallsBackToHttpStatus() {
        // An HTML body cannot be read as an API result, so the status 502 and the reason phrase
        // "Bad Gateway" are used instead.
        fail(502, "Bad Gateway", "<html>proxy error</html>");
        assertEquals(502, errors.get(0).getMeta().getStatus());
        assertEquals("Bad Gateway", errors.get(0).getUserMessage());
    }
}
