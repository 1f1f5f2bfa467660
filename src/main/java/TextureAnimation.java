/**
 * Texture built from up to four sprite layers. Rendering produces a base
 * frame followed by three progressively darker copies of it, and the whole
 * buffer can then be scrolled in one of four directions.
 */
final class TextureAnimation extends BaseScene {

    // ─── Scroll direction (1-4) ───
    int direction;

    // ─── Rendered pixels: four copies of a size x size frame ───
    int[] pixels;

    // ─── Animation parameters ───
    private int speed;
    int duration;
    boolean wrapping;
    private int[] layerOffsets;


    // ─── Scratch buffer reused across scroll calls ───
    private static int[] scratchBuffer;
    static int packet68Count;
    static int packet148Count;

    // ─── Per-layer parameters and colour tints ───
    private int[] layerAlpha;
    private int[] layerTints;

    // ─── Sprite IDs for compositing layers ───
    private int[] layerIds;

    // ─── State ───
    boolean ready = false;

    // ────────────────────────────────────────────────────────────
    //  Release
    // ────────────────────────────────────────────────────────────
    final void releasePixels(){
        // Scrolling is a no-op until render succeeds again.
        pixels = null;
    }

    // ────────────────────────────────────────────────────────────
    //  Scrolling
    // ────────────────────────────────────────────────────────────

    /**
     * Scrolls the texture by {@code offset} steps scaled by the speed,
     * applying the same shift to all four brightness copies.
     */
    final void scroll(int offset) {
        // pixels is null before the first successful render and after releasePixels; scrolling
        // does nothing then.
        if (pixels == null){
            return;
        }

        // ─── Row shift (directions 1 and 3) ───
        if (direction == 1 || direction == 3) {
            // Ensure the scratch buffer is large enough
            if (scratchBuffer == null || scratchBuffer.length < pixels.length) {
                // The scratch buffer only ever grows. It is static and shared by every instance,
                // and it trades places with pixels at the end of each scroll.
                scratchBuffer = new int[pixels.length];
            }

            // Determine row width based on total pixel count
            int rowWidth;
            // 16384 is 4 * 64 * 64, so this is a 64-wide texture. Any other length is treated as
            // 128 wide (4 * 128 * 128 = 65536), so pixels must come from render.
            if (pixels.length == 16384){
                rowWidth = 64;
            } else {
                rowWidth = 128;
            }

            // Quarter size = pixels / 4 (scroll operates per quarter)
            int quarterSize = pixels.length / 4;

            // Compute the scroll shift, scaled by row width and speed
            int shift = rowWidth * offset * speed;

            // Wrap mask for the quarter buffer
            int mask = quarterSize - 1;

            // direction 1 negates the shift
            if (direction == 1) {
                // A shift of whole rows moves the frame vertically. For example rowWidth 128,
                // offset 1, speed 2 gives 256 entries, which is two rows.
                shift = -shift;
            }

            // Apply the shift to all four quarters
            for (int i = 0; i < quarterSize; i++) {
                // The addition happens before the mask. The mask acts as a wrap only because
                // quarterSize is a power of two (4096 or 16384), and it also wraps negative
                // shifts: i 0, shift -64, mask 4095 gives 4032.
                int srcIdx = i + shift & mask;
                scratchBuffer[i] = pixels[srcIdx];
                // The same source index is used in every quarter, so the three darker copies stay
                // aligned with the base frame.
                scratchBuffer[i + quarterSize] = pixels[srcIdx + quarterSize];
                scratchBuffer[i + quarterSize + quarterSize] = pixels[srcIdx + quarterSize + quarterSize];
                scratchBuffer[i + quarterSize + quarterSize + quarterSize] = pixels[srcIdx + quarterSize + quarterSize + quarterSize];
            }

            // Swap the scroll target (which is now scratchBuffer) with pixels
            int[] temp = pixels;
            // Swapping avoids a copy back. The old pixel array becomes the shared scratch buffer
            // for the next call.
            pixels = scratchBuffer;
            scratchBuffer = temp;
        }

        // ─── Column shift within each row (directions 2 and 4) ───
        if (direction == 2 || direction == 4) {
            // Ensure the scratch buffer is large enough
            if (scratchBuffer == null || scratchBuffer.length < pixels.length) {
                scratchBuffer = new int[pixels.length];
            }

            // Determine row width based on total pixel count
            int rowWidth;
            if (pixels.length == 16384){
                rowWidth = 64;
            } else {
                rowWidth = 128;
            }

            // Quarter size = pixels / 4 (scroll operates per quarter)
            int quarterSize = pixels.length / 4;

            // Compute the scroll shift, scaled by speed only
            int shift = offset * speed;

            // Wrap mask for row width
            int mask = rowWidth - 1;

            // direction 2 negates the shift
            if (direction == 2) {
                shift = -shift;
            }

            // Apply the shift row by row to all four quarters
            for (int row = 0; row < quarterSize; row += rowWidth) {
                // row steps by rowWidth, so it is the index of a row's first pixel, not a row
                // number.
                for (int col = 0; col < rowWidth; col++) {
                    int destIdx = row + col;
                    // Only the column is masked, so pixels leaving one edge re-enter at the other
                    // edge of the same row. With rowWidth 64, col 62 and shift 5 read column 3.
                    int srcIdx = row + (col + shift & mask);
                    scratchBuffer[destIdx] = pixels[srcIdx];
                    scratchBuffer[destIdx + quarterSize] = pixels[srcIdx + quarterSize];
                    scratchBuffer[destIdx + quarterSize + quarterSize] = pixels[srcIdx + quarterSize + quarterSize];
                    scratchBuffer[destIdx + quarterSize + quarterSize + quarterSize] = pixels[srcIdx + quarterSize + quarterSize + quarterSize];
                }
            }

            // Swap the scroll target (which is now scratchBuffer) with pixels
            int[] temp = pixels;
            pixels = scratchBuffer;
            scratchBuffer = temp;
        }
    }

    // ────────────────────────────────────────────────────────────
    //  Decoding
    // ────────────────────────────────────────────────────────────

    /**
     * Construct from a packet buffer.
     */
    TextureAnimation(PacketBuffer buffer) {
        // The fields are read in a fixed order: duration, wrapping, layer count, ids, offsets,
        // alpha, tints, direction, speed.
        duration = buffer.readShortBE(-1);                       // animation duration
        wrapping = buffer.readSignedByte(true) == 1;           // wrapping mode
        int layerCount = buffer.readSignedByte(true);            // number of composite layers (1-4)
        // Only 1 to 4 layers are accepted; any other count aborts decoding.
        if (layerCount < 1 || layerCount > 4){
            throw new RuntimeException();
        }

        // Read sprite IDs for each layer
        layerIds = new int[layerCount];
        for (int i = 0; i < layerCount; i++){
            layerIds[i] = buffer.readShortBE(-1);
        }

        // Read layer blend offsets (only needed if more than 1 layer)
        if (layerCount > 1) {
            // Layer 0 has no offset or alpha entry, so these arrays hold layerCount - 1 values and
            // are indexed by i - 1.
            layerOffsets = new int[layerCount - 1];
            for (int i = 0; i < layerCount - 1; i++){
                layerOffsets[i] = buffer.readSignedByte(true);
            }
        }

        // Read layer alpha/blend mode (only needed if more than 1 layer)
        if (layerCount > 1) {
            layerAlpha = new int[layerCount - 1];
            for (int i = 0; i < layerCount - 1; i++){
                layerAlpha[i] = buffer.readSignedByte(true);
            }
        }

        // Read per-layer colour tints
        layerTints = new int[layerCount];
        for (int i = 0; i < layerCount; i++){
            layerTints[i] = buffer.readInt(-708753192);
        }

        direction = buffer.readSignedByte(true);     // scroll direction
        speed = buffer.readSignedByte(true);             // scroll speed
        // Pixel data is built only by render.
        pixels = null;                       // no pixel data yet
    }

    // ────────────────────────────────────────────────────────────
    //  Rendering
    // ────────────────────────────────────────────────────────────

    /**
     * Render this texture to a packed-RGB pixel array.
     *
     * <p>The output holds four frames of {@code size * size} pixels stored
     * contiguously: the base frame followed by three darker copies of it.
     *
     * @param brightness brightness passed to the palette adjustment
     * @param size       base texture edge length (128 or 64)
     * @param archive    file archive providing sprite data
     * @return           {@code true} if all layer files were available
     */
    final boolean render(double brightness, int size, FileArchive archive) {
        // Check all layer sprites are available in the archive
        for (int i = 0; i < layerIds.length; i++) {
            // If any layer file is missing, render returns before allocating, so pixels keeps its
            // previous contents.
            if (archive.getEntryOrFile(layerIds[i], 0) == null) {
                return false;
            }
        }

        // Output buffer is 4x the base size to fit the four brightness copies
        int sizeSquared = size * size;
        // Size 128 gives 16384 * 4 = 65536 entries and size 64 gives 16384, which are the two
        // lengths scroll recognises.
        pixels = new int[sizeSquared * 4];

        // Composite each layer onto the output
        for (int i = 0; i < layerIds.length; i++) {
            // Fetch this layer's indexed sprite
            IndexedSprite sprite = SpriteDefinition.loadIndexedSprite(layerIds[i], -121, archive);
            sprite.expandToFullSize();
            byte[] indexedPixels = sprite.pixels;
            int[] palette = sprite.palette;

            // Tint grey palette entries when the tint's top byte is 3
            int tint = layerTints[i];
            // -0x1000000 masks the top byte. Tinting applies only when that byte is exactly 3.
            if ((tint & -0x1000000) == 0x3000000) {
                int tintRB = tint & 0xFF00FF;
                int tintG = tint >> 8 & 0xFF;
                for (int p = 0; p < palette.length; p++) {
                    int c = palette[p];
                    // This holds only when red, green and blue are equal, i.e. a grey such as
                    // 0x404040. The grey level then scales the tint.
                    if ((c & 0xFFFF) == c >> 8) {
                        int alpha = c & 0xFF;
                        // Red and blue are scaled in one multiply and green separately. For tint
                        // 0x03FF8000 and grey 0x808080: RB 0xFF0000 * 0x80 >> 8 gives 0x7F0000,
                        // and G 0x80 * 0x80 gives 0x4000, so the result is 0x7F4000.
                        palette[p] = tintRB * alpha >> 8 & 0xFF00FF | (tintG * alpha & 0xFF00);
                    }
                }
            }

            // Apply brightness to all palette entries
            for (int j = 0; j < palette.length; j++) {
                // Brightness is applied after tinting, so tinted entries are adjusted as well.
                palette[j] = CacheUtil.applyBrightness(palette[j], brightness);
            }

            // Layer 0 has no stored offset; other layers read their offset
            int layerOffset;
            if (i == 0){
                layerOffset = 0;
            } else {
                layerOffset = layerOffsets[i - 1];
            }

            // A layer is drawn only with a zero offset, and each drawn layer writes every pixel of
            // the base frame.
            if (layerOffset == 0) {
                if (sprite.width == size) {
                    // Sprite matches target size: 1:1 copy
                    for (int p = 0; p < sizeSquared; p++) {
                        // & 0xFF turns the signed byte into a palette index from 0 to 255. A 1:1
                        // copy reads size * size bytes from the sprite.
                        pixels[p] = palette[indexedPixels[p] & 0xFF];
                    }
                } else if (sprite.width == 64 && size == 128) {
                    // Upscale 64 -> 128 (2x nearest-neighbour)
                    int out = 0;
                    for (int y = 0; y < size; y++) {
                        for (int x = 0; x < size; x++) {
                            // The source rows are 64 wide. For example x 5, y 3 reads index 2 + 64
                            // = 66.
                            pixels[out++] = palette[indexedPixels[(x >> 1) + (y >> 1 << 6)] & 0xFF];
                        }
                    }
                } else {
                    // Size pairs other than equal, 64 to 128, or 128 to 64 are rejected.
                    if (sprite.width != 128 || size != 64){
                        throw new RuntimeException();
                    }
                    // Downscale 128 -> 64 (2x nearest-neighbour)
                    int out = 0;
                    for (int y = 0; y < size; y++) {
                        for (int x = 0; x < size; x++) {
                            // This reads every other pixel of every other 128-wide row. For
                            // example x 5, y 3 reads index 10 + 768 = 778.
                            pixels[out++] = palette[indexedPixels[(x << 1) + (y << 1 << 7)] & 0xFF];
                        }
                    }
                }
            }
        }

        // Generate three darker copies of the base frame.
        for (int p = 0; p < sizeSquared; p++) {
            // 0xF8F8FF clears the low three bits of red and green. Because of that, the shifts
            // below cannot spill one channel's bits into the next, and each subtraction needs no
            // borrow.
            pixels[p] &= 16316671;  // 0xF8F8FF mask

            // Worked example: val 0xF8F8FF, val >>> 3 = 0x1F1F1F, and the difference 0xD9D9E0
            // masked gives 0xD8D8E0.
            int val = pixels[p];
            pixels[p + sizeSquared] = val - (val >>> 3) & 16316671;  // 87.5% brightness
            pixels[p + sizeSquared + sizeSquared] = val - (val >>> 2) & 16316671;  // 75% brightness
            pixels[p + sizeSquared + sizeSquared + sizeSquared] = val - (val >>> 2) - (val >>> 3) & 16316671;  // 62.5% brightness
        }
        return true;
    }

    /**
     * Static cleanup: drop the shared scratch buffer.
     */
    public static void releaseScratch() {
        // The next row or column scroll allocates a new scratch buffer.
        scratchBuffer = null;
    }
}
