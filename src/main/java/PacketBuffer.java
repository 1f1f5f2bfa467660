/*
 * Wraps a byte array and a position cursor, and reads or writes integers in several byte orders
 * and byte transforms (128 added, 128 minus the value, negation). It also handles variable-length
 * smart values, zero-terminated strings and bit fields, decrypts XTEA blocks in place,
 * RSA-encrypts the buffer and appends a value from SceneBuilder.crc32. The byte methods read and
 * move the shared position, while readBits works on a separate bitPosition, so align must run
 * before bit reads and skipToByte after them. Most methods take an extra check, flag or code
 * argument: one value gives the plain behaviour, and others add side effects such as clearing
 * statics or extra reads and writes. Static helpers filter key characters, clear this class's
 * statics, and load and slice the interface sprites once, measuring the empty runs of the map
 * background.
 */
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.math.BigInteger;

class PacketBuffer extends BaseScene {

   /**
    * Static counters like this one are only incremented in this class and never read here. A
    * counter's name need not match the method that bumps it: readInt bumps intReadCount2 and
    * readIntLE bumps intBeReadCount.
    */
   static int signedShortReadCount;
   static int byteWriteCount;
   static int intWriteCount;
   static int shortWriteCount;
   static int mediumWriteCount;
   static int longWriteCount;
   static int byteReadCount;
   static int mediumReadCount;
   static int keyEventCount;
   /**
    * Index in data of the next byte to read or write. Nothing checks it against data.length, so an
    * overrun surfaces as a wrapped ArrayIndexOutOfBoundsException.
    */
   int position;
   static int tripleWriteCount;
   static int threeByteReadCount;
   /**
    * Set to a SceneRenderer2 of 50 in the static block. It is set to null by resetStatics, by
    * readUnsignedByte with a check other than -762 and by readBytesNegated with a true flag.
    */
   static SceneRenderer2 npcModelCache;
   static int intReadCount;
   byte[] data;
   static int longReadCount;
   static int longDigitsCount;
   static int boolBytesCount;
   static int byteAtCount;
   static int resetCount;
   static int xteaCount;
   static int unsignedShortCount;
   static int byteOptWriteCount;
   static int intLeWriteCount;
   static int uiInitCount;
   static int smartWriteCount;
   static int negByteReadCount;
   static int signedByteReadCount;
   static int shortOffsetWriteCount;
   static int bytesWriteCount;
   static int mixedWriteCount;
   static int shortSpecialWriteCount;
   static int smartReadCount;
   static int bytesReadCount;
   static int smartPeekCount;
   static int optionalByteCount;
   static int offsetByteWriteCount;
   static int offsetShortReadCount;
   static int intReadCount2;
   static int mixedShortWriteCount;
   static int rsaCount;
   static int mediumSignedReadCount;
   static int scrambleCount;
   static int shortReadCount;
   static int offsetShortWriteCount;
   static int offsetByteReadCount;
   static int intBeReadCount;
   static int signedByteOffsetCount;
   static int shortLeReadCount;
   static int shortBeReadCount;
   static int negByteCount;
   static int shortSignedReadCount;
   static int encodeCount;
   static int unsignedShortReadCount;
   static TextLabel cipherTable = StringTable.create("(U3", -10983);
   static int offsetWriteCount;
   static int stringReadCount;
   /**
    * Starts as 1000 zeros from the static block. readShortSigned with a check other than 550259848
    * and resetStatics set it to null.
    */
   static int[] removedNpcIndices;
   /**
    * Only written here, by readNegByte, writeShort and loadUiSprites when given non-default
    * arguments; nothing in this class reads it.
    */
   static int decodeState;
   private static TextLabel textA;
   static TextLabel serverUpdatingText;
   static FileArchive pendingBuffer;
   static int joinCount;
   private static TextLabel textB;
   static TextLabel toPrefix;
   static int key, entry, gauge, usage, tick, target;
   /** The read position in bits while the buffer is in bit mode (see align). */
   int bitPosition;

   // Integer noise hash of a pair of coordinates, reduced to a byte.
   static final int scramble(int key, byte code, int salt) {
      try {
         scrambleCount++;
         // Only code 106 hashes; any other code returns 18.
         if(code != 106) {
            return 18;
         } else {
            int mixed = salt * 57 + key;
            // The shift count reduces mod 32 to 13.
            int hash = mixed << 2069680269 ^ mixed;
            // The shift reduces to 19, and the 2147483647 mask clears the sign bit first, so the
            // result is 0 to 255. With key 0 and salt 0, hash is 0, the sum is 1376312589, and
            // 1376312589 >> 19 is 2625; 2625 & 255 gives 65.
            return 255 & (2147483647 & hash * (hash * hash * 15731 + 789221) + 1376312589) >> -57205101;
         }
      } catch (RuntimeException var4) {
         // Any RuntimeException is rethrown through MapRegionLoader2.wrapException with a tag
         // holding the arguments, arrays shown only as null or {...}. The catching methods below
         // do the same.
         throw MapRegionLoader2.wrapException(var4, "tc.Q(" + key + ',' + code + ',' + salt + ')');
      }
   }

   static final int filterKeyChar(byte code, KeyEvent event) {
      try {
         keyEventCount++;
         int keyChar = event.getKeyChar();
         // A code below 10 first runs resetUi(-3), and because -3 is not below -106, that also
         // clears this class's statics.
         if(code < 10) {
            resetUi(-3);
         }

         // ~keyChar <= -257 means keyChar >= 256, so only chars 1 to 255 survive. A zero char and
         // the undefined char 65535 both become -1.
         if(keyChar <= 0 || ~keyChar <= -257) {
            keyChar = -1;
         }

         return keyChar;
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.BB(" + code + ',' + (event != null?"{...}":"null") + ')');
      }
   }

   final int readUnsignedByte(int check) {
      try {
         byteReadCount++;
         // A check other than -762 clears npcModelCache before reading.
         if(check != -762) {
            npcModelCache = null;
         }

         // Subtraction binds before &, so this is (128 - b) & 255, the same value
         // readUnsignedByteS gives: a stored 0x80 gives 0, and a stored 0x00 gives 128.
         return 255 & 128 - this.data[this.position++];
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.VA(" + check + ')');
      }
   }

   final int readSignedShortLE(boolean flag) {
      try {
         unsignedShortReadCount++;
         this.position += 2;
         // The false-flag call is readSmartOr(true), which returns 22 without reading, so the flag
         // changes nothing else.
         if(!flag) {
            this.readSmartOr(true);
         }

         // The shift reduces to 8, so the second byte is the high one (little-endian). FE FF gives
         // 65534, which the check below turns into -2; ~value < -32768 means value > 32767.
         int value = ((255 & this.data[-1 + this.position]) << 782255336) + (255 & this.data[-2 + this.position]);
         if(~value < -32768) {
            value -= 65536;
         }

         return value;
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.D(" + flag + ')');
      }
   }

   final int readOptionalUnsignedByte(boolean present) {
      try {
         optionalByteCount++;
         // A false flag returns 63 and leaves position alone.
         return present?this.data[this.position++] & 255:63;
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.WA(" + present + ')');
      }
   }

   final int readInt(int check) {
      try {
         if(check != -708753192) {
            this.readIntInverseMixed((byte)116);
         }

         this.position += 4;
         intReadCount2++;
         // The shifts reduce mod 32 to 0, 8, 24 and 16, so this reads a big-endian int. Any check
         // other than -708753192 first runs readIntInverseMixed, which moves position four more bytes.
         return (255 & this.data[-1 + this.position]) + ((255 & this.data[-2 + this.position]) << -1748851928) + ((255 & this.data[this.position - 4]) << 139857528) + ((255 & this.data[-3 + this.position]) << -1751636496);
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.GA(" + check + ')');
      }
   }

   final void writeNegatedByte(int value, boolean flag) {
      try {
         // Stores the low byte of -value, so 5 becomes FB. readNegByte, readUnsignedByteC and
         // readUnsignedByteNeg turn it back into 5. A true flag then sets position to 73 outright.
         this.data[this.position++] = (byte)(-value);
         byteWriteCount++;
         if(flag) {
            this.position = 73;
         }

      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.IA(" + value + ',' + flag + ')');
      }
   }

   final void writeIntLE(int flag, int value) {
      try {
         intWriteCount++;
         // Low byte first, and the later shifts reduce to 8, 16 and 24, so 0x01020304 goes out as
         // 04 03 02 01. Any flag other than -921469304 returns after the low byte.
         this.data[this.position++] = (byte)value;
         if(flag != -921469304) {
            return;
         }

         this.data[this.position++] = (byte)(value >> -1061277176);
         this.data[this.position++] = (byte)(value >> 59861328);
         this.data[this.position++] = (byte)(value >> 1292840248);
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.PA(" + flag + ',' + value + ')');
      }
   }

   final int readIntInverseMixed(byte code) {
      try {
         this.position += 4;
         // Code -6 skips the readMediumMixed call, whose three-byte read would move position again
         // before the decode below.
         if(code != -6) {
            this.readMediumMixed((byte)33);
         }

         mediumReadCount++;
         // Shifts reduce to 8, 24 and 16. Byte 0 lands in bits 16-23, byte 1 in 24-31, byte 2 in
         // 0-7 and byte 3 in 8-15, undoing writeIntInverseMixed: 01 02 03 04 reads as 0x02010403.
         return (255 & this.data[this.position - 2]) + ((65280 & this.data[-1 + this.position] << -1676624632) + ((255 & this.data[this.position - 3]) << 1589866776)) + (16711680 & this.data[this.position - 4] << 1854040560);
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.O(" + code + ')');
      }
   }

   final void writeBuffer(TextLabel buffer, byte code) {
      try {
         // A code above -62 first writes 118 as a one-byte smart, since writeSmartOrShort sends
         // values under 128 as one byte.
         if(code > -62) {
            this.writeSmartOrShort(118, false);
         }

         // Position advances by whatever encode returns. The zero written after it is the
         // terminator that readString scans for.
         this.position += buffer.encode(this.data, 0, buffer.count(36), 57, this.position);
         mixedWriteCount++;
         this.data[this.position++] = 0;
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.J(" + (buffer != null?"{...}":"null") + ',' + code + ')');
      }
   }

   final int readSignedShort(byte code) {
      try {
         this.position += 2;
         // The shift reduces to 8 (big-endian): 80 00 gives 32768, then -32768.
         int value = ((255 & this.data[-2 + this.position]) << 1375177608) - -(255 & this.data[this.position - 1]);
         signedShortReadCount++;
         if(value > 32767) {
            value -= 65536;
         }

         // A code above -24 returns -54, though the two bytes are already consumed.
         if(code > -24) {
            return -54;
         } else {
            return value;
         }
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.CB(" + code + ')');
      }
   }

   final void readBytes(int key, int length, int offset, byte[] target) {
      try {
         bytesReadCount++;
         // Any key other than 14362 first writes two bytes at position through writeShort, so the
         // copy starts two bytes later; encryptRsa passes 14362.
         if(key != 14362) {
            this.writeShort((byte)31, -30);
         }

         // The complemented compare means index < offset + length, so length bytes land from
         // target[offset] onward; a length of 0 copies nothing.
         for(int index = offset; ~(length + offset) < ~index; ++index) {
            target[index] = this.data[this.position++];
         }

      } catch (RuntimeException var6) {
         throw MapRegionLoader2.wrapException(var6, "tc.HA(" + key + ',' + length + ',' + offset + ',' + (target != null?"{...}":"null") + ')');
      }
   }

   final int readUnsignedShortLE(int check) {
      try {
         this.position += 2;
         shortLeReadCount++;
         // Low byte first, with the shift reducing to 8, so 2C 01 gives 300. A check other than
         // 512 returns -18 after still consuming two bytes.
         return check != 512?-18:(255 & this.data[-2 + this.position]) + (this.data[this.position - 1] << -1915986776 & '\uff00');
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.A(" + check + ')');
      }
   }

   final int readIntMixed(byte code) {
      try {
         // Only code 94 goes straight to the decode.
         if(code != 94) {
            this.readBytes(34, 80, 114, (byte[])null);
         }

         intReadCount++;
         this.position += 4;
         // Shifts reduce to 24, 16 and 8. Byte 0 fills bits 8-15, byte 1 bits 0-7, byte 2 bits
         // 24-31 and byte 3 bits 16-23, the writeIntMixed layout: 01 02 03 04 reads as 0x03040102.
         return ((255 & this.data[this.position - 2]) << -1404385160) + ((255 & this.data[this.position - 1]) << 1304222768) - (-((255 & this.data[this.position - 4]) << 231049832) + -(255 & this.data[-3 + this.position]));
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.CA(" + code + ')');
      }
   }

   final int peekSmart(int check) {
      try {
         // Both branches consume bytes. Under 128 it takes one byte less 64 (range -64 to 63);
         // otherwise it takes a big-endian short less 49152 (range -16384 to 16383). 40 gives 0,
         // C0 00 gives 0, and 80 00 gives -16384.
         int value = 255 & this.data[this.position];
         // A check other than 23138 returns -88 with position unmoved.
         if(check != 23138) {
            return -88;
         } else {
            smartReadCount++;
            return value < 128?this.readOptionalUnsignedByte(true) - 64:-49152 + this.readShortBE(-1);
         }
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.JA(" + check + ')');
      }
   }

   // Reads a variable-length value stored in 7-bit groups, high bit set on all but the last byte.
   final int readBigSmart(byte code) {
      boolean debugFlag = client.debugFlag;

      try {
         smartPeekCount++;
         int result = 0;
         byte current = this.data[this.position++];
         // With client.debugFlag set, the loop starts in the shift phase, so the first byte is
         // taken as a continuation byte even when its high bit is clear.
         int phase = debugFlag?0:1;

         while(true) {
            if(phase != 0) {
               // ~current <= -1 means current >= 0, a clear high bit, which ends the value. A code
               // of 31 or less returns -41 here instead.
               if(~current <= -1) {
                  return code <= 31?-41:current | result;
               }

               phase = 0;
            } else {
               // The shift reduces mod 32 to 7. Bytes 81 00 give (1 << 7) | 0 = 128, and a single
               // 05 gives 5.
               result = (current & 127 | result) << -1398415289;
               current = this.data[this.position++];
               phase = 1;
            }
         }
      } catch (RuntimeException var6) {
         throw MapRegionLoader2.wrapException(var6, "tc.BA(" + code + ')');
      }
   }

   static final void writeLongDigits(long value, boolean flag) {
      try {
         longDigitsCount++;
         // Nothing happens for a false flag or a value of 0 or below. A multiple of ten is passed
         // as value - 1 and then 1, so 20 becomes calls with 19 and 1, while 23 goes through in
         // one call.
         if(!flag) {
            return;
         }

         if(value <= 0L) {
            return;
         }

         if((long)(value % 10L) != 0L) {
            TextUtil.sleep(value, -22614);
            return;
         }

         TextUtil.sleep(-1L + value, -22614);
         TextUtil.sleep(1L, -22614);
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.M(" + value + ',' + flag + ')');
      }
   }

   final int readShortSigned(int check) {
      try {
         shortReadCount++;
         // A check other than 550259848 clears removedNpcIndices; readUnsignedByteOffset and
         // readShortOffset reach this by passing -76 and 17.
         if(check != 550259848) {
            removedNpcIndices = null;
         }

         this.position += 2;
         // Low byte first with 128 subtracted, then the high byte shifted by 8, the
         // writeOffsetShortLE layout. AC 01 gives 300, and 80 FF gives 0xFF00, which becomes -256.
         int value = (255 & this.data[this.position - 2] - 128) + ((255 & this.data[-1 + this.position]) << -2097926136);
         if(value > 32767) {
            value -= 65536;
         }

         return value;
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.DB(" + check + ')');
      }
   }

   final void writeLong(boolean flag, long value) {
      try {
         longWriteCount++;
         // Long shifts reduce mod 64 to 56, 48, 40, 32, 24, 16, 8 and 0, so the value goes out
         // big-endian in eight bytes, the layout readLong reads.
         this.data[this.position++] = (byte)((int)(value >> -1810550024));
         this.data[this.position++] = (byte)((int)(value >> -1155441104));
         this.data[this.position++] = (byte)((int)(value >> 462277928));
         this.data[this.position++] = (byte)((int)(value >> -1392987616));
         this.data[this.position++] = (byte)((int)(value >> -548919720));
         // A true flag also stores -13 at position + 105 through writeByteAt, without moving
         // position.
         if(flag) {
            this.writeByteAt(92, -13);
         }

         this.data[this.position++] = (byte)((int)(value >> -627294128));
         this.data[this.position++] = (byte)((int)(value >> -248115320));
         this.data[this.position++] = (byte)((int)value);
      } catch (RuntimeException var5) {
         throw MapRegionLoader2.wrapException(var5, "tc.K(" + flag + ',' + value + ')');
      }
   }

   final void writeByteOpt(int flag, int value) {
      try {
         this.data[this.position++] = (byte)value;
         // A nonzero flag calls readSignedByteOffset(false), which returns -101 without reading,
         // so only its counter moves.
         if(flag != 0) {
            this.readSignedByteOffset(false);
         }

         byteOptWriteCount++;
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.V(" + flag + ',' + value + ')');
      }
   }

   final int readIntLE(boolean flag) {
      try {
         this.position += 4;
         // Only a true flag goes straight to the decode; false runs readBigSmart at the already
         // advanced position.
         if(!flag) {
            this.readBigSmart((byte)0);
         }

         intBeReadCount++;
         // Shifts reduce to 16, 24 and 8 (little-endian), so 04 03 02 01 reads as 0x01020304.
         return (255 & this.data[this.position - 4]) + ((255 & this.data[-2 + this.position]) << -426389904) + ((255 & this.data[this.position - 1]) << -737751560) - -((255 & this.data[this.position - 3]) << -1066712856);
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.L(" + flag + ')');
      }
   }

   // XTEA decryption, 32 rounds, of the 8-byte blocks between start and end.
   final void decipherXtea(byte code, int end, int[] keys, int start) {
      try {
         xteaCount++;
         int savedPosition = this.position;
         this.position = start;
         // Whole blocks only: start 0 and end 20 give 2 blocks, and bytes 16 to 19 stay as they
         // are.
         int blockCount = (-start + end) / 8;
         // A code of 46 or below clears serverUpdatingText.
         if(code <= 46) {
            serverUpdatingText = null;
         }

         for(int block = 0; ~block > ~blockCount; ++block) {
            int left = this.readInt(-708753192);
            // sum starts at delta times 32 mod 2^32 (0xC6EF3720), and delta is 0x9E3779B9, so 32
            // subtractions bring sum back to 0.
            int sum = -957401312;
            int delta = -1640531527;
            int right = this.readInt(-708753192);
            int rounds = 32;

            while(~rounds-- < -1) {
               // The shift reduces to 11, and 7103 keeps bits 11 and 12 of sum, so the key index
               // is (sum >>> 11) & 3, from 0 to 3; keys needs at least four entries. The other
               // shifts reduce to 4 and 5.
               right -= sum + keys[(7103 & sum) >>> -976264245] ^ left + (left << -816026012 ^ left >>> 2139143685);
               sum -= delta;
               left -= (right >>> 2010830021 ^ right << 1835976740) + right ^ sum - -keys[3 & sum];
            }

            // Each block is read as two big-endian ints and written back over the same 8 bytes.
            // writeInt with -66 writes all four bytes; any other code would write only
            // three.
            this.position -= 8;
            this.writeInt((byte)-66, left);
            this.writeInt((byte)-66, right);
         }

         // Position returns to where it was before the call, so decrypting in place leaves the
         // cursor where it was.
         this.position = savedPosition;
      } catch (RuntimeException var7) {
         throw MapRegionLoader2.wrapException(var7, "tc.T(" + code + ',' + end + ',' + (keys != null?"{...}":"null") + ',' + start + ')');
      }
   }

   final void writeShortLE(int value, int check) {
      try {
         offsetByteWriteCount++;
         this.data[this.position++] = (byte)value;
         // A check other than -9129 writes four bytes through writeIntMixed between the low and
         // high byte.
         if(check != -9129) {
            this.writeIntMixed((byte)79, -3);
         }

         // The shift reduces to 8, so 300 goes out as 2C 01, which readUnsignedShortLE reads back.
         this.data[this.position++] = (byte)(value >> -926063608);
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.OA(" + value + ',' + check + ')');
      }
   }

   /**
    * Bytes go out as bits 16-23, 24-31, 0-7, 8-15, the order readIntInverseMixed reads back:
    * 0x02010403 is written as 01 02 03 04. Any check other than -11129 writes only the first byte.
    */
   final void writeIntInverseMixed(int check, int value) {
      try {
         this.data[this.position++] = (byte)(value >> 1422586864);
         if(check != -11129) {
            return;
         }

         this.data[this.position++] = (byte)(value >> 580621528);
         this.data[this.position++] = (byte)value;
         this.data[this.position++] = (byte)(value >> -2059590680);
         intLeWriteCount++;
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.R(" + check + ',' + value + ')');
      }
   }

   final byte readSignedByte(boolean flag) {
      try {
         signedByteReadCount++;
         // A false flag returns -18 without reading.
         return !flag?-18:this.data[this.position++];
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.SA(" + flag + ')');
      }
   }

   final int readUnsignedShortSigned(byte code) {
      try {
         shortSignedReadCount++;
         // A code of 99 or less calls writeOffsetByteNeg with check -121, which returns without
         // writing.
         if(code <= 99) {
            this.writeOffsetByteNeg(-39, -121);
         }

         this.position += 2;
         // Low byte with 128 subtracted, then the high byte shifted by 8, giving unsigned 0 to
         // 65535: AC 01 gives 300.
         return (255 & this.data[this.position - 2] - 128) + ((255 & this.data[this.position - 1]) << 654290504);
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.EA(" + code + ')');
      }
   }

   final byte readSignedByteOffset(boolean flag) {
      try {
         signedByteOffsetCount++;
         // A true flag subtracts 128 and narrows, so a stored 0x85 gives 5; false returns -101
         // without reading.
         return !flag?-101:(byte)(this.data[this.position++] - 128);
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.H(" + flag + ')');
      }
   }

   public static void resetStatics(byte code) {
      try {
         // Clears eight statics, including toPrefix and serverUpdatingText, which the static block
         // pointed at textA and textB.
         textA = null;
         npcModelCache = null;
         pendingBuffer = null;
         textB = null;
         toPrefix = null;
         serverUpdatingText = null;
         removedNpcIndices = null;
         cipherTable = null;
         // (16 - code) / 36 is 0 for any code from -19 to 51. Those codes raise an
         // ArithmeticException, rethrown wrapped after the fields are already cleared; resetUi
         // passes -128, giving -36 / 4.
         int quotient = -36 / ((16 - code) / 36);
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.UA(" + code + ')');
      }
   }

   final int readUnsignedByteOffset(boolean flag) {
      try {
         // A true flag first consumes a signed short and clears removedNpcIndices.
         if(flag) {
            this.readShortSigned(-76);
         }

         offsetByteReadCount++;
         // Computes (b - 128) & 255: a stored 0x80 gives 0 and 0x00 gives 128, undoing
         // writeOffsetByte.
         return 255 & this.data[this.position++] - 128;
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.RA(" + flag + ')');
      }
   }

   final int readSmartOr(boolean flag) {
      try {
         // A true flag returns 22 and reads nothing.
         if(flag) {
            return 22;
         } else {
            int value = 255 & this.data[this.position];
            unsignedShortCount++;
            // ~value <= -129 means value >= 128. Values 0 to 127 take one byte; larger ones take a
            // big-endian short less 32768, so 80 C8 gives 200, the form writeSmartOrShort writes.
            return ~value <= -129?-32768 + this.readShortBE(-1):this.readOptionalUnsignedByte(true);
         }
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.KA(" + flag + ')');
      }
   }

   final void writeOffsetByte(boolean flag, int value) {
      try {
         offsetWriteCount++;
         // A true flag writes nothing; otherwise 5 is stored as 0x85.
         if(flag) {
            return;
         }

         this.data[this.position++] = (byte)(128 + value);
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.AA(" + flag + ',' + value + ')');
      }
   }

   final int readMedium(int check) {
      try {
         threeByteReadCount++;
         // A check other than 16711680 returns -27 and leaves position unmoved.
         if(check != 16711680) {
            return -27;
         } else {
            this.position += 3;
            // Shifts reduce to 16 and 8 (big-endian, unsigned): 01 02 03 gives 66051, the layout
            // writeMedium writes.
            return (16711680 & this.data[-3 + this.position] << -1553276016) + (((255 & this.data[-2 + this.position]) << 1911219816) + (255 & this.data[-1 + this.position]));
         }
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.FB(" + check + ')');
      }
   }

   final void readBytesNegated(byte[] target, int offset, boolean flag, int length) {
      boolean debugFlag = client.debugFlag;

      try {
         int index = offset;
         // With client.debugFlag set, the first byte is copied before the bound is checked, so
         // even a length of 0 copies one byte.
         int phase = debugFlag?0:1;

         while(true) {
            if(phase != 0) {
               // ~(length + offset) >= ~index means index >= offset + length.
               if(~(length + offset) >= ~index) {
                  ++boolBytesCount;
                  if(flag) {
                     npcModelCache = null;
                  }

                  return;
               }

               phase = 0;
            } else {
               // Each byte is stored with 128 subtracted: 0x85 becomes 0x05.
               target[index] = (byte)(-128 + this.data[this.position++]);
               ++index;
               phase = 1;
            }
         }
      } catch (RuntimeException var7) {
         throw MapRegionLoader2.wrapException(var7, "tc.I(" + (target != null?"{...}":"null") + ',' + offset + ',' + flag + ',' + length + ')');
      }
   }

   final void writeShortSpecial(int value, byte code) {
      try {
         mixedShortWriteCount++;
         // The shift reduces to 8. The high byte is stored plain and the low byte plus 128, the
         // layout readShortOffset reads, so 300 becomes 01 AC. A code of 57 or below clears
         // pendingBuffer.
         this.data[this.position++] = (byte)(value >> 287268200);
         this.data[this.position++] = (byte)(value + 128);
         if(code > 57) {
            return;
         }

         pendingBuffer = null;
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.LA(" + value + ',' + code + ')');
      }
   }

   final int readShortOffset(int check) {
      try {
         // A check other than -12543 first consumes two more bytes through readShortSigned, which
         // also clears removedNpcIndices.
         if(check != -12543) {
            this.readShortSigned(17);
         }

         this.position += 2;
         offsetShortReadCount++;
         // The shift reduces to 8 and the low byte has 128 subtracted, so 01 AC gives unsigned
         // 300.
         return ((255 & this.data[this.position - 2]) << -1424341528) - -(255 & -128 + this.data[-1 + this.position]);
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.N(" + check + ')');
      }
   }

   final byte readSignedByteOffsetNeg(int check) {
      try {
         if(check != 0) {
            joinLabels((byte)-76, (TextLabel[])null);
         }

         negByteReadCount++;
         // Reads the 128-minus-value form that writeOffsetByteNeg stores: 0x7B gives 5.
         return (byte)(128 + -this.data[this.position++]);
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.F(" + check + ')');
      }
   }

   final int readNegByte(boolean flag) {
      try {
         // A false flag sets decodeState to 40.
         if(!flag) {
            decodeState = 40;
         }

         negByteCount++;
         // Negation then & 255: a stored FB gives 5, and 00 gives 0.
         return 255 & -this.data[this.position++];
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.U(" + flag + ')');
      }
   }

   final long readLong(int check) {
      try {
         // (54 - check) / 33 is 0 for any check from 22 to 86, which throws before anything is
         // read.
         int quotient = -17 / ((-check + 54) / 33);
         longReadCount++;
         long high = 4294967295L & (long)this.readInt(-708753192);
         // Each readInt is masked to 32 unsigned bits so the low half cannot sign-extend into the
         // high one. The shift reduces mod 64 to 32, giving a big-endian long.
         return (4294967295L & (long)this.readInt(-708753192)) + (high << 1932187104);
      } catch (RuntimeException var5) {
         throw MapRegionLoader2.wrapException(var5, "tc.S(" + check + ')');
      }
   }

   final int readMediumMixed(byte code) {
      try {
         mediumSignedReadCount++;
         // Only code 1 goes straight to the decode.
         if(code != 1) {
            this.decipherXtea((byte)-43, -29, (int[])null, -68);
         }

         this.position += 3;
         // Shifts reduce to 16 and 8. Byte 0 fills bits 8-15, byte 1 bits 16-23 and byte 2 bits
         // 0-7, so 01 02 03 gives 0x020103.
         return ((255 & this.data[this.position - 2]) << -1177164624) - -((255 & this.data[this.position - 3]) << -1098742104) + (255 & this.data[-1 + this.position]);
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.G(" + code + ')');
      }
   }

   final void writeOffsetShortLE(int check, int value) {
      try {
         offsetShortWriteCount++;
         // Only check 96 writes. The low byte goes first with 128 added and the shift reduces to
         // 8, so 300 becomes AC 01, read back by readShortSigned or readUnsignedShortSigned.
         if(check != 96) {
            return;
         }

         this.data[this.position++] = (byte)(value - -128);
         this.data[this.position++] = (byte)(value >> 1983318536);
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.E(" + check + ',' + value + ')');
      }
   }

   final void writeByteAt(int offset, int value) {
      try {
         // The index is position + offset - value, and position does not move: with position 10,
         // offset 92 and value -13, the byte lands at index 115.
         this.data[this.position + -value + offset] = (byte)value;
         byteAtCount++;
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.AB(" + offset + ',' + value + ')');
      }
   }

   // Replaces the buffer contents with their RSA-encrypted form, prefixed by its length.
   final void encryptRsa(BigInteger modulus, BigInteger exponent, byte code) {
      try {
         // Everything from 0 up to position is the input. An empty buffer makes new
         // BigInteger(byte[]) throw NumberFormatException, which is rethrown wrapped.
         int length = this.position;
         this.position = 0;
         byte[] raw = new byte[length];
         this.readBytes(14362, length, 0, raw);
         rsaCount++;
         // The array is read as a signed big-endian two's-complement number, so a first byte of
         // 0x80 or more gives a negative base.
         BigInteger result = new BigInteger(raw).modPow(exponent, modulus);
         // A code other than -29 clears toPrefix and also passes a nonzero flag to writeByteOpt
         // below.
         if(code != -29) {
            toPrefix = null;
         }

         // toByteArray can add a leading zero sign byte. The length goes out as a single byte, so
         // only its low 8 bits are kept.
         byte[] encrypted = result.toByteArray();
         this.position = 0;
         this.writeByteOpt(code + 29, encrypted.length);
         // The result overwrites the buffer from index 0, and position ends at 1 +
         // encrypted.length.
         this.writeBytesFrom(-8366, encrypted, encrypted.length, 0);
      } catch (RuntimeException var8) {
         throw MapRegionLoader2.wrapException(var8, "tc.IB(" + (modulus != null?"{...}":"null") + ',' + (exponent != null?"{...}":"null") + ',' + code + ')');
      }
   }

   static final void loadUiSprites(FileArchive archive, Component component, byte code) {
      try {
         uiInitCount++;
         // The flag is set only at the end, so an exception partway leaves it false and the next
         // call loads everything again.
         if(UiLoader.spritesLoaded) {
            return;
         }

         GameState.infoPanelSprite = SpriteLoader.load(archive, TextLabel.infoPanelName, (byte)121, SpriteLoader.emptyFileName);
         SidePanel.backgroundSprite = SpriteLoader.load(archive, ClientAssets.sidePanelName, (byte)117, SpriteLoader.emptyFileName);
         MapPanel.backgroundSprite = SpriteLoader.load(archive, SpriteNames.mapPanelName, (byte)117, SpriteLoader.emptyFileName);
         HeaderArt.sprite = SpriteLoader.load(archive, HeaderInfo.headerName, (byte)-24, SpriteLoader.emptyFileName);
         FooterArt.sprite = SpriteLoader.load(archive, SpriteNames.footerName, (byte)121, SpriteLoader.emptyFileName);
         DividerArt.sprite = SpriteLoader.load(archive, SceneRenderer2.dividerName, (byte)-28, SpriteLoader.emptyFileName);
         // ImageFactory.create takes height before width, as the frame-piece calls below pass each
         // sprite's height then its width.
         SideView.chatBoxImage = ImageFactory.create(component, 96, 479, false);
         SidePanel.backgroundSprite.drawClipped(0, 0);
         MapView.mapPanelImage = ImageFactory.create(component, 156, 172, false);
         Raster.clear();
         MapPanel.backgroundSprite.drawClipped(0, 0);
         InterfaceWidget.sidebarImage = ImageFactory.create(component, 261, 190, false);
         GameState.infoPanelSprite.drawClipped(0, 0);
         LabelTable.screenImage = ImageFactory.create(component, 334, 512, false);
         Raster.clear();
         // A code other than -23 sets decodeState to -122.
         if(code != -23) {
            decodeState = -122;
         }

         // The 765 by 503 window is tiled by the viewport at (4,4), the minimap at (550,4), the
         // sidebar at (553,205), the chat box at (17,357), the chat-settings bar at (0,453), the
         // bars above (516,160) and below (496,466) the sidebar, and nine frame pieces that
         // WorldRenderer.drawFramePieces blits. The four longest, thinnest gaps are the edges (top at
         // (0,0), left (0,4), bottom (0,338), right (743,205)); the others are the corners by row
         // and side (top left (516,4), top right (722,4), bottom left (0,357), bottom right
         // (496,357)) and the centre (516,205).
         Camera.chatSettingsBar = ImageFactory.create(component, 50, 496, false);
         RightBar.bottomBarImage = ImageFactory.create(component, 37, 269, false);
         TopBar.topBarImage = ImageFactory.create(component, 45, 249, false);
         // With code -23, both code + 23 and code ^ 0xffffffe9 (which is -23) give 0, the same
         // value the other frame pieces pass.
         BitmapSprite topLeft = BitmapLoader.load(SpriteLoader.emptyFileName, code + 23, archive, SceneRenderer2.topLeftName);
         GameActionHandler.chatPanel = ImageFactory.create(component, topLeft.height, topLeft.width, false);
         topLeft.draw(0, 0);
         BitmapSprite topRight = BitmapLoader.load(SpriteLoader.emptyFileName, code ^ 0xffffffe9, archive, TopRightArt.topRightName);
         Menu.topRightFrame = ImageFactory.create(component, topRight.height, topRight.width, false);
         topRight.draw(0, 0);
         BitmapSprite bottomLeft = BitmapLoader.load(SpriteLoader.emptyFileName, 0, archive, BitmapLoader.bottomLeftName);
         ContextMenu.mapCache = ImageFactory.create(component, bottomLeft.height, bottomLeft.width, false);
         bottomLeft.draw(0, 0);
         BitmapSprite bottomRight = BitmapLoader.load(SpriteLoader.emptyFileName, code + 23, archive, BottomRightArt.bottomRightName);
         SideArea.bottomRightFrame = ImageFactory.create(component, bottomRight.height, bottomRight.width, false);
         bottomRight.draw(0, 0);
         BitmapSprite topEdge = BitmapLoader.load(SpriteLoader.emptyFileName, 0, archive, TopEdgeArt.topEdgeName);
         GameUtil.framePanel = ImageFactory.create(component, topEdge.height, topEdge.width, false);
         topEdge.draw(0, 0);
         BitmapSprite bottomEdge = BitmapLoader.load(SpriteLoader.emptyFileName, 0, archive, BottomEdgeArt.bottomEdgeName);
         GameLoop.bottomEdgeFrame = ImageFactory.create(component, bottomEdge.height, bottomEdge.width, false);
         bottomEdge.draw(0, 0);
         BitmapSprite leftEdge = BitmapLoader.load(SpriteLoader.emptyFileName, 0, archive, RightBar.leftEdgeName);
         SongPlayer.headerPanel = ImageFactory.create(component, leftEdge.height, leftEdge.width, false);
         leftEdge.draw(0, 0);
         BitmapSprite rightEdge = BitmapLoader.load(SpriteLoader.emptyFileName, 0, archive, RightEdgeArt.rightEdgeName);
         Npc.rightEdgeImage = ImageFactory.create(component, rightEdge.height, rightEdge.width, false);
         rightEdge.draw(0, 0);
         BitmapSprite centre = BitmapLoader.load(SpriteLoader.emptyFileName, 0, archive, CentreArt.centreName);
         TabArea.centreFrame = ImageFactory.create(component, centre.height, centre.width, false);
         centre.draw(0, 0);
         MapView.arrowSprite = SpriteLoader.load(archive, ImageFactory.arrowName, (byte)21, SpriteLoader.emptyFileName);
         ClientAssets.barSprite = SpriteLoader.load(archive, Fonts.barName, (byte)120, SpriteLoader.emptyFileName);
         KnobArt.sprite = SpriteLoader.load(archive, BottomRight.knobName, (byte)126, SpriteLoader.emptyFileName);
         // The arrow and bar each get three variants: mirrored left-right, flipped top-bottom, and
         // both. The knob gets only the top-bottom flip.
         ArrowArt.arrowMirrored = MapView.arrowSprite.copy();
         ArrowArt.arrowMirrored.flipHorizontal();
         BarArt.barMirrored = ClientAssets.barSprite.copy();
         BarArt.barMirrored.flipHorizontal();
         BufferPool.arrowFlipped = MapView.arrowSprite.copy();
         BufferPool.arrowFlipped.flipVertical();
         MapPanel.barFlipped = ClientAssets.barSprite.copy();
         MapPanel.barFlipped.flipVertical();
         CentreArt.knobFlipped = KnobArt.sprite.copy();
         CentreArt.knobFlipped.flipVertical();
         RightEdgeArt.arrowRotated = MapView.arrowSprite.copy();
         RightEdgeArt.arrowRotated.flipHorizontal();
         RightEdgeArt.arrowRotated.flipVertical();
         BarFlipArt.barRotated = ClientAssets.barSprite.copy();
         BarFlipArt.barRotated.flipHorizontal();
         BarFlipArt.barRotated.flipVertical();
         Fonts.mainFont = FontLoader.load(archive, FontNames.mainFontName, SpriteLoader.emptyFileName, -29072);
         // One entry per row scanned below: 151 for rows 5 to 155, and 33 for rows 0 to 32.
         MainMap.mainRowWidths = new int[151];
         TopMap.topRowOffsets = new int[33];
         RowOffsets.mainRowOffsets = new int[151];
         client.topRowWidths = new int[33];

         // For each row of the map background, find where its run of empty pixels starts and how long it is.
         for(int row = 0; ~row > -34; ++row) {
            // 999 marks that no start has been found. Zeros in columns 10 to 20 followed by a
            // nonzero column 21 give start 10 and width 11. A row with no zero pixel keeps 999 and
            // stores 0 - 999, and a run reaching column 33 leaves end at 0.
            int start = 999;
            int end = 0;

            for(int column = 0; column < 34; ++column) {
               if(MapPanel.backgroundSprite.pixels[MapPanel.backgroundSprite.width * row + column] != 0) {
                  if(~start != -1000) {
                     end = column;
                     break;
                  }
               } else if(start == 999) {
                  start = column;
               }
            }

            TopMap.topRowOffsets[row] = start;
            client.topRowWidths[row] = end - start;
         }

         // The same scan covers rows 5 to 155 and columns 25 to 171. A zero pixel counts only
         // outside the corner where column and row are both 34 or less. Offsets are stored
         // relative to column 25 at index row - 5: zeros from column 30 to 150 on row 40 give
         // offset 5 and width 121.
         for(int row = 5; ~row > -157; ++row) {
            int start = 999;
            int end = 0;

            for(int column = 25; ~column > -173; ++column) {
               if(~MapPanel.backgroundSprite.pixels[column + MapPanel.backgroundSprite.width * row] == -1 && (column > 34 || ~row < -35)) {
                  if(start == 999) {
                     start = column;
                  }
               } else if(start != 999) {
                  end = column;
                  break;
               }
            }

            RowOffsets.mainRowOffsets[row - 5] = start - 25;
            MainMap.mainRowWidths[-5 + row] = -start + end;
         }

         UiLoader.spritesLoaded = true;
      } catch (RuntimeException var13) {
         throw MapRegionLoader2.wrapException(var13, "tc.C(" + (archive != null?"{...}":"null") + ',' + (component != null?"{...}":"null") + ',' + code + ')');
      }
   }

   final void writeIntMixed(byte code, int value) {
      try {
         shortSpecialWriteCount++;
         // Writes bits 8-15, 0-7, 24-31, 16-23, the layout readIntMixed decodes: 0x03040102 becomes
         // 01 02 03 04. A code other than -70 calls writeOffsetByte with true, which writes
         // nothing.
         this.data[this.position++] = (byte)(value >> 971406024);
         this.data[this.position++] = (byte)value;
         this.data[this.position++] = (byte)(value >> -708753192);
         this.data[this.position++] = (byte)(value >> 298152848);
         if(code == -70) {
            return;
         }

         this.writeOffsetByte(true, -22);
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.W(" + code + ',' + value + ')');
      }
   }

   final TextLabel readString(int check) {
      try {
         int start = this.position;
         // A check other than 20356 moves position to 44 before the scan, while start keeps the
         // old position.
         if(check != 20356) {
            this.position = 44;
         }

         // Scans to the zero terminator. With no terminator, the scan runs off the array and the
         // exception is rethrown wrapped.
         while(~this.data[this.position++] != -1) {
            ;
         }

         stringReadCount++;
         // The length excludes the terminator: 'h' 'i' 0 starting at 10 leaves position 13 and a
         // length of 2.
         return StringDecoder.decode(0, this.data, -1 + (-start + this.position), start);
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.NA(" + check + ')');
      }
   }

   final void writeShort(byte code, int value) {
      try {
         shortWriteCount++;
         // The shift reduces to 8 (big-endian), so 300 becomes 01 2C, read back by readShortBE. A
         // code other than 91 sets decodeState to -126.
         this.data[this.position++] = (byte)(value >> 207669320);
         this.data[this.position++] = (byte)value;
         if(code == 91) {
            return;
         }

         decodeState = -126;
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.DA(" + code + ',' + value + ')');
      }
   }

   static final void resetUi(int check) {
      try {
         // A check of -106 or above clears every static of this class before redrawing, including
         // npcModelCache and cipherTable.
         if(check >= -106) {
            resetStatics((byte)-128);
         }

         resetCount++;
         // The redraw uses statics of other classes, which resetStatics does not touch.
         SideView.chatBoxImage.setAsTarget(-1);
         SidePanel.backgroundSprite.drawClipped(0, 0);
         FontLoader.activeFont = FontCache.refresh(FontLoader.activeFont);
      } catch (RuntimeException var2) {
         throw MapRegionLoader2.wrapException(var2, "tc.FA(" + check + ')');
      }
   }

   final void writeOffsetByteNeg(int value, int check) {
      try {
         // Only check 255 writes. The byte is 128 - value, so 5 becomes 0x7B, read back by
         // readSignedByteOffsetNeg or readUnsignedByteS.
         if(check != 255) {
            return;
         }

         shortOffsetWriteCount++;
         this.data[this.position++] = (byte)(-value + 128);
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.HB(" + value + ',' + check + ')');
      }
   }

   PacketBuffer(int size) {
      try {
         // The array comes from BufferPool.allocate, and position starts at 0 for writing.
         this.data = BufferPool.allocate(true, size);
         this.position = 0;
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.<init>(" + size + ')');
      }
   }

   final void writeSmartOrShort(int value, boolean flag) {
      try {
         smartWriteCount++;
         // Values from 0 to 127 go out as one byte. 128 to 32767 go out as value + 32768 in two
         // big-endian bytes, so 200 becomes 80 C8, the form readSmartOr reads. Negatives and 32768
         // up raise IllegalArgumentException, rethrown wrapped; a false flag on the two-byte path
         // clears serverUpdatingText.
         if(~value <= -1 && ~value > -129) {
            this.writeByteOpt(0, value);
         } else {
            if(!flag) {
               serverUpdatingText = null;
            }

            if(~value <= -1 && ~value > -32769) {
               this.writeShort((byte)91, 32768 - -value);
            } else {
               throw new IllegalArgumentException();
            }
         }
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.EB(" + value + ',' + flag + ')');
      }
   }

   PacketBuffer(byte[] bytes) {
      try {
         // The caller's array is stored by reference, so reads see that array and writes change
         // it.
         this.data = bytes;
         this.position = 0;
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.<init>(" + (bytes != null?"{...}":"null") + ')');
      }
   }

   static final TextLabel joinLabels(byte code, TextLabel[] labels) {
      try {
         if(code >= -33) {
            return null;
         } else {
            joinCount++;
            // Fewer than two labels throw IllegalArgumentException, which is rethrown wrapped. A
            // code of -33 or above returns null without looking at labels.
            if(~labels.length > -3) {
               throw new IllegalArgumentException();
            } else {
               // TextUtil.join gets the whole array, from 0 to labels.length, along with 126.
               return TextUtil.join(labels, 0, 126, labels.length);
            }
         }
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.B(" + code + ',' + (labels != null?"{...}":"null") + ')');
      }
   }

   final void writeInt(byte code, int value) {
      try {
         tripleWriteCount++;
         // Shifts reduce to 24, 16 and 8 (big-endian), so 0x01020304 becomes 01 02 03 04, the
         // order readInt reads.
         this.data[this.position++] = (byte)(value >> -190752136);
         this.data[this.position++] = (byte)(value >> 2142963472);
         this.data[this.position++] = (byte)(value >> -921469304);
         if(code != -66) {
            return;
         }

         this.data[this.position++] = (byte)value;
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.TA(" + code + ',' + value + ')');
      }
   }

   final void writeBytesFrom(int tag, byte[] source, int length, int offset) {
      boolean debugFlag = client.debugFlag;

      try {
         int index = offset;
         // With client.debugFlag set, the first byte is copied before the bound check. A tag other
         // than -8366 sets position to 79 after copying; encryptRsa passes -8366, so position
         // stays just past the copied bytes.
         int phase = debugFlag?0:1;

         while(true) {
            if(phase != 0) {
               if(index >= length + offset) {
                  ++bytesWriteCount;
                  if(tag != -8366) {
                     this.position = 79;
                  }

                  return;
               }

               phase = 0;
            } else {
               this.data[this.position++] = source[index];
               ++index;
               phase = 1;
            }
         }
      } catch (RuntimeException var6) {
         throw MapRegionLoader2.wrapException(var6, "tc.MA(" + tag + ',' + (source != null?"{...}":"null") + ',' + length + ',' + offset + ')');
      }
   }

   final void writeMedium(int value, byte code) {
      try {
         // Shifts reduce to 16 and 8, giving the low 24 bits big-endian, so 66051 becomes 01 02 03
         // for readMedium. A code of -25 or above then consumes two more bytes through
         // readUnsignedShortSigned.
         this.data[this.position++] = (byte)(value >> 1063441232);
         this.data[this.position++] = (byte)(value >> 1351186888);
         this.data[this.position++] = (byte)value;
         ++mediumWriteCount;
         if(code < -25) {
            return;
         }

         this.readUnsignedShortSigned((byte)-53);
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.QA(" + value + ',' + code + ')');
      }
   }

   final int readShortBE(int check) {
      try {
         ++shortBeReadCount;
         this.position += 2;
         // A check other than -1 clears serverUpdatingText. The shift below reduces to 8, giving
         // unsigned big-endian 0 to 65535.
         if(check != -1) {
            serverUpdatingText = null;
         }

         return (255 & this.data[-2 + this.position]) << 1403762632 | 255 & this.data[this.position - 1];
      } catch (RuntimeException var3) {
         throw MapRegionLoader2.wrapException(var3, "tc.P(" + check + ')');
      }
   }

   final int writeEncoded(byte code, int value) {
      try {
         ++encodeCount;
         // A code below 21 returns -107 and writes nothing.
         if(code < 21) {
            return -107;
         } else {
            // SceneBuilder.crc32 gets value, the current position and the array. The result is
            // appended as four big-endian bytes and also returned, so position grows by 4.
            int crc = SceneBuilder.crc32(value, this.position, this.data, (byte)39);
            this.writeInt((byte)-66, crc);
            return crc;
         }
      } catch (RuntimeException var4) {
         throw MapRegionLoader2.wrapException(var4, "tc.GB(" + code + ',' + value + ')');
      }
   }

   /** Writes a packet opcode, one byte; the opcodes go out as they are. */
   final void putOpcode(int opcode, boolean check) {
      this.data[this.position++] = (byte)opcode;
   }

   /** Reads a packet opcode, one byte from 0 to 255. */
   final int readOpcode(int check) {
      return this.data[this.position++] & 255;
   }

   /** Switches to bit mode: bit reads start at the current byte position. */
   final void align(int check) {
      this.bitPosition = this.position * 8;
   }

   /** Leaves bit mode: byte reads go on from the first whole byte after the bits read. */
   final void skipToByte(int check) {
      // Rounds up: a bitPosition of 13 gives position 2, and 16 gives 2 as well.
      this.position = (this.bitPosition + 7) / 8;
   }

   /** Reads count bits (1 to 32), most significant first, as an unsigned value. */
   final int readBits(int count, int check) {
      int value = 0;
      for(int i = 0; i < count; ++i) {
         // bitPosition >> 3 picks the byte, and 7 - (bitPosition & 7) takes bits from the top
         // down. Starting at the first bit of a byte A0, three bits read 1, 0, 1 for 5; a count of
         // 0 returns 0 without moving.
         int bit = this.data[this.bitPosition >> 3] >> 7 - (this.bitPosition & 7) & 1;
         value = value << 1 | bit;
         ++this.bitPosition;
      }

      return value;
   }

   /** The number of bits left in a payload of size bytes. */
   final int availableBits(int size, int check) {
      // A size of 10 and a bitPosition of 75 leave 5; the result goes negative once reads pass the
      // payload.
      return size * 8 - this.bitPosition;
   }

   /** One byte stored negated: a stored FF gives 1. */
   final int readUnsignedByteC(boolean check) {
      return -this.data[this.position++] & 255;
   }

   final int readUnsignedByteNeg(boolean check) {
      // The same computation as readUnsignedByteC; writeNegatedByte stores this form.
      return -this.data[this.position++] & 255;
   }

   /** One byte stored as 128 minus the value. */
   final int readUnsignedByteS(boolean check) {
      // Subtraction binds before &, so a stored 0x7B gives 5, the byte writeOffsetByteNeg writes
      // for 5.
      return 128 - this.data[this.position++] & 255;
   }

   /** One byte stored with 128 added. */
   final int readUnsignedByteInverted(boolean check) {
      // A stored 0x85 gives 5, the byte writeOffsetByte writes for 5.
      return this.data[this.position++] - 128 & 255;
   }

   /** One signed byte stored as 128 minus the value. */
   final byte readSignedByteInverted(boolean check) {
      // A stored 0x7B gives 5, and 0x85 gives -5.
      return (byte)(128 - this.data[this.position++]);
   }

   /** A signed short, high byte first, the low byte stored with 128 added. */
   final int readShortA(boolean check) {
      this.position += 2;
      // This is the layout writeShortSpecial writes: 01 AC gives 300, and FF 80 gives 0xFF00,
      // which becomes -256.
      int value = ((255 & this.data[this.position - 2]) << 8) + (255 & this.data[this.position - 1] - 128);
      if(value > 32767) {
         value -= 65536;
      }

      return value;
   }

   static {
      npcModelCache = new SceneRenderer2(50);
      textA = StringTable.create("To", -10983);
      decodeState = 0;
      // removedNpcIndices starts as 1000 zeros.
      removedNpcIndices = new int[1000];
      textB = StringTable.create("The server is being updated)3", -10983);
      // toPrefix and serverUpdatingText take the same objects as textA and textB, which must be
      // set first, as they are above.
      toPrefix = textA;
      serverUpdatingText = textB;
   }
}
