/*
 * Binds an editable list of recipe steps in a RecyclerView and edits the given list in place. Each
 * row shows its step number, a photo or gray placeholder, and a description box, with delete and
 * drag icons only for steps in adjust mode. Typed text is written back to the step only when its
 * box loses focus, so deleting a step and picking a photo both clear focus first. A photo tap
 * stores the step's position on the hosting CreateRecipeActivity, which must be the context, and
 * opens a photo popup.
 */
package cn.calsatec.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsatec.R;
import cn.calsatec.model.RecipeStep;
import cn.calsatec.popwindow.PhotoPopWin;
import cn.calsatec.ui.activities.CreateRecipeActivity;
import cn.calsatec.util.ImageUtil;

import java.util.List;

/**
 * 创建菜谱-添加步骤adapter
 */

public class RecipeStepAdapter extends RecyclerView.Adapter<RecipeStepAdapter.RecipeStepViewHolder> {

    private Context context;
    private List<RecipeStep> recipeStepList;

    public RecipeStepAdapter(Context context, List<RecipeStep> recipeStepList) {
        this.context = context;
        this.recipeStepList = recipeStepList;
    }

    @Override
    public RecipeStepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecipeStepViewHolder(LayoutInflater.from(context).inflate(R.layout.view_create_recipe_step, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecipeStepViewHolder holder, final int position) {
        final RecipeStep bean = recipeStepList.get(position);
        // Addition happens before string concatenation, so position 0 shows "1".
        holder.tvStepNum.setText(position + 1 + "");
        if (bean.isAdjust()) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivDrag.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
            // INVISIBLE keeps the drag icon's space in the layout, while the hidden delete icon
            // collapses with GONE.
            holder.ivDrag.setVisibility(View.INVISIBLE);
        }
        String detailStr = bean.getDetails();
        // The hasDetail flag, not the text itself, decides whether stored details are shown;
        // otherwise a recycled row's box is cleared.
        if (bean.isHasDetail()) {
            holder.etDescription.setText(detailStr);
        } else {
            holder.etDescription.setText("");
        }

        String stepImageId = bean.getImageid();
        // A non-empty image id loads the network image and hides tv_add_step; a null or empty id
        // shows the gray placeholder and tv_add_step.
        if (!TextUtils.isEmpty(stepImageId)) {
            Log.e("posi", recipeStepList.size()+"size");
            ImageUtil.setWidgetNetImage(stepImageId, holder.ivStepImg);
            holder.tv_add_step.setVisibility(View.GONE);
        } else {
            holder.tv_add_step.setVisibility(View.VISIBLE);
            holder.ivStepImg.setImageResource(R.color.back_gray);
        }

        //删除某个步骤图
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nudges the row 10 px to the right and fades it slightly before removal: for a
                // row 500 px wide, alpha is 1 - 10/500 = 0.98.
                float moveXLimit = 10.0f;
                float alpha = 1.0f - Math.abs(moveXLimit) / holder.itemView.getWidth();
                holder.itemView.setAlpha(alpha);
                holder.itemView.setTranslationX(moveXLimit);
                // Clearing focus from whichever box has it first makes the focus listener save the
                // text while its position still exists. The full refresh then renumbers steps and
                // rebinds the positions the listeners capture.
                View focused = ((View) holder.itemView.getParent()).findFocus();
                if (focused != null) {
                    focused.clearFocus();
                }
                recipeStepList.remove(position);
                notifyDataSetChanged();

            }
        });

        //某一条目的图片
        holder.ivStepImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first lets the focus listener save any typed text before the
                // popup opens.
                holder.etDescription.clearFocus();
                ((CreateRecipeActivity) context).position = position;
                PhotoPopWin popWin = new PhotoPopWin(((CreateRecipeActivity) context));
                popWin.showPopWindow(holder.ivStepImg);
            }
        });

        //空白处隐藏软键盘
        holder.rl_fo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(holder.etDescription.getWindowToken(), 0); //强制隐藏键盘
                // Returning true consumes the touch, so touching this area only hides the
                // keyboard.
                return true;
            }
        });

        //焦点监听
        holder.etDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("fdgfdfdggg", "1位置  " + position);
                if (!hasFocus) {
                    Log.i("fdgfdfdggg", "2位置  " + position);
                    String stepContent = holder.etDescription.getText().toString();
                    // Skips the write when the captured position no longer exists, for example
                    // after a step was removed.
                    if (recipeStepList.size() > position) {
                        recipeStepList.get(position).setDetails(stepContent);
                        // Empty text marks the step as having no detail, so it binds as an empty
                        // box next time.
                        if (!TextUtils.isEmpty(stepContent)) {
                            recipeStepList.get(position).setHasDetail(true);
                        } else {
                            recipeStepList.get(position).setHasDetail(false);
                        }
                    }
                }
            }
        });
    }


    /**
     * Copies into the adapter's own list, so passing that same list would empty it with clear()
     * before addAll.
     */
    public void setData(List<RecipeStep> list) {
        recipeStepList.clear();
        recipeStepList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return recipeStepList == null ? 0 : recipeStepList.size();
    }

    /**
     * Unchecked cast: the receiving field's type decides T, and a wrong view type fails at that
     * assignment.
     */
    private <T extends View> T findView(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    /**
     * Looks up each row's views once, when the row is created.
     */
    public class RecipeStepViewHolder extends RecyclerView.ViewHolder {

        TextView tvStepNum;
        ImageView ivStepImg;
        ImageView ivDelete;
        ImageView ivDrag;
        EditText etDescription;
        TextView tv_add_step;
        RelativeLayout rl_fo;

        public RecipeStepViewHolder(View itemView) {
            super(itemView);
            tvStepNum = findView(itemView, R.id.tv_create_recipe_step_num);
            ivStepImg = findView(itemView, R.id.iv_create_recipe_step_img);
            ivDelete = findView(itemView, R.id.iv_create_recipe_step_delete);
            ivDrag = findView(itemView, R.id.iv_create_recipe_step_drag);
            etDescription = findView(itemView, R.id.et_create_recipe_step_content);
            tv_add_step = findView(itemView, R.id.tv_add_step);
            rl_fo = findView(itemView, R.id.rl_fo);
        }
    }

}
