package com.calvitix.game;

/**
 * Wrapper class for the resources.
 */
public final class R {
  
  public static final class attr {
  }
  public static final class drawable {
    public static final int base=0x7f020000;
    public static final int cf=0x7f020001;
    public static final int dirt=0x7f020002;
    public static final int explosion_crater=0x7f020003;
    public static final int grass=0x7f020004;
    public static final int ic_launcher=0x7f020005;
    public static final int pb=0x7f020006;
    public static final int pbres=0x7f020007;
    public static final int soil=0x7f020008;
    public static final int stone=0x7f020009;
    public static final int stone2=0x7f02000a;
    public static final int tree=0x7f02000b;
  }
  public static final class id {
    public static final int mainBADDB=0x7f070017;
    public static final int mainBHTank=0x7f070012;
    public static final int mainBMSelection=0x7f070018;
    public static final int mainBMenu=0x7f070010;
    public static final int mainBRepair=0x7f07000e;
    public static final int mainBRessearcher=0x7f070013;
    public static final int mainBTank=0x7f070011;
    public static final int mainBZM=0x7f070007;
    public static final int mainBZP=0x7f070006;
    public static final int mainButtonCP=0x7f070001;
    public static final int mainCB=0x7f070005;
    public static final int mainCBFolow=0x7f070016;
    public static final int mainCBRandS=0x7f070015;
    public static final int mainCP=0x7f070008;
    public static final int mainDestroyB=0x7f07000d;
    public static final int mainDestroyableCP=0x7f07000c;
    public static final int mainIBClosePanel=0x7f07000f;
    public static final int mainIV=0x7f070000;
    public static final int mainLLMenu=0x7f070004;
    public static final int mainLPoints=0x7f070009;
    public static final int mainResCapacity=0x7f07000a;
    public static final int mainSB=0x7f07000b;
    public static final int mainTVInfo=0x7f070002;
    public static final int mainTVRes=0x7f070003;
    public static final int mainUMenu=0x7f070014;
  }
  public static final class layout {
    public static final int main=0x7f030000;
  }
  public static final class raw {
    public static final int bg=0x7f040000;
    public static final int explosion=0x7f040001;
    public static final int explosionfar=0x7f040002;
    public static final int shot=0x7f040003;
    public static final int shotfar=0x7f040004;
  }
  public static final class string {
    public static final int app_name=0x7f050000;
    public static final int hello_world=0x7f050001;
  }
  public static final class style {
    public static final int AppTheme=0x7f060000;
  }
}
