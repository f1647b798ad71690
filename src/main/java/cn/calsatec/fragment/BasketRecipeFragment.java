/*
 * Lists the recipes in the basket, each followed by the materials stored for it, as a flat list
 * for BasketRecipeAdapter. getData reads a map from MaterialDbAdapter and adds one head row per
 * recipe, then one content row per material, each tagged with a BasketType ordinal. A recipe with
 * two materials and another with one give five rows. An empty map shows the empty layout. The page
 * reloads on each "update_basket" broadcast, such as the one sent after the basket is cleared.
 */
package cn.calsatec.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.calsatec.R;
import cn.calsatec.bean.UsersPo;
import cn.calsatec.data.MaterialDbAdapter;
import cn.calsatec.model.BasketRecipe;
import cn.calsatec.model.BasketType;
import cn.calsatec.model.Material;
import cn.calsatec.model.Recipe;
import cn.calsatec.ui.adapter.BasketRecipeAdapter;
import cn.calsatec.util.GetUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//篮子里的菜谱
public class BasketRecipeFragment extends Fragment {

    /**
     * Shared with the adapter and only cleared and refilled, so notifyDataSetChanged reflects the
     * new rows.
     */
    private List<BasketRecipe> basketRecipeList=new ArrayList<>();
    private ListView listView;
    private BasketRecipeAdapter adapter;
    private LinearLayout llEmpty;
    private ImageView ivEmpty;
    private MaterialDbAdapter dbAdapter;
    private BasketRecipeReceiver receiver;
    private Button btnBasketState;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frg_basket_recipe,container,false);
        listView=view.findViewById(R.id.lv_basket_recipe);
        ivEmpty=view.findViewById(R.id.iv_basket_recipe_empty);

        llEmpty=view.findViewById(R.id.ll_basket_recipe_empty);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user lookup only chooses a log message; the list loads the same way with or without
        // a user.
        GetUser getUser = new GetUser(getActivity());
        UsersPo po = getUser.selectUserFromPhone();
        if(po==null)
            Log.e("ttttt","未登陆状态");
        else
            Log.e("ttttt","登陆状态");

        // Set up before getData, which notifies this adapter.
        adapter=new BasketRecipeAdapter(getActivity(),basketRecipeList);
        listView.setAdapter(adapter);

        dbAdapter=new MaterialDbAdapter(getActivity());
        dbAdapter.open();

        // The database adapter must be opened just above before this read.
        getData();

        receiver=new BasketRecipeReceiver();
        IntentFilter filter=new IntentFilter("update_basket");
        getActivity().registerReceiver(receiver,filter);
    }

    private void getData() {
        basketRecipeList.clear();
        // Filled fully before being copied into the shared list.
        List<BasketRecipe> temp=new ArrayList<>();
        Map<Recipe, List<Material>> map = dbAdapter.getRecipeBasketMap();
        for(Recipe key:map.keySet()){
            BasketRecipe head=new BasketRecipe();
            // Head rows carry the recipe and content rows carry a material; the type ordinal tells
            // the adapter which field to use.
            head.setType(BasketType.ITEM_HEAD.ordinal());
            head.setRecipe(key);
            temp.add(head);

            List<Material> value = map.get(key);
            for(Material m:value){
                BasketRecipe basketRecipe=new BasketRecipe();
                basketRecipe.setType(BasketType.ITEM_CONTENT.ordinal());
                basketRecipe.setMaterial(m);
                temp.add(basketRecipe);
            }

        }

        //空图
        if(temp.size()==0){
            llEmpty.setVisibility(View.VISIBLE);
        }else{
            llEmpty.setVisibility(View.GONE);
        }

        basketRecipeList.addAll(temp);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onActivityCreated and removes the receiver from the same
        // activity.
        dbAdapter.close();
        getActivity().unregisterReceiver(receiver);
    }

    //内部类
    class BasketRecipeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the database so cleared or changed basket data shows at once.
            if(TextUtils.equals(intent.getAction(),"update_basket")){
                getData();
            }
        }
    }

}
