package stubs;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Codebase (api3.codebasehq.com), see {@link HostingServiceStub}: {@code GET /projects} lists the account's
 * projects, {@code GET /<permalink>/repositories} a project's repositories with their clone URLs, as added in memory. The
 * user is {@code <domain>/<user>}.
 * Start: {@code java -cp stubs/target/classes stubs.CodebaseStub <port> <domain>/<user> <password> [<project> <name> <clone URL>]...}.
 */
public final class CodebaseStub extends HostingServiceStub {

    /** The repositories (name, clone URL) by project. */
    private final Map<String, List<String[]>> projects = new ConcurrentHashMap<>();

    public CodebaseStub(int port, String user, String password) throws IOException {
        super(port, user, password, "api3.codebasehq.com");
    }

    public void addRepository(String project, String name, String cloneUrl) {
        projects.computeIfAbsent(project, key -> new CopyOnWriteArrayList<>()).add(new String[]{name, cloneUrl});
    }

    @Override
    protected String answer(String host, String path) {
        if (path.equals("/projects")) {
            final StringBuilder xml = new StringBuilder("<projects>");
            projects.keySet().forEach(project -> xml.append("<project><name>").append(xml(project)).append("</name><permalink>")
                    .append(permalink(project)).append("</permalink></project>"));
            return xml.append("</projects>").toString();
        }
        for (Map.Entry<String, List<String[]>> project : projects.entrySet()) {
            if (path.equals("/" + permalink(project.getKey()) + "/repositories")) {
                final StringBuilder xml = new StringBuilder("<repositories>");
                // Every repository is reported as Git here, while Codebase also hosts Mercurial
                // and Subversion repositories.
                project.getValue().forEach(repository -> xml.append("<repository><name>").append(xml(repository[0]))
                        .append("</name><scm>git</scm><clone-url>").append(xml(repository[1])).append("</clone-url></repository>"));
                return xml.append("</repositories>").toString();
            }
        }
        return null;
    }

    private static String permalink(String project) {
        return project.toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    public static void main(String[] args) throws IOException {
        final CodebaseStub stub = new CodebaseStub(Integer.parseInt(args[0]), args[1], args[2]);
        for (int i = 3; i + 2 < args.length; i += 3) {
            stub.addRepository(args[i], args[i + 1], args[i + 2]);
        }
        System.out.println("Codebase stand-in: proxy.host=127.0.0.1 proxy.port=" + stub.getProxyPort());
    }
}
