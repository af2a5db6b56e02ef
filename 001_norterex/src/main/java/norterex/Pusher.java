/*
 * Pushes after a commit, given the new commit's id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

interface Pusher {
    void push(@NotNull ObjectId commitId);
}
