/**
 * Keeps a grid of per-tile collision bit flags indexed [x][y] relative to a private origin, and
 * answers movement questions against it. Writers add bits through setFlag and remove them through
 * clearFlag: markWallFlags and addWallFlags set and clear matching wall bit pairs on a tile and
 * its neighbour, markBlockedArea and unmarkArea cover a rectangle, and setBlockedFlag and
 * unsetBlockFlags toggle the 0x200000 bit on one tile. The readers isReachable, isWalkableStep and
 * isWalkableDirection test tile bits against a target tile or area. A static part also holds
 * shared labels and lists, advances a per-tick sound and song queue, and builds a Panel from
 * static sprite arrays.
 */
final class CollisionMap {
   /**
    * Several static counters rise by one per call of a method: wallTick for markWallFlags,
    * flagTick for setFlag, rectTick for unmarkArea, walkTick for isReachable and fillTick for
    * markBlockedArea, and the counters declared near the end of the class follow the same pattern
    * for their own methods.
    */
   static int wallTick;
   static int flagTick;
   static int rectTick;
   static int walkTick;
   static int[] maskedPlayers = new int[2048];
   static int fillTick;
   /**
    * Per-tile bit flags, indexed [x - originX][y - originY]. Only markBlockedArea and unmarkArea
    * clip to the grid; the single-tile writers and the readers throw when they index outside it,
    * and the exception is rethrown through MapRegionLoader2.wrapException.
    */
   int[][] flags;
   /**
    * Grid height in tiles, the y bound for flags and for the clipping in markBlockedArea and
    * unmarkArea.
    */
   private int sizeY;
   /**
    * Starts false; clearFlag sets it to true when it is called with a guard other than -104.
    */
   static boolean ready = false;
   static TextLabel titleBox;

   /**
    * Removes the 0x200000 bit that setBlockedFlag adds. 14680063 is 0xDFFFFF, so bit 21 is masked
    * out along with every bit from 24 up, and the other low 24 bits are kept.
    */
   final void unsetBlockFlags(byte guard, int x, int y) {
      try {
         if(guard <= 91) {
            this.markBlockedArea(-43, -96, false, -108, 77, 11, -46);
         }

         x -= this.originX;
         ++setCount;
         y -= this.originY;
         this.flags[x][y] = ContextMenu.bitAnd(this.flags[x][y], 14680063);
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.C(" + guard + ',' + x + ',' + y + ')');
      }
   }

   /**
    * Ors 256, plus 131072 when solid, into every tile of a width by length rectangle whose low
    * corner is (x, y) after origin conversion. Width runs along x and length along y. Tiles
    * outside the grid are skipped, so a rectangle that hangs over an edge is only partly marked.
    * Example: x 10, y 20, width 2, length 3 with no swap marks x 10..11 by y 20..22.
    */
   final void markBlockedArea(int rotationKey, int y, boolean solid, int rotation, int x, int width, int length) {
      final boolean debug = client.debugFlag;

      try {
         y -= this.originY;
         // Width and length swap when rotation equals ~rotationKey (for rotationKey -2 that is
         // rotation 1) or when rotation is 3, so the example rectangle becomes 3 wide in x and 2
         // long in y.
         if(rotationKey == ~rotation || rotation == 3) {
            int swap = width;
            width = length;
            length = swap;
         }

         ++fillTick;
         x -= this.originX;
         // The flag is 256 alone, or 131328 with solid; unmarkArea builds the same value, so it
         // clears the bits this sets.
         int flag = 256;
         if(solid) {
            flag += 131072;
         }

         // With the debug flag set, each loop runs its first pass before checking its bound.
         boolean skipBound = debug;
         for(int tileX = x; skipBound || tileX < x + width; ++tileX) {
            skipBound = false;
            if(tileX >= 0 && tileX < this.sizeX) {
               boolean skipInnerBound = debug;
               for(int tileY = y; skipInnerBound || tileY < length + y; ++tileY) {
                  skipInnerBound = false;
                  if(tileY >= 0 && tileY < this.sizeY) {
                     this.setFlag((byte) -108, tileY, tileX, flag);
                  }
               }
            }
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.H(" + rotationKey + ',' + y + ',' + solid + ',' + rotation + ',' + x + ',' + width + ',' + length + ')');
      }
   }

   /**
    * Clears the rectangle's 256 bit, and 131072 too when solid, through clearFlag, with the same
    * clipping as markBlockedArea. Width and length swap for rotation 1 or 3: with rotation 1,
    * width 2 and length 3 at (10, 20) clear x 10..12 by y 20..21.
    */
   final void unmarkArea(int rotation, int guard, int length, int x, int y, boolean solid, int width) {
      final boolean debug = client.debugFlag;

      try {
         x -= this.originX;
         int flag = 256;
         y -= this.originY;
         ++rectTick;
         if(rotation == 1 || ~rotation == -4) {
            int swap = width;
            width = length;
            length = swap;
         }

         if(solid) {
            flag += 131072;
         }

         // Only guard -19742 reaches the loops; any other value returns here after the counter and
         // swap, leaving the grid unchanged.
         if(guard != -19742) {
            return;
         }

         // With the debug flag set, each loop runs its first pass before checking its bound.
         boolean skipBound = debug;
         for(int tileX = x; skipBound || tileX < x + width; ++tileX) {
            skipBound = false;
            // ~this.sizeX < ~tileX is the same test as tileX < sizeX, because ~ reverses integer
            // order.
            if(tileX >= 0 && ~this.sizeX < ~tileX) {
               boolean skipInnerBound = debug;
               for(int tileY = y; skipInnerBound || tileY < y + length; ++tileY) {
                  skipInnerBound = false;
                  if(tileY >= 0 && this.sizeY > tileY) {
                     this.clearFlag((byte) -104, tileX, flag, tileY);
                  }
               }
            }
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.D(" + rotation + ',' + guard + ',' + length + ',' + x + ',' + y + ',' + solid + ',' + width + ')');
      }
   }

   /**
    * Ors flag into the tile at already converted grid coordinates. The argument order is y before
    * x, unlike clearFlag, which takes x, flag, y.
    */
   private final void setFlag(byte guard, int y, int x, int flag) {
      try {
         // Any guard other than -108 also overwrites the static cameraX.
         if(guard != -108) {
            cameraX = -32;
         }

         this.flags[x][y] = LocDefinition2.bitOr(this.flags[x][y], flag);
         ++flagTick;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.F(" + guard + ',' + y + ',' + x + ',' + flag + ')');
      }
   }

   /**
    * Removes flag's bits from the tile by masking with 16777215 - flag, which for a flag inside
    * the low 24 bits is the complement of flag within those bits. Example: flag 130 gives
    * 16777085, clearing bits 128 and 2 together.
    */
   private final void clearFlag(byte guard, int x, int flag, int y) {
      try {
         this.flags[x][y] = ContextMenu.bitAnd(this.flags[x][y], 16777215 + -flag);
         ++clearTick;
         // A guard of -104 returns here; any other value also sets the static ready to true.
         if(guard == -104) {
            return;
         }

         ready = true;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.J(" + guard + ',' + x + ',' + flag + ',' + y + ')');
      }
   }

   /**
    * Tells whether (x, y) lies inside the width by height area whose low corner is (startX,
    * startY), or on a tile touching one of its four sides with nothing blocking that side.
    * Coordinates are world coordinates; the origin is subtracted only when a flag is read.
    */
   final boolean isReachable(int startY, int width, int height, int y, int x, int startX, byte guard, int accessMask) {
      try {
         // endX and endY are the inclusive far edges: startX 10 with width 2 gives endX 11, so the
         // side tiles are at x 9 and x 12.
         int endX = width + (startX - 1);
         ++walkTick;
         int endY = -1 + height + startY;
         // Any guard other than 64 makes the answer false without any check.
         if(guard != 64) {
            return false;
         } else if(startX <= x && x <= endX && y >= startY && y <= endY) {
            return true;
         } else if(startX - 1 == x && startY <= y && y <= endY && (this.flags[x - this.originX][y - this.originY] & 8) == 0 && (accessMask & 8) == 0) {
            return true;
         } else if(x == 1 + endX && startY <= y && y <= endY && (this.flags[x - this.originX][y - this.originY] & 128) == 0 && (accessMask & 2) == 0) {
            return true;
         } else if(y == startY - 1 && x >= startX && x <= endX && (this.flags[x - this.originX][y - this.originY] & 2) == 0 && (accessMask & 4) == 0) {
            return true;
         } else if(y == 1 + endY && startX <= x && x <= endX && (this.flags[x - this.originX][y - this.originY] & 32) == 0 && (accessMask & 1) == 0) {
            return true;
         } else {
            return false;
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.I(" + startY + ',' + width + ',' + height + ',' + y + ',' + x + ',' + startX + ',' + guard + ',' + accessMask + ')');
      }
   }

   /**
    * Tells whether a mover at (x, y) can reach the object at (destX, destY) of the given type and
    * rotation from where it stands; standing on the object's tile passes at once. For types 0 and
    * 2 some neighbour tiles pass outright and others only when the mover's tile has none of the
    * masked bits. Type 9 checks all four sides with single bits, and any other type passes only on
    * the object's tile.
    */
   final boolean isWalkableStep(byte guard, int y, int rotation, int x, int type, int destX, int destY) {
      try {
         ++reachTick;
         // ~destY == ~y is the same test as destY == y.
         if(destX == x && ~destY == ~y) {
            return true;
         }

         x -= this.originX;
         destX -= this.originX;
         destY -= this.originY;
         // Throws an ArithmeticException for guard values from -88 to -16.
         int guardCheck = 40 % ((guard + 52) / 37);
         y -= this.originY;
         // Each mask is one side bit (32 when standing at destY + 1, 2 at destY - 1, 8 at destX -
         // 1, 128 at destX + 1, as in the type 9 branch) combined with 0x1280100, which also holds
         // the 256 bit from markBlockedArea and the 0x200000 bit from setBlockedFlag.
         if(type == 0) {
            // For type 0, each rotation accepts one neighbour outright and two more behind a mask.
            // Rotation 0, for example, accepts x = destX - 1 at once and the tiles at destY + 1
            // and destY - 1 only when their masked bits are clear; destX + 1 never passes.
            if(rotation == 0) {
               if(destX - 1 == x && destY == y) {
                  return true;
               }

               if(x == destX && destY + 1 == y && (this.flags[x][y] & 0x1280120) == 0) {
                  return true;
               }

               if(x == destX && y == destY - 1 && (this.flags[x][y] & 0x1280102) == 0) {
                  return true;
               }
            } else if(rotation == 1) {
               if(x == destX && destY + 1 == y) {
                  return true;
               }

               if(destX - 1 == x && destY == y && (this.flags[x][y] & 0x1280108) == 0) {
                  return true;
               }

               if(x == destX + 1 && y == destY && (this.flags[x][y] & 0x1280180) == 0) {
                  return true;
               }
            } else if(rotation == 2) {
               if(x == destX + 1 && y == destY) {
                  return true;
               }

               if(destX == x && y == destY + 1 && (this.flags[x][y] & 0x1280120) == 0) {
                  return true;
               }

               if(x == destX && destY - 1 == y && (this.flags[x][y] & 0x1280102) == 0) {
                  return true;
               }
            } else if(rotation == 3) {
               if(destX == x && destY - 1 == y) {
                  return true;
               }

               if(x == destX - 1 && y == destY && (this.flags[x][y] & 0x1280108) == 0) {
                  return true;
               }

               if(destX + 1 == x && y == destY && (this.flags[x][y] & 0x1280180) == 0) {
                  return true;
               }
            }
         }

         // For type 2, each rotation accepts two sides outright and two behind a mask; rotation 2,
         // for example, checks destX - 1 and destY + 1 but accepts destX + 1 and destY - 1 at
         // once.
         if(type == 2) {
            if(rotation == 0) {
               if(destX - 1 == x && destY == y) {
                  return true;
               }

               if(destX == x && destY + 1 == y) {
                  return true;
               }

               if(destX + 1 == x && y == destY && (this.flags[x][y] & 0x1280180) == 0) {
                  return true;
               }

               if(x == destX && destY - 1 == y && (this.flags[x][y] & 0x1280102) == 0) {
                  return true;
               }
            } else if(rotation == 1) {
               if(destX - 1 == x && y == destY && (this.flags[x][y] & 0x1280108) == 0) {
                  return true;
               }

               if(x == destX && y == destY + 1) {
                  return true;
               }

               if(x == 1 + destX && destY == y) {
                  return true;
               }

               if(destX == x && y == destY - 1 && (this.flags[x][y] & 0x1280102) == 0) {
                  return true;
               }
            } else if(rotation == 2) {
               if(destX - 1 == x && destY == y && (this.flags[x][y] & 0x1280108) == 0) {
                  return true;
               }

               if(destX == x && destY + 1 == y && (this.flags[x][y] & 0x1280120) == 0) {
                  return true;
               }

               if(destX + 1 == x && destY == y) {
                  return true;
               }

               if(x == destX && y == destY - 1) {
                  return true;
               }
            } else if(rotation == 3) {
               if(destX - 1 == x && y == destY) {
                  return true;
               }

               if(x == destX && y == destY + 1 && (this.flags[x][y] & 0x1280120) == 0) {
                  return true;
               }

               if(x == destX + 1 && destY == y && (this.flags[x][y] & 0x1280180) == 0) {
                  return true;
               }

               if(destX == x && y == destY - 1) {
                  return true;
               }
            }
         }

         // Type 9 accepts any of the four side tiles, each only when the mover's tile lacks that
         // side's single bit; the 256 and 0x200000 bits are not tested here.
         if(type == 9) {
            if(destX == x && destY + 1 == y && (this.flags[x][y] & 32) == 0) {
               return true;
            }

            if(destX == x && destY - 1 == y && (this.flags[x][y] & 2) == 0) {
               return true;
            }

            if(x == destX - 1 && y == destY && (this.flags[x][y] & 8) == 0) {
               return true;
            }

            if(destX + 1 == x && destY == y && (this.flags[x][y] & 128) == 0) {
               return true;
            }
         }

         return false;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.N(" + guard + ',' + y + ',' + rotation + ',' + x + ',' + type + ',' + destX + ',' + destY + ')');
      }
   }

   /**
    * Clears, through clearFlag, the same bits on the same tiles that markWallFlags sets for equal
    * type, rotation and blocksProjectiles, so calling it with the arguments of an earlier
    * markWallFlags call undoes that call. Neighbour tiles at x - 1 or y - 1 are indexed without a
    * bounds check.
    */
   final void addWallFlags(boolean blocksProjectiles, int x, int rotation, int guard, int type, int y) {
      try {
         x -= this.originX;
         y -= this.originY;
         ++wallTick2;
         // ~type == -1 is type == 0; the other ~ comparisons below test the same way, e.g.
         // ~rotation == -4 is rotation 3.
         if(~type == -1) {
            if(rotation == 0) {
               this.clearFlag((byte) -104, x, 128, y);
               this.clearFlag((byte) -104, -1 + x, 8, y);
            }

            if(rotation == 1) {
               this.clearFlag((byte) -104, x, 2, y);
               this.clearFlag((byte) -104, x, 32, y + 1);
            }

            if(rotation == 2) {
               this.clearFlag((byte) -104, x, 8, y);
               this.clearFlag((byte) -104, 1 + x, 128, y);
            }

            if(~rotation == -4) {
               this.clearFlag((byte) -104, x, 32, y);
               this.clearFlag((byte) -104, x, 2, y - 1);
            }
         }

         // Any guard other than -157 also drops loadedInterfacesLabel.
         if(guard != -157) {
            loadedInterfacesLabel = null;
         }

         // Types 1 and 3 are handled alike: one corner bit on the tile and its partner on the
         // diagonal neighbour, e.g. rotation 0 clears 1 on (x, y) and 16 on (x - 1, y + 1).
         if(type == 1 || type == 3) {
            if(rotation == 0) {
               this.clearFlag((byte) -104, x, 1, y);
               this.clearFlag((byte) -104, -1 + x, 16, 1 + y);
            }

            if(~rotation == -2) {
               this.clearFlag((byte) -104, x, 4, y);
               this.clearFlag((byte) -104, x - -1, 64, y - -1);
            }

            if(~rotation == -3) {
               this.clearFlag((byte) -104, x, 16, y);
               this.clearFlag((byte) -104, x - -1, 1, y - 1);
            }

            if(rotation == 3) {
               this.clearFlag((byte) -104, x, 64, y);
               this.clearFlag((byte) -104, -1 + x, 4, -1 + y);
            }
         }

         // Type 2 at rotation r is the union of type 0 at r and at (r + 1) mod 4: rotation 0
         // clears 128 | 2 = 130 on the tile, 8 on x - 1 and 32 on y + 1.
         if(type == 2) {
            if(~rotation == -1) {
               this.clearFlag((byte) -104, x, 130, y);
               this.clearFlag((byte) -104, x + -1, 8, y);
               this.clearFlag((byte) -104, x, 32, y - -1);
            }

            if(~rotation == -2) {
               this.clearFlag((byte) -104, x, 10, y);
               this.clearFlag((byte) -104, x, 32, y - -1);
               this.clearFlag((byte) -104, x - -1, 128, y);
            }

            if(~rotation == -3) {
               this.clearFlag((byte) -104, x, 40, y);
               this.clearFlag((byte) -104, x + 1, 128, y);
               this.clearFlag((byte) -104, x, 2, y - 1);
            }

            if(rotation == 3) {
               this.clearFlag((byte) -104, x, 160, y);
               this.clearFlag((byte) -104, x, 2, y - 1);
               this.clearFlag((byte) -104, x - 1, 8, y);
            }
         }

         // The projectile bits are the movement bits shifted left by 9: 128 becomes 65536, 8
         // becomes 4096, 2 becomes 1024 and 32 becomes 16384, and for types 1 and 3, 1 becomes 512
         // and 16 becomes 8192.
         if(blocksProjectiles) {
            if(type == 0) {
               if(~rotation == -1) {
                  this.clearFlag((byte) -104, x, 65536, y);
                  this.clearFlag((byte) -104, x + -1, 4096, y);
               }

               if(~rotation == -2) {
                  this.clearFlag((byte) -104, x, 1024, y);
                  this.clearFlag((byte) -104, x, 16384, y - -1);
               }

               if(~rotation == -3) {
                  this.clearFlag((byte) -104, x, 4096, y);
                  this.clearFlag((byte) -104, x - -1, 65536, y);
               }

               if(~rotation == -4) {
                  this.clearFlag((byte) -104, x, 16384, y);
                  this.clearFlag((byte) -104, x, 1024, y - 1);
               }
            }

            if(type == 1 || type == 3) {
               if(~rotation == -1) {
                  this.clearFlag((byte) -104, x, 512, y);
                  this.clearFlag((byte) -104, x + -1, 8192, y - -1);
               }

               if(~rotation == -2) {
                  this.clearFlag((byte) -104, x, 2048, y);
                  this.clearFlag((byte) -104, 1 + x, 32768, y - -1);
               }

               if(rotation == 2) {
                  this.clearFlag((byte) -104, x, 8192, y);
                  this.clearFlag((byte) -104, x - -1, 512, y - 1);
               }

               if(rotation == 3) {
                  this.clearFlag((byte) -104, x, 32768, y);
                  this.clearFlag((byte) -104, x + -1, 2048, y - 1);
               }
            }

            if(~type == -3) {
               if(rotation == 0) {
                  this.clearFlag((byte) -104, x, 66560, y);
                  this.clearFlag((byte) -104, x + -1, 4096, y);
                  this.clearFlag((byte) -104, x, 16384, y - -1);
               }

               if(~rotation == -2) {
                  this.clearFlag((byte) -104, x, 5120, y);
                  this.clearFlag((byte) -104, x, 16384, y - -1);
                  this.clearFlag((byte) -104, x - -1, 65536, y);
               }

               if(~rotation == -3) {
                  this.clearFlag((byte) -104, x, 20480, y);
                  this.clearFlag((byte) -104, x - -1, 65536, y);
                  this.clearFlag((byte) -104, x, 1024, y + -1);
               }

               if(rotation == 3) {
                  this.clearFlag((byte) -104, x, 81920, y);
                  this.clearFlag((byte) -104, x, 1024, y - 1);
                  this.clearFlag((byte) -104, x + -1, 4096, y);
               }
            }
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.O(" + blocksProjectiles + ',' + x + ',' + rotation + ',' + guard + ',' + type + ',' + y + ')');
      }
   }

   /**
    * Tells whether a mover at (x, y) can reach an object of type 6, 7 or 8 at (destX, destY);
    * standing on the object's tile passes. Types 6 and 7 accept two side tiles per rotation when
    * the mover's tile lacks that side's single bit, and type 8 accepts all four sides the same
    * way. Any other type gives false off the object's tile.
    */
   final boolean isWalkableDirection(int rotation, int guard, int x, int destX, int destY, int y, int type) {
      try {
         ++checkTick;
         if(x == destX && ~y == ~destY) {
            return true;
         } else {
            y -= this.originY;
            destX -= this.originX;
            destY -= this.originY;
            x -= this.originX;
            if(type == 6 || ~type == -8) {
               // Type 7 is type 6 turned by half a circle. Rotation becomes (rotation + 2) & 3
               // because + binds tighter than &, so rotation 3 becomes 1 and rotation 1 becomes 3.
               if(~type == -8) {
                  rotation = 3 & 2 + rotation;
               }

               // Rotation 0 accepts x = destX + 1 if bit 128 is clear and y = destY - 1 if bit 2
               // is clear; the other rotations follow the same pattern with their own two sides.
               if(~rotation == -1) {
                  if(1 + destX == x && destY == y && (this.flags[x][y] & 128) == 0) {
                     return true;
                  }

                  if(x == destX && y == destY - 1 && (this.flags[x][y] & 2) == 0) {
                     return true;
                  }
               } else if(rotation == 1) {
                  if(destX - 1 == x && destY == y && (this.flags[x][y] & 8) == 0) {
                     return true;
                  }

                  if(destX == x && destY - 1 == y && (this.flags[x][y] & 2) == 0) {
                     return true;
                  }
               } else if(~rotation == -3) {
                  if(destX - 1 == x && y == destY && (this.flags[x][y] & 8) == 0) {
                     return true;
                  }

                  if(destX == x && destY + 1 == y && (this.flags[x][y] & 32) == 0) {
                     return true;
                  }
               } else if(rotation == 3) {
                  if(x == 1 + destX && destY == y && (this.flags[x][y] & 128) == 0) {
                     return true;
                  }

                  if(x == destX && 1 + destY == y && (this.flags[x][y] & 32) == 0) {
                     return true;
                  }
               }
            }

            if(guard != 1) {
               this.clearFlag((byte) 121, 11, 21, 56);
            }

            // Type 8 applies the same four single-bit side checks as type 9 in isWalkableStep.
            if(~type == -9) {
               if(x == destX && destY + 1 == y && (this.flags[x][y] & 32) == 0) {
                  return true;
               }

               if(x == destX && y == destY - 1 && (this.flags[x][y] & 2) == 0) {
                  return true;
               }

               if(destX - 1 == x && y == destY && (this.flags[x][y] & 8) == 0) {
                  return true;
               }

               if(x == 1 + destX && y == destY && (this.flags[x][y] & 128) == 0) {
                  return true;
               }
            }

            return false;
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.M(" + rotation + ',' + guard + ',' + x + ',' + destX + ',' + destY + ',' + y + ',' + type + ')');
      }
   }

   /**
    * Allocates a sizeX by sizeY grid with the origin at 0, 0, so a grid index equals the passed
    * coordinate, then fills it through initBorderFlags. Guard -120 passes that method's guard >
    * -102 test.
    */
   CollisionMap(int sizeX, int sizeY) {
      try {
         this.sizeX = sizeX;
         this.sizeY = sizeY;
         this.flags = new int[this.sizeX][this.sizeY];
         this.originY = 0;
         this.originX = 0;
         this.initBorderFlags(-120);
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.<init>(" + sizeX + ',' + sizeY + ')');
      }
   }

   static {
      // Each static label is built through StringTable.create with the same second argument,
      // -10983. panelFlag starts at 0, and createFont can raise it to 48.
      cacheA = StringTable.create(" @cya@", -10983);
      titleBox = StringTable.create("titlebox", -10983);
      nodeList = new LinkedNodeList();
      spotAnims = new LinkedNodeList();
      textCache = StringTable.create("*6n", -10983);
      panelFlag = 0;
      locFilePrefix = StringTable.create("l", -10983);
      loadedInterfacesLabel = StringTable.create("Loaded interfaces", -10983);
      // loadedInterfacesText refers to the same label object as loadedInterfacesLabel.
      loadedInterfacesText = CollisionMap.loadedInterfacesLabel;
   }

   /**
    * Sets the class's static references to null; code that reads these statics afterward sees null
    * until they are assigned again.
    */
   public static void releaseStatics(boolean releaseAll) {
      try {
         loadedInterfacesText = null;
         titleBox = null;
         locFilePrefix = null;
         textCache = null;
         maskedPlayers = null;
         spotAnims = null;
         renderer = null;
         loadedInterfacesLabel = null;
         // With releaseAll false, cacheA and nodeList are kept. Every other listed static is null
         // after this call, including maskedPlayers.
         if(releaseAll) {
            cacheA = null;
            nodeList = null;
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.A(" + releaseAll + ')');
      }
   }

   /**
    * Advances the first SceneRenderer3.queuedCount sound slots by one tick, then counts the song
    * delay down. The slots live in four parallel arrays (MenuText.queuedSoundIds,
    * ContextMenu.soundEffects, InterfaceWidget.scratchInts, ActiveSlot.soundDelays) that must stay
    * in step. Each slot's delay drops by 1 per call: a slot below -10 is removed, a slot without a
    * cached loader waits until ModelLoader.load returns one, and a slot whose delay turns negative
    * starts a ModelTask.
    */
   static final void tickSoundQueue(int guard) {
      final boolean debug = client.debugFlag;

      try {
         // With the debug flag set, each loop runs its first pass before checking its bound.
         boolean skipBound = debug;
         for(int index = 0; skipBound || ~index > ~SceneRenderer3.queuedCount; ++index) {
            skipBound = false;
            --ActiveSlot.soundDelays[index];
            entry: {
               // Removal shifts each later slot down one in all four arrays and decrements index
               // so the slot moved into this position is handled next. Example: with 3 slots,
               // removing slot 0 copies slots 1 and 2 into 0 and 1, and the loop resumes at index
               // 0.
               if(ActiveSlot.soundDelays[index] < -10) {
                  --SceneRenderer3.queuedCount;

                  boolean skipShiftBound = debug;
                  for(int shift = index; skipShiftBound || ~shift > ~SceneRenderer3.queuedCount; ++shift) {
                     skipShiftBound = false;
                     MenuText.queuedSoundIds[shift] = MenuText.queuedSoundIds[shift + 1];
                     ContextMenu.soundEffects[shift] = ContextMenu.soundEffects[shift + 1];
                     InterfaceWidget.scratchInts[shift] = InterfaceWidget.scratchInts[shift + 1];
                     ActiveSlot.soundDelays[shift] = ActiveSlot.soundDelays[shift + 1];
                  }

                  --index;
                  if(!debug) {
                     break entry;
                  }
               }

               ModelLoader loader = ContextMenu.soundEffects[index];
               // A null loader leaves the slot in place with its delay already decremented, so
               // loading is retried on the next call.
               if(loader == null) {
                  loader = ModelLoader.load(ConfigCache.soundArchive, MenuText.queuedSoundIds[index], 0);
                  if(loader == null && !debug) {
                     break entry;
                  }

                  // The loader's length is added only once, when it is first obtained. After that,
                  // the slot stays cached in soundEffects.
                  ActiveSlot.soundDelays[index] += loader.trimDelay();
                  ContextMenu.soundEffects[index] = loader;
               }

               // The slot fires when its timer is negative. The task loop count is one less than the
               // slot's scratchInts value.
               if(~ActiveSlot.soundDelays[index] > -1) {
                  ModelTask task = ModelTask.create(loader.render().decodeFrom(Projectile.resampler), 100, StringTable.soundVolume);
                  task.setLoops(InterfaceWidget.scratchInts[index] - 1);
                  Border.streams.add(task);
                  // Setting the delay to -100 retires the slot: on the next call it drops to -101,
                  // which is below -10, so it is removed then.
                  ActiveSlot.soundDelays[index] = -100;
               }
            }
         }

         // Any guard other than 256 also sets spotAnims to null.
         if(guard != 256) {
            spotAnims = null;
         }

         // This block runs only while songDelay is positive. The count drops by 20 and is clamped
         // at 0. Example: 30 becomes 10, then -10 is clamped to 0, and the sequence is queued on
         // that tick only.
         if(~GameState.songDelay < -1) {
            GameState.songDelay -= 20;
            if(~GameState.songDelay > -1) {
               GameState.songDelay = 0;
            }

            // The song is queued only on the tick the delay reaches 0, and only if musicVolume is
            // not 0 (~musicVolume != -1) and a song is set (currentSong is not -1).
            if(~GameState.songDelay == -1 && ~ConfigLoader.musicVolume != -1 && AsyncLoader.currentSong != -1) {
               WorldRenderer.queueSong(ConfigLoader.musicVolume, AsyncLoader.currentSong, LabelTable.songArchive, 0, 0, (byte) -106, false);
            }
         }

         ++queueTick;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.K(" + guard + ')');
      }
   }

   /**
    * Builds a Panel from the five static sprite arrays, passed as Y offsets, X offsets, heights,
    * widths and pixels, and returns it. setFlag true also sets panelFlag to 48.
    * IntHashTable.clearState is called only after the Panel has been constructed.
    */
   static final Panel createFont(boolean setFlag) {
      try {
         ++panelCount;
         Panel panel = new Panel(UiController.spriteOffsetsY, ByteSource.spriteOffsetsX, SkillIcons.spriteHeights, StringTable.spriteWidths, AsyncLoader.spritePixels);
         if(setFlag) {
            panelFlag = 48;
         }

         IntHashTable.clearState((byte) 113);
         return panel;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.E(" + setFlag + ')');
      }
   }

   /**
    * Fills every tile: those on the outer ring (x 0 or sizeX - 1, y 0 or sizeY - 1) get 16777215,
    * which has all 24 low bits set, and the rest get 16777216. Example: a 104 by 104 grid has
    * columns 0 and 103 and rows 0 and 103 as the ring. Any guard above -102 returns with the grid
    * untouched.
    */
   final void initBorderFlags(int guard) {
      final boolean debug = client.debugFlag;

      try {
         ++borderTick;
         if(guard > -102) {
            return;
         }

         // With the debug flag set, each loop runs its first pass before checking its bound.
         boolean skipBound = debug;
         for(int x = 0; skipBound || x < this.sizeX; ++x) {
            skipBound = false;
            boolean skipInnerBound = debug;
            for(int y = 0; skipInnerBound || y < this.sizeY; ++y) {
               skipInnerBound = false;
               if(x == 0 || y == 0 || ~x == ~(this.sizeX - 1) || ~y == ~(this.sizeY - 1)) {
                  this.flags[x][y] = 16777215;
                  if(debug) {
                     this.flags[x][y] = 16777216;
                  }
               } else {
                  this.flags[x][y] = 16777216;
               }
            }
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.G(" + guard + ')');
      }
   }

   /**
    * Ors 2097152 (0x200000) into one tile after origin conversion. unsetBlockFlags removes this
    * bit, and isWalkableStep's masks for types 0 and 2 include it.
    */
   final void setBlockedFlag(int x, int guard, int y) {
      try {
         if(guard > -121) {
            this.isReachable(98, 54, -99, -124, 2, -63, (byte) -49, 39);
         }

         y -= this.originY;
         x -= this.originX;
         this.flags[x][y] = LocDefinition2.bitOr(this.flags[x][y], 2097152);
         ++blockTick;
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.L(" + x + ',' + guard + ',' + y + ')');
      }
   }

   /**
    * Sets the wall bits for an object of a type and rotation at (x, y) on that tile and on the
    * neighbour across the wall, so a check from either tile sees it; addWallFlags clears the same
    * set. Type 0 uses side bits, types 1 and 3 use corner bits with a diagonal partner, type 2
    * joins two adjacent type 0 rotations, and blocksProjectiles adds each bit shifted left by 9.
    */
   final void markWallFlags(int type, int x, int y, boolean blocksProjectiles, int rotation, byte guard) {
      try {
         x -= this.originX;
         // Throws an ArithmeticException for guard values from 32 to 110.
         int guardCheck = 81 % ((71 - guard) / 40);
         y -= this.originY;
         if(type == 0) {
            // Type 0, rotation 0 sets 128 on (x, y) and its partner 8 on (x - 1, y); at grid x 0
            // the partner index is -1, and the call throws.
            if(rotation == 0) {
               this.setFlag((byte) -108, y, x, 128);
               this.setFlag((byte) -108, y, x - 1, 8);
            }

            if(~rotation == -2) {
               this.setFlag((byte) -108, y, x, 2);
               this.setFlag((byte) -108, y + 1, x, 32);
            }

            if(~rotation == -3) {
               this.setFlag((byte) -108, y, x, 8);
               this.setFlag((byte) -108, y, x + 1, 128);
            }

            if(rotation == 3) {
               this.setFlag((byte) -108, y, x, 32);
               this.setFlag((byte) -108, y - 1, x, 2);
            }
         }

         // wallTick rises on each call that gets past the guard arithmetic, before types 1 to 3
         // are handled.
         ++wallTick;
         if(~type == -2 || type == 3) {
            if(~rotation == -1) {
               this.setFlag((byte) -108, y, x, 1);
               this.setFlag((byte) -108, y + 1, x - 1, 16);
            }

            if(~rotation == -2) {
               this.setFlag((byte) -108, y, x, 4);
               this.setFlag((byte) -108, y - -1, x + 1, 64);
            }

            if(rotation == 2) {
               this.setFlag((byte) -108, y, x, 16);
               this.setFlag((byte) -108, y - 1, x + 1, 1);
            }

            if(rotation == 3) {
               this.setFlag((byte) -108, y, x, 64);
               this.setFlag((byte) -108, y - 1, x - 1, 4);
            }
         }

         if(type == 2) {
            if(rotation == 0) {
               this.setFlag((byte) -108, y, x, 130);
               this.setFlag((byte) -108, y, x - 1, 8);
               this.setFlag((byte) -108, y + 1, x, 32);
            }

            if(rotation == 1) {
               this.setFlag((byte) -108, y, x, 10);
               this.setFlag((byte) -108, 1 + y, x, 32);
               this.setFlag((byte) -108, y, x - -1, 128);
            }

            if(rotation == 2) {
               this.setFlag((byte) -108, y, x, 40);
               this.setFlag((byte) -108, y, x + 1, 128);
               this.setFlag((byte) -108, -1 + y, x, 2);
            }

            if(~rotation == -4) {
               this.setFlag((byte) -108, y, x, 160);
               this.setFlag((byte) -108, -1 + y, x, 2);
               this.setFlag((byte) -108, y, x - 1, 8);
            }
         }

         if(blocksProjectiles) {
            if(type == 0) {
               if(~rotation == -1) {
                  this.setFlag((byte) -108, y, x, 65536);
                  this.setFlag((byte) -108, y, x - 1, 4096);
               }

               if(rotation == 1) {
                  this.setFlag((byte) -108, y, x, 1024);
                  this.setFlag((byte) -108, 1 + y, x, 16384);
               }

               if(~rotation == -3) {
                  this.setFlag((byte) -108, y, x, 4096);
                  this.setFlag((byte) -108, y, 1 + x, 65536);
               }

               if(~rotation == -4) {
                  this.setFlag((byte) -108, y, x, 16384);
                  this.setFlag((byte) -108, y - 1, x, 1024);
               }
            }

            if(~type == -2 || ~type == -4) {
               if(rotation == 0) {
                  this.setFlag((byte) -108, y, x, 512);
                  this.setFlag((byte) -108, y + 1, x - 1, 8192);
               }

               if(rotation == 1) {
                  this.setFlag((byte) -108, y, x, 2048);
                  this.setFlag((byte) -108, y - -1, x + 1, 32768);
               }

               if(rotation == 2) {
                  this.setFlag((byte) -108, y, x, 8192);
                  this.setFlag((byte) -108, y - 1, x - -1, 512);
               }

               if(rotation == 3) {
                  this.setFlag((byte) -108, y, x, 32768);
                  this.setFlag((byte) -108, y - 1, x + -1, 2048);
               }
            }

            if(~type == -3) {
               if(rotation == 0) {
                  // 66560 is 65536 | 1024, the rotation 0 and rotation 1 projectile bits of type
                  // 0, set together on the wall's own tile.
                  this.setFlag((byte) -108, y, x, 66560);
                  this.setFlag((byte) -108, y, x - 1, 4096);
                  this.setFlag((byte) -108, 1 + y, x, 16384);
               }

               if(~rotation == -2) {
                  this.setFlag((byte) -108, y, x, 5120);
                  this.setFlag((byte) -108, 1 + y, x, 16384);
                  this.setFlag((byte) -108, y, 1 + x, 65536);
               }

               if(~rotation == -3) {
                  this.setFlag((byte) -108, y, x, 20480);
                  this.setFlag((byte) -108, y, 1 + x, 65536);
                  this.setFlag((byte) -108, y + -1, x, 1024);
               }

               if(rotation == 3) {
                  this.setFlag((byte) -108, y, x, 81920);
                  this.setFlag((byte) -108, y - 1, x, 1024);
                  this.setFlag((byte) -108, y, x - 1, 4096);
               }
            }
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "cb.B(" + type + ',' + x + ',' + y + ',' + blocksProjectiles + ',' + rotation + ',' + guard + ')');
      }
   }

   static int clickX = 0;
   /**
    * Grid width in tiles, the x bound for flags and for the clipping in markBlockedArea and
    * unmarkArea.
    */
   private int sizeX;
   static int loadCount;
   static int panelCount;
   static int setCount;
   /**
    * Subtracted from every incoming y before flags is indexed; the constructor sets it to 0.
    */
   private int originY;
   static int checkTick;
   static int blockTick;
   static int clearTick;
   static int wallTick2;
   static int unusedCount;
   static TextLabel cacheA;
   static int queueTick;
   static int reachTick;
   static LinkedNodeList nodeList;
   static int borderTick;
   /**
    * Subtracted from every incoming x before flags is indexed; the constructor sets it to 0.
    */
   private int originX;
   static LinkedNodeList spotAnims;
   static TextLabel loadedInterfacesText;
   static ChunkTable renderer;
   static TextLabel textCache;
   private static TextLabel loadedInterfacesLabel;
   static int panelFlag;
   static TextLabel locFilePrefix;
   static int cameraX;
   /** The disk requests for the AsyncLoader worker; callers hold its lock while they touch it. */
   static LinkedNodeList requestQueue = new LinkedNodeList();
   static int frameCounter;

   /** Starts the grid afresh for a new map: open inside, blocked at the border. */
   final void clear(int guard) {
      initBorderFlags(guard);
   }
}
