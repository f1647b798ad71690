/*
 * Lists the materials in the basket as one flat list where each group key is followed by its
 * materials. getData reads a map from MaterialDbAdapter and, for each key, adds a head row and
 * then one content row per material, tagging each with a BasketType ordinal so the adapter can
 * choose a layout. For example, two keys with three materials each give eight rows. An empty map
 * shows the empty view. The list reloads whenever "update_basket" is broadcast.
 */
package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.calsatec.R;
import cn.calsatec.data.MaterialDbAdapter;
import cn.calsatec.model.BasketMaterial;
import cn.calsatec.model.BasketType;
import cn.calsatec.model.Material;
import cn.calsatec.ui.adapter.BasketMaterialAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//篮子里的食材
public class BasketMaterialFragment extends Fragment {

    /**
     * The same list object is handed to the adapter and is only cleared and refilled, never
     * replaced, so notifyDataSetChanged sees the new rows.
     */
    private List<BasketMaterial> basketMaterialList=new ArrayList<>();
    private ListView listView;
    private BasketMaterialAdapter adapter;
    private LinearLayout llEmpty;
    private ImageView ivEmpty;
    private MaterialDbAdapter dbAdapter;
    private BasketMaterialReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frg_basket_material,container,false);
        listView=view.findViewById(R.id.lv_basket_material);
        ivEmpty=view.findViewById(R.id.iv_basket_material_empty);
        llEmpty=view.findViewById(R.id.ll_basket_material_empty);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dbAdapter=new MaterialDbAdapter(getActivity());
        dbAdapter.open();

        // The adapter must exist before getData, which calls notifyDataSetChanged on it.
        adapter=new BasketMaterialAdapter(getActivity(),basketMaterialList);
        listView.setAdapter(adapter);
        getData();

        receiver=new BasketMaterialReceiver();
        IntentFilter filter=new IntentFilter("update_basket");
        getActivity().registerReceiver(receiver,filter);
    }

    private void getData() {
        basketMaterialList.clear();
        // Rows are built into a separate list and added in one step after the empty check.
        List<BasketMaterial> temp=new ArrayList<>();
        Map<Material, List<Material>> map=dbAdapter.getMaterialBasketMap();
        for (Material key:map.keySet()){
            //头部说明
            BasketMaterial head=new BasketMaterial();
            head.setMaterialHead(key);
            // Stored as an ordinal int, so the order of BasketType constants decides the value the
            // adapter sees.
            head.setType(BasketType.ITEM_HEAD.ordinal());
            temp.add(head);

            //内容
            List<Material> value=map.get(key);
            // A key with an empty list still gets its head row, so the empty view appears only
            // when the map has no keys.
            for(Material m:value){
                BasketMaterial content=new BasketMaterial();
                content.setMaterialContent(m);
                content.setType(BasketType.ITEM_CONTENT.ordinal());
                temp.add(content);
            }
        }

        //空图
        if(temp.size()==0){
            llEmpty.setVisibility(View.VISIBLE);
        }else{
            llEmpty.setVisibility(View.GONE);
        }
        basketMaterialList.addAll(temp);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dbAdapter.close();
        // Unregisters from the activity it was registered on; the database adapter is closed just
        // before.
        getActivity().unregisterReceiver(receiver);
    }

    class BasketMaterialReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals(intent.getAction(),"update_basket")){
                // Runs on the main thread, so reloading here updates the list views directly.
                getData();
            }
        }
    }
}
