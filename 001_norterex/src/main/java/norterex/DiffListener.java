package norterex;

/** Told about the hunks and lines of a diff, file by file. */
interface DiffListener {

    /**
     * A hunk header: start and length in the old file, then in the new file.
     */
    void onRange(UrlBuilder path, int oldStart, int oldLen, int newStart, int newLen);

    /**
     * A line of the file's diff.
     *
     * @param line its position in the file's diff: 1 for the line below the first hunk's header, counting later headers
     * @param oldNo its line in the old file (-1 if added)
     * @param newNo its line in the new file (for a removed line the new line it precedes)
     */
    void onLine(UrlBuilder path, int line, int oldNo, int newNo, String content, DiffLineInfo info);
}
