package stubs;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Unfuddle ({@code <domain>.unfuddle.com}), see {@link HostingServiceStub}: {@code GET /api/v1/repositories} at the
 * account's domain lists its Git repositories by title, as added in memory (Unfuddle's clone URLs follow from domain and title).
 * Start: {@code java -cp stubs/target/classes stubs.UnfuddleStub <port> <domain> <user> <password> [<title>]...}.
 */
public final class UnfuddleStub extends HostingServiceStub {

    private final String host;
    private final List<String> repositories = new CopyOnWriteArrayList<>();

    public UnfuddleStub(int port, String domain, String user, String password) throws IOException {
        super(port, user, password, domain + ".unfuddle.com");
        this.host = domain + ".unfuddle.com";
    }

    public void addRepository(String title) {
        repositories.add(title);
    }

    @Override
    protected String answer(String host, String path) {
        if (!host.equals(this.host) || !path.equals("/api/v1/repositories")) {
            return null;
        }
        final StringBuilder xml = new StringBuilder("<repositories>");
        repositories.forEach(title -> xml.append("<repository><title>").append(xml(title)).append("</title><system>git</system></repository>"));
        return xml.append("</repositories>").toString();
    }

    public static void main(String[] args) throws IOException {
        final UnfuddleStub stub = new UnfuddleStub(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        for (int i = 4; i < args.length; i++) {
            stub.addRepository(args[i]);
        }
        System.out.println("Unfuddle stand-in: proxy.host=127.0.0.1 proxy.port=" + stub.getProxyPort());
    }
}
