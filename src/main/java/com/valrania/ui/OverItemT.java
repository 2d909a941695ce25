/*
 * Places one map marker per Company at its latitude and longitude and shows the company's name in
 * a shared popup when a marker is tapped. The constructor converts the coordinates, stores the
 * items in GeoList and calls populate; the map library then reads them back through size and
 * createItem. A marker tap fills and places the popup held in RepairQuery's static fields, while a
 * map tap hides it before the superclass handles the tap.
 */
package com.valrania.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.valrania.entity.Company;

import java.util.ArrayList;
import java.util.List;

	public class OverItemT extends ItemizedOverlay<OverlayItem> {

	    private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	    private Context mContext;
	    private List<Company> companyList = new ArrayList<Company>();
	    public OverItemT(Drawable marker, Context context, List<Company> list) {
	        super(boundCenterBottom(marker));
	        this.mContext = context;
	        companyList = list;
	        for(Company myCompany : companyList){
	        	//用给定的经纬度构造GeoPoint，单位是微度 (度 * 1E6)
	        	GeoPoint p1 = new GeoPoint((int) (myCompany.getLatitude() * 1E6),
	        			(int) (myCompany.getLongitude() * 1E6));
	        	// Every item gets the title "P1"; the snippet carries the company name that onTap
	        	// puts into the popup.
	        	GeoList.add(new OverlayItem(p1, "P1", myCompany.getName()));
	        }
	        //必须调用该方法，以实现createItem(int)方法
	        populate();
	    }

	    /**
	     * 必须实现populate()时，该方法才能被调用
	     */
	    @Override
	    protected OverlayItem createItem(int i) {
	        return GeoList.get(i);
	    }

	    /**
	     * 必须重写此方法，返回OverlayItem的数目
	     */
	    @Override
	    public int size() {
	        return GeoList.size();
	    }
	    
	    @Override
	    protected boolean onTap(int i) {
	    	//设置焦点
	        setFocus(GeoList.get(i));
	        //该条 item所代表的经纬度
	        GeoPoint pt = GeoList.get(i).getPoint();
	        //设置显示内容
	        RepairQuery.mapTv.setText(GeoList.get(i).getSnippet());
	        //将MapView中的view位置进行更新，第一个参数设置view第二个参数是layoutParams
	        //MapView.LayoutParams的 4个参数的定义分别为：`width`, `height`: `WRAP_CONTENT，也就是-2`。
	        //pt:view 将要停靠的地理坐标位置
	        //`alignment`：81 即底部居中
	        RepairQuery.mapView.updateViewLayout(RepairQuery.mPopView,
	                new MapView.LayoutParams(
	                        MapView.LayoutParams.WRAP_CONTENT,
	                        MapView.LayoutParams.WRAP_CONTENT,
	                        pt,
	                        81));
	        //使map中的view可见
	        RepairQuery.mPopView.setVisibility(View.VISIBLE);
	        return true;
	    }

	    @Override
	    public boolean onTap(GeoPoint arg0, MapView arg1) {
	        // 将气泡 mPopView 设置为隐藏
	    	RepairQuery.mPopView.setVisibility(View.GONE);
	        return super.onTap(arg0, arg1);
	    }
	}
