// Stand-in for the IM service's web API, written for this project's tests and manual runs (not the real service).
// Certs: makes, at start, the stand-in's self-signed certificate with keytool (no key material is committed),
// a trust store holding it and a hosts file that points the service's host names at this machine.
package imstub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Certs {
    public static final String KEYSTORE = "server.p12", TRUSTSTORE = "truststore.p12", HOSTS = "hosts";
    public static final String[] HOST_NAMES = {"api.icq.net", "api.login.icq.net", "localhost"};

    private Certs() {}

    /** Makes dir/server.p12, dir/truststore.p12 (both PKCS12, password storepass) and dir/hosts, reusing files that exist. */
    public static void prepare(File dir, String storepass) throws Exception {
        dir.mkdirs();
        File ks = new File(dir, KEYSTORE), ts = new File(dir, TRUSTSTORE), crt = new File(dir, "server.crt"), hosts = new File(dir, HOSTS);
        if (!ks.exists()) {
            ts.delete();
            keytool("-genkeypair", "-alias", "imstub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api.icq.net, O=IM stand-in", "-ext", "SAN=dns:api.icq.net,dns:api.login.icq.net,dns:localhost,ip:127.0.0.1",
                    "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", storepass, "-keypass", storepass);
        }
        if (!ts.exists()) {
            keytool("-exportcert", "-rfc", "-alias", "imstub", "-keystore", ks.getPath(), "-storepass", storepass, "-file", crt.getPath());
            keytool("-importcert", "-noprompt", "-alias", "imstub", "-file", crt.getPath(),
                    "-keystore", ts.getPath(), "-storetype", "PKCS12", "-storepass", storepass);
        }
        if (!hosts.exists()) {
            StringBuilder b = new StringBuilder("# stand-in hosts file for the IM service's web API (-Djdk.net.hosts.file)\n");
            for (String h : HOST_NAMES) b.append("127.0.0.1 ").append(h).append('\n');
            Files.writeString(hosts.toPath(), b);
        }
    }

    /** The JVM options a client (the MIDlet's test JVM, Peer) needs to reach the stand-in prepared in dir. */
    public static String clientJvmOptions(File dir, String storepass) {
        return "-Djdk.net.hosts.file=" + new File(dir, HOSTS).getAbsolutePath()
                + " -Djavax.net.ssl.trustStore=" + new File(dir, TRUSTSTORE).getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + storepass + " -Djavax.net.ssl.trustStoreType=PKCS12";
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }

    /** Usage: Certs [dir [storepass]]: prepares the files and prints the client JVM options. */
    public static void main(String[] a) throws Exception {
        File dir = new File(a.length > 0 ? a[0] : "target/imstub");
        String pw = a.length > 1 ? a[1] : "changeit";
        prepare(dir, pw);
        System.out.println(clientJvmOptions(dir, pw));
    }
}
