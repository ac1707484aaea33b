/*
 * Keeps 128 int arrays of ids and a set of int constants that give positions inside some of those
 * arrays, so a caller reads one id as STYLEABLE_n[STYLEABLE_n_INDEX_k]. The arrays are created
 * once, in the static initializer at the end of the class, when the class is first initialized.
 * The index constants are compile-time constants and need no initialization. The class has no
 * methods and no other state, so the only link between an index constant and its array is that the
 * constant equals the position the array gives that id. Inserting, removing or reordering an
 * element shifts every later position, and the constants must be changed to match.
 */
package app.resources.ids;

/**
 * Styleable attribute id arrays, each followed by the indices of its attributes
 * (STYLEABLE_n_INDEX_k is the position k inside STYLEABLE_n).
 */
public final class ResourceIds {
    /**
     * Each STYLEABLE_n is a blank final field: Java requires the static block to assign it exactly
     * once, and after that the reference cannot change. The final applies only to the reference,
     * not to the elements. All readers share the one array object, so a write into an element from
     * any code would be seen by every other reader.
     */
    public static final int[] STYLEABLE_1;
    /**
     * STYLEABLE_2 and STYLEABLE_3 hold one id each, so 0 is their only valid position; no index
     * constant is declared for either.
     */
    public static final int[] STYLEABLE_2;
    public static final int[] STYLEABLE_3;
    /**
     * STYLEABLE_4 is created with length zero, so it has no valid position: reading element 0
     * throws ArrayIndexOutOfBoundsException, while a loop over it runs zero times.
     */
    public static final int[] STYLEABLE_4;
    public static final int[] STYLEABLE_5;
    public static final int[] STYLEABLE_6;
    public static final int[] STYLEABLE_7;
    /**
     * STYLEABLE_8 and STYLEABLE_109 are built from the same six ids in the same order, yet they
     * are two separate array objects; changing an element of one leaves the other as it was.
     */
    public static final int[] STYLEABLE_8;
    /**
     * STYLEABLE_9, STYLEABLE_10 and STYLEABLE_110 all contain 16843161, at positions 1, 0 and 0
     * respectively, which shows that an id's position depends on the array holding it.
     */
    public static final int[] STYLEABLE_9;
    public static final int[] STYLEABLE_10;
    /**
     * STYLEABLE_11 has eight elements, and STYLEABLE_11_INDEX_0 through STYLEABLE_11_INDEX_7 name
     * every one of them.
     */
    public static final int[] STYLEABLE_11;
    public static final int[] STYLEABLE_12;
    public static final int[] STYLEABLE_13;
    public static final int[] STYLEABLE_14;
    public static final int[] STYLEABLE_15;
    public static final int[] STYLEABLE_16;
    public static final int[] STYLEABLE_17;
    public static final int[] STYLEABLE_18;
    /**
     * STYLEABLE_19 has seven elements, and its constants run from 0 to 6, covering all of them.
     */
    public static final int[] STYLEABLE_19;
    public static final int[] STYLEABLE_20;
    public static final int[] STYLEABLE_21;
    public static final int[] STYLEABLE_22;
    /**
     * STYLEABLE_23 has thirteen elements, but its constants stop at 11. Position 12, which holds
     * 2130903745, has no named index.
     */
    public static final int[] STYLEABLE_23;
    public static final int[] STYLEABLE_24;
    public static final int[] STYLEABLE_25;
    /**
     * STYLEABLE_26 has 42 elements, at positions 0 to 41. Constants are declared for every
     * position except 38, which holds 2130903745; position 37 holds 2130903742 and does have a
     * constant.
     */
    public static final int[] STYLEABLE_26;
    /**
     * STYLEABLE_27 has seven elements, each named by a constant from 0 to 6. It shares 2130903740
     * and 2130903759 with STYLEABLE_69, where they sit at positions 1 and 2 instead of 4 and 6.
     */
    public static final int[] STYLEABLE_27;
    public static final int[] STYLEABLE_28;
    public static final int[] STYLEABLE_29;
    public static final int[] STYLEABLE_30;
    public static final int[] STYLEABLE_31;
    public static final int[] STYLEABLE_32;
    public static final int[] STYLEABLE_33;
    public static final int[] STYLEABLE_34;
    public static final int[] STYLEABLE_35;
    public static final int[] STYLEABLE_36;
    public static final int[] STYLEABLE_37;
    public static final int[] STYLEABLE_38;
    public static final int[] STYLEABLE_39;
    public static final int[] STYLEABLE_40;
    public static final int[] STYLEABLE_41;
    public static final int[] STYLEABLE_42;
    public static final int[] STYLEABLE_43;
    /**
     * STYLEABLE_44 holds two ids, and STYLEABLE_46 holds only the first of them, 2130903116. Both
     * arrays use position 0 for that id; only STYLEABLE_44 has a position 1.
     */
    public static final int[] STYLEABLE_44;
    /**
     * STYLEABLE_45 has 17 elements. Constants name positions 0 to 12, 15 and 16; positions 13 and
     * 14, holding 2130903742 and 2130903745, have none.
     */
    public static final int[] STYLEABLE_45;
    public static final int[] STYLEABLE_46;
    public static final int[] STYLEABLE_47;
    public static final int[] STYLEABLE_48;
    public static final int[] STYLEABLE_49;
    public static final int[] STYLEABLE_50;
    public static final int[] STYLEABLE_51;
    public static final int[] STYLEABLE_52;
    public static final int[] STYLEABLE_53;
    public static final int[] STYLEABLE_54;
    public static final int[] STYLEABLE_55;
    public static final int[] STYLEABLE_56;
    public static final int[] STYLEABLE_57;
    public static final int[] STYLEABLE_58;
    public static final int[] STYLEABLE_59;
    public static final int[] STYLEABLE_60;
    public static final int[] STYLEABLE_61;
    public static final int[] STYLEABLE_62;
    public static final int[] STYLEABLE_63;
    public static final int[] STYLEABLE_64;
    public static final int[] STYLEABLE_65;
    public static final int[] STYLEABLE_66;
    /**
     * STYLEABLE_67 holds the single id 16843296, which also appears at position 2 of
     * STYLEABLE_101; only STYLEABLE_67 has an index constant for it.
     */
    public static final int[] STYLEABLE_67;
    /**
     * STYLEABLE_68 has 21 elements. Constants name positions 0 to 16, 19 and 20. Positions 17 and
     * 18 hold 2130903742 and 2130903745 and have none, the same pair that is left unnamed in
     * STYLEABLE_45 and STYLEABLE_118.
     */
    public static final int[] STYLEABLE_68;
    public static final int[] STYLEABLE_69;
    /**
     * STYLEABLE_70 has ten elements, but constants exist only for positions 1 to 4 and 6 to 9.
     * Position 0, holding 16843277, and position 5, holding 2130903662, have no name.
     */
    public static final int[] STYLEABLE_70;
    /**
     * STYLEABLE_71 has ten elements and a constant for each of positions 0 to 9.
     */
    public static final int[] STYLEABLE_71;
    public static final int[] STYLEABLE_72;
    /**
     * STYLEABLE_73 and STYLEABLE_74 are filled with the same two ids in the same order but are
     * separate arrays, each with its own pair of index constants holding equal values.
     */
    public static final int[] STYLEABLE_73;
    public static final int[] STYLEABLE_74;
    /**
     * STYLEABLE_75 holds exactly the pair 2130903742, 2130903745, which also appears
     * consecutively, in the same order, inside STYLEABLE_23, STYLEABLE_26, STYLEABLE_45,
     * STYLEABLE_68, STYLEABLE_72, STYLEABLE_89, STYLEABLE_103 and STYLEABLE_118.
     */
    public static final int[] STYLEABLE_75;
    /**
     * STYLEABLE_76 and STYLEABLE_77 differ only in their first id: positions 1 and 2 hold the same
     * values in both, and each array has its own constants 0 to 2.
     */
    public static final int[] STYLEABLE_76;
    public static final int[] STYLEABLE_77;
    public static final int[] STYLEABLE_78;
    /**
     * STYLEABLE_79 is a one-element array, so its single constant, STYLEABLE_79_INDEX_0, is its
     * only valid position.
     */
    public static final int[] STYLEABLE_79;
    public static final int[] STYLEABLE_80;
    public static final int[] STYLEABLE_81;
    public static final int[] STYLEABLE_82;
    public static final int[] STYLEABLE_83;
    public static final int[] STYLEABLE_84;
    public static final int[] STYLEABLE_85;
    public static final int[] STYLEABLE_86;
    public static final int[] STYLEABLE_87;
    public static final int[] STYLEABLE_88;
    public static final int[] STYLEABLE_89;
    public static final int[] STYLEABLE_90;
    public static final int[] STYLEABLE_91;
    public static final int[] STYLEABLE_92;
    public static final int[] STYLEABLE_93;
    public static final int[] STYLEABLE_94;
    public static final int[] STYLEABLE_95;
    public static final int[] STYLEABLE_96;
    public static final int[] STYLEABLE_97;
    public static final int[] STYLEABLE_98;
    public static final int[] STYLEABLE_99;
    public static final int[] STYLEABLE_100;
    public static final int[] STYLEABLE_101;
    /**
     * STYLEABLE_102 has ten elements, all named. Its ids are not a gap-free run: 2130903270 to
     * 2130903274 fill positions 0 to 4, and 2130903276 to 2130903280 fill positions 5 to 9. So
     * 2130903276 sits at position 5, not at 2130903276 - 2130903270 = 6, and a position cannot be
     * computed from an id.
     */
    public static final int[] STYLEABLE_102;
    public static final int[] STYLEABLE_103;
    public static final int[] STYLEABLE_104;
    public static final int[] STYLEABLE_105;
    public static final int[] STYLEABLE_106;
    public static final int[] STYLEABLE_107;
    public static final int[] STYLEABLE_108;
    public static final int[] STYLEABLE_109;
    public static final int[] STYLEABLE_110;
    public static final int[] STYLEABLE_111;
    public static final int[] STYLEABLE_112;
    public static final int[] STYLEABLE_113;
    public static final int[] STYLEABLE_114;
    /**
     * STYLEABLE_115 has 26 elements and a constant for each position. As in STYLEABLE_102, the
     * position is not the id minus the first id: the run from 2130903804 ends with 2130903826 at
     * position 22 and continues with 2130903828 at position 23, not 24.
     */
    public static final int[] STYLEABLE_115;
    /**
     * STYLEABLE_116 has 16 elements. Constants name positions 0 to 10, 12 and 14, leaving
     * positions 11, 13 and 15 unnamed.
     */
    public static final int[] STYLEABLE_116;
    public static final int[] STYLEABLE_117;
    /**
     * STYLEABLE_118 has 63 elements, at positions 0 to 62. Constants name positions 0 to 52 and 55
     * to 62; positions 53 and 54 hold 2130903742 and 2130903745 and have none.
     */
    public static final int[] STYLEABLE_118;
    public static final int[] STYLEABLE_119;
    public static final int[] STYLEABLE_120;
    public static final int[] STYLEABLE_121;
    public static final int[] STYLEABLE_122;
    public static final int[] STYLEABLE_123;
    public static final int[] STYLEABLE_124;
    public static final int[] STYLEABLE_125;
    public static final int[] STYLEABLE_126;
    public static final int[] STYLEABLE_127;
    public static final int[] STYLEABLE_128;
    /**
     * Each STYLEABLE_n_INDEX_k below is a compile-time constant equal to k. Java copies such
     * values into every class that uses them, so changing one here has no effect on
     * already-compiled callers until they are recompiled. Reading one also neither initializes
     * this class nor builds any array. The declarations are interleaved across arrays, and their
     * order has no effect. Example: STYLEABLE_26[STYLEABLE_26_INDEX_23] is STYLEABLE_26[23], which
     * is 2130903196.
     */
    public static final int STYLEABLE_26_INDEX_23 = 23;
    public static final int STYLEABLE_45_INDEX_1 = 1;
    public static final int STYLEABLE_68_INDEX_8 = 8;
    public static final int STYLEABLE_77_INDEX_2 = 2;
    public static final int STYLEABLE_117_INDEX_0 = 0;
    /**
     * Position 50 of STYLEABLE_118 holds 2130903705, while positions 47 to 49 hold 2130903697 to
     * 2130903699, so the ids skip values between neighbouring positions here too.
     */
    public static final int STYLEABLE_118_INDEX_50 = 50;
    public static final int STYLEABLE_26_INDEX_24 = 24;
    public static final int STYLEABLE_45_INDEX_2 = 2;
    public static final int STYLEABLE_68_INDEX_9 = 9;
    public static final int STYLEABLE_118_INDEX_51 = 51;
    public static final int STYLEABLE_26_INDEX_25 = 25;
    public static final int STYLEABLE_45_INDEX_3 = 3;
    public static final int STYLEABLE_68_INDEX_10 = 10;
    /**
     * Position 0 of STYLEABLE_118 is declared here, after positions 50 and 51; the constants for
     * one array appear in no particular order.
     */
    public static final int STYLEABLE_118_INDEX_0 = 0;
    public static final int STYLEABLE_118_INDEX_52 = 52;
    /**
     * Constants for STYLEABLE_19 start here and run to STYLEABLE_19_INDEX_6, the last valid
     * position of its seven-element array.
     */
    public static final int STYLEABLE_19_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_26 = 26;
    public static final int STYLEABLE_45_INDEX_4 = 4;
    public static final int STYLEABLE_68_INDEX_11 = 11;
    /**
     * STYLEABLE_79 has one element, so STYLEABLE_79_INDEX_0 is its only valid position.
     */
    public static final int STYLEABLE_79_INDEX_0 = 0;
    public static final int STYLEABLE_118_INDEX_1 = 1;
    public static final int STYLEABLE_118_INDEX_55 = 55;
    public static final int STYLEABLE_19_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_27 = 27;
    public static final int STYLEABLE_45_INDEX_5 = 5;
    public static final int STYLEABLE_68_INDEX_12 = 12;
    public static final int STYLEABLE_118_INDEX_2 = 2;
    public static final int STYLEABLE_118_INDEX_56 = 56;
    public static final int STYLEABLE_19_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_28 = 28;
    public static final int STYLEABLE_45_INDEX_6 = 6;
    public static final int STYLEABLE_68_INDEX_13 = 13;
    public static final int STYLEABLE_118_INDEX_3 = 3;
    public static final int STYLEABLE_118_INDEX_57 = 57;
    public static final int STYLEABLE_19_INDEX_3 = 3;
    public static final int STYLEABLE_26_INDEX_29 = 29;
    public static final int STYLEABLE_45_INDEX_7 = 7;
    public static final int STYLEABLE_68_INDEX_14 = 14;
    public static final int STYLEABLE_118_INDEX_4 = 4;
    public static final int STYLEABLE_118_INDEX_58 = 58;
    public static final int STYLEABLE_19_INDEX_4 = 4;
    public static final int STYLEABLE_26_INDEX_30 = 30;
    public static final int STYLEABLE_45_INDEX_8 = 8;
    public static final int STYLEABLE_68_INDEX_15 = 15;
    /**
     * STYLEABLE_114 has three ids, 16842754, 16842994 and 16843087, and constants 0 to 2 cover all
     * of them.
     */
    public static final int STYLEABLE_114_INDEX_0 = 0;
    public static final int STYLEABLE_118_INDEX_5 = 5;
    public static final int STYLEABLE_118_INDEX_59 = 59;
    public static final int STYLEABLE_19_INDEX_5 = 5;
    public static final int STYLEABLE_26_INDEX_31 = 31;
    public static final int STYLEABLE_45_INDEX_9 = 9;
    public static final int STYLEABLE_68_INDEX_16 = 16;
    public static final int STYLEABLE_114_INDEX_1 = 1;
    public static final int STYLEABLE_118_INDEX_6 = 6;
    public static final int STYLEABLE_118_INDEX_60 = 60;
    public static final int STYLEABLE_19_INDEX_6 = 6;
    public static final int STYLEABLE_26_INDEX_32 = 32;
    public static final int STYLEABLE_45_INDEX_10 = 10;
    /**
     * STYLEABLE_68_INDEX_19 follows STYLEABLE_68_INDEX_16 directly, so positions 17 and 18 of
     * STYLEABLE_68 have no constant. Position 19 holds 2130903787, and position 20, the last,
     * holds 2130903788.
     */
    public static final int STYLEABLE_68_INDEX_19 = 19;
    public static final int STYLEABLE_114_INDEX_2 = 2;
    public static final int STYLEABLE_118_INDEX_7 = 7;
    public static final int STYLEABLE_118_INDEX_61 = 61;
    public static final int STYLEABLE_26_INDEX_33 = 33;
    public static final int STYLEABLE_45_INDEX_11 = 11;
    public static final int STYLEABLE_68_INDEX_20 = 20;
    public static final int STYLEABLE_118_INDEX_8 = 8;
    public static final int STYLEABLE_118_INDEX_62 = 62;
    public static final int STYLEABLE_26_INDEX_34 = 34;
    public static final int STYLEABLE_45_INDEX_12 = 12;
    /**
     * Constants for STYLEABLE_115 begin here and reach STYLEABLE_115_INDEX_25, the last of its 26
     * positions.
     */
    public static final int STYLEABLE_115_INDEX_0 = 0;
    public static final int STYLEABLE_118_INDEX_9 = 9;
    public static final int STYLEABLE_26_INDEX_35 = 35;
    /**
     * STYLEABLE_45_INDEX_15 follows STYLEABLE_45_INDEX_12, with no constant for 13 or 14. Position
     * 15 holds 2130903752, and position 16, the last, holds 2130903925.
     */
    public static final int STYLEABLE_45_INDEX_15 = 15;
    public static final int STYLEABLE_69_INDEX_0 = 0;
    public static final int STYLEABLE_115_INDEX_1 = 1;
    public static final int STYLEABLE_118_INDEX_10 = 10;
    /**
     * STYLEABLE_119 has three elements, covered by constants 0 to 2. Its first id, 16842804, is
     * also the first element of STYLEABLE_16, STYLEABLE_17, STYLEABLE_26, STYLEABLE_77 and
     * STYLEABLE_121.
     */
    public static final int STYLEABLE_119_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_36 = 36;
    public static final int STYLEABLE_45_INDEX_16 = 16;
    public static final int STYLEABLE_69_INDEX_1 = 1;
    public static final int STYLEABLE_115_INDEX_2 = 2;
    public static final int STYLEABLE_118_INDEX_11 = 11;
    public static final int STYLEABLE_119_INDEX_1 = 1;
    /**
     * Constants for STYLEABLE_23 begin here and end at STYLEABLE_23_INDEX_11, one short of the
     * array's last position, 12.
     */
    public static final int STYLEABLE_23_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_37 = 37;
    public static final int STYLEABLE_69_INDEX_2 = 2;
    public static final int STYLEABLE_115_INDEX_3 = 3;
    public static final int STYLEABLE_118_INDEX_12 = 12;
    public static final int STYLEABLE_119_INDEX_2 = 2;
    public static final int STYLEABLE_23_INDEX_1 = 1;
    /**
     * STYLEABLE_26_INDEX_39 follows STYLEABLE_26_INDEX_37, so no constant names position 38.
     * Positions 39 to 41 hold 2130903752, 2130903860 and 2130903864.
     */
    public static final int STYLEABLE_26_INDEX_39 = 39;
    /**
     * STYLEABLE_46 has one element, so STYLEABLE_46_INDEX_0 is its only index.
     */
    public static final int STYLEABLE_46_INDEX_0 = 0;
    public static final int STYLEABLE_115_INDEX_4 = 4;
    public static final int STYLEABLE_118_INDEX_13 = 13;
    public static final int STYLEABLE_23_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_40 = 40;
    /**
     * Constants for STYLEABLE_70 start at 1, not 0, so position 0 of STYLEABLE_70, which holds
     * 16843277, is not named by any constant here.
     */
    public static final int STYLEABLE_70_INDEX_1 = 1;
    public static final int STYLEABLE_115_INDEX_5 = 5;
    public static final int STYLEABLE_118_INDEX_14 = 14;
    public static final int STYLEABLE_23_INDEX_3 = 3;
    public static final int STYLEABLE_26_INDEX_41 = 41;
    /**
     * STYLEABLE_47 has two elements, and constants 0 and 1 name both of them.
     */
    public static final int STYLEABLE_47_INDEX_0 = 0;
    public static final int STYLEABLE_70_INDEX_2 = 2;
    public static final int STYLEABLE_115_INDEX_6 = 6;
    public static final int STYLEABLE_118_INDEX_15 = 15;
    public static final int STYLEABLE_23_INDEX_4 = 4;
    public static final int STYLEABLE_47_INDEX_1 = 1;
    public static final int STYLEABLE_70_INDEX_3 = 3;
    public static final int STYLEABLE_115_INDEX_7 = 7;
    public static final int STYLEABLE_118_INDEX_16 = 16;
    public static final int STYLEABLE_23_INDEX_5 = 5;
    /**
     * Constants for STYLEABLE_27 run from 0 to 6 and cover the whole array.
     */
    public static final int STYLEABLE_27_INDEX_0 = 0;
    public static final int STYLEABLE_70_INDEX_4 = 4;
    public static final int STYLEABLE_115_INDEX_8 = 8;
    public static final int STYLEABLE_118_INDEX_17 = 17;
    public static final int STYLEABLE_23_INDEX_6 = 6;
    public static final int STYLEABLE_27_INDEX_1 = 1;
    /**
     * STYLEABLE_70_INDEX_6 follows STYLEABLE_70_INDEX_4, so position 5, which holds 2130903662,
     * has no constant.
     */
    public static final int STYLEABLE_70_INDEX_6 = 6;
    /**
     * STYLEABLE_95 has one element, 2130903619, so 0 is its only valid position.
     */
    public static final int STYLEABLE_95_INDEX_0 = 0;
    public static final int STYLEABLE_115_INDEX_9 = 9;
    public static final int STYLEABLE_118_INDEX_18 = 18;
    public static final int STYLEABLE_23_INDEX_7 = 7;
    public static final int STYLEABLE_27_INDEX_2 = 2;
    public static final int STYLEABLE_70_INDEX_7 = 7;
    public static final int STYLEABLE_115_INDEX_10 = 10;
    public static final int STYLEABLE_118_INDEX_19 = 19;
    public static final int STYLEABLE_23_INDEX_8 = 8;
    public static final int STYLEABLE_27_INDEX_3 = 3;
    /**
     * STYLEABLE_50 has three ids, and constants 0 to 2 cover all of them.
     */
    public static final int STYLEABLE_50_INDEX_0 = 0;
    public static final int STYLEABLE_70_INDEX_8 = 8;
    public static final int STYLEABLE_115_INDEX_11 = 11;
    public static final int STYLEABLE_118_INDEX_20 = 20;
    public static final int STYLEABLE_23_INDEX_9 = 9;
    public static final int STYLEABLE_27_INDEX_4 = 4;
    public static final int STYLEABLE_50_INDEX_1 = 1;
    public static final int STYLEABLE_70_INDEX_9 = 9;
    public static final int STYLEABLE_115_INDEX_12 = 12;
    public static final int STYLEABLE_118_INDEX_21 = 21;
    public static final int STYLEABLE_23_INDEX_10 = 10;
    public static final int STYLEABLE_27_INDEX_5 = 5;
    public static final int STYLEABLE_50_INDEX_2 = 2;
    public static final int STYLEABLE_115_INDEX_13 = 13;
    public static final int STYLEABLE_118_INDEX_22 = 22;
    public static final int STYLEABLE_23_INDEX_11 = 11;
    public static final int STYLEABLE_27_INDEX_6 = 6;
    /**
     * Constants for STYLEABLE_71 begin here and run to 9, covering its ten positions. Positions 0
     * to 3 hold 16843191 to 16843194, the same four ids found at positions 1 to 4 of STYLEABLE_68.
     */
    public static final int STYLEABLE_71_INDEX_0 = 0;
    public static final int STYLEABLE_115_INDEX_14 = 14;
    public static final int STYLEABLE_118_INDEX_23 = 23;
    public static final int STYLEABLE_71_INDEX_1 = 1;
    /**
     * STYLEABLE_100 has one element, 2130903123, so 0 is its only valid position.
     */
    public static final int STYLEABLE_100_INDEX_0 = 0;
    public static final int STYLEABLE_115_INDEX_15 = 15;
    public static final int STYLEABLE_118_INDEX_24 = 24;
    public static final int STYLEABLE_71_INDEX_2 = 2;
    public static final int STYLEABLE_115_INDEX_16 = 16;
    public static final int STYLEABLE_118_INDEX_25 = 25;
    /**
     * STYLEABLE_29 has two elements, and constants 0 and 1 name both of them.
     */
    public static final int STYLEABLE_29_INDEX_0 = 0;
    public static final int STYLEABLE_71_INDEX_3 = 3;
    public static final int STYLEABLE_115_INDEX_17 = 17;
    public static final int STYLEABLE_118_INDEX_26 = 26;
    /**
     * Position 0 of STYLEABLE_26 is declared here, well after positions 23 to 41; placement in the
     * file does not matter for compile-time constants.
     */
    public static final int STYLEABLE_26_INDEX_0 = 0;
    public static final int STYLEABLE_29_INDEX_1 = 1;
    public static final int STYLEABLE_71_INDEX_4 = 4;
    /**
     * Constants for STYLEABLE_102 begin here and run to 9, its last position.
     */
    public static final int STYLEABLE_102_INDEX_0 = 0;
    public static final int STYLEABLE_115_INDEX_18 = 18;
    public static final int STYLEABLE_118_INDEX_27 = 27;
    public static final int STYLEABLE_26_INDEX_1 = 1;
    public static final int STYLEABLE_71_INDEX_5 = 5;
    public static final int STYLEABLE_102_INDEX_1 = 1;
    public static final int STYLEABLE_115_INDEX_19 = 19;
    public static final int STYLEABLE_118_INDEX_28 = 28;
    public static final int STYLEABLE_26_INDEX_2 = 2;
    /**
     * STYLEABLE_30 has three elements, covered by constants 0 to 2. Position 1 holds 2130903619,
     * the same id as STYLEABLE_95[0].
     */
    public static final int STYLEABLE_30_INDEX_0 = 0;
    public static final int STYLEABLE_71_INDEX_6 = 6;
    public static final int STYLEABLE_102_INDEX_2 = 2;
    public static final int STYLEABLE_115_INDEX_20 = 20;
    public static final int STYLEABLE_118_INDEX_29 = 29;
    public static final int STYLEABLE_26_INDEX_3 = 3;
    public static final int STYLEABLE_30_INDEX_1 = 1;
    public static final int STYLEABLE_71_INDEX_7 = 7;
    public static final int STYLEABLE_102_INDEX_3 = 3;
    public static final int STYLEABLE_115_INDEX_21 = 21;
    public static final int STYLEABLE_118_INDEX_30 = 30;
    public static final int STYLEABLE_26_INDEX_4 = 4;
    public static final int STYLEABLE_30_INDEX_2 = 2;
    public static final int STYLEABLE_71_INDEX_8 = 8;
    public static final int STYLEABLE_102_INDEX_4 = 4;
    public static final int STYLEABLE_115_INDEX_22 = 22;
    public static final int STYLEABLE_118_INDEX_31 = 31;
    public static final int STYLEABLE_26_INDEX_5 = 5;
    public static final int STYLEABLE_71_INDEX_9 = 9;
    public static final int STYLEABLE_102_INDEX_5 = 5;
    public static final int STYLEABLE_115_INDEX_23 = 23;
    public static final int STYLEABLE_118_INDEX_32 = 32;
    public static final int STYLEABLE_26_INDEX_6 = 6;
    public static final int STYLEABLE_102_INDEX_6 = 6;
    public static final int STYLEABLE_115_INDEX_24 = 24;
    public static final int STYLEABLE_118_INDEX_33 = 33;
    public static final int STYLEABLE_26_INDEX_7 = 7;
    public static final int STYLEABLE_102_INDEX_7 = 7;
    public static final int STYLEABLE_115_INDEX_25 = 25;
    public static final int STYLEABLE_118_INDEX_34 = 34;
    /**
     * Constants for STYLEABLE_11 start here; together with STYLEABLE_11_INDEX_7 they cover all
     * eight positions.
     */
    public static final int STYLEABLE_11_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_8 = 8;
    /**
     * STYLEABLE_73 and STYLEABLE_74 have equal constants because their arrays have equal contents,
     * but each constant still belongs to its own array.
     */
    public static final int STYLEABLE_73_INDEX_0 = 0;
    public static final int STYLEABLE_102_INDEX_8 = 8;
    public static final int STYLEABLE_118_INDEX_35 = 35;
    public static final int STYLEABLE_11_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_9 = 9;
    public static final int STYLEABLE_73_INDEX_1 = 1;
    public static final int STYLEABLE_102_INDEX_9 = 9;
    /**
     * Constants for STYLEABLE_116 start here. The set stops at 14 and skips 11 and 13, so
     * positions 11, 13 and 15 are unnamed.
     */
    public static final int STYLEABLE_116_INDEX_0 = 0;
    public static final int STYLEABLE_118_INDEX_36 = 36;
    public static final int STYLEABLE_11_INDEX_2 = 2;
    public static final int STYLEABLE_26_INDEX_10 = 10;
    public static final int STYLEABLE_116_INDEX_1 = 1;
    public static final int STYLEABLE_118_INDEX_37 = 37;
    public static final int STYLEABLE_11_INDEX_3 = 3;
    public static final int STYLEABLE_26_INDEX_11 = 11;
    /**
     * The constants for STYLEABLE_74 hold the same values as those for STYLEABLE_73, since both
     * arrays list the same two ids in the same order.
     */
    public static final int STYLEABLE_74_INDEX_0 = 0;
    public static final int STYLEABLE_116_INDEX_2 = 2;
    public static final int STYLEABLE_118_INDEX_38 = 38;
    public static final int STYLEABLE_11_INDEX_4 = 4;
    public static final int STYLEABLE_26_INDEX_12 = 12;
    public static final int STYLEABLE_74_INDEX_1 = 1;
    public static final int STYLEABLE_116_INDEX_3 = 3;
    public static final int STYLEABLE_118_INDEX_39 = 39;
    public static final int STYLEABLE_11_INDEX_5 = 5;
    public static final int STYLEABLE_26_INDEX_13 = 13;
    /**
     * STYLEABLE_67_INDEX_0 points at 16843296, the only element of STYLEABLE_67.
     */
    public static final int STYLEABLE_67_INDEX_0 = 0;
    public static final int STYLEABLE_116_INDEX_4 = 4;
    public static final int STYLEABLE_118_INDEX_40 = 40;
    public static final int STYLEABLE_11_INDEX_6 = 6;
    public static final int STYLEABLE_26_INDEX_14 = 14;
    /**
     * Constants 0 and 1 for STYLEABLE_75 name 2130903742 and 2130903745, in that order.
     */
    public static final int STYLEABLE_75_INDEX_0 = 0;
    /**
     * Constants for STYLEABLE_106 begin here and reach 7, the last position of its eight elements.
     */
    public static final int STYLEABLE_106_INDEX_0 = 0;
    public static final int STYLEABLE_116_INDEX_5 = 5;
    public static final int STYLEABLE_118_INDEX_41 = 41;
    public static final int STYLEABLE_11_INDEX_7 = 7;
    public static final int STYLEABLE_26_INDEX_15 = 15;
    /**
     * Constants for STYLEABLE_68 begin here and run without a gap to STYLEABLE_68_INDEX_16.
     */
    public static final int STYLEABLE_68_INDEX_0 = 0;
    public static final int STYLEABLE_75_INDEX_1 = 1;
    public static final int STYLEABLE_106_INDEX_1 = 1;
    public static final int STYLEABLE_116_INDEX_6 = 6;
    public static final int STYLEABLE_118_INDEX_42 = 42;
    public static final int STYLEABLE_26_INDEX_16 = 16;
    public static final int STYLEABLE_68_INDEX_1 = 1;
    public static final int STYLEABLE_106_INDEX_2 = 2;
    public static final int STYLEABLE_116_INDEX_7 = 7;
    public static final int STYLEABLE_118_INDEX_43 = 43;
    public static final int STYLEABLE_26_INDEX_17 = 17;
    public static final int STYLEABLE_68_INDEX_2 = 2;
    /**
     * STYLEABLE_76 has three elements, and constants 0 to 2 name one each.
     */
    public static final int STYLEABLE_76_INDEX_0 = 0;
    public static final int STYLEABLE_106_INDEX_3 = 3;
    public static final int STYLEABLE_116_INDEX_8 = 8;
    public static final int STYLEABLE_118_INDEX_44 = 44;
    /**
     * STYLEABLE_13 has two elements, and constants 0 and 1 name both of them.
     */
    public static final int STYLEABLE_13_INDEX_0 = 0;
    public static final int STYLEABLE_26_INDEX_18 = 18;
    public static final int STYLEABLE_68_INDEX_3 = 3;
    public static final int STYLEABLE_76_INDEX_1 = 1;
    public static final int STYLEABLE_106_INDEX_4 = 4;
    public static final int STYLEABLE_116_INDEX_9 = 9;
    public static final int STYLEABLE_118_INDEX_45 = 45;
    public static final int STYLEABLE_13_INDEX_1 = 1;
    public static final int STYLEABLE_26_INDEX_19 = 19;
    /**
     * STYLEABLE_44 has two elements, covered by constants 0 and 1. STYLEABLE_44[0] and
     * STYLEABLE_46[0] both hold 2130903116.
     */
    public static final int STYLEABLE_44_INDEX_0 = 0;
    public static final int STYLEABLE_68_INDEX_4 = 4;
    public static final int STYLEABLE_76_INDEX_2 = 2;
    public static final int STYLEABLE_106_INDEX_5 = 5;
    public static final int STYLEABLE_116_INDEX_10 = 10;
    public static final int STYLEABLE_118_INDEX_46 = 46;
    public static final int STYLEABLE_26_INDEX_20 = 20;
    public static final int STYLEABLE_44_INDEX_1 = 1;
    public static final int STYLEABLE_68_INDEX_5 = 5;
    public static final int STYLEABLE_106_INDEX_6 = 6;
    /**
     * STYLEABLE_116_INDEX_12 follows STYLEABLE_116_INDEX_10, with no constant for 11. Position 12
     * holds 2130903403.
     */
    public static final int STYLEABLE_116_INDEX_12 = 12;
    public static final int STYLEABLE_118_INDEX_47 = 47;
    public static final int STYLEABLE_26_INDEX_21 = 21;
    public static final int STYLEABLE_68_INDEX_6 = 6;
    /**
     * STYLEABLE_77 has three elements, and constants 0 to 2 name one each.
     */
    public static final int STYLEABLE_77_INDEX_0 = 0;
    public static final int STYLEABLE_106_INDEX_7 = 7;
    public static final int STYLEABLE_116_INDEX_14 = 14;
    public static final int STYLEABLE_118_INDEX_48 = 48;
    public static final int STYLEABLE_26_INDEX_22 = 22;
    /**
     * Position 0 of STYLEABLE_45 holds 16842766, which is also position 0 of STYLEABLE_80,
     * STYLEABLE_104 and STYLEABLE_118.
     */
    public static final int STYLEABLE_45_INDEX_0 = 0;
    public static final int STYLEABLE_68_INDEX_7 = 7;
    public static final int STYLEABLE_77_INDEX_1 = 1;
    /**
     * STYLEABLE_118_INDEX_49 is the last constant declared; with the earlier ones it completes the
     * run 0 to 52 for STYLEABLE_118.
     */
    public static final int STYLEABLE_118_INDEX_49 = 49;

    static {
        // The assignments run in order, from STYLEABLE_1 to STYLEABLE_128, when the class is first
        // initialized; reading any STYLEABLE_n array field triggers that. Each array lists its ids
        // in ascending order, with no id repeated inside one array. The same id may appear in
        // several arrays, usually at different positions.
        STYLEABLE_1 = new int[]{2130903098, 2130903105, 2130903106, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903296, 2130903312, 2130903313, 2130903337, 2130903421, 2130903428, 2130903434, 2130903435, 2130903438, 2130903452, 2130903470, 2130903580, 2130903659, 2130903703, 2130903710, 2130903711, 2130903791, 2130903794, 2130903885, 2130903895};
        // STYLEABLE_2 holds one id, 16842931, which is also the first element of STYLEABLE_40 and
        // STYLEABLE_62.
        STYLEABLE_2 = new int[]{16842931};
        STYLEABLE_3 = new int[]{16843071};
        // new int[0] creates an empty array rather than null, so length checks and loops over
        // STYLEABLE_4 work and simply find nothing.
        STYLEABLE_4 = new int[0];
        STYLEABLE_5 = new int[]{2130903098, 2130903105, 2130903214, 2130903421, 2130903794, 2130903895};
        STYLEABLE_6 = new int[]{2130903356, 2130903458};
        STYLEABLE_7 = new int[]{16842994, 2130903152, 2130903153, 2130903569, 2130903570, 2130903655, 2130903755, 2130903757};
        STYLEABLE_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        STYLEABLE_9 = new int[]{16842960, 16843161};
        STYLEABLE_10 = new int[]{16843161, 16843849, 16843850, 16843851};
        STYLEABLE_11 = new int[]{16842964, 16843919, 16844096, 2130903337, 2130903357, 2130903559, 2130903560, 2130903785};
        STYLEABLE_12 = new int[]{2130903779, 2130903780, 2130903782, 2130903783};
        STYLEABLE_13 = new int[]{2130903556, 2130903557};
        STYLEABLE_14 = new int[]{16843033, 2130903770, 2130903883, 2130903884};
        STYLEABLE_15 = new int[]{16843074, 2130903879, 2130903880, 2130903881};
        STYLEABLE_16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        STYLEABLE_17 = new int[]{16842804, 2130903092, 2130903093, 2130903094, 2130903095, 2130903096, 2130903321, 2130903322, 2130903323, 2130903324, 2130903326, 2130903327, 2130903328, 2130903329, 2130903380, 2130903403, 2130903411, 2130903492, 2130903562, 2130903835, 2130903863};
        // STYLEABLE_18 starts with two ids below 2130903040 and then a long ascending run with
        // gaps; for example, 2130903052 is followed by 2130903054. Positions therefore cannot be
        // derived from the ids and must be counted.
        STYLEABLE_18 = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078, 2130903091, 2130903128, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903155, 2130903156, 2130903169, 2130903178, 2130903222, 2130903223, 2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903235, 2130903236, 2130903243, 2130903268, 2130903309, 2130903310, 2130903311, 2130903314, 2130903316, 2130903331, 2130903332, 2130903334, 2130903335, 2130903336, 2130903434, 2130903449, 2130903565, 2130903566, 2130903567, 2130903568, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903680, 2130903681, 2130903682, 2130903702, 2130903704, 2130903714, 2130903716, 2130903717, 2130903718, 2130903736, 2130903737, 2130903738, 2130903739, 2130903767, 2130903768, 2130903802, 2130903846, 2130903848, 2130903849, 2130903850, 2130903852, 2130903853, 2130903854, 2130903855, 2130903858, 2130903859, 2130903898, 2130903899, 2130903900, 2130903901, 2130903929, 2130903938, 2130903939, 2130903940, 2130903941, 2130903942, 2130903943, 2130903944, 2130903945, 2130903946, 2130903947};
        STYLEABLE_19 = new int[]{2130903099, 2130903109, 2130903111, 2130903436, 2130903627, 2130903663, 2130903928};
        STYLEABLE_20 = new int[]{16843065, 2130903426, 2130903453, 2130903636, 2130903747, 2130903749, 2130903908, 2130903911, 2130903913};
        STYLEABLE_21 = new int[]{2130903107, 2130903337, 2130903368, 2130903369, 2130903370, 2130903371, 2130903372, 2130903429, 2130903674, 2130903676, 2130903677};
        STYLEABLE_22 = new int[]{2130903107, 2130903337, 2130903462, 2130903465, 2130903467, 2130903468, 2130903471, 2130903483, 2130903484, 2130903485, 2130903491, 2130903634};
        STYLEABLE_23 = new int[]{16843840, 2130903107, 2130903118, 2130903119, 2130903120, 2130903121, 2130903122, 2130903124, 2130903125, 2130903126, 2130903416, 2130903742, 2130903745};
        STYLEABLE_24 = new int[]{2130903079};
        STYLEABLE_25 = new int[]{16843071, 16843072, 2130903160, 2130903161, 2130903162, 2130903164, 2130903165, 2130903166, 2130903259, 2130903260, 2130903262, 2130903263, 2130903265};
        // Any change to this list must be matched in the STYLEABLE_26_INDEX_k constants. Inserting
        // one id before position 23 would move 2130903196 to position 24, and
        // STYLEABLE_26_INDEX_23 would then read 2130903195.
        STYLEABLE_26 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903172, 2130903173, 2130903176, 2130903177, 2130903179, 2130903180, 2130903181, 2130903183, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903194, 2130903195, 2130903196, 2130903198, 2130903207, 2130903208, 2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903348, 2130903427, 2130903439, 2130903443, 2130903725, 2130903742, 2130903745, 2130903752, 2130903860, 2130903864};
        STYLEABLE_27 = new int[]{2130903171, 2130903190, 2130903191, 2130903192, 2130903740, 2130903758, 2130903759};
        STYLEABLE_28 = new int[]{2130903454, 2130903456, 2130903457};
        STYLEABLE_29 = new int[]{2130903203, 2130903206};
        STYLEABLE_30 = new int[]{2130903204, 2130903619, 2130903741};
        STYLEABLE_31 = new int[]{2130903218, 2130903219, 2130903266, 2130903359, 2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903630, 2130903731, 2130903733, 2130903786, 2130903885, 2130903886, 2130903897};
        STYLEABLE_32 = new int[]{2130903500, 2130903501};
        STYLEABLE_33 = new int[]{16843173, 16843551, 2130903080};
        STYLEABLE_34 = new int[]{16843015, 2130903150, 2130903157, 2130903158};
        // STYLEABLE_35 and STYLEABLE_38 share most of their ids, but STYLEABLE_38 adds 16843189,
        // 16843190 and 2130903308 and lacks the final 2130903930. Shared ids therefore sit at
        // different positions: 16843551 is at position 13 here and at position 15 in STYLEABLE_38.
        STYLEABLE_35 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903083, 2130903113, 2130903114, 2130903115, 2130903168, 2130903248, 2130903249, 2130903320, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903502, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903649, 2130903650, 2130903688, 2130903696, 2130903917, 2130903919, 2130903930};
        STYLEABLE_36 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130903113, 2130903114, 2130903115, 2130903168, 2130903245, 2130903248, 2130903249, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903494, 2130903502, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903555};
        STYLEABLE_37 = new int[]{2130903251, 2130903700};
        STYLEABLE_38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903083, 2130903113, 2130903114, 2130903115, 2130903168, 2130903248, 2130903249, 2130903308, 2130903320, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903502, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903649, 2130903650, 2130903688, 2130903696, 2130903917, 2130903919};
        STYLEABLE_39 = new int[]{2130903488, 2130903784};
        STYLEABLE_40 = new int[]{16842931, 2130903497, 2130903498, 2130903499, 2130903544, 2130903553, 2130903554};
        STYLEABLE_41 = new int[]{2130903090, 2130903290, 2130903291, 2130903292, 2130903293, 2130903294, 2130903295, 2130903297, 2130903298};
        STYLEABLE_42 = new int[]{2130903088, 2130903089, 2130903112, 2130903221, 2130903325, 2130903415, 2130903766, 2130903867};
        STYLEABLE_43 = new int[]{2130903217, 2130903337, 2130903366, 2130903427, 2130903752, 2130903756};
        STYLEABLE_44 = new int[]{2130903116, 2130903117};
        STYLEABLE_45 = new int[]{16842766, 2130903107, 2130903108, 2130903127, 2130903337, 2130903348, 2130903373, 2130903374, 2130903427, 2130903437, 2130903629, 2130903709, 2130903725, 2130903742, 2130903745, 2130903752, 2130903925};
        STYLEABLE_46 = new int[]{2130903116};
        STYLEABLE_47 = new int[]{2130903479, 2130903563};
        STYLEABLE_48 = new int[]{2130903404, 2130903405, 2130903406, 2130903407, 2130903408, 2130903409};
        STYLEABLE_49 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903402, 2130903410, 2130903411, 2130903412, 2130903924};
        STYLEABLE_50 = new int[]{16843017, 16843264, 2130903413};
        STYLEABLE_51 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        STYLEABLE_52 = new int[]{16843173, 16844052};
        STYLEABLE_53 = new int[]{2130903082, 2130903144, 2130903267, 2130903287, 2130903672, 2130903726, 2130903727, 2130903728, 2130903932};
        // STYLEABLE_54 holds the same three ids that end STYLEABLE_21, at positions 0 to 2 here
        // and 8 to 10 there.
        STYLEABLE_54 = new int[]{2130903674, 2130903676, 2130903677};
        STYLEABLE_55 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903289, 2130903414, 2130903649, 2130903651, 2130903917, 2130903919};
        // STYLEABLE_56 and STYLEABLE_58 have 20 ids each and agree on the first 16, but their
        // tails differ: position 16 holds 2130903934 here and 2130903933 in STYLEABLE_58.
        STYLEABLE_56 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903289, 2130903414, 2130903649, 2130903651, 2130903917, 2130903919, 2130903934, 2130903935, 2130903936, 2130903937};
        STYLEABLE_57 = new int[]{2130903289, 2130903320, 2130903414, 2130903486, 2130903651, 2130903688, 2130903690, 2130903691, 2130903692, 2130903693, 2130903760, 2130903917};
        STYLEABLE_58 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903289, 2130903414, 2130903649, 2130903651, 2130903917, 2130903919, 2130903933, 2130903934, 2130903935, 2130903936};
        STYLEABLE_59 = new int[]{2130903414, 2130903651, 2130903652, 2130903653, 2130903665, 2130903667, 2130903668, 2130903921, 2130903922, 2130903923};
        STYLEABLE_60 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903113, 2130903114, 2130903115, 2130903168, 2130903248, 2130903249, 2130903502, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903530, 2130903531, 2130903532, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903628, 2130903632, 2130903635, 2130903639};
        STYLEABLE_61 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903313, 2130903315, 2130903633, 2130903750};
        STYLEABLE_62 = new int[]{16842931, 16842996, 16842997, 16843137};
        STYLEABLE_63 = new int[]{2130903451, 2130903455};
        STYLEABLE_64 = new int[]{16843436, 16843437};
        STYLEABLE_65 = new int[]{2130903100, 2130903101, 2130903102, 2130903103};
        STYLEABLE_66 = new int[]{2130903596, 2130903597, 2130903598, 2130903599, 2130903600};
        STYLEABLE_67 = new int[]{16843296};
        // In STYLEABLE_68, the ids 2130903742 and 2130903745 sit at positions 17 and 18, the two
        // positions that have no index constant.
        STYLEABLE_68 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903107, 2130903108, 2130903275, 2130903337, 2130903438, 2130903440, 2130903441, 2130903442, 2130903444, 2130903445, 2130903725, 2130903742, 2130903745, 2130903787, 2130903788};
        STYLEABLE_69 = new int[]{2130903170, 2130903740, 2130903759};
        STYLEABLE_70 = new int[]{16843277, 2130903299, 2130903300, 2130903301, 2130903302, 2130903662, 2130903715, 2130903948, 2130903949, 2130903950};
        STYLEABLE_71 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903463, 2130903472, 2130903473, 2130903480, 2130903481, 2130903485};
        STYLEABLE_72 = new int[]{16843237, 2130903163, 2130903172, 2130903174, 2130903175, 2130903176, 2130903725, 2130903742, 2130903745, 2130903781, 2130903787, 2130903788};
        // STYLEABLE_73 and STYLEABLE_74 each get a fresh array with the same two ids. They are
        // different objects, so comparing the two fields with == gives false, while Arrays.equals
        // gives true.
        STYLEABLE_73 = new int[]{2130903157, 2130903926};
        STYLEABLE_74 = new int[]{2130903157, 2130903926};
        // STYLEABLE_75 is exactly the pair that STYLEABLE_118 holds at positions 53 and 54.
        // STYLEABLE_75_INDEX_0 and STYLEABLE_75_INDEX_1 thus give positions 0 and 1 for two ids
        // that have no constant in STYLEABLE_118.
        STYLEABLE_75 = new int[]{2130903742, 2130903745};
        STYLEABLE_76 = new int[]{16843958, 16844159, 2130903562};
        STYLEABLE_77 = new int[]{16842804, 16844159, 2130903562};
        STYLEABLE_78 = new int[]{2130903205, 2130903487};
        STYLEABLE_79 = new int[]{2130903658};
        STYLEABLE_80 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        STYLEABLE_81 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903073, 2130903081, 2130903252, 2130903444, 2130903445, 2130903664, 2130903748, 2130903903};
        STYLEABLE_82 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903708, 2130903789};
        STYLEABLE_83 = new int[]{2130903640, 2130903641, 2130903642, 2130903643, 2130903644, 2130903645};
        STYLEABLE_84 = new int[]{2130903083, 2130903320, 2130903648, 2130903650, 2130903688, 2130903917};
        STYLEABLE_85 = new int[]{2130903666, 2130903669};
        STYLEABLE_86 = new int[]{2130903086, 2130903288, 2130903494, 2130903646, 2130903649, 2130903753};
        STYLEABLE_87 = new int[]{2130903303, 2130903495};
        STYLEABLE_88 = new int[]{2130903832, 2130903833, 2130903834};
        STYLEABLE_89 = new int[]{16842964, 16842973, 16843039, 2130903337, 2130903420, 2130903462, 2130903464, 2130903466, 2130903467, 2130903468, 2130903469, 2130903472, 2130903473, 2130903474, 2130903475, 2130903476, 2130903477, 2130903478, 2130903482, 2130903485, 2130903634, 2130903742, 2130903745};
        STYLEABLE_90 = new int[]{2130903202, 2130903831};
        STYLEABLE_91 = new int[]{2130903317, 2130903318, 2130903319, 2130903561, 2130903624, 2130903631, 2130903654, 2130903661, 2130903670, 2130903904, 2130903905, 2130903906};
        STYLEABLE_92 = new int[]{16843126, 16843465, 2130903671};
        STYLEABLE_93 = new int[]{2130903778};
        STYLEABLE_94 = new int[]{16842972, 16843551, 2130903533, 2130903649, 2130903930};
        STYLEABLE_95 = new int[]{2130903619};
        STYLEABLE_96 = new int[]{2130903637, 2130903927};
        STYLEABLE_97 = new int[]{2130903673, 2130903679};
        STYLEABLE_98 = new int[]{16842948, 16842987, 16842993, 2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130903496, 2130903724, 2130903765, 2130903771};
        STYLEABLE_99 = new int[]{2130903459};
        STYLEABLE_100 = new int[]{2130903123};
        STYLEABLE_101 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903207, 2130903244, 2130903304, 2130903417, 2130903446, 2130903493, 2130903712, 2130903713, 2130903734, 2130903735, 2130903790, 2130903798, 2130903931};
        STYLEABLE_102 = new int[]{2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903276, 2130903277, 2130903278, 2130903279, 2130903280};
        STYLEABLE_103 = new int[]{2130903259, 2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903742, 2130903745, 2130903787, 2130903788};
        STYLEABLE_104 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903418, 2130903419, 2130903489, 2130903490, 2130903868, 2130903869, 2130903870, 2130903871, 2130903872, 2130903876, 2130903877, 2130903878, 2130903882, 2130903908, 2130903909, 2130903910, 2130903912};
        STYLEABLE_105 = new int[]{2130903762, 2130903763, 2130903764};
        STYLEABLE_106 = new int[]{16843039, 2130903072, 2130903084, 2130903104, 2130903107, 2130903108, 2130903337, 2130903625};
        STYLEABLE_107 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903703};
        STYLEABLE_108 = new int[]{16842960, 2130903250};
        // STYLEABLE_109 is a second array with the same contents as STYLEABLE_8.
        STYLEABLE_109 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        STYLEABLE_110 = new int[]{16843161};
        STYLEABLE_111 = new int[]{2130903305};
        STYLEABLE_112 = new int[]{16843044, 16843045, 16843074, 2130903754, 2130903769, 2130903800, 2130903801, 2130903803, 2130903873, 2130903874, 2130903875, 2130903907, 2130903914, 2130903915};
        STYLEABLE_113 = new int[]{2130903926};
        STYLEABLE_114 = new int[]{16842754, 16842994, 16843087};
        // STYLEABLE_115 jumps from 2130903826 straight to 2130903828, which is why
        // STYLEABLE_115_INDEX_23 names 2130903828.
        STYLEABLE_115 = new int[]{2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903816, 2130903817, 2130903818, 2130903819, 2130903820, 2130903821, 2130903822, 2130903823, 2130903824, 2130903825, 2130903826, 2130903828, 2130903829, 2130903830};
        // Positions 11, 13 and 15 of STYLEABLE_116 hold 16844165, 2130903411 and 2130903863 and
        // have no index constant.
        STYLEABLE_116 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903403, 2130903411, 2130903835, 2130903863};
        STYLEABLE_117 = new int[]{2130903861};
        // STYLEABLE_118 holds 63 ids, and its constants depend on this exact order; for example,
        // STYLEABLE_118[STYLEABLE_118_INDEX_50] reads 2130903705.
        STYLEABLE_118 = new int[]{16842766, 16842906, 16843088, 2130903133, 2130903134, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903340, 2130903341, 2130903342, 2130903343, 2130903344, 2130903345, 2130903349, 2130903350, 2130903351, 2130903352, 2130903353, 2130903354, 2130903355, 2130903358, 2130903422, 2130903423, 2130903424, 2130903425, 2130903430, 2130903431, 2130903432, 2130903433, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903697, 2130903698, 2130903699, 2130903705, 2130903706, 2130903707, 2130903742, 2130903745, 2130903773, 2130903774, 2130903775, 2130903776, 2130903777, 2130903795, 2130903796, 2130903797};
        STYLEABLE_119 = new int[]{16842804, 2130903346, 2130903347};
        STYLEABLE_120 = new int[]{16842927, 16843072, 2130903151, 2130903215, 2130903216, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903580, 2130903581, 2130903626, 2130903634, 2130903656, 2130903657, 2130903703, 2130903791, 2130903792, 2130903793, 2130903885, 2130903887, 2130903888, 2130903889, 2130903890, 2130903891, 2130903892, 2130903893, 2130903894};
        STYLEABLE_121 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903107};
        STYLEABLE_122 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
        STYLEABLE_123 = new int[]{16842960, 2130903097, 2130903246, 2130903247, 2130903333, 2130903495, 2130903647, 2130903688, 2130903772, 2130903916, 2130903918};
        STYLEABLE_124 = new int[]{2130903250, 2130903720, 2130903721, 2130903722, 2130903723};
        STYLEABLE_125 = new int[]{16842752, 16842970, 2130903675, 2130903678, 2130903865};
        STYLEABLE_126 = new int[]{16842964, 2130903107, 2130903108};
        STYLEABLE_127 = new int[]{16842948};
        // STYLEABLE_128 is the last array assigned. After this line, each of the 128 array fields
        // refers to a non-null array.
        STYLEABLE_128 = new int[]{16842960, 16842994, 16842995};
    }
}
