/**
 * Keeps a 14-bit volume per MIDI channel in BlurBuffer.channelState, scales it by the master
 * volume in ItemConfigs.volume and sends the result through the abstract sendControl as controller
 * 7 (high seven bits) and controller 39 (low seven bits). updateVolume and resetChannelControllers
 * change the master or the stored levels and then resend all 16 channels. handleControlChange
 * takes over volume and reset controllers instead of passing them on, and resetAllControllers
 * silences and resets every channel. The class also holds static helpers for amount labels,
 * closing interfaces and rotating coordinates.
 */
abstract class MidiChannelController extends Icon {
   static int loadCounter;
   static TextLabel connectionErrorText;
   static FontSet fontSet = new FontSet(5000);
   static int pendingState = -1;
   static int channelState = 0;
   static int unusedCounterX;
   static int noteCounter;
   static int lastVolume;
   static int rotationCounter;
   static int volumeCounter;
   static int resetCounter;
   private static TextLabel errorLabel = StringTable.create("Error connecting to server)3", -10983);
   static int flushCounter;
   static int lastControl;
   static int loadingPercent = 10;
   static int packet28Count;

   /**
    * Callers pack the message kind into the high nibble of status and the channel 0-15 into the
    * low nibble, as in 176 + channel or 192 + channel.
    */
   abstract void sendControl(int status, int controller, int value, long time);

   final void updateVolume(int attenuation, byte check, int volume, long time) {
      try {
         ++volumeCounter;
         // Attenuation scales volume by 10^(-attenuation/2000), rounded to nearest: attenuation
         // 2000 turns 256 into 25.6, stored as 26, and attenuation 0 leaves it unchanged.
         volume = (int)(0.5D + (double)volume * Math.pow(0.1D, 0.0005D * (double)attenuation));
         if(check < 68) {
            fontSet = null;
         }

         if(volume != ItemConfigs.volume) {
            ItemConfigs.volume = volume;

            for(int channel = 0; channel < 16; ++channel) {
               int level = scaledChannelVolume(channel);
               // Java reduces the shift count mod 32, so this is level >> 7; the high seven bits
               // go to controller 7 and the low seven to controller 39.
               this.sendControl(176 + channel, 7, level >> 2132837767, time);
               this.sendControl(176 + channel, 39, 127 & level, time);
            }
         }

      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "id.J(" + attenuation + ',' + check + ',' + volume + ',' + time + ')');
      }
   }

   final boolean handleControlChange(int status, int controller, int value, long time) {
      if((status & 240) == 176) {
         int channel;
         int level;
         // Controller 121 (reset all controllers) is forwarded first; the stored level then goes
         // back to 12800 (100 << 7) and its scaled value is sent after the reset.
         if(controller == 121) {
            this.sendControl(status, controller, value, time);
            channel = status & 15;
            BlurBuffer.channelState[channel] = '\u3200';
            level = scaledChannelVolume(channel);
            this.sendControl(status, 7, level >> 7, time);
            this.sendControl(status, 39, level & 127, time);
            return true;
         }

         if(controller == 7 || controller == 39) {
            channel = status & 15;
            if(controller == 7) {
               // Controller 7 replaces the high seven bits and keeps the low ones: a stored 12800
               // with value 64 becomes 0 + (64 << 7) = 8192.
               BlurBuffer.channelState[channel] = (BlurBuffer.channelState[channel] & 127) + (value << 7);
            } else {
               // Controller 39 keeps the high bits (16256 is 127 << 7) and replaces the low seven,
               // so 8192 with value 5 becomes 8197.
               BlurBuffer.channelState[channel] = (BlurBuffer.channelState[channel] & 16256) + value;
            }

            level = scaledChannelVolume(channel);
            this.sendControl(status, 7, level >> 7, time);
            this.sendControl(status, 39, level & 127, time);
            return true;
         }
      }

      return false;
   }

   /**
    * Splices FileArchive.spriteCache into the text from Clock.toLabel every three positions from
    * the end, then picks a millions or thousands short form from count(36), always prefixed by
    * Border.amountSpacer.
    */
   static final TextLabel formatItemAmount(byte check, int value) {
      try {
         ++loadCounter;
         TextLabel text = Clock.toLabel(value, 10);
         if(check >= -22) {
            lastControl = -95;
         }

         // Splice positions step down by three while above zero: a count of 7 splices at 4 and
         // then at 1, and a count of 3 or less gets none.
         int position = text.count(36) - 3;

         while(position > 0) {
            text = PacketBuffer.joinLabels((byte)-124, new TextLabel[]{text.substring(position, true, 0), FileArchive.spriteCache, text.substring(63, position)});
            position -= 3;
         }

         // The thresholds are tested after splicing, so the inserted pieces count toward them.
         if(text.count(36) > 8) {
            text = PacketBuffer.joinLabels((byte)-120, new TextLabel[]{BaseScene.spacer, text.substring(text.count(36) - 8, true, 0), MapData.millionsSuffix, BufferFlusher.divider, text, UiController.statusLine});
            return PacketBuffer.joinLabels((byte)-36, new TextLabel[]{Border.amountSpacer, text});
         } else {
            if(text.count(36) > 4) {
               text = PacketBuffer.joinLabels((byte)-54, new TextLabel[]{Settings.tail, text.substring(-4 + text.count(36), true, 0), CameraState.thousandsSuffix, BufferFlusher.divider, text, UiController.statusLine});
            }

            return PacketBuffer.joinLabels((byte)-36, new TextLabel[]{Border.amountSpacer, text});
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "id.I(" + check + ',' + value + ')');
      }
   }

   /**
    * Sends to every channel, in this order: all notes off (123), all sound off (120), reset all
    * controllers (121), bank select 0 and 32 set to 0, then program change 0.
    */
   final void resetAllControllers(long time, int check) {
      try {
         ++resetCounter;

         int channel;
         for(channel = 0; channel < 16; ++channel) {
            this.sendControl(176 + channel, 123, 0, time);
         }

         for(channel = 0; channel < 16; ++channel) {
            this.sendControl(channel + 176, 120, 0, time);
         }

         if(check != 127) {
            connectionErrorText = null;
         }

         // Controller 121 goes straight to sendControl here rather than through
         // handleControlChange, so BlurBuffer.channelState is left as it was.
         for(channel = 0; channel < 16; ++channel) {
            this.sendControl(channel + 176, 121, 0, time);
         }

         for(channel = 0; channel < 16; ++channel) {
            this.sendControl(176 + channel, 0, 0, time);
         }

         for(channel = 0; channel < 16; ++channel) {
            this.sendControl(176 + channel, 32, 0, time);
         }

         for(channel = 0; channel < 16; ++channel) {
            this.sendControl(channel + 192, 0, 0, time);
         }

      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "id.A(" + time + ',' + check + ')');
      }
   }

   /**
    * Does nothing unless check is 20; otherwise it stores volume unattenuated, resets every level
    * to 12800 and resends all 16 channels even when volume is unchanged, unlike updateVolume.
    */
   final void resetChannelControllers(int volume, long time, byte check) {
      try {
         if(check != 20) {
            return;
         }

         ++lastVolume;
         ItemConfigs.volume = volume;

         int channel;
         for(channel = 0; channel < 16; ++channel) {
            BlurBuffer.channelState[channel] = '\u3200';
         }

         for(channel = 0; channel < 16; ++channel) {
            int level = scaledChannelVolume(channel);
            this.sendControl(176 + channel, 7, level >> 917162023, time);
            this.sendControl(channel + 176, 39, level & 127, time);
         }

      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "id.B(" + volume + ',' + time + ',' + check + ')');
      }
   }

   public static void reset(int check) {
      try {
         errorLabel = null;
         connectionErrorText = null;
         fontSet = null;
         if(check != 29250) {
            closeInterfaces(true);
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "id.H(" + check + ')');
      }
   }

   /**
    * Sends opcode 101, then closes whichever of the sidebar, chat, window, selected-slot and
    * fullscreen interfaces is open, setting its id back to -1 and raising the matching redraw
    * flags.
    */
   static final void closeInterfaces(boolean flag) {
      try {
         ++ItemConfigs.flushTally;
         BlurBuffer.out.putOpcode(101, flag);
         ++flushCounter;
         if(MapRegionLoader2.sidebarInterfaceId != -1) {
            ConfigCache.closeInterface(-62, MapRegionLoader2.sidebarInterfaceId);
            ActiveWidget.flagSet = false;
            BufferFlusher.redrawSidebar = true;
            MapRegionLoader2.sidebarInterfaceId = -1;
            GameSession.redrawTabs = true;
         }

         // ~id != 0 is the same test as id != -1.
         if(~ContextMenu.chatInterfaceId != 0) {
            ConfigCache.closeInterface(-102, ContextMenu.chatInterfaceId);
            ActiveWidget.flagSet = false;
            LinkedNodeList.dirty = true;
            ContextMenu.chatInterfaceId = -1;
         }

         if(!flag) {
            scaledChannelVolume(-111);
         }

         if(GameLoop.windowInterfaceId != -1) {
            ConfigCache.closeInterface(-92, GameLoop.windowInterfaceId);
            GameLoop.windowInterfaceId = -1;
            BlurBuffer.setGameState((byte)67, 30);
         }

         if(PacketDispatcher.selectedSlot != -1) {
            ConfigCache.closeInterface(-71, PacketDispatcher.selectedSlot);
            PacketDispatcher.selectedSlot = -1;
         }

         if(~SceneCount.fullscreenInterfaceId != 0) {
            ConfigCache.closeInterface(-119, SceneCount.fullscreenInterfaceId);
            SceneCount.fullscreenInterfaceId = -1;
         }

      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "id.D(" + flag + ')');
      }
   }

   static final int rotateCoordinate(int check, int rotation, int x, int orientation, int y, int width, int length) {
      try {
         // The divisor (check + 47) / 49 is zero for any check from -95 to 1, which throws
         // ArithmeticException, wrapped below.
         int guard = 30 % ((check - -47) / 49);
         ++rotationCounter;
         rotation &= 3;
         // odd orientations swap the object's dimensions
         if((orientation & 1) == 1) {
            int swap = length;
            length = width;
            width = swap;
         }

         if(~rotation == -1) {
            return x;
         } else if(rotation == 1) {
            // Rotation 1 mirrors y within 0..7 by the length: y 3 with length 2 gives 7 - 3 - 1 =
            // 3.
            return -y + 7 - (-1 + length);
         } else {
            // ~rotation == -3 picks rotation 2, mirroring x by the width: x 2 with width 2 gives 7
            // - 2 - 2 + 1 = 4; rotation 3 returns y.
            return ~rotation == -3?-width + -x + 1 + 7:y;
         }
      } catch (RuntimeException ex) {
         throw MapRegionLoader2.wrapException(ex, "id.E(" + check + ',' + rotation + ',' + x + ',' + orientation + ',' + y + ',' + width + ',' + length + ')');
      }
   }

   // channel volume scaled by the master volume
   private static final int scaledChannelVolume(int channel) {
      int level = BlurBuffer.channelState[channel];
      // Equals level * sqrt(master / 256), rounded: level 12800 with master 64 gives (12800 * 64
      // >> 8) * 12800 = 40960000, whose root is 6400; master 256 keeps 12800.
      return (int)(Math.sqrt((double)((level * ItemConfigs.volume >> 8) * level)) + 0.5D);
   }

   static {
      // Static initializers run in text order, so errorLabel already holds its label when copied;
      // this block has to stay after that declaration.
      connectionErrorText = errorLabel;
   }
}
