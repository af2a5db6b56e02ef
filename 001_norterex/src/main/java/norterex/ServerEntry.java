/*
 * Pairs a connection with a label; toString renders "[label] name", taking the name from the
 * connection's descriptor.
 */
package norterex;

class ServerEntry {
	final Annotation2 connection;
	final ServerLabel label;

	protected ServerEntry(Annotation2 connection,
			ServerLabel label) {
		this.connection = connection;
		this.label = label;
	}

	@Override
	public String toString() {
		return "[" + label + "] " + connection.getDescriptor().getName();
	}
}
