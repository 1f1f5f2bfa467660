/*
 * Builds archive bytes by hand: a plain container, a version-5 reference table of two named
 * groups, and a table of one unnamed group that other tests reuse for their config archives. A
 * table is loaded as the index of a FileArchive with no overrides, and group data is placed
 * straight into its files array. The tests then check lookups by name hash, CRCs, versions and
 * file ids, and the splitting of a group into its files.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import org.junit.Test;

/** The archive index: a version-5 reference table read from bytes, and a group split into its files. */
public class FileArchiveTest {
  /** [type 0][length][data], the plain container Clock.decompress reads. */
  static byte[] container(byte[] data) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // Type 0 means the data follows as is, after its length written as a four-byte big-endian int.
    out.writeByte(0);
    out.writeInt(data.length);
    out.write(data);
    return bytes.toByteArray();
  }

  static int hash(String name) {
    return StringTable.create(name, -10983).normalize(81).nameHash((byte) 103);
  }

  static int crc(byte[] data) {
    CRC32 crc = new CRC32();
    crc.update(data);
    // getValue gives the unsigned 32-bit CRC in a long, and the cast keeps its low 32 bits as the
    // signed int that checksum is compared with.
    return (int) crc.getValue();
  }

  /**
   * Groups 0 ("title", one file) and 3 ("icons", files 0 and 2 named "a" and "b"), with the
   * given group CRCs and versions 7 and 9.
   */
  static byte[] referenceTable(int crc0, int crc3) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeByte(5);
    out.writeByte(1);
    out.writeShort(2);
    // Group ids are written as deltas: 0, then 3 more, which gives groups 0 and 3.
    out.writeShort(0);
    out.writeShort(3);
    out.writeInt(hash("title"));
    out.writeInt(hash("icons"));
    out.writeInt(crc0);
    out.writeInt(crc3);
    out.writeInt(7);
    out.writeInt(9);
    out.writeShort(1);
    out.writeShort(2);
    // File ids are deltas too: group 0 holds file 0, and group 3 holds 0 and 0 + 2, that is files
    // 0 and 2.
    out.writeShort(0);
    out.writeShort(0);
    out.writeShort(2);
    out.writeInt(0);
    out.writeInt(hash("a"));
    out.writeInt(hash("b"));
    return container(bytes.toByteArray());
  }

  /** An archive of one unnamed group holding files 0 to fileCount - 1, as the config archive is. */
  static FileArchive oneGroupArchive(int group, int fileCount) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeByte(5);
    out.writeByte(0);
    out.writeShort(1);
    out.writeShort(group);
    out.writeInt(0);
    out.writeInt(0);
    out.writeShort(fileCount);
    for (int i = 0; i < fileCount; i++) {
      out.writeShort(i == 0 ? 0 : 1);
    }
    return archive(container(bytes.toByteArray()));
  }

  static FileArchive archive(byte[] table) {
    FileArchive archive = new FileArchive(false, false) {};
    archive.loadIndex(false, table);
    return archive;
  }

  @Test
  public void referenceTableGivesGroupsByNameWithTheirCrcVersionAndFiles() throws Exception {
    byte[] table = referenceTable(0x11223344, -5);
    FileArchive archive = archive(table);
    assertEquals(crc(table), archive.checksum);
    int icons = archive.getGroupId(StringTable.create("icons", -10983), -22814);
    assertEquals(3, icons);
    assertEquals(0, archive.getGroupId(StringTable.create("title", -10983), -22814));
    // fileSizes holds each group's CRC, and -5 shows that a negative CRC is kept as written.
    assertEquals(-5, archive.fileSizes[3]);
    assertEquals(0x11223344, archive.fileSizes[0]);
    assertEquals(9, archive.groupFlags[3]);
    assertEquals(2, archive.groupCounts[3]);
    assertEquals(0, archive.groupCounts[1]);
    // Name "b" is the second file of group 3, and its id is 2.
    assertEquals(2, archive.getEntryIndex(3, (byte) 57, StringTable.create("b", -10983)));
  }

  @Test
  public void groupOfTwoChunksIsSplitIntoItsFiles() throws Exception {
    FileArchive archive = archive(referenceTable(0, 0));
    // chunk 0: file 0 gets "ab", file 2 gets "c"; chunk 1: file 0 gets "d", file 2 gets "ef".
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeBytes("abcdef");
    // The data comes first. Then each chunk has one int per file, giving that file's size as a
    // change from the previous file's size in the same chunk. The chunk count comes last. In chunk
    // 0, file 0 is 2 bytes and file 2 is 2 - 1 = 1. In chunk 1, file 0 is 1 byte and file 2 is 1 +
    // 1 = 2. Together these cover all six bytes.
    out.writeInt(2);
    out.writeInt(-1);
    out.writeInt(1);
    out.writeInt(1);
    out.writeByte(2);
    archive.files[3] = container(bytes.toByteArray());
    assertArrayEquals("abd".getBytes(), archive.fetchFile(3, true, 0));
    assertArrayEquals("cef".getBytes(), archive.fetchFile(3, true, 2));
    assertNull(archive.fetchFile(3, true, 1));
  }

  @Test
  public void groupOfOneFileIsTheWholeContainerAndStoredVersionBytesAreIgnored() throws Exception {
    FileArchive archive = archive(referenceTable(0, 0));
    byte[] stored = container("xyz".getBytes());
    // The two trailing bytes after the container, the last one set to 7, stand for a stored
    // version and do not reach the data.
    byte[] withVersion = java.util.Arrays.copyOf(stored, stored.length + 2);
    withVersion[stored.length + 1] = 7;
    archive.files[0] = withVersion;
    assertArrayEquals("xyz".getBytes(), archive.fetchFile(0, true, 0));
  }
}
