import static org.junit.Assert.*;

import org.junit.Test;

/** The tile shapes that map regions build into the scene. */
public class ShapeTableTest {
  @Test
  public void shapeCornersTakeTheirHeightsAndTurnWithTheVariant() {
    // Shape 3 has a fifth corner at the midpoint of edge 6 (between corners 5 and 7).
    ShapeTable tile = new ShapeTable(3, 1, -1, 2, 1, 100, 110, 120, 131, 1, 2, 3, 4, 5, 6, 7, 8, 0, 0);
    assertFalse(tile.valid);
    assertEquals(5, tile.xCoords.length);
    // Variant 1 moves midpoint 6 to 4, the right edge: x = 2*128+128, y = 128+64, height (110+120)/2.
    assertEquals(384, tile.xCoords[4]);
    assertEquals(192, tile.yCoords[4]);
    assertEquals(115, tile.zCoords[4]);
    // The first face (0, 0,1,2) turns by one: corners 3, 0, 1; type 0 takes the zA..zD values.
    assertEquals(3, tile.faceVertexA[0]);
    assertEquals(4, tile.faceColor[0]);
    assertNull(tile.faceTexB);
  }
}
