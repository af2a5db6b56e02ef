package stubs;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Beanstalk ({@code <domain>.beanstalkapp.com}), see {@link HostingServiceStub}: {@code GET /api/repositories.xml}
 * at the account's domain lists its repositories with their clone URLs, as added in memory.
 * Start: {@code java -cp stubs/target/classes stubs.BeanstalkStub <port> <domain> <user> <password> [<name> <clone URL>]...}.
 */
public final class BeanstalkStub extends HostingServiceStub {

    private final String host;
    private final Map<String, String> repositories = new ConcurrentHashMap<>();

    public BeanstalkStub(int port, String domain, String user, String password) throws IOException {
        super(port, user, password, domain + ".beanstalkapp.com");
        this.host = domain + ".beanstalkapp.com";
    }

    public void addRepository(String name, String cloneUrl) {
        repositories.put(name, cloneUrl);
    }

    @Override
    protected String answer(String host, String path) {
        if (!host.equals(this.host) || !path.equals("/api/repositories.xml")) {
            return null;
        }
        final StringBuilder xml = new StringBuilder("<repositories>");
        // Every repository is listed as git, unlike Beanstalk, which also hosts Subversion
        // repositories.
        repositories.forEach((name, url) -> xml.append("<repository><name>").append(xml(name)).append("</name><vcs>git</vcs><repository-url>")
                .append(xml(url)).append("</repository-url></repository>"));
        return xml.append("</repositories>").toString();
    }

    public static void main(String[] args) throws IOException {
        final BeanstalkStub stub = new BeanstalkStub(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        for (int i = 4; i + 1 < args.length; i += 2) {
            stub.addRepository(args[i], args[i + 1]);
        }
        System.out.println("Beanstalk stand-in: proxy.host=127.0.0.1 proxy.port=" + stub.getProxyPort());
    }
}
