/*
 * Maps int keys to their positions in an array through an open-addressing table, and holds static
 * client state with a few routines that work on it. The constructor places each key in a
 * power-of-two table of key/value pairs, and findValue follows the same probe sequence to return
 * the key's index or -1. The static initializer fills keyCodeMap and sets up npcIndices and the
 * starting label, and reset and clearState later null many of these shared fields. renderFlames
 * rebuilds FlamePalette.current and blends FlameBuffer.intensity into fresh copies of two flame
 * sprites, while setConnection swaps SharedState.connection, requeues in-flight requests and may
 * send a short packet. Every method rethrows a RuntimeException through
 * MapRegionLoader2.wrapException, tagged with its arguments.
 */
import java.io.IOException;

final class IntHashTable {

      /** The background task client.shutdown stops. */
      static AsyncLoader activeTask;
      static TaskQueue registry;
      static int packet249Count;

      static int drawCount;
      static FileArchive colorTable;
      static Clock fileCache;
      /**
       * Holds the 521-entry table built at class load; reset sets it to null, after which any
       * indexing throws NullPointerException until the field is assigned again.
       */
      static int[] keyCodeMap;
      /**
       * Starts as five zeros; reset always sets it to null, and so does findValue whenever its
       * check argument is not -1.
       */
      static int[] cameraShakeAmplitude = new int[5];
      private static TextLabel blankText;
      /**
       * Allocated as 16384 zeros at class load and nulled by reset.
       */
      static int[] npcIndices;
      static int pendingCount = 0;
      static TextLabel justLeftWorldText;
      static int frameTick;
      static IndexedSprite menuState;
      /**
       * renderFlames sets this to 105 whenever its argument is not -1, and nothing here ever sets
       * it back.
       */
      static int spriteFullWidth;
      static Bitmap[] headIconSprites;
      /**
       * Incremented by each clearState call that gets past its optional reset.
       */
      static int logoutCounter;
      /**
       * Pairs of ints, with a key at each even index and, at the following odd index, that key's
       * position in the constructor's array; -1 in both cells marks an empty pair. The length is
       * always twice a power of two.
       */
      private int[] hashSlots;
      static int textCursor;
      /**
       * Incremented on every setConnection call, after the old stream is closed and before the new
       * one is installed.
       */
      static int reconnectCount;
      static TaskQueue platform;
      /**
       * Counts findValue calls, whether or not the key is found.
       */
      static int lookupHits;
      /**
       * Incremented once per renderFlames call.
       */
      static int updateTicks;

      static {
            // The table is filled in a local array and published to the static field only once
            // every assignment has run. Indexes run from 0 to 520, the assignments are not in
            // index order, and entries with no code are given -1.
            int[] keyCodeMap = new int[521];
            keyCodeMap[1] = -1;
            keyCodeMap[2] = -1;
            keyCodeMap[3] = -1;
            keyCodeMap[4] = -1;
            keyCodeMap[5] = -1;
            keyCodeMap[6] = -1;
            keyCodeMap[7] = -1;
            keyCodeMap[8] = 85;
            keyCodeMap[0] = -1;
            keyCodeMap[10] = 84;
            keyCodeMap[11] = -1;
            keyCodeMap[9] = 80;
            keyCodeMap[13] = -1;
            keyCodeMap[14] = -1;
            keyCodeMap[15] = -1;
            keyCodeMap[12] = 91;
            keyCodeMap[18] = 86;
            keyCodeMap[19] = -1;
            keyCodeMap[20] = -1;
            keyCodeMap[21] = -1;
            keyCodeMap[22] = -1;
            keyCodeMap[23] = -1;
            keyCodeMap[24] = -1;
            keyCodeMap[25] = -1;
            keyCodeMap[16] = 81;
            keyCodeMap[17] = 82;
            keyCodeMap[28] = -1;
            keyCodeMap[29] = -1;
            keyCodeMap[30] = -1;
            keyCodeMap[31] = -1;
            keyCodeMap[26] = -1;
            keyCodeMap[27] = 13;
            keyCodeMap[33] = 104;
            keyCodeMap[32] = 83;
            keyCodeMap[35] = 103;
            keyCodeMap[34] = 105;
            keyCodeMap[37] = 96;
            keyCodeMap[38] = 98;
            keyCodeMap[39] = 97;
            keyCodeMap[40] = 99;
            keyCodeMap[41] = -1;
            keyCodeMap[42] = -1;
            keyCodeMap[43] = -1;
            keyCodeMap[44] = -1;
            keyCodeMap[45] = -1;
            keyCodeMap[46] = -1;
            keyCodeMap[47] = -1;
            keyCodeMap[36] = 102;
            keyCodeMap[49] = 16;
            keyCodeMap[50] = 17;
            keyCodeMap[51] = 18;
            keyCodeMap[52] = 19;
            keyCodeMap[53] = 20;
            keyCodeMap[54] = 21;
            keyCodeMap[55] = 22;
            keyCodeMap[56] = 23;
            keyCodeMap[57] = 24;
            keyCodeMap[58] = -1;
            keyCodeMap[59] = -1;
            keyCodeMap[60] = -1;
            keyCodeMap[61] = -1;
            keyCodeMap[62] = -1;
            keyCodeMap[63] = -1;
            keyCodeMap[64] = -1;
            keyCodeMap[48] = 25;
            keyCodeMap[66] = 68;
            keyCodeMap[67] = 66;
            keyCodeMap[68] = 50;
            keyCodeMap[69] = 34;
            keyCodeMap[70] = 51;
            keyCodeMap[71] = 52;
            keyCodeMap[72] = 53;
            keyCodeMap[73] = 39;
            keyCodeMap[74] = 54;
            keyCodeMap[75] = 55;
            keyCodeMap[76] = 56;
            keyCodeMap[77] = 70;
            keyCodeMap[78] = 69;
            keyCodeMap[79] = 40;
            keyCodeMap[80] = 41;
            keyCodeMap[81] = 32;
            keyCodeMap[82] = 35;
            keyCodeMap[83] = 49;
            keyCodeMap[84] = 36;
            keyCodeMap[85] = 38;
            keyCodeMap[86] = 67;
            keyCodeMap[87] = 33;
            keyCodeMap[88] = 65;
            keyCodeMap[89] = 37;
            keyCodeMap[90] = 64;
            keyCodeMap[65] = 48;
            keyCodeMap[92] = -1;
            keyCodeMap[93] = -1;
            keyCodeMap[94] = -1;
            keyCodeMap[95] = -1;
            keyCodeMap[96] = 228;
            keyCodeMap[97] = 231;
            keyCodeMap[98] = 227;
            keyCodeMap[99] = 233;
            keyCodeMap[100] = 224;
            keyCodeMap[101] = 219;
            keyCodeMap[102] = 225;
            keyCodeMap[103] = 230;
            keyCodeMap[104] = 226;
            keyCodeMap[105] = 232;
            keyCodeMap[106] = 89;
            keyCodeMap[107] = 87;
            keyCodeMap[108] = -1;
            keyCodeMap[91] = -1;
            keyCodeMap[110] = 229;
            keyCodeMap[111] = 90;
            keyCodeMap[112] = 1;
            keyCodeMap[113] = 2;
            keyCodeMap[114] = 3;
            keyCodeMap[115] = 4;
            keyCodeMap[116] = 5;
            keyCodeMap[117] = 6;
            keyCodeMap[118] = 7;
            keyCodeMap[119] = 8;
            keyCodeMap[120] = 9;
            keyCodeMap[109] = 88;
            keyCodeMap[122] = 11;
            keyCodeMap[123] = 12;
            keyCodeMap[124] = -1;
            keyCodeMap[125] = -1;
            keyCodeMap[126] = -1;
            keyCodeMap[127] = 101;
            keyCodeMap[128] = -1;
            keyCodeMap[129] = -1;
            keyCodeMap[130] = -1;
            keyCodeMap[131] = -1;
            keyCodeMap[132] = -1;
            keyCodeMap[133] = -1;
            keyCodeMap[134] = -1;
            keyCodeMap[135] = -1;
            keyCodeMap[136] = -1;
            keyCodeMap[137] = -1;
            keyCodeMap[138] = -1;
            keyCodeMap[139] = -1;
            keyCodeMap[140] = -1;
            keyCodeMap[141] = -1;
            keyCodeMap[142] = -1;
            keyCodeMap[143] = -1;
            keyCodeMap[144] = -1;
            keyCodeMap[145] = -1;
            keyCodeMap[121] = 10;
            keyCodeMap[147] = -1;
            keyCodeMap[148] = -1;
            keyCodeMap[149] = -1;
            keyCodeMap[150] = -1;
            keyCodeMap[151] = -1;
            keyCodeMap[152] = -1;
            keyCodeMap[153] = -1;
            keyCodeMap[154] = -1;
            keyCodeMap[155] = 100;
            keyCodeMap[146] = -1;
            keyCodeMap[157] = -1;
            keyCodeMap[158] = -1;
            keyCodeMap[159] = -1;
            keyCodeMap[160] = -1;
            keyCodeMap[161] = -1;
            keyCodeMap[162] = -1;
            keyCodeMap[163] = -1;
            keyCodeMap[164] = -1;
            keyCodeMap[165] = -1;
            keyCodeMap[166] = -1;
            keyCodeMap[167] = -1;
            keyCodeMap[168] = -1;
            keyCodeMap[169] = -1;
            keyCodeMap[170] = -1;
            keyCodeMap[171] = -1;
            keyCodeMap[172] = -1;
            keyCodeMap[173] = -1;
            keyCodeMap[174] = -1;
            keyCodeMap[175] = -1;
            keyCodeMap[176] = -1;
            keyCodeMap[177] = -1;
            keyCodeMap[178] = -1;
            keyCodeMap[179] = -1;
            keyCodeMap[180] = -1;
            keyCodeMap[181] = -1;
            keyCodeMap[182] = -1;
            keyCodeMap[156] = -1;
            keyCodeMap[184] = -1;
            keyCodeMap[185] = -1;
            keyCodeMap[186] = -1;
            keyCodeMap[187] = -1;
            keyCodeMap[188] = -1;
            keyCodeMap[189] = -1;
            keyCodeMap[190] = -1;
            keyCodeMap[191] = -1;
            keyCodeMap[192] = -1;
            keyCodeMap[193] = -1;
            keyCodeMap[194] = -1;
            keyCodeMap[195] = -1;
            keyCodeMap[196] = -1;
            keyCodeMap[197] = -1;
            keyCodeMap[198] = -1;
            keyCodeMap[199] = -1;
            keyCodeMap[200] = -1;
            keyCodeMap[201] = -1;
            keyCodeMap[202] = -1;
            keyCodeMap[203] = -1;
            keyCodeMap[204] = -1;
            keyCodeMap[205] = -1;
            keyCodeMap[206] = -1;
            keyCodeMap[207] = -1;
            keyCodeMap[208] = -1;
            keyCodeMap[183] = -1;
            keyCodeMap[210] = -1;
            keyCodeMap[211] = -1;
            keyCodeMap[212] = -1;
            keyCodeMap[213] = -1;
            keyCodeMap[214] = -1;
            keyCodeMap[215] = -1;
            keyCodeMap[216] = -1;
            keyCodeMap[217] = -1;
            keyCodeMap[218] = -1;
            keyCodeMap[219] = -1;
            keyCodeMap[220] = -1;
            keyCodeMap[221] = -1;
            keyCodeMap[222] = -1;
            keyCodeMap[223] = -1;
            keyCodeMap[224] = -1;
            keyCodeMap[225] = -1;
            keyCodeMap[226] = -1;
            keyCodeMap[227] = -1;
            keyCodeMap[228] = -1;
            keyCodeMap[229] = -1;
            keyCodeMap[230] = -1;
            keyCodeMap[231] = -1;
            keyCodeMap[232] = -1;
            keyCodeMap[233] = -1;
            keyCodeMap[234] = -1;
            keyCodeMap[235] = -1;
            keyCodeMap[209] = -1;
            keyCodeMap[237] = -1;
            keyCodeMap[238] = -1;
            keyCodeMap[239] = -1;
            keyCodeMap[240] = -1;
            keyCodeMap[241] = -1;
            keyCodeMap[242] = -1;
            keyCodeMap[243] = -1;
            keyCodeMap[244] = -1;
            keyCodeMap[245] = -1;
            keyCodeMap[246] = -1;
            keyCodeMap[247] = -1;
            keyCodeMap[248] = -1;
            keyCodeMap[249] = -1;
            keyCodeMap[250] = -1;
            keyCodeMap[251] = -1;
            keyCodeMap[252] = -1;
            keyCodeMap[253] = -1;
            keyCodeMap[254] = -1;
            keyCodeMap[255] = -1;
            keyCodeMap[256] = -1;
            keyCodeMap[257] = -1;
            keyCodeMap[258] = -1;
            keyCodeMap[259] = -1;
            keyCodeMap[260] = -1;
            keyCodeMap[261] = -1;
            keyCodeMap[262] = -1;
            keyCodeMap[263] = -1;
            keyCodeMap[236] = -1;
            keyCodeMap[265] = -1;
            keyCodeMap[266] = -1;
            keyCodeMap[267] = -1;
            keyCodeMap[268] = -1;
            keyCodeMap[269] = -1;
            keyCodeMap[270] = -1;
            keyCodeMap[271] = -1;
            keyCodeMap[272] = -1;
            keyCodeMap[273] = -1;
            keyCodeMap[274] = -1;
            keyCodeMap[275] = -1;
            keyCodeMap[276] = -1;
            keyCodeMap[277] = -1;
            keyCodeMap[278] = -1;
            keyCodeMap[279] = -1;
            keyCodeMap[280] = -1;
            keyCodeMap[281] = -1;
            keyCodeMap[282] = -1;
            keyCodeMap[283] = -1;
            keyCodeMap[284] = -1;
            keyCodeMap[285] = -1;
            keyCodeMap[286] = -1;
            keyCodeMap[287] = -1;
            keyCodeMap[288] = -1;
            keyCodeMap[264] = -1;
            keyCodeMap[290] = -1;
            keyCodeMap[291] = -1;
            keyCodeMap[292] = -1;
            keyCodeMap[293] = -1;
            keyCodeMap[294] = -1;
            keyCodeMap[295] = -1;
            keyCodeMap[296] = -1;
            keyCodeMap[297] = -1;
            keyCodeMap[298] = -1;
            keyCodeMap[299] = -1;
            keyCodeMap[300] = -1;
            keyCodeMap[301] = -1;
            keyCodeMap[302] = -1;
            keyCodeMap[303] = -1;
            keyCodeMap[304] = -1;
            keyCodeMap[305] = -1;
            keyCodeMap[306] = -1;
            keyCodeMap[307] = -1;
            keyCodeMap[308] = -1;
            keyCodeMap[309] = -1;
            keyCodeMap[310] = -1;
            keyCodeMap[311] = -1;
            keyCodeMap[312] = -1;
            keyCodeMap[313] = -1;
            keyCodeMap[289] = -1;
            keyCodeMap[315] = -1;
            keyCodeMap[316] = -1;
            keyCodeMap[317] = -1;
            keyCodeMap[318] = -1;
            keyCodeMap[319] = -1;
            keyCodeMap[320] = -1;
            keyCodeMap[321] = -1;
            keyCodeMap[322] = -1;
            keyCodeMap[323] = -1;
            keyCodeMap[324] = -1;
            keyCodeMap[325] = -1;
            keyCodeMap[326] = -1;
            keyCodeMap[327] = -1;
            keyCodeMap[328] = -1;
            keyCodeMap[329] = -1;
            keyCodeMap[330] = -1;
            keyCodeMap[331] = -1;
            keyCodeMap[332] = -1;
            keyCodeMap[333] = -1;
            keyCodeMap[334] = -1;
            keyCodeMap[335] = -1;
            keyCodeMap[336] = -1;
            keyCodeMap[337] = -1;
            keyCodeMap[338] = -1;
            keyCodeMap[339] = -1;
            keyCodeMap[340] = -1;
            keyCodeMap[314] = -1;
            keyCodeMap[342] = -1;
            keyCodeMap[343] = -1;
            keyCodeMap[344] = -1;
            keyCodeMap[345] = -1;
            keyCodeMap[346] = -1;
            keyCodeMap[347] = -1;
            keyCodeMap[348] = -1;
            keyCodeMap[349] = -1;
            keyCodeMap[350] = -1;
            keyCodeMap[351] = -1;
            keyCodeMap[352] = -1;
            keyCodeMap[353] = -1;
            keyCodeMap[354] = -1;
            keyCodeMap[355] = -1;
            keyCodeMap[356] = -1;
            keyCodeMap[357] = -1;
            keyCodeMap[358] = -1;
            keyCodeMap[359] = -1;
            keyCodeMap[360] = -1;
            keyCodeMap[361] = -1;
            keyCodeMap[362] = -1;
            keyCodeMap[363] = -1;
            keyCodeMap[364] = -1;
            keyCodeMap[365] = -1;
            keyCodeMap[366] = -1;
            keyCodeMap[367] = -1;
            keyCodeMap[368] = -1;
            keyCodeMap[341] = -1;
            keyCodeMap[370] = -1;
            keyCodeMap[371] = -1;
            keyCodeMap[372] = -1;
            keyCodeMap[373] = -1;
            keyCodeMap[374] = -1;
            keyCodeMap[375] = -1;
            keyCodeMap[376] = -1;
            keyCodeMap[377] = -1;
            keyCodeMap[378] = -1;
            keyCodeMap[379] = -1;
            keyCodeMap[380] = -1;
            keyCodeMap[381] = -1;
            keyCodeMap[382] = -1;
            keyCodeMap[383] = -1;
            keyCodeMap[384] = -1;
            keyCodeMap[385] = -1;
            keyCodeMap[386] = -1;
            keyCodeMap[387] = -1;
            keyCodeMap[388] = -1;
            keyCodeMap[389] = -1;
            keyCodeMap[390] = -1;
            keyCodeMap[391] = -1;
            keyCodeMap[392] = -1;
            keyCodeMap[393] = -1;
            keyCodeMap[394] = -1;
            keyCodeMap[395] = -1;
            keyCodeMap[396] = -1;
            keyCodeMap[369] = -1;
            keyCodeMap[398] = -1;
            keyCodeMap[399] = -1;
            keyCodeMap[400] = -1;
            keyCodeMap[401] = -1;
            keyCodeMap[402] = -1;
            keyCodeMap[403] = -1;
            keyCodeMap[404] = -1;
            keyCodeMap[405] = -1;
            keyCodeMap[406] = -1;
            keyCodeMap[407] = -1;
            keyCodeMap[408] = -1;
            keyCodeMap[409] = -1;
            keyCodeMap[410] = -1;
            keyCodeMap[411] = -1;
            keyCodeMap[412] = -1;
            keyCodeMap[413] = -1;
            keyCodeMap[414] = -1;
            keyCodeMap[415] = -1;
            keyCodeMap[416] = -1;
            keyCodeMap[417] = -1;
            keyCodeMap[418] = -1;
            keyCodeMap[419] = -1;
            keyCodeMap[420] = -1;
            keyCodeMap[421] = -1;
            keyCodeMap[422] = -1;
            keyCodeMap[423] = -1;
            keyCodeMap[424] = -1;
            keyCodeMap[397] = -1;
            keyCodeMap[426] = -1;
            keyCodeMap[427] = -1;
            keyCodeMap[428] = -1;
            keyCodeMap[429] = -1;
            keyCodeMap[430] = -1;
            keyCodeMap[431] = -1;
            keyCodeMap[432] = -1;
            keyCodeMap[433] = -1;
            keyCodeMap[434] = -1;
            keyCodeMap[435] = -1;
            keyCodeMap[436] = -1;
            keyCodeMap[437] = -1;
            keyCodeMap[438] = -1;
            keyCodeMap[439] = -1;
            keyCodeMap[440] = -1;
            keyCodeMap[441] = -1;
            keyCodeMap[442] = -1;
            keyCodeMap[443] = -1;
            keyCodeMap[444] = -1;
            keyCodeMap[445] = -1;
            keyCodeMap[446] = -1;
            keyCodeMap[447] = -1;
            keyCodeMap[448] = -1;
            keyCodeMap[449] = -1;
            keyCodeMap[450] = -1;
            keyCodeMap[451] = -1;
            keyCodeMap[452] = -1;
            keyCodeMap[425] = -1;
            keyCodeMap[454] = -1;
            keyCodeMap[455] = -1;
            keyCodeMap[456] = -1;
            keyCodeMap[457] = -1;
            keyCodeMap[458] = -1;
            keyCodeMap[459] = -1;
            keyCodeMap[460] = -1;
            keyCodeMap[461] = -1;
            keyCodeMap[462] = -1;
            keyCodeMap[463] = -1;
            keyCodeMap[464] = -1;
            keyCodeMap[465] = -1;
            keyCodeMap[466] = -1;
            keyCodeMap[467] = -1;
            keyCodeMap[468] = -1;
            keyCodeMap[469] = -1;
            keyCodeMap[470] = -1;
            keyCodeMap[471] = -1;
            keyCodeMap[472] = -1;
            keyCodeMap[473] = -1;
            keyCodeMap[474] = -1;
            keyCodeMap[475] = -1;
            keyCodeMap[476] = -1;
            keyCodeMap[477] = -1;
            keyCodeMap[478] = -1;
            keyCodeMap[479] = -1;
            keyCodeMap[480] = -1;
            keyCodeMap[453] = -1;
            keyCodeMap[482] = -1;
            keyCodeMap[483] = -1;
            keyCodeMap[484] = -1;
            keyCodeMap[485] = -1;
            keyCodeMap[486] = -1;
            keyCodeMap[487] = -1;
            keyCodeMap[488] = -1;
            keyCodeMap[489] = -1;
            keyCodeMap[490] = -1;
            keyCodeMap[491] = -1;
            keyCodeMap[492] = -1;
            keyCodeMap[493] = -1;
            keyCodeMap[494] = -1;
            keyCodeMap[495] = -1;
            keyCodeMap[496] = -1;
            keyCodeMap[497] = -1;
            keyCodeMap[498] = -1;
            keyCodeMap[499] = -1;
            keyCodeMap[500] = -1;
            keyCodeMap[501] = -1;
            keyCodeMap[502] = -1;
            keyCodeMap[503] = -1;
            keyCodeMap[504] = -1;
            keyCodeMap[505] = -1;
            keyCodeMap[506] = -1;
            keyCodeMap[507] = -1;
            keyCodeMap[508] = -1;
            keyCodeMap[481] = -1;
            keyCodeMap[510] = -1;
            keyCodeMap[511] = -1;
            keyCodeMap[512] = -1;
            keyCodeMap[513] = -1;
            keyCodeMap[514] = -1;
            keyCodeMap[515] = -1;
            keyCodeMap[516] = -1;
            keyCodeMap[517] = -1;
            keyCodeMap[518] = -1;
            keyCodeMap[519] = -1;
            keyCodeMap[520] = -1;
            keyCodeMap[509] = -1;
            IntHashTable.keyCodeMap = keyCodeMap;
            IntHashTable.npcIndices = new int[16384];
            IntHashTable.textCursor = 0;
            // justLeftWorldText starts out as this same label object, and reset later nulls both
            // references.
            blankText = StringTable.create("You have only just left another world)3", -10983);
            IntHashTable.justLeftWorldText = blankText;
      }

      /**
       * Recomputes the 256-entry flame palette and then redraws both flame sprites. Each sprite
       * starts from a fresh copy of its source's first 33920 pixels, and rows 1 to 254 are blended
       * with FlameBuffer.intensity, which is read in 128-entry rows. The left sprite takes the
       * tail of each intensity row and the right sprite takes its head. bufferIndex only decides
       * whether spriteFullWidth becomes 105, and it appears in the wrapped exception message.
       */
      static final void renderFlames(int bufferIndex) {
            // With client.debugFlag set, several breaks and continues below are skipped and extra
            // assignments run. The notes below trace the path with the flag clear.
            boolean d = client.debugFlag;
            try {

                  // build the current flame palette: the base colours, or a fade towards one of two other palettes
                  palette: {
                        // PaletteFade.level takes priority. The LoadState.fadeLevel branch runs
                        // only when PaletteFade.level is 0 or less.
                        if (PaletteFade.level <= 0) {
                              // With both levels at 0 or below, the base palette is copied
                              // unchanged.
                              if (LoadState.fadeLevel <= 0) {
                                    for (int i = 0; i < 256; i++)
                                          FlamePalette.current[i] = ResourceRequest.basePalette[i];
                                    if (!d)
                                          break palette;
                              }
                              for (int i = 0; i < 256; i++) {
                                    // fadeLevel falls into three bands. Above 768, base and fire
                                    // are blended with weight 1024 - fadeLevel, so fadeLevel 900
                                    // gives 124 and the weight stays below 256. At 256 or less,
                                    // fire and base are blended with weight 256 - fadeLevel, so
                                    // fadeLevel 100 gives 156. From 257 to 768, the fire palette
                                    // is used as is.
                                    if (LoadState.fadeLevel > 768) {
                                          FlamePalette.current[i] = SceneRenderer3.blendColor(21428, ResourceRequest.basePalette[i],
                                                1024 - LoadState.fadeLevel, SharedState.firePalette[i]);
                                          if (!d)
                                                continue;
                                    }
                                    if (LoadState.fadeLevel <= 256) {
                                          FlamePalette.current[i] = SceneRenderer3.blendColor(21428, SharedState.firePalette[i],
                                                256 - LoadState.fadeLevel, ResourceRequest.basePalette[i]);
                                          if (d)
                                                FlamePalette.current[i] = SharedState.firePalette[i];
                                    } else
                                          FlamePalette.current[i] = SharedState.firePalette[i];
                              }
                              if (!d)
                                    break palette;
                        }
                        // Uses the same three bands as the branch above, driven by
                        // PaletteFade.level and blending towards PaletteStore.palette instead of
                        // the fire palette.
                        for (int i = 0; i < 256; i++) {
                              if (PaletteFade.level > 768) {
                                    FlamePalette.current[i] = SceneRenderer3.blendColor(21428, ResourceRequest.basePalette[i],
                                          1024 - PaletteFade.level, PaletteStore.palette[i]);
                                    if (!d)
                                          continue;
                              }
                              if (PaletteFade.level <= 256) {
                                    FlamePalette.current[i] = SceneRenderer3.blendColor(21428, PaletteStore.palette[i],
                                          256 - PaletteFade.level, ResourceRequest.basePalette[i]);
                                    if (d)
                                          FlamePalette.current[i] = PaletteStore.palette[i];
                              } else
                                    FlamePalette.current[i] = PaletteStore.palette[i];
                        }
                  }

                  int height = 256;
                  updateTicks++;
                  // Any value other than -1 sets the width; -1 leaves the previous value in place.
                  if (bufferIndex != -1)
                        spriteFullWidth = 105;
                  // Each call starts from an untouched copy, so blends never accumulate across
                  // calls. Both pixel arrays must hold at least 33920 entries.
                  for (int i = 0; i < 33920; i++)
                        ArchiveLoader.leftFlames.pixels[i] = SpriteDefinition.flamesLeft.pixels[i];

                  // Output starts at pixel 1152 and intensity at index 0. For offsets under 128,
                  // each row below advances both by exactly 128.
                  int pixel = 1152;
                  int source = 0;
                  for (int y = 1; y < height - 1; y++) {
                        // offset is (256 - y) * lookupTable[y] / 256 + 22, so the table value is
                        // scaled down more for larger y. For example, y = 64 and lookupTable[64] =
                        // 40 give 192 * 40 / 256 + 22 = 52. A negative result is clamped to 0.
                        int offset = (-y + height) * FileArchive.lookupTable[y] / height + 22;
                        if (offset < 0)
                              offset = 0;
                        // Skipping offset intensities and starting x at offset makes the row read
                        // intensity columns offset to 127. These are written to the first 128 -
                        // offset output positions of the row, so with the example above, columns
                        // 52 to 127 fill 76 pixels.
                        source += offset;
                        int x = offset;
                        // with the flag set the row gets at least one pass
                        if (d || x < 128) {
                              do {
                                    int rgb = FlameBuffer.intensity[source++];
                                    // An intensity of 0 leaves the pixel untouched and only steps
                                    // past it.
                                    if (rgb != 0) {

                                          // The two weights always sum to 256, so the >> 8 in the
                                          // write scales the weighted sum back to one pixel's
                                          // range; intensity 192 gives the palette colour 192/256
                                          // of the result and the old pixel 64/256. The intensity
                                          // also indexes the 256-entry palette, so it must lie
                                          // from 0 to 255.
                                          int inverse = 256 - rgb;
                                          int lowmask = ArchiveLoader.leftFlames.pixels[pixel];
                                          int highmask = FlamePalette.current[rgb];

                                          // blend the palette colour over the existing pixel by the flame intensity
                                          ArchiveLoader.leftFlames.pixels[pixel++] = ContextMenu.bitAnd(ContextMenu.bitAnd(0xff00, highmask) * rgb
                                                + ContextMenu.bitAnd(lowmask, 0xff00) * inverse, 0xff0000)
                                                + ContextMenu.bitAnd(0xff00ff00, ContextMenu.bitAnd(0xff00ff, highmask) * rgb
                                                + inverse * ContextMenu.bitAnd(0xff00ff, lowmask)) >> 8;
                                          if (d)
                                                pixel++;

                                    } else
                                          pixel++;
                                    x++;
                              } while (x < 128);
                        }
                        // Adds back the offset skipped on the output side, so the next row begins
                        // 128 pixels after this one. When offset is 128 or more, nothing is drawn
                        // and source and pixel each advance by offset alone.
                        pixel += offset;
                  }

                  // The right sprite rereads FlameBuffer.intensity from its start.
                  source = 0;
                  // Output starts at pixel 1176, and each row below moves rowStart forward by 128
                  // whenever its width is positive.
                  int rowStart = 1176;
                  for (int i = 0; i < 33920; i++)
                        GameLoop.rightFlames.pixels[i] = client.flamesRight.pixels[i];
                  for (int y = 1; y < height - 1; y++) {
                        // Here offset has no +22 and no clamp to 0, and width is 103 - offset. For
                        // example, y = 64 with lookupTable[64] = 40 gives offset 30 and width 73,
                        // so intensity columns 0 to 72 go to output positions 30 to 102 of the
                        // row.
                        int offset = FileArchive.lookupTable[y] * (-y + height) / height;
                        int width = 103 + -offset;
                        int target = rowStart + offset;
                        int x = 0;
                        // with the flag set the row gets at least one pass
                        if (d || x < width) {
                              do {
                                    int rgb = FlameBuffer.intensity[source++];
                                    // A zero intensity steps past the pixel without writing it.
                                    if (rgb == 0)
                                          target++;
                                    if (rgb != 0 || d) {

                                          int inverse = 256 - rgb;
                                          int highmask = FlamePalette.current[rgb];
                                          int lowmask = GameLoop.rightFlames.pixels[target];

                                          // Uses the same weighting as the left sprite: the
                                          // intensity picks the palette entry and weighs it
                                          // against 256 - intensity of the old pixel.
                                          GameLoop.rightFlames.pixels[target++] = ContextMenu.bitAnd(0xff00ff00,
                                                rgb * ContextMenu.bitAnd(highmask, 0xff00ff) + ContextMenu.bitAnd(lowmask, 0xff00ff) * inverse)
                                                + ContextMenu.bitAnd(0xff0000, ContextMenu.bitAnd(0xff00, highmask) * rgb
                                                + inverse * ContextMenu.bitAnd(lowmask, 0xff00)) >> 8;

                                    }
                                    x++;
                              } while (x < width);
                        }
                        // Skips the 128 - width intensities this row did not read, which keeps
                        // source aligned to 128-entry rows. A width of 0 or less draws nothing and
                        // moves source by 128 - width.
                        source += -width + 128;
                        // target now equals rowStart + offset + width, so this puts the next
                        // rowStart 128 past the previous one when width is positive.
                        rowStart = target + (128 + (-width + -offset));
                  }
            } catch (RuntimeException runtimeexception) {

                  throw MapRegionLoader2.wrapException(runtimeexception, "a.B(" + bufferIndex + ')');
            }

      }

      /**
       * Returns the position in the constructor's entries array of the first-inserted copy of key,
       * or -1 when key is absent. It starts at the same home pair as the constructor, key &
       * (tableSize - 1), and steps one pair at a time with wraparound until it meets the key or an
       * empty pair. check matters only as a side effect: any value other than -1 sets
       * cameraShakeAmplitude to null.
       */
      final int findValue(int key, int check) {
            try {
                  // hashSlots.length is 2 * tableSize, so mask = 2 * tableSize - 2 has its lowest
                  // bit clear and keeps every slot index even, on a key cell.
                  int mask = hashSlots.length - 2;

                  lookupHits++;
                  if (check != -1)
                        cameraShakeAmplitude = null;
                  // Java uses only the low five bits of an int shift distance, and those bits of
                  // -210244831 equal 1. The slot is therefore (key << 1) & mask, which is 2 * (key
                  // & (tableSize - 1)), the constructor's home pair; for example, tableSize 8 and
                  // key 7 give slot 14.
                  int slot = mask & key << -210244831;
                  // Advances by 2, one key/value pair, wrapping through mask. The constructor
                  // leaves more than a third of the pairs empty, so a missing key always reaches
                  // an empty pair and the loop ends.
                  for (; (hashSlots[slot] != key); slot = 2 - -slot & mask) {
                        // x ^ 0xffffffff is ~x, which is 0 only for x = -1, the empty-key marker.
                        if ((hashSlots[slot] ^ 0xffffffff) == 0)
                              return -1;
                  }
                  return hashSlots[slot + 1];
            } catch (RuntimeException runtimeexception) {

                  throw MapRegionLoader2.wrapException(runtimeexception,
                        "a.E(" + key + ',' + check + ')');
            }

      }

      /**
       * Sets shared fields to null so later readers find them empty. The first two are cleared for
       * any guard. An ArithmeticException from the modulo by zero is a RuntimeException, so it
       * lands in the catch and is rethrown wrapped with guard.
       */
      public static void reset(byte guard) {
            try {
                  fileCache = null;
                  cameraShakeAmplitude = null;
                  // the division throws for some argument values
                  int check = (-42) % ((-41 - guard) / 51);
                  // Reached only when the division above does not throw. (-41 - guard) / 51 is 0 for guard
                  // from -91 to 9. In that case fileCache and cameraShakeAmplitude are already null, but
                  // the fields below keep their values.
                  platform = null;
                  keyCodeMap = null;
                  menuState = null;
                  IntHashTable.colorTable = null;
                  headIconSprites = null;
                  npcIndices = null;
                  // blankText and justLeftWorldText were pointed at one label by the static
                  // initializer, and both references are dropped together.
                  blankText = null;
                  justLeftWorldText = null;

            } catch (RuntimeException runtimeexception) {

                  throw MapRegionLoader2.wrapException(runtimeexception, "a.D(" + guard + ')');
            }
      }

      /**
       * Builds the table for entries. tableSize is the smallest power of two above n + n / 2,
       * where the shift by -33648639 uses only its low five bits, which equal 1. Each key is
       * stored at its home pair, entry & (tableSize - 1), or at the next free pair after it, with
       * its array index as the value. For example, {7, 3, 7} gives tableSize 8: 7 goes to pair 7,
       * 3 to pair 3, and the second 7 wraps to pair 0, so findValue(7) returns 0. A null array
       * throws NullPointerException, which is rethrown wrapped with "null" in the message.
       */
      IntHashTable(int[] entries) {
            try {
                  int mask = 1;

                  // For example, n = 0 gives 1, n = 10 gives 16 (since 10 + 5 = 15), and n = 11
                  // gives 32 (since 11 + 5 = 16).
                  for (; (mask <= entries.length
                        - -(entries.length >> -33648639)); mask <<= 1)
                        ;

                  // Two ints per pair: the key at 2 * pair and the value at 2 * pair + 1.
                  hashSlots = new int[mask + mask];

                  // (2 * tableSize ^ -1) < (j ^ -1) is ~(2 * tableSize) < ~j, which holds exactly
                  // while j < 2 * tableSize, so every cell starts at -1.
                  for (int j = 0; ((mask + mask ^ 0xffffffff) < (j ^ 0xffffffff)); j++)
                        hashSlots[j] = -1;
                  for (int i = 0; entries.length > i; i++) {

                        int slot = mask - 1 & entries[i];
                        // Occupancy is tested on the value cell, which never holds -1 once used
                        // because indexes start at 0. A duplicate key lands in a later free pair
                        // on the same probe path, so findValue reaches the earlier copy first.
                        for (; (hashSlots[slot + slot + 1] != -1); slot = mask - 1 & 1 + slot)
                              ;
                        hashSlots[slot + slot] = entries[i];
                        hashSlots[slot + slot + 1] = i;

                  }
            } catch (RuntimeException runtimeexception) {

                  throw MapRegionLoader2.wrapException(runtimeexception, (("a.<init>(")
                        + (entries != null ? "{...}" : "null") + ')'));
            }
      }

      /**
       * Replaces SharedState.connection with connection and resets request state. The old stream
       * is closed first, then the login state is sent and the response header position is set to
       * 0. Every request still awaiting a reply is then moved back into the waiting tables.
       * loggedIn is passed straight to LoginFlow.sendLoginState.
       */
      static final void setConnection(boolean loggedIn, byte guard, ListTable connection) {
            boolean d = client.debugFlag;
            try {
                  // Close failures are swallowed, so a broken old stream cannot stop the swap, and
                  // the field is nulled before the new stream is stored.
                  if (SharedState.connection != null) {
                        try {

                              SharedState.connection.close(-2);

                        } catch (Exception exception) {
                              /* empty */
                        }
                        SharedState.connection = null;
                  }
                  reconnectCount++;
                  SharedState.connection = connection;
                  LoginFlow.sendLoginState(loggedIn, 4);
                  SceneRenderer.responseHeader.position = 0;
                  // the division throws for some argument values
                  int check = 38 / ((58 - guard) / 35);
                  // The division just above throws for guard from 24 to 92, where (58 - guard) / 35 is 0.
                  // At that point the stream has already been swapped and LoginFlow.sendLoginState has run,
                  // and those changes stay in place.
                  RequestLoader.current = null;
                  TransferState.progress = 0;
                  VarbitDefinition.buffer = null;
                  // Each drain loop below runs until poll returns null; with client.debugFlag set,
                  // it stops after one node.
                  do {

                        // Drains the in-flight table back into RequestQueues.queue under each
                        // node's key; the waiting and in-flight counts move by one per node.
                        CacheNode node = ((ResourceRequest) ResourceRequest.awaitingReply.poll((byte) -120));
                        if (node == null)
                              break;
                        RequestQueues.queue.put((byte) -43, node, node.key);
                        PendingCounters.waiting++;
                        PrefetchCounters.inFlight--;
                  } while (!d);
                  do {

                        // Drains the in-flight opcode-0 requests into both scratchCache and UrgentTable,
                        // adjusting the two counters once per node.
                        ResourceRequest node = ((ResourceRequest) CacheIndex.awaitingReply.poll((byte) -124));
                        if (node == null)
                              break;
                        InterfaceWidget.scratchCache.add(node, 4);
                        UrgentTable.table.put((byte) -84, node, node.key);
                        client.urgentWaiting++;
                        UrgentRequests.inFlight--;

                  } while (!d);
                  // (xorKey ^ 0xffffffff) != -1 holds exactly when xorKey is not 0, so the 4-byte
                  // packet is built and sent only for a nonzero key.
                  if (((ClientState.xorKey ^ 0xffffffff) != -1)) {

                        try {

                              PacketBuffer buffer = new PacketBuffer(4);
                              buffer.writeByteOpt(0, 4);
                              buffer.writeByteOpt(0, ClientState.xorKey);
                              buffer.writeShort((byte) 91, 0);
                              SharedState.connection.send(buffer.data, 4, 0, true);

                        } catch (IOException ioexception) {

                              // A failed write drops the new stream as well, so SharedState.connection
                              // is null afterwards and retries counts the failure.
                              try {

                                    SharedState.connection.close(-2);

                              } catch (Exception exception) {
                                    /* empty */
                              }
                              SharedState.connection = null;
                              ResourceRequest.retries++;
                        }
                  }
                  // Both timers restart after the swap and any packet send, including when the
                  // send failed and the connection was dropped.
                  ClientState.idleMillis = 0;
                  Timing.lastReconnect = System.currentTimeMillis();

            } catch (RuntimeException runtimeexception) {

                  throw MapRegionLoader2.wrapException(runtimeexception, "a.C(" + loggedIn + ',' + guard + ',' + (connection != null ? "{...}" : "null") + ')');
            }
      }

      /**
       * Clears a set of shared cache entries and counts the call in logoutCounter. When check is
       * 19 or less, it first calls reset with guard -25.
       */
      static final void clearState(byte check) {
            try {
                  if (check <= 19)
                        reset((byte) -25);
                  // The six references are nulled in sequence, with logoutCounter incremented
                  // between them.
                  SharedState.cachedEntry = null;
                  ResourceCache.entry = null;
                  logoutCounter++;
                  StringTable.cache = null;
                  LookupCache.entry = null;
                  ArchiveCache.entry = null;
                  IndexCache.entry = null;
            } catch (RuntimeException runtimeexception) {
                  throw MapRegionLoader2.wrapException(runtimeexception, "a.A(" + check + ')');
            }
      }
}
