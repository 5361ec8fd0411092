/*
 * Stand-in for the upload back end (web API + SFTP store), for tests and for trying the app on this
 * machine. Its HTTP API on 127.0.0.1:
 *   POST mobile_get_token   unique_code=<field code>          -> a fresh random token, or "false"
 *   POST mobile_create_user file=<NIN>_...&unique_code=&farmer_name=, "Authorization: Bearer <token>"
 *                           -> creates <store>/<working directory>/<NIN>, answers "true"; 401 "false"
 *                              for a token it did not issue
 * Its SFTP server (Apache MINA SSHD) listens on port 22 of the given loopback address, logs in the one
 * configured account by password and is rooted at the same store; knownHosts() gives its host key as a
 * known_hosts line for Config.known_hosts.
 * Run alone: UploadBackend <store dir> <sftp address> <user> <password> <working directory> <field code>...
 */
package upload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Tokens from getToken are added here and never removed, so each stays valid until the process
 * ends; the synchronized set is shared by both HTTP handlers.
 */
public class UploadBackend implements Closeable {
    private final File store;
    private final String workingDirectory;
    private final List<String> fieldCodes;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    private final HttpServer http;
    private final SshServer sftp;

    public UploadBackend(File store, String sftpAddress, final String user, final String password,
                         String workingDirectory, String... fieldCodes) throws IOException {
        this.store = store;
        this.workingDirectory = workingDirectory;
        this.fieldCodes = Arrays.asList(fieldCodes);
        // Port 0 lets the system pick a free port, which baseUrl reads back after start.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/mobile_get_token", this::getToken);
        http.createContext("/mobile_create_user", this::createUser);
        http.start();
        sftp = SshServer.setUpDefaultServer();
        sftp.setHost(sftpAddress);
        sftp.setPort(22);
        sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // A login passes only when both name and password equal the configured pair; any other
        // user name fails.
        sftp.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // SFTP paths are resolved under the store, the same root createUser makes folders in, so a
        // folder created over HTTP is visible over SFTP.
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(store.toPath()));
        // If the SFTP server cannot start, for example because port 22 is taken, the already
        // running HTTP server is stopped before the error is rethrown.
        try {
            sftp.start();
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String knownHosts() throws IOException, GeneralSecurityException {
        // Takes the first host key pair and builds a known_hosts line of the form "<address> <key
        // type> <base64 key>".
        return sftp.getHost() + " " + PublicKeyEntry.toString(sftp.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
    }

    private void getToken(HttpExchange exchange) throws IOException {
        String code = form(exchange).get("unique_code");
        String answer = "false";
        // A missing unique_code gives null, which the list does not contain, so the answer stays
        // "false".
        if (fieldCodes.contains(code)) {
            answer = UUID.randomUUID().toString();
            tokens.add(answer);
        }
        reply(exchange, 200, answer);
    }

    private void createUser(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String file = form.get("file");
        // The token is the header after its seven-character "Bearer " prefix; a missing header,
        // another scheme, an unknown token or no file field all give 401.
        if (authorization == null || !authorization.startsWith("Bearer ")
                || !tokens.contains(authorization.substring(7)) || file == null) {
            reply(exchange, 401, "false");
            return;
        }
        // The working directory is joined with no separator, so "up/" and file "123_photo.jpg"
        // give store/up/123; a name without "_" is used whole.
        File folder = new File(store, workingDirectory + file.split("_")[0]);
        // mkdirs gives false for a folder that already exists, so success is judged by isDirectory
        // and a repeated NIN still answers "true".
        folder.mkdirs();
        reply(exchange, 200, folder.isDirectory() ? "true" : "false");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without "=" or with an empty key are skipped, so an empty body yields an empty
            // map; a repeated key keeps its last value.
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact body length is sent, so the response is not chunked.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() throws IOException {
        // Neither server waits for work in progress: HTTP stops with no delay and SFTP is stopped
        // immediately.
        http.stop(0);
        sftp.stop(true);
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        // Arguments from the sixth on are the field codes; fewer than five arguments throw before
        // anything starts.
        UploadBackend backend = new UploadBackend(new File(args[0]), args[1], args[2], args[3], args[4],
                Arrays.copyOfRange(args, 5, args.length));
        // main does not close the backend, so it keeps serving after printing.
        System.out.println("web API at " + backend.baseUrl() + ", SFTP at " + args[1] + ":22, host key: " + backend.knownHosts());
    }
}
