package norterex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
* A hostname verifier that accepts all hosts.
*/
final class AcceptAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // Returns true for every host name and session, so no name match is made here.
        return true;
    }
}
