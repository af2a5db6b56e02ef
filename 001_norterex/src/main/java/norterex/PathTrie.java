/*
 * Turns raw UTF-8 path bytes, with no leading slash, into UrlBuilder nodes, reusing the nodes
 * built for the previous call. It keeps the previous path's bytes and, for each depth, the node
 * for that many leading segments. A new path walks only the segments after the longest run of
 * whole segments it shares with the buffered one, and calls getChild for each of those. loadPath
 * seeds this state from a known node, so SortedPathCache can position the trie before it
 * delegates. Instances carry mutable state between calls.
 */
package norterex;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A very simple data-structure that allows one to re-use paths efficiently in subsequent queries
 */
public class PathTrie implements PathInterner {

  /**
   * nodes[i] is the node for the first i segments of the buffered path, and nodes[0] is always
   * ROOT. The fixed sizes limit paths to 1023 segments and 32768 bytes.
   */
  private final UrlBuilder[] nodes = new UrlBuilder[1024];
  private final byte[] pathBuffer = new byte[32768];
  private final boolean normalize;
  private byte[] bufferedPath = new byte[0];
  private int bufferedLength;

  public PathTrie() {
    this(false);
  }

  public PathTrie(boolean normalize) {
    this.normalize = normalize;
    this.nodes[0] = UrlBuilder.ROOT;
  }

  @NotNull
  @Override
  public UrlBuilder getPath(@NotNull byte[] rawPath, int rawPathLength) {
    UrlBuilder path = this.getPath(rawPath, rawPathLength, null);
    return path;
  }

  @NotNull
  UrlBuilder getPath(@NotNull byte[] rawPath, int rawPathLength, @Nullable Counter createCount) {
    int nodeLastIndex;
    if (rawPathLength == 0) {
      UrlBuilder urlBuilder = UrlBuilder.ROOT;
      return urlBuilder;
    }
    // 47 is '/'
    Check.isTrue(rawPath[0] != 47, "rawPathNoSlash");
    // bufferedLastIndex counts the whole segments shared with the buffered path. currentProcessed
    // is the byte offset just after the last shared slash.
    int bufferedLastIndex = 0;
    int currentProcessed = 0;
    // Compares byte by byte and counts each matching slash. For a buffered "a/b/c" and a new
    // "a/b/d", the slashes at offsets 1 and 3 match, and 'c' against 'd' breaks the loop. That
    // gives 2 shared segments, with the rest starting at offset 4.
    for (nodeLastIndex = 0; nodeLastIndex < Math.min(rawPathLength, this.bufferedLength); ++nodeLastIndex) {
      if (nodeLastIndex < rawPathLength && rawPath[nodeLastIndex] != this.bufferedPath[nodeLastIndex]) break;
      if (nodeLastIndex != rawPathLength && rawPath[nodeLastIndex] != 47) continue;
      ++bufferedLastIndex;
      currentProcessed = nodeLastIndex + 1;
    }
    // Handles a buffered path that ends exactly where the new one has a slash. With a buffered
    // "a/b" and a new "a/b/x", "b" counts as shared, giving 2 segments, and scanning resumes at
    // offset 4.
    if (nodeLastIndex < rawPathLength && nodeLastIndex == this.bufferedLength && rawPath[nodeLastIndex] == 47) {
      ++bufferedLastIndex;
      currentProcessed = ++nodeLastIndex;
    }
    UrlBuilder nodeReached = this.nodes[bufferedLastIndex];
    scan:
    if (currentProcessed < rawPathLength) {
      // Walks the remaining bytes. At each slash, or at the end, it decodes the segment since
      // currentProcessed, descends with getChild and records the node at the next depth.
      while (nodeLastIndex <= rawPathLength) {
        segment:
        {
          if (nodeLastIndex != rawPathLength) {
            if (rawPath[nodeLastIndex] != 47) break segment;
          } else if (rawPath[nodeLastIndex - 1] == 47) {
            --rawPathLength;
            break scan;
          }
          String nodeValue = this.decode(rawPath, currentProcessed, nodeLastIndex - currentProcessed);
          nodeReached = nodeReached.getChild(nodeValue);
          UrlBuilder[] urlBuilderArray = this.nodes;
          ++bufferedLastIndex;
          urlBuilderArray[bufferedLastIndex] = nodeReached;
          currentProcessed = nodeLastIndex + 1;
          if (createCount != null) {
            createCount.increment();
          }
        }
        ++nodeLastIndex;
      }
    }
    // Buffers the path so the next call can reuse its prefix. Entries in nodes beyond this path's
    // depth may be stale, but they are only read after being rewritten.
    System.arraycopy(rawPath, 0, this.pathBuffer, 0, rawPathLength);
    this.bufferedPath = this.pathBuffer;
    this.bufferedLength = rawPathLength;
    // When verification is on, the path is re-parsed from its string form and checked against the
    // incrementally built node.
    if (available) {
      String str = this.decode(rawPath, 0, rawPathLength);
      Check.isTrue(UrlBuilder.parse(str).equals(nodeReached));
    }
    return nodeReached;
  }

  /**
   * Makes rawPath the buffered path and fills nodes from current up to the root through getParent.
   * The bytes are expected to spell exactly current's segments, so that depths line up.
   */
  void loadPath(byte[] rawPath, int rawPathLength, UrlBuilder current) {
    System.arraycopy(rawPath, 0, this.pathBuffer, 0, rawPathLength);
    this.bufferedPath = this.pathBuffer;
    this.bufferedLength = rawPathLength;
    int depth = current.getDepth();
    while (depth >= 1) {
      this.nodes[depth] = current;
      current = current.getParent();
      depth = current.getDepth();
    }
    Check.isTrue(this.nodes[0] == UrlBuilder.ROOT);
  }

  @NotNull
  private String decode(byte[] rawPath, int start, int length) {
    String str = new String(rawPath, start, length, StandardCharsets.UTF_8);
    // Segment names are run through Paths2.normalize only for a trie built with normalize set.
    String outputStr = this.normalize ? Paths2.normalize(str) : str;
    return outputStr;
  }

}
