package com.altatro.ting;

/**
 * Resource id constants.
 */
public final class PrimaryResourceIds {
    /**
     * Each constant's value, written in hexadecimal, is the eight digits after RES_. For example,
     * RES_7F0B005B holds 2131427419, which is 0x7F0B0000 (2131427328) plus 0x5B (91). Keep that
     * match when adding or changing an entry. The compiler does not check it, and the name is the
     * only place the number appears in readable form.
     */
    public static final int RES_7F0B005B;
    /**
     * Every value in this class has the upper 16 bits 0x7F0B, so the whole set lies between
     * 0x7F0B0000 and 0x7F0B013B, which is 2131427328 to 2131427643. SecondaryResourceIds uses the
     * upper half 0x7F0C, so no value here can equal one there. The two bases differ by exactly
     * 65536.
     */
    public static final int RES_7F0B00C9;
    /**
     * With the upper half at 0x7F0B, every value stays below Integer.MAX_VALUE (0x7FFFFFFF, or
     * 2147483647), so each fits in an int as a positive decimal literal. A number whose top bit is
     * set would turn negative in an int.
     */
    public static final int RES_7F0B00BB;
    /**
     * Declarations follow no numeric order, and neither do the assignments in the static block, so
     * search for a number by its hex spelling in the name. Nothing stops two names from holding
     * the same value; the name-equals-hex rule is what keeps the values distinct.
     */
    public static final int RES_7F0B0106;
    /**
     * This field and every other field here declared without a value is a blank final. It must be
     * assigned exactly once in the static block below. Dropping its assignment, or assigning it a
     * second time, stops the class from compiling.
     */
    public static final int RES_7F0B0040;
    public static final int RES_7F0B005A;
    public static final int RES_7F0B00B2;
    public static final int RES_7F0B002A;
    public static final int RES_7F0B002B;
    public static final int RES_7F0B00BC;
    public static final int RES_7F0B0043;
    /**
     * A field given its value in the declaration, like this one, is a compile-time constant:
     * 2131427572 is 0x7F0B0000 plus 0xF4 (244). Other classes copy such a number into their own
     * bytecode when they compile. They can use it as a switch case label, and reading it does not
     * initialize this class. A changed value reaches those classes only after they are recompiled.
     */
    public static final int RES_7F0B00F4 = 2131427572;
    public static final int RES_7F0B00F5 = 2131427573;
    /**
     * A blank final like this one, set only in the static block, is not a constant expression to
     * other classes. It cannot serve as a switch case label, and reading it from outside triggers
     * this class's static initialization. Moving a field between the two styles changes these
     * rules for every class that reads it.
     */
    public static final int RES_7F0B003C;
    public static final int RES_7F0B00C8;
    public static final int RES_7F0B00B9;
    public static final int RES_7F0B00BA;
    public static final int RES_7F0B00F9;
    public static final int RES_7F0B00FA;
    public static final int RES_7F0B00FB;
    public static final int RES_7F0B00FC;
    public static final int RES_7F0B00F6;
    public static final int RES_7F0B00F3 = 2131427571;
    public static final int RES_7F0B003B;
    public static final int RES_7F0B00B1;
    public static final int RES_7F0B00B0;
    public static final int RES_7F0B0013;
    public static final int RES_7F0B0125;
    public static final int RES_7F0B0124;
    public static final int RES_7F0B0086;
    public static final int RES_7F0B0085;
    public static final int RES_7F0B008B;
    public static final int RES_7F0B0035;
    public static final int RES_7F0B0087;
    public static final int RES_7F0B0088;
    /**
     * This value is 2131427328 plus 0x89 (137), giving 2131427465. It is one of the few fields
     * between 0x7F0B0085 and 0x7F0B008F that is initialized in place; its neighbours are set in
     * the static block.
     */
    public static final int RES_7F0B0089 = 2131427465;
    public static final int RES_7F0B008F;
    public static final int RES_7F0B00CF;
    public static final int RES_7F0B00D1;
    public static final int RES_7F0B00D0;
    public static final int RES_7F0B009F;
    public static final int RES_7F0B00C5 = 2131427525;
    public static final int RES_7F0B0095;
    public static final int RES_7F0B00F2 = 2131427570;
    public static final int RES_7F0B00ED = 2131427565;
    public static final int RES_7F0B00EC = 2131427564;
    public static final int RES_7F0B00F1;
    public static final int RES_7F0B00F0;
    public static final int RES_7F0B00EF;
    public static final int RES_7F0B00EE;
    public static final int RES_7F0B00C6;
    public static final int RES_7F0B0038;
    public static final int RES_7F0B0127;
    public static final int RES_7F0B0011;
    public static final int RES_7F0B0010;
    public static final int RES_7F0B00B3;
    public static final int RES_7F0B0114;
    public static final int RES_7F0B0057;
    public static final int RES_7F0B0058;
    public static final int RES_7F0B0056;
    public static final int RES_7F0B0034;
    public static final int RES_7F0B0051;
    public static final int RES_7F0B0052;
    public static final int RES_7F0B0053;
    public static final int RES_7F0B0055;
    public static final int RES_7F0B004F;
    public static final int RES_7F0B0050;
    public static final int RES_7F0B0059;
    public static final int RES_7F0B0054;
    public static final int RES_7F0B0116 = 2131427606;
    public static final int RES_7F0B00D2;
    public static final int RES_7F0B00D3;
    public static final int RES_7F0B00C1;
    public static final int RES_7F0B00BF;
    public static final int RES_7F0B00C2;
    public static final int RES_7F0B00C3;
    public static final int RES_7F0B00C0;
    public static final int RES_7F0B00BD;
    public static final int RES_7F0B00BE;
    public static final int RES_7F0B00E5;
    public static final int RES_7F0B004E;
    public static final int RES_7F0B0048 = 2131427400;
    public static final int RES_7F0B0107 = 2131427591;
    public static final int RES_7F0B0047;
    public static final int RES_7F0B000F = 2131427343;
    public static final int RES_7F0B011D = 2131427613;
    public static final int RES_7F0B011C = 2131427612;
    public static final int RES_7F0B011B;
    public static final int RES_7F0B0120;
    public static final int RES_7F0B011F;
    public static final int RES_7F0B0119;
    public static final int RES_7F0B0118;
    public static final int RES_7F0B011A;
    public static final int RES_7F0B011E;
    public static final int RES_7F0B006E = 2131427438;
    public static final int RES_7F0B0105 = 2131427589;
    public static final int RES_7F0B0126;
    public static final int RES_7F0B001A;
    public static final int RES_7F0B0017;
    public static final int RES_7F0B0018;
    public static final int RES_7F0B00DB;
    public static final int RES_7F0B00DA = 2131427546;
    public static final int RES_7F0B0132;
    public static final int RES_7F0B0134;
    public static final int RES_7F0B0133;
    public static final int RES_7F0B006A;
    public static final int RES_7F0B003E;
    public static final int RES_7F0B003D;
    public static final int RES_7F0B0128;
    public static final int RES_7F0B012A;
    public static final int RES_7F0B0129;
    public static final int RES_7F0B012B;
    public static final int RES_7F0B012C;
    public static final int RES_7F0B012D;
    public static final int RES_7F0B00DE;
    public static final int RES_7F0B00EA = 2131427562;
    public static final int RES_7F0B00EB = 2131427563;
    public static final int RES_7F0B00E3;
    public static final int RES_7F0B00E2;
    public static final int RES_7F0B00E1;
    public static final int RES_7F0B00E0;
    public static final int RES_7F0B00DF;
    public static final int RES_7F0B00DC;
    public static final int RES_7F0B00DD;
    public static final int RES_7F0B006D = 2131427437;
    public static final int RES_7F0B0092;
    public static final int RES_7F0B0093;
    public static final int RES_7F0B0091 = 2131427473;
    public static final int RES_7F0B004C;
    public static final int RES_7F0B0099;
    public static final int RES_7F0B00CE;
    public static final int RES_7F0B004D;
    public static final int RES_7F0B00E4;
    public static final int RES_7F0B0112;
    public static final int RES_7F0B0113;
    public static final int RES_7F0B005E;
    public static final int RES_7F0B0049;
    public static final int RES_7F0B0065;
    public static final int RES_7F0B0063;
    public static final int RES_7F0B0062;
    public static final int RES_7F0B0064;
    public static final int RES_7F0B0068;
    public static final int RES_7F0B0066;
    public static final int RES_7F0B0067;
    public static final int RES_7F0B005F;
    public static final int RES_7F0B0061;
    public static final int RES_7F0B0060 = 2131427424;
    public static final int RES_7F0B0136;
    public static final int RES_7F0B0135;
    public static final int RES_7F0B0137;
    public static final int RES_7F0B0138;
    /**
     * This is the highest value in the class: 2131427328 plus 0x13B (315) gives 2131427643. An
     * entry above it would widen the range noted at the top of the class.
     */
    public static final int RES_7F0B013B = 2131427643;
    public static final int RES_7F0B0139;
    public static final int RES_7F0B013A;
    public static final int RES_7F0B0078;
    public static final int RES_7F0B0077;
    public static final int RES_7F0B0084;
    public static final int RES_7F0B007A;
    public static final int RES_7F0B0082;
    public static final int RES_7F0B0036;
    public static final int RES_7F0B008A;
    public static final int RES_7F0B0039;
    public static final int RES_7F0B0096;
    public static final int RES_7F0B0037;
    public static final int RES_7F0B003A;
    public static final int RES_7F0B0102 = 2131427586;
    public static final int RES_7F0B0103 = 2131427587;
    public static final int RES_7F0B0115;
    public static final int RES_7F0B010C;
    public static final int RES_7F0B0015 = 2131427349;
    public static final int RES_7F0B0122;
    public static final int RES_7F0B00AF;
    public static final int RES_7F0B00B8 = 2131427512;
    public static final int RES_7F0B0045;
    public static final int RES_7F0B00AE;
    public static final int RES_7F0B0044;
    public static final int RES_7F0B0108;
    public static final int RES_7F0B00FE;
    public static final int RES_7F0B0042;
    public static final int RES_7F0B00E6 = 2131427558;
    public static final int RES_7F0B00E7;
    public static final int RES_7F0B0111 = 2131427601;
    public static final int RES_7F0B0110 = 2131427600;
    public static final int RES_7F0B010E = 2131427598;
    public static final int RES_7F0B010D = 2131427597;
    /**
     * This is the lowest value in the class. Its low half is 0x0000, so it equals the base itself:
     * 0x7F0B is 32523, and 32523 × 65536 = 2131427328.
     */
    public static final int RES_7F0B0000 = 2131427328;
    public static final int RES_7F0B009B;
    public static final int RES_7F0B00B6 = 2131427510;
    public static final int RES_7F0B00AA;
    public static final int RES_7F0B00A8;
    public static final int RES_7F0B00AB;
    public static final int RES_7F0B00A4;
    public static final int RES_7F0B009E;
    public static final int RES_7F0B00A6;
    public static final int RES_7F0B00A5;
    public static final int RES_7F0B00A3;
    public static final int RES_7F0B00A2;
    public static final int RES_7F0B009D;
    public static final int RES_7F0B0069;
    public static final int RES_7F0B009C;
    public static final int RES_7F0B0019;
    public static final int RES_7F0B00AC;
    public static final int RES_7F0B0090 = 2131427472;
    public static final int RES_7F0B004A;
    public static final int RES_7F0B008E = 2131427470;
    public static final int RES_7F0B0046;
    public static final int RES_7F0B0024;
    public static final int RES_7F0B001E = 2131427358;
    public static final int RES_7F0B001D = 2131427357;
    public static final int RES_7F0B0020;
    public static final int RES_7F0B001C = 2131427356;
    public static final int RES_7F0B0023;
    public static final int RES_7F0B0081;
    public static final int RES_7F0B007B;
    public static final int RES_7F0B0080;
    public static final int RES_7F0B0079;
    public static final int RES_7F0B0072;
    public static final int RES_7F0B0070;
    public static final int RES_7F0B0076;
    public static final int RES_7F0B0083;
    public static final int RES_7F0B007C;
    public static final int RES_7F0B007D;
    public static final int RES_7F0B007E;
    public static final int RES_7F0B007F;
    public static final int RES_7F0B0074;
    public static final int RES_7F0B0075;
    public static final int RES_7F0B0071;
    public static final int RES_7F0B0073;
    public static final int RES_7F0B0123 = 2131427619;
    public static final int RES_7F0B0014 = 2131427348;
    public static final int RES_7F0B00C7;
    public static final int RES_7F0B0104 = 2131427588;
    public static final int RES_7F0B0117 = 2131427607;
    public static final int RES_7F0B00A0;
    public static final int RES_7F0B00A1;
    public static final int RES_7F0B00A9;
    public static final int RES_7F0B00A7;
    public static final int RES_7F0B009A;
    public static final int RES_7F0B0001 = 2131427329;
    public static final int RES_7F0B00D6;
    public static final int RES_7F0B00D5;
    public static final int RES_7F0B0130;
    public static final int RES_7F0B0131;
    public static final int RES_7F0B012E;
    public static final int RES_7F0B012F;
    public static final int RES_7F0B006F = 2131427439;
    public static final int RES_7F0B00AD;
    public static final int RES_7F0B00D8;
    public static final int RES_7F0B00D4;
    public static final int RES_7F0B00B7;
    public static final int RES_7F0B010A;
    public static final int RES_7F0B005C;
    public static final int RES_7F0B00B5;
    public static final int RES_7F0B00D7;
    public static final int RES_7F0B0109;
    public static final int RES_7F0B010F;
    public static final int RES_7F0B00E9;
    public static final int RES_7F0B010B;
    public static final int RES_7F0B0094;
    public static final int RES_7F0B00CB;
    public static final int RES_7F0B004B;
    public static final int RES_7F0B008D = 2131427469;
    public static final int RES_7F0B00E8;
    public static final int RES_7F0B00D9 = 2131427545;
    public static final int RES_7F0B0012;
    public static final int RES_7F0B0021;
    public static final int RES_7F0B0022;
    public static final int RES_7F0B001F = 2131427359;
    public static final int RES_7F0B0029;
    public static final int RES_7F0B0028;
    public static final int RES_7F0B0025;
    public static final int RES_7F0B002E;
    public static final int RES_7F0B0033;
    public static final int RES_7F0B002F;
    public static final int RES_7F0B0032;
    public static final int RES_7F0B002C;
    public static final int RES_7F0B0031;
    public static final int RES_7F0B002D;
    public static final int RES_7F0B0030;
    public static final int RES_7F0B0027;
    public static final int RES_7F0B0026;
    public static final int RES_7F0B00CD;
    public static final int RES_7F0B0097;
    public static final int RES_7F0B00CC;
    public static final int RES_7F0B0098 = 2131427480;
    public static final int RES_7F0B008C;
    public static final int RES_7F0B001B;
    public static final int RES_7F0B00B4;
    public static final int RES_7F0B006B;
    public static final int RES_7F0B006C;
    public static final int RES_7F0B005D;
    /**
     * The run of in-place constants from 0x7F0B0002 to 0x7F0B000E covers consecutive numbers,
     * 2131427330 to 2131427342. It is listed out of order, so check the hex in each name rather
     * than the position when adding one between them.
     */
    public static final int RES_7F0B0002 = 2131427330;
    public static final int RES_7F0B0016 = 2131427350;
    public static final int RES_7F0B00FF = 2131427583;
    public static final int RES_7F0B0101;
    public static final int RES_7F0B0100;
    public static final int RES_7F0B0003 = 2131427331;
    public static final int RES_7F0B0005 = 2131427333;
    public static final int RES_7F0B0004 = 2131427332;
    public static final int RES_7F0B0007 = 2131427335;
    public static final int RES_7F0B000C = 2131427340;
    public static final int RES_7F0B000B = 2131427339;
    public static final int RES_7F0B000A = 2131427338;
    public static final int RES_7F0B000D = 2131427341;
    public static final int RES_7F0B000E = 2131427342;
    public static final int RES_7F0B0006 = 2131427334;
    public static final int RES_7F0B0008 = 2131427336;
    public static final int RES_7F0B0009 = 2131427337;
    public static final int RES_7F0B0121 = 2131427617;
    public static final int RES_7F0B00C4 = 2131427524;
    public static final int RES_7F0B00FD;
    public static final int RES_7F0B003F;
    public static final int RES_7F0B00F8 = 2131427576;
    public static final int RES_7F0B00F7 = 2131427575;
    public static final int RES_7F0B00CA;
    public static final int RES_7F0B0041;

    static {
        // This block runs once, when the class is first initialized, for example on the first read
        // of a field assigned here. No assignment reads another field, so the order of the lines
        // has no effect on the results. Each blank final declared above must appear here exactly
        // once, with the value its name spells in hex. Here 0x5B (91) gives 2131427419.
        RES_7F0B005B = 2131427419;
        RES_7F0B00C9 = 2131427529;
        RES_7F0B00BB = 2131427515;
        RES_7F0B0106 = 2131427590;
        RES_7F0B0040 = 2131427392;
        RES_7F0B005A = 2131427418;
        RES_7F0B00B2 = 2131427506;
        RES_7F0B002A = 2131427370;
        RES_7F0B002B = 2131427371;
        RES_7F0B00BC = 2131427516;
        RES_7F0B0043 = 2131427395;
        RES_7F0B003C = 2131427388;
        RES_7F0B00C8 = 2131427528;
        RES_7F0B00B9 = 2131427513;
        RES_7F0B00BA = 2131427514;
        RES_7F0B00F9 = 2131427577;
        RES_7F0B00FA = 2131427578;
        RES_7F0B00FB = 2131427579;
        RES_7F0B00FC = 2131427580;
        RES_7F0B00F6 = 2131427574;
        RES_7F0B003B = 2131427387;
        RES_7F0B00B1 = 2131427505;
        RES_7F0B00B0 = 2131427504;
        RES_7F0B0013 = 2131427347;
        RES_7F0B0125 = 2131427621;
        RES_7F0B0124 = 2131427620;
        RES_7F0B0086 = 2131427462;
        RES_7F0B0085 = 2131427461;
        RES_7F0B008B = 2131427467;
        RES_7F0B0035 = 2131427381;
        RES_7F0B0087 = 2131427463;
        RES_7F0B0088 = 2131427464;
        RES_7F0B008F = 2131427471;
        RES_7F0B00CF = 2131427535;
        RES_7F0B00D1 = 2131427537;
        RES_7F0B00D0 = 2131427536;
        RES_7F0B009F = 2131427487;
        RES_7F0B0095 = 2131427477;
        RES_7F0B00F1 = 2131427569;
        RES_7F0B00F0 = 2131427568;
        RES_7F0B00EF = 2131427567;
        RES_7F0B00EE = 2131427566;
        RES_7F0B00C6 = 2131427526;
        RES_7F0B0038 = 2131427384;
        RES_7F0B0127 = 2131427623;
        RES_7F0B0011 = 2131427345;
        RES_7F0B0010 = 2131427344;
        RES_7F0B00B3 = 2131427507;
        RES_7F0B0114 = 2131427604;
        RES_7F0B0057 = 2131427415;
        RES_7F0B0058 = 2131427416;
        RES_7F0B0056 = 2131427414;
        RES_7F0B0034 = 2131427380;
        RES_7F0B0051 = 2131427409;
        RES_7F0B0052 = 2131427410;
        RES_7F0B0053 = 2131427411;
        RES_7F0B0055 = 2131427413;
        RES_7F0B004F = 2131427407;
        RES_7F0B0050 = 2131427408;
        RES_7F0B0059 = 2131427417;
        RES_7F0B0054 = 2131427412;
        RES_7F0B00D2 = 2131427538;
        RES_7F0B00D3 = 2131427539;
        RES_7F0B00C1 = 2131427521;
        RES_7F0B00BF = 2131427519;
        RES_7F0B00C2 = 2131427522;
        RES_7F0B00C3 = 2131427523;
        RES_7F0B00C0 = 2131427520;
        RES_7F0B00BD = 2131427517;
        RES_7F0B00BE = 2131427518;
        RES_7F0B00E5 = 2131427557;
        RES_7F0B004E = 2131427406;
        RES_7F0B0047 = 2131427399;
        RES_7F0B011B = 2131427611;
        RES_7F0B0120 = 2131427616;
        RES_7F0B011F = 2131427615;
        RES_7F0B0119 = 2131427609;
        RES_7F0B0118 = 2131427608;
        RES_7F0B011A = 2131427610;
        RES_7F0B011E = 2131427614;
        RES_7F0B0126 = 2131427622;
        RES_7F0B001A = 2131427354;
        RES_7F0B0017 = 2131427351;
        RES_7F0B0018 = 2131427352;
        RES_7F0B00DB = 2131427547;
        RES_7F0B0132 = 2131427634;
        RES_7F0B0134 = 2131427636;
        RES_7F0B0133 = 2131427635;
        RES_7F0B006A = 2131427434;
        RES_7F0B003E = 2131427390;
        RES_7F0B003D = 2131427389;
        RES_7F0B0128 = 2131427624;
        RES_7F0B012A = 2131427626;
        RES_7F0B0129 = 2131427625;
        RES_7F0B012B = 2131427627;
        RES_7F0B012C = 2131427628;
        RES_7F0B012D = 2131427629;
        RES_7F0B00DE = 2131427550;
        RES_7F0B00E3 = 2131427555;
        RES_7F0B00E2 = 2131427554;
        RES_7F0B00E1 = 2131427553;
        RES_7F0B00E0 = 2131427552;
        RES_7F0B00DF = 2131427551;
        RES_7F0B00DC = 2131427548;
        RES_7F0B00DD = 2131427549;
        RES_7F0B0092 = 2131427474;
        RES_7F0B0093 = 2131427475;
        RES_7F0B004C = 2131427404;
        RES_7F0B0099 = 2131427481;
        RES_7F0B00CE = 2131427534;
        RES_7F0B004D = 2131427405;
        RES_7F0B00E4 = 2131427556;
        RES_7F0B0112 = 2131427602;
        RES_7F0B0113 = 2131427603;
        RES_7F0B005E = 2131427422;
        RES_7F0B0049 = 2131427401;
        RES_7F0B0065 = 2131427429;
        RES_7F0B0063 = 2131427427;
        RES_7F0B0062 = 2131427426;
        RES_7F0B0064 = 2131427428;
        RES_7F0B0068 = 2131427432;
        RES_7F0B0066 = 2131427430;
        RES_7F0B0067 = 2131427431;
        RES_7F0B005F = 2131427423;
        RES_7F0B0061 = 2131427425;
        RES_7F0B0136 = 2131427638;
        RES_7F0B0135 = 2131427637;
        RES_7F0B0137 = 2131427639;
        RES_7F0B0138 = 2131427640;
        RES_7F0B0139 = 2131427641;
        RES_7F0B013A = 2131427642;
        RES_7F0B0078 = 2131427448;
        RES_7F0B0077 = 2131427447;
        RES_7F0B0084 = 2131427460;
        RES_7F0B007A = 2131427450;
        RES_7F0B0082 = 2131427458;
        RES_7F0B0036 = 2131427382;
        RES_7F0B008A = 2131427466;
        RES_7F0B0039 = 2131427385;
        RES_7F0B0096 = 2131427478;
        RES_7F0B0037 = 2131427383;
        RES_7F0B003A = 2131427386;
        RES_7F0B0115 = 2131427605;
        RES_7F0B010C = 2131427596;
        RES_7F0B0122 = 2131427618;
        RES_7F0B00AF = 2131427503;
        RES_7F0B0045 = 2131427397;
        RES_7F0B00AE = 2131427502;
        RES_7F0B0044 = 2131427396;
        RES_7F0B0108 = 2131427592;
        RES_7F0B00FE = 2131427582;
        RES_7F0B0042 = 2131427394;
        RES_7F0B00E7 = 2131427559;
        RES_7F0B009B = 2131427483;
        RES_7F0B00AA = 2131427498;
        RES_7F0B00A8 = 2131427496;
        RES_7F0B00AB = 2131427499;
        RES_7F0B00A4 = 2131427492;
        RES_7F0B009E = 2131427486;
        RES_7F0B00A6 = 2131427494;
        RES_7F0B00A5 = 2131427493;
        RES_7F0B00A3 = 2131427491;
        RES_7F0B00A2 = 2131427490;
        RES_7F0B009D = 2131427485;
        RES_7F0B0069 = 2131427433;
        RES_7F0B009C = 2131427484;
        RES_7F0B0019 = 2131427353;
        RES_7F0B00AC = 2131427500;
        RES_7F0B004A = 2131427402;
        RES_7F0B0046 = 2131427398;
        RES_7F0B0024 = 2131427364;
        RES_7F0B0020 = 2131427360;
        RES_7F0B0023 = 2131427363;
        RES_7F0B0081 = 2131427457;
        RES_7F0B007B = 2131427451;
        RES_7F0B0080 = 2131427456;
        RES_7F0B0079 = 2131427449;
        RES_7F0B0072 = 2131427442;
        RES_7F0B0070 = 2131427440;
        RES_7F0B0076 = 2131427446;
        RES_7F0B0083 = 2131427459;
        RES_7F0B007C = 2131427452;
        RES_7F0B007D = 2131427453;
        RES_7F0B007E = 2131427454;
        RES_7F0B007F = 2131427455;
        RES_7F0B0074 = 2131427444;
        RES_7F0B0075 = 2131427445;
        RES_7F0B0071 = 2131427441;
        RES_7F0B0073 = 2131427443;
        RES_7F0B00C7 = 2131427527;
        RES_7F0B00A0 = 2131427488;
        RES_7F0B00A1 = 2131427489;
        RES_7F0B00A9 = 2131427497;
        RES_7F0B00A7 = 2131427495;
        RES_7F0B009A = 2131427482;
        RES_7F0B00D6 = 2131427542;
        RES_7F0B00D5 = 2131427541;
        RES_7F0B0130 = 2131427632;
        RES_7F0B0131 = 2131427633;
        RES_7F0B012E = 2131427630;
        RES_7F0B012F = 2131427631;
        RES_7F0B00AD = 2131427501;
        RES_7F0B00D8 = 2131427544;
        RES_7F0B00D4 = 2131427540;
        RES_7F0B00B7 = 2131427511;
        RES_7F0B010A = 2131427594;
        RES_7F0B005C = 2131427420;
        RES_7F0B00B5 = 2131427509;
        RES_7F0B00D7 = 2131427543;
        RES_7F0B0109 = 2131427593;
        RES_7F0B010F = 2131427599;
        RES_7F0B00E9 = 2131427561;
        RES_7F0B010B = 2131427595;
        RES_7F0B0094 = 2131427476;
        RES_7F0B00CB = 2131427531;
        RES_7F0B004B = 2131427403;
        RES_7F0B00E8 = 2131427560;
        RES_7F0B0012 = 2131427346;
        RES_7F0B0021 = 2131427361;
        RES_7F0B0022 = 2131427362;
        RES_7F0B0029 = 2131427369;
        RES_7F0B0028 = 2131427368;
        RES_7F0B0025 = 2131427365;
        RES_7F0B002E = 2131427374;
        RES_7F0B0033 = 2131427379;
        RES_7F0B002F = 2131427375;
        RES_7F0B0032 = 2131427378;
        RES_7F0B002C = 2131427372;
        RES_7F0B0031 = 2131427377;
        RES_7F0B002D = 2131427373;
        RES_7F0B0030 = 2131427376;
        RES_7F0B0027 = 2131427367;
        RES_7F0B0026 = 2131427366;
        RES_7F0B00CD = 2131427533;
        RES_7F0B0097 = 2131427479;
        RES_7F0B00CC = 2131427532;
        RES_7F0B008C = 2131427468;
        RES_7F0B001B = 2131427355;
        RES_7F0B00B4 = 2131427508;
        RES_7F0B006B = 2131427435;
        RES_7F0B006C = 2131427436;
        RES_7F0B005D = 2131427421;
        RES_7F0B0101 = 2131427585;
        RES_7F0B0100 = 2131427584;
        RES_7F0B00FD = 2131427581;
        RES_7F0B003F = 2131427391;
        RES_7F0B00CA = 2131427530;
        // This is the last assignment. Every blank final is set by the time the block ends, so
        // code that reads any field after class initialization sees the final number, never the
        // default 0.
        RES_7F0B0041 = 2131427393;
    }
}
