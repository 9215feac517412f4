/*
 * Holds constant int arrays of attribute resource ids, one per styleable name, and no methods.
 * Each array lists its ids in ascending order, and several arrays share ids.
 */
package com.prinolio.screenoffpro;

/**
 * Attribute id arrays for styleable resources.
 */
public final class StyleableIds {

  /**
   * When an array is passed to Context.obtainStyledAttributes, the TypedArray index of each value
   * is the id's position here. The first id is read at index 0, and inserting or reordering ids
   * shifts every later index.
   */
  public static final int[] styleableMain = new int[] {
    2130903083, 2130903084, 2130903085, 2130903118, 2130903119, 2130903120, 2130903121,
    2130903122, 2130903123, 2130903125, 2130903129, 2130903130, 2130903141, 2130903146, 2130903147, 2130903148,
    2130903149, 2130903150, 2130903153, 2130903156, 2130903169, 2130903176, 2130903186, 2130903189, 2130903190,
    2130903216, 2130903219, 2130903243, 2130903252
  };

  /**
   * Holds a single id, which is also the first entry of styleableBanner, so both read it at index
   * 0.
   */
  public static final int[] styleableRoot = new int[] {
    16842931
  };

  /**
   * Holds a single id, so any attribute read from it uses index 0.
   */
  public static final int[] styleableFlat = new int[] {
    16843071
  };

  /**
   * Empty array; a TypedArray obtained with it holds no values and has length zero.
   */
  public static final int[] styleableNone = new int[] {};

  /**
   * Every id here except 2130903104 also appears in styleableMain, but at different positions, so
   * index constants for one array do not carry over to the other.
   */
  public static final int[] styleableCompact = new int[] {
    2130903083, 2130903084, 2130903104, 2130903146, 2130903219, 2130903252
  };

  /**
   * Two ids, read at indexes 0 and 1.
   */
  public static final int[] styleableDual = new int[] {
    2130903143, 2130903154
  };

  /**
   * Starts with 16842994, which styleableList holds at index 1.
   */
  public static final int[] styleableExtended = new int[] {
    16842994, 2130903096, 2130903160, 2130903161, 2130903173, 2130903206, 2130903207
  };

  public static final int[] styleableLabel = new int[] {
    16843033, 2130903212
  };

  /**
   * 16843074 opens this array and also appears third in styleableNav.
   */
  public static final int[] styleableGroup = new int[] {
    16843074, 2130903240, 2130903241, 2130903242
  };

  /**
   * Shares its first id, 16842804, with styleableBadge.
   */
  public static final int[] styleableIconic = new int[] {
    16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
  };

  /**
   * Its second id, 2130903225, is also the last entry of styleablePanel.
   */
  public static final int[] styleableBadge = new int[] {
    16842804, 2130903225
  };

  /**
   * The longest array here, so any index constants kept elsewhere must follow this exact order.
   */
  public static final int[] styleableFull = new int[] {
    16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044,
    2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
    2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063,
    2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903073, 2130903074,
    2130903075, 2130903076, 2130903077, 2130903082, 2130903089, 2130903090, 2130903091, 2130903092, 2130903093,
    2130903094, 2130903097, 2130903098, 2130903101, 2130903102, 2130903108, 2130903109, 2130903110, 2130903111,
    2130903112, 2130903113, 2130903114, 2130903115, 2130903116, 2130903124, 2130903127, 2130903128, 2130903131,
    2130903133, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903148, 2130903152, 2130903158,
    2130903159, 2130903162, 2130903163, 2130903164, 2130903165, 2130903166, 2130903167, 2130903168, 2130903182,
    2130903183, 2130903184, 2130903185, 2130903187, 2130903193, 2130903194, 2130903195, 2130903196, 2130903199,
    2130903200, 2130903201, 2130903202, 2130903209, 2130903210, 2130903223, 2130903226, 2130903227, 2130903228,
    2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903253, 2130903254, 2130903259,
    2130903260, 2130903261, 2130903262, 2130903263, 2130903264, 2130903265, 2130903266, 2130903267, 2130903268
  };

  public static final int[] styleableBasic = new int[] {
    2130903078
  };

  public static final int[] styleableSlider = new int[] {
    16843173, 16843551, 2130903079
  };

  public static final int[] styleableSpinner = new int[] {
    16843015, 2130903099, 2130903100
  };

  public static final int[] styleableFrame = new int[] {
    2130903080, 2130903081, 2130903088, 2130903107, 2130903134, 2130903144, 2130903208,
    2130903236
  };

  public static final int[] styleableHeader = new int[] {
    2130903142
  };

  /**
   * Its sixth id, 2130903130, also appears in styleableMain, and its first, 16842927, in
   * styleableGrid.
   */
  public static final int[] styleableToolbar = new int[] {
    16842927, 16842948, 16843046, 16843047, 16843048, 2130903130, 2130903132, 2130903172,
    2130903204
  };

  public static final int[] styleableBanner = new int[] {
    16842931, 16842996, 16842997, 16843137
  };

  public static final int[] styleableRange = new int[] {
    16843436, 16843437
  };

  /**
   * Every id here except 16843232 also appears in styleableMenu.
   */
  public static final int[] styleableBorder = new int[] {
    16842766, 16842960, 16843156, 16843230, 16843231, 16843232
  };

  public static final int[] styleableMenu = new int[] {
    16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
    16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903072, 2130903203
  };

  public static final int[] styleableDialog = new int[] {
    16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903188,
    2130903214
  };

  public static final int[] styleableWidget = new int[] {
    16843126, 16843465, 2130903177
  };

  public static final int[] styleableTitle = new int[] {
    2130903213
  };

  public static final int[] styleableHint = new int[] {
    2130903178, 2130903181
  };

  public static final int[] styleableCore = new int[] {
    16842970, 16843039, 16843296, 16843364, 2130903103, 2130903117, 2130903126,
    2130903145, 2130903151, 2130903157, 2130903191, 2130903192, 2130903197, 2130903198, 2130903215, 2130903220,
    2130903258
  };

  /**
   * Shares 16843126 with styleableWidget, and 2130903186 with styleableMain and styleableGrid.
   */
  public static final int[] styleableLayout = new int[] {
    16842930, 16843126, 16843131, 16843362, 2130903186
  };

  public static final int[] styleableNav = new int[] {
    16843044, 16843045, 16843074, 2130903205, 2130903211, 2130903221, 2130903222,
    2130903224, 2130903237, 2130903238, 2130903239, 2130903255, 2130903256, 2130903257
  };

  public static final int[] styleablePanel = new int[] {
    16842901, 16842902, 16842903, 16842904, 16842906, 16843105, 16843106, 16843107,
    16843108, 2130903225
  };

  /**
   * Includes the run 2130903118 to 2130903123, plus 2130903169, 2130903186, 2130903216 and
   * 2130903243, all of which are also in styleableMain.
   */
  public static final int[] styleableGrid = new int[] {
    16842927, 16843072, 2130903095, 2130903105, 2130903106, 2130903118, 2130903119,
    2130903120, 2130903121, 2130903122, 2130903123, 2130903169, 2130903170, 2130903171, 2130903174, 2130903175,
    2130903186, 2130903216, 2130903217, 2130903218, 2130903243, 2130903244, 2130903245, 2130903246, 2130903247,
    2130903248, 2130903249, 2130903250, 2130903251
  };

  public static final int[] styleableRow = new int[] {
    16842752, 16842970, 2130903179, 2130903180, 2130903235
  };

  public static final int[] styleableTab = new int[] {
    16842964, 2130903086, 2130903087
  };

  /**
   * 16842960 also appears in styleableBorder and styleableMenu.
   */
  public static final int[] styleableList = new int[] {
    16842960, 16842994, 16842995
  };
}
