package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class GitExceptionsTest {

    @Test
    void catchSitesReadMessagesDetailsAndCauses() {
        final IOException io = new IOException("No space left on device");
        final GitException wrapped = new GitException(io);
        assertEquals("No space left on device", wrapped.getMessage());
        assertSame(io, wrapped.getCause());

        // A CommandException is caught as a GitCommandException, so it is one, and it keeps its
        // message and details apart.
        final GitException failed = assertThrows(GitCommandException.class, () -> {
            throw new CommandException("diff failed", "fatal: bad revision 'x'");
        });
        assertEquals("diff failed", failed.getMessage());
        assertEquals("fatal: bad revision 'x'", failed.getDetails());

        // Wrapping keeps the credential failure reachable as the cause.
        final GitProcessException cancelled = new GitProcessException(new MissingCredentialException());
        assertInstanceOf(MissingCredentialException.class, cancelled.getCause());
        assertEquals("Credentials are missing or their input was cancelled.", cancelled.getMessage());

        // from() keeps the I/O exception as cause and puts its message after a fixed prefix.
        final GitNotFoundException notRunnable = GitNotFoundException.from(io);
        assertEquals("The Git executable could not be run: No space left on device", notRunnable.getMessage());
        assertSame(io, notRunnable.getCause());
        assertEquals("The git executable was not found.", GitNotFoundException.notFound("git").getMessage());

        // One exception is at once a ModelException, a ConfigException and a GitException, so any
        // of those catch sites takes it.
        final ModelException config = new ConfigWriteException("Could not write .git/config");
        assertInstanceOf(ConfigException.class, config);
        assertInstanceOf(GitException.class, config);
    }

    @Test
    void overflowedOutputCancelsLikeAnyCancelToken() throws Exception {
        // A limit of 4 bytes: the 5-byte write below goes past it and cancels the stream.
        final LimitedOutputStream out = new LimitedOutputStream(new ByteArrayOutputStream(), 4);
        // Before the limit is passed, the check returns without throwing.
        MissingCredentialException.check(out);
        out.write(new byte[5]);
        assertTrue(out.isCancelled());

        // Once overflowed, the stream fails both the credential check and the general cancel
        // check.
        assertThrows(MissingCredentialException.class, () -> MissingCredentialException.check(out));
        final CancelledException stopped = assertThrows(CancelledException.class, () -> CancelledException.check(out));
        assertInstanceOf(GitProcessException.class, stopped);
        assertEquals("Operation cancelled.", stopped.getMessage());
        // CancelToken.NONE passes the check.
        CancelledException.check(CancelToken.NONE);
    }
}
