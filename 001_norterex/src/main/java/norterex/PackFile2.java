/*
 * Reads objects from a version-2 pack file; opening checks the signature, the version, and that
 * the object count matches the index. readObject follows offset- or id-based delta headers back to
 * a base, stopping early on a delta base cache hit. It inflates the base, then applies the deltas
 * from the one nearest the base out to the requested entry. Array results are cached. Oversized
 * blobs in delta chains use BigBlocks, tracked in deltaBuffers until replaced or freed by close.
 * An optional CRC-32 covers the requested entry's header and compressed data.
 */
package norterex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.CRC32;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PackFile2 extends PackFileBase {
  private final @NotNull PackIndex idx;
  private final @NotNull DeltaBaseCache deltaBaseCache;
  private final @NotNull ObjectSizeLimits limits;

  private final CRC32 crc;
  private final PackDataReader reader;
  private final byte[] sha1Buffer;
  /**
   * Holds the BigBlocks still alive; readObject removes each one as a delta result replaces it,
   * and close frees the rest.
   */
  private final Set deltaBuffers = new HashSet<>();
  private final OffsetReader offsetReader;
  private final byte[] checksum;

  private static final byte[] signature = {80, 65, 67, 75};
  private final SizeReader headerReader;

  public PackFile2(
        @NotNull Path path,
        @NotNull PackIndex idx,
        @NotNull DeltaBaseCache deltaBaseCache,
        @NotNull ObjectSizeLimits limits,
        boolean checkCrc
    )
      throws IOException {
    super(path);

    this.idx = idx;
    this.deltaBaseCache = deltaBaseCache;
    this.limits = limits;
    // A null crc disables CRC checking whatever expectedCrc callers pass.
    this.crc = checkCrc ? new CRC32() : null;
    this.reader = new PackDataReader(this);

    if (!Arrays.equals(readBytes(0, 4), signature)) {
      throw formatError("Invalid pack file signature");
    }
    int version = readInt(4);
    if (version != 2) {
      throw formatError("Invalid pack file version " + version);
    }

    if (readInt(8) != idx.getObjectCount()) {
      throw formatError("Object count differs from the pack index");
    }

    sha1Buffer = new byte[20];
    // Keeps the last 20 bytes of the file as the pack checksum.
    checksum = readBytes(length() - 20, 20);

    headerReader = new SizeReader(this);
    offsetReader = new OffsetReader(this);
  }

  @Override
  public void close() {
    for (Object i : deltaBuffers) {
      BigBlock block = (BigBlock) i;
      ByteBuffer buffer = block.buffer;
      // Nulls the block's reference before freeing, so the block no longer points at the released
      // buffer.
      block.buffer = null;
      DirectBuffers.free(buffer);
    }

    super.close();
  }

  /**
   * An expectedCrc below zero skips the CRC check; a cache hit also drops it, since no compressed
   * bytes are then read.
   */
  public @NotNull GitObject readObject(
      long offset,
      @NotNull ObjectId id,
      @Nullable ObjectType expectedType,
      long expectedCrc
  )
      throws StoreException {
    try {
      long curPtr = offset;
      DeltaNode deltaHead = null;

      @Nullable Block block = null;
      int type;

      if (crc != null && expectedCrc >= 0) {
        crc.reset();
      }

      long dataOffset = offset;
      long startOffset = -1;
      long dataSize = -1;
      boolean first = true;

      while (true) {
        // Checked on every pass, so a cached intermediate result ends the walk; its offset field
        // carries the type code stored by put.
        @Nullable ByteSlice data = deltaBaseCache.get(this, offset);
        if (data != null) {
          block = ByteArrayBlock.wrap(data.bytes);
          type = data.offset;
          dataSize = -1;
          expectedCrc = -1;
          break;
        }

        byte b = readByte(curPtr++);
        // Bits 4-6 of the first header byte give the type; the rest of the byte starts the size
        // varint that headerReader continues.
        type = (b >> 4) & 7;
        curPtr = headerReader.readSize(b, curPtr);
        dataSize = headerReader.value;

        // Types 6 and 7 are deltas: the base is found by a backward distance or by a 20-byte
        // object id looked up in the index.
        if (type == 6 || type == 7) {
          int deltaSize = ObjectSizeLimits.checkedSize(dataSize, id);
          long deltaDataOffset;
          if (type == 6) {
            deltaDataOffset = offsetReader.readVarint(curPtr);
            // The varint is a distance back from this delta entry's own start.
            long baseOffset = offset - offsetReader.value;
            // depth is really the header length, from entry start to delta data; writeEntry later
            // adds it back to find the compressed delta.
            int depth = (int) (deltaDataOffset - offset);
            deltaHead = new DeltaNode(deltaHead, offset, deltaSize, depth);
            offset = baseOffset;
          } else {
            readFully(curPtr, sha1Buffer);
            deltaDataOffset = curPtr + sha1Buffer.length;
            ObjectId baseId = ObjectId.fromRaw(sha1Buffer);
            long baseOffset = idx.findOffset(baseId);
            if (baseOffset < 0) {
              throw new StoreException("Invalid ref base '" + baseId + "'");
            }
            int depth = (int) (deltaDataOffset - offset);
            deltaHead = new DeltaNode(deltaHead, offset, deltaSize, depth);
            offset = baseOffset;
          }

          // startOffset marks where the requested entry's compressed data begins, so the CRC below
          // covers just its header.
          if (first) {
            startOffset = deltaDataOffset;
            first = false;
          }

          curPtr = offset;
          continue;
        }

        if (first) {
          startOffset = curPtr;
        }
        break;
      }

      // the CRC covers the header of the requested entry
      if (crc != null && expectedCrc >= 0) {
        // Hashes only the header bytes here; writeEntry continues the same CRC over the compressed
        // data.
        crc.update(readBytes(dataOffset, (int) (startOffset - dataOffset)));
      }

      ObjectType actualType = ObjectType.fromTypeCode(type);
      if (expectedType != null && actualType != expectedType) {
        throw new UnexpectedTypeException(id, actualType, expectedType);
      }

      if (block == null) {
        BigBlock bigBlock;
        // Types 1, 2 and 4 must fit an int-sized array; type 3 uses an array only up to
        // limits.maxSize, otherwise a direct-buffer BigBlock.
        switch (type) {
          case 1:
          case 2:
          case 4:
            block = new ByteArrayBlock(ObjectSizeLimits.checkedSize(dataSize, id));
            break;
          case 3:
            if (dataSize <= limits.maxSize()) {
              block = new ByteArrayBlock((int) dataSize);
            } else {
              // A large blob with no deltas is streamed from the pack instead of being inflated
              // into memory.
              if (deltaHead == null) {
                InflatingSource inflatingSource = new InflatingSource(this, curPtr);
                return limits.loadStreamed(id, actualType, inflatingSource, dataSize);
              }

              block = bigBlock = new BigBlock(ObjectSizeLimits.checkedSize(dataSize, id));
              deltaBuffers.add(bigBlock);
            }
            break;
          default:
            throw new StoreException("Unknown type '" + type + "'");
        }

        // The base's bytes count toward the CRC only when the base is the requested entry itself.
        writeEntry(curPtr, block, id, deltaHead == null ? expectedCrc : -1);
      }

      while (deltaHead != null) {
        ByteArrayBlock deltaBlock = new ByteArrayBlock(deltaHead.size);
        // The head node is nearest the base and the node with a null parent is the requested
        // entry, so only that delta's bytes are CRC-checked.
        writeEntry(deltaHead.offset + deltaHead.depth, deltaBlock, id, deltaHead.parent == null ? expectedCrc : -1);
        long resultSize = DeltaApplier.readSize(deltaBlock.data);

        // Result sizes must fit an int before the cast below.
        if (resultSize >= Integer.MAX_VALUE) {
          throw new StoreException("Can't apply delta larger than Integer.MAX_VALUE");
        }

        Block result;
        int resultSize1 = (int) resultSize;
        if (block instanceof ByteArrayBlock) {
          ByteArrayBlock result1 = new ByteArrayBlock(resultSize1);
          DeltaApplier.byteArrayOps.applyDelta(((ByteArrayBlock) block).data, deltaBlock.data, result1.data);
          result = result1;
          dataSize = resultSize1;

          // Caches each array result under its entry offset with the base type code, so later
          // reads of this entry, or of deltas on it, stop early.
          deltaBaseCache.put(this, deltaHead.offset, result1.data, type);
        } else {
          BigBlock result1 = new BigBlock(resultSize1);
          deltaBuffers.add(result1);
          DeltaApplier.byteBufferOps.applyDelta(((BigBlock) block).buffer, deltaBlock.data, result1.buffer);

          // The previous buffer is freed once the new result exists; removing it from deltaBuffers
          // keeps close from freeing it again.
          Check.isTrue(deltaBuffers.remove(block));
          block.release();
          result = result1;
          dataSize = resultSize1;
        }
        block = result;
        deltaHead = deltaHead.parent;
      }

      if (block instanceof ByteArrayBlock) {
        return limits.loadBytes(id, actualType, ((ByteArrayBlock) block).data);
      }
      ByteBuffer buffer = ((BigBlock) block).buffer;

      // A BigBlock result is handed out as a buffer-backed stream of length dataSize.
      return limits.loadStreamed(id, actualType, new BufferSource(this, buffer, ((BigBlock) block)), dataSize);
    } catch (IOException e) {
      throw new StoreException(e);
    }
  }

  public byte[] getChecksum() {
    return checksum;
  }

  private void writeEntry(long offset, Block block, ObjectId id, long expectedCrc)
      throws IOException, InvalidObjectException {
    // CRC accumulation applies only for a non-negative expectedCrc; the inflater reads from offset
    // into the block, then the window verifies the object.
    CRC32 localCrc = expectedCrc >= 0 ? crc : null;
    reader.inflater.start(offset, block.size(), localCrc);
    block.writeTo(reader);

    reader.window.verify(id, Integer.MAX_VALUE);

    if (localCrc != null) {
      long sum = localCrc.getValue();
      if (expectedCrc != sum) {
        throw new InvalidObjectException(
            id,
            "CRC-32 mismatch for " + id.getName() + ": expected=" + expectedCrc + " actual=" + sum
        );
      }
    }
  }
}
