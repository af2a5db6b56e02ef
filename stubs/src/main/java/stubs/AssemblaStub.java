package stubs;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Assembla (www.assembla.com), see {@link HostingServiceStub}: {@code GET /spaces/my_spaces} lists the account's
 * spaces with their Git tools (the clone URLs), as added in memory.
 * Start: {@code java -cp stubs/target/classes stubs.AssemblaStub <port> <user> <password> [<space> <clone URL>]...}.
 */
public final class AssemblaStub extends HostingServiceStub {

    private final Map<String, List<String>> spaces = new ConcurrentHashMap<>();

    public AssemblaStub(int port, String user, String password) throws IOException {
        super(port, user, password, "www.assembla.com");
    }

    /** Adds a Git repository to the space. */
    public void addRepository(String space, String cloneUrl) {
        spaces.computeIfAbsent(space, name -> new CopyOnWriteArrayList<>()).add(cloneUrl);
    }

    @Override
    protected String answer(String host, String path) {
        if (!path.equals("/spaces/my_spaces")) {
            return null;
        }
        final StringBuilder xml = new StringBuilder("<spaces>");
        spaces.forEach((space, urls) -> {
            xml.append("<space><name>").append(xml(space)).append("</name><spaces-tools>");
            urls.forEach(url -> xml.append("<spaces-tool><url type=\"GitTool\">").append(xml(url)).append("</url></spaces-tool>"));
            xml.append("</spaces-tools></space>");
        });
        return xml.append("</spaces>").toString();
    }

    public static void main(String[] args) throws IOException {
        final AssemblaStub stub = new AssemblaStub(Integer.parseInt(args[0]), args[1], args[2]);
        for (int i = 3; i + 1 < args.length; i += 2) {
            stub.addRepository(args[i], args[i + 1]);
        }
        System.out.println("Assembla stand-in: proxy.host=127.0.0.1 proxy.port=" + stub.getProxyPort());
    }
}
