/*
 * Names six kinds of diff event, three for changes and three for matches.
 */
package norterex;

public enum DiffEventKind {
    ChangeModified, ChangeAdded, ChangeRemoved, MatchSimilarity, MatchInPlace, MatchCreation,
}
