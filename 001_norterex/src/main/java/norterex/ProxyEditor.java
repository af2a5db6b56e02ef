package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The inputs of how an account's server is reached: a client certificate (PKCS#12 file) and a proxy ("host:port"). */
public final class ProxyEditor implements SettingsListener {

    private CodeField certificateField;
    private CodeField proxyField;

    public ProxyEditor(@NotNull DialogResultHandler handler) {
    }

    /**
     * Must run before addTo, layoutControls, registerEditors or the accessors, which use the
     * fields made here.
     */
    public void createControls(@NotNull Composite composite) {
        certificateField = CodeField.create("Client certificate (optional)", composite);
        proxyField = CodeField.create("Proxy host:port (optional)", composite);
    }

    public void addTo(@NotNull LayoutPanel panel) {
        certificateField.addTo(panel);
        proxyField.addTo(panel);
    }

    public void registerEditors(@NotNull EditorRegistry registry) {
        // Only the proxy field is checked; the certificate path is taken as typed.
        registry.registerCheckingEditor(proxyField, this);
    }

    public void layoutControls(@NotNull FormLayout layout) {
        layout.addField(certificateField);
        layout.addField(proxyField);
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws InvalidTokenException {
        final String proxy = proxyField.getValue();
        // Null means no proxy. A value must be a host without colon or whitespace, a colon and
        // digits: "proxy:8080" passes, "proxy" and "proxy: 80" fail. The port is not range-checked
        // here.
        if (proxy != null && !proxy.matches("[^:\\s]+:\\d+")) {
            throw new InvalidTokenException("Please enter the proxy as host:port.");
        }
    }

    @Nullable
    public String getCertificatePath() {
        return certificateField.getValue();
    }

    public void setCertificatePath(@Nullable String path) {
        certificateField.setValue(path);
    }

    @Nullable
    public String getProxySettings() {
        return proxyField.getValue();
    }

    public void setProxySettings(@Nullable String proxy) {
        proxyField.setValue(proxy);
    }
}
