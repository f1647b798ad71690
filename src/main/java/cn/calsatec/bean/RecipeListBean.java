/*
 * Binds a ListView to a SearchAdapter built over a ContentBean list, and keeps the page number and
 * saved scroll position for that list. The constructors do all the wiring once: footer, click
 * listener, adapter and AdapterHandler. The setters only swap fields afterwards.
 */
package cn.calsatec.bean;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calsatec.adapter.SearchAdapter;
import cn.calsatec.util.AdapterHandler;

import java.util.ArrayList;

/**
 * 描述--->食谱列表bean
 * 
 *
 */
public class RecipeListBean {
	private int selecter;
	/**
	 * Starts at 0, and only setPageNo changes it.
	 */
	private int pageNo = 0;
	private ArrayList<ContentBean> list;
	/**
	 * Created empty alongside list; this class only stores and returns it and never reads it.
	 */
	private ArrayList<ContentBean> listTemp;
	private ListView listView;
	private SearchAdapter adapter;
	private AdapterHandler adapterHander;

	/**
	 * The footer is added before setAdapter, an order older ListView releases require; a null
	 * footView skips the footer.
	 */
	public RecipeListBean(Activity mActivity, ListView listView,
			View footView, AdapterView.OnItemClickListener listener) {
		this.listView = listView;
		if(null != footView){
			listView.addFooterView(footView);
		}
		listView.setOnItemClickListener(listener);
		list = new ArrayList<ContentBean>();
		listTemp = new ArrayList<ContentBean>();
		adapter = new SearchAdapter(mActivity, list);
		adapterHander = new AdapterHandler(adapter);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Same wiring as the first constructor, except isShowUserInfo is passed through to the
	 * SearchAdapter.
	 */
	public RecipeListBean(Activity mActivity, ListView listView,
			View footView, AdapterView.OnItemClickListener listener,boolean isShowUserInfo) {
		this.listView = listView;
		if(null != footView){
			listView.addFooterView(footView);
		}
		listView.setOnItemClickListener(listener);
		list = new ArrayList<ContentBean>();
		listTemp = new ArrayList<ContentBean>();
		adapter = new SearchAdapter(mActivity, list,isShowUserInfo);
		adapterHander = new AdapterHandler(adapter);
		listView.setAdapter(adapter);
	}
	
	/**
	 * @return selecter
	 */
	public int getSelecter() {
		return selecter;
	}

	/**
	 * 记录列表当前第一个可见位置
	 */
	public void setSelecter() {
		// Reads the first visible position at call time, so call it before the view's contents or
		// scroll change if the saved value is to be restored later.
		this.selecter = listView.getFirstVisiblePosition();
	}

	/**
	 * @return pageNo
	 */
	public int getPageNo() {
		return pageNo;
	}

	/**
	 * @param pageNo 
	 */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * @return list
	 */
	public ArrayList<ContentBean> getList() {
		return list;
	}

	/**
	 * @param list 
	 */
	public void setList(ArrayList<ContentBean> list) {
		// Swaps only this field; the new list is not passed to the adapter built in the
		// constructor.
		this.list = list;
	}

	/**
	 * @return listTemp
	 */
	public ArrayList<ContentBean> getListTemp() {
		return listTemp;
	}

	/**
	 * @param listTemp 
	 */
	public void setListTemp(ArrayList<ContentBean> listTemp) {
		this.listTemp = listTemp;
	}

	/**
	 * @return listView
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * @param listView 
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * @return adapter
	 */
	public SearchAdapter getAdapter() {
		return adapter;
	}

	/**
	 * @param adapter 
	 */
	public void setAdapter(SearchAdapter adapter) {
		// Replacing the adapter here neither sets it on the ListView nor rebuilds adapterHander.
		this.adapter = adapter;
	}

	/**
	 * @return adapterHander
	 */
	public AdapterHandler getAdapterHander() {
		return adapterHander;
	}

	/**
	 * @param adapterHander 
	 */
	public void setAdapterHander(AdapterHandler adapterHander) {
		this.adapterHander = adapterHander;
	}
}
