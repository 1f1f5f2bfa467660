/*
 * Renders an interface's widget tree and also holds a set of unrelated static client helpers:
 * bit-level reading of the local player's movement, a position-based region flag, an entry-code
 * test, a checksum wrapper, renderer setup and static clean-up. drawComponent walks
 * ActiveWidget.widgetLists[interfaceId] and draws, by type, each child whose parentId equals its
 * parentId argument. For type 0 containers it calls itself with the container's box as clip and
 * the container's index as the new parentId, so one top-level call covers the whole tree and its
 * boolean tells whether everything was ready. Instances hold one AnimationFrames per file of an
 * archive group, which the constructor builds with shared bases and isSpriteHidden reads. The
 * constructor and every method rethrow any RuntimeException through MapRegionLoader2.wrapException
 * with a text of their arguments, and each method except reset bumps its own call counter.
 */
import java.awt.Canvas;

/**
 * Instances carry only the frames array. Every other field, and every method except
 * isSpriteHidden, is static and shared by all instances.
 */
final class WidgetRenderer extends Entity {
    /**
     * Counts each call. menuSlots is dropped afterwards unless b is -82.
     */
    static final void fadeOutSong(int fade, byte b) {
        try {
            // fade is handed to FadePlayer.playWithFade before anything else happens. A throw from
            // it skips the flushCalls increment and the menuSlots test, and the catch wraps it
            // with fade and b.
            FadePlayer.playWithFade(false, fade, 0, null, b ^ 0xffffc4ca);
            flushCalls++;
            // With b == -82 this returns before menuSlots is cleared, so the array survives.
            if (b == -82)
                return;
            menuSlots = null;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("hd.B(").append(fade).append(',').append(b).append(')').toString());
        }
    }

    /**
     * Returns the hasAlpha flag of the frame set at spriteId. When a is false, the clearing call
     * runs first, so menuSlots is already null even if the lookup then fails.
     */
    final boolean isSpriteHidden(boolean a, int spriteId) {
        try {
            hiddenCalls++;
            // When a is false, fadeOutSong(47, -46) runs first. That clears menuSlots, since -46 is
            // not -82.
            if (!a)
                fadeOutSong(47, (byte) -46);
            // A negative or too large spriteId, or an entry the constructor never filled and so
            // still null, throws here. The catch wraps that exception with a and spriteId.
            return frames[spriteId].hasAlpha;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("hd.A(").append(a).append(',').append(spriteId).append(')').toString());
        }
    }

    /**
     * Reads the local player's movement block from Bits.inBuffer in a fixed bit order: one update
     * bit, a 2-bit type, then fields that depend on the type. The align call and the optionCalls
     * increment happen on every call, even when the step test below returns without reading any
     * bits.
     */
    static final void readLocalPlayerMove(int step) {
        try {
            Bits.inBuffer.align(17591);
            optionCalls++;
            // Past this test step is always 7, so each second readBits argument below that is
            // derived from step has one fixed value.
            if (step != 7) {
                return;
            }
            // A clear first bit ends the read after that single bit, and nothing is queued on the
            // player.
            if (Bits.inBuffer.readBits(1, -101) == 0)
                return;
            // Bits consumed per call, counting the update bit, are 3 for type 0, 7 for type 1, 10
            // for type 2 and 21 for type 3. The writer must use the same layouts, or every later
            // read in the buffer shifts.
            int type = Bits.inBuffer.readBits(2, -120);
            if (type == 0) {
                // Appends 2047 at FontSetF.maskCount and advances that index. Every branch below
                // that reads a set flag bit does the same.
                CollisionMap.maskedPlayers[FontSetF.maskCount++] = 2047;
                return;
            }
            if (type == 1) {
                // The 3-bit direction goes to pushStep with false. This is the only step here
                // queued with false, since both type 2 steps pass true.
                int direction = Bits.inBuffer.readBits(3, step - 129);
                CameraState.localPlayer.pushStep(direction, 64, false);
                // ~x == -2 is x == 1. The flag bit follows the direction, so the two reads cannot
                // be reordered.
                if (~Bits.inBuffer.readBits(1, -68) == -2) {
                    // When FontSetF.maskCount already equals the length of maskedPlayers, this
                    // write throws, and the catch wraps the exception with step.
                    CollisionMap.maskedPlayers[FontSetF.maskCount++] = 2047;
                }
                return;
            }
            if (type == 2) {
                // Both 3-bit values are used the same way as the type 1 direction, each passed to
                // pushStep with true. The first is queued before the second is read.
                int curX = Bits.inBuffer.readBits(3, -67);
                CameraState.localPlayer.pushStep(curX, 64, true);
                int curY = Bits.inBuffer.readBits(3, step - 82);
                CameraState.localPlayer.pushStep(curY, 64, true);
                if (~Bits.inBuffer.readBits(1, step - 60) == -2) {
                    CollisionMap.maskedPlayers[FontSetF.maskCount++] = 2047;
                }
            } else {
                if (type == 3) {
                    // In this layout the flag bit sits between the two 7-bit fields, not at the
                    // end as it does in types 1 and 2.
                    int z = Bits.inBuffer.readBits(7, step - 83);
                    if (Bits.inBuffer.readBits(1, -71) == 1) {
                        CollisionMap.maskedPlayers[FontSetF.maskCount++] = 2047;
                    }
                    int xd = Bits.inBuffer.readBits(7, -42);
                    // yd is a single bit. moveTo receives it as a boolean through ~yd == -2, which
                    // is yd == 1.
                    int yd = Bits.inBuffer.readBits(1, step ^ 0xffffffd7);
                    TextLabel.plane = Bits.inBuffer.readBits(2, -64);
                    // moveTo gets xd, the yd bit as a boolean, false and z, in that order. By then
                    // TextLabel.plane already holds the new 2-bit value, and z was the first of
                    // the fields read.
                    CameraState.localPlayer.moveTo(xd, ~yd == -2, false, z);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("hd.G(").append(step).append(')').toString());
        }
    }

    /**
     * Returns -68 without touching data unless key is 52. With key 52 the result comes from
     * SceneBuilder.crc32 with start 0 and the given length. The wrap text shows data only as {...}
     * or null, never its bytes.
     */
    static final int checksum(int length, byte[] data, byte key) {
        try {
            decodeCalls++;
            if (key != 52)
                return -68;
            return SceneBuilder.crc32(0, length, data, (byte) -125);
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("hd.H(").append(length).append(',').append(data != null ? "{...}" : "null").append(',').append(key).append(')').toString());
        }
    }

    /**
     * Passes y, 119, the entity's screenY and then its screenX, in that order, to
     * BlurBuffer.setPosition. A null entity throws before the call, and the catch wraps that
     * exception.
     */
    static final void projectEntity(MobEntity entity, int y, byte b) {
        try {
            positionCalls++;
            BlurBuffer.setPosition(y, 119, entity.screenY, entity.screenX);
            // Throws ArithmeticException whenever (b - 53) / 63 is 0, which holds for b from -9 to
            // 115. The position is already set by then. b = -82 gives -135 / 63 = -2 and 5 % -2 =
            // 1, so no exception.
            int guard = 5 % ((b - 53) / 63);
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("hd.E(").append(entity != null ? "{...}" : "null").append(',').append(y).append(',').append(b).append(')').toString());
        }
    }

    /**
     * Tells whether Clock.entryCodes[index] equals 17 once codes of 2000 or more are lowered by
     * 2000. Codes 17 and 2017 give true. 4017 gives false, because only one subtraction is made. A
     * negative index returns false before the array is read.
     */
    static final boolean isSpecialItem(int index, byte b) {
        try {
            specialCalls++;
            if (index < 0) {
                return false;
            }
            int itemId = Clock.entryCodes[index];
            // ~itemId <= -2001 is itemId >= 2000.
            if (~itemId <= -2001) {
                itemId -= 2000;
            }
            if (b != 54) {
                isSpecialItem(37, (byte) -35);
            }
            // ~itemId == -18 is itemId == 17.
            if (~itemId == -18) {
                return true;
            }
            return false;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("hd.I(").append(index).append(',').append(b).append(')').toString());
        }
    }

    /**
     * Draws the children of interface interfaceId whose parentId equals the parentId argument,
     * placed at baseX and at baseY minus scrollY, inside the clip baseX, baseY, clipRight,
     * clipMaxY. Returns false when the interface is not loaded or code is not 99, and also when a
     * needed sprite, icon or model was missing.
     */
    static final boolean drawComponent(int scrollY, int clipRight, int parentId, int mode, int baseX,
                                       int interfaceId, byte code, int clipMaxY, int baseY) {
        // The flag is read once into a local, so every branch of this call, though not of nested
        // calls, sees the same value.
        boolean debugFlag = client.debugFlag;
        try {
            drawCalls++;
            // While the interface's widgets are not loaded, the call draws nothing and leaves the
            // clip untouched.
            if (!Camera.isLoaded(interfaceId, 14585)) {
                return false;
            }
            // The clip is set before the code test, so a call with a code other than 99 still
            // changes the clip before it returns false. Nested calls always pass 99.
            Drawable.setClip(baseX, baseY, clipRight, clipMaxY);
            if (code != 99) {
                return false;
            }
            // Starts true and can only be lowered, by direct assignment or by &= with a nested
            // call's result. One missing piece anywhere in the subtree therefore makes the
            // top-level call return false.
            boolean allReady = true;
            // Children are indexed by widget index, and a child's parentId refers to that index. A
            // container passes its own childIndex as parentId to the nested call.
            InputDispatch[] children = ActiveWidget.widgetLists[interfaceId];
            int childIndex = 0;
            int testBound;
            if (debugFlag) {
                testBound = 0;
            } else {
                testBound = 1;
            }
            // Each pass either tests the bound, when testBound is set, or handles one child and
            // sets testBound again. Bound test and body therefore alternate, and the loop ends
            // through break once childIndex reaches children.length, since ~a <= ~b is a >= b.
            for (;;) {
                if (testBound != 0) {
                    if (~childIndex <= ~children.length) {
                        break;
                    }
                    testBound = 0;
                } else {
                    InputDispatch child = children[childIndex];
                    childBlock: {
                        // Null entries and children of other parents are skipped, but childIndex
                        // still advances past them.
                        if (child != null && (parentId == child.parentId || debugFlag)) {
                            // For widgets with a positive contentType, Viewport.updateWidget runs
                            // before the position, type and other fields below are read.
                            if (child.contentType > 0) {
                                Viewport.updateWidget((byte) -61, child);
                            }
                            int absX = child.x + baseX;
                            // Only y is shifted by this level's scrollY, so scrolling moves
                            // children vertically. For example, child.y 40, scrollY 25 and baseY
                            // 100 give absY 115.
                            int absY = -scrollY + child.y - -baseY;
                            // container: draws its children recursively
                            if (child.type == 0) {
                                // A hidden container that BlurBuffer.isHovered does not reveal
                                // is skipped together with its whole subtree.
                                if (child.hidden
                                        && !BlurBuffer.isHovered(childIndex, (byte) -45, mode))
                                    break childBlock;
                                // Keeps scrollY within 0 to scrollHeight - height, applying the
                                // upper bound first. When content is shorter than the box, that
                                // bound is negative and the second test lifts it to 0. For
                                // example, scrollHeight 100, height 150 and scrollY 30 become -50
                                // and then 0.
                                if (-child.height + child.scrollHeight < child.scrollY) {
                                    child.scrollY = child.scrollHeight - child.height;
                                }
                                // ~scrollY > -1 is scrollY < 0.
                                if (~child.scrollY > -1) {
                                    child.scrollY = 0;
                                }
                                // The nested call gets the container's box, absX to absX + width
                                // and absY to absY + height, as its clip, along with the clamped
                                // scrollY. Its result is folded into allReady.
                                int newRightClip = absX - -child.width;
                                int newBottomClip = absY - -child.height;
                                allReady &= drawComponent(child.scrollY, newRightClip, childIndex, mode,
                                        absX, interfaceId, (byte) 99, newBottomClip, absY);
                                // The nested call left its own smaller clip in place. Restoring
                                // this level's clip keeps the scrollbar and later siblings from
                                // being cut to the container's box.
                                Drawable.setClip(baseX, baseY, clipRight, clipMaxY);
                                // ~height > ~scrollHeight is height < scrollHeight. A scrollbar is
                                // drawn only when the content is taller than the box, at the box's
                                // right edge, absX + width.
                                if (~child.height > ~child.scrollHeight) {
                                    ConfigLoader.drawScrollbar(absY, child.scrollHeight, child.height,
                                            (byte) 102, child.scrollY,
                                            absX - -child.width);
                                }
                            }
                            // No branch below matches type 1 or type 0, so those types draw
                            // nothing further here. Type 0 has already drawn its subtree above.
                            if (child.type != 1) {
                                // inventory grid
                                if (child.type == 2) {
                                    // For type 2, width and height count slots, not pixels. Rows
                                    // run 0 to height - 1 and columns 0 to width - 1, and
                                    // slotIndex advances row by row, so it equals rowIndex * width
                                    // + column.
                                    int slotIndex = 0;
                                    int rowIndex = 0;
                                    int testRow;
                                    if (debugFlag) {
                                        testRow = 0;
                                    } else {
                                        testRow = 1;
                                    }
                                    rows: for (;;) {
                                        if (testRow == 0) {
                                            int column = 0;
                                            int testColumn;
                                            if (debugFlag) {
                                                testColumn = 0;
                                            } else {
                                                testColumn = 1;
                                            }
                                            for (;;) {
                                                if (testColumn != 0) {
                                                    // ~child.width >= ~column is column >= width. After
                                                    // the last column, rowIndex advances and control
                                                    // goes through the rows loop to the row bound test
                                                    // at its foot.
                                                    if (~child.width >= ~column) {
                                                        rowIndex++;
                                                        testRow = 1;
                                                        continue rows;
                                                    }
                                                    testColumn = 0;
                                                    continue;
                                                }
                                                // Each cell is 32 pixels plus the spacing. With
                                                // columnSpacing 8, column 2 starts at absX + 80, and
                                                // with lineSpacing 4, row 1 starts at absY + 36.
                                                int yBase = absY - -((32 - -child.lineSpacing) * rowIndex);
                                                int xBase = absX + (32 - -child.columnSpacing) * column;
                                                // ~slotIndex > -21 is slotIndex < 20. Only the first
                                                // 20 slots add their own offsets from slotOffsetX
                                                // and slotOffsetY.
                                                if (~slotIndex > -21) {
                                                    xBase += child.slotOffsetX[slotIndex];
                                                    yBase += child.slotOffsetY[slotIndex];
                                                }
                                                drawSlot: {
                                                    // itemIds holds item ids plus one, so a value of
                                                    // 0 or less marks an empty slot. An empty slot draws
                                                    // only its background sprite.
                                                    if (~child.itemIds[slotIndex] >= -1) {
                                                        // Background sprites apply to the first 20 slots
                                                        // only. A widget without slotSprites draws nothing
                                                        // for its empty slots.
                                                        if (child.slotSprites == null || slotIndex >= 20) {
                                                            break drawSlot;
                                                        }
                                                        Bitmap slotSprite = child
                                                                .getSprite((byte) 33, slotIndex);
                                                        // A missing background sprite lowers allReady only
                                                        // while CollisionMap.ready is set. Either way, the
                                                        // slot is skipped.
                                                        if (slotSprite == null) {
                                                            if (!CollisionMap.ready)
                                                                break drawSlot;
                                                            allReady = false;
                                                            if (!debugFlag) {
                                                                break drawSlot;
                                                            }
                                                        }
                                                        slotSprite.draw(xBase, yBase);
                                                        if (!debugFlag) {
                                                            break drawSlot;
                                                        }
                                                    }
                                                    int dragOffsetX = 0;
                                                    int dragOffsetY = 0;
                                                    // Stored values are one above item ids, so a stored
                                                    // 1 means item 0.
                                                    int itemId = child.itemIds[slotIndex] - 1;
                                                    // Icons are drawn only if they lie within the clip
                                                    // with a 32 px margin, or belong to the slot being
                                                    // dragged. The dragged slot is the one where
                                                    // dragMode is non-zero and DragTarget.dragSlot matches.
                                                    // Literally the tests are xBase in (clipLeft - 32,
                                                    // clipRight) and yBase in (clipTop - 32,
                                                    // clipBottom).
                                                    if (xBase > -32 + Drawable.clipLeft && Drawable.clipRight > xBase
                                                            && ~yBase <
                                                            ~(-32 + Drawable.clipTop)
                                                            && ~yBase > ~Drawable.clipBottom
                                                            || ~ContextMenu.dragMode != -1
                                                            && ~DragTarget.dragSlot == ~slotIndex) {
                                                        // tintColor stays 0 unless
                                                        // InterfaceWidget.instanceCount is 1 and this slot
                                                        // and widget match SceneCount.selectedItemSlot and
                                                        // ItemConfigs.selectedItemComponent. In that case it
                                                        // becomes 16777215, which is 0xFFFFFF.
                                                        int tintColor = 0;
                                                        // Only the low five bits of a shift distance count,
                                                        // and here they are 16. The compared value is
                                                        // therefore interfaceId * 65536 + childIndex; for
                                                        // example, interface 12 and child 3 give 786435.
                                                        if (~InterfaceWidget.instanceCount == -2
                                                                && slotIndex == SceneCount.selectedItemSlot
                                                                && ItemConfigs.selectedItemComponent
                                                                == childIndex + (interfaceId << -1241455440)) {
                                                            tintColor = 16777215;
                                                        }
                                                        // The icon is built from the slot's count, the tint
                                                        // and the item id. A null result lowers allReady
                                                        // whatever CollisionMap.ready holds, unlike the
                                                        // sprite cases, and the slot is skipped.
                                                        Bitmap cachedIcon =
                                                                FileArchive.createOutlinedSprite(
                                                                        child.itemCounts[slotIndex],
                                                                        tintColor, itemId, (byte) 31);
                                                        if (cachedIcon == null) {
                                                            allReady = false;
                                                            if (!debugFlag)
                                                                break drawSlot;
                                                        }
                                                        drawIcon: {
                                                            // The drag path below runs only for the hovered slot
                                                            // while dragMode is non-zero and selectedComponent equals
                                                            // this packed id. Every other slot draws in place.
                                                            if (~ContextMenu.dragMode == -1
                                                                    || ~slotIndex != ~DragTarget.dragSlot
                                                                    || ConfigCache.selectedComponent !=
                                                                    (interfaceId << 218949232) - -childIndex) {
                                                                // The slot of the last item action is drawn at alpha
                                                                // 128 while highlightMode is set. The packed-id compare
                                                                // again shifts by 16.
                                                                if (ActiveWidget.highlightMode != 0
                                                                        && ~slotIndex ==
                                                                        ~Bits.selectedSlot
                                                                        && ~(childIndex + (interfaceId << 951925200))
                                                                        == ~FrameDelta.selectedComponent) {
                                                                    cachedIcon
                                                                            .drawTranslucent(xBase, yBase, 128);
                                                                    if (!debugFlag) {
                                                                        break drawIcon;
                                                                    }
                                                                }
                                                                cachedIcon
                                                                        .draw(xBase, yBase);
                                                                if (!debugFlag) {
                                                                    break drawIcon;
                                                                }
                                                            }
                                                            // the dragged item follows the mouse
                                                            dragOffsetY = -WorldRendererDrag.dragStart + InputDispatch.pointerY;
                                                            // Movements under 5 px in either direction snap to
                                                            // 0, so a click does not visibly shift the icon.
                                                            // ~dragOffsetY < 4 is dragOffsetY > -5.
                                                            if (dragOffsetY < 5 && ~dragOffsetY < 4)
                                                                dragOffsetY = 0;
                                                            dragOffsetX = GameStateReset.mouseX - Anchor.dragStartX;
                                                            // The same dead zone applies to x: an offset of -4
                                                            // to 4 becomes 0, while 6 stays 6.
                                                            if (dragOffsetX < 5 && dragOffsetX > -5)
                                                                dragOffsetX = 0;
                                                            // Until ArchiveStore.dragTicks reaches 5, the icon
                                                            // stays in its slot whatever the pointer offset.
                                                            if (ArchiveStore.dragTicks < 5) {
                                                                dragOffsetY = 0;
                                                                dragOffsetX = 0;
                                                            }
                                                            // The dragged icon is drawn at alpha 128, at its
                                                            // slot position moved by both offsets.
                                                            cachedIcon.drawTranslucent(dragOffsetX + xBase, dragOffsetY + yBase,
                                                                    128);
                                                            // A parentId of -1 means there is no enclosing
                                                            // widget whose scroll could be moved, so edge
                                                            // scrolling is skipped.
                                                            if (parentId != -1) {
                                                                // scroll the parent while dragging past its edges
                                                                InputDispatch parentWidget = children[parentId];
                                                                // ~clipTop < ~(yBase + dragOffsetY) is clipTop >
                                                                // yBase + dragOffsetY. The scroll happens only while the
                                                                // parent can still move toward 0.
                                                                if (~Drawable.clipTop < ~(yBase - -dragOffsetY)
                                                                        && parentWidget.scrollY > 0) {
                                                                    // Speed is a third of the overshoot times
                                                                    // elapsedCycles, capped at 10 * elapsedCycles and at the
                                                                    // current scrollY, so scrollY never goes negative.
                                                                    // Example: elapsedCycles 2 and overshoot 12 give 8.
                                                                    int step = Clock.elapsedCycles
                                                                            * (-yBase - dragOffsetY + Drawable.clipTop) / 3;
                                                                    if (step > 10 * Clock.elapsedCycles) {
                                                                        step = Clock.elapsedCycles * 10;
                                                                    }
                                                                    if (~parentWidget.scrollY > ~step) {
                                                                        step = parentWidget.scrollY;
                                                                    }
                                                                    parentWidget.scrollY -= step;
                                                                    // dragStart shifts by the same amount the content
                                                                    // moved. The next dragOffsetY then keeps the icon lined
                                                                    // up with the pointer.
                                                                    WorldRendererDrag.dragStart += step;
                                                                }
                                                                // The mirror test: the icon's far edge, yBase + 32 +
                                                                // dragOffsetY, passes clipBottom while scrollY is below
                                                                // scrollHeight - height.
                                                                if (~(dragOffsetY + (yBase - -32)) < ~Drawable.clipBottom
                                                                        && -parentWidget.height
                                                                        + parentWidget.scrollHeight > parentWidget.scrollY) {
                                                                    // Mirrors the upward case. The overshoot below
                                                                    // clipBottom times elapsedCycles, divided by 3, is
                                                                    // capped at 10 * elapsedCycles and at the room left,
                                                                    // scrollHeight - height - scrollY. For example,
                                                                    // elapsedCycles 1 and overshoot 45 give 15, which is
                                                                    // capped to 10, and to 6 if only 6 pixels of room
                                                                    // remain.
                                                                    int step = Clock.elapsedCycles * (yBase - -32
                                                                            + dragOffsetY - Drawable.clipBottom) / 3;
                                                                    if (~step < ~(Clock.elapsedCycles * 10)) {
                                                                        step = 10 * Clock.elapsedCycles;
                                                                    }
                                                                    if (step > parentWidget.scrollHeight
                                                                            + (-parentWidget.height - parentWidget.scrollY)) {
                                                                        step = -parentWidget.scrollY + (parentWidget.scrollHeight
                                                                                - parentWidget.height);
                                                                    }
                                                                    // dragStart moves opposite to the scroll, just as in
                                                                    // the upward case, where it grows while scrollY
                                                                    // falls.
                                                                    WorldRendererDrag.dragStart -= step;
                                                                    parentWidget.scrollY += step;
                                                                }
                                                            }
                                                        }
                                                        // The count is printed unless it is 1, and always
                                                        // when the icon's fullWidth is 33. It is drawn
                                                        // twice: first in 0, one pixel right and lower, then
                                                        // in 16776960 (0xFFFF00) on top. Both copies follow
                                                        // the drag offsets, which stay 0 for slots not being
                                                        // dragged.
                                                        if (cachedIcon.fullWidth == 33
                                                                || ~child
                                                                .itemCounts[slotIndex] != -2) {
                                                            int amount = child.itemCounts[slotIndex];
                                                            Fonts.mainFont.drawString(
                                                                    UiController.formatNumberAbbreviated(amount, code ^ 0xb),
                                                                    dragOffsetX + (xBase + 1), dragOffsetY + 10 + yBase, 0);
                                                            Fonts.mainFont.drawString(
                                                                    UiController.formatNumberAbbreviated(amount, 81),
                                                                    xBase + dragOffsetX, yBase + dragOffsetY + 9, 16776960);
                                                        }
                                                    }
                                                }
                                                // slotIndex and column advance for skipped and empty
                                                // slots too, so every index keeps matching its grid
                                                // cell.
                                                slotIndex++;
                                                column++;
                                                testColumn = 1;
                                            }
                                        }
                                        // Checked after each row. Once rowIndex reaches height,
                                        // the grid is done, and with debugFlag clear the other
                                        // type branches for this child are skipped.
                                        if (rowIndex >= child.height) {
                                            if (debugFlag) {
                                                break;
                                            }
                                            break childBlock;
                                        }
                                        testRow = 0;
                                    }
                                }
                                // filled or outlined rectangle
                                if (child.type == 3) {
                                    // Four fields compete here. When
                                    // SceneRenderer2.meetsRequirements holds, activeColor is used,
                                    // or activeHoverColor while hovered if that is not 0.
                                    // Otherwise color is used, or hoverColor while hovered if that
                                    // is not 0. A hover colour of 0 therefore means none, so black
                                    // cannot serve as a hover colour.
                                    int colorType;
                                    pickColor: {
                                        if (SceneRenderer2.meetsRequirements(child, 47)) {
                                            colorType = child.activeColor;
                                            if (!BlurBuffer.isHovered(childIndex, (byte) -45, mode) || ~child.activeHoverColor == -1) {
                                                break pickColor;
                                            }
                                            colorType = child.activeHoverColor;
                                            if (!debugFlag) {
                                                break pickColor;
                                            }
                                        }
                                        colorType = child.color;
                                        if (BlurBuffer.isHovered(childIndex, (byte) -45, mode)
                                                && ~child.hoverColor != -1) {
                                            colorType = child.hoverColor;
                                        }
                                    }

                                    // Non-zero alpha draws a blended fill with 256 minus the low
                                    // byte of alpha. Example: alpha 64 gives 192. outlineOnly
                                    // chooses drawRectOutlineAlpha over fillRectAlpha.
                                    if (~child.alpha != -1) {
                                        if (!child.outlineOnly) {
                                            // 0xff & alpha keeps only the low byte. An alpha of
                                            // 300 acts as 44 and draws at 212.
                                            Drawable.fillRectAlpha(absX, absY, child.width, child.height,
                                                    colorType, 256 - (0xff & child.alpha));
                                            if (!debugFlag) {
                                                break childBlock;
                                            }
                                        }
                                        Drawable.drawRectOutlineAlpha(absX, absY, child.width, child.height, colorType,
                                                -(0xff & child.alpha) + 256);
                                        if (!debugFlag) {
                                            break childBlock;
                                        }
                                    }
                                    // With alpha 0, outlineOnly draws only an outline. Otherwise
                                    // the box is filled solid.
                                    if (child.outlineOnly) {
                                        Drawable.drawRectOutline(absX, absY, child.width, child.height, colorType);
                                        if (!debugFlag) {
                                            break childBlock;
                                        }
                                    }
                                    // Reached with alpha 0 and outlineOnly false: a solid fill in
                                    // colorType.
                                    Drawable.fillRect(absX, absY, child.width, child.height, colorType);
                                    if (!debugFlag) {
                                        break childBlock;
                                    }
                                }
                                // text
                                if (~child.type == -5) {
                                    // fontId must be a valid index into Icon.fonts. Any other
                                    // value throws, and the catch wraps the exception with this
                                    // call's arguments.
                                    Panel textFont = Icon.fonts[child.fontId];
                                    TextLabel labelAlt = child.label;
                                    int colorType;
                                    pickText: {
                                        if (SceneRenderer2.meetsRequirements(child, code ^ 0x2e)) {
                                            colorType = child.activeColor;
                                            if (BlurBuffer.isHovered(childIndex, (byte) -45, mode)
                                                    && child.activeHoverColor != 0) {
                                                colorType = child.activeHoverColor;
                                            }
                                            // activeText replaces the label only when its
                                            // count(36) is positive. Otherwise the active colour
                                            // is kept with the normal label.
                                            if (child.activeText.count(36) <= 0) {
                                                break pickText;
                                            }
                                            labelAlt = child.activeText;
                                            if (!debugFlag) {
                                                break pickText;
                                            }
                                        }
                                        colorType = child.color;
                                        if (BlurBuffer.isHovered(childIndex, (byte) -45, mode)
                                                && ~child.hoverColor != -1) {
                                            colorType = child.hoverColor;
                                        }
                                    }
                                    // For actionType 6, awaitingResponse overrides both the colour
                                    // choice and the label.
                                    if (~child.actionType == -7 && ActiveWidget.awaitingResponse) {
                                        colorType = child.color;
                                        labelAlt = ActiveWidget.altText;
                                    }
                                    // Only while targetWidth is 479 (the chat box): 16776960 (0xFFFF00) becomes
                                    // 255 (0x0000FF), and 49152 (0x00C000) becomes 16777215
                                    // (0xFFFFFF).
                                    if (~Drawable.targetWidth == -480) {
                                        // ~x == -16776961 is x == 16776960. The second test sees
                                        // the first test's result, but 255 never equals 49152, so
                                        // at most one swap applies.
                                        if (~colorType == -16776961) {
                                            colorType = 255;
                                        }
                                        if (~colorType == -49153) {
                                            colorType = 16777215;
                                        }
                                    }

                                    // The chosen label passes through Npc.substituteTokens with -1
                                    // before drawLabel lays it out in the widget box. drawLabel
                                    // uses the widget's shadow, mode, padding and alignment
                                    // fields.
                                    textFont.drawLabel(Npc.substituteTokens(child, -1, labelAlt),
                                            absX, absY, child.width, child.height, colorType, child.shadowed,
                                            child.textMode, child.textPadding, child.textAlign);
                                    if (!debugFlag) {
                                        break childBlock;
                                    }
                                }
                                // sprite
                                if (child.type == 5) {
                                    // meetsRequirements decides which sprite getActiveSprite
                                    // returns. A null sprite lowers allReady only while
                                    // CollisionMap.ready is set, and the widget is skipped in both
                                    // cases.
                                    Bitmap spriteAlt = child.getActiveSprite(
                                            SceneRenderer2.meetsRequirements(child, 109), code - 169);
                                    if (spriteAlt == null) {
                                        if (!CollisionMap.ready) {
                                            break childBlock;
                                        }
                                        allReady = false;
                                        if (!debugFlag) {
                                            break childBlock;
                                        }
                                    }
                                    spriteAlt.draw(absX, absY);
                                    if (!debugFlag) {
                                        break childBlock;
                                    }
                                }
                                // model
                                if (~child.type == -7) {
                                    // Moves the drawing origin to the widget's centre; for
                                    // example, absX 40 and width 100 give x 90.
                                    CacheUtil.setOrigin(child.width / 2 + absX, child.height / 2 + absY);
                                    // Both shift distances reduce to 16 because only their low
                                    // five bits count. zoom scales the rotationX sine and cosine
                                    // entries into the two offsets that drawModel receives.
                                    int centerX = child.zoom * CacheUtil.sinTable[child.rotationX] >> -213898960;
                                    int centerY = child.zoom * CacheUtil.cosTable[child.rotationX] >> 769487984;
                                    // One result serves twice: it picks activeAnimation over
                                    // animationId and is passed on to getModel.
                                    boolean hover = SceneRenderer2
                                            .meetsRequirements(child, -120);
                                    int inventoryId;
                                    if (!hover) {
                                        inventoryId = child.animationId;
                                        if (debugFlag) {
                                            inventoryId = child.activeAnimation;
                                        }
                                    } else {
                                        inventoryId = child.activeAnimation;
                                    }
                                    Model model;
                                    pickModel: {
                                        // ~modelType == -6 is modelType == 5. That case draws the
                                        // character designer's appearance and ignores both model ids.
                                        if (~child.modelType == -6) {
                                            model = QueueBuffer.designAppearance
                                                    .buildComposite(false, -1, null, null, -1);
                                            if (!debugFlag) {
                                                break pickModel;
                                            }
                                        }
                                        // An animation id of -1 means no animation. With an
                                        // animation, the model comes from getModel with the loaded
                                        // definition and animationFrame. If that model is null,
                                        // the static model is not tried with debugFlag clear, and
                                        // the widget draws no model.
                                        if (inventoryId != -1) {
                                            SpriteDefinition animComposite = ArchiveLoader.loadDefinition(code ^ 0x6a,
                                                    inventoryId);
                                            model = child.getModel(hover,
                                                    CameraState.localPlayer.cameraMode, -1, child.animationFrame, animComposite);
                                            if (model != null || !CollisionMap.ready) {
                                                break pickModel;
                                            }
                                            allReady = false;
                                            if (!debugFlag) {
                                                break pickModel;
                                            }
                                        }

                                        // Reached when there is no animation id. For code 99, code
                                        // ^ 0xffffff9c is -1, the same third argument the animated
                                        // call passes. Frame -1 and a null definition take the
                                        // place of the animation inputs.
                                        model = child.getModel(hover,
                                                CameraState.localPlayer.cameraMode, code ^ 0xffffff9c, -1, null);
                                        if (model == null && CollisionMap.ready) {
                                            allReady = false;
                                        }
                                    }

                                    // A null model is skipped, but CacheUtil.reset still runs, so
                                    // every setOrigin above is matched by a reset.
                                    if (model != null) {
                                        model.drawModel(0, child.rotationY, 0, child.rotationX,
                                                0, centerX, centerY);
                                    }

                                    CacheUtil.reset();
                                    if (!debugFlag) {
                                        break childBlock;
                                    }
                                }
                                // item names in a grid
                                if (~child.type == -8) {
                                    // Type 7 walks the same width-by-height grid as type 2, but
                                    // each cell is 115 + columnSpacing wide and 12 + lineSpacing
                                    // tall. With columnSpacing 5, column 2 starts at absX + 240.
                                    Panel nameFont = Icon.fonts[child.fontId];
                                    int slotIndex = 0;
                                    int rowIndex = 0;
                                    int testRow;
                                    if (debugFlag) {
                                        testRow = 0;
                                    } else {
                                        testRow = 1;
                                    }
                                    nameRows: for (;;) {
                                        if (testRow == 0) {
                                            int column = 0;
                                            int testColumn;
                                            if (debugFlag) {
                                                testColumn = 0;
                                            } else {
                                                testColumn = 1;
                                            }
                                            for (;;) {
                                                if (testColumn != 0) {
                                                    if (~child.width >= ~column) {
                                                        rowIndex++;
                                                        testRow = 1;
                                                        continue nameRows;
                                                    }
                                                    testColumn = 0;
                                                    continue;
                                                }
                                                // Only positive stored values draw, and the
                                                // definition is looked up with the stored value
                                                // minus 1.
                                                if (child.itemIds[slotIndex] > 0) {
                                                    Npc iftype = InterfaceWidget
                                                            .loadDefinition((byte) 121, -1 + child.itemIds[slotIndex]);
                                                    TextLabel tileLabel = iftype.name;
                                                    // A definition without a name falls back to
                                                    // IconStore.nullLabel, so the label passed on below
                                                    // is not null.
                                                    if (tileLabel == null) {
                                                        tileLabel = IconStore.nullLabel;
                                                    }
                                                    // The separator and formatted amount are appended
                                                    // when the definition's dirty flag is set or the
                                                    // count is not 1. Otherwise a count of 1 shows the
                                                    // name alone.
                                                    if (iftype.dirty || ~child.itemCounts[slotIndex] != -2) {
                                                        tileLabel = PacketBuffer.joinLabels((byte) -48,
                                                                new TextLabel[]{tileLabel, FontSetF.separator,
                                                                        MidiChannelController.formatItemAmount((byte) -76,
                                                                                child.itemCounts[slotIndex])});
                                                    }
                                                    int startX = absX - -((child.columnSpacing + 115) * column);
                                                    int startY = absY + (12 + child.lineSpacing) * rowIndex;
                                                    // A textMode of 0 centres the name on startX + width
                                                    // / 2. Any other value draws it left-aligned from
                                                    // startX.
                                                    if (~child.textMode != -1) {
                                                        nameFont.drawLabelLeft(tileLabel, startX, startY,
                                                                child.color, child.shadowed);
                                                        if (debugFlag) {
                                                            nameFont.drawLabelCentered(tileLabel,
                                                                    startX + child.width / 2, startY, child.color, child.shadowed);
                                                        }
                                                    } else {
                                                        nameFont.drawLabelCentered(tileLabel, startX + child.width / 2,
                                                                startY, child.color, child.shadowed);
                                                    }
                                                }
                                                slotIndex++;
                                                column++;
                                                testColumn = 1;
                                            }
                                        }
                                        // This is the same row bound as the inventory grid:
                                        // ~rowIndex <= ~height is rowIndex >= height.
                                        if (~rowIndex <= ~child.height) {
                                            break;
                                        }
                                        testRow = 0;
                                    }
                                }
                                // tooltip box below the hovered widget
                                if (~child.type == -9 && ArchiveLoader.matchesState(childIndex, (byte) -66, mode)
                                        && ConfigLoader.active == ModeCheck.modeA) {
                                    // The tooltip is built in two phases of one loop. The
                                    // measuring phase keeps the widest line in maxTip and adds
                                    // lineHeight + 1 per line to rowCount. Once no text is left,
                                    // the box is placed and drawn, and the lines are split again
                                    // from a fresh token substitution and drawn.
                                    int maxTip = 0;
                                    int rowCount = 0;
                                    Panel boldFont = Npc.sharedCache;
                                    // code is 99 here, so code - 100 is -1. That is the same
                                    // argument the drawing phase passes to substituteTokens, so
                                    // measured and drawn text match.
                                    TextLabel lines = Npc.substituteTokens(child, code - 100, child.label);
                                    int testLines;
                                    if (debugFlag) {
                                        testLines = 0;
                                    } else {
                                        testLines = 1;
                                    }
                                    for (;;) {
                                        if (testLines != 0) {
                                            // ~count >= -1 is count <= 0. With nothing left to
                                            // measure, the size gets 6 pixels of width padding and
                                            // 7 of height padding on top of the measured text.
                                            if (~lines.count(36) >= -1) {
                                                rowCount += 7;
                                                maxTip += 6;
                                                // The box top lies 5 pixels below the widget. yEnd
                                                // holds the box's left x: it is right-aligned 5
                                                // pixels inside the widget's right edge, kept no
                                                // further left than absX + 5, and then pulled in so
                                                // the right side stays within clipRight.
                                                int start = absY - -child.height - -5;
                                                int yEnd = -maxTip - 5 + (child.width + absX);
                                                // Example: absX 100, width 50 and maxTip 80 give 65,
                                                // which is raised to 105. With clipRight 170, 105 +
                                                // 80 = 185 exceeds it, so yEnd becomes 90.
                                                if (~(absX + 5) < ~yEnd) {
                                                    yEnd = absX + 5;
                                                }
                                                // A box whose bottom would pass clipMaxY is moved up
                                                // so that its bottom rests on clipMaxY.
                                                if (~(start - -rowCount) < ~clipMaxY) {
                                                    start = clipMaxY - rowCount;
                                                }
                                                if (clipRight < maxTip + yEnd) {
                                                    yEnd = -maxTip + clipRight;
                                                }
                                                // The fill is 16777120 (0xFFFFA0) and the outline is
                                                // 0, both of exactly the measured size.
                                                Drawable.fillRect(yEnd, start, maxTip, rowCount, 16777120);
                                                Drawable.drawRectOutline(yEnd, start, maxTip, rowCount, 0);
                                                TextLabel tipText = child.label;
                                                // The first baseline sits lineHeight + 2 below the
                                                // box top, and each later line sits lineHeight + 1
                                                // lower, the same per-line height used when
                                                // measuring.
                                                int lineY = boldFont.lineHeight + start - -2;
                                                TextLabel remaining = Npc.substituteTokens(child, -1, tipText);
                                                int testRemaining;
                                                if (debugFlag) {
                                                    testRemaining = 0;
                                                } else {
                                                    testRemaining = 1;
                                                }
                                                for (;;) {
                                                    if (testRemaining != 0) {
                                                        if (remaining.count(36) <= 0) {
                                                            break;
                                                        }
                                                        testRemaining = 0;
                                                    } else {
                                                        // Splits at the next break found through
                                                        // CollisionMap.textCache; ~cutIndex != 0 is cutIndex
                                                        // != -1. With no break, the rest becomes the last
                                                        // line.
                                                        int cutIndex = remaining.indexOf(-2, CollisionMap.textCache);
                                                        TextLabel tipSlice;
                                                        if (~cutIndex != 0) {
                                                            tipSlice = remaining.substring(cutIndex, true, 0);
                                                            remaining = remaining.substring(63, cutIndex + 2);
                                                            if (debugFlag) {
                                                                tipSlice = remaining;
                                                                remaining = WorldRenderer.emptyTextAdjacent;
                                                            }
                                                        } else {
                                                            tipSlice = remaining;
                                                            remaining = WorldRenderer.emptyTextAdjacent;
                                                        }
                                                        // Every line starts 3 pixels inside the box's left
                                                        // edge, in colour 0 without shadow.
                                                        boldFont.drawLabelLeft(tipSlice, 3 + yEnd, lineY, 0, false);
                                                        lineY += boldFont.lineHeight - -1;
                                                        testRemaining = 1;
                                                    }
                                                }
                                                // The outer loop ends only here, after drawing. The
                                                // measuring branch never leaves the loop by itself.
                                                break;
                                            }
                                            testLines = 0;
                                        } else {
                                            // measure the tooltip one line at a time
                                            int cutIndex = lines.indexOf(-2, CollisionMap.textCache);
                                            TextLabel breakIndex;
                                            if (cutIndex != -1) {
                                                breakIndex = lines.substring(cutIndex, true, 0);
                                                lines = lines.substring(63, cutIndex - -2);
                                                if (debugFlag) {
                                                    breakIndex = lines;
                                                    lines = WorldRenderer.emptyTextAdjacent;
                                                }
                                            } else {
                                                breakIndex = lines;
                                                lines = WorldRenderer.emptyTextAdjacent;
                                            }
                                            // rowCount grows by lineHeight + 1 per line, and
                                            // maxTip only ever increases. For example, widths 40
                                            // and 70 with lineHeight 12 give maxTip 70 and
                                            // rowCount 26, which padding turns into 76 and 33.
                                            int lineWidth = boldFont.measure(breakIndex);
                                            rowCount += 1 + boldFont.lineHeight;
                                            if (~maxTip > ~lineWidth) {
                                                maxTip = lineWidth;
                                                testLines = 1;
                                                continue;
                                            }
                                            testLines = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // childIndex advances for every entry, whether drawn, skipped or hidden, so it
                    // always equals the array position that parentId values refer to.
                    childIndex++;
                    testBound = 1;
                }
            }
            return allReady;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("hd.C(").append(scrollY)
                    .append(',').append(clipRight).append(',').append(parentId).append(',')
                    .append(mode).append(',').append(baseX).append(',').append(interfaceId)
                    .append(',').append(code).append(',').append(clipMaxY).append(',').append(baseY)
                    .append(')').toString());
        }
    }

    /**
     * Starts a backend through LocDefinition2.initBackend and returns false if that fails. After
     * that, b alone decides the result. false returns false, with the backend call already made.
     * true returns true, and a positive capacity first replaces ActiveSlot.renderer with a new
     * SceneRenderer2 of that size. A capacity of 0 or less keeps the old renderer.
     */
    static final boolean prepareStream(boolean a, boolean b, TaskQueue queue, int capacity) {
        try {
            loadCalls++;
            if (!LocDefinition2.initBackend(a, queue, -95))
                return false;
            if (!b)
                return false;
            if (capacity > 0)
                ActiveSlot.renderer = new SceneRenderer2(capacity);
            return true;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("hd.D(").append(a).append(',').append(b).append(',').append(queue != null ? "{...}" : "null").append(',').append(capacity).append(')').toString());
        }
    }

    /**
     * Sets MapData.regionFlag from the local player's position offset by Icon.baseX and
     * LinkedNodeList.baseY. The flag is cleared first, raised to 1 inside either of two boxes, and
     * lowered again inside a third box that overlaps the first.
     */
    static final void updateRegionFlag(boolean a) {
        try {
            // The shift distance keeps only its low five bits, 7, so screenX is divided by 128,
            // rounding down, before Icon.baseX is added. For example, screenX 6400 with baseX 3072
            // gives 3122.
            int centerX = (CameraState.localPlayer.screenX >> 1625794695) - -Icon.baseX;
            regionCalls++;
            int centerY = LinkedNodeList.baseY + (CameraState.localPlayer.screenY >> 1305758919);
            MapData.regionFlag = 0;
            // The first box covers x 3053 to 3156 and y 3056 to 3136, both bounds inclusive.
            if (~centerX <= -3054 && centerX <= 3156 && centerY >= 3056
                    && centerY <= 3136) {
                MapData.regionFlag = 1;
            }
            // isSpecialItem with index -39 returns false at once. With a true, the only effect is
            // one more specialCalls count.
            if (a) {
                isSpecialItem(-39, (byte) -53);
            }
            // The second box covers x 3072 to 3118 and y 9492 to 9535.
            if (centerX >= 3072 && ~centerX >= -3119 && ~centerY <= -9493
                    && ~centerY >= -9536) {
                MapData.regionFlag = 1;
            }
            // Tested last, so it overrides the first box where they overlap: x 3139 to 3199 and y
            // 3008 to 3062. For example, (3150, 3060) lies in the first box and in this one, so
            // the flag ends at 0.
            if (~MapData.regionFlag == -2 && centerX >= 3139 && centerX <= 3199
                    && ~centerY <= -3009 && centerY <= 3062) {
                MapData.regionFlag = 0;
            }
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception,
                    new StringBuffer("hd.J(").append(a).append(')').toString());
        }
    }

    /**
     * Drops the static references held here. The division throws ArithmeticException whenever (45
     * - b) / 61 is 0, which holds for b from -15 to 105. By then currentText, canvas, tileColors
     * and menuSlots are already null, but bufferPool and chooseOptionText are not yet; the catch
     * wraps the exception with b.
     */
    public static void reset(byte b) {
        try {
            currentText = null;
            canvas = null;
            tileColors = null;
            menuSlots = null;
            int guard = -25 / ((45 - b) / 61);
            bufferPool = null;
            chooseOptionText = null;
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("hd.F(").append(b).append(')').toString());
        }
    }

    /**
     * Builds frames from every file of groupId in frameArchive. Frames that name the same
     * base share one MapRegionLoader, loaded once from baseArchive.
     */
    WidgetRenderer(FileArchive frameArchive, FileArchive baseArchive, int groupId, boolean isMembers) {
        super();
        boolean debugFlag = client.debugFlag;
        try {
            // baseList is local, so bases are shared only among the frames built by this one call.
            LinkedNodeList baseList = new LinkedNodeList();
            // Sized by the group's file count and indexed by file id. Entries this loop does not
            // fill stay null.
            this.frames = new AnimationFrames[frameArchive.getFileCount(groupId, false)];
            int[] groupChildIds = frameArchive.getGroupIndices(groupId, 93);
            int childIndex = 0;
            int testBound;
            if (debugFlag) {
                testBound = 0;
            } else {
                testBound = 1;
            }
            for (;;) {
                if (testBound != 0) {
                    if (groupChildIds.length <= childIndex) {
                        break;
                    }
                    testBound = 0;
                } else {
                    int childId = groupChildIds[childIndex];
                    byte[] frameData = frameArchive.fetchFile(groupId, true,
                            childId);
                    // The first two bytes of each frame file form a big-endian unsigned base id,
                    // and the shift distance reduces to 8. For example, bytes 0x01 and 0x2C give
                    // 300.
                    int baseId = 0xff00 & frameData[0] << -463599192 | 0xff & frameData[1];
                    MapRegionLoader baseNode = (MapRegionLoader) baseList
                            .firstNode((byte) 86);
                    MapRegionLoader base = null;
                    int testNode;
                    if (debugFlag) {
                        testNode = 0;
                    } else {
                        testNode = 1;
                    }
                    // Linear search of the bases loaded so far. base stays null if none
                    // has this regionIndex.
                    for (;;) {
                        if (testNode != 0) {
                            if (baseNode == null) {
                                break;
                            }
                            testNode = 0;
                        } else {
                            // Matching is by baseId. The cursor moves on only after a mismatch,
                            // and a match ends the search with base set.
                            if (baseNode.baseId != baseId) {
                                baseNode = (MapRegionLoader) baseList
                                        .cursorNext(-29860);
                                testNode = 1;
                                continue;
                            }
                            base = baseNode;
                        }
                        break;
                    }
                    if (base == null) {
                        byte[] baseData;
                        // isMembers decides whether baseId goes in the first or the third argument
                        // of getEntry, with 0 in the other position.
                        if (isMembers) {
                            baseData = baseArchive.getEntry(baseId, 18054, 0);
                            if (debugFlag) {
                                baseData = baseArchive.getEntry(0, 18054, baseId);
                            }
                        } else {
                            baseData = baseArchive.getEntry(0, 18054, baseId);
                        }
                        base = new MapRegionLoader(baseId, baseData);
                        // New bases go to the front, so later frames for the same id find them
                        // without reloading.
                        baseList.insertBeforeHead(base, (byte) 79);
                    }
                    // Each frame keeps a reference to its base, which other frames of the same
                    // group may share.
                    this.frames[childId] = new AnimationFrames(frameData, base);
                    childIndex++;
                    testBound = 1;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw MapRegionLoader2.wrapException(runtimeexception, new StringBuffer("hd.<init>(").
                    append(frameArchive != null ? "{...}" : "null").append(',').append(baseArchive != null ? "{...}" : "null").append(',').append(groupId).append(',')
                    .append(isMembers).append(')').toString());
        }
    }

    /**
     * Starts at 0, and nothing in this class changes it.
     */
    static long tickCount = 0L;
    /**
     * These are call counters: each method except reset increments one of them once per call that
     * gets past its first statement. Nothing in this class resets them.
     */
    static int loadCalls;
    static int drawCalls;
    static int decodeCalls;
    static int hiddenCalls;
    /**
     * Created with size 260 when the class loads and set to null by reset. Nothing in this class
     * reads it.
     */
    static SceneRenderer2 bufferPool;
    static int optionCalls;
    /**
     * The slot argument of each menu entry (Menu.addOption). fadeOutSong and reset drop it.
     */
    static int[] menuSlots = new int[500];
    static int positionCalls;
    static int flushCalls;
    static int specialCalls;
    static int regionCalls;
    /**
     * This class only ever clears it, in reset.
     */
    static Canvas canvas;
    /**
     * Built once from "Choose Option" when the class loads. currentText starts as the same object,
     * and reset clears both.
     */
    private static TextLabel chooseOptionText;
    static TextLabel currentText;
    /**
     * Allocated as 4 by 13 by 13 zeros when the class loads, and dropped by reset.
     */
    static int[][][] tileColors;
    /**
     * Holds one entry per file id of the constructor's group and is read by isSpriteHidden.
     */
    AnimationFrames[] frames;
    /**
     * False when the class loads, and not set again in this class.
     */
    static boolean ready;

    static {
        // Static initializers run in text order, so tickCount and menuSlots are set before this
        // block. Every assignment here targets a field declared earlier in the class.
        bufferPool = new SceneRenderer2(260);
        chooseOptionText = StringTable.create("Choose Option", -10983);
        currentText = chooseOptionText;
        tileColors = new int[4][13][13];
        ready = false;
    }
}
