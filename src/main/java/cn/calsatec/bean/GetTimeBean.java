/*
 * Mutable holder for system settings, with static nested holders for the video config and the
 * share URLs. The flags are kept as ints, and nested objects stay null until their setters run.
 * Nothing here validates or derives values: each getter returns exactly what its setter stored.
 * The nested types can be built and filled on their own and attached afterwards.
 */
package cn.calsatec.bean;

/**
 * 
 * 描述--->系统数据bean
 */
public class GetTimeBean {
	private int iscontributing;//是否可以投稿
	/**
	 * Null until setQupai_video_config is called, so callers must check it before walking down to
	 * talk and time.
	 */
	private QupaiVideoConfigBean qupai_video_config;//趣拍视频配置
	private int run_ad_in_agent;//是否打开广点通广告
	private ShareUrlBean share_url;
	private int inappopen;//评论是否能通过支付宝打赏
	/**
	 * Held as an int here, while SystemPo keeps the same field as a long.
	 */
	private int maxActId;//最新活动ID
	public int getIscontributing() {
		return iscontributing;
	}
	public void setIscontributing(int iscontributing) {
		this.iscontributing = iscontributing;
	}

	public QupaiVideoConfigBean getQupai_video_config() {
		return qupai_video_config;
	}

	public void setQupai_video_config(QupaiVideoConfigBean qupai_video_config) {
		this.qupai_video_config = qupai_video_config;
	}

	public int getRun_ad_in_agent() {
		return run_ad_in_agent;
	}

	public void setRun_ad_in_agent(int run_ad_in_agent) {
		this.run_ad_in_agent = run_ad_in_agent;
	}

	public ShareUrlBean getShare_url() {
		return share_url;
	}

	public void setShare_url(ShareUrlBean share_url) {
		this.share_url = share_url;
	}
	public int getInappopen() {
		return inappopen;
	}

	public void setInappopen(int inappopen) {
		this.inappopen = inappopen;
	}
	public int getMaxActId() {
		return maxActId;
	}

	public void setMaxActId(int maxActId) {
		this.maxActId = maxActId;
	}


	/**
	 * Only wraps a TalkBean; the keys listed in the block comment sit one level lower, in TalkBean
	 * and its TimeBean.
	 */
	public static class QupaiVideoConfigBean {
		/**
		 * "on": "1",
		 * "time": {
		 * "lowerlimit": "3",
		 * "upperlimit": "15"
		 * 趣拍视频配置
		 */

		private TalkBean talk;
		public TalkBean getTalk() {
			return talk;
		}

		public void setTalk(TalkBean talk) {
			this.talk = talk;
		}
		/**
		 * Holds the on flag as an int; time stays null until set, and on defaults to 0.
		 */
		public static class TalkBean {
			private int on;
			private TimeBean time;
			public TimeBean getTime() {
				return time;
			}
			public void setTime(TimeBean time) {
				this.time = time;
			}
			public int getOn() {
				return on;
			}

			public void setOn(int on) {
				this.on = on;
			}
			/**
			 * Both limits default to 0, and nothing here keeps lowerlimit at or below upperlimit,
			 * so any ordering rule is left to whoever reads them.
			 */
			public static class TimeBean {
				private int lowerlimit;
					private int upperlimit;

					public int getLowerlimit() {
						return lowerlimit;
					}

					public void setLowerlimit(int lowerlimit) {
						this.lowerlimit = lowerlimit;
					}

					public int getUpperlimit() {
						return upperlimit;
					}

					public void setUpperlimit(int upperlimit) {
						this.upperlimit = upperlimit;
					}
			}
		}
	}

	/**
	 * Six independent string fields, one per key name; any field left unset stays null.
	 */
	public static class ShareUrlBean {
		private String talktopic;
		private String recipe;
		private String onlineteach;
		private String talk;
		private String collectionsort;
		private String talkhomework;

		public String getTalktopic() {
			return talktopic;
		}

		public void setTalktopic(String talktopic) {
			this.talktopic = talktopic;
		}

		public String getRecipe() {
			return recipe;
		}

		public void setRecipe(String recipe) {
			this.recipe = recipe;
		}

		public String getOnlineteach() {
			return onlineteach;
		}

		public void setOnlineteach(String onlineteach) {
			this.onlineteach = onlineteach;
		}

		public String getTalk() {
			return talk;
		}

		public void setTalk(String talk) {
			this.talk = talk;
		}

		public String getCollectionsort() {
			return collectionsort;
		}

		public void setCollectionsort(String collectionsort) {
			this.collectionsort = collectionsort;
		}

		public String getTalkhomework() {
			return talkhomework;
		}

		public void setTalkhomework(String talkhomework) {
			this.talkhomework = talkhomework;
		}


	}

}
