/*
 * Cities offered for courses plus the located city, each a CityListBean id and name pair.
 */
package cn.calsatec.bean;

import java.util.List;

public class CourseCityBean {
	private List<CityListBean> cityList;
	private CityListBean loctionCity;//定位城市

	public List<CityListBean> getCityList() {
		return cityList;
	}

	public CityListBean getLoctionCity() {
		return loctionCity;
	}

	public static class CityListBean {
		private String id;
		private String cityname;

		public String getId() {
			return id;
		}

		public String getCityname() {
			return cityname;
		}
	}
}
