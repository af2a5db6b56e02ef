package norterex;

import org.jetbrains.annotations.NotNull;

/** Takes the object id a git command prints (write-tree, commit-tree); other lines go on to the listener. */
final class ObjectIdHandler extends LineOutputListener {

    private ObjectId id;

    ObjectIdHandler(@NotNull ProcessOutputListener listener) {
        super(listener);
    }

    @Override
    public synchronized void processLine(@NotNull String line) {
        // Only the first id-like line is taken. Later ones go on to the listener.
        if (id == null && ObjectIds.isValid(line.trim())) {
            try {
                // parse gives null for the all-zero id. id then stays unset, but the line is still
                // not passed on.
                id = ObjectIds.parse(line.trim());
                return;
            } catch (GitException e) {
                // no id after all: passed on below
            }
        }
        super.processLine(line);
    }

    @NotNull
    synchronized ObjectId getId() throws GitException {
        // Commands that printed no id-like line end up here.
        if (id == null) {
            throw new GitException("Git printed no object id.");
        }
        return id;
    }
}
