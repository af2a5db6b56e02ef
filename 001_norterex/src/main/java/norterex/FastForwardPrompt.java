/*
 * Handles the two buttons of the fast-forward question: the first means fast-forward and the
 * second means just check out. Either choice is saved under "git.switchBranch.fastForward", which
 * confirmFastForward reads as the next default. A target for refName is then delivered, carrying
 * the remote commit only when fast-forward was chosen.
 */
package norterex;

import java.util.function.Consumer;

class FastForwardPrompt extends DialogChoiceAction {
    final PreferenceStore preferences;
    final Consumer resultConsumer;
    final RefName refName;
    final ObjectId commit;

    FastForwardPrompt(PreferenceStore preferences, Consumer resultConsumer, RefName refName, ObjectId remoteCommit) {
        super();
        this.preferences = preferences;
        this.resultConsumer = resultConsumer;
        this.refName = refName;
        this.commit = remoteCommit;
    }

    @Override
    protected void executeFirst() {
        applyChoice(true);
    }

    @Override
    protected void executeSecond() {
        applyChoice(false);
    }

    private void applyChoice(boolean fastForward) {
        preferences.setBoolean("git.switchBranch.fastForward", fastForward);

        resultConsumer.accept(new CheckoutTarget2(refName, null, false, false, fastForward ? commit : null));
    }
}
