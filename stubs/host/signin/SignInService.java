/*
 * Hands out one-time codes from /as/authorize at once, with no sign-in page and no check of the
 * client or redirect URI against any registration, and keeps them in an in-memory map until
 * /as/token removes one. The ID token it returns has an alg none header and an empty signature
 * part, where a real OpenID Connect server signs it.
 */
package host.signin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the sign-in service (an OpenID Connect authorization server), which is not rebuilt
 * here. It runs on this machine over HTTPS with the key of the certificate the app ships as
 * R.raw.prod_der (localhost). The host starts it (a test, the start runner), never the app.
 * GET /as/authorize answers what a browser would follow: a redirect to redirect_uri with a fresh
 * code and the state. POST /as/token exchanges that code (redirect URI and PKCE S256 checked) for
 * an unsigned ID token whose p1.enrollment claim holds a fresh pairing key.
 */
public final class SignInService {
  private final HttpsServer server;
  private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
  private final SecureRandom random = new SecureRandom();

  private SignInService(HttpsServer server) {
    this.server = server;
  }

  /** Starts on localhost at the given port (0: any free one) with the key in keyStore. */
  public static SignInService start(int port, KeyStore keyStore, char[] password) throws Exception {
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keyStore, password);
    SSLContext sslContext = SSLContext.getInstance("TLS");
    sslContext.init(keyManagers.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
    SignInService service = new SignInService(server);
    server.createContext("/as/authorize", service::authorize);
    server.createContext("/as/token", service::token);
    server.start();
    return service;
  }

  /** The service's base URL, the ID tokens' issuer. */
  public String url() {
    return "https://localhost:" + server.getAddress().getPort() + "/as";
  }

  public void stop() {
    server.stop(0);
  }

  private void authorize(HttpExchange exchange) throws IOException {
    Map<String, String> request = form(exchange.getRequestURI().getRawQuery());
    if (!"code".equals(request.get("response_type")) || request.get("redirect_uri") == null) {
      reply(exchange, 400, error("invalid_request"));
      return;
    }
    String code = token(16);
    codes.put(code, request);
    String location = request.get("redirect_uri") + "?code=" + code
        + (request.get("state") != null ? "&state=" + URLEncoder.encode(request.get("state"), "UTF-8") : "");
    exchange.getResponseHeaders().add("Location", location);
    exchange.sendResponseHeaders(302, -1);
    exchange.close();
  }

  private void token(HttpExchange exchange) throws IOException {
    Map<String, String> request = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    Map<String, String> authorization = request.get("code") != null ? codes.remove(request.get("code")) : null;
    if (!"POST".equals(exchange.getRequestMethod())
        || !"authorization_code".equals(request.get("grant_type"))
        || authorization == null
        || !authorization.get("redirect_uri").equals(request.get("redirect_uri"))
        || !authorization.get("client_id").equals(request.get("client_id"))
        || !challengeMatches(authorization, request.get("code_verifier"))) {
      reply(exchange, 400, error("invalid_grant"));
      return;
    }
    long now = System.currentTimeMillis() / 1000;
    JsonObject enrollment = new JsonObject();
    enrollment.addProperty("pairingKey", token(12));
    JsonObject claims = new JsonObject();
    claims.addProperty("iss", url());
    claims.addProperty("sub", "user-" + token(6));
    claims.addProperty("aud", authorization.get("client_id"));
    claims.addProperty("iat", now);
    claims.addProperty("exp", now + 300);
    if (authorization.get("nonce") != null) {
      claims.addProperty("nonce", authorization.get("nonce"));
    }
    claims.add("p1.enrollment", enrollment);
    JsonObject response = new JsonObject();
    response.addProperty("access_token", token(24));
    response.addProperty("token_type", "Bearer");
    response.addProperty("expires_in", 300);
    response.addProperty("id_token", base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(claims.toString()) + ".");
    reply(exchange, 200, response);
  }

  private static boolean challengeMatches(Map<String, String> authorization, String verifier) {
    // A code requested without a code_challenge passes with any verifier or none, and only the
    // S256 method is accepted, so plain challenges always fail.
    if (authorization.get("code_challenge") == null) {
      return true;
    }
    if (verifier == null || !"S256".equals(authorization.get("code_challenge_method"))) {
      return false;
    }
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
      return Base64.getUrlEncoder().withoutPadding().encodeToString(digest).equals(authorization.get("code_challenge"));
    } catch (Exception e) {
      return false;
    }
  }

  private static JsonObject error(String code) {
    JsonObject error = new JsonObject();
    error.addProperty("error", code);
    return error;
  }

  private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
    byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static Map<String, String> form(String text) throws IOException {
    Map<String, String> values = new HashMap<>();
    if (text == null || text.isEmpty()) {
      return values;
    }
    for (String pair : text.split("&")) {
      int split = pair.indexOf('=');
      String name = URLDecoder.decode(split < 0 ? pair : pair.substring(0, split), "UTF-8");
      values.put(name, split < 0 ? "" : URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
    }
    return values;
  }

  private String token(int bytes) {
    byte[] value = new byte[bytes];
    random.nextBytes(value);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
  }

  private static String base64(String text) {
    return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }
}
