/*
 * Builds byte streams in the layouts the definition decoders read, decodes them into a kit, an
 * interface component, an NPC definition and a varbit, and checks the resulting fields. The varbit
 * test works through static state instead: it installs a one-group config archive as
 * ArchiveStore.configArchive and puts a value in ContextMenu.varps, and both stay set after the
 * test.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

/** Definitions decoded from files of our own layouts (the class comments of the decoders). */
public class DefinitionFormatTest {
  @Test
  public void aKitReadsOnlyTheFieldsItsBitsName() {
    BufferUtil kit = new BufferUtil();
    // bits 1 (body part) and 2 (hidden); body part 9.
    kit.decode(0, new PacketBuffer(new byte[] {3, 9}));
    assertEquals(9, kit.bodyPart);
    assertTrue(kit.hidden);
    BufferUtil blank = new BufferUtil();
    // With a zero mask no field is read, so the asserts expect the body part to stay -1 and no
    // model to be built.
    blank.decode(0, new PacketBuffer(new byte[] {0}));
    assertEquals(-1, blank.bodyPart);
    assertNull(blank.buildModel((byte) 0));
  }

  @Test
  public void aComponentReadsItsSectionsInBitOrder() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeByte(4);
    out.writeShort(-3);
    out.writeShort(12);
    out.writeShort(100);
    out.writeShort(20);
    // The mask 1 | 4 | 64 | 256 = 325 selects four optional sections, and the writes below follow
    // in the order of those bits.
    out.writeShort(1 | 4 | 64 | 256);
    out.writeShort(0); // no parent
    out.writeShort(8); // hover 7
    out.writeByte(1);
    out.write("Go\0".getBytes("ISO-8859-1"));
    out.writeShort(2);
    out.writeByte(1);
    out.writeByte(0);
    out.writeByte(3);
    out.write("Hi\0There\0".getBytes("ISO-8859-1"));
    out.writeShort(0); // no model
    out.writeShort(5); // sequence 4
    out.writeShort(0);
    out.writeShort(600);
    out.writeShort(10);
    out.writeShort(20);
    InputDispatch component = new InputDispatch();
    component.decode(new PacketBuffer(bytes.toByteArray()));
    assertEquals(4, component.type);
    assertEquals(-3, component.x);
    assertEquals(12, component.y);
    // Ids are stored one above their value: the parent written as 0 reads as -1, and the hover
    // written as 8 reads as 7.
    assertEquals(-1, component.parentId);
    assertEquals(7, component.hoverId);
    assertEquals("Go", component.tooltip.toString());
    assertEquals(2, component.fontId);
    // Of the three bytes after the font 2, the last one, 3, becomes the padding, and of the two
    // strings the second, "There", becomes the active text.
    assertEquals(3, component.textPadding);
    assertEquals("There", component.activeText.toString());
    assertEquals(0, component.modelType);
    assertEquals(4, component.animationId);
    assertEquals(600, component.zoom);
  }

  @Test
  public void anNpcDefinitionReadsItsNameAndOptionsAndDropsTheHiddenOne() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bytes.write(2);
    bytes.write("Guard\0".getBytes("ISO-8859-1"));
    bytes.write(30);
    bytes.write("Talk\0".getBytes("ISO-8859-1"));
    bytes.write(31);
    bytes.write("Hidden\0".getBytes("ISO-8859-1"));
    // "Talk" under opcode 30 lands in action 0, while the asserts expect "Hidden", given under 31,
    // to leave action 1 null, and 107 to clear interactable.
    bytes.write(107);
    bytes.write(0);
    LocDefinition npc = new LocDefinition();
    npc.decodeFrom((byte) -110, new PacketBuffer(bytes.toByteArray()));
    assertEquals("Guard", npc.name.toString());
    assertEquals("Talk", npc.actions[0].toString());
    assertNull(npc.actions[1]);
    assertFalse(npc.interactable);
  }

  @Test
  public void aVarbitReadsItsBitsOfTheSetting() throws IOException {
    // A config archive with group 14 only, of one file: varbit 0 is bits 3..6 of setting 5.
    FileArchive configs = FileArchiveTest.oneGroupArchive(14, 1);
    configs.files[14] = FileArchiveTest.container(new byte[] {1, 0, 5, 3, 4});
    ArchiveStore.configArchive = configs;
    // 0b1_0101_111 is 175: bits 0 to 2 hold 111, bits 3 to 6 hold 0101, and bit 7 lies outside the
    // varbit, so the read gives 5.
    ContextMenu.varps[5] = 0b1_0101_111;
    assertEquals(0b0101, GameView.readVarbit(9, 0));
  }
}
