/*
 * Base for region-specific HTTPS senders: each subclass names a region, an environment or a custom
 * region, and buildUrl turns that plus a request's service postfix into a URL carrying the app's
 * package name. sendRequest posts the request as a signed JWT, reads the response body (unzipping
 * gzip) and returns a Pair of the status code and the JWT-verified payload. sendBlocking calls it
 * on the caller's thread and routes the pair to an EstablishTrustCallback, while sendAsync hands
 * the request and callback to an HttpRequestTask run on an executor. sendLogs reuses buildUrl with
 * a null request to upload a multipart log file, and getRegionCode labels logs and feeds response
 * verification.
 */
package com.teltatec.pingonemfa;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import kotlin.NoWhenBranchMatchedException;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.jose4j.lang.JoseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseRequestSender {
    public static final Logger logger = LoggerFactory.getLogger(BaseRequestSender.class);

    public abstract Region getRegion();

    public abstract GeoInfo getCustomRegion();

    public abstract RegionConfig getEnvironment();

    /**
     * Set to true by sendAsync when a GeoCodeRequest is sent, and nothing in this class resets it;
     * from then on DevicePostureRequests skip the shared executor.
     */
    public boolean blockingMode = false;

    public final ExecutorService syncExecutor;
    /**
     * Single-thread pool for this sender: requests that update the database on success run here
     * one at a time, in submission order.
     */
    public final ExecutorService asyncExecutor;

    /**
     * Each sender instance, including each subclass's static instance, owns its own pair of
     * one-thread pools.
     */
    public BaseRequestSender() {
        asyncExecutor = Executors.newFixedThreadPool(1);
        syncExecutor = Executors.newFixedThreadPool(1);
    }

    /**
     * Picks the domain in priority order: a LOCAL_URL override, read only when the app's package
     * is the test package, then the environment's domain, then the custom region's domain;
     * getCustomRegion must be non-null whenever getEnvironment returns null.
     */
    public final String buildUrl(Context context, BaseRequest request) {
        String domain;
        String packageName;

        boolean testPackage = context.getPackageName().equals("com.teltatec.p14c.test");

        String testUrl = testPackage ? context.getSharedPreferences("InternalPrefs", Context.MODE_PRIVATE).getString("LOCAL_URL", null) : null;

        domain = (testUrl == null) ? (getEnvironment() != null ? getEnvironment().domain : getCustomRegion().getDomain()) : testUrl;
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }

        String url;
        if (request == null) {   // For logs
            url = domain.concat("/logs");
        } else {
            // For a UserActionRequest the postfix is used as the whole URL and the domain is
            // ignored, so that postfix must be absolute.
            if (request instanceof UserActionRequest) {
                url = request.getServicePostfix();
                logger.info("flow=[HTTPS_COMMUNICATION] message=\"opening connection to {}\" region={}", url, getRegionCode());
            } else {
                url = domain.concat(request.getServicePostfix());
                logger.info("flow=[HTTPS_COMMUNICATION] message=\"Opening connection to {}\"", url);
            }
        }
        packageName = context.getPackageName();
        Uri uri = Uri.parse(url);
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.appendQueryParameter("packageName", packageName);
        url = uriBuilder.build().toString();
        return url;
    }


    /**
     * Chooses where the task runs: DevicePostureRequests in blocking mode, and requests that don't
     * update the database on success, each get a throwaway single-thread executor and can run at
     * the same time as other requests; database-updating requests queue on asyncExecutor.
     */
    public final void sendAsync(Context context, BaseRequest request, ResultCallback callback) {
        // This switch lasts for the whole sender instance, so it changes routing for all later
        // DevicePostureRequests, not just this call.
        if (request instanceof GeoCodeRequest) {
            blockingMode = true;
        }
        // The task's fields are set before execute, so the worker thread sees them when the task
        // starts.
        HttpRequestTask requestTask = new HttpRequestTask(this);
        requestTask.context = context;
        requestTask.request = request;
        requestTask.callback = callback;
        logger.info("flow=[HTTPS_COMMUNICATION] message=\"trigger asynchronous blocking request {}\"", request.getRequestType());
        if (request instanceof DevicePostureRequest && blockingMode) {
            ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
            executor.execute(requestTask);
            // shutdown lets the already submitted task finish and then releases the thread, so
            // each throwaway pool ends after its one task.
            executor.shutdown();
        } else {
            if (request.isDatabaseUpdatedOnSuccess()) {
                asyncExecutor.execute(requestTask);
            } else {
                ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
                executor.execute(requestTask);
                executor.shutdown();
            }
        }
    }

    /**
     * Runs on the caller's thread. 200 and 201 go to onSuccess, 417 to onConflict, and exceptions go
     * to onException.
     */
    public final void sendBlocking(Context context, TrustRequest request, EstablishTrustCallback callback) {
        // Any status other than 200, 201 or 417 reaches onError with the numeric status and the
        // verified body, e.g. a 404 calls onError(404, payload).
        logger.info("flow=[HTTPS_COMMUNICATION] message=\"trigger blocking request {}\"", request.getRequestType());
        try {
            Pair p = sendRequest(context, request);

            // p is a raw Pair holding a boxed Integer, so equals compares it by value with the
            // autoboxed constants, and the payload needs a String cast.
            if (p.first.equals(HttpURLConnection.HTTP_OK) || p.first.equals(HttpURLConnection.HTTP_CREATED)) {
                callback.onSuccess((String) p.second);
            } else if (p.first.equals(417)) {
                String payload = (String) p.second;
                callback.onConflict(payload);
            } else {
                callback.onError((int) p.first, (String) p.second);
            }
        } catch (InvalidKeySpecException | NoSuchAlgorithmException | IOException | JoseException | InvalidJwtException e) {
            logger.error("flow=[HTTPS_COMMUNICATION] message=\"exception while running sync request {}\"", request.getRequestType(), e);
            callback.onException(e);
        }
    }

    /**
     * Performs one POST with a signed JWT body and returns Pair(status, verified payload) for
     * success and error statuses alike; I/O, key and JWT failures surface as exceptions instead.
     */
    public final Pair sendRequest(Context ctx, BaseRequest request)
            throws IOException, InvalidJwtException, InvalidKeySpecException, NoSuchAlgorithmException, JoseException {
        String urlString = buildUrl(ctx, request);
        URL url;

        //Set up the connection
        url = new URL(urlString);
        HttpsURLConnection urlConnection = null;

        DataOutputStream os = null;
        InputStream is = null;

        BufferedReader bufferedReader;
        int status;
        try {
            // The URL must be https: an http URL, such as a LOCAL_URL override, fails this cast
            // with ClassCastException.
            urlConnection = (HttpsURLConnection) url.openConnection();
            // Waits up to 5 s to connect and up to 15 s for each read.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(15000);
            urlConnection.setRequestProperty("Accept", "application/jwt");
            urlConnection.setRequestProperty("Content-type", "application/jwt; charset=utf-8");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            // Enabling output makes HttpURLConnection send a POST; chunked mode streams the body
            // in 4096-byte chunks instead of buffering it to compute Content-Length.
            urlConnection.setDoOutput(true);
            urlConnection.setChunkedStreamingMode(4096);
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.connect();
            os = new DataOutputStream(urlConnection.getOutputStream());

            logger.info("URL={}, Request Params={}", urlConnection.getURL().toString(), request.toJsonString());

            String jwt = JwtHelper.createSignedRequestJwt(ctx, request);

            logger.debug("Raw request {} JWT={}", request.getRequestType(), jwt);

            os.writeBytes(jwt);

            os.flush();
            // Closing the body before asking for the status completes the chunked request;
            // getResponseCode then waits for the reply.
            os.close();

            status = urlConnection.getResponseCode();

            Map<String, List<String>> map = urlConnection.getHeaderFields();
            if (map.containsKey("Correlation-Id")) {
                logger.info("flow=[HTTPS_COMMUNICATION] message=\"Received response with Correlation-Id={}\" request={}", urlConnection.getHeaderField("Correlation-Id"), request.getRequestType());
            }
            String response;
            if (status == HttpURLConnection.HTTP_CREATED || status == HttpURLConnection.HTTP_OK) {
                logger.info("flow=[HTTPS_COMMUNICATION] message=\"Successful status code={}, correlation-id={}\", request={}", urlConnection.getResponseCode(), urlConnection.getHeaderField("Correlation-Id"), request.getRequestType());
                is = urlConnection.getInputStream();
                // Only a Content-Encoding of exactly 'gzip' is unwrapped; any other encoding is
                // read as is.
                if (!(urlConnection.getContentEncoding() == null) && urlConnection.getContentEncoding().equals("gzip")) {
                    is = new GZIPInputStream(is);
                }
                // InputStreamReader without a charset uses the platform default, and readLine
                // drops line breaks, so a multi-line body is joined into one string.
                bufferedReader = new BufferedReader(new InputStreamReader(is));

                String line;

                StringBuilder sb = new StringBuilder();

                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                logger.debug("flow=[HTTPS_COMMUNICATION], message=\"successful raw response={}\"", sb);
                // The joined body is treated as a JWT and verified for this sender's region code
                // before it is returned.
                response = JwtHelper.verifyJwt(ctx, sb.toString(), getRegionCode());
                logger.info("flow=[HTTPS_COMMUNICATION], message=\"successful dictionary response={} for request={} at region={}\"", response, request.getRequestType(), getRegionCode());
                bufferedReader.close();
                is.close();
            } else {
                logger.error("flow=[HTTPS_COMMUNICATION], message=\"Bad status code={}, correlation-id={}\" request={}", urlConnection.getResponseCode(), urlConnection.getHeaderField("Correlation-Id"), request.getRequestType());
                is = urlConnection.getErrorStream();
                // An error without a body has no error stream: it reads as an empty body.
                if (is == null) {
                    is = new ByteArrayInputStream(new byte[0]);
                }

                if (!(urlConnection.getContentEncoding() == null) && urlConnection.getContentEncoding().equals("gzip")) {
                    is = new GZIPInputStream(is);
                }
                bufferedReader = new BufferedReader(new InputStreamReader(is));
                String line;
                StringBuilder sb = new StringBuilder();

                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                logger.debug("flow=[HTTPS_COMMUNICATION], message=\"error raw response={}\"", sb);
                // Error bodies go through the same JWT verification, so the caller also gets a
                // decoded payload for non-success statuses.
                response = JwtHelper.verifyJwt(ctx, sb.toString(), getRegionCode());
                bufferedReader.close();
                is.close();
            }
            // The raw Pair holds an Integer first and a String second, which callers cast back.
            return new Pair<>(status, response);
        } finally {
            // Runs on success and on any exception, releasing the connection and both streams even
            // if reading or verification failed midway.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Maps the fixed region to a two-letter code, e.g. AUSTRALIA gives 'AU'; with no region it
     * falls back to the custom region's name.
     */
    public final String getRegionCode() {
        Region region = getRegion();
        if (region != null) {
            switch (region) {
                case NORTH_AMERICA:
                    return "NA";
                case EUROPE:
                    return "EU";
                case CANADA:
                    return "CA";
                case AUSTRALIA:
                    return "AU";
                case SINGAPORE:
                    return "SG";
            }
            // Reached only for a Region constant that has no case above.
            throw new NoWhenBranchMatchedException();
        } else {
            return getCustomRegion().getName();
        }
    }

    /**
     * Uploads the bytes in os as a single multipart/form-data part to the '/logs' URL and returns
     * Pair(status code, status message) whatever the status; an IOException is logged, passed to
     * callback.onException and yields null.
     */
    public final Pair sendLogs(Context context, String guid, ByteArrayOutputStream os, ResultCallback callback) throws IOException {
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;

        String urlString = buildUrl(context, null);
        logger.info("flow=[SEND_LOGS] message=\"opening connection to {}\"", urlString);


        try {
            URL url = new URL(urlString);

            connection = (HttpsURLConnection)url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            // The boundary separates the part in the body; it has to match the value declared in
            // the content-type header and the closing '--*****--' marker.
            String boundary = "*****";

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("content-type", "multipart/form-data; boundary=" + boundary);
            // The guid travels in a request header, not in the body.
            connection.setRequestProperty("Ping-Mobile-Logs", guid);

            outputStream = new DataOutputStream(connection.getOutputStream());

            // The writer and the raw outputStream feed the same connection stream, so each text
            // section is flushed before raw bytes follow; otherwise buffered part headers could
            // land after the log bytes.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8), true);

            // Writes the part preamble: CRLF, '--*****', the part headers, then a blank line that
            // ends them.
            writer.append("\r\n").append("--").append(boundary).append("\r\n");
            writer.append("Content-Disposition: form-data; name=\"log-file\"; filename=\"log-file").append("\"").append("\r\n");
            writer.append("Content-Type: application/octed-stream").append("\r\n");
            writer.append("Content-Transfer-Encoding: binary").append("\r\n");
            writer.append("\r\n");
            writer.flush();

            // Copies every byte held in os into the request body unchanged.
            os.writeTo(outputStream);
            outputStream.flush();

            writer.append("\r\n");
            writer.flush();

            // The closing delimiter '--*****--' ends the multipart body.
            writer.append("--").append(boundary).append("--").append("\r\n");
            writer.flush();

            outputStream.flush();
            outputStream.close();

            os.close();

            // Reading the header fields completes the request and waits for the response, so the
            // upload has finished before the status is read below.
            Map<String, List<String>> map = connection.getHeaderFields();
            if (map.containsKey("Correlation-Id"))
                logger.info("flow=[SEND_LOGS] Received response with Correlation-Id={}", connection.getHeaderField("Correlation-Id"));

            logger.info("flow=[SEND_LOGS] Log file was sent");

            // Response from the server (code and message)
            int serverResponseCode = connection.getResponseCode();
            String serverResponseMessage = connection.getResponseMessage();

            return new Pair<>(serverResponseCode, serverResponseMessage);

        } catch (IOException e) {
            logger.error("flow=[SEND_LOGS] Error", e);
            callback.onException(e);
        } finally {

            if (connection != null) {
                connection.disconnect();
            }

            if (outputStream != null) {
                outputStream.close();
            }
        }

        // Reached only after an IOException has been logged and reported to the callback.
        return null;
    }
}
