/*
 * Collects integer constants and int arrays laid out like an Android R.styleable table. Each array
 * lists attribute resource ids, and the small int constants are positions within such arrays,
 * which is how a TypedArray from obtainStyledAttributes is read. The one non-literal field,
 * countIndicatorAttrs, points at the aapt-made R.styleable.CountIndicatorView array, so this class
 * cannot finish initialising unless that R class is present. Every value is fixed when the class
 * initialises, and no code here changes it.
 */
package com.altatro.ting;

/**
 * The class is final and has only static members, so it works purely as a lookup table, with no
 * instance state and no call order to respect.
 */
public final class ResourceIds {
  /**
   * These int fields are compile-time constants, so Java copies their values into every class that
   * reads them. After a value changes, each class that uses it must be recompiled or it keeps the
   * old number.
   */
  public static final int resIdA = 10;
  public static final int resIdB = 16;
  public static final int resIdC = 18;
  public static final int resIdD = 11;
  public static final int resIdE = 6;
  public static final int resIdF = 17;
  public static final int resIdG = 15;
  public static final int resIdH = 9;
  public static final int resIdI = 1;
  public static final int resIdJ = 8;
  /**
   * Values repeat across fields: resIdK, resIdM, resIdS and others all hold 0, because each is a
   * position within its own array rather than a unique id. Never use one as a key to tell
   * resources apart.
   */
  public static final int resIdK = 0;
  public static final int resIdM = 0;
  public static final int resIdO = 2;
  public static final int resIdP = 3;
  public static final int resIdQ = 4;
  public static final int resIdR = 1;
  public static final int resIdS = 0;
  public static final int resIdU = 0;
  public static final int resIdV = 2;
  public static final int resIdW = 1;
  public static final int resIdY = 5;
  public static final int resIdZ = 0;
  public static final int resIdaA = 6;
  public static final int resIdaB = 0;
  public static final int resIdaC = 7;
  public static final int resIdaD = 2;
  public static final int resIdaE = 5;
  public static final int resIdaG = 2;
  public static final int resIdaH = 1;
  public static final int resIdaI = 0;
  public static final int resIdaJ = 3;
  public static final int resIdaK = 4;
  public static final int resIdaM = 5;
  public static final int resIdaN = 1;
  public static final int resIdaO = 6;
  public static final int resIdaP = 4;
  public static final int resIdaQ = 0;
  public static final int resIdaR = 2;
  public static final int resIdaS = 7;
  public static final int resIdaT = 3;
  public static final int resIdaV = 9;
  public static final int resIdaW = 10;
  public static final int resIdaX = 8;
  public static final int resIdaY = 6;
  public static final int resIdaZ = 5;
  public static final int resIdaa = 1;
  public static final int resIdab = 3;
  public static final int resIdac = 4;
  public static final int resIdad = 2;
  public static final int resIdaf = 14;
  public static final int resIdag = 16;
  public static final int resIdah = 15;
  public static final int resIdai = 9;
  public static final int resIdaj = 11;
  public static final int resIdak = 3;
  public static final int resIdal = 1;
  public static final int resIdam = 0;
  public static final int resIdan = 2;
  public static final int resIdao = 5;
  public static final int resIdap = 10;
  public static final int resIdaq = 12;
  public static final int resIdar = 6;
  public static final int resIdas = 13;
  public static final int resIdat = 7;
  public static final int resIdau = 8;
  public static final int resIdav = 4;
  public static final int resIdax = 3;
  public static final int resIday = 1;
  public static final int resIdaz = 4;
  public static final int resIdb = 0;
  /**
   * The resIdb block switches to a much wider range, with values up to 66 instead of the single
   * digits and teens above. A constant from this block used against a short array would read past
   * its end.
   */
  public static final int resIdbA = 45;
  public static final int resIdbB = 46;
  public static final int resIdbC = 47;
  public static final int resIdbD = 56;
  public static final int resIdbE = 31;
  public static final int resIdbF = 32;
  public static final int resIdbG = 42;
  public static final int resIdbH = 33;
  public static final int resIdbI = 37;
  public static final int resIdbJ = 38;
  public static final int resIdbK = 34;
  public static final int resIdbL = 35;
  public static final int resIdbM = 39;
  public static final int resIdbN = 40;
  public static final int resIdbO = 36;
  public static final int resIdbP = 21;
  public static final int resIdbQ = 30;
  public static final int resIdbR = 29;
  public static final int resIdbS = 23;
  public static final int resIdbT = 48;
  public static final int resIdbU = 44;
  public static final int resIdbV = 43;
  public static final int resIdbW = 25;
  public static final int resIdbX = 24;
  public static final int resIdbY = 26;
  public static final int resIdbZ = 27;
  public static final int resIdba = 2;
  public static final int resIdbb = 1;
  public static final int resIdbc = 3;
  public static final int resIdbd = 7;
  public static final int resIdbe = 53;
  public static final int resIdbf = 52;
  public static final int resIdbg = 11;
  public static final int resIdbh = 12;
  public static final int resIdbi = 15;
  public static final int resIdbj = 14;
  public static final int resIdbk = 17;
  public static final int resIdbl = 19;
  public static final int resIdbm = 18;
  public static final int resIdbn = 16;
  public static final int resIdbo = 13;
  public static final int resIdbp = 4;
  public static final int resIdbq = 58;
  /**
   * resIdbr holds 66, the largest position in the table, so any array indexed with it needs at
   * least 67 entries. styleableaU, with exactly 67, is the only array here that long.
   */
  public static final int resIdbr = 66;
  public static final int resIdbs = 65;
  public static final int resIdbt = 0;
  public static final int resIdbu = 20;
  public static final int resIdbv = 51;
  public static final int resIdbw = 55;
  public static final int resIdbx = 57;
  public static final int resIdby = 54;
  public static final int resIdbz = 64;
  public static final int resIdc = 4;
  public static final int resIdca = 28;
  public static final int resIdcb = 41;
  public static final int resIdcc = 60;
  public static final int resIdcd = 61;
  public static final int resIdce = 62;
  public static final int resIdcf = 22;
  public static final int resIdcg = 49;
  public static final int resIdch = 50;
  public static final int resIdci = 59;
  public static final int resIdcj = 63;
  public static final int resIdcl = 0;
  public static final int resIdd = 1;
  public static final int resIde = 2;
  public static final int resIdf = 3;
  public static final int resIdg = 5;
  public static final int resIdh = 6;
  public static final int resIdj = 5;
  public static final int resIdk = 7;
  public static final int resIdl = 6;
  public static final int resIdm = 2;
  public static final int resIdn = 3;
  public static final int resIdo = 4;
  public static final int resIdp = 0;
  public static final int resIdq = 1;
  public static final int resIds = 2;
  public static final int resIdt = 3;
  public static final int resIdu = 12;
  public static final int resIdv = 13;
  public static final int resIdw = 7;
  public static final int resIdx = 5;
  public static final int resIdy = 4;
  public static final int resIdz = 14;
  /**
   * Each styleable array is final only as a reference, so its elements can still be written, and
   * all readers share the same array; treat the contents as read-only.
   */
  public static final int[] styleablea = new int[] { 
    16842965, 2130772074, 2130772075, 2130772076, 2130772077, 
    2130772078, 2130772079 };
  public static final int[] styleablei = new int[] { 
    2130772066, 2130772067, 2130772068, 2130772069, 2130772070, 
    2130772071, 2130772072, 2130772073 };
  /**
   * The first five ids match styleableN entry for entry, so positions 0 to 4 mean the same
   * attribute in both arrays. The two arrays part from the sixth entry on.
   */
  public static final int[] styleabler = new int[] { 
    2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 
    2130771973, 2130772040, 2130772041, 2130772042, 2130772043, 
    2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 
    2130772049, 2130772050, 2130772051, 2130772052 };
  /**
   * One-entry arrays such as this one and styleableck can only be read at position 0.
   */
  public static final int[] styleableL = new int[] { 
    16843071 };
  public static final int[] styleableN = new int[] { 
    2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
  public static final int[] styleableT = new int[] { 
    16842964, 2130772061, 2130772062 };
  public static final int[] styleableX = new int[] { 
    16842766, 16842960, 16843156, 16843230, 16843231, 
    16843232 };
  /**
   * Entries in every array run in strictly ascending order, here 16842754, 16842766, 16842960 and
   * so on, because obtainStyledAttributes matches attributes against a sorted list. A new id must
   * go in at its sorted place, and every position constant after it then shifts by one.
   */
  public static final int[] styleableae = new int[] { 
    16842754, 16842766, 16842960, 16843014, 16843156, 
    16843230, 16843231, 16843233, 16843234, 16843235, 
    16843236, 16843237, 16843375, 16843481, 16843515, 
    16843516, 16843657 };
  public static final int[] styleableaw = new int[] { 
    2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 
    2130772058, 2130772059, 2130772060 };
  public static final int[] styleableaF = new int[] { 
    16843039, 16843296, 16843364, 2130772063, 2130772064 };
  public static final int[] styleableaL = new int[] { 
    16842927, 16843125, 16843126, 16843131, 16843362, 
    16843436, 16843437, 16843759 };
  /**
   * At 67 entries this is the longest array: one leading id followed by 66 consecutive ids from
   * 2130771974 to 2130772039, so its position constants run from 0 to 66.
   */
  public static final int[] styleableaU = new int[] { 
    16842839, 2130771974, 2130771975, 2130771976, 2130771977, 
    2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 
    2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 
    2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 
    2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 
    2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 
    2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 
    2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 
    2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 
    2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 
    2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 
    2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 
    2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 
    2130772038, 2130772039 };
  public static final int[] styleableck = new int[] { 
    16842970 };

  // Named resources the code reads: aliases of the aapt-made R.
  public static final int[] countIndicatorAttrs = R.styleable.CountIndicatorView;
}
