/*
 * Wraps a list of SpecialRecipePo search results from the model package.
 */
package cn.calsatec.bean;

import cn.calsatec.model.SpecialRecipePo;

import java.util.List;

public class SearchRecipeBean {
	private List<SpecialRecipePo> list;

	public List<SpecialRecipePo> getList() {
		return list;
	}
}
