/*
 * Holds one growable list of selected items, each a key-value map.
 */
package cn.mirero.goods_associate;

import java.util.ArrayList;
import java.util.HashMap;

/** 商品搜索被选择的数据 */
public class InfoSelectedConstant {

	public ArrayList<HashMap<String, Object>> choicedListData = new ArrayList<HashMap<String, Object>>();
}
