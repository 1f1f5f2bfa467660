import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The disk cache: an entry is written over several 520-byte blocks and read back. */
public class SectorStoreTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private SectorStore open() throws Exception {
    ChunkTable data = new ChunkTable(new RandomAccessFile(new File(folder.getRoot(), "main.dat"), "rw"), 5200, 0);
    ChunkTable index = new ChunkTable(new RandomAccessFile(new File(folder.getRoot(), "main.idx"), "rw"), 6000, 0);
    return new SectorStore(3, data, index, 500000);
  }

  @Test
  public void entriesSurviveAnOverwriteAndMissingOnesReadAsNull() throws Exception {
    SectorStore store = open();
    byte[] big = new byte[1500];
    for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 7);
    assertTrue(store.save(big, (byte) 72, 5, big.length));
    assertTrue(store.save(new byte[] {1, 2, 3}, (byte) 72, 2, 3));
    assertArrayEquals(big, store.readSector(5, 0));
    byte[] shorter = {9, 8, 7, 6};
    assertTrue(store.save(shorter, (byte) 72, 5, shorter.length));
    assertArrayEquals(shorter, store.readSector(5, 0));
    assertArrayEquals(new byte[] {1, 2, 3}, store.readSector(2, 0));
    assertNull(store.readSector(40, 0));
  }

  /** The archives' stores share one data file, each with its own index file and store id. */
  @Test
  public void storesSharingTheDataFileKeepTheirOwnEntries() throws Exception {
    ChunkTable data = new ChunkTable(new RandomAccessFile(new File(folder.getRoot(), "main.dat"), "rw"), 5200, 0);
    SectorStore first = new SectorStore(0, data, new ChunkTable(new RandomAccessFile(new File(folder.getRoot(), "main.idx0"), "rw"), 6000, 0), 500000);
    SectorStore second = new SectorStore(1, data, new ChunkTable(new RandomAccessFile(new File(folder.getRoot(), "main.idx1"), "rw"), 6000, 0), 500000);
    byte[] one = new byte[700];
    byte[] two = new byte[600];
    java.util.Arrays.fill(one, (byte) 1);
    java.util.Arrays.fill(two, (byte) 2);
    assertTrue(first.save(one, (byte) 72, 4, one.length));
    assertTrue(second.save(two, (byte) 72, 4, two.length));
    assertTrue(first.save(one, (byte) 72, 4, one.length));
    assertArrayEquals(one, first.readSector(4, 0));
    assertArrayEquals(two, second.readSector(4, 0));
  }
}
