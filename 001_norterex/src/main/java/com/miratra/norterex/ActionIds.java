package com.miratra.norterex;

import norterex.ActionId;

/** The ids of the actions of compare windows. */
public final class ActionIds {

    /**
     * Each id wraps one string; the strings here are all distinct, and each action is looked up by
     * its id.
     */
    public static final ActionId COMPARE_FILES = ActionId.of("compare-files");
    public static final ActionId CLOSE = ActionId.of("close");
    public static final ActionId MINIMIZE = ActionId.of("minimize");
    public static final ActionId NEXT_CHANGE = ActionId.of("next-change");
    public static final ActionId PREVIOUS_CHANGE = ActionId.of("previous-change");
    public static final ActionId REFRESH = ActionId.of("refresh");
    public static final ActionId IGNORE_WHITESPACE = ActionId.of("ignore-whitespace");

    private ActionIds() {
    }
}
