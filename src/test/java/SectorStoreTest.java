import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The disk cache: an entry is written over several 520-byte blocks and read back, beside another store's. */
public class SectorStoreTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** The store of id over the shared data file, with its own index file. */
  private SectorStore open(ChunkTable data, int id) throws Exception {
    return new SectorStore(id, data, new ChunkTable(new RandomAccessFile(new File(folder.getRoot(), "main.idx" + id), "rw"), 6000, 0), 500000);
  }

  /** The archives' stores share one data file; each keeps its own entries there. */
  @Test
  public void entriesSurviveAnOverwriteBesideAnotherStoresAndMissingOnesReadAsNull() throws Exception {
    ChunkTable data = new ChunkTable(new RandomAccessFile(new File(folder.getRoot(), "main.dat"), "rw"), 5200, 0);
    SectorStore store = open(data, 3);
    SectorStore other = open(data, 4);
    byte[] big = new byte[1500];
    for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 7);
    assertTrue(store.save(big, (byte) 72, 5, big.length));
    byte[] others = new byte[600];
    java.util.Arrays.fill(others, (byte) 2);
    assertTrue(other.save(others, (byte) 72, 5, others.length));
    assertTrue(store.save(new byte[] {1, 2, 3}, (byte) 72, 2, 3));
    assertArrayEquals(big, store.readSector(5, 0));
    byte[] shorter = {9, 8, 7, 6};
    assertTrue(store.save(shorter, (byte) 72, 5, shorter.length));
    assertArrayEquals(shorter, store.readSector(5, 0));
    assertArrayEquals(others, other.readSector(5, 0));
    assertArrayEquals(new byte[] {1, 2, 3}, store.readSector(2, 0));
    assertNull(store.readSector(40, 0));
  }
}
