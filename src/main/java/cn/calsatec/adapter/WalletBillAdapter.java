/*
 * Lists wallet bill entries in RecyclerView rows, each showing a description, a creation time and
 * a signed amount. Rows are inflated from item_layout_wallet_bill. WalletBillHolder gets its three
 * TextViews through ButterKnife.bind, so the matching WalletBillHolder$$ViewBinder class must
 * exist. The bill list is kept by reference. A click listener set before binding receives the
 * tapped row and its position.
 */
package cn.calsatec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.calsatec.R;
import cn.calsatec.bean.WalletBillListBean;
import cn.calsatec.util.DisplayTool;

import java.util.ArrayList;
import java.util.List;

public class WalletBillAdapter extends RecyclerView.Adapter<WalletBillAdapter.WalletBillHolder> {

	/**
	 * 定义一个点击监听的接口
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int postion);
	}
	private Context context;
	private LayoutInflater mInflater;//列表填充器
	private List<WalletBillListBean.WalletBillListPro> walletBillList=new ArrayList<>();
	private OpenTeachAdapter.OnItemClickListener mOnItemClickListener;
	private String tag;
	private DisplayTool displayTool;
	public WalletBillAdapter(Context context, List<WalletBillListBean.WalletBillListPro> walletBillList) {
		mInflater = LayoutInflater.from(context);
		this.walletBillList=walletBillList;
		this.context=context;
	}
	/**
	 * 定义的一个设置点击监听的方法
	 */
	public void setOnItemClickListener(OpenTeachAdapter.OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
	@Override
	public WalletBillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		WalletBillHolder walletBillHolder=new WalletBillHolder(mInflater.inflate(R.layout.item_layout_wallet_bill,
				parent, false));
        displayTool=new DisplayTool(context);
		return walletBillHolder;
	}

	@Override
	public void onBindViewHolder(final WalletBillHolder holder, int position) {
		// Positions past the end of the list leave the holder unchanged.
		if (position < walletBillList.size()) {
			final WalletBillListBean.WalletBillListPro walletBillListPro = walletBillList.get(position);
			holder.tvName.setText(walletBillListPro.getDescription());
			holder.tvTime.setText(walletBillListPro.getCreatetime());
            // Entries of type "recipe_dividend" show the amount with a minus sign in the fffc000
            // color, and every other type shows a plus sign in the material_name color; an amount
            // of 12.5 on a dividend row reads "-12.5". getType is dereferenced directly, so each
            // entry needs a non-null type.
            if(walletBillListPro.getType().equals("recipe_dividend")) {
                holder.tvWalletBillValue.setText("-" + walletBillListPro.getAmount());
                holder.tvWalletBillValue.setTextColor(context.getResources().getColor(R.color.fffc000));
            }
            else
            {
                holder.tvWalletBillValue.setText("+"+walletBillListPro.getAmount() );
                holder.tvWalletBillValue.setTextColor(context.getResources().getColor(R.color.material_name));
            }
			// The row click handler is attached only when a listener was set before this bind.
			if (mOnItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read at tap time, so it matches the row's current place
						// rather than its place at bind time.
						int pos = holder.getLayoutPosition();
						mOnItemClickListener.onItemClick(holder.itemView, pos);
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return walletBillList.size();
	}

	class WalletBillHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.tv_name)
		TextView tvName;
		@Bind(R.id.tv_time)
		TextView tvTime;
		@Bind(R.id.tv_wallet_bill_value)
		TextView tvWalletBillValue;

		public WalletBillHolder(View view) {
			super(view);
			// Assigns the @Bind fields through WalletBillHolder$$ViewBinder, which fails if any of
			// the three ids is missing from the row layout.
			ButterKnife.bind(this, view);
		}
	}
}
