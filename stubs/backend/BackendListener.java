// Stand-in for the app's backend server: a JUnit RunListener that runs backend.Server in its own JVM for a test run.
package backend;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the server before the first test and stops it after the last. The test JVM names its hosts
 * file with -Djdk.net.hosts.file; when that file is not the template (-Dbackend.hosts.template,
 * default stubs/backend/hosts) it is written here, pointing the names at the first loopback address
 * (127.0.0.1, 127.0.0.2, ...) whose ports are free, so test runs of several build dirs don't clash.
 * Every -Dbackend.* property of the test JVM is passed on to the server (keystore, ports, seed).
 */
public class BackendListener extends RunListener {
    private static Process process;

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    @Override
    public void testRunFinished(Result result) {
        stop();
    }

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        int https = Integer.getInteger("backend.https.port", 443);
        int http = Integer.getInteger("backend.http.port", 80);
        String hosts = System.getProperty("jdk.net.hosts.file");
        File template = new File(System.getProperty("backend.hosts.template", "stubs/backend/hosts"));
        boolean own = hosts != null && !new File(hosts).getCanonicalFile().equals(template.getCanonicalFile());
        String keystore = System.getProperty("backend.keystore");
        File log = new File(keystore != null ? new File(keystore).getAbsoluteFile().getParentFile()
                : new File(System.getProperty("java.io.tmpdir")), "backend.log");
        for (int n = 1; n <= (own ? 40 : 1); n++) {
            String ip = "127.0.0." + n;
            if (own && !(free(ip, https) && free(ip, http))) {
                continue;
            }
            if (own) {
                writeHosts(template, new File(hosts), ip);
            }
            List<String> cmd = new ArrayList<String>();
            cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
            cmd.add("-cp");
            cmd.add(System.getProperty("java.class.path"));
            for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
                if (e.getKey().toString().startsWith("backend.")) {
                    cmd.add("-D" + e.getKey() + "=" + e.getValue());
                }
            }
            cmd.add("-Dbackend.bind=" + ip);
            cmd.add("-Dbackend.exitOnStdinEof=true");
            cmd.add(Server.class.getName());
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
            long deadline = System.currentTimeMillis() + 30000;
            while (p.isAlive() && System.currentTimeMillis() < deadline && !accepts(ip, keystore != null ? https : http)) {
                Thread.sleep(100);
            }
            if (p.isAlive() && accepts(ip, keystore != null ? https : http)) {
                process = p;
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    @Override
                    public void run() {
                        BackendListener.stop();
                    }
                });
                return;
            }
            p.destroyForcibly();
        }
        throw new IllegalStateException("backend stand-in did not start; see " + log + ":\n"
                + (log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : ""));
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    private static void writeHosts(File template, File target, String ip) throws IOException {
        if (target.getAbsoluteFile().getParentFile() != null) {
            target.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (PrintWriter out = new PrintWriter(target, "UTF-8")) {
            for (String line : Files.readAllLines(template.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\s+");
                if (!line.trim().startsWith("#") && f.length > 1 && !"localhost".equals(f[1])) {
                    line = ip + line.trim().substring(f[0].length());
                }
                out.println(line);
            }
        }
    }

    private static boolean free(String ip, int port) {
        try (ServerSocket s = new ServerSocket()) {
            s.bind(new InetSocketAddress(ip, port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean accepts(String ip, int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(ip, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
