/*
 * Wraps a list of NewRecipeDetailPo entries, which stays null until something fills it.
 */
package cn.calsatec.bean;

import java.util.List;

public class NewRecipeDetailBean {
	private List<NewRecipeDetailPo> list;

	public List<NewRecipeDetailPo> getList() {
		return list;
	}
}
