/*
 * Holds 140 public static final int arrays and no methods, so the class carries data only, and any
 * reader picks an array by field name and a value by index. Every non-empty array lists its values
 * in strictly ascending order, with no value repeated inside one array. Every value lies either in
 * a lower band, 16842752 to 16844165, or in an upper band, 2130903040 to 2130903950, so any
 * lower-band values always come before the upper-band ones. The same value can appear in many
 * arrays, and a few arrays are equal element for element. Being final fixes only which array each
 * field names; the elements themselves are not frozen.
 */
package com.garvozo.perspective;

/**
 * Attribute id arrays for styleable resources.
 */
public final class StyleableAttrIds {
     /**
      * 29 values, all from the upper band; index 0 holds 2130903098 and index 28 holds 2130903895.
      * A value's position is also its index, so inserting a value shifts every later one. For
      * example, a value placed after 2130903106 would move 2130903253 from index 3 to index 4.
      */
     public static final int[] attrIdSet001 = new int[] {
          2130903098,
          2130903105,
          2130903106,
          2130903253,
          2130903254,
          2130903255,
          2130903256,
          2130903257,
          2130903258,
          2130903296,
          2130903312,
          2130903313,
          2130903337,
          2130903421,
          2130903428,
          2130903434,
          2130903435,
          2130903438,
          2130903452,
          2130903470,
          2130903580,
          2130903659,
          2130903703,
          2130903710,
          2130903711,
          2130903791,
          2130903794,
          2130903885,
          2130903895
     };


     /**
      * Its only element, 16842931, is also the first value of attrIdSet042 and attrIdSet069, since
      * it is the smallest entry in each of them.
      */
     public static final int[] attrIdSet002 = new int[] {
          16842931
     };


     /**
      * The single value 16843071 also appears in attrIdSet026, attrIdSet037, attrIdSet038,
      * attrIdSet040 and attrIdSet133, and in each of them it is followed directly by 16843072.
      */
     public static final int[] attrIdSet003 = new int[] {
          16843071
     };


     /**
      * Empty, so its length is 0: a loop over it runs no times, and any index, even 0, throws
      * ArrayIndexOutOfBoundsException. Each new int[] expression makes its own object, so == tells
      * this array apart from the other empty ones, attrIdSet061 to attrIdSet063, while
      * Arrays.equals finds them all equal.
      */
     public static final int[] attrIdSet004 = new int[] {
     };


     /**
      * Six values. Five of them, all but 2130903214, also occur in attrIdSet001, and since both
      * arrays are ascending they keep the same relative order there.
      */
     public static final int[] attrIdSet005 = new int[] {
          2130903098,
          2130903105,
          2130903214,
          2130903421,
          2130903794,
          2130903895
     };


     public static final int[] attrIdSet006 = new int[] {
          2130903356,
          2130903458
     };


     /**
      * Eight values: one lower-band value, 16842994, at index 0, then seven upper-band values that
      * include the consecutive pairs 2130903152/2130903153 and 2130903569/2130903570.
      */
     public static final int[] attrIdSet007 = new int[] {
          16842994,
          2130903152,
          2130903153,
          2130903569,
          2130903570,
          2130903655,
          2130903755,
          2130903757
     };


     /**
      * Six lower-band values, equal element for element to attrIdSet120. Each field still names
      * its own array, so a write through one field leaves the other unchanged.
      */
     public static final int[] attrIdSet008 = new int[] {
          16843036,
          16843156,
          16843157,
          16843158,
          16843532,
          16843533
     };


     /**
      * 16842960 then 16843161. The second value is also the first entry of attrIdSet010 and the
      * only entry of attrIdSet121.
      */
     public static final int[] attrIdSet009 = new int[] {
          16842960,
          16843161
     };


     /**
      * Four values, the last three consecutive (16843849 to 16843851).
      */
     public static final int[] attrIdSet010 = new int[] {
          16843161,
          16843849,
          16843850,
          16843851
     };


     /**
      * Eight values: three lower-band values at indices 0 to 2 and five upper-band values at 3 to
      * 7. 2130903337 at index 3 recurs in many other arrays, among them attrIdSet001,
      * attrIdSet021, attrIdSet022 and attrIdSet047.
      */
     public static final int[] attrIdSet011 = new int[] {
          16842964,
          16843919,
          16844096,
          2130903337,
          2130903357,
          2130903559,
          2130903560,
          2130903785
     };


     /**
      * Four values with a gap: 2130903781, which would fall between 2130903780 and 2130903782, is
      * absent here and appears in attrIdSet081.
      */
     public static final int[] attrIdSet012 = new int[] {
          2130903779,
          2130903780,
          2130903782,
          2130903783
     };


     /**
      * The consecutive pair 2130903556 and 2130903557, at indices 0 and 1.
      */
     public static final int[] attrIdSet013 = new int[] {
          2130903556,
          2130903557
     };


     /**
      * One lower-band value, then three upper-band values, with 2130903883 and 2130903884 at
      * indices 2 and 3.
      */
     public static final int[] attrIdSet014 = new int[] {
          16843033,
          2130903770,
          2130903883,
          2130903884
     };


     /**
      * Shaped like attrIdSet014: one lower-band value, 16843074, which also appears in
      * attrIdSet124, then the consecutive run 2130903879 to 2130903881.
      */
     public static final int[] attrIdSet015 = new int[] {
          16843074,
          2130903879,
          2130903880,
          2130903881
     };


     /**
      * Seven lower-band values; 16843117 to 16843120 form a run of four at indices 1 to 4.
      */
     public static final int[] attrIdSet016 = new int[] {
          16842804,
          16843117,
          16843118,
          16843119,
          16843120,
          16843666,
          16843667
     };


     /**
      * 21 values, with 16842804 at index 0. The four upper-band values that end attrIdSet128
      * (2130903403, 2130903411, 2130903835, 2130903863) all appear here too, with 2130903492 and
      * 2130903562 between them.
      */
     public static final int[] attrIdSet017 = new int[] {
          16842804,
          2130903092,
          2130903093,
          2130903094,
          2130903095,
          2130903096,
          2130903321,
          2130903322,
          2130903323,
          2130903324,
          2130903326,
          2130903327,
          2130903328,
          2130903329,
          2130903380,
          2130903403,
          2130903411,
          2130903492,
          2130903562,
          2130903835,
          2130903863
     };


     /**
      * The longest array, with 125 values: two lower-band values, then 123 upper-band values
      * starting at 2130903040, the smallest upper-band value anywhere here. The opening run skips
      * 2130903053 and 2130903071 to 2130903073. attrIdSet090 holds 2130903053, 2130903071 and
      * 2130903073, and attrIdSet117 holds 2130903072.
      */
     public static final int[] attrIdSet018 = new int[] {
          16842839,
          16842926,
          2130903040,
          2130903041,
          2130903042,
          2130903043,
          2130903044,
          2130903045,
          2130903046,
          2130903047,
          2130903048,
          2130903049,
          2130903050,
          2130903051,
          2130903052,
          2130903054,
          2130903055,
          2130903056,
          2130903057,
          2130903058,
          2130903059,
          2130903060,
          2130903061,
          2130903062,
          2130903063,
          2130903064,
          2130903065,
          2130903066,
          2130903067,
          2130903068,
          2130903069,
          2130903070,
          2130903074,
          2130903075,
          2130903076,
          2130903077,
          2130903078,
          2130903091,
          2130903128,
          2130903145,
          2130903146,
          2130903147,
          2130903148,
          2130903149,
          2130903155,
          2130903156,
          2130903169,
          2130903178,
          2130903222,
          2130903223,
          2130903224,
          2130903225,
          2130903226,
          2130903227,
          2130903228,
          2130903235,
          2130903236,
          2130903243,
          2130903268,
          2130903309,
          2130903310,
          2130903311,
          2130903314,
          2130903316,
          2130903331,
          2130903332,
          2130903334,
          2130903335,
          2130903336,
          2130903434,
          2130903449,
          2130903565,
          2130903566,
          2130903567,
          2130903568,
          2130903571,
          2130903572,
          2130903573,
          2130903574,
          2130903575,
          2130903576,
          2130903577,
          2130903578,
          2130903579,
          2130903680,
          2130903681,
          2130903682,
          2130903702,
          2130903704,
          2130903714,
          2130903716,
          2130903717,
          2130903718,
          2130903736,
          2130903737,
          2130903738,
          2130903739,
          2130903767,
          2130903768,
          2130903802,
          2130903846,
          2130903848,
          2130903849,
          2130903850,
          2130903852,
          2130903853,
          2130903854,
          2130903855,
          2130903858,
          2130903859,
          2130903898,
          2130903899,
          2130903900,
          2130903901,
          2130903929,
          2130903938,
          2130903939,
          2130903940,
          2130903941,
          2130903942,
          2130903943,
          2130903944,
          2130903945,
          2130903946,
          2130903947
     };


     /**
      * Seven upper-band values spread from 2130903099 to 2130903928.
      */
     public static final int[] attrIdSet019 = new int[] {
          2130903099,
          2130903109,
          2130903111,
          2130903436,
          2130903627,
          2130903663,
          2130903928
     };


     /**
      * Nine values. The upper-band part ends with 2130903908, 2130903911 and 2130903913, and
      * 2130903908 also appears in attrIdSet115.
      */
     public static final int[] attrIdSet020 = new int[] {
          16843065,
          2130903426,
          2130903453,
          2130903636,
          2130903747,
          2130903749,
          2130903908,
          2130903911,
          2130903913
     };


     /**
      * 11 values. The last three, 2130903674, 2130903676 and 2130903677 at indices 8 to 10, make
      * up the whole of attrIdSet058.
      */
     public static final int[] attrIdSet021 = new int[] {
          2130903107,
          2130903337,
          2130903368,
          2130903369,
          2130903370,
          2130903371,
          2130903372,
          2130903429,
          2130903674,
          2130903676,
          2130903677
     };


     /**
      * 12 values. The first two, 2130903107 and 2130903337, are the same as in attrIdSet021, and
      * the two arrays differ from index 2 on.
      */
     public static final int[] attrIdSet022 = new int[] {
          2130903107,
          2130903337,
          2130903462,
          2130903465,
          2130903467,
          2130903468,
          2130903471,
          2130903483,
          2130903484,
          2130903485,
          2130903491,
          2130903634
     };


     /**
      * 13 values, with 16843840 at index 0. Next comes a run from 2130903118 to 2130903122 that
      * skips 2130903123, the only value of attrIdSet110, and then resumes at 2130903124.
      */
     public static final int[] attrIdSet023 = new int[] {
          16843840,
          2130903107,
          2130903118,
          2130903119,
          2130903120,
          2130903121,
          2130903122,
          2130903124,
          2130903125,
          2130903126,
          2130903416,
          2130903742,
          2130903745
     };


     public static final int[] attrIdSet024 = new int[] {
          2130903079
     };


     /**
      * Five values from 2130903159 to 2130903729; 2130903729 also appears in attrIdSet103.
      */
     public static final int[] attrIdSet025 = new int[] {
          2130903159,
          2130903381,
          2130903558,
          2130903695,
          2130903729
     };


     /**
      * 13 values: 16843071 and 16843072 first, then upper-band values. Its stretch from 2130903259
      * to 2130903265 leaves out 2130903261 and 2130903264, both of which are present in
      * attrIdSet113.
      */
     public static final int[] attrIdSet026 = new int[] {
          16843071,
          16843072,
          2130903160,
          2130903161,
          2130903162,
          2130903164,
          2130903165,
          2130903166,
          2130903259,
          2130903260,
          2130903262,
          2130903263,
          2130903265
     };


     public static final int[] attrIdSet027 = new int[] {
          2130903751
     };


     /**
      * 41 values, with seven lower-band values at indices 0 to 6. The upper-band block from index
      * 7 on is ascending but not contiguous; for example, 2130903173 is followed by 2130903176.
      */
     public static final int[] attrIdSet028 = new int[] {
          16842804,
          16842901,
          16842904,
          16842923,
          16843039,
          16843087,
          16843237,
          2130903172,
          2130903173,
          2130903176,
          2130903177,
          2130903179,
          2130903180,
          2130903181,
          2130903183,
          2130903184,
          2130903185,
          2130903186,
          2130903187,
          2130903188,
          2130903189,
          2130903194,
          2130903195,
          2130903196,
          2130903198,
          2130903207,
          2130903208,
          2130903209,
          2130903210,
          2130903211,
          2130903212,
          2130903213,
          2130903348,
          2130903427,
          2130903439,
          2130903443,
          2130903725,
          2130903742,
          2130903745,
          2130903752,
          2130903860,
          2130903864
     };


     /**
      * Seven values; 2130903740 and 2130903759 also appear in attrIdSet078.
      */
     public static final int[] attrIdSet029 = new int[] {
          2130903171,
          2130903190,
          2130903191,
          2130903192,
          2130903740,
          2130903758,
          2130903759
     };


     /**
      * Three values. 2130903455, which would fall between 2130903454 and 2130903456, is absent
      * here and sits in attrIdSet070.
      */
     public static final int[] attrIdSet030 = new int[] {
          2130903454,
          2130903456,
          2130903457
     };


     public static final int[] attrIdSet031 = new int[] {
          2130903203,
          2130903206
     };


     /**
      * 2130903619 at index 1 is also the only value of attrIdSet105.
      */
     public static final int[] attrIdSet032 = new int[] {
          2130903204,
          2130903619,
          2130903741
     };


     /**
      * 17 values; indices 3 to 9 hold the consecutive run 2130903359 to 2130903365.
      */
     public static final int[] attrIdSet033 = new int[] {
          2130903218,
          2130903219,
          2130903266,
          2130903359,
          2130903360,
          2130903361,
          2130903362,
          2130903363,
          2130903364,
          2130903365,
          2130903630,
          2130903731,
          2130903733,
          2130903786,
          2130903885,
          2130903886,
          2130903897
     };


     public static final int[] attrIdSet034 = new int[] {
          2130903500,
          2130903501
     };


     /**
      * The lower-band pair 16843173 and 16843551, then 2130903080; 16843173 also opens
      * attrIdSet056.
      */
     public static final int[] attrIdSet035 = new int[] {
          16843173,
          16843551,
          2130903080
     };


     /**
      * 16843015, then three upper-band values; 2130903157 also appears in attrIdSet082 and
      * attrIdSet083.
      */
     public static final int[] attrIdSet036 = new int[] {
          16843015,
          2130903150,
          2130903157,
          2130903158
     };


     /**
      * 110 values: 27 lower-band values at indices 0 to 26 and 83 upper-band values at 27 to 109.
      * attrIdSet040 matches it, except that attrIdSet040 adds 16843189, 16843190 and 2130903308
      * and lacks the final 2130903930. So a shared value can sit at different indices: 2130903320
      * is at index 34 here and at index 37 in attrIdSet040.
      */
     public static final int[] attrIdSet037 = new int[] {
          16842948,
          16842960,
          16842972,
          16842996,
          16842997,
          16842999,
          16843000,
          16843001,
          16843002,
          16843039,
          16843040,
          16843071,
          16843072,
          16843551,
          16843552,
          16843553,
          16843554,
          16843555,
          16843556,
          16843557,
          16843558,
          16843559,
          16843560,
          16843701,
          16843702,
          16843770,
          16843840,
          2130903083,
          2130903113,
          2130903114,
          2130903115,
          2130903168,
          2130903248,
          2130903249,
          2130903320,
          2130903383,
          2130903384,
          2130903385,
          2130903386,
          2130903387,
          2130903388,
          2130903389,
          2130903390,
          2130903391,
          2130903392,
          2130903393,
          2130903394,
          2130903395,
          2130903397,
          2130903398,
          2130903399,
          2130903400,
          2130903401,
          2130903502,
          2130903503,
          2130903504,
          2130903505,
          2130903506,
          2130903507,
          2130903508,
          2130903509,
          2130903510,
          2130903511,
          2130903512,
          2130903513,
          2130903514,
          2130903515,
          2130903516,
          2130903517,
          2130903518,
          2130903519,
          2130903520,
          2130903521,
          2130903522,
          2130903523,
          2130903524,
          2130903525,
          2130903526,
          2130903527,
          2130903528,
          2130903529,
          2130903530,
          2130903531,
          2130903532,
          2130903533,
          2130903534,
          2130903535,
          2130903536,
          2130903537,
          2130903538,
          2130903539,
          2130903540,
          2130903541,
          2130903542,
          2130903543,
          2130903545,
          2130903546,
          2130903547,
          2130903548,
          2130903549,
          2130903550,
          2130903551,
          2130903552,
          2130903649,
          2130903650,
          2130903688,
          2130903696,
          2130903917,
          2130903919,
          2130903930
     };


     /**
      * 91 values, 14 from the lower band and 77 from the upper. It shares two long runs with
      * attrIdSet037: 2130903383 to 2130903401 without 2130903396, and 2130903502 to 2130903552
      * without 2130903544. The missing 2130903544 is in attrIdSet042.
      */
     public static final int[] attrIdSet038 = new int[] {
          16842948,
          16842965,
          16842966,
          16842967,
          16842968,
          16842969,
          16842972,
          16843039,
          16843040,
          16843071,
          16843072,
          16843699,
          16843700,
          16843840,
          2130903113,
          2130903114,
          2130903115,
          2130903168,
          2130903245,
          2130903248,
          2130903249,
          2130903383,
          2130903384,
          2130903385,
          2130903386,
          2130903387,
          2130903388,
          2130903389,
          2130903390,
          2130903391,
          2130903392,
          2130903393,
          2130903394,
          2130903395,
          2130903397,
          2130903398,
          2130903399,
          2130903400,
          2130903401,
          2130903494,
          2130903502,
          2130903503,
          2130903504,
          2130903505,
          2130903506,
          2130903507,
          2130903508,
          2130903509,
          2130903510,
          2130903511,
          2130903512,
          2130903513,
          2130903514,
          2130903515,
          2130903516,
          2130903517,
          2130903518,
          2130903519,
          2130903520,
          2130903521,
          2130903522,
          2130903523,
          2130903524,
          2130903525,
          2130903526,
          2130903527,
          2130903528,
          2130903529,
          2130903530,
          2130903531,
          2130903532,
          2130903533,
          2130903534,
          2130903535,
          2130903536,
          2130903537,
          2130903538,
          2130903539,
          2130903540,
          2130903541,
          2130903542,
          2130903543,
          2130903545,
          2130903546,
          2130903547,
          2130903548,
          2130903549,
          2130903550,
          2130903551,
          2130903552,
          2130903555
     };


     public static final int[] attrIdSet039 = new int[] {
          2130903251,
          2130903700
     };


     /**
      * 112 values, 29 of them from the lower band. The two values it adds beyond attrIdSet037,
      * 16843189 and 16843190, sit at indices 13 and 14, which moves every later value at least two
      * places along.
      */
     public static final int[] attrIdSet040 = new int[] {
          16842948,
          16842960,
          16842972,
          16842996,
          16842997,
          16842999,
          16843000,
          16843001,
          16843002,
          16843039,
          16843040,
          16843071,
          16843072,
          16843189,
          16843190,
          16843551,
          16843552,
          16843553,
          16843554,
          16843555,
          16843556,
          16843557,
          16843558,
          16843559,
          16843560,
          16843701,
          16843702,
          16843770,
          16843840,
          2130903083,
          2130903113,
          2130903114,
          2130903115,
          2130903168,
          2130903248,
          2130903249,
          2130903308,
          2130903320,
          2130903383,
          2130903384,
          2130903385,
          2130903386,
          2130903387,
          2130903388,
          2130903389,
          2130903390,
          2130903391,
          2130903392,
          2130903393,
          2130903394,
          2130903395,
          2130903397,
          2130903398,
          2130903399,
          2130903400,
          2130903401,
          2130903502,
          2130903503,
          2130903504,
          2130903505,
          2130903506,
          2130903507,
          2130903508,
          2130903509,
          2130903510,
          2130903511,
          2130903512,
          2130903513,
          2130903514,
          2130903515,
          2130903516,
          2130903517,
          2130903518,
          2130903519,
          2130903520,
          2130903521,
          2130903522,
          2130903523,
          2130903524,
          2130903525,
          2130903526,
          2130903527,
          2130903528,
          2130903529,
          2130903530,
          2130903531,
          2130903532,
          2130903533,
          2130903534,
          2130903535,
          2130903536,
          2130903537,
          2130903538,
          2130903539,
          2130903540,
          2130903541,
          2130903542,
          2130903543,
          2130903545,
          2130903546,
          2130903547,
          2130903548,
          2130903549,
          2130903550,
          2130903551,
          2130903552,
          2130903649,
          2130903650,
          2130903688,
          2130903696,
          2130903917,
          2130903919
     };


     public static final int[] attrIdSet041 = new int[] {
          2130903488,
          2130903784
     };


     /**
      * Seven values: 16842931, the only value of attrIdSet002, and six upper-band values. Of
      * these, 2130903544 fills the one gap in the 2130903502 to 2130903552 run of attrIdSet037,
      * attrIdSet038 and attrIdSet040, and 2130903553 and 2130903554 carry on past its end.
      */
     public static final int[] attrIdSet042 = new int[] {
          16842931,
          2130903497,
          2130903498,
          2130903499,
          2130903544,
          2130903553,
          2130903554
     };


     /**
      * Nine values. The run 2130903290 to 2130903298 skips 2130903296, which appears in
      * attrIdSet001.
      */
     public static final int[] attrIdSet043 = new int[] {
          2130903090,
          2130903290,
          2130903291,
          2130903292,
          2130903293,
          2130903294,
          2130903295,
          2130903297,
          2130903298
     };


     /**
      * Eight upper-band values, with the consecutive pair 2130903088 and 2130903089 at indices 0
      * and 1.
      */
     public static final int[] attrIdSet044 = new int[] {
          2130903088,
          2130903089,
          2130903112,
          2130903221,
          2130903325,
          2130903415,
          2130903766,
          2130903867
     };


     /**
      * Six values; 2130903337, 2130903427 and 2130903752 are shared with attrIdSet047.
      */
     public static final int[] attrIdSet045 = new int[] {
          2130903217,
          2130903337,
          2130903366,
          2130903427,
          2130903752,
          2130903756
     };


     /**
      * 2130903116 and 2130903117; attrIdSet048 holds only the first of them.
      */
     public static final int[] attrIdSet046 = new int[] {
          2130903116,
          2130903117
     };


     /**
      * 17 values: 16842766 at index 0, then 16 upper-band values. These include the pair
      * 2130903742 and 2130903745, which forms all of attrIdSet084.
      */
     public static final int[] attrIdSet047 = new int[] {
          16842766,
          2130903107,
          2130903108,
          2130903127,
          2130903337,
          2130903348,
          2130903373,
          2130903374,
          2130903427,
          2130903437,
          2130903629,
          2130903709,
          2130903725,
          2130903742,
          2130903745,
          2130903752,
          2130903925
     };


     public static final int[] attrIdSet048 = new int[] {
          2130903116
     };


     public static final int[] attrIdSet049 = new int[] {
          2130903479,
          2130903563
     };


     /**
      * Six consecutive values, 2130903404 + i at index i. They fit exactly between the 2130903402
      * and 2130903410 of attrIdSet051.
      */
     public static final int[] attrIdSet050 = new int[] {
          2130903404,
          2130903405,
          2130903406,
          2130903407,
          2130903408,
          2130903409
     };


     /**
      * Ten values: five lower-band values from 16844082 upward, then 2130903402, 2130903410 to
      * 2130903412, and 2130903924. 2130903411 also occurs in attrIdSet017 and attrIdSet128.
      */
     public static final int[] attrIdSet051 = new int[] {
          16844082,
          16844083,
          16844095,
          16844143,
          16844144,
          2130903402,
          2130903410,
          2130903411,
          2130903412,
          2130903924
     };


     public static final int[] attrIdSet052 = new int[] {
          16843017,
          16843264,
          2130903413
     };


     /**
      * Three lower-band values. attrIdSet054 is this array without its middle entry, so index 1
      * holds 16842960 here but 16842961 there.
      */
     public static final int[] attrIdSet053 = new int[] {
          16842755,
          16842960,
          16842961
     };


     public static final int[] attrIdSet054 = new int[] {
          16842755,
          16842961
     };


     /**
      * 12 lower-band values. Indices 8 to 11 hold the consecutive run 16844048 to 16844051, and
      * the next value, 16844052, is in attrIdSet056.
      */
     public static final int[] attrIdSet055 = new int[] {
          16843165,
          16843166,
          16843169,
          16843170,
          16843171,
          16843172,
          16843265,
          16843275,
          16844048,
          16844049,
          16844050,
          16844051
     };


     public static final int[] attrIdSet056 = new int[] {
          16843173,
          16844052
     };


     /**
      * Nine values; 2130903726 to 2130903728 at indices 5 to 7 are consecutive.
      */
     public static final int[] attrIdSet057 = new int[] {
          2130903082,
          2130903144,
          2130903267,
          2130903287,
          2130903672,
          2130903726,
          2130903727,
          2130903728,
          2130903932
     };


     /**
      * The same three values that end attrIdSet021.
      */
     public static final int[] attrIdSet058 = new int[] {
          2130903674,
          2130903676,
          2130903677
     };


     /**
      * 18 values: the run 16843551 to 16843560 at indices 0 to 9, then 16843770, 16843840 and six
      * upper-band values.
      */
     public static final int[] attrIdSet059 = new int[] {
          16843551,
          16843552,
          16843553,
          16843554,
          16843555,
          16843556,
          16843557,
          16843558,
          16843559,
          16843560,
          16843770,
          16843840,
          2130903289,
          2130903414,
          2130903649,
          2130903651,
          2130903917,
          2130903919
     };


     /**
      * 20 values. Unlike attrIdSet059 it lacks 16843552 and 16843553, so 16843554 sits at index 1.
      * It ends with the run 2130903934 to 2130903937.
      */
     public static final int[] attrIdSet060 = new int[] {
          16843551,
          16843554,
          16843555,
          16843556,
          16843557,
          16843558,
          16843559,
          16843560,
          16843770,
          16843840,
          2130903289,
          2130903414,
          2130903649,
          2130903651,
          2130903917,
          2130903919,
          2130903934,
          2130903935,
          2130903936,
          2130903937
     };


     /**
      * Empty, like attrIdSet004; its length is 0.
      */
     public static final int[] attrIdSet061 = new int[] {
     };


     /**
      * Empty as well; any index access throws.
      */
     public static final int[] attrIdSet062 = new int[] {
     };


     /**
      * Empty; this is the last of the four empty arrays.
      */
     public static final int[] attrIdSet063 = new int[] {
     };


     /**
      * 12 upper-band values; indices 6 to 9 hold the run 2130903690 to 2130903693.
      */
     public static final int[] attrIdSet064 = new int[] {
          2130903289,
          2130903320,
          2130903414,
          2130903486,
          2130903651,
          2130903688,
          2130903690,
          2130903691,
          2130903692,
          2130903693,
          2130903760,
          2130903917
     };


     /**
      * 20 values, equal to attrIdSet060 in the first 16 entries. Its tail is 2130903933 to
      * 2130903936, where attrIdSet060 has 2130903934 to 2130903937, so 2130903934 sits at index 17
      * here but at index 16 there.
      */
     public static final int[] attrIdSet065 = new int[] {
          16843551,
          16843554,
          16843555,
          16843556,
          16843557,
          16843558,
          16843559,
          16843560,
          16843770,
          16843840,
          2130903289,
          2130903414,
          2130903649,
          2130903651,
          2130903917,
          2130903919,
          2130903933,
          2130903934,
          2130903935,
          2130903936
     };


     /**
      * Ten values. 2130903666, which would fall between 2130903665 and 2130903667, is absent here
      * and appears in attrIdSet094.
      */
     public static final int[] attrIdSet066 = new int[] {
          2130903414,
          2130903651,
          2130903652,
          2130903653,
          2130903665,
          2130903667,
          2130903668,
          2130903921,
          2130903922,
          2130903923
     };


     /**
      * 68 values. It reuses the long upper-band run of attrIdSet037 from 2130903502 on, but it
      * also skips 2130903533, which is in attrIdSet104. It ends with four values that attrIdSet037
      * does not hold.
      */
     public static final int[] attrIdSet067 = new int[] {
          16842948,
          16842996,
          16842997,
          16842999,
          16843000,
          16843001,
          16843002,
          16843701,
          16843702,
          2130903113,
          2130903114,
          2130903115,
          2130903168,
          2130903248,
          2130903249,
          2130903502,
          2130903503,
          2130903504,
          2130903505,
          2130903506,
          2130903507,
          2130903508,
          2130903509,
          2130903510,
          2130903511,
          2130903512,
          2130903513,
          2130903514,
          2130903515,
          2130903516,
          2130903517,
          2130903518,
          2130903519,
          2130903520,
          2130903521,
          2130903522,
          2130903523,
          2130903524,
          2130903525,
          2130903526,
          2130903527,
          2130903528,
          2130903529,
          2130903530,
          2130903531,
          2130903532,
          2130903534,
          2130903535,
          2130903536,
          2130903537,
          2130903538,
          2130903539,
          2130903540,
          2130903541,
          2130903542,
          2130903543,
          2130903545,
          2130903546,
          2130903547,
          2130903548,
          2130903549,
          2130903550,
          2130903551,
          2130903552,
          2130903628,
          2130903632,
          2130903635,
          2130903639
     };


     /**
      * Nine values, five from the lower band, with 16843046 to 16843048 consecutive at indices 2
      * to 4.
      */
     public static final int[] attrIdSet068 = new int[] {
          16842927,
          16842948,
          16843046,
          16843047,
          16843048,
          2130903313,
          2130903315,
          2130903633,
          2130903750
     };


     /**
      * Four lower-band values: 16842931, the pair 16842996 and 16842997, then 16843137.
      */
     public static final int[] attrIdSet069 = new int[] {
          16842931,
          16842996,
          16842997,
          16843137
     };


     public static final int[] attrIdSet070 = new int[] {
          2130903451,
          2130903455
     };


     public static final int[] attrIdSet071 = new int[] {
          16843436,
          16843437
     };


     public static final int[] attrIdSet072 = new int[] {
          2130903199,
          2130903447,
          2130903448
     };


     /**
      * 14 consecutive values: index i holds 2130903582 + i, so index 13 holds 2130903595.
      * attrIdSet075 continues the run from 2130903596.
      */
     public static final int[] attrIdSet073 = new int[] {
          2130903582,
          2130903583,
          2130903584,
          2130903585,
          2130903586,
          2130903587,
          2130903588,
          2130903589,
          2130903590,
          2130903591,
          2130903592,
          2130903593,
          2130903594,
          2130903595
     };


     /**
      * Four consecutive values: index i holds 2130903100 + i.
      */
     public static final int[] attrIdSet074 = new int[] {
          2130903100,
          2130903101,
          2130903102,
          2130903103
     };


     /**
      * Five consecutive values that start right after the last value of attrIdSet073. Index i
      * holds 2130903596 + i, up to 2130903600 at index 4.
      */
     public static final int[] attrIdSet075 = new int[] {
          2130903596,
          2130903597,
          2130903598,
          2130903599,
          2130903600
     };


     /**
      * The single value 16843296, which also sits at index 2 of attrIdSet111.
      */
     public static final int[] attrIdSet076 = new int[] {
          16843296
     };


     /**
      * 21 values: six lower-band values at indices 0 to 5, then 15 upper-band values. 2130903275
      * at index 8 is the value that the run in attrIdSet112 skips.
      */
     public static final int[] attrIdSet077 = new int[] {
          16842964,
          16843191,
          16843192,
          16843193,
          16843194,
          16843237,
          2130903107,
          2130903108,
          2130903275,
          2130903337,
          2130903438,
          2130903440,
          2130903441,
          2130903442,
          2130903444,
          2130903445,
          2130903725,
          2130903742,
          2130903745,
          2130903787,
          2130903788
     };


     public static final int[] attrIdSet078 = new int[] {
          2130903170,
          2130903740,
          2130903759
     };


     /**
      * Ten values, ending with the run 2130903948 to 2130903950, the largest values in any array
      * here.
      */
     public static final int[] attrIdSet079 = new int[] {
          16843277,
          2130903299,
          2130903300,
          2130903301,
          2130903302,
          2130903662,
          2130903715,
          2130903948,
          2130903949,
          2130903950
     };


     /**
      * Ten values: the lower-band run 16843191 to 16843194, which also sits at indices 1 to 4 of
      * attrIdSet077, then six upper-band values.
      */
     public static final int[] attrIdSet080 = new int[] {
          16843191,
          16843192,
          16843193,
          16843194,
          2130903463,
          2130903472,
          2130903473,
          2130903480,
          2130903481,
          2130903485
     };


     /**
      * 12 values, ending with 2130903781, 2130903787 and 2130903788. The last two also close
      * attrIdSet077 and attrIdSet113.
      */
     public static final int[] attrIdSet081 = new int[] {
          16843237,
          2130903163,
          2130903172,
          2130903174,
          2130903175,
          2130903176,
          2130903725,
          2130903742,
          2130903745,
          2130903781,
          2130903787,
          2130903788
     };


     /**
      * Equal element for element to attrIdSet083, yet it is a separate array object.
      */
     public static final int[] attrIdSet082 = new int[] {
          2130903157,
          2130903926
     };


     /**
      * 2130903926 at index 1 is also the only value of attrIdSet125.
      */
     public static final int[] attrIdSet083 = new int[] {
          2130903157,
          2130903926
     };


     /**
      * The pair 2130903742 and 2130903745, which also appears in attrIdSet023, attrIdSet028,
      * attrIdSet047, attrIdSet077, attrIdSet081, attrIdSet098, attrIdSet113 and attrIdSet130.
      */
     public static final int[] attrIdSet084 = new int[] {
          2130903742,
          2130903745
     };


     /**
      * Three values. attrIdSet086 differs only at index 0, where it holds 16842804 instead of
      * 16843958.
      */
     public static final int[] attrIdSet085 = new int[] {
          16843958,
          16844159,
          2130903562
     };


     public static final int[] attrIdSet086 = new int[] {
          16842804,
          16844159,
          2130903562
     };


     public static final int[] attrIdSet087 = new int[] {
          2130903205,
          2130903487
     };


     public static final int[] attrIdSet088 = new int[] {
          2130903658
     };


     /**
      * Six lower-band values. attrIdSet090 contains five of them, all but 16843232.
      */
     public static final int[] attrIdSet089 = new int[] {
          16842766,
          16842960,
          16843156,
          16843230,
          16843231,
          16843232
     };


     /**
      * 23 values: 13 lower-band values at indices 0 to 12, then ten upper-band values. The first
      * upper-band values are 2130903053, 2130903071 and 2130903073, which the opening run of
      * attrIdSet018 skips.
      */
     public static final int[] attrIdSet090 = new int[] {
          16842754,
          16842766,
          16842960,
          16843014,
          16843156,
          16843230,
          16843231,
          16843233,
          16843234,
          16843235,
          16843236,
          16843237,
          16843375,
          2130903053,
          2130903071,
          2130903073,
          2130903081,
          2130903252,
          2130903444,
          2130903445,
          2130903664,
          2130903748,
          2130903903
     };


     /**
      * Nine values; indices 1 to 6 hold the run 16843052 to 16843057.
      */
     public static final int[] attrIdSet091 = new int[] {
          16842926,
          16843052,
          16843053,
          16843054,
          16843055,
          16843056,
          16843057,
          2130903708,
          2130903789
     };


     /**
      * Six consecutive values: index i holds 2130903640 + i.
      */
     public static final int[] attrIdSet092 = new int[] {
          2130903640,
          2130903641,
          2130903642,
          2130903643,
          2130903644,
          2130903645
     };


     /**
      * Six upper-band values, with 2130903083 at index 0 and 2130903917 at index 5.
      */
     public static final int[] attrIdSet093 = new int[] {
          2130903083,
          2130903320,
          2130903648,
          2130903650,
          2130903688,
          2130903917
     };


     public static final int[] attrIdSet094 = new int[] {
          2130903666,
          2130903669
     };


     /**
      * Six values. 2130903494 also appears in attrIdSet038, and 2130903649 appears in several
      * arrays, among them attrIdSet037 and attrIdSet059.
      */
     public static final int[] attrIdSet095 = new int[] {
          2130903086,
          2130903288,
          2130903494,
          2130903646,
          2130903649,
          2130903753
     };


     public static final int[] attrIdSet096 = new int[] {
          2130903303,
          2130903495
     };


     /**
      * Three consecutive values, 2130903832 to 2130903834, which follow directly after the
      * 2130903831 held by attrIdSet099.
      */
     public static final int[] attrIdSet097 = new int[] {
          2130903832,
          2130903833,
          2130903834
     };


     /**
      * 23 values: three lower-band values, then a dense upper-band stretch in which 2130903472 to
      * 2130903478 runs unbroken at indices 11 to 17.
      */
     public static final int[] attrIdSet098 = new int[] {
          16842964,
          16842973,
          16843039,
          2130903337,
          2130903420,
          2130903462,
          2130903464,
          2130903466,
          2130903467,
          2130903468,
          2130903469,
          2130903472,
          2130903473,
          2130903474,
          2130903475,
          2130903476,
          2130903477,
          2130903478,
          2130903482,
          2130903485,
          2130903634,
          2130903742,
          2130903745
     };


     public static final int[] attrIdSet099 = new int[] {
          2130903202,
          2130903831
     };


     /**
      * 12 upper-band values, opening with 2130903317 to 2130903319 and closing with 2130903904 to
      * 2130903906.
      */
     public static final int[] attrIdSet100 = new int[] {
          2130903317,
          2130903318,
          2130903319,
          2130903561,
          2130903624,
          2130903631,
          2130903654,
          2130903661,
          2130903670,
          2130903904,
          2130903905,
          2130903906
     };


     public static final int[] attrIdSet101 = new int[] {
          16843126,
          16843465,
          2130903671
     };


     public static final int[] attrIdSet102 = new int[] {
          2130903778
     };


     public static final int[] attrIdSet103 = new int[] {
          2130903450,
          2130903729
     };


     /**
      * Five values; 2130903533 at index 2 is the one value missing from the long run in
      * attrIdSet067.
      */
     public static final int[] attrIdSet104 = new int[] {
          16842972,
          16843551,
          2130903533,
          2130903649,
          2130903930
     };


     public static final int[] attrIdSet105 = new int[] {
          2130903619
     };


     public static final int[] attrIdSet106 = new int[] {
          2130903637,
          2130903927
     };


     public static final int[] attrIdSet107 = new int[] {
          2130903673,
          2130903679
     };


     /**
      * 12 values; 2130903375 to 2130903379 sit at indices 3 to 7.
      */
     public static final int[] attrIdSet108 = new int[] {
          16842948,
          16842987,
          16842993,
          2130903375,
          2130903376,
          2130903377,
          2130903378,
          2130903379,
          2130903496,
          2130903724,
          2130903765,
          2130903771
     };


     public static final int[] attrIdSet109 = new int[] {
          2130903459
     };


     /**
      * Its only value, 2130903123, is the one skipped in the run of attrIdSet023.
      */
     public static final int[] attrIdSet110 = new int[] {
          2130903123
     };


     /**
      * 17 values: four lower-band values, the third being 16843296 as in attrIdSet076, then 13
      * upper-band values.
      */
     public static final int[] attrIdSet111 = new int[] {
          16842970,
          16843039,
          16843296,
          16843364,
          2130903207,
          2130903244,
          2130903304,
          2130903417,
          2130903446,
          2130903493,
          2130903712,
          2130903713,
          2130903734,
          2130903735,
          2130903790,
          2130903798,
          2130903931
     };


     /**
      * Ten values from the run 2130903270 to 2130903280, with 2130903275 left out. So indices 0 to
      * 4 hold 2130903270 + i, and indices 5 to 9 hold 2130903271 + i.
      */
     public static final int[] attrIdSet112 = new int[] {
          2130903270,
          2130903271,
          2130903272,
          2130903273,
          2130903274,
          2130903276,
          2130903277,
          2130903278,
          2130903279,
          2130903280
     };


     /**
      * 11 values. 2130903259 to 2130903265 run unbroken at indices 0 to 6, including the
      * 2130903261 and 2130903264 that attrIdSet026 leaves out.
      */
     public static final int[] attrIdSet113 = new int[] {
          2130903259,
          2130903260,
          2130903261,
          2130903262,
          2130903263,
          2130903264,
          2130903265,
          2130903742,
          2130903745,
          2130903787,
          2130903788
     };


     public static final int[] attrIdSet114 = new int[] {
          2130903154,
          2130903239,
          2130903730
     };


     /**
      * 22 values: five lower-band values, then upper-band values that include the runs 2130903868
      * to 2130903872 and 2130903908 to 2130903910.
      */
     public static final int[] attrIdSet115 = new int[] {
          16842766,
          16842788,
          16843078,
          16843486,
          16843487,
          2130903418,
          2130903419,
          2130903489,
          2130903490,
          2130903868,
          2130903869,
          2130903870,
          2130903871,
          2130903872,
          2130903876,
          2130903877,
          2130903878,
          2130903882,
          2130903908,
          2130903909,
          2130903910,
          2130903912
     };


     public static final int[] attrIdSet116 = new int[] {
          2130903762,
          2130903763,
          2130903764
     };


     /**
      * Eight values; 2130903072 at index 1 is a value skipped in the opening run of attrIdSet018.
      */
     public static final int[] attrIdSet117 = new int[] {
          16843039,
          2130903072,
          2130903084,
          2130903104,
          2130903107,
          2130903108,
          2130903337,
          2130903625
     };


     public static final int[] attrIdSet118 = new int[] {
          16842930,
          16843126,
          16843131,
          16843362,
          2130903703
     };


     /**
      * 16842960, then 2130903250, which also opens attrIdSet136.
      */
     public static final int[] attrIdSet119 = new int[] {
          16842960,
          2130903250
     };


     /**
      * The same six values as attrIdSet008, held in a separate array.
      */
     public static final int[] attrIdSet120 = new int[] {
          16843036,
          16843156,
          16843157,
          16843158,
          16843532,
          16843533
     };


     /**
      * Its only value, 16843161, also opens attrIdSet010.
      */
     public static final int[] attrIdSet121 = new int[] {
          16843161
     };


     public static final int[] attrIdSet122 = new int[] {
          2130903305
     };


     public static final int[] attrIdSet123 = new int[] {
          2130903799
     };


     /**
      * 14 values: three lower-band values at indices 0 to 2 and eleven upper-band values, ending
      * with 2130903914 and 2130903915.
      */
     public static final int[] attrIdSet124 = new int[] {
          16843044,
          16843045,
          16843074,
          2130903754,
          2130903769,
          2130903800,
          2130903801,
          2130903803,
          2130903873,
          2130903874,
          2130903875,
          2130903907,
          2130903914,
          2130903915
     };


     public static final int[] attrIdSet125 = new int[] {
          2130903926
     };


     /**
      * Three lower-band values, 16842754, 16842994 and 16843087.
      */
     public static final int[] attrIdSet126 = new int[] {
          16842754,
          16842994,
          16843087
     };


     /**
      * 26 values. Each index i from 0 to 22 holds 2130903804 + i. Because 2130903827 is left out,
      * indices 23 to 25 hold 2130903828 to 2130903830, so index 23 holds 2130903804 + 24.
      */
     public static final int[] attrIdSet127 = new int[] {
          2130903804,
          2130903805,
          2130903806,
          2130903807,
          2130903808,
          2130903809,
          2130903810,
          2130903811,
          2130903812,
          2130903813,
          2130903814,
          2130903815,
          2130903816,
          2130903817,
          2130903818,
          2130903819,
          2130903820,
          2130903821,
          2130903822,
          2130903823,
          2130903824,
          2130903825,
          2130903826,
          2130903828,
          2130903829,
          2130903830
     };


     /**
      * 16 values. The first 12 are lower-band values, the last of them 16844165, the largest
      * lower-band value in any array here. Four upper-band values follow.
      */
     public static final int[] attrIdSet128 = new int[] {
          16842901,
          16842902,
          16842903,
          16842904,
          16842906,
          16842907,
          16843105,
          16843106,
          16843107,
          16843108,
          16843692,
          16844165,
          2130903403,
          2130903411,
          2130903835,
          2130903863
     };


     public static final int[] attrIdSet129 = new int[] {
          2130903861
     };


     /**
      * 63 values: three lower-band values at indices 0 to 2, then 60 upper-band values grouped in
      * consecutive runs, such as 2130903133 to 2130903143 at indices 3 to 13.
      */
     public static final int[] attrIdSet130 = new int[] {
          16842766,
          16842906,
          16843088,
          2130903133,
          2130903134,
          2130903135,
          2130903136,
          2130903137,
          2130903138,
          2130903139,
          2130903140,
          2130903141,
          2130903142,
          2130903143,
          2130903281,
          2130903282,
          2130903283,
          2130903284,
          2130903285,
          2130903286,
          2130903340,
          2130903341,
          2130903342,
          2130903343,
          2130903344,
          2130903345,
          2130903349,
          2130903350,
          2130903351,
          2130903352,
          2130903353,
          2130903354,
          2130903355,
          2130903358,
          2130903422,
          2130903423,
          2130903424,
          2130903425,
          2130903430,
          2130903431,
          2130903432,
          2130903433,
          2130903683,
          2130903684,
          2130903685,
          2130903686,
          2130903687,
          2130903697,
          2130903698,
          2130903699,
          2130903705,
          2130903706,
          2130903707,
          2130903742,
          2130903745,
          2130903773,
          2130903774,
          2130903775,
          2130903776,
          2130903777,
          2130903795,
          2130903796,
          2130903797
     };


     /**
      * 16842804, then the pair 2130903346 and 2130903347.
      */
     public static final int[] attrIdSet131 = new int[] {
          16842804,
          2130903346,
          2130903347
     };


     /**
      * 30 values. The run 2130903253 to 2130903258 at indices 5 to 10 also appears in
      * attrIdSet001, and 2130903887 to 2130903894 close the array.
      */
     public static final int[] attrIdSet132 = new int[] {
          16842927,
          16843072,
          2130903151,
          2130903215,
          2130903216,
          2130903253,
          2130903254,
          2130903255,
          2130903256,
          2130903257,
          2130903258,
          2130903580,
          2130903581,
          2130903626,
          2130903634,
          2130903656,
          2130903657,
          2130903703,
          2130903791,
          2130903792,
          2130903793,
          2130903885,
          2130903887,
          2130903888,
          2130903889,
          2130903890,
          2130903891,
          2130903892,
          2130903893,
          2130903894
     };


     /**
      * Seven values: six from the lower band, with 2130903107 last.
      */
     public static final int[] attrIdSet133 = new int[] {
          16842804,
          16842965,
          16842998,
          16843071,
          16843072,
          16843087,
          2130903107
     };


     /**
      * 11 lower-band values: the run 16843552 to 16843560, then 16843770 and 16843840. That same
      * pair also follows the run in attrIdSet059, attrIdSet060 and attrIdSet065.
      */
     public static final int[] attrIdSet134 = new int[] {
          16843552,
          16843553,
          16843554,
          16843555,
          16843556,
          16843557,
          16843558,
          16843559,
          16843560,
          16843770,
          16843840
     };


     /**
      * 11 values: 16842960 at index 0, the rest from the upper band.
      */
     public static final int[] attrIdSet135 = new int[] {
          16842960,
          2130903097,
          2130903246,
          2130903247,
          2130903333,
          2130903495,
          2130903647,
          2130903688,
          2130903772,
          2130903916,
          2130903918
     };


     /**
      * 2130903250, followed by the run 2130903720 to 2130903723.
      */
     public static final int[] attrIdSet136 = new int[] {
          2130903250,
          2130903720,
          2130903721,
          2130903722,
          2130903723
     };


     /**
      * Five values; 16842752 at index 0 is the smallest value in any array here.
      */
     public static final int[] attrIdSet137 = new int[] {
          16842752,
          16842970,
          2130903675,
          2130903678,
          2130903865
     };


     /**
      * 16842964, then 2130903107 and 2130903108; all three also appear in attrIdSet077.
      */
     public static final int[] attrIdSet138 = new int[] {
          16842964,
          2130903107,
          2130903108
     };


     /**
      * The single lower-band value 16842948.
      */
     public static final int[] attrIdSet139 = new int[] {
          16842948
     };


     /**
      * Three lower-band values, the last two consecutive.
      */
     public static final int[] attrIdSet140 = new int[] {
          16842960,
          16842994,
          16842995
     };

}
