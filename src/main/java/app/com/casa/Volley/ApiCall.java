/*
 * Sends the app's backend requests through one shared Volley queue and hands each JSON answer to a
 * VolleyCallback. The public methods differ only in HTTP method, body, whether an Authorization
 * header is added and whether a dialog is shown. All of them funnel into send, except
 * multiPartUpdate, which queues a MultipartRequest instead. Both paths share the helpers: headers
 * builds the header map, showProgress and dismiss handle the dialog, answered wraps the callback,
 * and failed turns an error into a toast. The queue and the context it was built for are static
 * state shared by every call.
 */
package app.com.casa.Volley;

import android.app.ProgressDialog;
import android.content.Context;

import app.com.casa.Helpers.BaseUtils;
import app.com.casa.Helpers.SharedHelper;
import app.com.casa.Helpers.UrlHelper;
import app.com.casa.R;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's calls to its backend over Volley: JSON in and out. The "Headers" calls carry the
 * cached access token. All but getMethodoProgress show a progress dialog while they run. An error
 * answer toasts the server's message and calls no callback.
 */
public class ApiCall {

    public interface onDeleteClicked {
        void onDeleted(String id);
    }

    /**
     * Read and written only in queue(), which is synchronized. Together with queueContext, it is
     * created lazily on the first request.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;

    public static void getMethod(Context context, String url, VolleyCallback callback) {
        // The two flags are withToken and withProgress: a plain GET that shows the dialog and
        // sends no Authorization header.
        send(context, Request.Method.GET, url, null, false, true, callback);
    }

    public static void getMethodHeaders(Context context, String url, VolleyCallback callback) {
        send(context, Request.Method.GET, url, null, true, true, callback);
    }

    /**
     * Same as getMethod, but with no dialog. progress is then null, which dismiss accepts.
     */
    public static void getMethodoProgress(Context context, String url, VolleyCallback callback) {
        send(context, Request.Method.GET, url, null, false, false, callback);
    }

    public static void PostMethod(Context context, String url, JSONObject params, VolleyCallback callback) {
        send(context, Request.Method.POST, url, params, false, true, callback);
    }

    public static void PostMethodHeaders(Context context, String url, JSONObject params, VolleyCallback callback) {
        send(context, Request.Method.POST, url, params, true, true, callback);
    }

    /** Updates the profile as multipart: the fields, and the photo as "picture". */
    public static void multiPartUpdate(Context context, Map<String, String> params, File file, VolleyCallback callback) {
        // Neither params nor file may be null, because getBody iterates the map and reads the file
        // when Volley sends the request. The dialog shown here is closed by whichever of the two
        // listeners runs.
        ProgressDialog progress = showProgress(context);
        queue(context).add(new MultipartRequest(UrlHelper.UPDATE_RPROFILE, params, file, headers(context, true),
                answered(progress, callback), failed(context, progress)));
    }

    private static void send(Context context, int method, String url, JSONObject params, boolean withToken,
                             boolean withProgress, VolleyCallback callback) {
        ProgressDialog progress = withProgress ? showProgress(context) : null;
        // The header map, and so the token, is built now, when the call is made. A token cached
        // after this point is not used for this request, because getHeaders returns this same map.
        final Map<String, String> headers = headers(context, withToken);
        // params becomes the JSON body. The GET helpers pass null, so no body is sent.
        queue(context).add(new JsonObjectRequest(method, url, params,
                answered(progress, callback), failed(context, progress)) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        });
    }

    private static Map<String, String> headers(Context context, boolean withToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        if (withToken) {
            // The token is read from the cache each time a header map is built.
            headers.put("Authorization", "Bearer " + new SharedHelper(context).getAccessToken());
        }
        return headers;
    }

    private static Response.Listener<JSONObject> answered(final ProgressDialog progress, final VolleyCallback callback) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // The dialog closes before the callback runs, so the callback never sees this
                // request's dialog still open.
                dismiss(progress);
                callback.onSuccess(result);
            }
        };
    }

    private static Response.ErrorListener failed(final Context context, final ProgressDialog progress) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(progress);
                // Example: an error answer whose body is {"message": "X"} toasts X. A body that is
                // not JSON, or JSON without "message", keeps the VolleyError's own text. With no
                // networkResponse at all, error.toString() is what the toast shows.
                String message = error.toString();
                if (error.networkResponse != null) {
                    try {
                        message = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).optString("message", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // No callback runs on this path, so a screen's success handling never follows an
                // error.
                BaseUtils.toast(context, message);
            }
        };
    }

    private static ProgressDialog showProgress(Context context) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(context.getString(R.string.please_wait));
        // The user cannot close the dialog with back or by touching outside it; only dismiss,
        // called from the listeners, closes it.
        progress.setCancelable(false);
        progress.show();
        return progress;
    }

    private static void dismiss(ProgressDialog progress) {
        // progress is null for getMethodoProgress calls, and isShowing skips a dialog that is
        // already closed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /** One queue for the application. */
    private static synchronized RequestQueue queue(Context context) {
        // Comparing application contexts means one queue is reused for as long as the application
        // context stays the same. When it differs, the old queue is stopped and a new one is built
        // on the new context.
        Context application = context.getApplicationContext();
        if (requestQueue == null || queueContext != application) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(application);
            queueContext = application;
        }
        return requestQueue;
    }

    /** A multipart/form-data request with text fields and one file, answered with JSON. */
    private static class MultipartRequest extends Request<JSONObject> {
        /**
         * Computed once when the class loads, so every multipart request in the process uses the
         * same boundary. The boundary must not appear inside any field value or the file, or the
         * server would split the body at that point.
         */
        private static final String BOUNDARY = "casa-" + System.currentTimeMillis();
        private final Map<String, String> params;
        private final File file;
        private final Map<String, String> headers;
        private final Response.Listener<JSONObject> listener;

        MultipartRequest(String url, Map<String, String> params, File file, Map<String, String> headers,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            // The error listener is handed to Request, which delivers errors itself. Only the
            // success listener is kept here, for deliverResponse.
            super(Method.POST, url, errorListener);
            this.params = params;
            this.file = file;
            this.headers = headers;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() {
            // The body holds one text part per params entry, then the file part named "picture"
            // with type image/jpeg, then the closing boundary. Every line ends in CRLF, as
            // multipart/form-data requires.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"picture\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                // The whole file is read into memory. On an IOException the stack trace is printed
                // and whatever was written so far is sent as the body.
                body.write(Files.readAllBytes(file.toPath()));
                body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return body.toByteArray();
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The answer is decoded as UTF-8 whatever charset the response declares. A body
                // that is not a JSON object becomes a ParseError, which goes to the error listener
                // and so ends in a toast.
                return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            listener.onResponse(response);
        }
    }
}
