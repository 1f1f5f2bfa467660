/**
 * Builds one tile shape: corner positions on a 128-unit grid cell plus triangle faces, turned by
 * variant in quarter steps. shape indexes both tables, so it must be 0 to 12.
 */
final class ShapeTable {
  int[] cornerC;
  int[] xCoords;
  private static int[][] SHAPE_CORNERS;
  int level;
  static int[] scratchA = new int[6];
  int[] faceVertexA;
  static int[] scratchB = new int[6];
  int[] yCoords;
  int[] faceVertexB;
  int[] faceVertexC;
  int variant;
  static int[] scratchC;
  int[] zCoords;
  int[] faceTexA;
  int rotation;
  boolean valid = true;
  int shape;
  int[] faceColor;
  private static int[][] SHAPE_FACES;
  static int[] scratchD;
  static int[] scratchE;
  int[] faceTexB;

  static {
    // Corner IDs 1 to 8 walk the cell edge from the origin. Odd IDs are cell corners and even IDs
    // are edge midpoints, e.g. 2 = (64, 0) and 8 = (0, 64). IDs 9 to 12 sit halfway from each
    // midpoint to the centre, and 13 to 16 are the quarter points.
    SHAPE_CORNERS = new int[][] {{1, 3, 5, 7}, {1, 3, 5, 7}, {1, 3, 5, 7},
        {1, 3, 5, 7, 6}, {1, 3, 5, 7, 6}, {1, 3, 5, 7, 6}, {1, 3, 5, 7, 6},
        {1, 3, 5, 7, 2, 6}, {1, 3, 5, 7, 2, 8}, {1, 3, 5, 7, 2, 8},
        {1, 3, 5, 7, 11, 12}, {1, 3, 5, 7, 11, 12}, {1, 3, 5, 7, 13, 14}};
    // Each face takes four entries: source table flag (0 = first corner values, 1 = second),
    // then three corner indices; indices below 4 are rotated by the variant.
    SHAPE_FACES = new int[][] {{0, 1, 2, 3, 0, 0, 1, 3}, {1, 1, 2, 3, 1, 0, 1, 3},
        {0, 1, 2, 3, 1, 0, 1, 3}, {0, 0, 1, 2, 0, 0, 2, 4, 1, 0, 4, 3},
        {0, 0, 1, 4, 0, 0, 4, 3, 1, 1, 2, 4}, {0, 0, 4, 3, 1, 0, 1, 2, 1, 0, 2, 4},
        {0, 1, 2, 4, 1, 0, 1, 4, 1, 0, 4, 3}, {0, 4, 1, 2, 0, 4, 2, 5, 1, 0, 4, 5,
            1, 0, 5, 3}, {0, 4, 1, 2, 0, 4, 2, 3, 0, 4, 3, 5, 1, 0, 4, 5},
        {0, 0, 4, 5, 1, 4, 1, 2, 1, 4, 2, 3, 1, 4, 3, 5}, {0, 0, 1, 5, 0, 1, 4, 5,
            0, 1, 2, 4, 1, 0, 5, 3, 1, 5, 4, 3, 1, 4, 2, 3}, {1, 0, 1, 5, 1, 1, 4, 5,
            1, 1, 2, 4, 0, 0, 5, 3, 0, 5, 4, 3, 0, 4, 2, 3}, {1, 0, 5, 4, 1, 0, 1, 5,
            0, 0, 4, 3, 0, 4, 5, 3, 0, 5, 2, 3, 0, 1, 2, 5}};
  }

  /**
   * After this, constructing a ShapeTable throws NullPointerException, because SHAPE_CORNERS is
   * read without a check.
   */
  public static void clearStatics() {
    scratchB = null;
    scratchD = null;
    scratchE = null;
    scratchC = null;
    scratchA = null;
    SHAPE_CORNERS = null;
    SHAPE_FACES = null;
  }

  ShapeTable(int shape, int variant, int faceTexFlag, int gridX, int gridY, int xA,
      int xB, int xC, int xD, int zA, int zB, int zC, int zD, int tA, int tB,
      int tC, int tD, int rotation, int level) {
    // valid stays true only when all four corner heights are equal.
    if (xA != xB || xA != xC || xA != xD)
      valid = false;
    this.shape = shape;
    this.variant = variant;
    this.rotation = rotation;
    this.level = level;
    // A cell size of 128 gives offsets 32, 64 and 96; gridX 3 puts the cell origin at x 384.
    int mapWidth = 128;
    int halfWidth = mapWidth / 2;
    int quarterWidth = mapWidth / 4;
    int threeQuarterWidth = (mapWidth * 3) / 4;
    int[] shapeCorners = SHAPE_CORNERS[shape];
    int count = shapeCorners.length;
    xCoords = new int[count];
    zCoords = new int[count];
    yCoords = new int[count];
    int[] cornerA = new int[count];
    int[] cornerB = new int[count];
    int xOrigin = gridX * mapWidth;
    int zOrigin = gridY * mapWidth;
    for (int j = 0; j < count; j++) {
      int cornerID = shapeCorners[j];
      // Odd IDs are left alone, so slots 0 to 3 always hold the four cell corners. Only midpoints
      // move, two steps per variant: ID 2 with variant 1 gives (2 - 2 - 1 & 7) + 1 = 8.
      if ((cornerID & 1) == 0 && cornerID <= 8)
        cornerID = (cornerID - variant - variant - 1 & 7) + 1;
      // The & 3 keeps the result in 9 to 12 for any variant, including negative ones; 11 with
      // variant 1 becomes 10.
      if (cornerID > 8 && cornerID <= 12)
        cornerID = (cornerID - 9 - variant & 3) + 9;
      if (cornerID > 12 && cornerID <= 16)
        cornerID = (cornerID - 13 - variant & 3) + 13;
      int cornerX, cornerY, cornerZ, cornerTexA, cornerTexB;
      if (cornerID == 1) {
        cornerX = xOrigin;
        cornerY = zOrigin;
        cornerZ = xA;
        cornerTexA = zA;
        cornerTexB = tA;
      } else if (cornerID == 2) {
        cornerX = xOrigin + halfWidth;
        cornerY = zOrigin;
        // + binds tighter than >>, so this is the floored mean: heights 100 and 131 give 115.
        cornerZ = xA + xB >> 1;
        cornerTexA = zA + zB >> 1;
        cornerTexB = tA + tB >> 1;
      } else if (cornerID == 3) {
        cornerX = xOrigin + mapWidth;
        cornerY = zOrigin;
        cornerZ = xB;
        cornerTexA = zB;
        cornerTexB = tB;
      } else if (cornerID == 4) {
        cornerX = xOrigin + mapWidth;
        cornerY = zOrigin + halfWidth;
        cornerZ = xB + xC >> 1;
        cornerTexA = zB + zC >> 1;
        cornerTexB = tB + tC >> 1;
      } else if (cornerID == 5) {
        cornerX = xOrigin + mapWidth;
        cornerY = zOrigin + mapWidth;
        cornerZ = xC;
        cornerTexA = zC;
        cornerTexB = tC;
      } else if (cornerID == 6) {
        cornerX = xOrigin + halfWidth;
        cornerY = zOrigin + mapWidth;
        cornerZ = xC + xD >> 1;
        cornerTexA = zC + zD >> 1;
        cornerTexB = tC + tD >> 1;
      } else if (cornerID == 7) {
        cornerX = xOrigin;
        cornerY = zOrigin + mapWidth;
        cornerZ = xD;
        cornerTexA = zD;
        cornerTexB = tD;
      } else if (cornerID == 8) {
        cornerX = xOrigin;
        cornerY = zOrigin + halfWidth;
        cornerZ = xD + xA >> 1;
        cornerTexA = zD + zA >> 1;
        cornerTexB = tD + tA >> 1;
      } else if (cornerID == 9) {
        cornerX = xOrigin + halfWidth;
        cornerY = zOrigin + quarterWidth;
        cornerZ = xA + xB >> 1;
        cornerTexA = zA + zB >> 1;
        cornerTexB = tA + tB >> 1;
      } else if (cornerID == 10) {
        cornerX = xOrigin + threeQuarterWidth;
        cornerY = zOrigin + halfWidth;
        cornerZ = xB + xC >> 1;
        cornerTexA = zB + zC >> 1;
        cornerTexB = tB + tC >> 1;
      } else if (cornerID == 11) {
        cornerX = xOrigin + halfWidth;
        cornerY = zOrigin + threeQuarterWidth;
        cornerZ = xC + xD >> 1;
        cornerTexA = zC + zD >> 1;
        cornerTexB = tC + tD >> 1;
      } else if (cornerID == 12) {
        cornerX = xOrigin + quarterWidth;
        cornerY = zOrigin + halfWidth;
        cornerZ = xD + xA >> 1;
        cornerTexA = zD + zA >> 1;
        cornerTexB = tD + tA >> 1;
      } else if (cornerID == 13) {
        cornerX = xOrigin + quarterWidth;
        cornerY = zOrigin + quarterWidth;
        cornerZ = xA;
        cornerTexA = zA;
        cornerTexB = tA;
      } else if (cornerID == 14) {
        cornerX = xOrigin + threeQuarterWidth;
        cornerY = zOrigin + quarterWidth;
        cornerZ = xB;
        cornerTexA = zB;
        cornerTexB = tB;
      } else if (cornerID == 15) {
        cornerX = xOrigin + threeQuarterWidth;
        cornerY = zOrigin + threeQuarterWidth;
        cornerZ = xC;
        cornerTexA = zC;
        cornerTexB = tC;
      } else {
        cornerX = xOrigin + quarterWidth;
        cornerY = zOrigin + threeQuarterWidth;
        cornerZ = xD;
        cornerTexA = zD;
        cornerTexB = tD;
      }
      xCoords[j] = cornerX;
      zCoords[j] = cornerZ;
      yCoords[j] = cornerY;
      cornerA[j] = cornerTexA;
      cornerB[j] = cornerTexB;
    }
    int[] shapeFaces = SHAPE_FACES[shape];
    // Shape 0 has 8 entries, so it yields 2 triangles.
    int faceCount = shapeFaces.length / 4;
    faceVertexA = new int[faceCount];
    faceVertexB = new int[faceCount];
    faceVertexC = new int[faceCount];
    faceColor = new int[faceCount];
    faceTexA = new int[faceCount];
    cornerC = new int[faceCount];
    // faceTexB stays null when faceTexFlag is -1, and the writes below check for that.
    if (faceTexFlag != -1)
      faceTexB = new int[faceCount];
    int pos = 0;
    for (int i = 0; i < faceCount; i++) {
      int type = shapeFaces[pos];
      int al = shapeFaces[pos + 1];
      int bl = shapeFaces[pos + 2];
      int cl = shapeFaces[pos + 3];
      pos += 4;
      // Indices 0 to 3 point at the cell corners, so they rotate here; 4 and 5 were already
      // rotated through their corner IDs. Index 0 with variant 3 becomes 1.
      if (al < 4)
        al = al - variant & 3;
      if (bl < 4)
        bl = bl - variant & 3;
      if (cl < 4)
        cl = cl - variant & 3;
      faceVertexA[i] = al;
      faceVertexB[i] = bl;
      faceVertexC[i] = cl;
      // Type 0 faces take their values from the zA to zD corners and get -1 in faceTexB; type 1
      // faces use tA to tD and get faceTexFlag.
      if (type == 0) {
        faceColor[i] = cornerA[al];
        faceTexA[i] = cornerA[bl];
        cornerC[i] = cornerA[cl];
        if (faceTexB != null)
          faceTexB[i] = -1;
      } else {
        faceColor[i] = cornerB[al];
        faceTexA[i] = cornerB[bl];
        cornerC[i] = cornerB[cl];
        if (faceTexB != null)
          faceTexB[i] = faceTexFlag;
      }
    }
    int minBound = xA;
    int maxBound = xB;
    if (xB < minBound)
      minBound = xB;
    if (xB > maxBound)
      maxBound = xB;
    if (xC < minBound)
      minBound = xC;
    if (xC > maxBound)
      maxBound = xC;
    if (xD < minBound)
      minBound = xD;
    if (xD > maxBound)
      maxBound = xD;
    int lowBound = minBound / 14;
    int highBound = maxBound / 14;
  }
  
  static {
    scratchD = new int[6];
    scratchC = new int[6];
    scratchE = new int[6];
  }
}
