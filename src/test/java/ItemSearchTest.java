/*
 * Writes three item definitions, each only a name, into group 10 of a one-group config archive. It
 * installs that archive with an item count of three, runs searchItems, and reads the ids and names
 * found from two static arrays.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;

/** The item search (client.searchItems): the query is split at spaces and every word must occur in the name. */
public class ItemSearchTest {
  static final String[] NAMES = {"Flat stone", "Blue thread", "Stone cup"};

  /** A config archive whose group 10 holds items 0-2, each only a name (opcode 2). */
  @Before
  public void serveItems() throws IOException {
    FileArchive archive = FileArchiveTest.oneGroupArchive(10, NAMES.length);
    ByteArrayOutputStream group = new ByteArrayOutputStream();
    DataOutputStream files = new DataOutputStream(group);
    int[] sizes = new int[NAMES.length];
    for (int i = 0; i < NAMES.length; i++) {
      // Opcode 2, then the name ended by a zero byte, then one more zero byte, so "Flat stone"
      // takes 13 bytes.
      byte[] def = ("\2" + NAMES[i] + "\0\0").getBytes("ISO-8859-1");
      files.write(def);
      sizes[i] = def.length;
    }
    int last = 0;
    for (int size : sizes) {
      // Sizes are written as changes from the previous file: 13, 14 and 12 bytes go in as 13, 1
      // and -2.
      files.writeInt(size - last);
      last = size;
    }
    // One chunk.
    files.writeByte(1);
    archive.files[10] = FileArchiveTest.container(group.toByteArray());
    ArchiveStore.configArchive = archive;
    UiController.sharedCache = new SceneRenderer2(64);
    ResourceKind.itemCount = NAMES.length;
  }

  static String search(String text) {
    client.searchItems(0, StringTable.create(text, -10983));
    StringBuilder found = new StringBuilder();
    for (int i = 0; i < Palette.resultCount; i++) {
      found.append(GameStateReset.searchResultIds[i]).append(':').append(NodeCache.searchResults[i]).append(' ');
    }
    return found.toString().trim();
  }

  @Test
  public void everyWordMustOccurWhateverItsCaseAndExtraSpacesAreSkipped() {
    // Names come back in lowercase, in id order.
    assertEquals("0:flat stone 2:stone cup", search("STONE"));
    assertEquals("2:stone cup", search("  cup   stone "));
    // No name holds both words.
    assertEquals("", search("blue stone"));
  }

  @Test
  public void anEmptyQueryFindsNothing() {
    assertEquals("", search(""));
  }
}
