/*
 * Builds one OAuth-signed GET from a settings file and a URL, runs it, and prints what came back.
 * main parses the JSON named by the first argument, makes a consumer from its key and secret with
 * the OpenSocial signing strategy, and sets the shared user agent. The anonymous Request supplies
 * the URL, GET, no extra headers and no body. Its Callable signs each outgoing OkHttp request in
 * preProcess. main then blocks on the single-thread executor's future and reports the outcome.
 */
import com.galratix.games.api.opensocial.oauth.DmmOpenSocialApiSigningStrategy;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.http.Method;
import com.galratix.games.oauth.signpost.okhttp.OkHttpOAuthConsumer;
import com.galratix.games.sdk.setting.json.DmmGamesSdkJsonSetting;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oauth.signpost.exception.OAuthException;
import okhttp3.ResponseBody;

/**
 * Example: reads the settings JSON, sends a GET to the URL signed with its consumer key and
 * secret, and prints the Authorization header, then the status and body or the error.
 * Usage: java -cp "target/classes:target/dependency/*" example/SignedGet.java SETTINGS URL
 */
public class SignedGet {

    /**
     * parse drains the whole response body into one string, so body holds the raw text whatever
     * the content type.
     */
    public static class Text extends DmmGamesHttp.Response {
        String body;

        @Override
        protected void parse(ResponseBody responseBody) throws Throwable {
            body = responseBody.string();
        }
    }

    public static void main(String[] args) throws Exception {
        DmmGamesSdkJsonSetting setting = DmmGamesSdkJsonSetting.fromJson(
                new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer(setting.getConsumerKey(), setting.getConsumerSecret());
        consumer.setSigningStrategy(new DmmOpenSocialApiSigningStrategy());
        // The user agent is static and shared, so every later request in this JVM sends it too; a
        // game name of Game and version 2.1.0 gives Game/2.1.0.
        DmmGamesHttp.setUserAgent(setting.getGameName() + "/" + setting.getSdkVersion());
        // A one-element array, because the anonymous classes can only capture effectively final
        // locals. preProcess writes it on the executor thread, and main reads it only after get()
        // returns, which makes the write visible.
        String[] sentAuthorization = new String[1];

        DmmGamesHttp.Request<Text> request = new DmmGamesHttp.Request<>(Text.class) {
            @Override
            protected String getUrl() {
                return args[1];
            }

            @Override
            protected Method getHttpMethod() {
                return Method.GET;
            }

            @Override
            protected Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }

            @Override
            protected byte[] getBody() {
                // No body, which matches GET, the one method whose hasRequestBody is false.
                return null;
            }

            @Override
            protected DmmGamesHttp.Callable<Text> createCallable() {
                return new DmmGamesHttp.Callable<>(this) {
                    @Override
                    protected okhttp3.Request preProcess(okhttp3.Request request) {
                        try {
                            // sign adds the Authorization header to a wrapped copy; unwrap gives
                            // back the signed OkHttp request that is actually sent.
                            okhttp3.Request signed = (okhttp3.Request) consumer.sign(request).unwrap();
                            sentAuthorization[0] = signed.header("Authorization");
                            return signed;
                        } catch (OAuthException e) {
                            // OAuthException is checked and preProcess declares none, so it is
                            // rethrown unchecked.
                            throw new IllegalStateException(e);
                        }
                    }
                };
            }
        };

        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // get() blocks until the request has finished; a failure thrown inside the task
            // reaches main as an ExecutionException.
            Text response = request.execute(executor).get();
            // Prints null if preProcess never recorded a header.
            System.out.println("Authorization: " + sentAuthorization[0]);
            // A network error is checked first; when it is set no HTTP status was read, so only
            // the error is printed.
            if (response.getNetworkError() != null) {
                System.out.println("Error: " + response.getNetworkError());
            } else if (response.getError() != null) {
                System.out.println("HTTP " + response.getHttpStatus() + ", error: " + response.getError());
            } else {
                System.out.println("HTTP " + response.getHttpStatus());
                System.out.println(response.body);
            }
        } finally {
            // In finally so the executor's non-daemon thread cannot keep the JVM running after a
            // failure.
            executor.shutdown();
        }
    }
}
