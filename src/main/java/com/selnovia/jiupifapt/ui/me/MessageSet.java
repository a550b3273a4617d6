package com.selnovia.jiupifapt.ui.me;

import com.selnovia.jiupifapt.ui.Base;

/** 
 * @ClassName: MessageSet
 *  
 * @Description:消息设置
 * 
*/
public class MessageSet extends Base {

}
