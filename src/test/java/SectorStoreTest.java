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
}
