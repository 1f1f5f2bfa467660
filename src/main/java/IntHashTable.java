import java.io.IOException;

/**
 * Open-addressed table that maps int keys to their position in the array given to the constructor.
 * The class also holds shared static client state and the title flame renderer.
 */
final class IntHashTable {

      /** The background task client.shutdown stops. */
      static AsyncLoader activeTask;
      static TaskQueue registry;
      static int packet249Count;

      static int drawCount;
      static FileArchive colorTable;
      static Clock fileCache;
      static int[] paletteTable;
      static int[] scratchBuffer = new int[5];
      private static TextLabel blankText;
      static int[] pixelBuffer;
      static int pendingCount = 0;
      static TextLabel currentText;
      static int frameTick;
      static IndexedSprite menuState;
      static int pendingIndex;
      static Bitmap[] widgetList;
      static int logoutCounter;
      /**
       * Stored as pairs: the key at an even index and its entry index at the next odd index. The
       * length is twice a power of two. A freshly built table has -1 in every cell, which marks a
       * slot as free.
       */
      private int[] hashSlots;
      static int textCursor;
      static int reconnectCount;
      static TaskQueue loginState;
      static int lookupHits;
      static int updateTicks;

      static {
            // Filled in a local array and assigned to the static field only once complete, so the
            // field never holds a partly filled table. An index never assigned here keeps the
            // array default of 0, not -1.
            int[] paletteTable = new int[521];
            paletteTable[1] = -1;
            paletteTable[2] = -1;
            paletteTable[3] = -1;
            paletteTable[4] = -1;
            paletteTable[5] = -1;
            paletteTable[6] = -1;
            paletteTable[7] = -1;
            paletteTable[8] = 85;
            paletteTable[0] = -1;
            paletteTable[10] = 84;
            paletteTable[11] = -1;
            paletteTable[9] = 80;
            paletteTable[13] = -1;
            paletteTable[14] = -1;
            paletteTable[15] = -1;
            paletteTable[12] = 91;
            paletteTable[18] = 86;
            paletteTable[19] = -1;
            paletteTable[20] = -1;
            paletteTable[21] = -1;
            paletteTable[22] = -1;
            paletteTable[23] = -1;
            paletteTable[24] = -1;
            paletteTable[25] = -1;
            paletteTable[16] = 81;
            paletteTable[17] = 82;
            paletteTable[28] = -1;
            paletteTable[29] = -1;
            paletteTable[30] = -1;
            paletteTable[31] = -1;
            paletteTable[26] = -1;
            paletteTable[27] = 13;
            paletteTable[33] = 104;
            paletteTable[32] = 83;
            paletteTable[35] = 103;
            paletteTable[34] = 105;
            paletteTable[37] = 96;
            paletteTable[38] = 98;
            paletteTable[39] = 97;
            paletteTable[40] = 99;
            paletteTable[41] = -1;
            paletteTable[42] = -1;
            paletteTable[43] = -1;
            paletteTable[44] = -1;
            paletteTable[45] = -1;
            paletteTable[46] = -1;
            paletteTable[47] = -1;
            paletteTable[36] = 102;
            paletteTable[49] = 16;
            paletteTable[50] = 17;
            paletteTable[51] = 18;
            paletteTable[52] = 19;
            paletteTable[53] = 20;
            paletteTable[54] = 21;
            paletteTable[55] = 22;
            paletteTable[56] = 23;
            paletteTable[57] = 24;
            paletteTable[58] = -1;
            paletteTable[59] = -1;
            paletteTable[60] = -1;
            paletteTable[61] = -1;
            paletteTable[62] = -1;
            paletteTable[63] = -1;
            paletteTable[64] = -1;
            paletteTable[48] = 25;
            paletteTable[66] = 68;
            paletteTable[67] = 66;
            paletteTable[68] = 50;
            paletteTable[69] = 34;
            paletteTable[70] = 51;
            paletteTable[71] = 52;
            paletteTable[72] = 53;
            paletteTable[73] = 39;
            paletteTable[74] = 54;
            paletteTable[75] = 55;
            paletteTable[76] = 56;
            paletteTable[77] = 70;
            paletteTable[78] = 69;
            paletteTable[79] = 40;
            paletteTable[80] = 41;
            paletteTable[81] = 32;
            paletteTable[82] = 35;
            paletteTable[83] = 49;
            paletteTable[84] = 36;
            paletteTable[85] = 38;
            paletteTable[86] = 67;
            paletteTable[87] = 33;
            paletteTable[88] = 65;
            paletteTable[89] = 37;
            paletteTable[90] = 64;
            paletteTable[65] = 48;
            paletteTable[92] = -1;
            paletteTable[93] = -1;
            paletteTable[94] = -1;
            paletteTable[95] = -1;
            paletteTable[96] = 228;
            paletteTable[97] = 231;
            paletteTable[98] = 227;
            paletteTable[99] = 233;
            paletteTable[100] = 224;
            paletteTable[101] = 219;
            paletteTable[102] = 225;
            paletteTable[103] = 230;
            paletteTable[104] = 226;
            paletteTable[105] = 232;
            paletteTable[106] = 89;
            paletteTable[107] = 87;
            paletteTable[108] = -1;
            paletteTable[91] = -1;
            paletteTable[110] = 229;
            paletteTable[111] = 90;
            paletteTable[112] = 1;
            paletteTable[113] = 2;
            paletteTable[114] = 3;
            paletteTable[115] = 4;
            paletteTable[116] = 5;
            paletteTable[117] = 6;
            paletteTable[118] = 7;
            paletteTable[119] = 8;
            paletteTable[120] = 9;
            paletteTable[109] = 88;
            paletteTable[122] = 11;
            paletteTable[123] = 12;
            paletteTable[124] = -1;
            paletteTable[125] = -1;
            paletteTable[126] = -1;
            paletteTable[127] = 101;
            paletteTable[128] = -1;
            paletteTable[129] = -1;
            paletteTable[130] = -1;
            paletteTable[131] = -1;
            paletteTable[132] = -1;
            paletteTable[133] = -1;
            paletteTable[134] = -1;
            paletteTable[135] = -1;
            paletteTable[136] = -1;
            paletteTable[137] = -1;
            paletteTable[138] = -1;
            paletteTable[139] = -1;
            paletteTable[140] = -1;
            paletteTable[141] = -1;
            paletteTable[142] = -1;
            paletteTable[143] = -1;
            paletteTable[144] = -1;
            paletteTable[145] = -1;
            paletteTable[121] = 10;
            paletteTable[147] = -1;
            paletteTable[148] = -1;
            paletteTable[149] = -1;
            paletteTable[150] = -1;
            paletteTable[151] = -1;
            paletteTable[152] = -1;
            paletteTable[153] = -1;
            paletteTable[154] = -1;
            paletteTable[155] = 100;
            paletteTable[146] = -1;
            paletteTable[157] = -1;
            paletteTable[158] = -1;
            paletteTable[159] = -1;
            paletteTable[160] = -1;
            paletteTable[161] = -1;
            paletteTable[162] = -1;
            paletteTable[163] = -1;
            paletteTable[164] = -1;
            paletteTable[165] = -1;
            paletteTable[166] = -1;
            paletteTable[167] = -1;
            paletteTable[168] = -1;
            paletteTable[169] = -1;
            paletteTable[170] = -1;
            paletteTable[171] = -1;
            paletteTable[172] = -1;
            paletteTable[173] = -1;
            paletteTable[174] = -1;
            paletteTable[175] = -1;
            paletteTable[176] = -1;
            paletteTable[177] = -1;
            paletteTable[178] = -1;
            paletteTable[179] = -1;
            paletteTable[180] = -1;
            paletteTable[181] = -1;
            paletteTable[182] = -1;
            paletteTable[156] = -1;
            paletteTable[184] = -1;
            paletteTable[185] = -1;
            paletteTable[186] = -1;
            paletteTable[187] = -1;
            paletteTable[188] = -1;
            paletteTable[189] = -1;
            paletteTable[190] = -1;
            paletteTable[191] = -1;
            paletteTable[192] = -1;
            paletteTable[193] = -1;
            paletteTable[194] = -1;
            paletteTable[195] = -1;
            paletteTable[196] = -1;
            paletteTable[197] = -1;
            paletteTable[198] = -1;
            paletteTable[199] = -1;
            paletteTable[200] = -1;
            paletteTable[201] = -1;
            paletteTable[202] = -1;
            paletteTable[203] = -1;
            paletteTable[204] = -1;
            paletteTable[205] = -1;
            paletteTable[206] = -1;
            paletteTable[207] = -1;
            paletteTable[208] = -1;
            paletteTable[183] = -1;
            paletteTable[210] = -1;
            paletteTable[211] = -1;
            paletteTable[212] = -1;
            paletteTable[213] = -1;
            paletteTable[214] = -1;
            paletteTable[215] = -1;
            paletteTable[216] = -1;
            paletteTable[217] = -1;
            paletteTable[218] = -1;
            paletteTable[219] = -1;
            paletteTable[220] = -1;
            paletteTable[221] = -1;
            paletteTable[222] = -1;
            paletteTable[223] = -1;
            paletteTable[224] = -1;
            paletteTable[225] = -1;
            paletteTable[226] = -1;
            paletteTable[227] = -1;
            paletteTable[228] = -1;
            paletteTable[229] = -1;
            paletteTable[230] = -1;
            paletteTable[231] = -1;
            paletteTable[232] = -1;
            paletteTable[233] = -1;
            paletteTable[234] = -1;
            paletteTable[235] = -1;
            paletteTable[209] = -1;
            paletteTable[237] = -1;
            paletteTable[238] = -1;
            paletteTable[239] = -1;
            paletteTable[240] = -1;
            paletteTable[241] = -1;
            paletteTable[242] = -1;
            paletteTable[243] = -1;
            paletteTable[244] = -1;
            paletteTable[245] = -1;
            paletteTable[246] = -1;
            paletteTable[247] = -1;
            paletteTable[248] = -1;
            paletteTable[249] = -1;
            paletteTable[250] = -1;
            paletteTable[251] = -1;
            paletteTable[252] = -1;
            paletteTable[253] = -1;
            paletteTable[254] = -1;
            paletteTable[255] = -1;
            paletteTable[256] = -1;
            paletteTable[257] = -1;
            paletteTable[258] = -1;
            paletteTable[259] = -1;
            paletteTable[260] = -1;
            paletteTable[261] = -1;
            paletteTable[262] = -1;
            paletteTable[263] = -1;
            paletteTable[236] = -1;
            paletteTable[265] = -1;
            paletteTable[266] = -1;
            paletteTable[267] = -1;
            paletteTable[268] = -1;
            paletteTable[269] = -1;
            paletteTable[270] = -1;
            paletteTable[271] = -1;
            paletteTable[272] = -1;
            paletteTable[273] = -1;
            paletteTable[274] = -1;
            paletteTable[275] = -1;
            paletteTable[276] = -1;
            paletteTable[277] = -1;
            paletteTable[278] = -1;
            paletteTable[279] = -1;
            paletteTable[280] = -1;
            paletteTable[281] = -1;
            paletteTable[282] = -1;
            paletteTable[283] = -1;
            paletteTable[284] = -1;
            paletteTable[285] = -1;
            paletteTable[286] = -1;
            paletteTable[287] = -1;
            paletteTable[288] = -1;
            paletteTable[264] = -1;
            paletteTable[290] = -1;
            paletteTable[291] = -1;
            paletteTable[292] = -1;
            paletteTable[293] = -1;
            paletteTable[294] = -1;
            paletteTable[295] = -1;
            paletteTable[296] = -1;
            paletteTable[297] = -1;
            paletteTable[298] = -1;
            paletteTable[299] = -1;
            paletteTable[300] = -1;
            paletteTable[301] = -1;
            paletteTable[302] = -1;
            paletteTable[303] = -1;
            paletteTable[304] = -1;
            paletteTable[305] = -1;
            paletteTable[306] = -1;
            paletteTable[307] = -1;
            paletteTable[308] = -1;
            paletteTable[309] = -1;
            paletteTable[310] = -1;
            paletteTable[311] = -1;
            paletteTable[312] = -1;
            paletteTable[313] = -1;
            paletteTable[289] = -1;
            paletteTable[315] = -1;
            paletteTable[316] = -1;
            paletteTable[317] = -1;
            paletteTable[318] = -1;
            paletteTable[319] = -1;
            paletteTable[320] = -1;
            paletteTable[321] = -1;
            paletteTable[322] = -1;
            paletteTable[323] = -1;
            paletteTable[324] = -1;
            paletteTable[325] = -1;
            paletteTable[326] = -1;
            paletteTable[327] = -1;
            paletteTable[328] = -1;
            paletteTable[329] = -1;
            paletteTable[330] = -1;
            paletteTable[331] = -1;
            paletteTable[332] = -1;
            paletteTable[333] = -1;
            paletteTable[334] = -1;
            paletteTable[335] = -1;
            paletteTable[336] = -1;
            paletteTable[337] = -1;
            paletteTable[338] = -1;
            paletteTable[339] = -1;
            paletteTable[340] = -1;
            paletteTable[314] = -1;
            paletteTable[342] = -1;
            paletteTable[343] = -1;
            paletteTable[344] = -1;
            paletteTable[345] = -1;
            paletteTable[346] = -1;
            paletteTable[347] = -1;
            paletteTable[348] = -1;
            paletteTable[349] = -1;
            paletteTable[350] = -1;
            paletteTable[351] = -1;
            paletteTable[352] = -1;
            paletteTable[353] = -1;
            paletteTable[354] = -1;
            paletteTable[355] = -1;
            paletteTable[356] = -1;
            paletteTable[357] = -1;
            paletteTable[358] = -1;
            paletteTable[359] = -1;
            paletteTable[360] = -1;
            paletteTable[361] = -1;
            paletteTable[362] = -1;
            paletteTable[363] = -1;
            paletteTable[364] = -1;
            paletteTable[365] = -1;
            paletteTable[366] = -1;
            paletteTable[367] = -1;
            paletteTable[368] = -1;
            paletteTable[341] = -1;
            paletteTable[370] = -1;
            paletteTable[371] = -1;
            paletteTable[372] = -1;
            paletteTable[373] = -1;
            paletteTable[374] = -1;
            paletteTable[375] = -1;
            paletteTable[376] = -1;
            paletteTable[377] = -1;
            paletteTable[378] = -1;
            paletteTable[379] = -1;
            paletteTable[380] = -1;
            paletteTable[381] = -1;
            paletteTable[382] = -1;
            paletteTable[383] = -1;
            paletteTable[384] = -1;
            paletteTable[385] = -1;
            paletteTable[386] = -1;
            paletteTable[387] = -1;
            paletteTable[388] = -1;
            paletteTable[389] = -1;
            paletteTable[390] = -1;
            paletteTable[391] = -1;
            paletteTable[392] = -1;
            paletteTable[393] = -1;
            paletteTable[394] = -1;
            paletteTable[395] = -1;
            paletteTable[396] = -1;
            paletteTable[369] = -1;
            paletteTable[398] = -1;
            paletteTable[399] = -1;
            paletteTable[400] = -1;
            paletteTable[401] = -1;
            paletteTable[402] = -1;
            paletteTable[403] = -1;
            paletteTable[404] = -1;
            paletteTable[405] = -1;
            paletteTable[406] = -1;
            paletteTable[407] = -1;
            paletteTable[408] = -1;
            paletteTable[409] = -1;
            paletteTable[410] = -1;
            paletteTable[411] = -1;
            paletteTable[412] = -1;
            paletteTable[413] = -1;
            paletteTable[414] = -1;
            paletteTable[415] = -1;
            paletteTable[416] = -1;
            paletteTable[417] = -1;
            paletteTable[418] = -1;
            paletteTable[419] = -1;
            paletteTable[420] = -1;
            paletteTable[421] = -1;
            paletteTable[422] = -1;
            paletteTable[423] = -1;
            paletteTable[424] = -1;
            paletteTable[397] = -1;
            paletteTable[426] = -1;
            paletteTable[427] = -1;
            paletteTable[428] = -1;
            paletteTable[429] = -1;
            paletteTable[430] = -1;
            paletteTable[431] = -1;
            paletteTable[432] = -1;
            paletteTable[433] = -1;
            paletteTable[434] = -1;
            paletteTable[435] = -1;
            paletteTable[436] = -1;
            paletteTable[437] = -1;
            paletteTable[438] = -1;
            paletteTable[439] = -1;
            paletteTable[440] = -1;
            paletteTable[441] = -1;
            paletteTable[442] = -1;
            paletteTable[443] = -1;
            paletteTable[444] = -1;
            paletteTable[445] = -1;
            paletteTable[446] = -1;
            paletteTable[447] = -1;
            paletteTable[448] = -1;
            paletteTable[449] = -1;
            paletteTable[450] = -1;
            paletteTable[451] = -1;
            paletteTable[452] = -1;
            paletteTable[425] = -1;
            paletteTable[454] = -1;
            paletteTable[455] = -1;
            paletteTable[456] = -1;
            paletteTable[457] = -1;
            paletteTable[458] = -1;
            paletteTable[459] = -1;
            paletteTable[460] = -1;
            paletteTable[461] = -1;
            paletteTable[462] = -1;
            paletteTable[463] = -1;
            paletteTable[464] = -1;
            paletteTable[465] = -1;
            paletteTable[466] = -1;
            paletteTable[467] = -1;
            paletteTable[468] = -1;
            paletteTable[469] = -1;
            paletteTable[470] = -1;
            paletteTable[471] = -1;
            paletteTable[472] = -1;
            paletteTable[473] = -1;
            paletteTable[474] = -1;
            paletteTable[475] = -1;
            paletteTable[476] = -1;
            paletteTable[477] = -1;
            paletteTable[478] = -1;
            paletteTable[479] = -1;
            paletteTable[480] = -1;
            paletteTable[453] = -1;
            paletteTable[482] = -1;
            paletteTable[483] = -1;
            paletteTable[484] = -1;
            paletteTable[485] = -1;
            paletteTable[486] = -1;
            paletteTable[487] = -1;
            paletteTable[488] = -1;
            paletteTable[489] = -1;
            paletteTable[490] = -1;
            paletteTable[491] = -1;
            paletteTable[492] = -1;
            paletteTable[493] = -1;
            paletteTable[494] = -1;
            paletteTable[495] = -1;
            paletteTable[496] = -1;
            paletteTable[497] = -1;
            paletteTable[498] = -1;
            paletteTable[499] = -1;
            paletteTable[500] = -1;
            paletteTable[501] = -1;
            paletteTable[502] = -1;
            paletteTable[503] = -1;
            paletteTable[504] = -1;
            paletteTable[505] = -1;
            paletteTable[506] = -1;
            paletteTable[507] = -1;
            paletteTable[508] = -1;
            paletteTable[481] = -1;
            paletteTable[510] = -1;
            paletteTable[511] = -1;
            paletteTable[512] = -1;
            paletteTable[513] = -1;
            paletteTable[514] = -1;
            paletteTable[515] = -1;
            paletteTable[516] = -1;
            paletteTable[517] = -1;
            paletteTable[518] = -1;
            paletteTable[519] = -1;
            paletteTable[520] = -1;
            paletteTable[509] = -1;
            IntHashTable.paletteTable = paletteTable;
            IntHashTable.pixelBuffer = new int[16384];
            IntHashTable.textCursor = 0;
            // currentText starts out as this same label object, and reset later nulls both
            // references.
            blankText = StringTable.create("You have only just left another world)3", -10983);
            IntHashTable.currentText = blankText;
      }

      /**
       * Builds this frame's 256-colour flame palette, then blends FlameBuffer.intensity into fresh
       * copies of the two background images. Intensity rows are read 128 values apart.
       */
      static final void renderFlames(int bufferIndex) {
            boolean d = client.debugFlag;
            try {

                  // build the current flame palette: the base colours, or a fade towards one of two other palettes
                  palette: {
                        // A positive PaletteFade.level takes precedence, and LoadState.fadeLevel
                        // is then ignored. When both levels are 0 or less, the base palette is
                        // copied unchanged.
                        if (PaletteFade.level <= 0) {
                              if (LoadState.fadeLevel <= 0) {
                                    for (int i = 0; i < 256; i++)
                                          FlamePalette.current[i] = ResourceRequest.basePalette[i];
                                    if (!d)
                                          break palette;
                              }
                              for (int i = 0; i < 256; i++) {
                                    // Above 768, the weight 1024 - level falls from 255 at level
                                    // 769 to 0 at level 1024. Levels from 257 to 768 use the fire
                                    // palette unmixed.
                                    if (LoadState.fadeLevel > 768) {
                                          FlamePalette.current[i] = SceneRenderer3.blendColor(21428, ResourceRequest.basePalette[i],
                                                1024 - LoadState.fadeLevel, SharedState.firePalette[i]);
                                          if (!d)
                                                continue;
                                    }
                                    // At 256 or less, the weight 256 - level falls from 255 at
                                    // level 1 to 0 at level 256, with the argument order swapped.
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
                        for (int i = 0; i < 256; i++) {
                              // Uses the same thresholds and weights as the fade above, but works
                              // against PaletteStore.palette. For example, level 800 passes weight
                              // 224, and level 100 passes weight 156.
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
                  if (bufferIndex != -1)
                        pendingIndex = 105;
                  // The background is recopied on every call, so blends never build up across
                  // frames.
                  for (int i = 0; i < 33920; i++)
                        ArchiveLoader.archive.pixels[i] = SpriteDefinition.textureLoader.pixels[i];

                  // 1152 is 9 × 128. Both pixel and source advance exactly 128 per row while
                  // offset stays between 0 and 128.
                  int pixel = 1152;
                  int source = 0;
                  for (int y = 1; y < height - 1; y++) {
                        // The offset is how many leading columns of the row are left unblended.
                        // For example, at y = 128 with a lookup value of 40, it is 128 × 40 / 256
                        // + 22 = 42, so columns 42 to 127 are blended.
                        int offset = (-y + height) * FileArchive.lookupTable[y] / height + 22;
                        if (offset < 0)
                              offset = 0;
                        // The intensity read position skips the same columns, so source and pixel
                        // stay on the same column.
                        source += offset;
                        int x = offset;
                        // with the flag set the row gets at least one pass
                        if (d || x < 128) {
                              do {
                                    // The intensity is also an index into the 256-entry palette,
                                    // so it must lie between 0 and 255.
                                    int rgb = FlameBuffer.intensity[source++];
                                    // A zero intensity leaves the background pixel as it is.
                                    if (rgb != 0) {

                                          // The two weights always add up to 256. For example, an
                                          // intensity of 64 gives 64/256 of the palette colour and
                                          // 192/256 of the background in each channel.
                                          int inverse = 256 - rgb;
                                          int lowmask = ArchiveLoader.archive.pixels[pixel];
                                          // Red and blue are scaled together under 0xff00ff and
                                          // green alone under 0xff00. The masks keep each 16-bit
                                          // product inside its own channel before the final >> 8,
                                          // which applies to the whole sum because + binds tighter
                                          // than >>.
                                          int highmask = FlamePalette.current[rgb];

                                          // blend the palette colour over the existing pixel by the flame intensity
                                          ArchiveLoader.archive.pixels[pixel++] = ContextMenu.bitAnd(ContextMenu.bitAnd(0xff00, highmask) * rgb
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
                        // Adds back the skipped columns so the next row starts 128 pixels further
                        // on.
                        pixel += offset;
                  }

                  source = 0;
                  // 1176 is 1152 + 24, so the right image uses the same rows starting 24 columns
                  // in.
                  int rowStart = 1176;
                  for (int i = 0; i < 33920; i++)
                        GameLoop.overlayPanel.pixels[i] = client.loginStream.pixels[i];
                  for (int y = 1; y < height - 1; y++) {
                        // This offset has no + 22 term. The right edge stays fixed at column 24 +
                        // 103 - 1 = 126, and the offset moves the left edge instead.
                        int offset = FileArchive.lookupTable[y] * (-y + height) / height;
                        // For example, an offset of 20 gives a width of 83, which blends columns
                        // 44 to 126. Rows stay 128 apart only while the offset is between 0 and
                        // 103.
                        int width = 103 + -offset;
                        int target = rowStart + offset;
                        int x = 0;
                        // with the flag set the row gets at least one pass
                        if (d || x < width) {
                              do {
                                    int rgb = FlameBuffer.intensity[source++];
                                    // Only the target advances for a zero intensity, and that
                                    // pixel keeps the background colour.
                                    if (rgb == 0)
                                          target++;
                                    if (rgb != 0 || d) {

                                          int inverse = 256 - rgb;
                                          int highmask = FlamePalette.current[rgb];
                                          int lowmask = GameLoop.overlayPanel.pixels[target];

                                          // Same weighting as the left image: the palette colour
                                          // gets rgb/256 and the background gets (256 - rgb)/256.
                                          GameLoop.overlayPanel.pixels[target++] = ContextMenu.bitAnd(0xff00ff00,
                                                rgb * ContextMenu.bitAnd(highmask, 0xff00ff) + ContextMenu.bitAnd(lowmask, 0xff00ff) * inverse)
                                                + ContextMenu.bitAnd(0xff0000, ContextMenu.bitAnd(0xff00, highmask) * rgb
                                                + inverse * ContextMenu.bitAnd(lowmask, 0xff00)) >> 8;

                                    }
                                    x++;
                              } while (x < width);
                        }
                        // Skips the rest of the 128-wide intensity row. The loop read width
                        // values, so the total advance is 128.
                        source += -width + 128;
                        // target ended at rowStart + offset + width, so this works out to the old
                        // rowStart + 128.
                        rowStart = target + (128 + (-width + -offset));
                  }
            } catch (RuntimeException runtimeexception) {

                  // Rethrown with the argument values attached to the message.
                  throw MapRegionLoader2.wrapException(runtimeexception, "a.B(" + bufferIndex + ')');
            }

      }

      /**
       * Returns the entry index stored for key, or -1 when the key is absent. When a key occurred
       * more than once in the constructor's array, the lowest index is found first.
       */
      final int findValue(int key, int i) {
            try {
                  // Here mask is 2 × capacity - 2, so ANDing with it yields only even (key) cells.
                  int mask = hashSlots.length - 2;

                  lookupHits++;
                  if (i != -1)
                        scratchBuffer = null;
                  // Java uses only the low five bits of a shift count, so this is key << 1. The
                  // result is 2 × (key & (capacity - 1)), the same slot the constructor chose. For
                  // example, with capacity 16 and key 37, slot = 10.
                  int slot = mask & key << -210244831;
                  // Linear probing in steps of one pair, wrapping around. For example, with
                  // capacity 16, slot 30 moves on to 0.
                  for (; (hashSlots[slot] != key); slot = 2 - -slot & mask) {
                        // A key cell holding -1 is free, so the key is absent. At least one free
                        // slot always exists, so the probe always ends.
                        if ((hashSlots[slot] ^ 0xffffffff) == 0)
                              return -1;
                  }
                  // The odd cell that follows the key holds its entry index.
                  return hashSlots[slot + 1];
            } catch (RuntimeException runtimeexception) {

                  throw MapRegionLoader2.wrapException(runtimeexception,
                        "a.E(" + key + ',' + i + ')');
            }

      }

      /**
       * Drops the references held in the static fields of this class.
       */
      public static void reset(byte b) {
            try {
                  fileCache = null;
                  scratchBuffer = null;
                  // the division throws for some argument values
                  int check = (-42) % ((-41 - b) / 51);
                  // Reached only when the division above does not throw. (-41 - b) / 51 is 0 for b
                  // from -91 to 9. In that case fileCache and scratchBuffer are already null, but
                  // the fields below keep their values.
                  loginState = null;
                  paletteTable = null;
                  menuState = null;
                  IntHashTable.colorTable = null;
                  widgetList = null;
                  pixelBuffer = null;
                  blankText = null;
                  currentText = null;

            } catch (RuntimeException runtimeexception) {

                  throw MapRegionLoader2.wrapException(runtimeexception, "a.D(" + b + ')');
            }
      }

      /**
       * Builds the table so that findValue(entries[i]) returns i. A null array causes a
       * NullPointerException, which is rethrown wrapped with "null" in the message.
       */
      IntHashTable(int[] entries) {
            try {
                  int mask = 1;

                  // Java uses only the low five bits of a shift count, so the shift is >> 1.
                  // Capacity becomes the smallest power of two above 1.5 × length. For example, 10
                  // entries give 15, so capacity 16 and 32 ints. Because capacity exceeds length,
                  // at least one slot always stays free.
                  for (; (mask <= entries.length
                        - -(entries.length >> -33648639)); mask <<= 1)
                        ;

                  // With an empty array, capacity stays 1, and every lookup then returns -1.
                  hashSlots = new int[mask + mask];

                  // Both sides are bit-inverted, so this is j < 2 × capacity. Every cell starts at
                  // -1.
                  for (int j = 0; ((mask + mask ^ 0xffffffff) < (j ^ 0xffffffff)); j++)
                        hashSlots[j] = -1;
                  for (int i = 0; entries.length > i; i++) {

                        // capacity - 1 is never negative, so negative keys also land in range.
                        int slot = mask - 1 & entries[i];
                        // An occupied slot is detected by its index cell. Stored indices are
                        // always 0 or more, so -1 there means the slot is free.
                        for (; (hashSlots[slot + slot + 1] != -1); slot = mask - 1 & 1 + slot)
                              ;
                        // A duplicate key takes a later slot in the probe order, so its earlier
                        // index is the one lookups reach first.
                        hashSlots[slot + slot] = entries[i];
                        hashSlots[slot + slot + 1] = i;

                  }
            } catch (RuntimeException runtimeexception) {

                  throw MapRegionLoader2.wrapException(runtimeexception, (("a.<init>(")
                        + (entries != null ? "{...}" : "null") + ')'));
            }
      }

      /**
       * Replaces the current stream with nodeTable and requeues every outstanding file request for
       * the new connection. If the handshake value is non-zero, a 4-byte packet is sent.
       */
      static final void setConnection(boolean bool, byte i, ListTable nodeTable) {
            boolean d = client.debugFlag;
            try {
                  // Errors while closing the old stream are ignored, so a broken connection never
                  // blocks the switch.
                  if (SharedState.connection != null) {
                        try {

                              SharedState.connection.close(-2);

                        } catch (Exception exception) {
                              /* empty */
                        }
                        SharedState.connection = null;
                  }
                  reconnectCount++;
                  SharedState.connection = nodeTable;
                  LoginFlow.reset(bool, 4);
                  // The read position restarts at 0 for data from the new stream.
                  SceneRenderer.entityList.position = 0;
                  // the division throws for some argument values
                  int check = 38 / ((58 - i) / 35);
                  // The division just above throws for i from 24 to 92, where (58 - i) / 35 is 0.
                  // At that point the stream has already been swapped and LoginFlow.reset has run,
                  // and those changes stay in place.
                  RequestLoader.current = null;
                  TransferState.progress = 0;
                  VarbitDefinition.buffer = null;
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
                        client.bufferIndex++;
                        UrgentRequests.inFlight--;

                  } while (!d);
                  // True exactly when handshakeValue is non-zero.
                  if (((ClientState.xorKey ^ 0xffffffff) != -1)) {

                        try {

                              PacketBuffer buffer = new PacketBuffer(4);
                              buffer.writeByteOpt(0, 4);
                              buffer.writeByteOpt(0, (int) ClientState.xorKey);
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
                  // The timeout counter and reconnect time are reset even when the handshake write
                  // failed.
                  ClientState.idleMillis = 0;
                  Timing.lastReconnect = System.currentTimeMillis();

            } catch (RuntimeException runtimeexception) {

                  throw MapRegionLoader2.wrapException(runtimeexception, "a.C(" + bool + ',' + i + ',' + (nodeTable != null ? "{...}" : "null") + ')');
            }
      }

      /**
       * Nulls several shared cache entries and counts one more logout.
       */
      static final void clearState(byte b) {
            try {
                  // Only arguments of 19 or less also run reset.
                  if (b <= 19)
                        reset((byte) -25);
                  SharedState.cachedEntry = null;
                  ResourceCache.entry = null;
                  logoutCounter++;
                  StringTable.cache = null;
                  LookupCache.entry = null;
                  ArchiveCache.entry = null;
                  IndexCache.entry = null;
            } catch (RuntimeException runtimeexception) {
                  throw MapRegionLoader2.wrapException(runtimeexception, "a.A(" + b + ')');
            }
      }
}
