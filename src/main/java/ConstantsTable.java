/**
 * The silent music backend (used when no MIDI device or sound sink opens; it plays nothing), and
 * a holder of loop and loading statics: the tick counter, the update-server connect stage, the
 * id-255 disk store, panel titles, and the path finder that sends the walk packets.
 */
final class ConstantsTable extends Icon {
    /** Logic ticks since start; bumped once per tick by client.runFrame. */
    static int tick;
    static int defaultCache;
    /** The step of the update-server connection that client.pollConnection runs next (0-4). */
    static int connectStage;
    static SectorStore cacheStore;
    static TextLabel loadingTitle = StringTable.create("Loading, one moment.", -10983);
    static TextLabel loadingPanelTitle = StringTable.create("Loading, one moment.", -10983);
    static TextLabel loginContext = StringTable.create("", -10983);
    /** Ends the message that asks to take a name off the ignore list before adding it. */
    static TextLabel offIgnoreListText = StringTable.create(" off your ignore list.", -10983);
    /** Joins the x and y of a map region in its group names, as in m50.50. */
    static TextLabel coordSeparator = StringTable.create(".", -10983);
    static byte[][][] underlayIds;
    static int[] rowValues;
    static int packet184Count;

    /** Opcodes of the walk packets: a click on the ground, on the minimap, and toward a target. */
    private static final int[] WALK_OPCODES = {164, 248, 165};

    /**
     * The opcode of the answer to the server's reflection checks (packet 97), sent by FontSet.answerChecks;
     * no other client packet uses it.
     */
    static final int CHECK_REPLY_OPCODE = 97;

    ConstantsTable(TaskQueue queue) {
    }

    final void load(int volume, byte[] song, int offset, boolean loop) {
    }

    final void process(int guard) {
    }

    final void setLevel(int volume, byte guard) {
    }

    final void adjustLevel(int volume, int fade, byte guard) {
    }

    final void reset(boolean stop) {
    }

    /**
     * Finds a path on the current plane's collision map from (srcX, srcY) to the target and
     * sends it as a walk packet; true when one was sent. The target is the tile (destX, destY);
     * with sizeX and sizeY non-zero it is any tile beside that area, and with a non-zero shape
     * (an object's shape plus one) it is a tile from which the wall (shapes 0-3 and 9) or wall
     * decoration (4-8) of that rotation is reached. When none can be reached and closest is set, the reachable tile nearest to the
     * target (within 10 tiles) is walked to. type picks the packet: 0 a ground click, 1 a
     * minimap click (the caller appends 14 more bytes, counted in the size byte here), 2 a walk
     * toward an entity or object. The packet is [size][u16 x][u16 y] followed by one signed
     * (dx, dy) byte pair for each further turn point (at most 24) and a run byte, all absolute
     * coordinates and deltas in tiles.
     */
    static final boolean walkTo(boolean closest, int destY, int guard, int sizeX, int rotation, int type, int shape,
            int sizeY, int destX, int srcX, int accessMask, int srcY) {
        CollisionMap map = WorldRenderer.selectedElements[TextLabel.plane];
        int[][] flags = map.flags;
        int[][] via = new int[104][104];
        int[][] distance = new int[104][104];
        for (int x = 0; x < 104; x++) {
            java.util.Arrays.fill(distance[x], 99999999);
        }
        int[] queueX = new int[4096];
        int[] queueY = new int[4096];
        int head = 0;
        int tail = 0;
        via[srcX][srcY] = 99;
        distance[srcX][srcY] = 0;
        queueX[tail] = srcX;
        queueY[tail++] = srcY;
        boolean found = false;
        int x = srcX;
        int y = srcY;
        while (head != tail) {
            x = queueX[head];
            y = queueY[head];
            head = (head + 1) & 0xfff;
            if (x == destX && y == destY) {
                found = true;
                break;
            }
            if (shape != 0) {
                if ((shape < 5 || shape == 10) && map.isWalkableStep((byte) 0, y, rotation, x, shape - 1, destX, destY)) {
                    found = true;
                    break;
                }
                if (shape < 10 && map.isWalkableDirection(rotation, 1, x, destX, destY, y, shape - 1)) {
                    found = true;
                    break;
                }
            }
            if (sizeX != 0 && sizeY != 0 && map.isReachable(destY, sizeX, sizeY, y, x, destX, (byte) 64, accessMask)) {
                found = true;
                break;
            }
            int next = distance[x][y] + 1;
            // Direction codes say where the step came from: 1 south, 2 west, 4 north, 8 east,
            // and their sums for the diagonals.
            if (x > 0 && via[x - 1][y] == 0 && (flags[x - 1][y] & 0x1280108) == 0) {
                tail = push(queueX, queueY, tail, x - 1, y, via, distance, 2, next);
            }
            if (x < 103 && via[x + 1][y] == 0 && (flags[x + 1][y] & 0x1280180) == 0) {
                tail = push(queueX, queueY, tail, x + 1, y, via, distance, 8, next);
            }
            if (y > 0 && via[x][y - 1] == 0 && (flags[x][y - 1] & 0x1280102) == 0) {
                tail = push(queueX, queueY, tail, x, y - 1, via, distance, 1, next);
            }
            if (y < 103 && via[x][y + 1] == 0 && (flags[x][y + 1] & 0x1280120) == 0) {
                tail = push(queueX, queueY, tail, x, y + 1, via, distance, 4, next);
            }
            if (x > 0 && y > 0 && via[x - 1][y - 1] == 0 && (flags[x - 1][y - 1] & 0x128010e) == 0
                    && (flags[x - 1][y] & 0x1280108) == 0 && (flags[x][y - 1] & 0x1280102) == 0) {
                tail = push(queueX, queueY, tail, x - 1, y - 1, via, distance, 3, next);
            }
            if (x < 103 && y > 0 && via[x + 1][y - 1] == 0 && (flags[x + 1][y - 1] & 0x1280183) == 0
                    && (flags[x + 1][y] & 0x1280180) == 0 && (flags[x][y - 1] & 0x1280102) == 0) {
                tail = push(queueX, queueY, tail, x + 1, y - 1, via, distance, 9, next);
            }
            if (x > 0 && y < 103 && via[x - 1][y + 1] == 0 && (flags[x - 1][y + 1] & 0x1280138) == 0
                    && (flags[x - 1][y] & 0x1280108) == 0 && (flags[x][y + 1] & 0x1280120) == 0) {
                tail = push(queueX, queueY, tail, x - 1, y + 1, via, distance, 6, next);
            }
            if (x < 103 && y < 103 && via[x + 1][y + 1] == 0 && (flags[x + 1][y + 1] & 0x12801e0) == 0
                    && (flags[x + 1][y] & 0x1280180) == 0 && (flags[x][y + 1] & 0x1280120) == 0) {
                tail = push(queueX, queueY, tail, x + 1, y + 1, via, distance, 12, next);
            }
        }
        if (!found) {
            if (!closest) {
                return false;
            }
            int best = 1000;
            int bestSteps = 100;
            for (int cx = destX - 10; cx <= destX + 10; cx++) {
                for (int cy = destY - 10; cy <= destY + 10; cy++) {
                    if (cx < 0 || cy < 0 || cx >= 104 || cy >= 104 || distance[cx][cy] >= 100) {
                        continue;
                    }
                    int dx = cx < destX ? destX - cx : cx > destX + sizeX - 1 ? cx - (destX + sizeX - 1) : 0;
                    int dy = cy < destY ? destY - cy : cy > destY + sizeY - 1 ? cy - (destY + sizeY - 1) : 0;
                    int cost = dx * dx + dy * dy;
                    if (cost < best || cost == best && distance[cx][cy] < bestSteps) {
                        best = cost;
                        bestSteps = distance[cx][cy];
                        x = cx;
                        y = cy;
                    }
                }
            }
            if (best == 1000) {
                return false;
            }
        }
        if (x == srcX && y == srcY && type != 1) {
            return false;
        }
        // Walks back from the end, keeping the tiles where the direction changes.
        int[] pathX = new int[4096];
        int[] pathY = new int[4096];
        int count = 0;
        pathX[count] = x;
        pathY[count++] = y;
        int last = via[x][y];
        while (x != srcX || y != srcY) {
            int dir = via[x][y];
            if (dir != last) {
                last = dir;
                pathX[count] = x;
                pathY[count++] = y;
            }
            if ((dir & 2) != 0) {
                x++;
            } else if ((dir & 8) != 0) {
                x--;
            }
            if ((dir & 1) != 0) {
                y++;
            } else if ((dir & 4) != 0) {
                y--;
            }
        }
        // Only the 25 points nearest the start are sent.
        int lowest = count > 25 ? count - 25 : 0;
        int size = 2 * (count - 1 - lowest) + 5 + (type == 1 ? 14 : 0);
        PacketBuffer out = BlurBuffer.out;
        out.putOpcode(WALK_OPCODES[type], true);
        out.writeByteOpt(0, size);
        int first = count - 1;
        out.writeShort((byte) 91, pathX[first] + Icon.baseX);
        out.writeShort((byte) 91, pathY[first] + LinkedNodeList.baseY);
        for (int step = first - 1; step >= lowest; step--) {
            out.writeByteOpt(0, pathX[step] - pathX[first]);
            out.writeByteOpt(0, pathY[step] - pathY[first]);
        }
        out.writeByteOpt(0, 0);
        return true;
    }

    private static int push(int[] queueX, int[] queueY, int tail, int x, int y, int[][] via, int[][] distance,
            int from, int steps) {
        queueX[tail] = x;
        queueY[tail] = y;
        via[x][y] = from;
        distance[x][y] = steps;
        return (tail + 1) & 0xfff;
    }

    /** Releases the statics. */
    static final void clearConstants(byte guard) {
        cacheStore = null;
        loadingTitle = null;
        loadingPanelTitle = null;
        loginContext = null;
        offIgnoreListText = null;
        coordSeparator = null;
        underlayIds = null;
        rowValues = null;
    }
}
