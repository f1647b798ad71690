/*
 * Holds a coin amount and a description together with a list of RewardsConfigPro entries, each
 * pairing an int reward with a string reward type; every field is set and read as is.
 */
package cn.calsatec.bean;

import java.util.List;

/**
 * 描述--->奖励配置bean
 *
 */
public class RewardsConfigBean {
    private int coin;
	private String description;
	
	private List<RewardsConfigPro> list;

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<RewardsConfigPro> getList() {
		return list;
	}

	public void setList(List<RewardsConfigPro> list) {
		this.list = list;
	}
	
	 /**
	  * Static nested, so it can be created without an outer RewardsConfigBean instance.
	  */
	 public static class RewardsConfigPro {
		    private int reward;
		    private String rewardtype;
		    public int getReward() {
				return reward;
			}
			public void setReward(int reward) {
				this.reward = reward;
			}
			public String getRewardtype() {
				return rewardtype;
			}
			public void setRewardtype(String rewardtype) {
				this.rewardtype = rewardtype;
			}
	    }
}
