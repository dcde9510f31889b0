/*
 * Holds int identifiers for drawable resources. The first part is a long run of numbered
 * constants, each named after the hex form of its own value. The second part is a set of readable
 * aliases that take their values from the aapt-generated R.drawable class. Most numbered constants
 * get their value where they are declared. Twenty-five are blank finals that the static block
 * assigns. All fields are static final, so no value can change once class initialization finishes.
 */
package com.altatro.ting;

/**
 * Final, so it cannot be subclassed. It declares only static fields, so code uses it by reading
 * DrawableIds.name and never needs an instance.
 */
public final class DrawableIds {
    /**
     * Every numbered constant follows one rule: its decimal value equals the hex digits in its
     * name. For example, 0x7f02001a is 0x7f020000 (2130837504) plus 0x1a (26), which gives
     * 2130837530. To add or check an entry, convert the name's hex suffix rather than counting
     * neighbouring lines, because the declarations are not in numeric order.
     */
    public static final int resId7f02001a = 2130837530;
    public static final int resId7f02001b = 2130837531;
    public static final int resId7f02001c = 2130837532;
    public static final int resId7f02001d = 2130837533;
    public static final int resId7f02001e = 2130837534;
    public static final int resId7f02001f = 2130837535;
    public static final int resId7f020020 = 2130837536;
    public static final int resId7f020021 = 2130837537;
    public static final int resId7f020022 = 2130837538;
    public static final int resId7f020023 = 2130837539;
    public static final int resId7f020024 = 2130837540;
    public static final int resId7f020025 = 2130837541;
    public static final int resId7f020026 = 2130837542;
    public static final int resId7f020027 = 2130837543;
    public static final int resId7f020028 = 2130837544;
    public static final int resId7f020029 = 2130837545;
    public static final int resId7f02002a = 2130837546;
    public static final int resId7f02002b = 2130837547;
    public static final int resId7f02002c = 2130837548;
    public static final int resId7f02002d = 2130837549;
    public static final int resId7f02002e = 2130837550;
    public static final int resId7f02002f = 2130837551;
    public static final int resId7f020030 = 2130837552;
    public static final int resId7f020031 = 2130837553;
    public static final int resId7f020032 = 2130837554;
    public static final int resId7f020033 = 2130837555;
    /**
     * The lowest entry, 0x7f020000 = 2130837504, sits between runs instead of at the top. The
     * order is: the run 0x7f02001a–0x7f020033 first, then this single entry, then
     * 0x7f02004e–0x7f020067, and only then 0x7f020034–0x7f02004d. The pattern repeats after each
     * of 0x7f020001 through 0x7f020004: the higher run of 26 comes before the lower run of 26.
     * Find constants by name, not by position.
     */
    public static final int resId7f020000 = 2130837504;
    public static final int resId7f02004e = 2130837582;
    public static final int resId7f02004f = 2130837583;
    public static final int resId7f020050 = 2130837584;
    public static final int resId7f020051 = 2130837585;
    public static final int resId7f020052 = 2130837586;
    public static final int resId7f020053 = 2130837587;
    public static final int resId7f020054 = 2130837588;
    public static final int resId7f020055 = 2130837589;
    public static final int resId7f020056 = 2130837590;
    public static final int resId7f020057 = 2130837591;
    public static final int resId7f020058 = 2130837592;
    public static final int resId7f020059 = 2130837593;
    public static final int resId7f02005a = 2130837594;
    public static final int resId7f02005b = 2130837595;
    public static final int resId7f02005c = 2130837596;
    public static final int resId7f02005d = 2130837597;
    public static final int resId7f02005e = 2130837598;
    public static final int resId7f02005f = 2130837599;
    public static final int resId7f020060 = 2130837600;
    public static final int resId7f020061 = 2130837601;
    public static final int resId7f020062 = 2130837602;
    public static final int resId7f020063 = 2130837603;
    public static final int resId7f020064 = 2130837604;
    public static final int resId7f020065 = 2130837605;
    public static final int resId7f020066 = 2130837606;
    public static final int resId7f020067 = 2130837607;
    /**
     * This run of 26 entries, 0x7f020034 (2130837556) through 0x7f02004d (2130837581), fills the
     * gap between the end of the first run (0x7f020033) and the start of the run declared just
     * above (0x7f02004e).
     */
    public static final int resId7f020034 = 2130837556;
    public static final int resId7f020035 = 2130837557;
    public static final int resId7f020036 = 2130837558;
    public static final int resId7f020037 = 2130837559;
    public static final int resId7f020038 = 2130837560;
    public static final int resId7f020039 = 2130837561;
    public static final int resId7f02003a = 2130837562;
    public static final int resId7f02003b = 2130837563;
    public static final int resId7f02003c = 2130837564;
    public static final int resId7f02003d = 2130837565;
    public static final int resId7f02003e = 2130837566;
    public static final int resId7f02003f = 2130837567;
    public static final int resId7f020040 = 2130837568;
    public static final int resId7f020041 = 2130837569;
    public static final int resId7f020042 = 2130837570;
    public static final int resId7f020043 = 2130837571;
    public static final int resId7f020044 = 2130837572;
    public static final int resId7f020045 = 2130837573;
    public static final int resId7f020046 = 2130837574;
    public static final int resId7f020047 = 2130837575;
    public static final int resId7f020048 = 2130837576;
    public static final int resId7f020049 = 2130837577;
    public static final int resId7f02004a = 2130837578;
    public static final int resId7f02004b = 2130837579;
    public static final int resId7f02004c = 2130837580;
    public static final int resId7f02004d = 2130837581;
    /**
     * Another lone low entry, 0x7f020001 = 2130837505, which starts the next pair of runs:
     * 0x7f020082–0x7f02009b first, then 0x7f020068–0x7f020081.
     */
    public static final int resId7f020001 = 2130837505;
    public static final int resId7f020082 = 2130837634;
    public static final int resId7f020083 = 2130837635;
    /**
     * Declared without a value. Java's definite-assignment rule forces the static block below to
     * assign it exactly once, so deleting its line there is a compile error. Unlike its
     * initialized neighbours, a blank final is not a compile-time constant. Other classes read it
     * at run time after this class initializes, and it cannot be used as a switch case label.
     */
    public static final int resId7f020084;
    public static final int resId7f020085;
    public static final int resId7f020086 = 2130837638;
    public static final int resId7f020087 = 2130837639;
    public static final int resId7f020088 = 2130837640;
    /**
     * Like the two fields above, this pair is assigned in the static block: 0x89 = 137 gives
     * 2130837641, and 0x8a gives 2130837642.
     */
    public static final int resId7f020089;
    public static final int resId7f02008a;
    public static final int resId7f02008b = 2130837643;
    public static final int resId7f02008c = 2130837644;
    public static final int resId7f02008d = 2130837645;
    public static final int resId7f02008e = 2130837646;
    public static final int resId7f02008f = 2130837647;
    public static final int resId7f020090 = 2130837648;
    public static final int resId7f020091 = 2130837649;
    public static final int resId7f020092 = 2130837650;
    public static final int resId7f020093 = 2130837651;
    public static final int resId7f020094 = 2130837652;
    public static final int resId7f020095 = 2130837653;
    public static final int resId7f020096 = 2130837654;
    public static final int resId7f020097 = 2130837655;
    public static final int resId7f020098 = 2130837656;
    public static final int resId7f020099 = 2130837657;
    public static final int resId7f02009a = 2130837658;
    public static final int resId7f02009b = 2130837659;
    /**
     * The lower run of this pair, 0x7f020068 (2130837608) to 0x7f020081 (2130837633). It mixes
     * initialized constants with blank finals, so the way a field is declared says nothing about
     * its value.
     */
    public static final int resId7f020068 = 2130837608;
    public static final int resId7f020069 = 2130837609;
    public static final int resId7f02006a = 2130837610;
    public static final int resId7f02006b = 2130837611;
    public static final int resId7f02006c = 2130837612;
    public static final int resId7f02006d = 2130837613;
    public static final int resId7f02006e = 2130837614;
    public static final int resId7f02006f = 2130837615;
    public static final int resId7f020070 = 2130837616;
    /**
     * Blank final; the static block sets it to 2130837504 + 0x71 (113) = 2130837617.
     */
    public static final int resId7f020071;
    public static final int resId7f020072 = 2130837618;
    public static final int resId7f020073 = 2130837619;
    public static final int resId7f020074 = 2130837620;
    public static final int resId7f020075 = 2130837621;
    /**
     * This consecutive pair and 0x7f02007d further down are also blank finals: 0x76 = 118 gives
     * 2130837622, and 0x7d = 125 gives 2130837629.
     */
    public static final int resId7f020076;
    public static final int resId7f020077;
    public static final int resId7f020078 = 2130837624;
    public static final int resId7f020079 = 2130837625;
    public static final int resId7f02007a = 2130837626;
    public static final int resId7f02007b = 2130837627;
    public static final int resId7f02007c = 2130837628;
    public static final int resId7f02007d;
    public static final int resId7f02007e = 2130837630;
    public static final int resId7f02007f = 2130837631;
    public static final int resId7f020080 = 2130837632;
    public static final int resId7f020081 = 2130837633;
    /**
     * 0x7f020002 = 2130837506 heads the third pair of runs. The higher run, 0x7f0200b6–0x7f0200cf,
     * is declared before the lower run, 0x7f02009c–0x7f0200b5.
     */
    public static final int resId7f020002 = 2130837506;
    public static final int resId7f0200b6 = 2130837686;
    public static final int resId7f0200b7 = 2130837687;
    public static final int resId7f0200b8 = 2130837688;
    public static final int resId7f0200b9 = 2130837689;
    public static final int resId7f0200ba = 2130837690;
    public static final int resId7f0200bb = 2130837691;
    public static final int resId7f0200bc = 2130837692;
    public static final int resId7f0200bd = 2130837693;
    public static final int resId7f0200be = 2130837694;
    public static final int resId7f0200bf = 2130837695;
    public static final int resId7f0200c0 = 2130837696;
    public static final int resId7f0200c1 = 2130837697;
    /**
     * Blank final, assigned 2130837698 (0xc2 = 194) in the static block. 0x7f0200ca, eight lines
     * down, gets 2130837706 the same way.
     */
    public static final int resId7f0200c2;
    public static final int resId7f0200c3 = 2130837699;
    public static final int resId7f0200c4 = 2130837700;
    public static final int resId7f0200c5 = 2130837701;
    public static final int resId7f0200c6 = 2130837702;
    public static final int resId7f0200c7 = 2130837703;
    public static final int resId7f0200c8 = 2130837704;
    public static final int resId7f0200c9 = 2130837705;
    public static final int resId7f0200ca;
    public static final int resId7f0200cb = 2130837707;
    public static final int resId7f0200cc = 2130837708;
    /**
     * The run ends with three consecutive blank finals. The last one, 0xcf = 207, becomes
     * 2130837711, just before 0x7f0200d0 = 2130837712 in a later run.
     */
    public static final int resId7f0200cd;
    public static final int resId7f0200ce;
    public static final int resId7f0200cf;
    /**
     * The lower run of the third pair, 0x7f02009c (2130837660) to 0x7f0200b5 (2130837685).
     */
    public static final int resId7f02009c = 2130837660;
    public static final int resId7f02009d = 2130837661;
    public static final int resId7f02009e = 2130837662;
    public static final int resId7f02009f = 2130837663;
    public static final int resId7f0200a0 = 2130837664;
    public static final int resId7f0200a1 = 2130837665;
    public static final int resId7f0200a2 = 2130837666;
    public static final int resId7f0200a3 = 2130837667;
    public static final int resId7f0200a4 = 2130837668;
    public static final int resId7f0200a5 = 2130837669;
    public static final int resId7f0200a6 = 2130837670;
    /**
     * Blank finals, assigned 2130837671 and 2130837672 (0xa7 = 167, 0xa8 = 168). 0x7f0200b4 below
     * becomes 2130837684 the same way.
     */
    public static final int resId7f0200a7;
    public static final int resId7f0200a8;
    public static final int resId7f0200a9 = 2130837673;
    public static final int resId7f0200aa = 2130837674;
    public static final int resId7f0200ab = 2130837675;
    public static final int resId7f0200ac = 2130837676;
    public static final int resId7f0200ad = 2130837677;
    public static final int resId7f0200ae = 2130837678;
    public static final int resId7f0200af = 2130837679;
    public static final int resId7f0200b0 = 2130837680;
    public static final int resId7f0200b1 = 2130837681;
    public static final int resId7f0200b2 = 2130837682;
    public static final int resId7f0200b3 = 2130837683;
    public static final int resId7f0200b4;
    public static final int resId7f0200b5 = 2130837685;
    /**
     * 0x7f020003 = 2130837507 heads the fourth pair of runs: 0x7f0200ea–0x7f020103 first, then
     * 0x7f0200d0–0x7f0200e9.
     */
    public static final int resId7f020003 = 2130837507;
    public static final int resId7f0200ea = 2130837738;
    public static final int resId7f0200eb = 2130837739;
    public static final int resId7f0200ec = 2130837740;
    public static final int resId7f0200ed = 2130837741;
    public static final int resId7f0200ee = 2130837742;
    public static final int resId7f0200ef = 2130837743;
    public static final int resId7f0200f0 = 2130837744;
    public static final int resId7f0200f1 = 2130837745;
    public static final int resId7f0200f2 = 2130837746;
    public static final int resId7f0200f3 = 2130837747;
    public static final int resId7f0200f4 = 2130837748;
    public static final int resId7f0200f5 = 2130837749;
    public static final int resId7f0200f6 = 2130837750;
    public static final int resId7f0200f7 = 2130837751;
    public static final int resId7f0200f8 = 2130837752;
    public static final int resId7f0200f9 = 2130837753;
    public static final int resId7f0200fa = 2130837754;
    public static final int resId7f0200fb = 2130837755;
    public static final int resId7f0200fc = 2130837756;
    public static final int resId7f0200fd = 2130837757;
    public static final int resId7f0200fe = 2130837758;
    public static final int resId7f0200ff = 2130837759;
    public static final int resId7f020100 = 2130837760;
    public static final int resId7f020101 = 2130837761;
    public static final int resId7f020102 = 2130837762;
    public static final int resId7f020103 = 2130837763;
    /**
     * The lower run of the fourth pair. It starts at 2130837712, one past the last value of the
     * third pair's higher run.
     */
    public static final int resId7f0200d0 = 2130837712;
    public static final int resId7f0200d1 = 2130837713;
    public static final int resId7f0200d2 = 2130837714;
    public static final int resId7f0200d3 = 2130837715;
    public static final int resId7f0200d4 = 2130837716;
    public static final int resId7f0200d5 = 2130837717;
    public static final int resId7f0200d6 = 2130837718;
    public static final int resId7f0200d7 = 2130837719;
    public static final int resId7f0200d8 = 2130837720;
    public static final int resId7f0200d9 = 2130837721;
    public static final int resId7f0200da = 2130837722;
    public static final int resId7f0200db = 2130837723;
    public static final int resId7f0200dc = 2130837724;
    public static final int resId7f0200dd = 2130837725;
    public static final int resId7f0200de = 2130837726;
    public static final int resId7f0200df = 2130837727;
    /**
     * Blank finals, assigned 2130837728 and 2130837729 (0xe0 = 224, 0xe1 = 225).
     */
    public static final int resId7f0200e0;
    public static final int resId7f0200e1;
    public static final int resId7f0200e2 = 2130837730;
    public static final int resId7f0200e3 = 2130837731;
    public static final int resId7f0200e4 = 2130837732;
    public static final int resId7f0200e5 = 2130837733;
    public static final int resId7f0200e6 = 2130837734;
    public static final int resId7f0200e7 = 2130837735;
    public static final int resId7f0200e8 = 2130837736;
    public static final int resId7f0200e9 = 2130837737;
    /**
     * 0x7f020004 = 2130837508 heads the fifth pair of runs: 0x7f02011e–0x7f020137 first, then
     * 0x7f020104–0x7f02011d.
     */
    public static final int resId7f020004 = 2130837508;
    /**
     * A run can begin with a blank final. The static block gives this one 2130837504 + 286 (0x11e)
     * = 2130837790.
     */
    public static final int resId7f02011e;
    public static final int resId7f02011f = 2130837791;
    public static final int resId7f020120 = 2130837792;
    public static final int resId7f020121;
    public static final int resId7f020122;
    public static final int resId7f020123 = 2130837795;
    public static final int resId7f020124 = 2130837796;
    public static final int resId7f020125 = 2130837797;
    public static final int resId7f020126 = 2130837798;
    public static final int resId7f020127 = 2130837799;
    public static final int resId7f020128 = 2130837800;
    public static final int resId7f020129 = 2130837801;
    public static final int resId7f02012a = 2130837802;
    public static final int resId7f02012b = 2130837803;
    public static final int resId7f02012c = 2130837804;
    public static final int resId7f02012d = 2130837805;
    public static final int resId7f02012e = 2130837806;
    public static final int resId7f02012f = 2130837807;
    public static final int resId7f020130 = 2130837808;
    public static final int resId7f020131 = 2130837809;
    public static final int resId7f020132 = 2130837810;
    /**
     * Blank final; 0x133 = 307 gives 2130837811.
     */
    public static final int resId7f020133;
    public static final int resId7f020134 = 2130837812;
    public static final int resId7f020135 = 2130837813;
    public static final int resId7f020136 = 2130837814;
    public static final int resId7f020137 = 2130837815;
    public static final int resId7f020104 = 2130837764;
    /**
     * Blank final; 0x105 = 261 gives 2130837765. 0x7f020119 and 0x7f02011a below follow with
     * 2130837785 and 2130837786.
     */
    public static final int resId7f020105;
    public static final int resId7f020106 = 2130837766;
    public static final int resId7f020107 = 2130837767;
    public static final int resId7f020108 = 2130837768;
    public static final int resId7f020109 = 2130837769;
    public static final int resId7f02010a = 2130837770;
    public static final int resId7f02010b = 2130837771;
    public static final int resId7f02010c = 2130837772;
    public static final int resId7f02010d = 2130837773;
    public static final int resId7f02010e = 2130837774;
    public static final int resId7f02010f = 2130837775;
    public static final int resId7f020110 = 2130837776;
    public static final int resId7f020111 = 2130837777;
    public static final int resId7f020112 = 2130837778;
    public static final int resId7f020113 = 2130837779;
    public static final int resId7f020114 = 2130837780;
    public static final int resId7f020115 = 2130837781;
    public static final int resId7f020116 = 2130837782;
    public static final int resId7f020117 = 2130837783;
    public static final int resId7f020118 = 2130837784;
    public static final int resId7f020119;
    public static final int resId7f02011a;
    public static final int resId7f02011b = 2130837787;
    public static final int resId7f02011c = 2130837788;
    public static final int resId7f02011d = 2130837789;
    /**
     * 0x7f020005 = 2130837509 is the last lone low entry. After it comes a short run of only two
     * entries instead of 26.
     */
    public static final int resId7f020005 = 2130837509;
    /**
     * 0x138 = 312 gives 2130837816, and the next line, 0x139 = 313, gives 2130837817. That is the
     * largest value in the class and still below Integer.MAX_VALUE (2147483647), so every value is
     * a positive int.
     */
    public static final int resId7f020138 = 2130837816;
    public static final int resId7f020139 = 2130837817;
    /**
     * 0x7f020006 through 0x7f020019 (20 entries) close the gap between 0x7f020005 and the first
     * run at 0x7f02001a. Together, the numbered fields cover each entry from 0x7f020000 to
     * 0x7f020139 exactly once: 314 fields.
     */
    public static final int resId7f020006 = 2130837510;
    public static final int resId7f020007 = 2130837511;
    public static final int resId7f020008 = 2130837512;
    public static final int resId7f020009 = 2130837513;
    public static final int resId7f02000a = 2130837514;
    public static final int resId7f02000b = 2130837515;
    public static final int resId7f02000c = 2130837516;
    public static final int resId7f02000d = 2130837517;
    public static final int resId7f02000e = 2130837518;
    public static final int resId7f02000f = 2130837519;
    public static final int resId7f020010 = 2130837520;
    public static final int resId7f020011 = 2130837521;
    public static final int resId7f020012 = 2130837522;
    public static final int resId7f020013 = 2130837523;
    public static final int resId7f020014 = 2130837524;
    public static final int resId7f020015 = 2130837525;
    public static final int resId7f020016 = 2130837526;
    public static final int resId7f020017 = 2130837527;
    public static final int resId7f020018 = 2130837528;
    /**
     * The final numbered entry, 0x19 = 25, gives 2130837529, directly before the first declared
     * constant 0x7f02001a = 2130837530.
     */
    public static final int resId7f020019 = 2130837529;

    /**
     * Runs once, during class initialization. Java executes static initializers in source order,
     * so this block runs after every field initializer above and before the alias initializers
     * below. It assigns each of the 25 blank finals exactly once, using the same name-to-value
     * rule as the initialized fields. Adding a blank final above requires a matching line here, or
     * the class does not compile.
     */
    static
    {
        resId7f020084 = 2130837636;
        resId7f020085 = 2130837637;
        resId7f020089 = 2130837641;
        resId7f02008a = 2130837642;
        resId7f020071 = 2130837617;
        resId7f020076 = 2130837622;
        resId7f020077 = 2130837623;
        resId7f02007d = 2130837629;
        resId7f0200c2 = 2130837698;
        resId7f0200ca = 2130837706;
        resId7f0200cd = 2130837709;
        resId7f0200ce = 2130837710;
        resId7f0200cf = 2130837711;
        resId7f0200a7 = 2130837671;
        resId7f0200a8 = 2130837672;
        resId7f0200b4 = 2130837684;
        resId7f0200e0 = 2130837728;
        resId7f0200e1 = 2130837729;
        // 0x7f02011e is the first field of the fifth pair's higher run. Its value here,
        // 2130837790, matches its hex name just like the initialized fields.
        resId7f02011e = 2130837790;
        resId7f020121 = 2130837793;
        resId7f020122 = 2130837794;
        resId7f020133 = 2130837811;
        resId7f020105 = 2130837765;
        resId7f020119 = 2130837785;
        // The last assignment, 0x11a = 282 giving 2130837786. The order of these lines does not
        // matter, because each one sets a different field.
        resId7f02011a = 2130837786;
    }

    // Named resources the code reads: aliases of the aapt-made R.
    public static final int boughtIcon = R.drawable.icon_bought;
    /**
     * These aliases take their values from R.drawable, not from the numbered constants above. If a
     * drawable is renamed or removed, the matching line here stops compiling. Several aliases
     * point at the same drawable, so they hold equal values.
     */
    public static final int builtInCategoryIcon = R.drawable.built_in_category_icon;
    /**
     * This pair matches download_button_downloaded and download_button_not_downloaded below. The
     * same holds for cacheButtonRead and download_button_read, so both naming schemes give the
     * same images.
     */
    public static final int cacheButtonCached = R.drawable.action_downloaded;
    public static final int cacheButtonNotCached = R.drawable.action_download;
    public static final int cacheButtonRead = R.drawable.action_played;
    /**
     * One of five aliases of R.drawable.icon_bought, together with boughtIcon,
     * paid_channel_bought, paidBought and type_icon_bought. Changing what one of them points to
     * leaves the other four unchanged.
     */
    public static final int channel_bought = R.drawable.icon_bought;
    /**
     * One of five aliases of R.drawable.icon_paid, together with notBoughtIcon, paid_channel,
     * paidNotBought and type_icon_not_bought.
     */
    public static final int channel_not_bought = R.drawable.icon_paid;
    /**
     * Unlike the bought/paid pairs, the two clock aliases point at two different drawables,
     * clock_disabled and clock_enabled.
     */
    public static final int clock_disabled = R.drawable.clock_disabled;
    public static final int clock_enabled = R.drawable.clock_enabled;
    public static final int download_button_downloaded = R.drawable.action_downloaded;
    public static final int download_button_not_downloaded = R.drawable.action_download;
    public static final int download_button_read = R.drawable.action_played;
    /**
     * Holds the same value as pauseIcon, since both read R.drawable.btn_pause.
     */
    public static final int dq = R.drawable.btn_pause;
    /**
     * Holds the same value as playIcon, since both read R.drawable.btn_play.
     */
    public static final int dr = R.drawable.btn_play;
    /**
     * Each of menu_overflow_icon, player_expandable and secondBuiltInCategoryIcon is the only
     * alias of its drawable.
     */
    public static final int menu_overflow_icon = R.drawable.menu_overflow_icon;
    public static final int notBoughtIcon = R.drawable.icon_paid;
    public static final int paid_channel = R.drawable.icon_paid;
    public static final int paid_channel_bought = R.drawable.icon_bought;
    public static final int paidBought = R.drawable.icon_bought;
    public static final int paidNotBought = R.drawable.icon_paid;
    public static final int pauseIcon = R.drawable.btn_pause;
    public static final int player_expandable = R.drawable.player_expandable;
    public static final int playIcon = R.drawable.btn_play;
    public static final int secondBuiltInCategoryIcon = R.drawable.second_built_in_category_icon;
    public static final int type_icon_bought = R.drawable.icon_bought;
    /**
     * The last alias. Like type_icon_bought just above, it shares its value with four other
     * fields.
     */
    public static final int type_icon_not_bought = R.drawable.icon_paid;
}
