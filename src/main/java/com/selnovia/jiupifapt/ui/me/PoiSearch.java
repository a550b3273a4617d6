package com.selnovia.jiupifapt.ui.me;

import com.selnovia.jiupifapt.ui.Base;

/**
 * Screen with no behaviour beyond what Base provides.
 */
public class PoiSearch extends Base {

}
