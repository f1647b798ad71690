/*
 * Fills list_item rows for a list of recipe ContentBeans: name, a one-line summary, a thumbnail, a
 * video marker and, when enabled, a review-state badge. getView reuses convertView when one is
 * given and picks the bean for the position. It passes the row to setRepiceDetail for the name and
 * summary, then loads the image. Failures while parsing the state, loading the image or building
 * text are caught, so a bad bean leaves parts of its row unset rather than breaking the list.
 */
package cn.calsatec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsatec.R;
import cn.calsatec.bean.ContentBean;
import cn.calsatec.bean.MaterialPo;
import cn.calsatec.bean.StepPo;
import cn.calsatec.http.Api;
import cn.calsatec.http.Constant;
import cn.calsatec.util.DisplayTool;
import cn.calsatec.util.ImageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends EcookArrayAdapter<ContentBean> {

    private boolean isShowState = false;
    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * Activity passed in.
     */
    private LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();

    /**
     * The same list handed to the superclass; getView checks its size as a bound before calling
     * getItem.
     */
    private List<ContentBean> newList;

    /**
     * 标题列表
     *
     * @param context 上下文
     * @param newList 新的title列表
     */
    public SearchAdapter(Activity context, List<ContentBean> newList) {
        super(context, 0, newList);
        this.newList = newList;
    }

    /**
     * The three-argument form turns on the review-state badge for every row.
     */
    public SearchAdapter(Activity context, List<ContentBean> newList, boolean isShowState) {
        super(context, 0, newList);
        this.isShowState = isShowState;
        this.newList = newList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity context = (Activity) getContext();
        // Out-of-range positions fall back to an empty bean, so the code below still has a
        // non-null object.
        ContentBean contentBean = new ContentBean();
        if (position < newList.size()) {
            contentBean = getItem(position);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, null);
        }

        // Badge mapping: state "0" is under review (yellow), "1" is passed (green), and any other
        // number or an unparseable value is not passed (grey).
        if (isShowState) {
            TextView stateView = (TextView) convertView.findViewById(R.id.isShowState);
            stateView.setVisibility(View.VISIBLE);
            String stateStr = "";
            try {
                int state = Integer.parseInt(contentBean.getState());
                if (state == 0) {
                    stateStr = "审核中";
                    stateView.setText(stateStr);
                    stateView.setBackgroundResource(R.drawable.mine_recipe_yellow);
                } else if (state == 1) {
                    stateStr = "已通过";
                    stateView.setText(stateStr);
                    stateView.setBackgroundResource(R.drawable.mine_recipe_green);
                } else {
                    stateStr = "未通过";
                    stateView.setText(stateStr);
                    stateView.setBackgroundResource(R.drawable.mine_recipe_grey);
                }
            } catch (Exception e) {
                stateStr = "未通过";
                stateView.setText(stateStr);
                stateView.setBackgroundResource(R.drawable.mine_recipe_grey);
            }
        }

        ImageView repImage = (ImageView) convertView.findViewById(R.id.image);

        // A grey placeholder is set first so a recycled row does not show the previous recipe's
        // picture while the new one loads.
        repImage.setImageResource(R.color.cccccc);
        setRepiceDetail(convertView,contentBean);

        ImageView isVideo = (ImageView) convertView.findViewById(R.id.hasVideo);
        // Hidden on each call and shown again only for beans with video, since the view may be
        // recycled.
        isVideo.setVisibility(View.GONE);
        try {
            if (contentBean.isHasVideo()) {
                isVideo.setVisibility(View.VISIBLE);
            }
            if (contentBean.getImageid() != null && contentBean.getImageid().length() > 0) {
                new Api().getImageUrl(contentBean.getImageid(), "&type=2", context);
                DisplayTool displayTool = new DisplayTool();
                // The thumbnail URL is RECIPEPIC plus the image id plus a size suffix for 75dp.
                // Nothing is loaded when the id is null or empty.
                String url = Constant.RECIPEPIC + contentBean.getImageid() + ImageUtil.setImageSuffixByImageSize(displayTool.dip2px(75.0), true);
                ImageLoader.getInstance().displayImage(url, repImage, getDisplayImageOptions());
            }
        } catch (Exception e) {

        }
        return convertView;
    }


    /**
     * 填充菜谱名称，以及材料或步骤的简介
     */
    private void setRepiceDetail(View view,ContentBean contentBean){
        TextView repName = (TextView) view.findViewById(R.id.name);
        TextView repDetail = (TextView) view.findViewById(R.id.line1);

        if (contentBean != null && contentBean.getNameSpanned() != null
                && contentBean.getNameSpanned().length() > 0) {
            repName.setText(contentBean.getNameSpanned());
        } else if (contentBean != null) {
            try {
                if (contentBean.getName().length() > 15) {
                    repName.setText(contentBean.getName().substring(0, 15) + "...");
                } else {
                    repName.setText(contentBean.getName());
                }
            } catch (Exception e) {
            }
        }

        try {
            ArrayList<MaterialPo> materialList = contentBean.getMaterialList();
            // Materials become "材料:" followed by "name dosage、" for each, with the last 、 dropped.
            // If the result is at most 19 characters, the first step's details are appended. "材料:盐
            // 少许" is 7 characters, so it gets the step text.
            if(materialList!=null && materialList.size()>0){
                String str = "材料:";
                for (MaterialPo mp:materialList){
                    str += mp.getName()+" "+mp.getDosage()+"、";
                }
                str = str.substring(0, str.length()-1);
                if (str.length()>19){
                    repDetail.setText(str);
                }else {
                    repDetail.setText(str);
                    ArrayList<StepPo> stepList = contentBean.getStepList();
                    if (stepList.size() > 0){
                        String step = stepList.get(0).getDetails();
                        if (step != null && step.length()>0){
                            str += step;
                            repDetail.setText(str);
                        }
                    }

                }
            }else {
                // Without materials, the summary falls back to the highlighted content, then to
                // the plain content.
                if (contentBean.getContentSpanned() == null || contentBean.getContentSpanned().length() == 0) {
                    repDetail.setText(contentBean.getContent());
                } else {
                    repDetail.setText(contentBean.getContentSpanned());
                }
            }
        } catch (Exception e) {

        }
    }
}
