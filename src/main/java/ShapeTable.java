/**
 * Builds one ground tile's mesh from a shape number (0 to 12), a rotation variant, four corner
 * heights and four underlay and four overlay values. SHAPE_CORNERS picks which of 16 points on a
 * 128-unit cell become vertices, and the constructor turns each point into x, y and height values
 * by taking a corner's values or averaging two of them. SHAPE_FACES then groups vertex positions
 * into triangles, each taking its three colour values from either the underlay or the overlay set,
 * with an optional texture per face. Both tables are shared statics, so clearStatics must only be
 * called once no more tiles will be built, since the constructor indexes them.
 */
final class ShapeTable {
  int[] colourC;
  int[] xCoords;
  /**
   * Every row begins with points 1, 3, 5 and 7, the four cell corners, so vertex positions 0 to 3
   * are always those corners and extra points follow at positions 4 and 5.
   */
  private static int[][] SHAPE_CORNERS;
  int level;
  /**
   * Six entries each, the length of the longest corner list.
   */
  static int[] scratchA = new int[6];
  int[] faceVertexA;
  static int[] scratchB = new int[6];
  int[] yCoords;
  int[] faceVertexB;
  int[] faceVertexC;
  int variant;
  static int[] scratchC;
  int[] zCoords;
  int[] colourB;
  int rotation;
  /**
   * Cleared by the constructor when the four corner heights are not all equal.
   */
  boolean valid = true;
  int shape;
  int[] colourA;
  private static int[][] SHAPE_FACES;
  static int[] scratchD;
  static int[] scratchE;
  int[] faceTexture;

  static {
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
   * Nulls every static array, including the shape tables the constructor reads.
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

  ShapeTable(int shape, int variant, int texture, int gridX, int gridY, int heightA,
      int heightB, int heightC, int heightD, int underlayA, int underlayB, int underlayC, int underlayD, int overlayA, int overlayB,
      int overlayC, int overlayD, int rotation, int level) {
    // A tile counts as valid only when heightB, heightC and heightD all equal heightA.
    if (heightA != heightB || heightA != heightC || heightA != heightD)
      valid = false;
    this.shape = shape;
    this.variant = variant;
    this.rotation = rotation;
    this.level = level;
    // Points lie at 0, 32, 64, 96 or 128 units from the cell origin.
    int cellSize = 128;
    int halfWidth = cellSize / 2;
    int quarterWidth = cellSize / 4;
    int threeQuarterWidth = (cellSize * 3) / 4;
    int[] shapeCorners = SHAPE_CORNERS[shape];
    int count = shapeCorners.length;
    xCoords = new int[count];
    zCoords = new int[count];
    yCoords = new int[count];
    int[] underlayColours = new int[count];
    int[] overlayColours = new int[count];
    // The origin scales the grid position by the cell size, e.g. gridX 3 gives x 384.
    int xOrigin = gridX * cellSize;
    int yOrigin = gridY * cellSize;
    for (int j = 0; j < count; j++) {
      int cornerID = shapeCorners[j];
      // Only even outer points (edge midpoints) are remapped; a variant step moves a point two
      // places back around the ring, e.g. point 2 with variant 1 gives (2 - 2 - 1 & 7) + 1 = 8.
      // Odd corner points are turned through the face indices instead.
      if ((cornerID & 1) == 0 && cornerID <= 8)
        cornerID = (cornerID - variant - variant - 1 & 7) + 1;
      // Points 9 to 12 rotate within their own ring of four, e.g. 11 with variant 1 becomes 10.
      if (cornerID > 8 && cornerID <= 12)
        cornerID = (cornerID - 9 - variant & 3) + 9;
      if (cornerID > 12 && cornerID <= 16)
        cornerID = (cornerID - 13 - variant & 3) + 13;
      int cornerX, cornerY, cornerHeight, cornerUnderlay, cornerOverlay;
      // Points 1, 3, 5 and 7 are the corners A, B, C and D going around the cell; 2, 4, 6 and 8
      // are the edge midpoints between them.
      if (cornerID == 1) {
        cornerX = xOrigin;
        cornerY = yOrigin;
        cornerHeight = heightA;
        cornerUnderlay = underlayA;
        cornerOverlay = overlayA;
      } else if (cornerID == 2) {
        cornerX = xOrigin + halfWidth;
        cornerY = yOrigin;
        // Midpoint values use >> 1, which rounds down, so heights -3 and 0 give -2.
        cornerHeight = heightA + heightB >> 1;
        cornerUnderlay = underlayA + underlayB >> 1;
        cornerOverlay = overlayA + overlayB >> 1;
      } else if (cornerID == 3) {
        cornerX = xOrigin + cellSize;
        cornerY = yOrigin;
        cornerHeight = heightB;
        cornerUnderlay = underlayB;
        cornerOverlay = overlayB;
      } else if (cornerID == 4) {
        cornerX = xOrigin + cellSize;
        cornerY = yOrigin + halfWidth;
        cornerHeight = heightB + heightC >> 1;
        cornerUnderlay = underlayB + underlayC >> 1;
        cornerOverlay = overlayB + overlayC >> 1;
      } else if (cornerID == 5) {
        cornerX = xOrigin + cellSize;
        cornerY = yOrigin + cellSize;
        cornerHeight = heightC;
        cornerUnderlay = underlayC;
        cornerOverlay = overlayC;
      } else if (cornerID == 6) {
        cornerX = xOrigin + halfWidth;
        cornerY = yOrigin + cellSize;
        cornerHeight = heightC + heightD >> 1;
        cornerUnderlay = underlayC + underlayD >> 1;
        cornerOverlay = overlayC + overlayD >> 1;
      } else if (cornerID == 7) {
        cornerX = xOrigin;
        cornerY = yOrigin + cellSize;
        cornerHeight = heightD;
        cornerUnderlay = underlayD;
        cornerOverlay = overlayD;
      } else if (cornerID == 8) {
        cornerX = xOrigin;
        cornerY = yOrigin + halfWidth;
        cornerHeight = heightD + heightA >> 1;
        cornerUnderlay = underlayD + underlayA >> 1;
        cornerOverlay = overlayD + overlayA >> 1;
      } else if (cornerID == 9) {
        // Points 9 to 12 sit halfway between the cell centre and an edge midpoint, with the same
        // averaged values as that edge.
        cornerX = xOrigin + halfWidth;
        cornerY = yOrigin + quarterWidth;
        cornerHeight = heightA + heightB >> 1;
        cornerUnderlay = underlayA + underlayB >> 1;
        cornerOverlay = overlayA + overlayB >> 1;
      } else if (cornerID == 10) {
        cornerX = xOrigin + threeQuarterWidth;
        cornerY = yOrigin + halfWidth;
        cornerHeight = heightB + heightC >> 1;
        cornerUnderlay = underlayB + underlayC >> 1;
        cornerOverlay = overlayB + overlayC >> 1;
      } else if (cornerID == 11) {
        cornerX = xOrigin + halfWidth;
        cornerY = yOrigin + threeQuarterWidth;
        cornerHeight = heightC + heightD >> 1;
        cornerUnderlay = underlayC + underlayD >> 1;
        cornerOverlay = overlayC + overlayD >> 1;
      } else if (cornerID == 12) {
        cornerX = xOrigin + quarterWidth;
        cornerY = yOrigin + halfWidth;
        cornerHeight = heightD + heightA >> 1;
        cornerUnderlay = underlayD + underlayA >> 1;
        cornerOverlay = overlayD + overlayA >> 1;
      } else if (cornerID == 13) {
        // Points 13 to 16 lie a quarter-cell inside each corner and copy that corner's values
        // unchanged.
        cornerX = xOrigin + quarterWidth;
        cornerY = yOrigin + quarterWidth;
        cornerHeight = heightA;
        cornerUnderlay = underlayA;
        cornerOverlay = overlayA;
      } else if (cornerID == 14) {
        cornerX = xOrigin + threeQuarterWidth;
        cornerY = yOrigin + quarterWidth;
        cornerHeight = heightB;
        cornerUnderlay = underlayB;
        cornerOverlay = overlayB;
      } else if (cornerID == 15) {
        cornerX = xOrigin + threeQuarterWidth;
        cornerY = yOrigin + threeQuarterWidth;
        cornerHeight = heightC;
        cornerUnderlay = underlayC;
        cornerOverlay = overlayC;
      } else {
        cornerX = xOrigin + quarterWidth;
        cornerY = yOrigin + threeQuarterWidth;
        cornerHeight = heightD;
        cornerUnderlay = underlayD;
        cornerOverlay = overlayD;
      }
      xCoords[j] = cornerX;
      // The vertex height goes into zCoords, and the ground-plane y position goes into yCoords.
      zCoords[j] = cornerHeight;
      yCoords[j] = cornerY;
      underlayColours[j] = cornerUnderlay;
      overlayColours[j] = cornerOverlay;
    }
    int[] shapeFaces = SHAPE_FACES[shape];
    // Four table entries per face, so shape 0's eight entries give two faces.
    int faceCount = shapeFaces.length / 4;
    faceVertexA = new int[faceCount];
    faceVertexB = new int[faceCount];
    faceVertexC = new int[faceCount];
    colourA = new int[faceCount];
    colourB = new int[faceCount];
    colourC = new int[faceCount];
    // faceTexture stays null when texture is -1, and the writes below check for that.
    if (texture != -1)
      faceTexture = new int[faceCount];
    int pos = 0;
    for (int i = 0; i < faceCount; i++) {
      int type = shapeFaces[pos];
      int al = shapeFaces[pos + 1];
      int bl = shapeFaces[pos + 2];
      int cl = shapeFaces[pos + 3];
      pos += 4;
      // Positions 0 to 3 are the outer corners, so subtracting the variant modulo 4 rotates the
      // triangle, e.g. shape 0, variant 1: the face 1, 2, 3 becomes positions 0, 1, 2 and the face
      // 0, 1, 3 becomes positions 3, 0, 2.
      if (al < 4)
        al = al - variant & 3;
      if (bl < 4)
        bl = bl - variant & 3;
      if (cl < 4)
        cl = cl - variant & 3;
      // Positions 4 and 5 are not rotated here, because their points were already remapped when
      // the vertices were built.
      faceVertexA[i] = al;
      faceVertexB[i] = bl;
      faceVertexC[i] = cl;
      // Type 0 faces take their values from the underlay corners and get -1 in faceTexture; type 1
      // faces use the overlay corners and get texture.
      if (type == 0) {
        colourA[i] = underlayColours[al];
        colourB[i] = underlayColours[bl];
        colourC[i] = underlayColours[cl];
        if (faceTexture != null)
          faceTexture[i] = -1;
      } else {
        colourA[i] = overlayColours[al];
        colourB[i] = overlayColours[bl];
        colourC[i] = overlayColours[cl];
        if (faceTexture != null)
          faceTexture[i] = texture;
      }
    }
    int minBound = heightA;
    int maxBound = heightB;
    if (heightB < minBound)
      minBound = heightB;
    if (heightB > maxBound)
      maxBound = heightB;
    if (heightC < minBound)
      minBound = heightC;
    if (heightC > maxBound)
      maxBound = heightC;
    if (heightD < minBound)
      minBound = heightD;
    if (heightD > maxBound)
      maxBound = heightD;
    int lowBound = minBound / 14;
    int highBound = maxBound / 14;
  }
  
  static {
    scratchD = new int[6];
    scratchC = new int[6];
    scratchE = new int[6];
  }
}
