/*
 * Shows recipe ingredient rows in a RecyclerView. Each row has a name box, an amount box, and
 * delete and drag handles that appear only while the row's Material is in adjust mode. Edits are
 * written both into the Material objects in materialList and into the host activity's maps keyed
 * by row index. Amounts are captured on every keystroke by a TextWatcher on each holder, whose row
 * index is reset on every bind; names are captured when the name box loses focus. Deleting a row
 * removes it from the list and rebinds everything so the indices held by listeners catch up.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.model.Material;
import cn.calsatec.ui.activities.CreateRecipeMaterial;

import java.util.List;

/**
 * Editable ingredient rows. The context must be a CreateRecipeMaterial, since edits are mirrored
 * into its nameMap and amountMap keyed by row index.
 */
public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder> {
    private Context context;
    private List<Material> materialList;

    public MaterialAdapter(Context context, List<Material> materialList){
        this.context = context;
        this.materialList = materialList;
    }

    public class MaterialViewHolder extends RecyclerView.ViewHolder{
        EditText etName;
        EditText etAmount;
        ImageView ivDelete;
        ImageView ivDrag;
        /**
         * One watcher per holder, kept so onBindViewHolder can point it at whichever row this
         * recycled holder is currently showing.
         */
        AmountEditTextListener amountEditTextListener;

        public MaterialViewHolder(View itemView, NameEditTextListener nameEditTextListener, AmountEditTextListener amountEditTextListener) {
            super(itemView);
            this.amountEditTextListener = amountEditTextListener;
            etName = (EditText) itemView.findViewById(R.id.et_create_recipe_name);
            etAmount = (EditText) itemView.findViewById(R.id.et_create_recipe_num);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_create_recipe_delete);
            ivDrag = (ImageView) itemView.findViewById(R.id.iv_create_recipe_drag_img);
            // Only the amount box gets a TextWatcher here; the name is saved by the focus listener
            // set in onBindViewHolder.
            etAmount.addTextChangedListener(amountEditTextListener);
        }
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MaterialViewHolder viewHolder = new MaterialViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_create_recipe_material_item, parent, false), new NameEditTextListener(), new AmountEditTextListener());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MaterialViewHolder holder, final int position) {
        Material material = materialList.get(position);
        //根据这个标记，更改删除和调整布局的状态
        if(material.isAdjust()){//说明处于编辑状态
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivDrag.setVisibility(View.VISIBLE);
        }else {
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivDrag.setVisibility(View.GONE);
        }
        //设置删除点击事件
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus from whichever box has it first lets the focus listener save the
                // name into its row before this row is removed and later rows shift down.
                View focused = ((View) holder.itemView.getParent()).findFocus();
                if (focused != null) {
                    focused.clearFocus();
                }
                // The removal uses the position captured when this row was bound. The full
                // notifyDataSetChanged afterwards rebinds every row, so the indices captured by
                // the delete and focus listeners match the shortened list.
                materialList.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
            }
        });

        //当输入框失去焦点时，更新name
        holder.etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The name is saved when focus is lost, not on each keystroke. The trimmed name
                // goes to both the Material and nameMap, and amountMap gets an empty entry so
                // every named index also has an amount key.
                if (!hasFocus){
                    String name = holder.etName.getText().toString().trim();
                    materialList.get(position).setName(name);
                    ((CreateRecipeMaterial)context).nameMap.put(position,name);
                    if(!((CreateRecipeMaterial) context).amountMap.containsKey(position)){//当name没有对应的amount时，赋值为""
                        ((CreateRecipeMaterial) context).amountMap.put(position,"");
                    }
                }
            }
        });

        //显示已输入的素材名称
        String name = material.getName();
        holder.etName.setText(name);

        // The index must be updated before the setText below, because setText fires onTextChanged.
        // Otherwise a recycled holder would write this row's dosage into the previous row's
        // Material and amountMap entry.
        holder.amountEditTextListener.updatePosition(position);
        String dosage = material.getDosage();
        holder.etAmount.setText(dosage);

        //共3项时光标放在第一项名称末尾，否则放在最后一项名称末尾
        if(getItemCount() == 3){
            if (position == 0){//第一项
                holder.etName.setSelection(name.length());
            }
        }else {
            if (position +1 ==getItemCount()){//最后一项
                holder.etName.setSelection(name.length());
            }
        }
        //移除焦点
        holder.etName.clearFocus();
        holder.etAmount.clearFocus();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return materialList == null ? 0 : materialList.size();
    }

    /**
     * 输入原料时更新数据<名字，数量>，存放到nameMap，amountMap中
     */
    private class NameEditTextListener implements  TextWatcher{
        private int position;

        public void updatePosition(int position){
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String name = charSequence.toString();
            materialList.get(position).setName(name);
            ((CreateRecipeMaterial)context).nameMap.put(position,name);
            if(!((CreateRecipeMaterial) context).amountMap.containsKey(position)){//当name没有对应的amount时，赋值为""
                ((CreateRecipeMaterial) context).amountMap.put(position,"");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private class  AmountEditTextListener implements TextWatcher{
        /**
         * The row index this watcher writes to. It starts at 0 and is set by updatePosition on
         * every bind.
         */
        private int position;

        public void updatePosition(int position){
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String amount = charSequence.toString();
            materialList.get(position).setDosage(amount);
            ((CreateRecipeMaterial)context).amountMap.put(position,amount);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
